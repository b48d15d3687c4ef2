// Stand-in for the Linphone SDK's CallParams: a call's custom SIP headers, record file and video flag; see README.
package org.linphone.core;

import java.util.Map;
import java.util.TreeMap;

public class CallParams {
    // SIP header names ignore case.
    private final Map<String, String> customHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    volatile String recordFile;
    private boolean videoEnabled;

    CallParams() {
    }

    CallParams(CallParams other) {
        customHeaders.putAll(other.customHeaders);
        recordFile = other.recordFile;
        videoEnabled = other.videoEnabled;
    }

    public void addCustomHeader(String name, String value) {
        customHeaders.put(name, value);
    }

    public String getCustomHeader(String name) {
        return customHeaders.get(name);
    }

    public void setRecordFile(String path) {
        recordFile = path;
    }

    public void setVideoEnabled(boolean enabled) {
        videoEnabled = enabled;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }
}
