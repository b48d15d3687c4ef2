/*
 * Links an app's VoIP calls to a separate OS call service through Android service binding and
 * AIDL. One shared instance holds the Application, a caller-supplied callback, the remote service
 * proxy and a background handler thread. The expected order is on, then register, then reports,
 * then off; register reads the Application that on stored. A reported call is kept in
 * mTempVoipCall so it can be replayed once onServiceConnected fires, and the bind outcome is
 * passed on to an optional ServerCallBack. Service events come back through the adapter stub and
 * are handed to the callback on the handler thread, while started activities are counted and sent
 * to the service as a foreground flag.
 */
package com.dalromex.service;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;

import com.dalromex.service.util.CallKitLog;

public class CallKitManager {
    public static final String TAG = "CallKitManager";
    private Application mContext;
    private CallKitCallBack mCallBack;
    private ICallKitService mCallKitService;
    private Handler mHandler;
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public volatile static CallKitManager sInstance = null;

    /**
     * Set by init and cleared by unInit; while false, the report methods return 5 or return early.
     */
    private boolean mIsRegister = false;
    private boolean mIsBind;

    /**
     * Number of activities started but not yet stopped; any value above zero is sent to the
     * service as foreground.
     */
    private int mActivityCount;

    /**
     * Latest reported call. It is replayed after a bind completes, kept in step by updateCallState
     * and updateCallType, and cleared when the call ends.
     */
    private VoipCall mTempVoipCall;

    /**
     * Set by the report overloads that take a callback, and told about every later bind success or
     * failure until an ending state clears it.
     */
    private ServerCallBack mServerCallBack;

