/*
 * Checks what flutterSendInit starts: the DWLinphone and KeepAliveService services, the activity's
 * linphoneEnabled flag and Bugly, plus how flutterSendBuglyLog files log lines and that
 * flutterAmap is answered. Bugly's effects are polled with until(), which settles the host in 50
 * ms steps and fails after 15 s.
 */
package com.valvovan.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.bugly.crashreport.CrashReport;
import com.valvovan.phone.Classes.DWLinphone.DWLinphone;
import com.valvovan.phone.Classes.Public.KeepAliveService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Bugly, once started, stays so for the JVM. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {
    private final FlutterHost host = new FlutterHost().start();

    @After
    public void tearDown() {
        host.finish();
    }

    @Test
    public void initStartsBothServicesSetsLinphoneEnabledAndStartsBugly() {
        // Stopping it first shows that init itself starts it again.
        host.app.stopService(new Intent(host.app, KeepAliveService.class)); // started by onCreate
        host.settle();
        assertNull(host.service(KeepAliveService.class));
        assertFalse(MainActivity.instance.linphoneEnabled);
        assertEquals(FlutterHost.OK, host.call("flutterSendInit", null));
        // The started DWLinphone must be the same object as its singleton and report ready.
        assertTrue(host.service(DWLinphone.class) == DWLinphone.getInstance() && DWLinphone.isReady());
        assertTrue(host.service(KeepAliveService.class) != null && MainActivity.instance.linphoneEnabled);
        // Bugly runs with the manifest's app id and has taken over uncaught exceptions.
        until(() -> String.valueOf(Thread.getDefaultUncaughtExceptionHandler()).startsWith("com.tencent.bugly."));
        assertEquals("YOUR_BUGLY_APPID", CrashReport.getAppID());
    }

    @Test
    public void buglyLogGoesUnderTheSmsOrLiveChatTagAndOnlyAStringIsLogged() {
        host.call("flutterSendInit", null);
        // A log that is not a string is still answered OK but must leave nothing in the log.
        assertEquals(FlutterHost.OK, host.call("flutterSendBuglyLog", Map.of("log", List.of("not-a-string-9f2"), "type", "sms")));
        host.call("flutterSendBuglyLog", Map.of("log", "sms-line-9f2", "type", "sms"));
        host.call("flutterSendBuglyLog", Map.of("log", "chat-line-9f2", "type", "livechat"));
        until(() -> buglyLog().contains("chat-line-9f2")); // Bugly logs on a thread of its own, in order
        String log = buglyLog();
        assertTrue(log, log.contains(" E test_sms_websocket_data: sms-line-9f2") && log.contains(" E test_livechat_websocket_data: chat-line-9f2"));
        assertFalse(log, log.contains("not-a-string-9f2"));
    }

    @Test
    public void amapFindsMapsInitializerAndIsAnsweredThoughThisVersionLacksThePrivacyMethods() {
        assertEquals(FlutterHost.OK, host.call("flutterAmap", null));
    }

    /** Bugly's user log, which it attaches to crash reports (zipped as BuglyLog.txt). */
    private static String buglyLog() {
        // Only the first zip entry is read and decoded as UTF-8; a read failure is rethrown
        // unchecked.
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(com.tencent.bugly.proguard.ao.a()))) {
            in.getNextEntry();
            return new String(in.readAllBytes(), "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void until(BooleanSupplier done) {
        // The condition is checked before each settle, so one already true costs no time, and the
        // deadline is checked only while it is false.
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); host.settle(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }
}
