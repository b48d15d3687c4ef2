// Stand-in for the Flutter embedding's FlutterFragmentActivity: a plain Activity that, as the real
// embedding does, creates a FlutterEngine in onCreate and hands it to configureFlutterEngine. No
// Dart code runs; the Dart side's part is played through the engine's BinaryMessenger. See README.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterFragmentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureFlutterEngine(new FlutterEngine(this));
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }
}
