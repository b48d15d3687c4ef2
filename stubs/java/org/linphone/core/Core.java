// Stand-in for the Linphone SDK's Core: an in-process SIP engine with no network, which plays the SIP server and the
// far phone itself; see README.
package org.linphone.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Simulates a SIP core with no network. Actions such as registering, inviting or an arriving call
 * queue steps in pending, and each iterate() runs one of them, so the caller's loop decides when
 * registrations and calls move on. Accounts, credentials and call logs sit in copy-on-write lists
 * that the steps read only when they run. An arriving call becomes current only when no call is.
 * Unlike Linphone, there are no sockets, sound or real codecs, so many setters merely store their
 * value.
 */
public class Core {
    public enum LogCollectionUploadState {}

    // What happens on the network: each iterate() runs the next step, in the order the actions queued them.
    private final Queue<Runnable> pending = new ConcurrentLinkedQueue<>();
    private final List<CoreListener> listeners = new CopyOnWriteArrayList<>();
    private final List<ProxyConfig> proxyConfigs = new CopyOnWriteArrayList<>();
    private final List<AuthInfo> authInfos = new CopyOnWriteArrayList<>();
    private final List<CallLog> callLogs = new CopyOnWriteArrayList<>();
    private final PayloadType[] audioPayloadTypes = {
            new PayloadType("opus", 48000), new PayloadType("speex", 16000), new PayloadType("PCMU", 8000),
            new PayloadType("PCMA", 8000), new PayloadType("G722", 8000)};
    private final AudioDevice[] audioDevices = {
            new AudioDevice("Earpiece", AudioDevice.Type.Earpiece, AudioDevice.Capabilities.CapabilityPlay),
            new AudioDevice("Speaker", AudioDevice.Type.Speaker, AudioDevice.Capabilities.CapabilityPlay),
            new AudioDevice("Microphone", AudioDevice.Type.Microphone, AudioDevice.Capabilities.CapabilityRecord)};
    private volatile ProxyConfig defaultProxyConfig;
    private volatile Call currentCall;
    private volatile AudioDevice inputAudioDevice;
    private volatile boolean micEnabled = true;
    private volatile boolean networkReachable = true;
    private volatile boolean sipNetworkReachable = true;
    /**
     * Always true in this stub, unlike Linphone, where keep-alive follows the core's setting.
     */
    private final boolean keepAliveEnabled = true;
    private volatile Transports transports = new Transports();
    private volatile NatPolicy natPolicy;
    private String userAgentName;
    private String userAgentVersion;
    private String ring;
    private String ringback;
    private String remoteRingbackTone;

    Core() {
    }

    synchronized void post(Runnable... steps) {
        Collections.addAll(pending, steps);
    }

