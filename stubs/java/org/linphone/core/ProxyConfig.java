// Stand-in for the Linphone SDK's ProxyConfig: a SIP account that the Core registers with the stand-in server; see README.
package org.linphone.core;

/**
 * Holds a SIP account's settings and registration state; done() calls the Core's
 * registrationSwitched only when registerEnabled differs from its value at edit(), and changeState
 * records the new state and error info before the Core's listeners hear of it.
 */
public class ProxyConfig {
    final Core core;
    final Account account = new Account(this);
    private volatile Address identityAddress;
    private String serverAddr;
    private String route;
    private String contactUriParameters;
    private int expires;
    private AVPFMode avpfMode;
    private int avpfRrInterval;
    private boolean qualityReportingEnabled;
    private String qualityReportingCollector;
    private int qualityReportingInterval;
    private String dialPrefix;
    private String realm;
    volatile boolean registerEnabled;
    private boolean registerEnabledAtEdit;
    volatile RegistrationState state = RegistrationState.None;
    private volatile ErrorInfo errorInfo;

    ProxyConfig(Core core) {
        this.core = core;
    }

    /** Run from iterate(): the config enters newState and the listeners hear of it. */
    void changeState(RegistrationState newState, String message, ErrorInfo info) {
        state = newState;
        errorInfo = info;
        core.fire(l -> l.onRegistrationStateChanged(core, this, newState, message));
    }

    String identityUsername() {
        Address identity = identityAddress;
        return identity == null ? null : identity.getUsername();
    }

    public void edit() {
        registerEnabledAtEdit = registerEnabled;
    }

    /** Registers or unregisters when edit() and done() changed whether registration is enabled. */
    public void done() {
        // Unlike the SDK, whose done() applies every edited setting, this stub acts only on a
        // change to registration being enabled.
        if (registerEnabled != registerEnabledAtEdit) {
            registerEnabledAtEdit = registerEnabled;
            core.registrationSwitched(this);
        }
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public void setIdentityAddress(Address identityAddress) {
        this.identityAddress = identityAddress;
    }

    public void setServerAddr(String serverAddr) {
        this.serverAddr = serverAddr;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void setRegisterEnabled(boolean enabled) {
        registerEnabled = enabled;
    }

    public void setExpires(int expires) {
        this.expires = expires;
    }

    public void setContactUriParameters(String parameters) {
        contactUriParameters = parameters;
    }

    public void setAvpfMode(AVPFMode mode) {
        avpfMode = mode;
    }

    public void setAvpfRrInterval(int interval) {
        avpfRrInterval = interval;
    }

    public void setQualityReportingEnabled(boolean enabled) {
        qualityReportingEnabled = enabled;
    }

    public void setQualityReportingCollector(String collector) {
        qualityReportingCollector = collector;
    }

    public void setQualityReportingInterval(int interval) {
        qualityReportingInterval = interval;
    }

    public void setDialPrefix(String prefix) {
        dialPrefix = prefix;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }
}
