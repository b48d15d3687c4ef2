/*
 * Builds a whole app process for Robolectric tests: the constructor clears app singletons and
 * installs the OS call service, its content provider, a mounted primary storage volume and the
 * manifest's push receivers, then start() creates MainActivity, installs the Dart-side handler on
 * CHANNEL and brings the activity to visible. Tests use call() to invoke native methods as Flutter
 * would, settle() to let the main looper, timers and started services run, and sent() or received
 * to read what native code sent back. finish() destroys each running service and the activity.
 */
package com.valvovan.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.dalromex.service.CallKitManager;
import com.valvovan.phone.Classes.Public.SpConfigUtil;
import com.os.callservice.provider.VoipCallProvider;
import com.os.callservice.voip.CallService;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the hosts' part for the start and the tests: Android (through Robolectric) with the OS call
 * service and storage, and the Dart side of Flutter's channels. Every message each way is printed.
 */
public class FlutterHost {
    public static final String CHANNEL = "flutter.io/linphone.n2f";
    /**
     * Event channel for captured PCM frames; listen() subscribes, and each event is a map with a
     * type and a byte[] of data.
     */
    public static final String PCM_CHANNEL = "com.linphone.audio.pcm";
    /** What the app answers to every method it handles. */
    public static final String OK = "success Received flutter message";

    public final Application app = RuntimeEnvironment.getApplication();
    /** What native code sent to Flutter, in order. */
    public final List<MethodCall> received = new ArrayList<>();
    /** Events Flutter got on the PCM channel. */
    public final List<Object> events = new ArrayList<>();
    /**
     * Its binder is what the app gets when it binds the call-service component, so tests can read
     * the events it received.
     */
    public final CallService callService;
    /**
     * Null until start(), and finish() tears it down only when set.
     */
    public ActivityController<MainActivity> activity;
    /**
     * Running services keyed by class name, created and destroyed by runServices.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    public FlutterHost() {
        // A fresh app, as in a new process: no singleton holds an earlier test's manager or preferences.
        CallKitManager.sInstance = null;
        // Cleared reflectively so SpConfigUtil's instance is rebuilt against this test's
        // application.
        ReflectionHelpers.setStaticField(SpConfigUtil.class, "instance", null);
        callService = Robolectric.setupService(CallService.class);
        // Any bindService to this component name is answered with callService's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.os.callservice", "com.os.callservice.voip.CallService"),
                callService.onBind(new Intent()));
        // Queries for this authority reach VoipCallProvider.
        Robolectric.setupContentProvider(VoipCallProvider.class, "com.os.callService.provider.voipCall");
        addPrimaryStorage();
        registerManifestReceivers();
    }

    /** Builds MainActivity; the Flutter stand-in configures the engine in its onCreate. */
    public FlutterHost start() {
        // create() runs first so the engine exists before the Dart handler is set on its
        // messenger; messages native code sends from start() onward are recorded.
        activity = Robolectric.buildActivity(MainActivity.class).create();
        messenger().setDartMethodHandler(CHANNEL, (call, result) -> {
            System.out.println("native -> flutter: " + call.method + " " + call.arguments);
            received.add(call);
            // Every native-to-Flutter call gets a null success reply.
            result.success(null);
        });
        activity.start().postCreate(null).resume().visible();
        settle();
        return this;
    }

    public BinaryMessenger messenger() {
        return MainActivity.flutterEngineInstance.getDartExecutor().getBinaryMessenger();
    }

