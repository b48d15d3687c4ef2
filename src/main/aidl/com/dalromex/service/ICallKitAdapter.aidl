package com.dalromex.service;

import android.os.Bundle;

// The app's side, called by the OS call service.
interface ICallKitAdapter {
    void onCallKitEvent(int type, in Bundle extras);
    void answerCall(String callId);
    void answerCallWithType(String callId, int type);
    void rejectCall(String callId);
    void changeCallType(String callId, int callType);
    void disconnectCall(String callId);
    void mute(String callId, boolean isMute);
    void changeAudioRoute(String callId, int type);
}
