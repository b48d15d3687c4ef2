// Stand-in for the Linphone SDK's CallLog: a call's Call-ID and outcome; see README.
package org.linphone.core;

public class CallLog {
    private final Call call;
    private final String callId;

    CallLog(Call call, String callId) {
        this.call = call;
        this.callId = callId;
    }

    public String getCallId() {
        return callId;
    }

    public Call.Status getStatus() {
        return call.status();
    }
}
