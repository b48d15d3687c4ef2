/*
 * Routes method calls that Flutter sends over a MethodChannel to native SIP, audio, storage,
 * crash-report and ad code, and pushes native events back to Flutter. addReceiveMessageFromFlutter
 * switches on the incoming method name and reads loosely typed Map arguments. It then calls into
 * the DWLinphone singleton or MainActivity.instance, and replies with a fixed success string or
 * with notImplemented. Storage, call-stats and call-id data are not returned through that reply.
 * They are pushed as separate calls through sendMessageToFlutter, which maps an enum status to an
 * outgoing method name and passes it to sendMessageToFlutterWithMethod for delivery on the main
 * thread. The static userId, otherNumber and myNumber fields hold the parties of the most recently
 * answered or placed call.
 */
package com.valvovan.phone.Classes.Bridge;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.valvovan.phone.Classes.DWLinphone.DWLinphone;
import com.valvovan.phone.Classes.DWLinphone.VoiceCall;
import com.valvovan.phone.Classes.DWLinphone.VoiceManager;
import com.valvovan.phone.Classes.Public.AesUtil;
import com.valvovan.phone.Classes.Public.KeepAliveService;
import com.valvovan.phone.Classes.Public.Storage;
import com.valvovan.phone.Classes.topon.RewardVideoAd;
import com.valvovan.phone.MainActivity;
import com.valvovan.phone.R;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.linphone.core.Call;

/**
 * flutter发原生
 * 原生方处理 flutter 发来的方法调用，并通过 result 返回响应结果。
 */

public class FlutterNativeBridge {
    /**
     * Public channel name for whoever sets up the channel; nothing in this class reads it.
     */
    public static final String FNBChannel = "flutter.io/linphone.n2f";

    /**
     * Method names Flutter invokes on native. Each one is a case label in
     * addReceiveMessageFromFlutter, so it must match the Dart-side string exactly, or the call
     * falls through to notImplemented.
     */
    private static final String FNBSendInitKey = "flutterSendInit";
    private static final String FNBToponShowAdKey = "flutterToponShowAd";
    private static final String FNBSendStorageKey = "flutterSendStorage";
    private static final String FNBSendVibratorKey = "flutterSendVibrator";
    private static final String FNBSendSipRegisterKey = "flutterSendSipRegister";
    private static final String FNBSendSipFreshKey = "flutterSendSipFresh";

    private static final String FNBSendCallkitStatusKey = "flutterSendCallkitStatus";
    private static final String FNBSendClosePushkitCallkitKey = "flutterSendClosePushkitCallkit";
    private static final String FNBSendSipOtherKey = "flutterSendSipOther";
    private static final String FNBSendBuglyCrashKey = "flutterSendBuglyCrash";
    private static final String FNBSendBuglyLogKey = "flutterSendBuglyLog";
    private static final String FNBSendCallStatsKey = "flutterSendCallStats";

    /**
     * Method names native invokes on Flutter. Callers do not pass these directly;
     * sendMessageToFlutter picks one from a NativeFlutterBridgeSendMessageStatus value.
     */
    private static final String NFBToponStatusKey  = "nativeToponStatus";
    private static final String NFBSendStorageKey  = "nativeSendStorage";
    private static final String NFBSendCallEndReasonKey  = "nativeSendCallEndReason";
    private static final String NFBSendSipOtherKey = "nativeSendSipOther";
    private static final String NFBSendCallStatsKey  = "nativeSendCallStats";
    private static final String NFBSendCallStatsIsPoorKey  = "nativeSendCallStatsIsPoor";
    private static final String NFBSendCallIdKey  = "nativeSendCallId";
    /**
     * Although it sits among the outgoing names, this is an incoming case label, handled by the
     * reflective map-privacy block.
     */
    private static final String FNBSendAmapKey = "flutterAmap";

