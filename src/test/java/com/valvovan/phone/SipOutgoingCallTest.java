/*
 * Checks outgoing SIP calls placed through Flutter method calls: placing, hanging up, hold, mute,
 * recording and call statistics. Each test signs in first. SipSession.dial places a call with
 * custom headers and waits until the call reports a quality, so the call is running when the test
 * continues.
 */
package com.valvovan.phone;

import static org.junit.Assert.*;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.linphone.core.CallParams;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SipOutgoingCallTest extends SipSession {

    @Test
    public void callingPlacesTheCallWithItsHeadersOnlyWhenHeadersAreGiven() {
        signIn();
        // With no header map in the arguments nothing is placed: there is no current call and no
        // nativeSendSipCalling message.
        host.call("flutterSendSipCalling", Map.of("number", "15550002", "domain", "sip.example.test", "userId", "42"));
        host.settle();
        assertNull(core().getCurrentCall());
        assertEquals(List.of(), host.sent("nativeSendSipCalling"));

        Call call = dial();
        // A placed call reports states 3, 4, 5, 7 and 8, in that order.
        assertEquals(List.of(3, 4, 5, 7, 8), states("nativeSendSipCalling"));
        assertEquals("15550002", call.getRemoteAddress().getUsername());
        // getParams is called by reflection; the caller-number header given in dial() must be on
        // the call's parameters.
        CallParams params = ReflectionHelpers.callInstanceMethod(call, "getParams");
        assertEquals("15550001", params.getCustomHeader("X-Onvilio-Caller_ID_Number"));

        // flutterSendCallId answers with exactly one message, whose callId is the call log's id.
        host.call("flutterSendCallId", null);
        assertEquals(List.of(Map.of("callId", call.getCallLog().getCallId())), host.sent("nativeSendCallId"));
    }

    @Test
    public void hangupEndsTheCallAndSendsItsEndReasonOnce() {
        signIn();
        Call call = dial();
        host.call("flutterSendSipHangup", Map.of("callType", "1"));
        until(() -> call.getState() == Call.State.Released);
        host.settle();
        assertEquals(List.of(Map.of("msg", "0")), host.sent("nativeSendCallEndReason"));
        // Hanging up appends state 14 once to the placing states.
        assertEquals(List.of(3, 4, 5, 7, 8, 14), states("nativeSendSipCalling"));
    }

    @Test
    public void holdingPausesAndResumesTheCall() {
        signIn();
        dial();
        host.call("flutterSendSipHolding", Map.of("callType", "1", "holding", "1"));
        // Holding appends two states, 9 and 10, and resuming two more, 11 and 8, so the waits
        // count up to 7 and then 9 messages.
        until(() -> states("nativeSendSipCalling").size() == 7);
        host.call("flutterSendSipHolding", Map.of("callType", "1", "holding", "0"));
        until(() -> states("nativeSendSipCalling").size() == 9);
        assertEquals(List.of(3, 4, 5, 7, 8, 9, 10, 11, 8), states("nativeSendSipCalling"));
    }

    @Test
    public void muteSwitchesTheMicrophone() {
        signIn();
        dial();
        host.call("flutterSendSipMute", Map.of("mute", "1"));
        // Checked right after each call without settling, so the microphone change takes effect
        // within the call itself.
        assertFalse(core().isMicEnabled());
        host.call("flutterSendSipMute", Map.of("mute", "0"));
        assertTrue(core().isMicEnabled());
    }

    @Test
    public void recordWritesAFileNamedAfterUserIdAndBothNumbers() {
        signIn();
        dial();
        // Nothing exists under files/record until recording starts.
        File dir = new File(host.app.getFilesDir(), "record");
        assertEquals(0, dir.list().length); // only the file name is chosen when the call is placed
        host.call("flutterSendSipRecord", Map.of("record", "0"));
        String[] files = dir.list();
        assertEquals(1, files.length);
        // The name holds userId 42, outCall, caller 15550001, callee 15550002 and a timestamp:
        // four digits followed by five dash-separated pairs of digits, ending in .mkv.
        assertTrue(files[0], files[0].matches("record_42_outCall_15550001_15550002_\\d{4}(-\\d\\d){5}\\.mkv"));
    }

    @Test
    public void callStatsAreSentAndPoorQualityIsFlaggedOnEachChange() {
        signIn();
        Call call = dial();
        host.call("flutterSendCallStats", null);
        Map<?, ?> stats = (Map<?, ?>) host.sent("nativeSendCallStats").get(0);
        assertEquals(List.of(5f, 64f), List.of(stats.get("currentQuality"), stats.get("up"))); // G.711 only: 64 kbit/s

        // Qualities 4, 3 and 4.8 must produce exactly one isPoor "1" followed by one isPoor "0".
        // The flag is sent when its value changes, not on every report.
        core().reportCallQuality(call, 4f, 2.5f);
        core().reportCallQuality(call, 3f, 0);
        core().reportCallQuality(call, 4.8f, 0);
        until(() -> host.sent("nativeSendCallStatsIsPoor").contains(Map.of("isPoor", "0")));
        assertEquals(List.of(Map.of("isPoor", "1"), Map.of("isPoor", "0")), host.sent("nativeSendCallStatsIsPoor"));
    }
}