    /** Flutter calls a method on the app's channel; returns the reply as text. */
    public String call(String method, Object arguments) {
        System.out.println("flutter -> native: " + method + " " + arguments);
        // A one-element array lets the anonymous callback set the reply; a handler that answers
        // only after invokeNativeMethod returns leaves the text "no reply".
        String[] reply = {"no reply"};
        messenger().invokeNativeMethod(CHANNEL, method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply[0] = "success " + result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply[0] = "error " + errorCode + " " + errorMessage;
            }

            @Override
            public void notImplemented() {
                reply[0] = "notImplemented";
            }
        });
        System.out.println("  reply: " + reply[0]);
        // Settles after the reply is read, so work the handler posted runs before the test's next
        // step, though a reply given only during this settling is not returned.
        settle();
        return reply[0];
    }

    public void listen() {
        // Each event must be a map with a type and a byte[] data; any other shape throws here
        // before it is recorded.
        messenger().listen(PCM_CHANNEL, null, event -> {
            Map<?, ?> map = (Map<?, ?>) event;
            System.out.println("pcm event: type " + map.get("type") + ", " + ((byte[]) map.get("data")).length + " bytes");
            events.add(event);
        });
    }

    /** Lets time pass: the app's timers run, the main looper runs, services start and stop. */
    public void settle(long millis) {
        // Alternates 20 ms real sleeps with 20 ms of main-looper time and a pass over started or
        // stopped services, so settle(300) runs about 15 rounds; the do-while runs at least one
        // round even for 0.
        long end = System.currentTimeMillis() + millis;
        do {
            sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            runServices();
        } while (System.currentTimeMillis() < end);
    }

    public void settle() {
        settle(300);
    }

    /** The arguments of every message native code sent with this method. */
    public List<Object> sent(String method) {
        // Keeps the order in which they were sent; empty when no call matches.
        List<Object> list = new ArrayList<>();
        for (MethodCall call : received) {
            if (call.method.equals(method)) {
                list.add(call.arguments);
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> type) {
        // Null when the service was never started or has been stopped since.
        ServiceController<? extends Service> controller = services.get(type.getName());
        return controller == null ? null : (T) controller.get();
    }

    public void finish() {
        for (ServiceController<? extends Service> controller : services.values()) {
            controller.destroy();
        }
        services.clear();
        if (activity != null) {
            // Runs the activity down in lifecycle order so the next test builds its own.
            activity.pause().stop().destroy();
        }
    }

    /** Creates and destroys each service the app starts or stops, as Android does. */
    @SuppressWarnings("unchecked")
    private void runServices() {
        ShadowApplication shadow = shadowOf(app);
        Intent intent;
        // Stops are handled before starts, so a service stopped and started again in the same
        // round comes back as a new instance.
        while ((intent = shadow.getNextStoppedService()) != null) {
            ServiceController<? extends Service> controller = services.remove(intent.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
            }
        }
        while ((intent = shadow.getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            // The first start builds and creates the service, later starts reuse it, and each
            // start delivers onStartCommand with flags 0 and start id 1.
            if (controller == null) {
                Class<? extends Service> type;
                try {
                    type = (Class<? extends Service>) Class.forName(name);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                controller = Robolectric.buildService(type, intent).create();
                services.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, 1);
        }
    }

    /** Robolectric does not register the receivers the manifest declares: Android would. */
    private void registerManifestReceivers() {
        // Finds this package's receivers for MiPush's receive-message action and registers a new
        // instance of each through its no-argument constructor; a class that cannot be built fails
        // the host.
        Intent intent = new Intent(MiPushClient.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName());
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            try {
                app.registerReceiver((BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance(),
                        new IntentFilter(MiPushClient.ACTION_RECEIVE_MESSAGE), Context.RECEIVER_EXPORTED);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A mounted primary volume with this machine's disk figures and the app's own usage. */
    private void addPrimaryStorage() {
        File root = new File("/");
        StorageVolume volume = new StorageVolumeBuilder("primary", root, "Internal storage", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                .setIsPrimary(true).build();
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(volume);
        // A volume without a UUID falls back to StorageManager.UUID_DEFAULT, so the figures below
        // are still keyed.
        UUID uuid = volume.getUuid() == null ? StorageManager.UUID_DEFAULT : UUID.fromString(volume.getUuid());
        StorageStatsManager statsManager = (StorageStatsManager) app.getSystemService(Context.STORAGE_STATS_SERVICE);
        // Free and total bytes come from the machine running the test, so these figures differ
        // between machines.
        shadowOf(statsManager).setStorageDeviceFreeAndTotalBytes(uuid, root.getUsableSpace(), root.getTotalSpace());
        StorageStats stats = ReflectionHelpers.callConstructor(StorageStats.class);
        // App bytes are the size of the installed source file or directory; data and cache are the
        // sizes of the app's files and cache directories.
        ReflectionHelpers.setField(stats, "codeBytes", size(new File(app.getApplicationInfo().sourceDir)));
        ReflectionHelpers.setField(stats, "dataBytes", size(app.getFilesDir()));
        ReflectionHelpers.setField(stats, "cacheBytes", size(app.getCacheDir()));
        shadowOf(statsManager).addStorageStats(uuid, app.getPackageName(), Process.myUserHandle(), stats);
    }

    private static long size(File file) {
        // listFiles gives null for a plain file or a missing or unreadable path, which then counts
        // as its length (0 when missing); a directory sums its children recursively, and an empty
        // one gives 0.
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long total = 0;
        for (File child : children) {
            total += size(child);
        }
        return total;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag rather than dropping it, so settle keeps looping while
            // callers can still see the interrupt.
            Thread.currentThread().interrupt();
        }
    }
}