    /**
     * Only start and stop are counted. Opening activity B from A gives B started (2) then A
     * stopped (1), so foreground stays true; leaving B for the home screen gives 0, and the
     * service is told the app went to the background.
     */
    Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {
                    mActivityCount = mActivityCount + 1;
                    CallKitLog.i(TAG, "onActivityStarted mActivityCount : " + mActivityCount);
                    notifyCallUI();
                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {
                    mActivityCount = mActivityCount - 1;
                    // An activity already started before registration can send a stop with no
                    // matching start, which would push the count below zero.
                    if (mActivityCount < 0) {
                        mActivityCount = 0;
                    }
                    CallKitLog.i(TAG, "onActivityStopped mActivityCount : " + mActivityCount);
                    notifyCallUI();
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            };

    /**
     * Binder calls from the service arrive on binder threads. Each one is posted to mHandler so
     * the callback runs one at a time on the call_sdk thread. An exception from the callback is
     * logged and never reaches the service, including the one raised when off has already cleared
     * mCallBack.
     */
    private ICallKitAdapter mCallKitAdapter = new ICallKitAdapter.Stub() {

        @Override
        public void onCallKitEvent(int type, Bundle extras) throws RemoteException {
            mHandler.post(()->{
                CallKitLog.i(TAG, "onCallKitEvent: event = " + type + ", extras = " + extras);
                try {
                    mCallBack.onCallKitEvent(type, extras);
                } catch (Exception e) {
                    CallKitLog.e(TAG, "onCallKitEvent: " + e);
                }
            });
        }

        @Override
        public void answerCall(String callId) throws RemoteException {
            mHandler.post(()->{
                CallKitLog.i(TAG, "answerCall mIsBind " + mIsBind);
                try {
                    mCallBack.answerCall(callId);
                } catch (Exception e) {
                    CallKitLog.e(TAG, "answerCall: " + e);
                }
            });
        }

        @Override
        public void answerCallWithType(String callId, int type) throws RemoteException {
            mHandler.post(()->{
                CallKitLog.i(TAG, "answerCall mIsBind " + mIsBind);
                try {
                    mCallBack.answerCallWithType(callId, type);
                } catch (Exception e) {
                    CallKitLog.e(TAG, "answerCall: " + e);
                }
            });
        }

        @Override
        public void rejectCall(String callId) throws RemoteException {
            mHandler.post(()->{
                CallKitLog.i(TAG, "rejectCall mIsBind " + mIsBind);
                try {
                    mCallBack.rejectCall(callId);
                } catch (Exception e) {
                    CallKitLog.e(TAG, "rejectCall: " + e);
                }
            });
        }

        @Override
        public void changeCallType(String callId, int callType) throws RemoteException {
            mHandler.post(()->{
                CallKitLog.i(TAG, "changeCallType callId " + callId + " , callType " + callType);
                try {
                    mCallBack.changeCallType(callId, callType);
                } catch (Exception e) {
                    CallKitLog.e(TAG, "changeCallType: " + e);
                }
            });
        }

        @Override
        public void disconnectCall(String callId) throws RemoteException {
            mHandler.post(()->{
                CallKitLog.i(TAG, "disconnectCall mIsBind " + mIsBind);
                try {
                    mCallBack.disconnectCall(callId);
                } catch (Exception e) {
                    CallKitLog.e(TAG, "disconnectCall: " + e);
                }
            });
        }

        @Override
        public void mute(String callId, boolean isMute) throws RemoteException {
            mHandler.post(()->{
                CallKitLog.i(TAG, "mute mIsBind " + mIsBind);
                try {
                    mCallBack.mute(callId ,isMute);
                } catch (Exception e) {
                    CallKitLog.e(TAG, "mute: " + e);
                }
            });
        }

        @Override
        public void changeAudioRoute(String callId, int type) throws RemoteException {
            mHandler.post(()->{
                CallKitLog.i(TAG, "changeAudioRoute mIsBind " + mIsBind);
                try {
                    mCallBack.changeAudioRoute(callId, type);
                } catch (Exception e) {
                    CallKitLog.e(TAG, "changeAudioRoute: " + e);
                }
            });
        }
    };

    /**
     * Turns bind results into the shared flags and into the replay or failure path of
     * mOnBindCallKitServiceCallBack.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                CallKitLog.i(TAG, "onServiceConnected: name " + name);
                mCallKitService = ICallKitService.Stub.asInterface(service);
                // getOpPackageName is public API only from Android Q, so the adapter is registered
                // with the service only on Q and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    String callingPackage = mContext.getOpPackageName();
                    CallKitLog.i(TAG, "onServiceConnected: callingPackage " + callingPackage);
                    mCallKitService.setCallKitAdapter(mCallKitAdapter, callingPackage);
                }
                // The flag must be set before onSuccess. The replay there goes through
                // notifyCallUI, which returns early while mIsBind is false.
                setBind(true);
                mOnBindCallKitServiceCallBack.onSuccess();
            } catch (Exception e) {
                CallKitLog.e(TAG, "onServiceConnected: " + e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            CallKitLog.i(TAG, "onServiceDisconnected: name " + name);
            setBind(false);
            mOnBindCallKitServiceCallBack.onFailed();
        }

        @Override
        public void onBindingDied(ComponentName name) {
            ServiceConnection.super.onBindingDied(name);
            try {
                CallKitLog.i(TAG, "onBindingDied: componentName " + name);
                // A dead binding never reconnects; it is released so that a later report binds anew.
                mContext.unbindService(this);
                setBind(false);
                mOnBindCallKitServiceCallBack.onFailed();
                if(mCallBack != null){
                    // 102: the call service has died
                    mCallBack.onCallKitEvent(102,null);
                }
            } catch (Exception e) {
                CallKitLog.e(TAG, "onBindingDied: " + e);
            }
        }

        @Override
        public void onNullBinding(ComponentName name) {
            ServiceConnection.super.onNullBinding(name);
            CallKitLog.i(TAG, "onNullBinding: componentName " + name);
            mContext.unbindService(this);
            setBind(false);
            mOnBindCallKitServiceCallBack.onFailed();
        }
    };

    private void init(Application context, CallKitCallBack callBack) {
        CallKitLog.i(TAG, "init context " + context + " , callback " + callBack);
        this.mContext = context;
        this.mCallBack = callBack;
        // The handler thread is created only on the first init; later register calls reuse it, so
        // queued events keep their order.
        if (mHandler == null) {
            HandlerThread handlerThread = new HandlerThread("call_sdk");
            handlerThread.start();
            mHandler = new Handler(handlerThread.getLooper());
        }
        // Registered once, however often register runs.
        mContext.unregisterActivityLifecycleCallbacks(this.mActivityLifecycleCallbacks);
        mContext.registerActivityLifecycleCallbacks(this.mActivityLifecycleCallbacks);
        mIsRegister = true;
    }

    /**
     * Lifecycle tracking stays registered, but report methods now return 5, and events from the
     * service reach no callback.
     */
    private void unInit() {
        this.mCallBack = null;
        this.mIsRegister = false;
    }

    /**
     * Example: with two started activities, the service receives event 101 with foreground true;
     * with zero, foreground false.
     */
    private void notifyCallUI() {
        if (!mIsBind) {
            CallKitLog.e(TAG, "notifyCallUI faild because not bind");
            return;
        }
        try {
            CallKitLog.i(TAG, "notifyCallUI mActivityCount : " + mActivityCount);
            Bundle bundle = new Bundle();
            bundle.putBoolean("foreground", mActivityCount > 0);
            // 101: app UI visibility changed
            mCallKitService.sendCallKitEvent(101, bundle);
        } catch (Exception e) {
            CallKitLog.e(TAG, "notifyCallUI exception : " + e);
        }
    }

    /**
     * Lets the connection callbacks tell the pending call and the ServerCallBack how the bind
     * ended.
     */
    interface OnBindCallKitServiceCallBack {
        void onSuccess();

        void onFailed();
    }

    private OnBindCallKitServiceCallBack mOnBindCallKitServiceCallBack = new OnBindCallKitServiceCallBack() {
        @Override
        public void onSuccess() {
            // Only the latest pending call is replayed. Any direction other than 1 is replayed as
            // an outgoing call.
            if (mTempVoipCall != null) {
                // direction 1 is an incoming call
                if (mTempVoipCall.getDirection() == 1) {
                    addIncomingCallImpl(mTempVoipCall);
                } else {
                    addOutgoingCallImpl(mTempVoipCall);
                }
            }
            if (mServerCallBack != null) {
                mServerCallBack.onServerReady();
            }
        }

        @Override
        public void onFailed() {
            if (mServerCallBack != null) {
                mServerCallBack.onServerFail();
            }
        }
    };

    /**
     * Callers ignore the returned flag. When bindService returns false, no connection callback
     * follows, and the pending call waits until a later report binds again.
     */
    private boolean bindCallKitService() {
        CallKitLog.i(TAG, "bindCallKitService mIsBind " + mIsBind);
        // An explicit component together with the action makes this a direct bind to that one
        // service.
        Intent intent = new Intent("android.call.action.callservice");
        intent.setComponent(new ComponentName("com.os.callservice", "com.os.callservice.voip.CallService"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String callingPackage = mContext.getOpPackageName();
            CallKitLog.i(TAG, "bindCallKitService callingPackage " + callingPackage);
            // On Q and later, the calling package is also passed as an intent extra.
            intent.putExtra("package_name", callingPackage);
        }
        // mIsBind turns true only once onServiceConnected delivers mCallKitService, so reports made
        // while connecting are held in mTempVoipCall and replayed then.
        return mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public void setBind(boolean isBind) {
        mIsBind = isBind;
    }

    /**
     * Lazily creates the one shared instance. The lock is taken only while it is still null.
     */
    public static CallKitManager getInstance() {
        if (sInstance == null) {
            synchronized (CallKitManager.class) {
                if (sInstance == null) {
                    sInstance = new CallKitManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Stores the Application before probing, even when the probe fails. The probe calls method
     * isOSSupport on the provider through ContentResolver.call. It returns 0 only when the reply
     * is non-null and isWorkable is true. A null reply, false, or any exception (for example, no
     * such provider) gives 11.
     */
    public int on(Application context) {
        CallKitLog.i(TAG, "on");
        this.mContext = context;
        try {
            Uri uri = Uri.parse("content://com.os.callService.provider.voipCall");
            Bundle bundle = mContext.getContentResolver().call(uri,"isOSSupport",null,null);
            // 11: the OS call service is not supported
            if(bundle == null){
                return 11;
            }
            if(!bundle.getBoolean("isWorkable")){
                return 11;
            }
        } catch (Exception e) {
            return 11;
        }
        CallKitLog.i(TAG, "on: ERROR_NONE");
        return 0;
    }

    /**
     * Passes the Application stored by on; without on first, mContext is still null when init uses
     * it.
     */
    public void register(CallKitCallBack callBack) {
        CallKitLog.i(TAG, "register");
        init(mContext, callBack);
    }

    /**
     * Replaces the callback without touching registration. Queued events read mCallBack when they
     * run, so events already posted go to the new callback.
     */
    public void updateCallKitCallBack(CallKitCallBack callBack){
        CallKitLog.i(TAG, "updateCallKitCallBack callback " + callBack);
        mCallBack = callBack;
    }

    /**
     * Unbinds also while the bind is still connecting or the service has gone away. Always returns
     * 0, even when nothing was registered.
     */
    public int off() {
        CallKitLog.i(TAG, "off: mIsRegister = " + mIsRegister + ", mIsBind = " + mIsBind);
        try {
            mContext.unbindService(mServiceConnection);
        } catch (IllegalArgumentException e) {
            CallKitLog.i(TAG, "off: nothing bound");
        }
        setBind(false);
        unInit();
        return 0;
    }

    /**
     * Returns 0 before the service has seen the call when a bind is needed. The call is reported
     * later from onSuccess. A second report made while connecting replaces the pending call.
     */
    public int reportIncomingCall(VoipCall voipCall) {
        CallKitLog.i(TAG, "reportIncomingCall: mIsBind = " + mIsBind + ", voipCallAttribute = " + voipCall);
        if (!mIsRegister) {
            CallKitLog.e(TAG, "reportIncomingCall: not register");
            // 5: not registered
            return 5;
        }
        mTempVoipCall = voipCall;
        if (mIsBind) {
            addIncomingCallImpl(voipCall);
        } else {
            bindCallKitService();
        }
        return 0;
    }

    /**
     * When already bound, the call is reported and onServerReady fires at once. Otherwise
     * onServerConnecting fires now, and onServerReady or onServerFail follows from the connection
     * callbacks.
     */
    public int reportIncomingCall(VoipCall voipCall, ServerCallBack callback) {
        CallKitLog.i(TAG, "reportIncomingCall: mIsBind = " + mIsBind
                + ", voipCallAttribute = " + voipCall + ", callBack = " + callback);
        if (!mIsRegister) {
            CallKitLog.e(TAG, "reportIncomingCall: not register");
            return 5;
        }
        mTempVoipCall = voipCall;
        mServerCallBack = callback;
        if (mIsBind) {
            addIncomingCallImpl(voipCall);
            if (callback != null) {
                callback.onServerReady();
            }
        } else {
            bindCallKitService();
            if (callback != null) {
                callback.onServerConnecting();
            }
        }
        return 0;
    }

    /**
     * Mirrors reportIncomingCall but reports through addOutgoingCallImpl.
     */
    public int reportOutgoingCall(VoipCall voipCall) {
        CallKitLog.i(TAG, "reportOutgoingCall: mIsBind = " + mIsBind + ", voipCallAttribute = " + voipCall);
        if (!mIsRegister) {
            CallKitLog.e(TAG, "reportOutgoingCall: not register");
            return 5;
        }
        mTempVoipCall = voipCall;
        if (mIsBind) {
            addOutgoingCallImpl(voipCall);
        } else {
            bindCallKitService();
        }
        return 0;
    }

    /**
     * Same ready or connecting flow as the incoming overload with a callback.
     */
    public int reportOutgoingCall(VoipCall voipCall, ServerCallBack callback) {
        CallKitLog.i(TAG, "reportOutgoingCall: mIsBind = " + mIsBind
                + ", voipCallAttribute = " + voipCall + ", callBack = " + callback);
        if (!mIsRegister) {
            CallKitLog.e(TAG, "reportOutgoingCall: not register");
            return 5;
        }
        mTempVoipCall = voipCall;
        mServerCallBack = callback;
        if (mIsBind) {
            addOutgoingCallImpl(voipCall);
            if (callback != null) {
                callback.onServerReady();
            }
        } else {
            bindCallKitService();
            if (callback != null) {
                callback.onServerConnecting();
            }
        }
        return 0;
    }

    /**
     * Checks registration but not binding, and leaves mTempVoipCall unchanged. callType is only
     * logged. Any exception from the remote call is caught and logged.
     */
    public void reportCallStateChange(String callId, int callState, int callType) {
        CallKitLog.i(TAG, "reportCallStateChange: mIsBind = " + mIsBind
                + ", callId = " + callId + ", callState = " + callState + ", callType = " + callType);
        if (!mIsRegister) {
            CallKitLog.e(TAG, "reportCallStateChange: not register");
            return;
        }
        try {
            mCallKitService.reportCallState(callId, callState);
        } catch (Exception e) {
            CallKitLog.e(TAG, "reportCallStateChange: " + e);
        }
    }

    /**
     * Forwards the current route and the supported routes as given; same registration check and
     * error logging as reportCallStateChange.
     */
    public void reportCallAudioRouteEvent(String callId, int audioRoute, int supportAudioRoute) {
        CallKitLog.i(TAG, "reportCallAudioRouteEvent: mIsBind = " + mIsBind
                + ", callId = " + callId + ", currentRoute = " + audioRoute + ", supportRoute = " + supportAudioRoute);
        if (!mIsRegister) {
            CallKitLog.e(TAG, "reportCallAudioRouteEvent: not register");
            return;
        }
        try {
            mCallKitService.reportCallAudioRoute(callId, audioRoute, supportAudioRoute);
        } catch (Exception e) {
            CallKitLog.e(TAG, "reportCallAudioRouteEvent: " + e);
        }
    }

    /**
     * Forwards the mute state to the service after the registration check; errors are logged.
     */
    public void reportCallMuteEvent(String callId, boolean isMuted) {
        CallKitLog.i(TAG, "reportCallMuteEvent callId " + callId + ", mute " + isMuted);
        if (!mIsRegister) {
            CallKitLog.e(TAG, "reportCallMuteEvent: not register");
            return;
        }
        try {
            mCallKitService.reportMute(callId, isMuted);
        } catch (Exception e) {
            CallKitLog.e(TAG, "reportCallMuteEvent: " + e);
        }
    }

    /**
     * Passes the error code and message through to the service unchanged, after the registration
     * check.
     */
    public void reportCallError(String callId,int errorCode, String errorMessage) {
        CallKitLog.i(TAG, "reportCallError callId " + callId + ", errorCode " + errorCode + ", errorMessage " + errorMessage);
        if (!mIsRegister) {
            CallKitLog.e(TAG, "reportCallError: not register");
            return;
        }
        try {
            mCallKitService.reportCallError(callId, errorCode, errorMessage);
        } catch (Exception e) {
            CallKitLog.e(TAG, "reportCallError: " + e);
        }
    }

    /**
     * notifyCallUI runs right after the report so the service learns the app's foreground state
     * with the new call. If the report throws, that notification is skipped.
     */
    private void addIncomingCallImpl(VoipCall voipCall) {
        CallKitLog.i(TAG, "addIncomingCallImpl mIsBind "
                + mIsBind + ", voipCallAttribute = " + voipCall);
        try {
            mCallKitService.reportIncomingCall(voipCall);
            notifyCallUI();
        } catch (Exception e) {
            CallKitLog.e(TAG, "addIncomingCallImpl: " + e);
        }
    }

    private void addOutgoingCallImpl(VoipCall voipCall) {
        CallKitLog.i(TAG, "addOutgoingCallImpl mIsBind " + mIsBind + ", voipCallAttribute = " + voipCall);
        try {
            mCallKitService.reportOutgoingCall(voipCall);
            notifyCallUI();
        } catch (Exception e) {
            CallKitLog.e(TAG, "addOutgoingCallImpl: " + e);
        }
    }

    /**
     * No registration check. The pending copy is updated first, so a replay after a reconnect
     * carries the latest state. Example: state 7 clears the pending call and the ServerCallBack,
     * so a later reconnect replays nothing and no longer notifies that callback.
     */
    public void updateCallState(String callId, int callState) {
        CallKitLog.i(TAG, "updateCallState mIsBind " + mIsBind + ", callId = " + callId + ", callState = " + callState);
        try {
            if (mTempVoipCall != null) {
                mTempVoipCall.setVoipCallState(callState);
                // states 7, 9 and 0 end the call, so the pending call is dropped
                if (callState == 7
                        || callState == 9
                        || callState == 0) {
                    mTempVoipCall = null;
                    mServerCallBack = null;
                }
            }
            mCallKitService.reportCallState(callId, callState);
        } catch (Exception e) {
            CallKitLog.e(TAG, "updateCallState: " + e);
        }
    }

    /**
     * Keeps the pending call's type in step so a replay after a reconnect sends the current type.
     */
    public void updateCallType(String callId, int callType) {
        CallKitLog.i(TAG, "updateCallType mIsBind "
                + mIsBind + ", callId = " + callId + ", callType = " + callType);
        try {
            if (mTempVoipCall != null) {
                mTempVoipCall.setVoipCallType(callType);
            }
            mCallKitService.reportCallType(callId, callType);
        } catch (Exception e) {
            CallKitLog.e(TAG, "updateCallType: " + e);
        }
    }

}
