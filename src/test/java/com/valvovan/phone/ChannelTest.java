/*
 * Checks how the app's method channel answers Flutter: a handled method gets the common OK reply,
 * and an unknown method name gets notImplemented rather than an error or no reply.
 */
package com.valvovan.phone;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    private final FlutterHost host = new FlutterHost().start();

    @After
    public void tearDown() {
        host.finish();
    }

    @Test
    public void knownMethodIsAnsweredAndUnknownIsNotImplemented() {
        assertEquals(FlutterHost.OK, host.call("flutterSendCallkitStatus", null));
        assertEquals("notImplemented", host.call("flutterSendNoSuchThing", null));
    }
}
