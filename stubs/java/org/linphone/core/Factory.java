// Stand-in for the Linphone SDK's Factory: makes the Core, addresses and credentials; see README.
package org.linphone.core;

import android.content.Context;

public class Factory {
    private static final Factory INSTANCE = new Factory();

    private boolean debugMode;
    private String debugTag;
    private String logCollectionPath;

    private Factory() {
    }

    public static Factory instance() {
        return INSTANCE;
    }

    public void setDebugMode(boolean enable, String tag) {
        debugMode = enable;
        debugTag = tag;
    }

    public void setLogCollectionPath(String path) {
        logCollectionPath = path;
    }

    public Core createCore(String configPath, String factoryConfigPath, Context context) {
        return new Core();
    }

    /** Null when the text is not sip:[user@]host[:port] (or sips:). */
    public Address createAddress(String address) {
        return Address.parse(address);
    }

    public AuthInfo createAuthInfo(String username, String userid, String passwd, String ha1, String realm, String domain) {
        return new AuthInfo(username, userid, passwd, ha1, realm, domain);
    }
}
