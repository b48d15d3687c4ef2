package com.valvovan.phone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The capture library reads its two files once per JVM, at the first listen: one test. */
@RunWith(RobolectricTestRunner.class)
public class PcmTest {
    private final FlutterHost host = new FlutterHost().start();

    @After
    public void tearDown() {
        host.finish();
    }

    @Test
    public void listeningGivesTheUplinkAndDownlinkFramesInOrderAndAfterCancelNoneReachesFlutter() throws Exception {
        host.listen();
        // Each captured frame waits on the main looper: run it one task at a time, and cancel once all but
        // the last frame (the downlink's sixth, captured after the uplink's fifth) have reached Flutter.
        long end = System.currentTimeMillis() + 15000;
        while (host.events.size() < 10 && System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.yield();
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        host.messenger().cancel(FlutterHost.PCM_CHANNEL, null);
        host.settle(1000);
        assertFrames(1, "PCM_CAPTURE_UPLINK", 5);
        assertFrames(2, "PCM_CAPTURE_DOWNLINK", 5);
    }

    private void assertFrames(int type, String file, int count) throws Exception {
        byte[] raw = Files.readAllBytes(Paths.get(System.getenv(file)));
        int frame = 0;
        for (Object event : host.events) {
            if (((Map<?, ?>) event).get("type").equals(type)) {
                assertArrayEquals("frame " + frame, Arrays.copyOfRange(raw, frame * 320, ++frame * 320), (byte[]) ((Map<?, ?>) event).get("data"));
            }
        }
        assertEquals(count, frame);
    }
}