    /**
     * Incoming call-control names, each matched as a case label below.
     */
    private static final String FNBSendSipDecline = "flutterSendSipDecline";
    private static final String FNBSendSipHangup = "flutterSendSipHangup";
    private static final String FNBSendSipDtmf = "flutterSendSipDtmf";
    private static final String FNBSendSipAnswer = "flutterSendSipAnswer";
    private static final String FNBSendSipHoldingKey = "flutterSendSipHolding";
    private static final String FNBSendSipSignoutKey = "flutterSendSipSignout";

    private static final String FNBSendSipCallingKey = "flutterSendSipCalling";
    private static final String FNBSendSipMuteKey = "flutterSendSipMute";
    private static final String FNBSendSipRecordKey = "flutterSendSipRecord";

    private static final String FNBSendCallIdKey = "flutterSendCallId";

    private static final String FNBSendSipSpeakerKey = "flutterSendSipSpeaker";

    /**
     * Outgoing call-event names, selected through the enum in sendMessageToFlutter.
     */
    private static final String NFBSendSipCallingKey = "nativeSendSipCalling";
    private static final String NFBSendSipAnswerKey = "nativeSendSipAnswer";

    private static final String NFBSendSipRegisterKey = "nativeSendSipRegister";
    private static final String NFBSendSipRegisterRestartKey = "nativeSendSipRegisterRestart";
    private static final String NFBSendSipShowIncomingCallKey = "nativeSendSipShowIncomingCall";


    /**
     * Shared mutable state. Only the answer case and the outgoing-call case write it, and each new
     * call overwrites all three fields. An absent argument is stored as the literal text "null",
     * not as an empty string.
     */
    public static String userId = "";
    public static String otherNumber = "";
    public  static String myNumber = "";

