package com.valvovan.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In a JVM of its own: Bugly takes the test crash there. */
@RunWith(RobolectricTestRunner.class)
public class BuglyCrashTest {
    private final FlutterHost host = new FlutterHost().start();
    /** What reached the system's handler: thread name, message, and whether Bugly's handler passed it on. */
    private final CopyOnWriteArrayList<String> systemHandler = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        host.finish();
    }

    @Test
    public void buglyCrashIsRaisedOnTheCrashThreadAndTakenByBugly() {
        // Android's own handler, which Bugly backs up and calls when done (on a phone it ends the app);
        // without one Bugly would end the JVM.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> systemHandler.add(thread.getName() + ": " + e.getMessage() + " via Bugly "
                + Arrays.stream(Thread.currentThread().getStackTrace()).anyMatch(s -> s.getClassName().startsWith("com.tencent.bugly."))));
        host.call("flutterSendInit", null);
        assertEquals(FlutterHost.OK, host.call("flutterSendBuglyCrash", Map.of("crash", "1")));
        long end = System.currentTimeMillis() + 30000;
        while (systemHandler.isEmpty() && System.currentTimeMillis() < end) {
            host.settle(100);
        }
        host.settle(500);
        assertEquals("[crash: This Crash create for Test! You can go to Bugly see more detail! via Bugly true]", systemHandler.toString());
    }
}
