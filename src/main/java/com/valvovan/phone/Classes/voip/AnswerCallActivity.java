/*
 * Shows a brief "answered" toast, then finishes at once; it sets no layout and changes no call
 * state.
 */
package com.valvovan.phone.Classes.voip;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class AnswerCallActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "已接听", Toast.LENGTH_SHORT).show();
        finish();
    }

}
