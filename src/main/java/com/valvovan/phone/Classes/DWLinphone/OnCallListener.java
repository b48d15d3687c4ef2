/*
 * Callback set for incoming and outgoing call events, received digits and in-call info loading;
 * outgoing calls arrive as Plivo endpoint objects.
 */
package com.valvovan.phone.Classes.DWLinphone;

import com.plivo.endpoint.Outgoing;

public interface OnCallListener {

    void onIncomingCall();

    void onIncomingCallHangup();

    void onIncomingCallRejected();

    void onOutgoingCall(Outgoing outgoing);

    void onOutgoingCallAnswered();

    void onOutgoingCallHangup();

    void onOutgoingCallInvalid();

    void onOutgoingCallRejected();

    void onIncomingDigitNotification(String str);

    void onLoadInCallInfo();
}