    ///监听falutter传过来的消息
    public static void addReceiveMessageFromFlutter(MethodCall call, MethodChannel.Result result) throws ClassNotFoundException {
        // The register call carries the encrypted SIP password and its key, so its arguments are masked.
        System.out.println("native 接收到 flutter method：" + call.method +" arguments：" + (FNBSendSipRegisterKey.equals(call.method) ? "******" : call.arguments));

        // Only the "msg" entry is used, as the reply to every handled method; the method and param
        // entries are collected but never sent.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("method", call.method);
        map.put("param",  call.arguments);
        map.put("msg", "Received flutter message");

        // The casts below to Map<String, String> are unchecked, so the values can be of any type.
        // String.valueOf turns them into text: an Integer 1 becomes "1" and a missing key becomes
        // "null". Success is sent only after the native call returns, so it confirms receipt, not
        // that a registration or call succeeded.
        switch (call.method){
            case FNBToponShowAdKey:{//广告sdk
                // A new RewardVideoAd is created and asked to load on every request; no reference
                // to it is kept here.
                RewardVideoAd rv = new RewardVideoAd();
                rv.loadAd();
                System.out.println("FNBToponShowAdKey");
            }
            break;

            case FNBSendAmapKey:{//高德地图
                // The map SDK class is looked up by name. Class.forName sits outside the try
                // blocks, so if the class is absent, the ClassNotFoundException leaves this method
                // before any reply reaches Flutter.
                String _ptClass = "com.amap.api.maps.MapsInitializer";
                final boolean fPolicyHasShow = true;
                final boolean fHasAgree = true;

                //1: 获取MapsInitializer类
                Class<?> clazz = Class.forName(_ptClass);
                try {
                    // 2: 调用表示隐私弹窗已展示的方法
                    final Method updatePrivacyShow = clazz.getMethod("updatePrivacyShow",
                            new Class[]{Context.class, boolean.class, boolean.class});
                    // The method is static, hence the null receiver, and both the shown flag and
                    // the agreed flag are passed as true. Any failure here, including a missing
                    // method, is caught, so the agree call below still runs.
                    updatePrivacyShow.invoke(null, MainActivity.instance, fPolicyHasShow, fHasAgree);
                    System.out.println("使用反射的方法调用适配之前的版本");
                } catch (Throwable e) {
                    System.out.println("使用反射的方法调用适配之前的版本2222");
                    e.printStackTrace();
                }
                //3: 调用用户是否同意的方法
                try {
                    final Method updatePrivacyAgree = clazz.getMethod("updatePrivacyAgree", new Class[]{Context.class, boolean.class});
                    // This call runs whatever happened above. Its own failure is only printed, and
                    // the case still replies success.
                    updatePrivacyAgree.invoke(null, MainActivity.instance, fHasAgree);

                    System.out.println("使用反射的方法调用适配之前的版本3333");
                } catch (Throwable e) {
                    e.printStackTrace();
                    System.out.println("使用反射的方法调用适配之前的版本4444");
                }
            }
            break;

            case FNBSendInitKey:{//开启 DWLinphone server
                // Starts the SIP service and then the keep-alive service, using
                // MainActivity.instance as the context, so that activity must exist before Flutter
                // sends init.
                Intent intentLinphone = new Intent( MainActivity.instance, DWLinphone.class );
                MainActivity.instance.startService(intentLinphone );
                System.out.println("byxzw MainActivity 启动 DWLinphone server");

                // 开启保活服务
                Intent intentCoreService = new Intent( MainActivity.instance, KeepAliveService.class );
                MainActivity.instance.startService(intentCoreService );

                MainActivity.instance.linphoneEnabled = true;

                CrashReport.initCrashReport(MainActivity.instance);
            }
            break;

            case FNBSendVibratorKey:{//震动
                // Non-Map arguments are ignored. A "vibrator" value of "1" starts vibration; any
                // other value, including a missing key read as "null", cancels it.
                if (call.arguments instanceof Map){//来电震动
                    Map<String, String> params = (Map<String, String>)call.arguments;
                    String is_vibrator = String.valueOf(params.get("vibrator"));
                    if (is_vibrator.equals("1")) {
                        MainActivity.instance.vibratorPlay();
                    }else{
                        MainActivity.instance.cancelVibratorPlay();
                    }
                }
            }
            break;

            case FNBSendSipRegisterKey:{//登入
                // Registration runs only for Map arguments; any other shape replies success
                // without signing in.
                if (call.arguments instanceof Map) {
                    Map<String, String> params = (Map<String, String>) call.arguments;
                    String username =  String.valueOf(params.get("sipUsername"));
                    String password =  String.valueOf(params.get("sipPassword"));
                    String desKey =  String.valueOf(params.get("desKey"));

                    // The password arrives encrypted and is decrypted with the key sent alongside
                    // it; only the decrypted value reaches signInWithRegion.
                    password = AesUtil.decrypt(desKey, password);

                    String host =  String.valueOf(params.get("sipAddress"));
                    String port =  String.valueOf(params.get("sipPort"));
                    String sipTransport =  String.valueOf(params.get("sipTransport"));

                    // Host, port and transport are passed on as strings, and any one that is
                    // missing arrives as "null".
                    DWLinphone.getInstance().signInWithRegion(username, password, host, port, sipTransport);
                }

            }
                break;

            case FNBSendSipFreshKey:{//刷新
                // Restart happens only once the SIP core reports ready; otherwise the request does
                // nothing but still replies success.
                if (DWLinphone.getInstance().isReady()) {
                    DWLinphone.getInstance().restart();
                }
            }
            break;

            // Accepted with a success reply and no other effect.
            case FNBSendClosePushkitCallkitKey:{//关闭 pushkit callkit
            }
            break;

            case FNBSendStorageKey:{//获取存储空间 s
                // Disk info goes back as a separate nativeSendStorage call; the direct reply
                // carries only the fixed message.
                Map<String, Object> storageMap = Storage.getAppDiskInfo();
                sendMessageToFlutter(NativeFlutterBridgeSendMessageStatus.NFBSendStorage, storageMap);
            }
            break;

            case FNBSendSipOtherKey:{//play all_sound
                if (call.arguments instanceof Map ) {
                    // The expected nesting is arguments.all_soundPlay.AudioServicesPlay.fileName.
                    // Each level is checked with instanceof before use, so a wrong shape plays
                    // nothing and still replies success.
                    Map<String, Map<String, Object>> params = (Map<String, Map<String, Object>>)call.arguments;
                    if (params.containsKey("all_soundPlay") && params.get("all_soundPlay") instanceof Map) {
                        Map<String, Object> all_soundPlay = params.get("all_soundPlay");

                        if (all_soundPlay.containsKey("AudioServicesPlay") && all_soundPlay.get("AudioServicesPlay") instanceof Map) {
                            Map<String, String> AudioServicesPlay = (Map<String, String>)all_soundPlay.get("AudioServicesPlay");
                            String filename = String.valueOf(AudioServicesPlay.get("fileName"));
                            System.out.println(filename);
                            // A missing fileName becomes "null", which passes this length check
                            // but matches no branch below, so only the log line runs.
                            if (filename.length() > 0){
                                String action = String.valueOf(AudioServicesPlay.get("action"));
                                if (action.equals("2")) {
                                }
                                // Keypad keys 0 to 9, * and # map to the m0 to m9, mstar and mj
                                // raw sounds. Five named tones map to message1 through message5.
                                // Any other name plays nothing.
                                if (filename.equals("0")) {
                                    DWLinphone.getInstance().playVoice(R.raw.m0);
                                }else if (filename.equals("1")) {
                                    DWLinphone.getInstance().playVoice(R.raw.m1);
                                }else if (filename.equals("2")) {
                                    DWLinphone.getInstance().playVoice(R.raw.m2);
                                }else if (filename.equals("3")) {
                                    DWLinphone.getInstance().playVoice(R.raw.m3);
                                }else if (filename.equals("4")) {
                                    DWLinphone.getInstance().playVoice(R.raw.m4);
                                }else if (filename.equals("5")) {
                                    DWLinphone.getInstance().playVoice(R.raw.m5);
                                }else if (filename.equals("6")) {
                                    DWLinphone.getInstance().playVoice(R.raw.m6);
                                }else if (filename.equals("7")) {
                                    DWLinphone.getInstance().playVoice(R.raw.m7);
                                }else if (filename.equals("8")) {
                                    DWLinphone.getInstance().playVoice(R.raw.m8);
                                }else if (filename.equals("9")) {
                                    DWLinphone.getInstance().playVoice(R.raw.m9);
                                }else if (filename.equals("*")) {
                                    DWLinphone.getInstance().playVoice(R.raw.mstar);
                                }else if (filename.equals("#")) {
                                    DWLinphone.getInstance().playVoice(R.raw.mj);
                                }else if (filename.equals("ValvoVan")) {
                                    DWLinphone.getInstance().playVoice(R.raw.message1);
                                }else if (filename.equals("Chime")) {
                                    DWLinphone.getInstance().playVoice(R.raw.message2);
                                }else if (filename.equals("Bubbling")) {
                                    DWLinphone.getInstance().playVoice(R.raw.message3);
                                }else if (filename.equals("Classic")) {
                                    DWLinphone.getInstance().playVoice(R.raw.message4);
                                }else if (filename.equals("Success")) {
                                    DWLinphone.getInstance().playVoice(R.raw.message5);
                                }

                                System.out.println("------------------声音文件播放-----------------"+filename);
                            }
                        }
                    }
                }
            }
            break;

            // Accepted with a success reply and no other effect.
            case FNBSendCallkitStatusKey: {//callkit
            }
            break;

            case FNBSendBuglyCrashKey:{//触发 bugly 测试崩溃
                if (call.arguments instanceof Map ) {
                    Map<String, Object> params = (Map<String, Object>)call.arguments;
                    // Only a String value under "crash" triggers this; the value itself is not
                    // read.
                    if (params.containsKey("crash") && params.get("crash") instanceof String) {
                        Timer timer = new Timer("crash");
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                CrashReport.testJavaCrash();
                            }
                        };
                        // The timer's own thread runs the task at once and then every 20 ms, so
                        // the test crash is raised off the main thread.
                        timer.schedule(task, 0, 20);
                    }
                }
            }
            break;