    void fire(Consumer<CoreListener> event) {
        for (CoreListener listener : listeners) {
            try {
                event.accept(listener);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /** Runs the next pending step, if any: one event for the listeners per call. */
    public void iterate() {
        Runnable step = pending.poll();
        if (step != null) {
            step.run();
        }
    }

    /** Nothing to start: iterate() runs the network's steps. */
    public void start() {
    }

    /** Nothing more happens on the network: steps not yet run are dropped. */
    public void stop() {
        pending.clear();
    }

    public void addListener(CoreListener listener) {
        listeners.add(listener);
    }

    public void removeListener(CoreListener listener) {
        listeners.remove(listener);
    }

    public void setUserAgent(String name, String version) {
        // Kept but never used, since this stub sends no SIP message that could carry a User-Agent
        // header.
        userAgentName = name;
        userAgentVersion = version;
    }

    public void setNetworkReachable(boolean reachable) {
        // Only stored: unlike Linphone, no onNetworkReachable event fires and registrations are
        // not refreshed.
        networkReachable = reachable;
    }

    public boolean isNetworkReachable() {
        return networkReachable;
    }

    public void setSipNetworkReachable(boolean reachable) {
        // Stored and never read in this stub, so SIP reachability changes nothing here.
        sipNetworkReachable = reachable;
    }

    public boolean isKeepAliveEnabled() {
        return keepAliveEnabled;
    }

    /**
     * The ring tone paths are only stored, because this stub plays no sound.
     */
    public void setRing(String path) {
        ring = path;
    }

    public void setRingback(String path) {
        ringback = path;
    }

    public void setRemoteRingbackTone(String path) {
        remoteRingbackTone = path;
    }

    public Transports getTransports() {
        return transports;
    }

    public void setTransports(Transports transports) {
        this.transports = transports;
    }

    public NatPolicy getNatPolicy() {
        return natPolicy;
    }

    public NatPolicy createNatPolicy() {
        return new NatPolicy();
    }

    public void setNatPolicy(NatPolicy natPolicy) {
        this.natPolicy = natPolicy;
    }

    public PayloadType[] getAudioPayloadTypes() {
        // Gives a shallow copy of a fixed list of five codecs, unlike Linphone, which takes its
        // list from the media engine. Calling enable() on a returned item still changes what
        // firstEnabledCodecKbits finds.
        return audioPayloadTypes.clone();
    }

    float firstEnabledCodecKbits() {
        for (PayloadType payloadType : audioPayloadTypes) {
            if (payloadType.enabled()) {
                return payloadType.getClockRate() * 8 / 1000f;
            }
        }
        return 0;
    }

    public AudioDevice[] getAudioDevices() {
        return audioDevices.clone();
    }

    public void setInputAudioDevice(AudioDevice device) {
        inputAudioDevice = device;
    }

    public AudioDevice getInputAudioDevice() {
        return inputAudioDevice;
    }

    public void setMicEnabled(boolean enabled) {
        micEnabled = enabled;
    }

    public boolean isMicEnabled() {
        return micEnabled;
    }

    // Accounts and registration. The stand-in server answers a REGISTER when its step runs: Ok when an AuthInfo for
    // the identity's username holds a non-empty password, else 401.

    public ProxyConfig createProxyConfig() {
        return new ProxyConfig(this);
    }

    public void addProxyConfig(ProxyConfig cfg) {
        if (cfg == null || proxyConfigs.contains(cfg)) {
            return;
        }
        proxyConfigs.add(cfg);
        if (cfg.registerEnabled) {
            register(cfg);
        }
    }

    public void removeProxyConfig(ProxyConfig cfg) {
        if (proxyConfigs.remove(cfg)) {
            if (defaultProxyConfig == cfg) {
                defaultProxyConfig = null;
            }
            unregister(cfg);
        }
    }

    public ProxyConfig[] getProxyConfigList() {
        return proxyConfigs.toArray(new ProxyConfig[0]);
    }

    public void setDefaultProxyConfig(ProxyConfig cfg) {
        defaultProxyConfig = cfg;
    }

    public ProxyConfig getDefaultProxyConfig() {
        return defaultProxyConfig;
    }

    public Account getDefaultAccount() {
        ProxyConfig cfg = defaultProxyConfig;
        return cfg == null ? null : cfg.account;
    }

    public void removeAccount(Account account) {
        if (account != null) {
            removeProxyConfig(account.proxyConfig);
        }
    }

    public void refreshRegisters() {
        for (ProxyConfig cfg : proxyConfigs) {
            if (cfg.registerEnabled) {
                register(cfg);
            }
        }
    }

    void registrationSwitched(ProxyConfig cfg) {
        if (!proxyConfigs.contains(cfg)) {
            return;
        }
        if (cfg.registerEnabled) {
            register(cfg);
        } else {
            unregister(cfg);
        }
    }

    private void register(ProxyConfig cfg) {
        post(() -> cfg.changeState(RegistrationState.Progress, "Registration in progress", null), () -> {
            AuthInfo auth = findAuthInfo(null, cfg.identityUsername(), null);
            if (auth != null && auth.password != null && !auth.password.isEmpty()) {
                cfg.changeState(RegistrationState.Ok, "Registration successful", null);
            } else {
                cfg.changeState(RegistrationState.Failed, "Unauthorized", new ErrorInfo("SIP", 401, "Unauthorized"));
            }
        });
    }

    private void unregister(ProxyConfig cfg) {
        post(() -> {
            if (cfg.state == RegistrationState.Ok) {
                cfg.changeState(RegistrationState.Cleared, "Unregistration done", null);
            }
        });
    }

    public void addAuthInfo(AuthInfo info) {
        if (info != null) {
            authInfos.add(info);
        }
    }

    public void removeAuthInfo(AuthInfo info) {
        authInfos.remove(info);
    }

    public AuthInfo[] getAuthInfoList() {
        return authInfos.toArray(new AuthInfo[0]);
    }

    /** The first AuthInfo for this username; realm and domain must match too when given. */
    public AuthInfo findAuthInfo(String realm, String username, String sipDomain) {
        if (username == null) {
            return null;
        }
        for (AuthInfo info : authInfos) {
            if (username.equals(info.username) && (realm == null || realm.equals(info.realm))
                    && (sipDomain == null || sipDomain.equals(info.domain))) {
                return info;
            }
        }
        return null;
    }

    // Calls. The far phone answers every call it is offered.

    public Address interpretUrl(String url) {
        if (url == null) {
            return null;
        }
        // Unlike Linphone, a bare username is not completed with the default account's domain;
        // only sip: is put in front.
        return Address.parse(url.startsWith("sip:") || url.startsWith("sips:") ? url : "sip:" + url);
    }

    public CallParams createCallParams(Call call) {
        return call == null ? new CallParams() : new CallParams(call.getParams());
    }

    public Call inviteAddressWithParams(Address address, CallParams params) {
        if (address == null) {
            return null;
        }
        Call call = new Call(this, Call.Dir.Outgoing, address, params == null ? new CallParams() : params, new CallParams());
        callLogs.add(call.getCallLog());
        currentCall = call;
        post(call.step(Call.State.OutgoingInit, "Starting outgoing call"),
                call.step(Call.State.OutgoingProgress, "Outgoing call in progress"),
                call.step(Call.State.OutgoingRinging, "Remote ringing"),
                call.step(Call.State.Connected, "Connected"),
                call.step(Call.State.StreamsRunning, "Streams running"),
                call.stats(5.0f, 0));
        return call;
    }

    /**
     * Stand-in only (the network's part): an INVITE arrives from fromSipAddress with these SIP headers. Gives the new
     * incoming call, reported as IncomingReceived by iterate(), or null when the address is not a SIP address.
     */
    public Call receiveIncomingCall(String fromSipAddress, Map<String, String> headers) {
        Address from = Address.parse(fromSipAddress);
        if (from == null) {
            return null;
        }
        CallParams remoteParams = new CallParams();
        if (headers != null) {
            headers.forEach(remoteParams::addCustomHeader);
        }
        Call call = new Call(this, Call.Dir.Incoming, from, new CallParams(), remoteParams);
        callLogs.add(call.getCallLog());
        synchronized (this) {
            if (currentCall == null) {
                currentCall = call;
            }
        }
        post(call.step(Call.State.IncomingReceived, "Incoming call"));
        return call;
    }

    /**
     * Stand-in only (the network's part): the call's audio now has this quality (0 to 5) and loss rate (%), reported
     * through onCallStatsUpdated by iterate(). Ignored for a call that has ended.
     */
    public void reportCallQuality(Call call, float quality, float lossRate) {
        if (call != null && !call.ended) {
            post(call.stats(quality, lossRate));
        }
    }

    public Call getCurrentCall() {
        return currentCall;
    }

    void setCurrentCall(Call call) {
        currentCall = call;
    }

    /** A call that ends or is paused is no longer the call in progress. */
    synchronized void dropCurrentCall(Call call) {
        if (currentCall == call) {
            currentCall = null;
        }
    }

    public void clearCallLogs() {
        callLogs.clear();
    }
}
