// Stand-in for the Linphone SDK's Address: a SIP address, sip:[user@]host[:port]; see README.
package org.linphone.core;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Address {
    private static final Pattern SIP_URI = Pattern.compile("(sips?):(?:([^@:;\\s]+)@)?([^@:;\\s]+)(?::(\\d{1,5}))?");

    private final String scheme;
    private final String username;
    private final String host;
    private final String port;
    private String displayName;
    private TransportType transport;

    private Address(String scheme, String username, String host, String port) {
        this.scheme = scheme;
        this.username = username;
        this.host = host;
        this.port = port;
    }

    /** Null when the text is not a SIP address. */
    static Address parse(String text) {
        // Only a bare sip or sips URI matches, so a display name, angle brackets or URI parameters
        // give null, though Linphone's parser accepts them.
        Matcher m = text == null ? null : SIP_URI.matcher(text.trim());
        if (m == null || !m.matches()) {
            return null;
        }
        return new Address(m.group(1), m.group(2), m.group(3), m.group(4));
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUsername() {
        return username;
    }

    public void setTransport(TransportType transport) {
        this.transport = transport;
    }

    public String asStringUriOnly() {
        return scheme + ":" + (username == null ? "" : username + "@") + host + (port == null ? "" : ":" + port)
                + (transport == null || transport == TransportType.Udp ? "" : ";transport=" + transport.name().toLowerCase(Locale.ROOT));
    }

    @Override
    public String toString() {
        String uri = asStringUriOnly();
        return displayName == null || displayName.isEmpty() ? uri : "\"" + displayName + "\" <" + uri + ">";
    }
}