            case FNBSendBuglyLogKey:{//bugly log
                if (call.arguments instanceof Map ) {
                    Map<String, Object> params = (Map<String, Object>)call.arguments;
                    if (params.containsKey("log") && params.get("log") instanceof String) {
                        System.out.println(params);
                        String message = String.valueOf(params.get("log"));
                        String type = String.valueOf(params.get("type"));
                        // A type of "sms" logs under the SMS websocket tag. Any other type,
                        // including a missing one read as "null", logs under the live-chat tag.
                        if (type.equals("sms")){
                            BuglyLog.e("test_sms_websocket_data",message);
                        }else{
                            BuglyLog.e("test_livechat_websocket_data",message);
                        }
                    }
                }
            }
            break;

            case FNBSendCallStatsKey:{//通话质量
                // Copies the static stats fields of DWLinphone as they stand at request time and
                // pushes them as nativeSendCallStats; the direct reply holds no stats.
                Map<String, Object> callStatsMap = new HashMap<String, Object>();
                callStatsMap.put("lossRate", DWLinphone.lossRate);
                callStatsMap.put("delay", DWLinphone.delay);
                callStatsMap.put("lateRate", DWLinphone.lateRate);
                callStatsMap.put("jitter", DWLinphone.jitter);
                callStatsMap.put("down", DWLinphone.down);
                callStatsMap.put("up", DWLinphone.up);
                callStatsMap.put("currentQuality", DWLinphone.currentQuality);
                callStatsMap.put("averageQuality", DWLinphone.averageQuality);
                sendMessageToFlutter(NativeFlutterBridgeSendMessageStatus.NFBSendCallStats, callStatsMap);
            }
            break;

