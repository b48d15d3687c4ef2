// Stand-in for the phone OS's call service (com.os.callservice/.voip.CallService): keeps and prints what the
// app reports, and through answer/reject plays its user answering or rejecting a call; see README.
package com.os.callservice.voip;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.dalromex.service.ICallKitAdapter;
import com.dalromex.service.ICallKitService;
import com.dalromex.service.VoipCall;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each binder method records what the app reports into public fields for tests to read. Each map
 * keeps only the latest value per call id, in first-report order, and the audio route is only
 * printed. answer and reject act only on ids a report has put in callNames, and they call back
 * through whichever adapter the app set last.
 */
public class CallService extends Service {
    public final Map<String, String> callNames = new LinkedHashMap<>();
    public final Map<String, Integer> callStates = new LinkedHashMap<>();
    public final Map<String, Integer> callTypes = new LinkedHashMap<>();
    public final Map<String, Boolean> mutes = new LinkedHashMap<>();
    public final List<String> errors = new ArrayList<>();
    public final List<String> events = new ArrayList<>();
    public ICallKitAdapter adapter;
    public String adapterPackage;

    private final ICallKitService.Stub binder = new ICallKitService.Stub() {
        @Override
        public void setCallKitAdapter(ICallKitAdapter callKitAdapter, String callingPackage) {
            adapter = callKitAdapter;
            adapterPackage = callingPackage;
            print("adapter set package=" + callingPackage);
        }

        @Override
        public void sendCallKitEvent(int type, Bundle extras) {
            String event = type + " " + extras;
            events.add(event);
            print("event " + event);
        }

        @Override
        public void reportIncomingCall(VoipCall voipCall) {
            report("incoming", voipCall);
        }

        @Override
        public void reportOutgoingCall(VoipCall voipCall) {
            report("outgoing", voipCall);
        }

        @Override
        public void reportCallState(String callId, int callState) {
            callStates.put(callId, callState);
            print("state id=" + callId + " state=" + callState);
        }

        @Override
        public void reportCallType(String callId, int callType) {
            callTypes.put(callId, callType);
            print("type id=" + callId + " type=" + callType);
        }

        @Override
        public void reportCallAudioRoute(String callId, int audioRoute, int supportAudioRoute) {
            print("audio route id=" + callId + " route=" + audioRoute + " supported=" + supportAudioRoute);
        }

        @Override
        public void reportMute(String callId, boolean isMuted) {
            mutes.put(callId, isMuted);
            print("mute id=" + callId + " muted=" + isMuted);
        }

        @Override
        public void reportCallError(String callId, int errorCode, String errorMessage) {
            String error = callId + " " + errorCode + " " + errorMessage;
            errors.add(error);
            print("error id=" + callId + " code=" + errorCode + " message=" + errorMessage);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Stand-in only: the user answers a reported call. False if no such call or no adapter. */
    public boolean answer(String callId) throws RemoteException {
        if (adapter == null || !callNames.containsKey(callId)) {
            return false;
        }
        print("user answers id=" + callId);
        adapter.answerCall(callId);
        return true;
    }

    /** Stand-in only: the user rejects a reported call. False if no such call or no adapter. */
    public boolean reject(String callId) throws RemoteException {
        if (adapter == null || !callNames.containsKey(callId)) {
            return false;
        }
        print("user rejects id=" + callId);
        adapter.rejectCall(callId);
        return true;
    }

    private void report(String direction, VoipCall voipCall) {
        callNames.put(voipCall.getCallId(), voipCall.getUserName());
        print(direction + " call id=" + voipCall.getCallId() + " name=" + voipCall.getUserName());
    }

    private static void print(String line) {
        System.out.println("callservice: " + line);
    }
}
