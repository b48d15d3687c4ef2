// Stand-in for the Linphone SDK's AuthInfo: credentials the stand-in server checks; see README.
package org.linphone.core;

public class AuthInfo {
    String username;
    String userid;
    String password;
    /**
     * These are fixed once built, unlike in the SDK, which has setHa1, setRealm and setDomain.
     */
    final String ha1;
    final String realm;
    final String domain;

    AuthInfo(String username, String userid, String password, String ha1, String realm, String domain) {
        this.username = username;
        this.userid = userid;
        this.password = password;
        this.ha1 = ha1;
        this.realm = realm;
        this.domain = domain;
    }

    @Override
    public AuthInfo clone() {
        return new AuthInfo(username, userid, password, ha1, realm, domain);
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