            case FNBSendSipDecline: {//拒绝通话 callType:1呼出  0：呼入
               if (call.arguments instanceof Map) {
                   Map<String, String> params = (Map<String, String>)call.arguments;
                   // A callType of "1" (outgoing) ends the call with outHangup. Any other value,
                   // including a missing key, is treated as incoming and declined.
                   String callType = String.valueOf(params.get("callType")); //callType:1呼出  0：呼入
                   if (callType.equals("1")){
                       DWLinphone.getInstance().outHangup();
                   }else{
                       DWLinphone.getInstance().decline();
                   }
               }
            }
            break;

            case FNBSendSipHangup: {//挂断通话 callType:1呼出  0：呼入
                if (call.arguments instanceof Map) {
                    Map<String, String> params = (Map<String, String>)call.arguments;
                    // Outgoing calls end through the same outHangup used by decline; incoming
                    // calls use inHangUp.
                    String callType = String.valueOf(params.get("callType")); //callType:1呼出  0：呼入
                    if (callType.equals("1")){
                        DWLinphone.getInstance().outHangup();
                    }else{
                        DWLinphone.getInstance().inHangUp();
                    }
                }
            }
            break;

            case FNBSendSipAnswer: {
                if (call.arguments instanceof Map) {
                    // Caller details are stored only when the arguments are a Map, but callIn runs
                    // either way. An answer without arguments therefore keeps the numbers from the
                    // previous call.
                    Map<String, String> params = (Map<String, String>) call.arguments;
                    myNumber = String.valueOf(params.get("myNumber"));
                    otherNumber = String.valueOf(params.get("otherNumber"));
                    userId = String.valueOf(params.get("userId"));
                }
                DWLinphone.getInstance().callIn();
                break;
            }

