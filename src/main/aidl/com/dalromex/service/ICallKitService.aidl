package com.dalromex.service;

import android.os.Bundle;
import com.dalromex.service.ICallKitAdapter;
import com.dalromex.service.VoipCall;

// The OS call service, told by the app about its calls.
interface ICallKitService {
    void setCallKitAdapter(ICallKitAdapter adapter, String callingPackage);
    void sendCallKitEvent(int type, in Bundle extras);
    void reportIncomingCall(in VoipCall voipCall);
    void reportOutgoingCall(in VoipCall voipCall);
    void reportCallState(String callId, int callState);
    void reportCallType(String callId, int callType);
    void reportCallAudioRoute(String callId, int audioRoute, int supportAudioRoute);
    void reportMute(String callId, boolean isMuted);
    void reportCallError(String callId, int errorCode, String errorMessage);
}
