/*
 * Checks SIP registration driven by Flutter calls: init, register with an encrypted password and a
 * DES key, the flutterSendSipFresh restart, sign-out, and the log-out and re-register request tied
 * to the activity going to background and foreground. Registration states arrive as
 * nativeSendSipRegister messages. Tests collect their state values in order and wait on their
 * count before comparing.
 */
package com.valvovan.phone;

import static org.junit.Assert.*;

import com.valvovan.phone.Classes.DWLinphone.DWLinphone;

import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.ProxyConfig;
import org.linphone.core.RegistrationState;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SipRegistrationTest extends SipSession {
    @Test
    public void registerDecryptsThePasswordAndReportsProgressThenOk() {
        host.call("flutterSendInit", Map.of());
        // flutterSendInit must have started the DWLinphone service before register is called.
        assertNotNull(host.service(DWLinphone.class));
        // A concurrent set, since the listener records every thread that delivers a registration
        // state change.
        Set<Thread> threads = ConcurrentHashMap.newKeySet();
        core().addListener(new CoreListenerStub() {
            @Override
            public void onRegistrationStateChanged(Core core, ProxyConfig cfg, RegistrationState state, String message) {
                threads.add(Thread.currentThread());
            }
        });
        // With the right key, register reports state 1 and then state 2; the wait counts the two
        // messages.
        register(DES_KEY, "5060");
        until(() -> states("nativeSendSipRegister").size() == 2);
        assertEquals(List.of(1, 2), states("nativeSendSipRegister"));
        assertEquals("the core runs on the main thread, as the Flutter calls do", Set.of(Looper.getMainLooper().getThread()), threads);
        // Turning reachability off on the core shows through DWLinphone's own isNetworkReachable.
        core().setNetworkReachable(false);
        assertFalse(DWLinphone.getInstance().isNetworkReachable());
    }

    @Test
    public void missingPortRegistersNothingAndWrongKeyFailsWith401() {
        host.call("flutterSendInit", Map.of());
        // Without sipPort nothing is registered: after 500 ms there is no message and no proxy
        // config.
        register(DES_KEY, null);
        host.settle(500);
        assertEquals(List.of(), host.sent("nativeSendSipRegister"));
        assertEquals(0, core().getProxyConfigList().length);

        // A key other than DES_KEY gives states 1 and then 4, and the second message carries SIP
        // code 401.
        register("fedcba9876543210", "5060");
        until(() -> states("nativeSendSipRegister").size() == 2);
        assertEquals(List.of(1, 4), states("nativeSendSipRegister"));
        assertEquals(401, ((Map<?, ?>) host.sent("nativeSendSipRegister").get(1)).get("sipCode"));
    }

    @Test
    public void freshRestartsTheSipServiceOnlyOnceItIsReady() {
        // With no instance in this process, fresh still returns OK and starts no service.
        ReflectionHelpers.setStaticField(DWLinphone.class, "instance", null); // no SIP service in this process yet
        assertEquals(FlutterHost.OK, host.call("flutterSendSipFresh", Map.of()));
        assertNull(host.service(DWLinphone.class));

        signIn();
        // Once signed in, fresh drops the old instance's core and replaces the instance with a new
        // one, which is also the running service.
        DWLinphone before = DWLinphone.getInstance();
        host.call("flutterSendSipFresh", Map.of());
        assertNull(before.getCore());
        assertNotSame(before, DWLinphone.getInstance());
        assertSame(DWLinphone.getInstance(), host.service(DWLinphone.class));
    }

    /** With no MainActivity, as when Android runs the service alone, state changes still reach Flutter. */
    @Test
    public void registrationStatesNeedNoMainActivity() {
        signIn();
        // Restored in finally so that later steps and tearDown see the activity again, even when
        // the wait times out.
        ReflectionHelpers.setStaticField(MainActivity.class, "instance", null);
        try {
            host.call("flutterSendSipSignout", Map.of());
            until(() -> states("nativeSendSipRegister").size() == 3);
        } finally {
            ReflectionHelpers.setStaticField(MainActivity.class, "instance", host.activity.get());
        }
        assertEquals(List.of(1, 2, 3), states("nativeSendSipRegister"));
    }

    @Test
    public void signoutClearsTheRegistration() {
        signIn();
        // Sign-out appends state 3 after states 1 and 2.
        host.call("flutterSendSipSignout", Map.of());
        until(() -> states("nativeSendSipRegister").size() == 3);
        assertEquals(List.of(1, 2, 3), states("nativeSendSipRegister"));
    }

    @Test
    public void backgroundLogsOutAndForegroundAsksFlutterToRegisterAgain() {
        // Background and foreground before flutterSendInit request no restart.
        host.activity.pause().stop();
        host.activity.restart().resume();
        host.settle();
        assertEquals(List.of(), host.sent("nativeSendSipRegisterRestart")); // not before flutterSendInit

        signIn();
        // After sign-in, going to background logs out, giving state 3, and sends restart state
        // "0"; coming back to the foreground sends "1".
        host.activity.pause().stop();
        until(() -> states("nativeSendSipRegister").contains(3));
        assertEquals(List.of("0"), states("nativeSendSipRegisterRestart"));
        host.activity.restart().resume();
        host.settle();
        assertEquals(List.of("0", "1"), states("nativeSendSipRegisterRestart"));
    }
}