            case FNBSendSipCallingKey:{//呼出
                if (call.arguments instanceof Map) {
                    Map<String, Object> params = (Map<String, Object>)call.arguments;

                    // The whole outgoing call is skipped unless header is a Map. Number, domain
                    // and userId come from the top level; the video flag and the caller id number
                    // come from the header.
                    if (params.get("header") instanceof Map) {
                        String number = String.valueOf( params.get("number"));
                        String domain = String.valueOf(params.get("domain"));
                        otherNumber = number;
                        userId = String.valueOf(params.get("userId"));

                        Map<String, Object> headerMap = (Map<String, Object>)params.get("header");

                        String callType = String.valueOf(headerMap.get("X-Onvilio-callerVideo"));
                        myNumber = String.valueOf(headerMap.get("X-Onvilio-Caller_ID_Number"));

                        System.out.println("------number-----:"+number);

                        // Video is requested only when the callerVideo header equals "2". For
                        // example, "1" or a missing header gives false, so an audio call. The
                        // header map is handed to callOut in full.
                        DWLinphone.getInstance().callOut(number, domain, headerMap,callType.equals("2"), null);
                    }
                }
            }
            break;

            case FNBSendSipMuteKey:{//静音
                if (call.arguments instanceof Map) {
                    Map<String, String> params = (Map<String, String>)call.arguments;
                    String mute = String.valueOf(params.get("mute")); //静音1打开, 0 关闭,
                    // Any value other than "1", including a missing key, turns mute off.
                    if (mute.equals("1")){
                        System.out.println("开启静音");
                        DWLinphone.getInstance().inMute(true);
                    }else{
                        DWLinphone.getInstance().inMute(false);
                    }
                }
             }
            break;

            case FNBSendSipRecordKey:{//通话中录音
                if (call.arguments instanceof Map) {
                    Map<String, String> params = (Map<String, String>)call.arguments;
                    String record = String.valueOf(params.get("record"));
                    // A record value of "1" calls endRecordCall; any other value, including a
                    // missing key, calls startRecordCall.
                    if (record.equals("1")){
                        DWLinphone.getInstance().endRecordCall();
                    }else{
                        DWLinphone.getInstance().startRecordCall();
                    }
                }
            }
            break;

            case FNBSendCallIdKey:{//获取CallId
                Map<String, Object> callIdMap = new HashMap<String, Object>();
                // currentCallId is read at request time and pushed as nativeSendCallId; the direct
                // reply does not contain it.
                callIdMap.put("callId", DWLinphone.currentCallId);
                sendMessageToFlutter(NativeFlutterBridgeSendMessageStatus.NFBSendCallId, callIdMap);
            }
            break;

            case FNBSendSipDtmf: {//dtmf
                if (call.arguments instanceof Map) {
                    Map<String, String> params = (Map<String, String>) call.arguments;
                    String callType = String.valueOf(params.get("callType")); //callType:1呼出  0：呼入
                    String pressNum = String.valueOf(params.get("dtmf"));
                    String callId = String.valueOf(params.get("callId"));

                    // linCall stays null when the callId is blank or VoiceManager has no matching
                    // call, and the digits are still sent with null. A missing callId becomes
                    // "null", which is not blank, so a lookup for "null" is still made.
                    Call linCall = null;
                    if (!callId.isBlank() ) {
                        VoiceCall voiceCall = VoiceManager.shared().getLinphoneCallForCallId(callId);
                        if (voiceCall != null) {
                            linCall = voiceCall.callObj;
                        }
                    }

                    // Outgoing calls ("1") and incoming calls use separate digit senders; both
                    // receive the same digit string and the looked-up call.
                    if (callType.equals("1")) {
                        DWLinphone.getInstance().setOutDigits(pressNum, linCall );
                        System.out.println("打出的电话dtmf"+pressNum);
                        System.out.println(linCall == null );

                    } else {
                        System.out.println("打进的电话dtmf"+pressNum);
                        System.out.println(linCall == null );

                        DWLinphone.getInstance().setInDigits(pressNum, linCall);
                    }
                }
            }
                break;

