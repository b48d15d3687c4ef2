/*
 * Lazily created singleton that loads a native PCM library and starts its native side once an
 * event sink is supplied. The native layer then calls onPCMData, which forwards each byte buffer
 * to that sink on the main thread, tagged as uplink or downlink.
 */
package com.valvovan.phone.Classes.DWLinphone;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.flutter.plugin.common.EventChannel;

import java.util.HashMap;
import java.util.Map;

public class PCMManager {
    private static final String TAG = "PCMManager";
    private static PCMManager instance;
    private EventChannel.EventSink eventSink;
    private boolean isNativeInitialized = false;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private PCMManager() {
        // 加载本地库
        System.loadLibrary("pcm_capture");
    }

    public static PCMManager getInstance() {
        if (instance == null) {
            synchronized (PCMManager.class) {
                if (instance == null) {
                    instance = new PCMManager();
                }
            }
        }
        return instance;
    }

    /**
     * Native init runs at most once per instance; later calls only swap the sink, and clearing it
     * does not stop the native side.
     */
    public void setEventSink(EventChannel.EventSink eventSink) {
        this.eventSink = eventSink;
        Log.d(TAG, "EventSink set: " + (eventSink != null));
        if (eventSink != null && !isNativeInitialized) {
            nativeInit(this);
            isNativeInitialized = true;
        }
    }

    // 供本地层回调
    private void onPCMData(final byte[] data, final int isDownlink) {
        if (eventSink == null) return;

        // The sink is used from the main looper, so the data is posted there; the inner null check
        // covers a sink cleared between post and run.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (eventSink != null) {
                    Map<Object, Object> map = new HashMap<>();
                    // Native value 1 maps to type 2; any other value maps to 1.
                    map.put("type", isDownlink == 1 ? 2 : 1); // 2:下行 1:上行
                    map.put("data", data);
                    eventSink.success(map);
                }
            }
        });
    }

    // 初始化本地层
    private native void nativeInit(PCMManager instance);
}
