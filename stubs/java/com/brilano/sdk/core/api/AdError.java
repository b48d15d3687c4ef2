// Stand-in for the reward-video ad SDK's AdError: says why a load or show failed; see README.
package com.brilano.sdk.core.api;

public class AdError {
    private final String fullErrorInfo;

    // Stand-in only: built by the stand-in ad with the reason.
    public AdError(String fullErrorInfo) {
        this.fullErrorInfo = fullErrorInfo;
    }

    public String getFullErrorInfo() {
        return fullErrorInfo;
    }
}