            case FNBSendSipSpeakerKey: {//扬声器开启关闭
                // The call is looked up the same way as in the DTMF case: blank ids skip the
                // lookup, and an unknown id leaves null.
                Call linCall = null;
                if (call.arguments instanceof Map) {
                    Map<String, String> params = (Map<String, String>) call.arguments;

                    String speakerOn = String.valueOf(params.get("speaker")); //1 开启, 0 关闭
                    String device = String.valueOf(params.get("device"));
                    String localCallType = String.valueOf(params.get("callType")); //callType:1呼出  0：呼入
                    String callId = String.valueOf(params.get("callId"));

                    if (!callId.isBlank() ) {
                        System.out.println("linphone----callId----"+callId);
                        VoiceCall voiceCall = VoiceManager.shared().getLinphoneCallForCallId(callId);

                        if (voiceCall != null){
                            linCall = voiceCall.callObj;
                        }
                    }

                    System.out.println("linphone----callId----"+callId+"aaaaaa"+linCall);

                    // Only "1" turns the speaker on. Device and callType are passed through as
                    // text, as "null" when absent, in both branches.
                    if (speakerOn.equals("1")) {
                        DWLinphone.getInstance().setSpeakerphoneOn(true, linCall, localCallType, device);
                    } else {
                        DWLinphone.getInstance().setSpeakerphoneOn(false,  linCall, localCallType, device);
                    }

                }
            }
            break;

            case FNBSendSipHoldingKey:{//通话中暂停
                if (call.arguments instanceof Map) {
                    Map<String, String> params = (Map<String, String>)call.arguments;
                    String callType = String.valueOf(params.get("callType")); //callType:1呼出  0：呼入
                    String holding = String.valueOf(params.get("holding"));

                    // Four-way choice. With callType "1", a holding value of "1" pauses via
                    // outPauseCall and any other value resumes via outResumeCall. Any other
                    // callType uses inPauseCall and inResumeCall by the same holding rule.
                    if (callType.equals("1")){
                        if (holding.equals("1")) {
                            DWLinphone.getInstance().outPauseCall();
                        }else{
                            DWLinphone.getInstance().outResumeCall();
                        }
                    }else{
                        if (holding.equals("1")) {
                            DWLinphone.getInstance().inPauseCall();
                        }else{
                            DWLinphone.getInstance().inResumeCall();
                        }
                    }
                }
            }
            break;

            case FNBSendSipSignoutKey:{//注销
                    // Logs out regardless of the arguments.
                    DWLinphone.getInstance().logout();
             }
            break;

