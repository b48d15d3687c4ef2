/*
 * Runs a Linphone SIP core inside an Android Service and relays its registration, call and
 * call-quality events to Flutter through FlutterNativeBridge. onCreate copies raw resources into
 * the app files directory and builds the core from the config files there. It then starts a timer
 * that has the core iterate every 20 ms on the main thread, keeps only the G.711 audio codecs, and
 * registers one CoreListenerStub that holds all active event handling. signIn replaces every proxy
 * config and credential with a single account built by the nested AccountBuilder, and callOut,
 * callIn and the hang-up, pause, mute, speaker and DTMF methods act on the inCall and outCall
 * fields that the listener keeps current. The static instance (set in onCreate, cleared in
 * onDestroy), currentCallMap, the static currentCallId and the onCalling, onAnswering and
 * isCalling flags decide which calls are offered, tracked and forwarded.
 */
package com.valvovan.phone.Classes.DWLinphone;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.valvovan.phone.Classes.Bridge.FlutterNativeBridge;
import com.valvovan.phone.Classes.CoreKit.UserCenter;
import com.valvovan.phone.Classes.Public.StringUtils;
import com.valvovan.phone.MainActivity;
import com.valvovan.phone.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.linphone.core.AVPFMode;
import org.linphone.core.Account;
import org.linphone.core.Address;
import org.linphone.core.Alert;
import org.linphone.core.AudioDevice;
import org.linphone.core.AuthInfo;
import org.linphone.core.AuthMethod;
import org.linphone.core.Call;
import org.linphone.core.CallLog;
import org.linphone.core.CallParams;
import org.linphone.core.CallStats;
import org.linphone.core.ChatMessage;
import org.linphone.core.ChatMessageReaction;
import org.linphone.core.ChatRoom;
import org.linphone.core.Conference;
import org.linphone.core.ConferenceInfo;
import org.linphone.core.ConfiguringState;
import org.linphone.core.Content;
import org.linphone.core.Core;
import org.linphone.core.CoreException;
import org.linphone.core.CoreListener;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.Dictionary;
import org.linphone.core.EcCalibratorStatus;
import org.linphone.core.ErrorInfo;
import org.linphone.core.Event;
import org.linphone.core.Factory;
import org.linphone.core.Friend;
import org.linphone.core.FriendList;
import org.linphone.core.GlobalState;
import org.linphone.core.Headers;
import org.linphone.core.InfoMessage;
import org.linphone.core.MessageWaitingIndication;
import org.linphone.core.NatPolicy;
import org.linphone.core.PayloadType;
import org.linphone.core.PresenceModel;
import org.linphone.core.ProxyConfig;
import org.linphone.core.PublishState;
import org.linphone.core.Reason;
import org.linphone.core.RegistrationState;
import org.linphone.core.SubscriptionState;
import org.linphone.core.TransportType;
import org.linphone.core.Transports;
import org.linphone.core.VersionUpdateCheckResult;

/**
 * A started, not bound, service: onBind returns null, so other code reaches it through the static
 * instance once the service has been started and onCreate has finished.
 */
public class DWLinphone extends Service implements CoreListener {

    /**
     * Set near the end of core setup in onCreate and cleared in the finally block of onDestroy;
     * both listener handlers return early while it is null.
     */
    private static DWLinphone instance;
    /**
     * The stub that carries all active core event handling; it is added in onCreate and removed in
     * onDestroy before the core stops.
     */
    private CoreListenerStub mListener;
    /**
     * Action string put on the Intent that the registration handler builds for each state change.
     */
    public static final String ACTION_NAME = "com.valvovan.phone.onvilio.ONVILIO_ACTION";
    public static final int DEFAULT_ONVILIO_PORT = 9083;
    public static final String REGISTRATION_STATE = "registrationState";

    /**
     * Null before onCreate creates it and after onDestroy; the iterate task and most public
     * methods check it before use.
     */
    private Core mCore;
    private Factory mFactory;
    private Context mContext;
    /**
     * inCall and outCall are the targets of the in- and out- methods. The listener sets them when
     * an incoming call is accepted, at OutgoingRinging and at Connected, and callIn and callOut
     * set them too; only the hang-up methods and onDestroy clear them, not the end-state handler.
     */
    private Call inCall;
    private Call outCall;
    private Timer mTimer;
    /**
     * Calls currently tracked, keyed by call-log Call-ID; an empty map is what lets an incoming
     * call be offered, and a non-empty map keeps isCalling true after another call ends.
     */
    public Map<String, Call> currentCallMap = new HashMap<>();
    /**
     * Static Call-ID of the single call whose state changes are forwarded to Flutter; the starting
     * value "init" matches no real call.
     */
    public static String currentCallId = "init";


    /**
     * Caller number taken from the incoming call headers and returned by getToNum.
     */
    private String toNum;

    private String fromNum;
    /**
     * Set by callOut or setOnCallListener; told onOutgoingCallAnswered at OutgoingRinging and
     * Connected, and onOutgoingCallInvalid whenever an end state leaves no tracked call.
     */
    private OnCallListener onCallListener;
    private OnCallInComeListener onCallInComeListener;
    private OnCallLoginListener onCallLoginListener;

    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;

    /**
     * Caller UUID header of the last connected call, exposed through getCallUUID.
     */
    private String callUUID;

