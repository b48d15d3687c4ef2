/*
 * Hosts the Flutter UI and connects it to native calling code. configureFlutterEngine opens an
 * event channel whose listener hands its sink to PCMManager, and a method channel whose calls go
 * to FlutterNativeBridge. It publishes itself, the engine and that channel through companion
 * lateinit fields, so other code can use them only after configureFlutterEngine has run. onCreate
 * initializes VoIPManager, registers MiPush only in the main process and starts a foreground
 * keep-alive service. onStart and onStop drive DWLinphone only while linphoneEnabled is true, and
 * the remaining methods hold feature toggles and a looping vibration.
 */
package com.valvovan.phone

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import com.valvovan.phone.Classes.Bridge.FlutterNativeBridge
import com.valvovan.phone.Classes.DWLinphone.DWLinphone
import com.valvovan.phone.Classes.DWLinphone.PCMManager
import com.valvovan.phone.Classes.Public.KeepAliveService
import com.valvovan.phone.Classes.voip.VoIPManager
import com.xiaomi.mipush.sdk.MiPushClient
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

// *********************************************  号码通讯主通讯类  *********************************************
class MainActivity : FlutterFragmentActivity() {

    private val APP_ID: String = "YOUR_APP_ID"
    private val APP_KEY: String = "YOUR_APP_KEY"

    var loginRefreshTime4Onvilio: Long = 0L
    var onvilioLoginFailedTime: Long = 0L

    private var smsEnabled = true
    @JvmField
    var linphoneEnabled = false
    private var voiceEnabled = true
    private var vibrator: Vibrator? = null

    /**
     * These are lateinit, so reading any of them before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    companion object{
        lateinit var instance: MainActivity
        lateinit var flutterMethodChannel: MethodChannel
        lateinit var flutterMethodChannelAMap: MethodChannel
        lateinit var flutterEngineInstance: FlutterEngine
        private const val PCM_EVENT_CHANNEL = "com.linphone.audio.pcm"
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        /**
         * 返回 PCM 音频数据到 Flutter.
         */
        EventChannel(flutterEngine.dartExecutor.binaryMessenger, PCM_EVENT_CHANNEL).setStreamHandler(
            object : EventChannel.StreamHandler {
                // Holding the sink lets PCMManager push audio while Flutter listens.
                override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                    PCMManager.getInstance().setEventSink(events)
                }

                // Clearing the sink to null on cancel stops events going to a closed stream.
                override fun onCancel(arguments: Any?) {
                    PCMManager.getInstance().setEventSink(null)
                }
            }
        )

        flutterEngineInstance = flutterEngine

        // The channel name must match the Dart side; each call and its result object are forwarded
        // to FlutterNativeBridge.
        flutterMethodChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "flutter.io/linphone.n2f");
        flutterMethodChannel.setMethodCallHandler { call, result ->
            FlutterNativeBridge.addReceiveMessageFromFlutter(call,result)
        }

        // instance is assigned here rather than in onCreate, so it becomes readable once the
        // engine is configured.
        instance = this
        println("byxzw MainActivity configureFlutterEngine")
        println("11111getuibyxzw MainActivity onCreate")

    }

    override fun onDestroy() {

        println("---DWLinphone.onRegistrationStateChanged.注册状态----destory---" + DWLinphone.getInstance())
        super.onDestroy()
    }


    override fun onStart() {
        // linphoneEnabled defaults to false, so this is skipped until something sets it; start
        // passes "1", while onStop logs out and passes "0".
        if (DWLinphone.getInstance() != null && linphoneEnabled) {
            DWLinphone.getInstance().afterLogoutOnStart("1");
        }
        super.onStart()
    }

    override fun onStop() {
        println("---DWLinphone.onRegistrationStateChanged.注册状态----onStop")
        if (DWLinphone.getInstance() != null && linphoneEnabled) {
            DWLinphone.getInstance().logout();
            DWLinphone.getInstance().afterLogoutOnStart("0");
        }
        super.onStop()
    }

    var VIEW_TYPE = "com.yilin.xbr.amap"

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        VoIPManager.getInstance().init(application)
        // isMainProcess returns false when the name lookup fails or throws, so push registration
        // is then skipped.
        if (isMainProcess(this)) {
            MiPushClient.registerPush(this, APP_ID, APP_KEY)
        }
        keepAlive()
    }

    fun isMainProcess(context: Context): Boolean {
        return try {
            context.packageName == getProcessName(context)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Finds the running-process entry whose pid equals this process's; returns null if the list is
     * null or has no match.
     */
    fun getProcessName(cxt: Context): String? {
        val myPid = android.os.Process.myPid()
        val activityManager = cxt.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val runningApps =
            activityManager.runningAppProcesses
                ?: return null
        for (procInfo in runningApps) {
            if (procInfo.pid == myPid) {
                return procInfo.processName
            }
        }
        return null
    }

    fun setSmsEnabled(isEnable: Boolean) {
        smsEnabled = isEnable
    }

    fun isSmsEnabled(): Boolean {
        return smsEnabled
    }

    fun setVoiceEnabled(isEnable: Boolean) {
        voiceEnabled = isEnable
    }

    fun isVoiceEnabled(title: String): Boolean {
        return voiceEnabled
    }


    fun keepAlive() {
        val intent = Intent(this, KeepAliveService::class.java)
        // startForegroundService needs API 26 or later, and the started service must call
        // startForeground shortly after.
        startForegroundService(intent)
    }


    fun vibratorPlay() {
        vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        // 等待 500ms -> 震动 1000ms -> 等待 500ms -> 震动 0ms，从下标 0 开始循环重复
        val pattern = longArrayOf(500, 1000, 500, 0)
        // Repeat index 0 makes the pattern loop until cancelVibratorPlay; the Vibrator is kept in
        // the field so it can be cancelled.
        val effect = VibrationEffect.createWaveform(pattern, 0)
        vibrator?.vibrate(effect)
    }

    fun cancelVibratorPlay() {
        // 停止上述震动
        if (vibrator != null) {
            // Setting the field to null afterwards makes a second cancel call a no-op.
            vibrator!!.cancel()
            vibrator = null
        }
    }
}
