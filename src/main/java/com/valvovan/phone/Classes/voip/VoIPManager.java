/*
 * Wraps the CallKitManager singleton in a lazily created singleton of its own, so call events can
 * be reported from anywhere in the app. init must run first, because it stores callKitManager,
 * starts it with the Application and registers a callback. Every other method dereferences
 * callKitManager and would throw before init has run. Reports go one way, to CallKitManager, and
 * the registered callback ignores every event that comes back.
 */
package com.valvovan.phone.Classes.voip;

import android.app.Application;
import android.os.Bundle;

import com.dalromex.service.CallKitCallBack;
import com.dalromex.service.CallKitManager;
import com.dalromex.service.VoipCall;

public class VoIPManager {
    private static VoIPManager instance;
    private CallKitManager callKitManager;

    private VoIPManager() {}

    /**
     * Creates the instance on the first call; later calls return the same one.
     */
    public static VoIPManager getInstance() {
        if (instance == null) {
            instance = new VoIPManager();
        }
        return instance;
    }

    // 初始化 CallKit
    public void init(Application application) {
        callKitManager = CallKitManager.getInstance();
        callKitManager.on(application);

        // 注册我们自己的 CallKitCallBack
        callKitManager.register(new MyCallKitCallback());
    }

    // 上报来电
    public void reportIncomingCall(VoipCall voipCall) {
        callKitManager.reportIncomingCall(voipCall);
    }

    // 上报呼出
    public void reportOutgoingCall(VoipCall voipCall) {
        callKitManager.reportOutgoingCall(voipCall);
    }

    // 通话被接听
    public void updateCallActive(String callId) {
        // callId identifies a call reported earlier through reportIncomingCall or
        // reportOutgoingCall, and the state is passed as a numeric code.
        callKitManager.updateCallState(callId, 5);
    }

    // 通话结束
    public void updateCallDisconnected(String callId) {
        callKitManager.updateCallState(callId, 7);
    }

    // mute
    public void reportMute(String callId, boolean isMuted) {
        callKitManager.reportCallMuteEvent(callId, isMuted);
    }

    // 异常上报
    public void reportError(String callId, int errCode, String description) {
        callKitManager.reportCallError(callId, errCode, description);
    }

    // 销毁时释放
    public void unregister() {
        callKitManager.off();
    }

    // 我们对 CallKitCallBack 的实现，回调暂不处理
    private class MyCallKitCallback implements CallKitCallBack {

        /**
         * Every method in this class is empty, so answer, reject, mute, audio-route and call-type
         * requests from CallKit cause no action in the app.
         */
        @Override
        public void onCallKitEvent(int event, Bundle extra) {
        }

        @Override
        public void answerCall(String callId) {
        }

        @Override
        public void answerCallWithType(String callId, int callType) {
        }

        @Override
        public void rejectCall(String callId) {
        }

        @Override
        public void disconnectCall(String callId) {
        }

        @Override
        public void mute(String callId, boolean isMute) {
        }

        @Override
        public void changeAudioRoute(String callId, int audioOutput) {
        }

        @Override
        public void changeCallType(String callId, int callType) {
        }
    }
}