    static {
        // Added once when the class loads; at JVM shutdown it calls logout() on whatever instance
        // exists, which clears call logs and unregisters the default account.
        java.lang.Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            if (instance != null) {
                System.out.println("------DWLinphone.onRegistrationStateChanged.注册状态------addShutdownHook");
                instance.logout();
            }
        }));
    }

    /**
     * Returns null until onCreate has created the core, after onDestroy, and for good if
     * createCore threw.
     */
    public static DWLinphone getInstance() {
        return instance;
    }

    /**
     * True only means the service got past core creation; it says nothing about registration.
     */
    public static boolean isReady() {
        return instance != null;
    }

    /**
     * Output order: the first headset, headphones, Bluetooth or USB device in list order is taken
     * at once. Earpiece or speaker serve only as a fallback, whichever appears first. At least one
     * playable device must exist, because the log line after the loop reads outputDevice unguarded.
     */
    public void setOutInputDevice(Core mCore, Call outCall) {

        AudioDevice[] audioDevices = mCore.getAudioDevices();
        AudioDevice outputDevice = null;
        AudioDevice inputDevice = null;

        // 第一步：先找输出设备（播放）
        for (AudioDevice device : audioDevices) {
            System.out.println("linphone------输出设备: " + device.getDeviceName() + "----类型----" + device.getType());

            // Example: with devices listed as Earpiece, Speaker and Bluetooth, all able to play,
            // the Earpiece is kept first, the Speaker is passed over because outputDevice is
            // already set, and the Bluetooth device then replaces it and ends the loop, so
            // Bluetooth becomes the output.
            if (device.hasCapability(AudioDevice.Capabilities.CapabilityPlay)) {
                // 有线耳机、蓝牙耳机、USB耳机：找到即用
                if (device.getType() == AudioDevice.Type.Headset ||
                        device.getType() == AudioDevice.Type.Headphones) {
                    System.out.println("linphone------输出设备-有线耳机: " + device.getDeviceName());
                    outputDevice = device;
                    break;
                }
                else if (device.getType() == AudioDevice.Type.Bluetooth) {
                    System.out.println("linphone------输出设备-蓝牙耳机: " + device.getDeviceName());
                    outputDevice = device;
                    break;
                } else if (device.getType() == AudioDevice.Type.GenericUsb) {
                    System.out.println("linphone------输出设备-USB耳机: " + device.getDeviceName());
                    outputDevice = device;
                    break;
                } else if (outputDevice == null && device.getType() == AudioDevice.Type.Earpiece) {
                    // 听筒或扬声器兜底
                    System.out.println("linphone------输出设备-扬声器: " + device.getDeviceName());
                    outputDevice = device;
                } else if (outputDevice == null && device.getType() == AudioDevice.Type.Speaker) {
                    System.out.println("linphone------输出设备-扬声器: " + device.getDeviceName());
                    outputDevice = device;
                }
            }
        }
        System.out.println("linphone------最终的输出设备" + outputDevice.getDeviceName() + "---类型--" + outputDevice.getType());

        // 第二步：选择输入设备（麦克风）
        for (AudioDevice device : audioDevices) {
            // Input choice: a Headset or Headphones device that can both record and play is taken
            // at once; otherwise the first recording Microphone is kept. Bluetooth and USB devices
            // are never chosen as input here, so with a Bluetooth output the built-in microphone
            // still records.
            if (device.hasCapability(AudioDevice.Capabilities.CapabilityRecord)) {
                // 优先用有线耳机的麦克风
                if (device.getType() == AudioDevice.Type.Headset ||
                        device.getType() == AudioDevice.Type.Headphones) {
                    if (device.hasCapability(AudioDevice.Capabilities.CapabilityPlay)) {
                        System.out.println("linphone------输入设备-有线耳机麦克风: " + device.getDeviceName());
                        inputDevice = device;
                        break;
                    }
                }
                // 否则用手机内置麦克风
                else if (device.getType() == AudioDevice.Type.Microphone) {
                    if (inputDevice == null) {
                        System.out.println("linphone------输入设备-手机内置麦克风: " + device.getDeviceName());
                        inputDevice = device;
                    }
                }
            }
        }

        // 设置最终的音频设备
        if (outputDevice != null && inputDevice != null) {
            // Output is set on the passed call while input is set on the core; when no input was
            // found, the core's input device is left as it was.
            outCall.setOutputAudioDevice(outputDevice);
            mCore.setInputAudioDevice(inputDevice);
            System.out.println("linphone------最终设置: 输出=" + outputDevice.getDeviceName() + ", 输入=" + inputDevice.getDeviceName());
        } else if (outputDevice != null) {
            outCall.setOutputAudioDevice(outputDevice);
            System.out.println("linphone------警告: 未找到输入设备，仅设置输出=" + outputDevice.getDeviceName());
        } else {
            System.out.println("linphone------错误: 未找到可用的音频设备");
        }

    }


    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println("DWLinphone onCreate");
        mContext = this;
        // Factory.instance() returns the library's shared factory; debug mode turns on its logging
        // with the given prefix, and log collection goes to a fixed external path.
        mFactory = Factory.instance();
        mFactory.setDebugMode(true, "DWLinphone debug >> ");
        mFactory.setLogCollectionPath("/sdcard/linphone_logs");
        try {
            // Resources are copied before createCore because the core reads .linphonerc as its
            // user config and linphonerc as its factory config from this directory, and the ring
            // files below are referenced by path. An IOException here skips the rest of onCreate
            // through the catch, leaving mCore null and instance unset.
            String baseDir = mContext.getFilesDir().getAbsolutePath();
            copyAssetsFromPackage(baseDir);
            mCore = mFactory.createCore(
                    baseDir + "/.linphonerc",
                    baseDir + "/linphonerc",
                    mContext);
            // The timer has mCore.iterate() run on the main thread from this point. The null check
            // in the task keeps it harmless after onDestroy clears mCore.
            startIterate();
            setUserAgent();
            // instance is published only after the core exists and iteration has started. Anything
            // that throws after this point still leaves instance set, though the listener may then
            // never be added.
            instance = this;
            mCore.setNetworkReachable(true);
            // Both ringback settings use us_ring.wav and incoming calls ring with no_notice.mp3;
            // these are paths that copyAssetsFromPackage writes into baseDir.
            mCore.setRingback(baseDir + "/us_ring.wav");
            mCore.setRemoteRingbackTone(baseDir + "/us_ring.wav");
            mCore.setRing(baseDir + "/no_notice.mp3");

            mCore.setSipNetworkReachable(true);

            // 只启用 G.711（PCMU/PCMA），其余音频编码全部关闭
            Set<String> preferredAudioCodecs = new HashSet<>(Arrays.asList("pcmu", "pcma"));
            PayloadType[] audioPayloads = mCore.getAudioPayloadTypes();
            if (audioPayloads != null) {
                for (PayloadType payloadType : audioPayloads) {
                    if (payloadType == null) {
                        continue;
                    }
                    String mimeType = payloadType.getMimeType();
                    // MIME types are lowercased with Locale.ROOT before the lookup, so "PCMU"
                    // becomes "pcmu" and is enabled, "opus" is disabled, and a payload with a null
                    // MIME type is disabled too.
                    boolean enable = mimeType != null && preferredAudioCodecs.contains(mimeType.toLowerCase(Locale.ROOT));
                    payloadType.enable(enable);
                    System.out.println("DWLinphoneAudio codec " + mimeType + "/" + payloadType.getClockRate() + " enabled=" + payloadType.enabled());
                }
            }

            mCore.start();


            // Port -1 for UDP and TCP has the core pick a random local port instead of a fixed
            // one; inside setSipPort, TLS is given -1 whatever the argument.
            setSipPort(-1);

            // Every active event handler lives in this stub; only the stub is passed to
            // addListener, so the class's own CoreListener methods are not the ones the core calls
            // here.
            mListener = new CoreListenerStub() {

                @Override
                public void onRegistrationStateChanged(Core core, ProxyConfig cfg, RegistrationState state, String message) {

                    // Events that arrive after onDestroy has cleared instance are only logged.
                    if (instance == null) {
                        Log.e("Service", state.toString());
                        return;
                    }

                    System.out.println("----------------DWLinphone.onRegistrationStateChanged.注册状态---------------" + state.toString());

                    Intent intent = new Intent();
                    intent.setAction(ACTION_NAME);

                    // Every state other than Ok, Progress included, stores a failure timestamp and
                    // disables voice, while a MainActivity exists to hold them.
                    if (MainActivity.instance != null) {
                        if (state == RegistrationState.Ok) {
                            MainActivity.instance.setOnvilioLoginFailedTime(0);
                            MainActivity.instance.setVoiceEnabled(true);
                        } else {
                            MainActivity.instance.setOnvilioLoginFailedTime(System.currentTimeMillis());
                            MainActivity.instance.setVoiceEnabled(false);
                        }
                    }

                    // sipRegistrationState mirrors the latest state for refreshRegisters. Failed
                    // and Cleared also drop onCalling and onAnswering, so later call events stop
                    // reaching Flutter as calling or answer updates; any state other than the four
                    // listed is stored as None.
                    if (state == RegistrationState.Ok){
                        sipRegistrationState = RegistrationState.Ok;
                    }else if (state == RegistrationState.Progress){
                        sipRegistrationState = RegistrationState.Progress;
                    }else if (state == RegistrationState.Failed){
                        sipRegistrationState = RegistrationState.Failed;
                        onCalling = false;
                        onAnswering = false;
                    }else if (state == RegistrationState.Cleared){
                        sipRegistrationState = RegistrationState.Cleared;
                        onCalling = false;
                        onAnswering = false;
                    }else {
                        sipRegistrationState = RegistrationState.None;
                    }

                    // sipCode stays 0 except for a Failed state whose proxy config carries error
                    // info; a server rejection with status 403 would be sent as sipCode 403.
                    int sipCode = 0;
                    if (state == RegistrationState.Failed && cfg != null) {
                        ErrorInfo errorInfo = cfg.getErrorInfo();
                        if (errorInfo != null) {
                            sipCode = errorInfo.getProtocolCode();
                            Log.i("DWLinphone", "SIP registration failed: protocol=" + errorInfo.getProtocol() + ", code=" + sipCode + ", phrase=" + errorInfo.getPhrase());
                        }
                    }

                    // Flutter receives the state as the library's integer value, together with the
                    // library message and sipCode, whatever MainActivity did above.
                    Map<String,Object> mapSipRegister = new HashMap();
                    mapSipRegister.put("state",state.toInt());
                    mapSipRegister.put("msg",message);
                    mapSipRegister.put("sipCode", sipCode);
                    FlutterNativeBridge.sendMessageToFlutter(FlutterNativeBridge.NativeFlutterBridgeSendMessageStatus.NFBSendMessageSipRegister,mapSipRegister);

                }

                @Override
                public void onCallStatsUpdated(Core core, Call call, CallStats stats) {
                    // Each stats update overwrites the static metric fields, so they hold the
                    // latest values of whichever call reported last and are not reset when a call
                    // ends.
                    currentQuality = call.getCurrentQuality();
                    averageQuality = call.getAverageQuality();
                    // 丢包率
                    lossRate = stats.getLocalLossRate();
                    // 往返时延
                    delay = stats.getRoundTripDelay();
                    // 迟到率
                    lateRate = stats.getLocalLateRate();
                    // 抖动缓冲
                    jitter = stats.getJitterBufferSizeMs();
                    // 下载带宽, 单位 kbit/s
                    down = stats.getDownloadBandwidth();
                    // 上传带宽, 单位 kbit/s
                    up = stats.getUploadBandwidth();

                    System.out.println("------------------DWLinphone.onCallStatsUpdated-----------------音频传输");
                    System.out.println("丢包率: " + lossRate + "%");
                    System.out.println("往返延迟: " + delay + "秒");
                    System.out.println("迟到率: " + lateRate + "%");
                    System.out.println("抖动缓冲: " + jitter + "毫秒");
                    System.out.println("下载带宽: " + down + " kbit/s");
                    System.out.println("上传带宽: " + up + " kbit/s");
                    // MOS 评分，越高代表通话质量越好
                    System.out.println("currentQuality: " + currentQuality);
                    // 低于 4.5 视为音质差，状态变化时通知 flutter
                    if (currentQuality > 0 && currentQuality < 4.5f) {
                        // 不满意
                        if (isPoor == false) {
                            // isPoor changes only on an edge, so Flutter hears only transitions.
                            // Example: qualities 3.8, 3.9 and 4.6 send "1" on 3.8, nothing on 3.9
                            // and "0" on 4.6. A quality of 0 falls into the good branch, so it
                            // also sends "0" after a poor reading.
                            isPoor = true;
                            Map<String,Object> isPoorMap = new HashMap<>();
                            isPoorMap.put("isPoor",isPoor ? "1" : "0");
                            FlutterNativeBridge.sendMessageToFlutter(FlutterNativeBridge.NativeFlutterBridgeSendMessageStatus.NFBSendCallStatsIsPoor,isPoorMap);
                        }
                    } else {
                        // 满意
                        if (isPoor == true) {
                            isPoor = false;
                            Map<String,Object> isPoorMap = new HashMap<>();
                            isPoorMap.put("isPoor",isPoor ? "1" : "0");
                            FlutterNativeBridge.sendMessageToFlutter(FlutterNativeBridge.NativeFlutterBridgeSendMessageStatus.NFBSendCallStatsIsPoor,isPoorMap);
                        }
                    }

                    super.onCallStatsUpdated(core, call, stats);
                }

                @Override
                public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
                    System.out.println("onCallStateChanged");
                    if (instance == null) {
                        Log.e("Service", state.toString());
                        return;
                    }

                    // The call log's Call-ID keys currentCallMap and is compared with
                    // currentCallId at the end; a call whose Call-ID is empty is never put in the
                    // map.
                    String callLogId = call.getCallLog().getCallId();
                    System.out.println("---------------------DWLinphone.callLogId.Before------------" + callLogId);

                    if (state == Call.State.IncomingReceived || state == Call.State.IncomingEarlyMedia) {

                        // An incoming call is offered only when no call is tracked. A second
                        // incoming call during a call is terminated below. It is also terminated
                        // when MainActivity.instance is null or there is no session ID.
                        if (currentCallMap != null && currentCallMap.size() == 0) {
                            System.out.println("--------------222222NFBSendMessageSipShowIncomingCall----------------");

                            if (MainActivity.instance != null && StringUtils.isEmpty(UserCenter.getUserInfoSessionID()) == false) {
                                // 来电信息抛给 flutter 显示

                                String remoteUUID = call.getRemoteParams().getCustomHeader("X-Onvilio-Caller_Uuid");
                                System.out.println("X-Onvilio-Caller_Uuid" + remoteUUID);
                                // remoteUUID and remoteVideo are passed to Flutter exactly as read
                                // from the remote call params, with no default when a header is
                                // absent.
                                String remoteVideo = call.getRemoteParams().getCustomHeader("X-Onvilio-callerVideo");
                                // IM来电带 X-Onvilio-Imsessionid，号码取 X-Onvilio-Fromimuserid，fromNum 为空串
                                String toNumber = "";
                                String fromNumber = "";
                                if (call.getRemoteParams().getCustomHeader("X-Onvilio-Imsessionid") != null) {
                                    toNumber = call.getRemoteParams().getCustomHeader("X-Onvilio-Fromimuserid");
                                } else {
                                    toNumber = call.getRemoteParams().getCustomHeader("X-Onvilio-Tonumber");
                                    fromNumber = call.getRemoteParams().getCustomHeader("X-Onvilio-Fromnumber");
                                }
                                // toNum keeps the caller number for getToNum; fromNum is not
                                // updated here.
                                setToNum(toNumber);

                                // onAnswering is set before currentCallId is updated below, so
                                // this IncomingReceived event is itself forwarded as an answer
                                // update at the end of this callback, provided the Call-ID is
                                // non-empty.
                                onAnswering = true;

                                // phone and name carry the same number, and domain is always empty
                                // in this message.
                                Map<String, Object> mapSipRegister = new HashMap();
                                mapSipRegister.put("fromPhone", fromNumber);
                                mapSipRegister.put("phone", toNumber);
                                mapSipRegister.put("name", toNumber);
                                mapSipRegister.put("domain", "");
                                mapSipRegister.put("remoteUuid", remoteUUID);
                                mapSipRegister.put("remoteVideo", remoteVideo);

                                System.out.println("--------------NFBSendMessageSipShowIncomingCall----------------");

                                FlutterNativeBridge.sendMessageToFlutter(FlutterNativeBridge.NativeFlutterBridgeSendMessageStatus.NFBSendMessageSipShowIncomingCall, mapSipRegister);

                                // inCall lets decline, inReject and inHangUp act on this call;
                                // callIn instead answers the core's current call.
                                inCall = call;

                                // With an empty Call-ID the call is still shown but not tracked:
                                // the map stays empty, so a further incoming call would also be
                                // offered, and currentCallId keeps its old value, so this call's
                                // later events are not forwarded.
                                if (StringUtils.isEmpty(callLogId) == false) {
                                    currentCallMap.put(callLogId, call);
                                    System.out.println("linphone-----terminate------currentCallId----唯一来电-------" + callLogId);
                                    DWLinphone.currentCallId = callLogId;
                                }

                            } else {
                                System.out.println("linphone----terminate-----1");
                                // With no activity or no session ID, the call is ended without
                                // being shown in Flutter.
                                call.terminate();
                            }
                        } else {

                            System.out.println("linphone----terminate-----2");
                            // When a call is already tracked, the new one is ended at once and
                            // Flutter gets no message about it.
                            call.terminate();

                            System.out.println("----------------DWLinphone.terminate-----------------");
                        }
                    } else if (state == Call.State.OutgoingInit) {
                        System.out.println("-----------DWLinphone.OutgoingInit--------------");
                    } else if (state == Call.State.OutgoingRinging) {
                        System.out.println("-----------DWLinphone.OutgoingRinging--------------");

                        // Ringing marks the device busy and makes this the call that hangUp,
                        // outHangup, outMute and the out- pause and resume methods act on.
                        isCalling = true;
                        outCall = call;

                        if (StringUtils.isEmpty(callLogId) == false) {
                            currentCallMap.put(callLogId, call);
                        }

                        // The listener is notified both when the far end rings and again at
                        // Connected.
                        if (onCallListener != null) {
                            onCallListener.onOutgoingCallAnswered();
                        }

                    } else if (state == Call.State.OutgoingProgress) {
                        // Tracking already starts at OutgoingProgress, so the put at Ringing
                        // writes to the same key again.
                        if (StringUtils.isEmpty(callLogId) == false) {
                            currentCallMap.put(callLogId, call);
                        }
                        System.out.println("-----------DWLinphone.OutgoingProgress--------------");

                    } else if (state == Call.State.Connected) {
                        System.out.println("-----------DWLinphone.Connected-----------");
                        isCalling = true;

                        // Direction decides which field is refreshed, so an answered incoming call
                        // and a connected outgoing call each become the target of the matching in-
                        // or out- methods.
                        if (call.getDir() == Call.Dir.Incoming) {
                            inCall = call;
                        } else if (call.getDir() == Call.Dir.Outgoing) {
                            outCall = call;
                        }

                        if (onCallListener != null) {
                            onCallListener.onOutgoingCallAnswered();
                        }

                        if (StringUtils.isEmpty(callLogId) == false) {
                            if (currentCallMap.containsKey(callLogId) == false) {
                                currentCallMap.put(callLogId, call);
                            }
                        }

                        // The caller UUID header is read for both directions and stored even when
                        // absent, replacing any earlier value.
                        String remoteUUID = call.getRemoteParams().getCustomHeader("X-Onvilio-Caller_Uuid");
                        setCallUUID(remoteUUID);

                    } else if (state == Call.State.End || state == Call.State.Released || state == Call.State.Error) {

                        System.out.println(isCalling + ":isCalling------------DWLinphone.End------------" + call.getState());

                        if (StringUtils.isEmpty(callLogId) == false) {
                            // The entry is removed on the first of End, Released or Error for a
                            // tracked call, so the end reason reaches Flutter once; a later
                            // Released for the same call finds no entry and sends nothing.
                            if (currentCallMap.containsKey(callLogId)) {
                                currentCallMap.remove(callLogId);
                                Reason reason = call.getReason();

                                Map<String, Object> mapCallEndReason = new HashMap();
                                // The reason goes out as its integer value converted to a string.
                                mapCallEndReason.put("msg", String.valueOf(reason.toInt()));

                                FlutterNativeBridge.sendMessageToFlutter(FlutterNativeBridge.NativeFlutterBridgeSendMessageStatus.NFBSendCallEndReason, mapCallEndReason);
                            }
                        }

                        // While other calls stay tracked, the device still counts as busy. Once
                        // the map is empty, every end state takes the else branch: an End followed
                        // by Released notifies onOutgoingCallInvalid twice, but the hang-up tone
                        // plays only for End.
                        if (currentCallMap != null && currentCallMap.size() > 0) {
                            isCalling = true;
                            System.out.println("linphone-----terminate------isCalling----true");
                        } else {
                            System.out.println("linphone-----terminate------isCalling---false");
                            isCalling = false;
                            if (state == Call.State.End) {
                                playVoice(R.raw.hungup);
                            }
                            if (onCallListener != null) {
                                onCallListener.onOutgoingCallInvalid();
                            }
                        }

                        if (state == Call.State.Released) {
                            Call.Status callStatus = call.getCallLog().getStatus();
                            if (callStatus == Call.Status.Missed) {
                            }
                        }
                    }

                    System.out.println("linphone-----terminate------currentCallId----" + currentCallId + "000000" + callLogId);
                    // Only events for the call whose log Call-ID equals the static currentCallId
                    // reach Flutter as calling or answer updates. currentCallId starts as "init"
                    // and is set above for an accepted incoming call and in callOut for a placed
                    // outgoing call, so events of any other call stay here.
                    if (currentCallId.equals(callLogId)) {
                        if (onCalling) {
                            System.out.println("linphone-----terminate------onCalling");
                            Map<String, Object> mapSipCalling = new HashMap();
                            mapSipCalling.put("state", state.toInt());
                            mapSipCalling.put("msg", message);
                            FlutterNativeBridge.sendMessageToFlutter(FlutterNativeBridge.NativeFlutterBridgeSendMessageStatus.NFBSendMessageSipCalling, mapSipCalling);
                        }
                        if (onAnswering) {
                            System.out.println("linphone-----terminate------onAnswering");
                            Map<String, Object> mapSipAnswerCall = new HashMap();
                            mapSipAnswerCall.put("state", state.toInt());
                            mapSipAnswerCall.put("msg", message);
                            FlutterNativeBridge.sendMessageToFlutter(FlutterNativeBridge.NativeFlutterBridgeSendMessageStatus.NFBSendMessageSipAnswer, mapSipAnswerCall);
                        }
                    }
                    // The flags are cleared only after the forwarding above, so the first end
                    // state of the tracked call still reaches Flutter, and a Released after End is
                    // no longer forwarded.
                    if (state == Call.State.End || state == Call.State.Released || state == Call.State.Error) {
                        if (currentCallId.equals(callLogId)) {
                            onCalling = false;
                            onAnswering = false;
                        }
                    }
                }
            };
            // Service.onCreate runs on the main thread, and the timer posts iterate to the main
            // looper, so no iterate call can run before onCreate returns.
            mCore.addListener(mListener);
        } catch (Exception e) {
            // Any failure in setup is only logged, and fields set before the failure keep their
            // values.
            Log.e("DWLinphone", "Failed to init SDK");
        }
    }

    /**
     * UDP and TCP get the same port and TLS is always -1. This needs the core that onCreate
     * creates.
     */
    public void setSipPort(int port) {
        Transports transports = getCore().getTransports();
        transports.setUdpPort(port);
        transports.setTcpPort(port);
        transports.setTlsPort(-1);
        getCore().setTransports(transports);
    }

    /**
     * If more than 60,000 ms have passed since the last unconditional refresh, registers are
     * refreshed and lastRefreshLoginTime is updated; otherwise a refresh happens only while
     * sipRegistrationState is not Ok, and the time is not updated. Because lastRefreshLoginTime
     * starts at 0, the first call always refreshes. Each refresh also records the time on
     * MainActivity.instance.
     */
    public void refreshRegisters() {
        if (System.currentTimeMillis() - lastRefreshLoginTime > 1 * 60 * 1000) {
            if (getCore() != null) {
                System.out.println("----------DWLinphone.refreshLoginTime----------");
                getCore().refreshRegisters();
                lastRefreshLoginTime = System.currentTimeMillis();
                MainActivity.instance.setLoginRefreshTime4Onvilio(System.currentTimeMillis());
            }
        } else {
            if (getCore() != null) {
                if (sipRegistrationState != RegistrationState.Ok){
                    getCore().refreshRegisters();
                    MainActivity.instance.setLoginRefreshTime4Onvilio(System.currentTimeMillis());
                }
            }
        }
    }

    /**
     * Refreshes at once and leaves lastRefreshLoginTime unchanged, so the one-minute window of
     * refreshRegisters is not reset.
     */
    public void refreshRegistersNoTimeLimit() {
        if (getCore() != null) {
            getCore().refreshRegisters();
        }
    }

    public boolean keepAliveEnabled() {
        if (getCore() != null) {
            return getCore().isKeepAliveEnabled();
        }
        return false;
    }

    public boolean isNetworkReachable() {
        if (getCore() != null) {
            return getCore().isNetworkReachable();
        }
        return false;
    }

    /**
     * Stops the service; the unregistering itself happens in onDestroy, which calls logout().
     */
    public void logout(Activity activity) {
        Intent it = new Intent(activity, DWLinphone.class);
        stopService(it);
    }

    /**
     * Unlike the registration message, state here is the registerType string passed in, and msg is
     * empty.
     */
    public void afterLogoutOnStart(String registerType) {
        System.out.println("afterLogoutOnStart");

        Map<String, Object> mapSipRegister = new HashMap();
        mapSipRegister.put("state", registerType);
        mapSipRegister.put("msg", "");
        FlutterNativeBridge.sendMessageToFlutter(FlutterNativeBridge.NativeFlutterBridgeSendMessageStatus.NFBSendMessageSipRegisterRestart, mapSipRegister);
    }

    /**
     * Clears the call history, removes the default account, then disables registration on the
     * default proxy config with expires 0 between edit and done, so the change is applied
     * together. Errors from that step are only printed. onDestroy and the shutdown hook both call
     * it.
     */
    public void logout() {
        if (getCore() != null) {
            // 清空通话历史
            getCore().clearCallLogs();

            if (getCore() != null) {
                System.out.println("----DWLinphone.onRegistrationStateChanged.注册状态-------logout成功----");
                Account account = getCore().getDefaultAccount();
                if (account != null) {
                    getCore().removeAccount(account);
                    System.out.println("----DWLinphone.onRegistrationStateChanged.注册状态-------logout成功1");
                }

                ProxyConfig cfg = getCore().getDefaultProxyConfig();
                if (cfg != null) {
                    try {
                        cfg.edit();
                        cfg.setRegisterEnabled(false);
                        cfg.setExpires(0);
                        cfg.done();
                        System.out.println("----DWLinphone.onRegistrationStateChanged.注册状态-------logout成功2");
                    } catch (Exception e) {
                        System.out.println("----DWLinphone.onRegistrationStateChanged.注册状态-------logout出现错误");
                    }
                }
            }
        }
    }

    /**
     * Uses MainActivity.instance as the context. If the service is already running, Android does
     * not run onCreate again, so this does not rebuild the core; accounts are added separately by
     * signIn.
     */
    public void login() {
        Intent it = new Intent(MainActivity.instance, DWLinphone.class);
        startService(it);
    }

    public void login(Activity activity) {
        Intent it = new Intent(activity, DWLinphone.class);
        startService(it);
    }

    /**
     * Asks Android to stop and then start the service and records the time on
     * MainActivity.instance; a fresh onCreate builds a new core from the config files.
     */
    public void restart() {
        Intent it = new Intent(MainActivity.instance, DWLinphone.class);
        stopService(it);
        Intent itStart = new Intent(MainActivity.instance, DWLinphone.class);
        startService(itStart);
        MainActivity.instance.setLoginRefreshTime4Onvilio(System.currentTimeMillis());
    }

    public void setTurn(String address, String username, String password) {
        if (getCore() == null) return;

        // address becomes the STUN server and both ICE and TURN are turned on; the policy takes
        // effect on the core only through setNatPolicy at the end.
        NatPolicy natPolicy = getOrCreateNatPolicy();
        natPolicy.setStunServer(address);
        natPolicy.setIceEnabled(true);
        natPolicy.setTurnEnabled(true);
        // Existing credentials are found by the NAT policy's current STUN username. They are
        // replaced by a clone holding the new ones, and the STUN username is updated after that, so
        // a later call finds the new entry.
        AuthInfo authInfo = getCore().findAuthInfo(null, natPolicy.getStunServerUsername(), null);
        if (authInfo != null) {
            Log.e("11", "方式1");
            AuthInfo correctAuthInfo = authInfo.clone();
            getCore().removeAuthInfo(authInfo);
            correctAuthInfo.setUsername(username);
            correctAuthInfo.setUserid(username);
            correctAuthInfo.setPassword(password);
            getCore().addAuthInfo(correctAuthInfo);
        } else {
            Log.e("11", "方式2");

            // New credentials use username as both username and userid, with no HA1, realm or
            // domain.
            AuthInfo info = Factory.instance().createAuthInfo(username, username, password, null, null, null);
            getCore().addAuthInfo(info);
        }
        natPolicy.setStunServerUsername(username);
        getCore().setNatPolicy(natPolicy);
    }

    /**
     * Returns the core's current policy, or a newly created one that is not yet attached to the
     * core; returns null when there is no core.
     */
    private NatPolicy getOrCreateNatPolicy() {
        if (mCore == null) return null;

        NatPolicy natPolicy = mCore.getNatPolicy();
        if (natPolicy == null) natPolicy = mCore.createNatPolicy();

        return natPolicy;
    }


    @Override
    public void onDestroy() {

        System.out.println("----DWLinphone.onRegistrationStateChanged.注册状态---------onDestroy");

        // Unregisters while the core still exists, then stops it. The finally block clears mCore
        // and instance even when mTimer is null, which happens if onCreate failed before
        // startIterate.
        logout();

        super.onDestroy();

        try {

            // The timer is cancelled first so that no more iterate tasks are posted. Tasks already
            // queued on the main handler can only run after onDestroy returns, because both use
            // the main thread, and by then the finally block has set mCore to null.
            mTimer.cancel();

            // The listener is removed before stop, so events raised while stopping are not handled
            // by it.
            mCore.removeListener(mListener);
            mCore.stop();

            inCall = null;

            outCall = null;

            mFactory = null;

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            mCore = null;

            instance = null;

        }
    }

    /**
     * Runs before createCore. The ring files get the names onCreate passes to the core, and the
     * two config names match the user and factory paths createCore reads. .linphonerc is handled
     * twice, first from linphonerc_default and then through copyFromEditFile from
     * linphonerc_factory. copyFromEditFile and copyFromPackage receive only a file name, not the
     * baseDir path. An IOException propagates to the catch in onCreate.
     */
    private void copyAssetsFromPackage(String baseDir) throws IOException {
        // 复制铃声 media
        LinphoneMiniUtils.copyIfNotExist(mContext, R.raw.no_notice, baseDir + "/no_notice.mp3");
        LinphoneMiniUtils.copyIfNotExist(mContext, R.raw.us_ring, baseDir + "/us_ring.wav");
        LinphoneMiniUtils.copyIfNotExist(mContext, R.raw.ring_iphone, baseDir + "/ring_iphone.wav");

        LinphoneMiniUtils.copyIfNotExist(mContext, R.raw.linphonerc_default, baseDir + "/.linphonerc");

        System.out.println("copyFromEditFile   0000");


        LinphoneMiniUtils.copyFromEditFile(mContext, "temp_linphone_factory", R.raw.linphonerc_default, new File(baseDir + "/linphonerc").getName());
        LinphoneMiniUtils.copyFromEditFile(mContext, "temp_linphone_factory", R.raw.linphonerc_factory, new File(baseDir + "/.linphonerc").getName());

        LinphoneMiniUtils.copyIfNotExist(mContext, R.raw.lpconfig, baseDir + "/lpconfig.xsd");
        LinphoneMiniUtils.copyFromPackage(mContext, R.raw.assistant_create, new File(baseDir + "/assistant_create.rc").getName());
    }


    /**
     * Reports versionName, or versionCode as a string when versionName is null, under the agent
     * name DWLinphoneAppAndroid; a NameNotFoundException leaves the core's user agent unchanged.
     */
    private void setUserAgent() {
        try {
            String versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            if (versionName == null) {
                versionName = String.valueOf(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode);
            }
            mCore.setUserAgent("DWLinphoneAppAndroid", versionName);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    private void startIterate() {
        // The core is not thread-safe, so it iterates, and its listeners run, on the main thread,
        // where the Flutter calls use it too.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // The Timer thread only posts work. When the main thread is busy, the posted tasks queue
        // up and run back to back.
        TimerTask lTask =
                new TimerTask() {
                    @Override
                    public void run() {
                        mainHandler.post(() -> {
                            if (mCore != null) {
                                mCore.iterate();
                            }
                        });
                    }
                };
        // 每 20 毫秒驱动一次 core
        mTimer = new Timer("DWLinphoneApp scheduler");
        // The first run starts at once, then the task repeats with a fixed delay of 20 ms.
        mTimer.schedule(lTask, 0, 20);
    }

    /**
     * 质量报告回调
     *
     * QoSHighLossLateRate
     * QoSLowDownloadBandwidthEstimation
     * SignalConnecting
     * SignalRecovered
     * QoSLowSignal
     * QoSLostSignal
     *
     * @param core
     * @param alert
     */
    @Override
    public void onNewAlertTriggered(Core core, Alert alert) {
        // Only the two QoS alerts that carry data are read: the bandwidth in kbit/s, or the loss
        // and late rates with the media type. The signal alerts are only logged, and other types
        // fall through. Like the other CoreListener methods of this class, it runs only while this
        // object itself is a core listener, and onCreate adds mListener instead.
        switch (alert.getType()) {
            case QoSLowDownloadBandwidthEstimation:
                Dictionary insfoDownBand = alert.getInformations();
                if (insfoDownBand != null) {
                    float bandwidth = insfoDownBand.getFloat("bandwidth");
                    System.out.println("警告: 当前网络带宽较低，仅有 " + bandwidth + " kbit/s");
                }
                break;
            case QoSHighLossLateRate:
                Dictionary insfoLossRate = alert.getInformations();
                if (insfoLossRate != null) {
                    float lossRate = insfoLossRate.getFloat("loss-rate");
                    float lateRate = insfoLossRate.getFloat("late-rate");
                    String mediaType = insfoLossRate.getString("media-type");
                    System.out.println("警告: " + mediaType + " 流出现高丢包 (" + lossRate + "%) 或高迟到率 (" + lateRate + "%)");
                }
                break;
            case QoSLowSignal:
                System.out.println("提示: 当前手机信号较弱，通话质量可能受影响");
                break;
            case QoSLostSignal:
                System.out.println("严重: 手机信号已丢失");
                break;
        }
    }

    @Override
    public void onGlobalStateChanged(Core core, GlobalState state, String message) {
        Log.e(">onGlobalStateChanged", message);
    }

    /**
     * Transport is matched without regard to case: "tcp", "udp" and "TLS" map to their types, and
     * anything else, such as "ws", falls back to TCP. A null tpt throws inside the try and is
     * printed, and no sign-in happens.
     */
    public void signInWithRegion(String username, String password, String host, String port, String tpt) {
        try {
            TransportType callTransTypeNew;
            if (tpt.equalsIgnoreCase("TCP")) {
                callTransTypeNew = TransportType.Tcp;
                System.out.println("--TCP1");
            } else if (tpt.equalsIgnoreCase("UDP")) {
                callTransTypeNew = TransportType.Udp;
                System.out.println("--Udp2");
            } else if (tpt.equalsIgnoreCase("tls")) {
                callTransTypeNew = TransportType.Tls;
                System.out.println("-----开始登录DWLinphone SDK-------Tls1111");
            } else {
                callTransTypeNew = TransportType.Tcp;
                System.out.println("--TCP3");
            }
            System.out.println("---------------开始登录DWLinphone SDK----------------" + callTransTypeNew.toString());
            System.out.println("---------------sipAddress--------------" + host);
            System.out.println("---------------username--------------" + username);
            System.out.println("---------------password--------------******");
            System.out.println("---------------sipPort--------------" + port);
            System.out.println("---------------transportType--------------" + callTransTypeNew);

            signIn(host, username, password, port, callTransTypeNew);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every existing proxy config and credential is removed first, so only one account is
     * configured at a time. Example: account "1001", host "pbx" and port "5060" give the domain
     * "pbx:5060", the identity sip:1001@pbx:5060 and the proxy sip:pbx:5060 with the chosen
     * transport. AVPF is off, and failures, including a CoreException from saveNewAccount, are
     * only printed.
     */
    public void signIn(String host, String account, String password, String port, TransportType callTransType) {
        try {
            if (mCore == null) return;
            for (ProxyConfig cfg : mCore.getProxyConfigList()) {
                mCore.removeProxyConfig(cfg);
            }
            for (AuthInfo authInfo : mCore.getAuthInfoList()) {
                mCore.removeAuthInfo(authInfo);
            }
            AccountBuilder builder = new AccountBuilder(mCore)
                    .setUsername(account)
                    .setDomain(host + ":" + port)
                    .setHa1(null)
                    .setUserid(account)
                    .setDisplayName("")
                    .setPassword(password);
            builder.setAvpfEnabled(false);
            if (StringUtils.isEmpty("") == false) {
                builder.setServerAddr("").setOutboundProxyEnabled(true);
            }
            if (callTransType != null) {
                builder.setTransport(callTransType);
            }
            builder.saveNewAccount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void callOut(String tel, String domain, Map<String, ?> customHeader, boolean videoEnable, OnCallListener callListener) {
        if (mCore == null) {
            onCalling = false;
            return;
        }

        // tel and domain are joined as tel@domain and parsed by the core, and tel becomes the
        // display name of the callee address.
        Address addr = mCore.interpretUrl(tel + "@" + domain);
        System.out.println("-----address-----：" + addr);
        addr.setDisplayName(tel);
        CallParams params = mCore.createCallParams(null);
        // The path is built with the outCall label; it is the file that startRecordCall writes to
        // for this call.
        String callRecordPath = recordAddress(false);
        params.setRecordFile(callRecordPath);
        if (customHeader != null) {
            // Each header key and value is sent in its toString form, so a value such as the
            // integer 5 becomes "5".
            Iterator iterator = customHeader.keySet().iterator();
            while (iterator.hasNext()) {
                Object key = iterator.next();
                System.out.println(key.toString() + "---------Key.Value---------" + customHeader.get(key).toString());
                params.addCustomHeader(key.toString(), customHeader.get(key).toString());
            }
        }
        params.setVideoEnabled(videoEnable); // 是否开启视频
        // A null result means the core did not create the call; onCalling drops, and the listener
        // passed in is not stored.
        outCall = mCore.inviteAddressWithParams(addr, params);
        if (outCall == null) {
            onCalling = false;
            Log.e("DWLinphone Error", "Could not place call to " + tel);
        } else {
            // currentCallId changes only when the new call already has a Call-ID. Otherwise the
            // previous id stays and this call's events are not forwarded to Flutter.
            if (StringUtils.isEmpty(outCall.getCallLog().getCallId()) == false) {
                currentCallId = outCall.getCallLog().getCallId();
            }

            // onCallListener is replaced only when a call was placed, so a failed attempt keeps
            // the previous listener.
            onCallListener = callListener;
            isCalling = true;
            onCalling = true;
        }
    }

    /**
     * Terminates outCall but leaves the field and isCalling as they are; the end-state handler
     * updates the map and flags.
     */
    public void hangUp() {
        if (mCore == null || outCall == null) return;
        System.out.println("linphone----terminate-----9");
        outCall.terminate();
    }

    public void inReject() {
        try {
            if (mCore != null) {
                if (inCall != null) {
                    System.out.println("linphone----terminate-----3");
                    inCall.terminate();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only while onAnswering is set. Clearing it before declining means this call's end
     * events are not forwarded to Flutter as answer updates. The decline reason is Busy.
     */
    public void decline() {
        if (onAnswering) {
            onAnswering = false;
            try {
                if (mCore != null) {
                    if (inCall != null) {

                        inCall.decline(Reason.Busy);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike hangUp, this clears outCall and isCalling at once, before any End event; the
     * end-state handler may set isCalling true again while other calls remain tracked.
     */
    public void outHangup() {
        if (outCall != null) {
            System.out.println("linphone----terminate-----4");
            outCall.terminate();
            outCall = null;
        }

        isCalling = false;
    }

    /**
     * Clears isCalling first and then terminates and drops inCall; if no incoming call is stored,
     * only the flag changes.
     */
    public void inHangUp() {
        isCalling = false;

        if (inCall != null) {
            System.out.println("linphone----terminate-----5");
            inCall.terminate();
            inCall = null;
        }

    }

    /**
     * Answers whatever call the core reports as current and stores it in inCall, which may differ
     * from the call the listener stored. Video is turned on only when the remote offers it,
     * otherwise the params keep the core's default for that call. The record path carries the
     * inCall label.
     */
    public void callIn() {
        if (mCore != null) {
            inCall = mCore.getCurrentCall();
            if (inCall != null) {
                CallParams currentParams = mCore.createCallParams(inCall);
                if (inCall.getRemoteParams().isVideoEnabled()) {
                    currentParams.setVideoEnabled(inCall.getRemoteParams().isVideoEnabled());
                }
                currentParams.setRecordFile(recordAddress(true));
                inCall.acceptWithParams(currentParams);
            }
        }
    }

    public Core getCore() {
        return mCore;
    }

    /**
     * Each pause and resume method does nothing when there is no core or no stored call of its
     * direction.
     */
    public void inPauseCall() {
        if (mCore != null) {
            if (inCall != null) {
                inCall.pause();
            }
        }
    }

    public void outPauseCall() {
        if (mCore != null) {
            if (outCall != null) {
                outCall.pause();
            }
        }
    }

    public void inResumeCall() {
        if (mCore != null) {
            if (inCall != null) {
                inCall.resume();
            }
        }
    }

    public void outResumeCall() {
        if (mCore != null) {
            if (outCall != null) {
                outCall.resume();
            }
        }
    }

    /**
     * Example: userId 7, myNumber 100 and otherNumber 200 on an outgoing call give
     * record_7_outCall_100_200_, followed by the local time as yyyy-MM-dd-HH-mm-ss and .mkv. The
     * name resolves to one second, so on a clash 1_, then 2_ and so on are put in front until the
     * name is free.
     */
    public String recordAddress(boolean isInCall) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
        String tempCallType = isInCall ? "inCall" : "outCall";

        String recordFileName = "record_" + FlutterNativeBridge.userId + "_" + tempCallType + "_" + FlutterNativeBridge.myNumber + "_" + FlutterNativeBridge.otherNumber + "_" + sdf.format(new Date()) + ".mkv";
        File privateDir = mContext.getFilesDir();
        File recordDir = new File(privateDir, "record");
        // A failure to create the folder is only printed; the path is still returned.
        if (!recordDir.exists()) {
            if (recordDir.mkdirs()) {
            } else {
                System.out.println("无法创建record目录");
            }
        }
        File recordFile = new File(recordDir, recordFileName);
        int prefix = 1;
        // 同名文件已存在时加序号前缀
        while (recordFile.exists()) {
            recordFile = new File(recordDir, (prefix++) + "_" + recordFileName);
        }
        String filePathStr = recordFile.getAbsolutePath();

        System.out.println("recordFile------" + filePathStr);
        return filePathStr;
    }

    /**
     * Acts on the core's current call, not on inCall or outCall, and records into the file that
     * callOut or callIn set in that call's params.
     */
    public void startRecordCall() {
        if (mCore != null) {
            mCore.getCurrentCall().startRecording();
        }
    }

    public void endRecordCall() {
        if (mCore != null) {
            mCore.getCurrentCall().stopRecording();
        }
    }

    /**
     * Binding is not offered; callers reach the service through the static instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * This method and the other empty or logging-only CoreListener methods below fill out the
     * interface; the handlers that drive call and registration state are in the stub built in
     * onCreate.
     */
    @Override
    public void onMessagesReceived(Core lc, ChatRoom cr, ChatMessage[] msgList) {

    }

    @Override
    public void onMessageReceivedUnableDecrypt(Core lc, ChatRoom room, ChatMessage message) {


    }

    @Override
    public void onNewMessageReaction(Core lc, ChatRoom cr, ChatMessage message, ChatMessageReaction reaction) {

    }

    @Override
    public void onIsComposingReceived(Core lc, ChatRoom cr) {
        Log.e(">onIsComposingReceived", cr.getSubject());

    }

    @Override
    public void onDtmfReceived(Core core, Call call, int dtmf) {
        Log.e(">onDtmfReceived", dtmf + "收到");

    }

    @Override
    public void onAudioDeviceChanged(Core core, AudioDevice audioDevice) {

    }

    /**
     * Only logs whether a device of type Bluetooth, not BluetoothA2DP, is present; audio routing
     * is not changed here.
     */
    @Override
    public void onAudioDevicesListUpdated(Core core) {
        AudioDevice[] devices = core.getAudioDevices();

        boolean hasBluetooth = false;
        for (AudioDevice device : devices) {
            if (device.getType() == AudioDevice.Type.Bluetooth) {
                hasBluetooth = true;
                System.out.println("Bluetooth------已检测到蓝牙耳机");
                break;
            }
        }

        if (!hasBluetooth) {
            System.out.println("Bluetooth------没有检测到蓝牙耳机");
        }
    }


    @Override
    public void onFriendListCreated(Core core, FriendList lc) {

    }

    @Override
    public void onFriendListRemoved(Core core, FriendList list) {

    }

    @Override
    public void onAccountRegistrationStateChanged(Core core, Account account, RegistrationState state, String message) {

    }

    @Override
    public void onAccountAdded(Core core, Account account) {

    }

    @Override
    public void onAccountRemoved(Core core, Account account) {

    }

    @Override
    public void onCallEncryptionChanged(Core lc, Call call, boolean mediaEncryptionEnabled, String authenticationToken) {

    }

    @Override

    public void onTransferStateChanged(Core core, Call transfered, Call.State callState) {

    }

    @Override
    public void onBuddyInfoUpdated(Core core, Friend lf) {

    }

    @Override
    public void onCallLogUpdated(Core core, CallLog newcl) {

    }

    @Override
    public void onNotifyPresenceReceived(Core core, Friend lf) {

    }

    @Override
    public void onNewSubscriptionRequested(Core core, Friend lf, String url) {

    }

    @Override
    public void onNotifyPresenceReceivedForUriOrTel(Core core, Friend lf, String uriOrTel, PresenceModel presenceModel) {

    }

    @Override
    public void onReferReceived(Core core, Address referTo, Headers headers, Content content) {

    }

    /**
     * Inside this method the parameter currentCallId hides the static field of the same name.
     */
    @Override
    public void onCallIdUpdated(Core core, String previousCallId, String currentCallId) {

    }

    @Override
    public void onConferenceStateChanged(Core core, Conference conference, Conference.State state) {

    }

    @Override
    public void onSubscribeReceived(Core core, Event event, String subscribeEvent, Content body) {

    }

    @Override
    public void onInfoReceived(Core core, Call call, InfoMessage msg) {
        Log.e(">onInfoReceived", msg.getContent().toString());

    }

    @Override
    public void onSubscriptionStateChanged(Core core, Event event, SubscriptionState state) {

    }

    @Override
    public void onNotifyReceived(Core core, Event event, String notifyEvent, Content body) {

    }

    @Override
    public void onPublishReceived(Core core, Event event, String publishEvent, Content body) {

    }

    @Override
    public void onPublishStateChanged(Core core, Event event, PublishState state) {
        Log.e(">onInfoReceived", state + "");

    }

    @Override
    public void onConfiguringStatus(Core core, ConfiguringState state, String message) {
    }

    @Override
    public void onNetworkReachable(Core core, boolean reachable) {

    }

    @Override
    public void onCallCreated(Core lc, Call call) {
        Log.e(">onCallCreated", call + call.getRemoteAddressAsString());

    }

    @Override
    public void onMessageSent(Core core, ChatRoom room, ChatMessage message) {

    }

    @Override
    public void onMessageReceived(Core core, ChatRoom room, ChatMessage message) {

    }

    @Override
    public void onAuthenticationRequested(Core core, AuthInfo authInfo, AuthMethod method) {
    }

    @Override
    public void onReactionRemoved(Core core, ChatRoom chatRoom, ChatMessage message, Address address) {

    }

    @Override
    public void onCallGoclearAckSent(Core core, Call call) {

    }

    @Override
    public void onCallReceiveMasterKeyChanged(Core core, Call call, String receiveMasterKey) {

    }

    @Override
    public void onCallSendMasterKeyChanged(Core core, Call call, String sendMasterKey) {

    }

    /**
     * Empty; the call-state handling that updates currentCallMap and Flutter is the stub's
     * onCallStateChanged.
     */
    @Override
    public void onCallStateChanged(Core core, Call call, Call.State state, String message) {

    }

    @Override
    public void onCallStatsUpdated(Core core, Call call, CallStats stats) {

    }

    @Override
    public void onChatRoomEphemeralMessageDeleted(Core core, ChatRoom chatRoom) {

    }

    @Override
    public void onChatRoomRead(Core core, ChatRoom chatRoom) {

    }

    @Override
    public void onChatRoomSessionStateChanged(Core core, ChatRoom chatRoom, Call.State state, String message) {

    }

    @Override
    public void onChatRoomStateChanged(Core core, ChatRoom chatRoom, ChatRoom.State state) {

    }

    @Override
    public void onChatRoomSubjectChanged(Core core, ChatRoom chatRoom) {

    }

    @Override
    public void onConferenceInfoReceived(Core core, ConferenceInfo conferenceInfo) {

    }

    @Override
    public void onDefaultAccountChanged(Core core, Account account) {

    }

    @Override
    public void onEcCalibrationAudioInit(Core core) {

    }

    @Override
    public void onEcCalibrationAudioUninit(Core core) {

    }

    @Override
    public void onEcCalibrationResult(Core core, EcCalibratorStatus status, int delayMs) {

    }

    @Override
    public void onFirstCallStarted(Core core) {

    }

    @Override
    public void onImeeUserRegistration(Core core, boolean status, String userId, String info) {

    }

    @Override
    public void onLastCallEnded(Core core) {

    }

    @Override
    public void onLogCollectionUploadProgressIndication(Core core, int offset, int total) {

    }

    @Override
    public void onLogCollectionUploadStateChanged(Core core, Core.LogCollectionUploadState state, String info) {

    }

    @Override
    public void onMessageContentEdited(Core core, ChatRoom chatRoom, ChatMessage message) {

    }

    @Override
    public void onMessageRetracted(Core core, ChatRoom chatRoom, ChatMessage message) {

    }

    @Override
    public void onMessageWaitingIndicationChanged(Core core, Event event, MessageWaitingIndication mwi) {

    }

    @Override
    public void onNotifySent(Core core, Event event, Content body) {

    }

    @Override
    public void onPreviewDisplayErrorOccurred(Core core, int errorCode) {

    }

    @Override
    public void onPushNotificationReceived(Core core, String payload) {

    }

    @Override
    public void onQrcodeFound(Core core, String result) {

    }

    /**
     * Empty; registration handling happens in the stub's onRegistrationStateChanged.
     */
    @Override
    public void onRegistrationStateChanged(Core core, ProxyConfig cfg, RegistrationState state, String message) {

    }

    @Override
    public void onRemainingNumberOfFileTransferChanged(Core core, int downloadCount, int uploadCount) {

    }

    @Override
    public void onSnapshotTaken(Core core, String filePath) {

    }

    @Override
    public void onVersionUpdateCheckResultReceived(Core core, VersionUpdateCheckResult result, String version, String url) {

    }

    public String getToNum() {
        return toNum;
    }

    public void setToNum(String toNum) {
        this.toNum = toNum;
    }

    public String getFromNum() {
        return fromNum;
    }

    public void setFromNum(String fromNum) {
        this.fromNum = fromNum;
    }

    public void setOnCallListener(OnCallListener onCallListener) {
        this.onCallListener = onCallListener;
    }

    public Call getInCall() {
        return inCall;
    }

    /**
     * Clears only the flag and leaves currentCallMap untouched, so a later end event can set
     * isCalling true again while other calls remain tracked.
     */
    public void setUnCalling() {
        isCalling = false;
    }

    /**
     * True after callOut succeeds, at OutgoingRinging and Connected, and after an end event while
     * other calls stay tracked; false after the last tracked call ends or after outHangup,
     * inHangUp or setUnCalling.
     */
    public boolean isCalling() {
        return isCalling;
    }


    private boolean isCalling;
    /**
     * onAnswering and onCalling decide whether the current call's states go to Flutter as answer
     * or calling updates. An accepted incoming call sets the first and a placed outgoing call sets
     * the second; the current call's end states or a failed or cleared registration clear both.
     */
    private boolean onAnswering;
    private boolean onCalling;

    /**
     * 上次刷新注册的时间，间隔超过1分钟才无条件重新刷新注册
     */
    private long lastRefreshLoginTime = 0;

    /**
     * Null until the first registration event; refreshRegisters treats null like any state other
     * than Ok.
     */
    public RegistrationState sipRegistrationState;

    /**
     * 质量指标（MOS）
     */
    public static float currentQuality;

    /**
     * Static, like the metric fields below, so it is shared by every instance and keeps the last
     * written value after a call ends.
     */
    public static float averageQuality;

    // 丢包率
    public static float lossRate;
    // 往返时延
    public static float delay;
    // 迟到率
    public static float lateRate;
    // 抖动缓冲
    public static float jitter;

    // 下载带宽
    public static float down;
    // 上传带宽
    public static float up;

    // 音质是否差：是true，否false
    public static boolean isPoor;

    public void setCallUUID(String callUUID) {
        this.callUUID = callUUID;
    }

    /**
     * Returns null only when neither call field is set. The hang-up methods and onDestroy clear
     * those fields, but the end-state handler does not, so the stored UUID stays readable while
     * either field is set.
     */
    public String getCallUUID() {
        if (outCall == null && inCall == null) {
            return null;
        }

        return callUUID;
    }

    /**
     * setMicEnabled acts on the core, so muting through either call mutes the microphone for every
     * call.
     */
    public void outMute(boolean isMute) {
        if (outCall != null) {
            outCall.getCore().setMicEnabled(!isMute);
        }
    }

    /**
     * Sets the core microphone through inCall when it is present, then again through outMute; both
     * set the same value, so the result is the same.
     */
    public void inMute(boolean isMute) {

        if (inCall != null) {
            inCall.getCore().setMicEnabled(!isMute);
        }
        outMute(isMute);
    }

    /**
     * direction "1" picks outCall and anything else picks inCall, falling back to whichever is
     * set. direction is read only when no call is passed, and audio only when speakerOn is false.
     * With no matching device, routing is left unchanged.
     */
    public void setSpeakerphoneOn(boolean speakerOn, Call call, String direction, String audio) {
        // 1️⃣ 判断指定麦克风输入
        // 2️⃣ 判断切换扬声器，输出
        if (mCore == null) return;

        AudioDevice[] devices = mCore.getAudioDevices();
        if (devices == null || devices.length == 0) {
            return;
        }

        System.out.println("linphone------" + direction + "-------" + call + "---incall---" + inCall + "----outCall" + outCall);

        if (call == null) {
            if (direction.equals("1")) {
                call = outCall;
            } else {
                call = inCall;
            }
        }

        // If the field chosen by direction is null, inCall and then outCall are tried, so
        // direction only sets a preference.
        if (call == null) {
            call = inCall;
            if (call == null) {
                call = outCall;
            }
        }

        if (call == null) {
            return;
        }

        System.out.println("linphone----call-------" + call);

        AudioDevice audioDevice = null;

        boolean canChangeInDevice = false;
        for (int i = 0; i < devices.length; i++) {
            System.out.println("linphone----扩音--输出设备----: " + devices[i].getDeviceName() + "----类型---" + devices[i].getType());

            if (devices[i].hasCapability(AudioDevice.Capabilities.CapabilityPlay)) {
                // With speakerOn, the first playable Speaker wins and the audio argument is
                // ignored.
                if (speakerOn) {
                    if (devices[i].getType() == AudioDevice.Type.Speaker) {
                        System.out.println("audioDevice");
                        audioDevice = devices[i];
                        break;
                    }
                } else {

                    // For "bluetooth", a BluetoothA2DP device is kept but the loop goes on; a
                    // later Bluetooth device replaces it, ends the loop and is also set as input.
                    // Example: A2DP followed by Bluetooth gives Bluetooth both ways, while A2DP
                    // alone changes only the output. Any other audio value picks the first
                    // Earpiece.
                    if (audio.equals("bluetooth") && devices[i].getType() == AudioDevice.Type.BluetoothA2DP) {
                        audioDevice = devices[i];
                    } else if (audio.equals("bluetooth") && devices[i].getType() == AudioDevice.Type.Bluetooth){
                        audioDevice = devices[i];
                        canChangeInDevice = true;
                        break;
                    }else if (audio.equals("bluetooth") == false && devices[i].getType() == AudioDevice.Type.Earpiece) {
                        audioDevice = devices[i];
                        break;
                    }
                }
            }
        }

        if (audioDevice == null) {
            return;
        }

        System.out.println("linphone---扩音--默认-输出设备----: " + audioDevice.getDeviceName() + "----call----" + call);

        call.setOutputAudioDevice(audioDevice);

        // Input follows only for the Bluetooth type; the speaker, earpiece and A2DP choices leave
        // the input device as it was.
        if (canChangeInDevice) {
            call.setInputAudioDevice(audioDevice);
        }
    }

    /**
     * Prefers outCall and falls back to inCall.
     */
    public void setOutDigits(String digit, Call call) {

        // With no call passed, outCall is used; when it is null, inCall is tried.
        if (call == null) {
            call = outCall;
        }

        if (call == null) {
            call = inCall;
            if (call == null) {
                call = outCall;
            }
        }

        if (call == null) {
            return;
        }

        if (call != null) {
            System.out.println("发送呼出按键数字");
            // sendDtmfs sends each character of digit as a DTMF tone on the chosen call.
            call.sendDtmfs(digit);
        }
    }


    /**
     * Prefers inCall, then outCall.
     */
    public void setInDigits(String digit, Call call) {
        // With no call passed, inCall is tried first and then outCall.
        if (call == null) {
            call = inCall;
        }

        if (call == null) {
            call = inCall;
            if (call == null) {
                call = outCall;
            }
        }

        if (call == null) {
            return;
        }

        if (call != null) {
            System.out.println("发送呼出按键数字222");
            call.sendDtmfs(digit);
        }
    }

    /**
     * Each call builds a new SoundPool of up to 10 streams and plays the sample once it has
     * loaded, at full volume on both channels with priority 0, no loop and normal rate. The
     * end-state handler uses it for the hang-up tone.
     */
    public void playVoice(int resId) {
        final SoundPool sp = new SoundPool.Builder().setMaxStreams(10).build();
        final int music = sp.load(this, resId, 1);
        sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                sp.play(music, 1, 1, 0, 0, 1);
            }
        });
    }

    /**
     * Always false; video is set per call, by videoEnable in callOut and by the remote offer in
     * callIn.
     */
    public boolean getVideoEnable() {
        return false;
    }

    /**
     * Gathers account settings through chained setters; nothing reaches the core until
     * saveNewAccount. Defaults: registration enabled, made the default account, AVPF and quality
     * reporting off, and both intervals 0.
     */
    public static class AccountBuilder {
        private Core core;
        private String tempUsername;
        private String tempDomain;
        private String tempHa1;
        private TransportType tempTransport;
        private String tempPassword;
        private String tempDisplayName;
        private String tempUserId;
        private boolean tempOutboundProxy;
        private String tempProxy;
        private String tempContactsParams;
        private String tempExpire;
        private boolean tempAvpfEnabled = false;
        private int tempAvpfRRInterval = 0;
        private String tempQualityReportingCollector;
        private boolean tempQualityReportingEnabled = false;
        private int tempQualityReportingInterval = 0;
        private String tempRealm;
        private String tempPrefix;
        private boolean tempEnabled = true;
        private boolean tempNoDefault = false;

        public AccountBuilder(Core core) {
            this.core = core;
        }

        public AccountBuilder setTransport(TransportType transport) {
            this.tempTransport = transport;
            return this;
        }

        public AccountBuilder setUsername(String username) {
            this.tempUsername = username;
            return this;
        }

        public AccountBuilder setDisplayName(String displayName) {
            this.tempDisplayName = displayName;
            return this;
        }

        public AccountBuilder setPassword(String password) {
            this.tempPassword = password;
            return this;
        }

        public AccountBuilder setHa1(String ha1) {
            this.tempHa1 = ha1;
            return this;
        }

        public AccountBuilder setDomain(String domain) {
            this.tempDomain = domain;
            return this;
        }

        public AccountBuilder setServerAddr(String proxy) {
            this.tempProxy = proxy;
            return this;
        }

        public AccountBuilder setOutboundProxyEnabled(boolean outboundProxy) {
            this.tempOutboundProxy = outboundProxy;
            return this;
        }

        public AccountBuilder setContactParameters(String contactParams) {
            this.tempContactsParams = contactParams;
            return this;
        }

        public AccountBuilder setExpires(String expire) {
            this.tempExpire = expire;
            return this;
        }

        public AccountBuilder setUserid(String userId) {
            this.tempUserId = userId;
            return this;
        }

        public AccountBuilder setAvpfEnabled(boolean avpfEnabled) {
            this.tempAvpfEnabled = avpfEnabled;
            return this;
        }

        public AccountBuilder setAvpfRrInterval(int value) {
            this.tempAvpfRRInterval = value;
            return this;
        }

        public AccountBuilder setRealm(String realm) {
            this.tempRealm = realm;
            return this;
        }

        public AccountBuilder setQualityReportingCollector(String collector) {
            this.tempQualityReportingCollector = collector;
            return this;
        }

        public AccountBuilder setPrefix(String prefix) {
            this.tempPrefix = prefix;
            return this;
        }

        public AccountBuilder setQualityReportingEnabled(boolean qualityReportingEnabled) {
            this.tempQualityReportingEnabled = qualityReportingEnabled;
            return this;
        }

        public AccountBuilder setQualityReportingInterval(int qualityReportingInterval) {
            this.tempQualityReportingInterval = qualityReportingInterval;
            return this;
        }

        public AccountBuilder setEnabled(boolean enabled) {
            this.tempEnabled = enabled;
            return this;
        }

        public AccountBuilder setNoDefault(boolean noDefault) {
            this.tempNoDefault = noDefault;
            return this;
        }

        /**
         * Without a username or a domain it logs and returns without touching the core, so the
         * removal of every account that signIn did just before still stands.
         */
        public void saveNewAccount() throws CoreException {
            if (tempUsername == null || tempUsername.length() < 1 ||
                    tempDomain == null || tempDomain.length() < 1) {
                Log.e("===", "Skipping account save: username or domain not provided");
                return;
            }

            String identityStr = "sip:" + tempUsername + "@" + tempDomain;
            String proxyStr = null;

            // Proxy rules: null uses the domain, so the domain pbx:5060 gives sip:pbx:5060; a
            // value that already starts with sip:, sips: or their bracketed forms is kept;
            // anything else, such as pbx:5070, gets sip: in front.
            if (tempProxy == null) {
                proxyStr = "sip:" + tempDomain;
            } else if (tempProxy.startsWith("sip:") || tempProxy.startsWith("<sip:") || tempProxy.startsWith("sips:") || tempProxy.startsWith("<sips:")) {
                proxyStr = tempProxy;
            } else {
                proxyStr = "sip:" + tempProxy;
            }

            Address proxy = Factory.instance().createAddress(proxyStr);
            Address identity = Factory.instance().createAddress(identityStr);

            // A null address from createAddress ends the save with a CoreException before anything
            // is added to the core.
            if (proxy == null || identity == null) {
                throw new CoreException("Proxy or Identity address is null !");
            }

            if (tempDisplayName != null) {
                identity.setDisplayName(tempDisplayName);
            }

            // The transport is set on the proxy address, which then supplies the server address
            // and, with an outbound proxy, the route.
            if (tempTransport != null) {
                proxy.setTransport(tempTransport);
            }

            String route = null;
            if (tempOutboundProxy) {
                route = proxy.asStringUriOnly();
            }

            ProxyConfig prxCfg = core.createProxyConfig();

            prxCfg.setIdentityAddress(identity);
            prxCfg.setServerAddr(proxy.asStringUriOnly());
            prxCfg.setRoute(route);
            prxCfg.setRegisterEnabled(tempEnabled);
            // Registration expires after 3600 s unless tempExpire is set. A non-numeric tempExpire
            // makes parseInt throw NumberFormatException, which ends the save after the config is
            // created but before it is added to the core.
            prxCfg.setExpires(3600);

            if (tempContactsParams != null) {
                prxCfg.setContactUriParameters(tempContactsParams);
            }

            if (tempExpire != null) {
                prxCfg.setExpires(Integer.parseInt(tempExpire));
            }

            prxCfg.setAvpfMode(tempAvpfEnabled ? AVPFMode.Enabled : AVPFMode.Disabled);
            prxCfg.setAvpfRrInterval(tempAvpfRRInterval);
            prxCfg.setQualityReportingEnabled(tempQualityReportingEnabled);
            prxCfg.setQualityReportingCollector(tempQualityReportingCollector);
            prxCfg.setQualityReportingInterval(tempQualityReportingInterval);

            if (tempPrefix != null) {
                prxCfg.setDialPrefix(tempPrefix);
            }

            if (tempRealm != null) {
                prxCfg.setRealm(tempRealm);
            }

            // The credentials are tied to tempRealm and tempDomain, so the domain here is the
            // host:port form that signIn builds.
            AuthInfo authInfo = Factory.instance().createAuthInfo(tempUsername, tempUserId, tempPassword, tempHa1, tempRealm, tempDomain);

            // The proxy config is added before its credentials, and is then made the default
            // unless tempNoDefault is set.
            core.addProxyConfig(prxCfg);
            core.addAuthInfo(authInfo);

            if (!tempNoDefault) {
                core.setDefaultProxyConfig(prxCfg);
            }
        }
    }
}
