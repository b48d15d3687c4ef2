// Stand-in for the Linphone SDK's ErrorInfo: why a registration failed; see README.
package org.linphone.core;

public class ErrorInfo {
    private final String protocol;
    private final int protocolCode;
    private final String phrase;

    ErrorInfo(String protocol, int protocolCode, String phrase) {
        this.protocol = protocol;
        this.protocolCode = protocolCode;
        this.phrase = phrase;
    }

    public String getProtocol() {
        return protocol;
    }

    public int getProtocolCode() {
        return protocolCode;
    }

    public String getPhrase() {
        return phrase;
    }
}
