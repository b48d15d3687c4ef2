package com.dalromex.service;

import android.os.Bundle;

/**
 * What the OS call service asks of the app; CallKitManager runs each on its "call_sdk" thread.
 */
public interface CallKitCallBack {
    void onCallKitEvent(int event, Bundle extra);

    void answerCall(String callId);

    void answerCallWithType(String callId, int callType);

    void rejectCall(String callId);

    void disconnectCall(String callId);

    void mute(String callId, boolean isMute);

    void changeAudioRoute(String callId, int audioOutput);

    void changeCallType(String callId, int callType);
}
