/*
 * Callback for an incoming call that receives an auto-answer delay value.
 */
package com.valvovan.phone.Classes.DWLinphone;

public interface OnCallInComeListener {

    /**
     * 来电显示
     */
    void onIncomingCall(int autoAnswerDelay);
}