            default: {
                // Returns early so notImplemented is the only reply. Also calling success would
                // submit a second reply to one call, which Flutter rejects.
                result.notImplemented();
                return;
            }

        }
        // Reached by every case that does not throw; the reply is always the fixed "Received
        // flutter message" text.
        result.success(map.get("msg"));

    }

    /**
     * Outgoing event kinds. Each constant maps to exactly one NFB method name in
     * sendMessageToFlutter, so a new constant also needs a branch there, or it is sent as "none".
     */
    public enum NativeFlutterBridgeSendMessageStatus {
        NFBSendMessageSipRegisterRestart,
        NFBSendMessageSipRegister,
        NFBToponStatus,
        NFBSendMessageSipCalling,
        NFBSendMessageSipAnswer,
        NFBSendMessageSipShowIncomingCall,
        NFBSendMessageOther,
        NFBSendStorage,
        NFBSendCallEndReason,
        NFBSendCallStats,
        NFBSendCallId,
        NFBSendCallStatsIsPoor,
    }

    ////给flutter发消息
    public static void sendMessageToFlutter(NativeFlutterBridgeSendMessageStatus status, Map<String, Object> params){

        System.out.println("native 发消息给 flutter method：" + status +" arguments：" + params );

        // Every enum constant has a branch below, so this fallback stays only for a null status;
        // Flutter then receives a call named "none".
        String method = "none";
        if (status == NativeFlutterBridgeSendMessageStatus.NFBSendMessageSipRegisterRestart) {//restart sip
            method = NFBSendSipRegisterRestartKey;
        } else if (status == NativeFlutterBridgeSendMessageStatus.NFBSendMessageSipRegister) {//注册
            method = NFBSendSipRegisterKey;
        } else if (status == NativeFlutterBridgeSendMessageStatus.NFBSendMessageSipCalling) {//呼出 number
            method = NFBSendSipCallingKey;
        } else if (status == NativeFlutterBridgeSendMessageStatus.NFBSendMessageSipAnswer) {//接听电话
            method = NFBSendSipAnswerKey;
        }  else if (status == NativeFlutterBridgeSendMessageStatus.NFBSendMessageSipShowIncomingCall) {//来电
            System.out.println("native 接收到 flutter method：" +"NFBSendSipShowIncomingCallKeyNFBSendSipShowIncomingCallKey" );
            method = NFBSendSipShowIncomingCallKey;
        }   else if (status == NativeFlutterBridgeSendMessageStatus.NFBSendMessageOther) {
            method = NFBSendSipOtherKey;
        } else if (status == NativeFlutterBridgeSendMessageStatus.NFBSendStorage) {
            method = NFBSendStorageKey;
        } else if (status == NativeFlutterBridgeSendMessageStatus.NFBSendCallEndReason) {
            method = NFBSendCallEndReasonKey;
        } else if (status == NativeFlutterBridgeSendMessageStatus.NFBSendCallStats) {
            method = NFBSendCallStatsKey;
        } else if (status == NativeFlutterBridgeSendMessageStatus.NFBSendCallId) {
            method = NFBSendCallIdKey;
        } else if (status == NativeFlutterBridgeSendMessageStatus.NFBSendCallStatsIsPoor) {
            method = NFBSendCallStatsIsPoorKey;
        } else if (status == NativeFlutterBridgeSendMessageStatus.NFBToponStatus) {// topon
            method = NFBToponStatusKey;
        }

        // Params are forwarded unchanged, so a null map reaches Flutter as null arguments.
        sendMessageToFlutterWithMethod(method, params);
    }

     public static void sendMessageToFlutterWithMethod(String method, Map<String, Object> param){

        // MethodChannel calls must run on the platform's main thread, so the send is posted to the
        // main looper. This lets SIP or timer threads call it. Delivery is asynchronous: this
        // method returns before Flutter receives anything.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Reads the static channel on MainActivity when the posted task runs, so that
                // channel must be set by then. The map is encoded only at that point, so any
                // change a caller makes to it after posting can still be sent.
                MainActivity.flutterMethodChannel.invokeMethod(method, param, new MethodChannel.Result() {
                    @Override
                    public void success(Object o) {

                        // Flutter's reply value is only logged here.
                        System.out.println("native 打印 flutter callback：" + o );
                        if (method.equals(NFBSendSipRegisterKey)) {//登入

                        }  else if (method.equals(NFBSendSipCallingKey)) {//呼出

                        } else if (method.equals(NFBSendSipAnswerKey)) {//接电话

                        } else if (method.equals(NFBSendSipShowIncomingCallKey)) {//来电

                        } else if (method.equals(NFBSendSipOtherKey)) {

                        }
                    }

                    @Override
                    public void error(String s, String s1, Object o) {
                        // Dart-side errors and missing handlers are only logged; the message is
                        // not resent.
                        System.out.println("native 打印 flutter callback error：" + s );
                    }

                    @Override
                    public void notImplemented() {
                        System.out.println("native 打印 flutter callback notImplemented" );
                    }
                });

            }
        });
    }


}
