// Stand-in for the Linphone SDK's NatPolicy: STUN/TURN settings, kept; see README.
package org.linphone.core;

/**
 * Only keeps its settings; of these, just the STUN username can be read back.
 */
public class NatPolicy {
    private String stunServer;
    private String stunServerUsername;
    private boolean iceEnabled;
    private boolean turnEnabled;

    public void setStunServer(String stunServer) {
        this.stunServer = stunServer;
    }

    public String getStunServerUsername() {
        return stunServerUsername;
    }

    public void setStunServerUsername(String username) {
        this.stunServerUsername = username;
    }

    public void setIceEnabled(boolean enabled) {
        this.iceEnabled = enabled;
    }

    public void setTurnEnabled(boolean enabled) {
        this.turnEnabled = enabled;
    }
}
