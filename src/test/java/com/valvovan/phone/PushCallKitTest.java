/*
 * Drives the app's push-to-call path under Robolectric. Pass-through push messages are delivered
 * to the hosted app, and the tests check what reaches the call service the host exposes: its
 * adapter, call names, states, mutes, errors and events. Other tests call CallKitManager and
 * VoIPManager directly, including reports made without registration, and the CallKitCallBack path
 * back from the service. Each test gets its own started FlutterHost, and tearDown finishes it.
 * Several assertions read private fields by reflection, so renaming those fields breaks these
 * tests.
 */
package com.valvovan.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.dalromex.service.CallKitCallBack;
import com.dalromex.service.CallKitManager;
import com.dalromex.service.ServerCallBack;
import com.dalromex.service.VoipCall;
import com.valvovan.phone.Classes.voip.AnswerCallActivity;
import com.valvovan.phone.Classes.voip.DeclineCallActivity;
import com.valvovan.phone.Classes.voip.VoIPManager;
import com.valvovan.phone.Classes.voip.XiaomiPushMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PushCallKitTest {
    /**
     * JUnit creates a new test instance for each test method, so every test starts from a newly
     * started host.
     */
    private final FlutterHost host = new FlutterHost().start();

    @After
    public void tearDown() {
        // Runs even when the test fails, so one test's activity and services do not carry over
        // into the next.
        host.finish();
    }

    /**
     * Settles the host after delivery so that the receiver's handling has run before the caller
     * asserts.
     */
    private void push(String content) {
        MiPushClient.deliverPassThroughMessage(host.app, content);
        host.settle();
    }

    /**
     * The id and name are spliced into the JSON unescaped, so they must hold no quote or
     * backslash. For example, pushCall("push-1", "Alice") delivers
     * {"action":"INCOMING_CALL","callId":"push-1","callerName":"Alice"}.
     */
    private void pushCall(String id, String name) {
        push("{\"action\":\"INCOMING_CALL\",\"callId\":\"" + id + "\",\"callerName\":\"" + name + "\"}");
    }

    /** MainActivity.onCreate registers for push; the receiver keeps the service's register id. */
    @Test
    public void pushRegistrationReachesReceiver() {
        XiaomiPushMessageReceiver receiver = null;
        // Scans every receiver registered on the application context; if several match, the last
        // one found wins.
        for (var wrapper : shadowOf(host.app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof XiaomiPushMessageReceiver r) receiver = r;
        }
        assertNotNull(receiver);
        // APP_ID is read from the running activity by reflection, so the expectation follows
        // whatever id the activity holds.
        String appId = ReflectionHelpers.getField(host.activity.get(), "APP_ID");
        // The expected register id is the name-based (type 3, MD5) UUID of appId + "/" + package
        // name, encoded as UTF-8, and mRegId must match it exactly.
        String expected = UUID.nameUUIDFromBytes((appId + "/" + host.app.getPackageName())
                .getBytes(StandardCharsets.UTF_8)).toString();
        assertEquals(expected, ReflectionHelpers.getField(receiver, "mRegId"));
    }

    /** A pushed INCOMING_CALL binds the OS call service and is reported there; later ones go straight in. */
    @Test
    public void pushedIncomingCallReachesCallService() {
        pushCall("push-1", "Alice");
        // No adapter existed before this push, so a non-null adapter shows that the first report
        // bound the service.
        assertNotNull("adapter set on bind", host.callService.adapter);
        assertEquals("Alice", host.callService.callNames.get("push-1"));
        assertEquals("101 Bundle[{foreground=true}]", host.callService.events.get(0)); // MainActivity is shown
        // This second push is reported over the binding the first one made.
        pushCall("push-2", "Bob");
        // The assertion expects callNames to iterate in report order: push-1 first, then push-2.
        assertEquals(List.of("push-1", "push-2"), List.copyOf(host.callService.callNames.keySet()));
        assertEquals("Bob", host.callService.callNames.get("push-2"));
    }

    /** A second report while the service is still connecting waits for the connection, as the first does. */
    @Test
    public void reportWhileConnectingWaitsForTheConnection() {
        // Keeps the callback's signals in arrival order, so the test can count the connecting
        // signals that come before ready.
        List<String> server = new ArrayList<>();
        ServerCallBack callBack = new ServerCallBack() {
            public void onServerReady() { server.add("ready"); }
            public void onServerConnecting() { server.add("connecting"); }
            public void onServerFail() { server.add("fail"); }
        };
        VoipCall call = new VoipCall();
        call.setCallId("c-1");
        // The two reports run back to back with no settle between them, so both arrive while the
        // bind is still pending.
        CallKitManager.getInstance().reportIncomingCall(call, callBack);
        CallKitManager.getInstance().reportIncomingCall(call, callBack);
        assertEquals(List.of("connecting", "connecting"), server);
        // Settling lets the connection complete, after which the last signal recorded must be
        // ready.
        host.settle();
        assertEquals("ready", server.get(server.size() - 1));
        assertNotNull(host.callService.adapter);
    }

    /** Another action, broken JSON or empty content reports nothing. */
    @Test
    public void otherMessagesReportNothing() {
        // Three pushes that must all be ignored: a different action, truncated JSON and empty
        // content.
        push("{\"action\":\"CALL_ENDED\",\"callId\":\"x\",\"callerName\":\"Eve\"}");
        push("{\"action\":\"INCOMING_CALL\",");
        push("");
        assertTrue(host.callService.callNames.isEmpty());
        // A null adapter shows that the service was never bound, not just that nothing was
        // recorded.
        assertNull(host.callService.adapter);
    }

    /** VoIPManager's updates reach the service; state 7 drops the pending call. */
    @Test
    public void voipManagerUpdatesReachCallService() {
        // The call is pushed first so that CallKitManager holds it as its pending call before the
        // updates arrive.
        pushCall("push-1", "Alice");
        VoIPManager voip = VoIPManager.getInstance();
        voip.updateCallActive("push-1");
        assertEquals(Integer.valueOf(5), host.callService.callStates.get("push-1"));
        // After the call turns active, the pending call is still held; only the disconnect below
        // clears it.
        assertNotNull(ReflectionHelpers.getField(CallKitManager.sInstance, "mTempVoipCall"));
        voip.reportMute("push-1", true);
        assertEquals(Boolean.TRUE, host.callService.mutes.get("push-1"));
        voip.reportError("push-1", 3, "no audio");
        assertEquals(List.of("push-1 3 no audio"), host.callService.errors);
        voip.updateCallDisconnected("push-1");
        assertEquals(Integer.valueOf(7), host.callService.callStates.get("push-1"));
        assertNull(ReflectionHelpers.getField(CallKitManager.sInstance, "mTempVoipCall"));
    }

    /** Reports before register, or after off, answer 5 and bind nothing. */
    @Test
    public void reportsWithoutRegisterAnswer5() {
        // After unregister, the existing manager answers 5 instead of reporting.
        VoIPManager.getInstance().unregister();
        assertEquals(5, CallKitManager.getInstance().reportIncomingCall(new VoipCall()));
        // Clearing the singleton makes getInstance build a new manager, so the second half checks
        // a manager that has only been switched on with on(host.app).
        CallKitManager.sInstance = null;
        CallKitManager fresh = CallKitManager.getInstance();
        fresh.on(host.app);
        assertEquals(5, fresh.reportIncomingCall(new VoipCall()));
        assertEquals(5, fresh.reportOutgoingCall(new VoipCall()));
        // Settling before the check gives any bind time to finish, so a null adapter shows that
        // none was started.
        host.settle();
        assertNull(host.callService.adapter);
    }

    /** The user's answer and reject reach the registered callback on the call_sdk thread; a throwing callback does not stop it. */
    @Test
    public void serviceAnswerAndRejectReachCallBack() throws Exception {
        // Callbacks arrive on another thread. Each poll waits up to 10 seconds and returns null if
        // nothing comes, which then fails the equality check.
        BlockingQueue<String> got = new LinkedBlockingQueue<>();
        pushCall("push-1", "Alice");
        // Recorder gives empty bodies to the other callback methods, so only answer, reject and
        // type changes are recorded.
        CallKitManager.getInstance().updateCallKitCallBack(new Recorder() {
            @Override
            public void answerCall(String callId) {
                got.add("answer " + callId + " " + Thread.currentThread().getName());
                // Throws after recording; the reject that follows must still arrive on the same
                // thread.
                throw new IllegalStateException("app fault");
            }

            @Override
            public void rejectCall(String callId) {
                got.add("reject " + callId + " " + Thread.currentThread().getName());
            }

            @Override
            public void changeCallType(String callId, int callType) {
                got.add("type " + callId + " " + callType);
            }
        });
        assertTrue(host.callService.answer("push-1"));
        assertEquals("answer push-1 call_sdk", got.poll(10, TimeUnit.SECONDS));
        assertTrue(host.callService.reject("push-1"));
        assertEquals("reject push-1 call_sdk", got.poll(10, TimeUnit.SECONDS));
        // The type change goes through the adapter directly rather than through a helper on the
        // service.
        host.callService.adapter.changeCallType("push-1", 2);
        assertEquals("type push-1 2", got.poll(10, TimeUnit.SECONDS));
        // answer returns false for an id that was never reported.
        assertFalse("unknown call", host.callService.answer("nope"));
    }

    /** The notification's answer and decline screens show their toast and close. */
    @Test
    public void answerAndDeclineActivitiesToastAndFinish() {
        // setup() runs create, start and resume; within that, the activity must show its toast and
        // begin finishing.
        Activity answer = Robolectric.buildActivity(AnswerCallActivity.class).setup().get();
        assertEquals("已接听", ShadowToast.getTextOfLatestToast());
        assertTrue(answer.isFinishing());
        // ShadowToast reports only the latest toast, so decline's text replaces answer's in this
        // check.
        Activity decline = Robolectric.buildActivity(DeclineCallActivity.class).setup().get();
        assertEquals("已拒接", ShadowToast.getTextOfLatestToast());
        assertTrue(decline.isFinishing());
    }

    /**
     * Abstract so each test overrides only the callbacks it records; the rest do nothing.
     */
    private abstract static class Recorder implements CallKitCallBack {
        public void onCallKitEvent(int event, Bundle extra) {}
        public void answerCallWithType(String callId, int callType) {}
        public void disconnectCall(String callId) {}
        public void mute(String callId, boolean isMute) {}
        public void changeAudioRoute(String callId, int audioOutput) {}
    }
}
