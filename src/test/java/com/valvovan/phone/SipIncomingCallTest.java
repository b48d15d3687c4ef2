/*
 * Checks what the app does with SIP calls brought in through the SIP core: whether an incoming
 * call is shown to Flutter, and what answering, declining and a later outgoing call do. SipSession
 * supplies the sign-in, ring, dial, waiting and output-capture helpers. Each test signs in to SIP,
 * and also to the app wherever a call must be shown.
 */
package com.valvovan.phone;

import static org.junit.Assert.assertEquals;

import com.valvovan.phone.Classes.DWLinphone.DWLinphone;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.AudioDevice;
import org.linphone.core.Call;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SipIncomingCallTest extends SipSession {

    @Test
    public void incomingCallIsShownOnlyWhileSignedInToTheAppAndASecondOneIsTerminated() {
        // Signed in to SIP only, with no app login in the preferences, the call is ended and
        // nothing is sent to Flutter. Waiting for Released makes the empty list final rather than
        // early.
        signIn();
        Call stranger = ring("15550009");
        until(() -> stranger.getState() == Call.State.Released);
        assertEquals(List.of(), host.sent("nativeSendSipShowIncomingCall"));

        signInToApp();
        // A second call that arrives while the first still rings is the one released; the first
        // stays IncomingReceived, and only it is shown.
        Call first = ring("15550003");
        Call second = ring("15550004");
        until(() -> second.getState() == Call.State.Released);
        assertEquals(Call.State.IncomingReceived, first.getState());
        List<Object> shown = host.sent("nativeSendSipShowIncomingCall");
        assertEquals(1, shown.size());
        Map<?, ?> incoming = (Map<?, ?>) shown.get(0);
        // phone, fromPhone and remoteUuid carry the values of the ring's Tonumber, Fromnumber and
        // Caller_Uuid headers.
        assertEquals(List.of("15550003", "15550001", "uuid-7"),
                List.of(incoming.get("phone"), incoming.get("fromPhone"), incoming.get("remoteUuid")));
    }

    @Test
    public void answerReportsStatesAndTheAnsweredCallGetsDtmfAndHangup() {
        signIn();
        signInToApp();
        Call call = ring("15550003");
        DWLinphone.getInstance().hangUp(); // ends the outgoing call: there is none
        assertEquals(Call.State.IncomingReceived, call.getState());
        // The wait is for state 8, the last of the three answer states expected.
        host.call("flutterSendSipAnswer", Map.of("myNumber", "15550001", "otherNumber", "15550003", "userId", "42"));
        until(() -> states("nativeSendSipAnswer").contains(8));
        assertEquals(List.of(1, 7, 8), states("nativeSendSipAnswer"));

        // With callType 0 and an empty callId, the DTMF goes to the answered call, whose id
        // appears in the far phone's line.
        assertEquals(List.of("[far phone] call " + call.getCallLog().getCallId() + " got DTMF #"),
                farPhones("flutterSendSipDtmf", Map.of("callType", "0", "dtmf", "#", "callId", "")));

        host.call("flutterSendSipHangup", Map.of("callType", "0"));
        until(() -> call.getState() == Call.State.Released);
        host.settle();
        // Hanging up appends state 14 once, and end reason 0 is sent exactly once.
        assertEquals(List.of(1, 7, 8, 14), states("nativeSendSipAnswer"));
        assertEquals(List.of(Map.of("msg", "0")), host.sent("nativeSendCallEndReason"));
    }

    @Test
    public void declineIsBusyAndALaterOutgoingCallGetsDtmfAndSpeaker() {
        signIn();
        signInToApp();
        Call declined = ring("15550004");
        host.call("flutterSendSipDecline", Map.of("callType", "0"));
        until(() -> declined.getState() == Call.State.Released);
        host.settle();
        assertEquals(List.of(Map.of("msg", "6")), host.sent("nativeSendCallEndReason"));

        // dial() waits until the call reports a quality, so the outgoing call is running before
        // the DTMF and speaker checks.
        Call out = dial(); // the declined call stays the app's incoming call
        assertEquals(List.of("[far phone] call " + out.getCallLog().getCallId() + " got DTMF 5"),
                farPhones("flutterSendSipDtmf", Map.of("callType", "1", "dtmf", "5", "callId", "")));
        // With callType 1 the speaker switch acts on the outgoing call: 1 routes output to the
        // speaker, 0 back to the earpiece.
        host.call("flutterSendSipSpeaker", Map.of("speaker", "1", "device", "", "callType", "1", "callId", ""));
        assertEquals(AudioDevice.Type.Speaker, outputOf(out));
        host.call("flutterSendSipSpeaker", Map.of("speaker", "0", "device", "", "callType", "1", "callId", ""));
        assertEquals(AudioDevice.Type.Earpiece, outputOf(out));
    }

    private static AudioDevice.Type outputOf(Call call) {
        // Returns null when the call has no output device, so the assertion fails on a null value
        // instead of throwing.
        return call.getOutputAudioDevice() == null ? null : call.getOutputAudioDevice().getType();
    }
}
