/*
 * Drives the app's device-facing channel handlers through FlutterHost and checks their effects on
 * Robolectric's shadows of storage, vibrator, sound pool, notifications and power, and on the
 * UserCenter and VoiceManager singletons. Each test gets a fresh host built and started in the
 * field initializer and finished after the test. Replies are compared with FlutterHost.OK, and
 * what native code pushed back to Flutter is read through host.sent. SoundPool is replaced by
 * RecordingSoundPool only in the test that names it in @Config.
 */
package com.valvovan.phone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.os.Vibrator;
import android.os.storage.StorageManager;

import com.valvovan.phone.Classes.CoreKit.UserCenter;
import com.valvovan.phone.Classes.DWLinphone.VoiceManager;
import com.valvovan.phone.Classes.Public.KeepAliveService;
import com.valvovan.phone.Classes.voip.WakeLockHelper;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.linphone.core.Factory;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    private final FlutterHost host = new FlutterHost().start();

    @After
    public void tearDown() {
        host.finish();
    }

    @Test
    public void storageSendsThePrimaryVolumesFiguresAndNothingWhileItIsNotMounted() {
        StorageManager storage = host.app.getSystemService(StorageManager.class);
        UUID volume = UUID.fromString(storage.getStorageVolumes().get(0).getUuid()); // the host's primary volume
        StorageStatsManager manager = host.app.getSystemService(StorageStatsManager.class);
        // Built and filled reflectively: 1,500,000 code, 20,000 data and 3,000 cache bytes, which
        // must reappear exactly in the sent map.
        StorageStats stats = ReflectionHelpers.callConstructor(StorageStats.class);
        ReflectionHelpers.setField(stats, "codeBytes", 1_500_000L);
        ReflectionHelpers.setField(stats, "dataBytes", 20_000L);
        ReflectionHelpers.setField(stats, "cacheBytes", 3_000L);
        // These free and total figures, keyed by the same UUID as the primary volume, are what the
        // first sent map must show: 4,000,000 and 9,000,000,000 bytes.
        shadowOf(manager).setStorageDeviceFreeAndTotalBytes(volume, 4_000_000L, 9_000_000_000L);
        shadowOf(manager).addStorageStats(volume, host.app.getPackageName(), Process.myUserHandle(), stats);
        assertEquals(FlutterHost.OK, host.call("flutterSendStorage", null));
        // Replaces the volume list with one primary volume of the same UUID that is unmounted, so
        // the second flutterSendStorage sends an empty map, the second element expected below.
        shadowOf(storage).resetStorageVolumeList();
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("primary", new File("/"), "Internal storage", Process.myUserHandle(),
                Environment.MEDIA_UNMOUNTED).setIsPrimary(true).setFsUuid(volume.toString()).build());
        host.call("flutterSendStorage", null);
        // Every value is sent as a string, and the text forms use decimal units: 4,000,000 bytes
        // is 4.0 MB, 9,000,000,000 is 9.0 GB, 1,500,000 is 1.5 MB and 20,000 is 20 kB.
        assertEquals(List.of(Map.of("FreeBytes", "4000000", "TotalBytes", "9000000000", "AppBytes", "1500000", "DataBytes", "20000",
                "CacheBytes", "3000", "FreeBytesStr", "4.0 MB", "TotalBytesStr", "9.0 GB", "AppBytesStr", "1.5 MB",
                "DataBytesStr", "20 kB", "CacheBytesStr", "3.0 kB"), Map.of()), host.sent("nativeSendStorage"));
    }

    @Test
    public void vibratorOneStartsTheRepeatingPatternAndOtherValuesCancelIt() {
        Vibrator vibrator = host.app.getSystemService(Vibrator.class);
        // Value "1" must start the pattern 500, 1000, 500, 0 ms with repeat index 0, so it loops
        // from its first entry until cancelled.
        host.call("flutterSendVibrator", Map.of("vibrator", "1"));
        assertTrue(shadowOf(vibrator).isVibrating() && shadowOf(vibrator).getRepeat() == 0);
        assertArrayEquals(new long[] {500, 1000, 500, 0}, shadowOf(vibrator).getPattern());
        // Here "0" stops the vibration started above.
        host.call("flutterSendVibrator", Map.of("vibrator", "0"));
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    @Config(shadows = RecordingSoundPool.class)
    public void sipOtherPlaysTheNamedSoundOnceLoadedAndAnUnknownNameNothing() {
        host.call("flutterSendInit", null);
        // Clearing after init leaves only pools that load a sound during the two calls below.
        RecordingSoundPool.made.clear();
        host.call("flutterSendSipOther", Map.of("all_soundPlay", Map.of("AudioServicesPlay", Map.of("fileName", "5"))));
        host.call("flutterSendSipOther", Map.of("all_soundPlay", Map.of("AudioServicesPlay", Map.of("fileName", "Beep"))));
        // Exactly one load happened, since the shadow records itself once per load: file name "5"
        // loads R.raw.m5, and the unknown "Beep" loads nothing.
        assertEquals(1, RecordingSoundPool.made.size());
        ShadowSoundPool pool = RecordingSoundPool.made.get(0);
        // Playback waits for the load to finish: nothing has played until the shadow reports m5
        // loaded, and then it plays exactly once.
        assertFalse(pool.wasResourcePlayed(R.raw.m5));
        pool.notifyResourceLoaded(R.raw.m5, true);
        assertEquals(1, pool.getResourcePlaybacks(R.raw.m5).size());
    }

    @Test
    public void callkitStatusAndClosePushkitCallkitAreOnlyAnswered() {
        // Both methods only reply OK: nothing is sent to Flutter and no event reaches the OS call
        // service.
        assertEquals(FlutterHost.OK, host.call("flutterSendCallkitStatus", Map.of("status", "1")));
        assertEquals(FlutterHost.OK, host.call("flutterSendClosePushkitCallkit", Map.of()));
        assertEquals(List.of(), host.received);
        assertEquals(List.of(), host.callService.events);
    }

    @Test
    public void onCreateRunsKeepAliveServiceInTheForegroundWithItsNotification() {
        // KeepAliveService was started while the host built MainActivity; its last foreground
        // notification must carry this title, text, icon and channel, and that channel must be
        // registered.
        Notification notification = shadowOf(host.service(KeepAliveService.class)).getLastForegroundNotification();
        assertEquals(List.of("ValvoVan Application", "Messages And Calls Service", R.drawable.test, "channelId"),
                List.of(notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString(),
                        notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString(),
                        notification.getSmallIcon().getResId(), notification.getChannelId()));
        assertNotNull(host.app.getSystemService(NotificationManager.class).getNotificationChannel("channelId"));
    }

    @Test
    public void wakeLockKeepsTheScreenOnForFiveSecondsOrUntilReleased() {
        WakeLockHelper helper = new WakeLockHelper();
        helper.wakeUpScreen(host.app);
        // The helper's lock must be a bright screen lock that also wakes the device when acquired.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertEquals(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, (int) ReflectionHelpers.getField(lock, "mFlags"));
        // Held at 4.9 s of main-looper time and gone at 5.1 s, so the timed release falls at 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(lock.isHeld());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(lock.isHeld());
        // A second lock released by hand before any looper time passes is no longer held.
        helper.wakeUpScreen(host.app);
        helper.releaseWakeLock();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void userCenterReadsWhatFlutterStoredAndEmptyValuesWhenNothingIs() {
        // With nothing stored, the session ID and timestamp read as empty strings, the phone list
        // as an empty list and each other entry as an empty map.
        assertEquals(List.of("", ""), List.of(UserCenter.getUserInfoSessionID(), UserCenter.getServerTimestamp()));
        assertEquals(List.of(List.of(), Map.of(), Map.of(), Map.of(), Map.of()), readAll());
        store("{'loginUserInfo': {'accessToken': 't-1'}, 'loginPhoneInfo': [{'phone': '1'}, {'phone': '2'}], 'loginSipInfo': {'sip': '3'},"
                + " 'VoipInfo': {'voip': '4'}, 'phoneInfoWithCallerInfo': {'name': '5'}, 'listApplicationDomain': {'domain': '6'}, 'timeServerTimestamp': 7}");
        // The session ID is loginUserInfo's accessToken, and the numeric timestamp 7 comes back as
        // the string "7".
        assertEquals(List.of("t-1", "7"), List.of(UserCenter.getUserInfoSessionID(), UserCenter.getServerTimestamp()));
        assertEquals(List.of(List.of(Map.of("phone", "1"), Map.of("phone", "2")), Map.of("sip", "3"), Map.of("voip", "4"),
                Map.of("name", "5"), Map.of("domain", "6")), readAll());
        // When loginPhoneInfo is an object instead of a list, its values become the list: here one
        // entry.
        store("{'loginPhoneInfo': {'main': {'phone': '8'}}}");
        assertEquals(List.of(Map.of("phone", "8")), UserCenter.getUserPhoneInfoList());
    }

    private static List<Object> readAll() {
        return List.of(UserCenter.getUserPhoneInfoList(), UserCenter.getSipInfo(), UserCenter.getVoipInfo(),
                UserCenter.getCallerInfo(), UserCenter.getApplicationDomain());
    }

    /** Flutter's shared_preferences keeps the user center as JSON text behind the "flutter." prefix. */
    private void store(String json) {
        // commit writes synchronously, so UserCenter reads the new JSON on the very next line.
        host.app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                .putString("flutter.com.voipro.usercenterkey.info", json.replace('\'', '"')).commit();
    }

    @Test
    public void voiceManagerKeepsCallsByCallIdListsWaitingOnesNewestFirstAndSwitchingHoldsTheOldOne() throws Exception {
        VoiceManager calls = VoiceManager.shared(); // one per JVM: no other test here touches it
        addCall("201", true);
        String id = addCall("202", false);
        addCall("203", false);
        // 201 was answered, so it is current; 202 and 203 wait, listed newest first.
        assertEquals("201 | 203 202", callState());
        // Switching to 202 puts the previous current call 201 on hold, and it waits behind the
        // newer 203.
        calls.setCurrentCall(id, true);
        assertEquals("202 | 203 201(held)", callState());
        assertEquals("202", calls.getLinphoneCallForCallId(id).callNumber);
        // Pushes the call summary to Flutter as nativeSendSipOther: count 2 for the waiting calls,
        // the current call's Call-ID, and the waiting numbers newest first.
        calls.toFlutterIncomingCallsData();
        host.settle();
        Map<?, ?> sent = (Map<?, ?>) host.sent("nativeSendSipOther").get(0);
        assertEquals(List.of(2, id, List.of("203", "201")), List.of(sent.get("count"), ((Map<?, ?>) sent.get("current")).get("callId"),
                ((List<?>) sent.get("waitting")).stream().map(m -> ((Map<?, ?>) m).get("callNumber")).collect(Collectors.toList())));
    }

    /** The SIP network brings a call from this number, which the app adds; gives its Call-ID. */
    private static String addCall(String number, boolean answered) throws InterruptedException {
        Thread.sleep(5); // each call its own timestamp
        // A new core per call receives it from a SIP address built from the number, which yields a
        // Call whose log holds a Call-ID.
        Call call = Factory.instance().createCore(null, null, null).receiveIncomingCall("sip:" + number + "@sip.example.test", null);
        VoiceManager.shared().addLinphoneCall(call, "uuid-" + number, number, answered, false);
        return call.getCallLog().getCallId();
    }

    /** The current call's number | the waiting ones'. */
    private static String callState() {
        // For example "202 | 203 201(held)": the current number, a bar, then each waiting number,
        // marked when on hold.
        return VoiceManager.shared().getCurrentCalling().callNumber + " |" + VoiceManager.shared().getCurrentAllCallObjects().stream()
                .map(call -> " " + call.callNumber + (call.isHold ? "(held)" : "")).collect(Collectors.joining());
    }

    /** Robolectric's sound pool, remembering each one the app loads a sound into. */
    @Implements(SoundPool.class)
    public static class RecordingSoundPool extends ShadowSoundPool {
        /**
         * Static, so it collects every shadow across the test; the test clears it after init.
         */
        static final List<ShadowSoundPool> made = new ArrayList<>();

        @Implementation
        @Override
        protected int load(Context context, int resId, int priority) {
            // Added once per load, so two loads into one pool would record it twice and a size of
            // 1 means a single load.
            made.add(this);
            return super.load(context, resId, priority);
        }
    }
}
