// Stand-in for the reward-video ad SDK's ATAdInfo: what one ad event is about; see README.
package com.brilano.sdk.core.api;

import java.util.Map;

public class ATAdInfo {
    private final String placementId;
    private final String scenarioId;
    private final String customExt;
    private final Map<String, Object> extInfoMap;

    // Stand-in only: built by the stand-in ad; config is null while loading.
    public ATAdInfo(String placementId, ATShowConfig config, Map<String, Object> extInfoMap) {
        this.placementId = placementId;
        this.scenarioId = config == null ? null : config.scenarioId;
        this.customExt = config == null ? null : config.showCustomExt;
        this.extInfoMap = extInfoMap;
    }

    public Map<String, Object> getExtInfoMap() {
        return extInfoMap;
    }

    @Override
    public String toString() {
        return "ATAdInfo{placement=" + placementId + ", scenario=" + scenarioId + ", customExt=" + customExt
                + ", extInfo=" + extInfoMap + "}";
    }
}
