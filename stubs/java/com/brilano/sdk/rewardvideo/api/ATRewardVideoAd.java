// Stand-in for the reward-video ad SDK's ATRewardVideoAd: an ad network with no network, which fills every
// well-formed request and plays the ad at once, calling back on the main thread; see README.
package com.brilano.sdk.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brilano.sdk.core.api.ATAdInfo;
import com.brilano.sdk.core.api.ATAdRevenueListener;
import com.brilano.sdk.core.api.ATAdSourceStatusListener;
import com.brilano.sdk.core.api.ATSDK;
import com.brilano.sdk.core.api.ATShowConfig;
import com.brilano.sdk.core.api.AdError;

import java.util.HashMap;
import java.util.Map;

public class ATRewardVideoAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private ATRewardVideoExListener adListener;
    private ATAdSourceStatusListener sourceListener;
    private ATAdRevenueListener revenueListener;
    private Map<String, Object> localExtra;
    // The local extra the loaded ad was requested with; null while no ad is loaded.
    private Map<String, Object> loadedExtra;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoExListener listener) {
        adListener = listener;
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
        sourceListener = listener;
    }

    public void setAdRevenueListener(ATAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void setLocalExtra(Map<String, Object> extra) {
        localExtra = extra;
    }

    public void load() {
        final Map<String, Object> extra = localExtra == null ? new HashMap<>() : new HashMap<>(localExtra);
        final ATAdInfo info = new ATAdInfo(placementId, null, extInfo(extra));
        final String why = !ATSDK.isInitialized() ? "ATSDK.init was not given an app id and key"
                : placementId == null || placementId.isEmpty() ? "the placement id is empty" : null;
        mainHandler.post(() -> {
            if (why != null) {
                if (sourceListener != null) sourceListener.onAdSourceLoadFail(info, new AdError(why));
                if (adListener != null) adListener.onRewardedVideoAdFailed(new AdError(why));
                return;
            }
            if (sourceListener != null) {
                sourceListener.onAdSourceAttempt(info);
                sourceListener.onAdSourceLoadFilled(info);
            }
            loadedExtra = extra;
            if (adListener != null) adListener.onRewardedVideoAdLoaded();
        });
    }

    public void show(Activity activity, ATShowConfig config) {
        final Map<String, Object> extra = loadedExtra;
        loadedExtra = null;
        final ATAdInfo info = new ATAdInfo(placementId, config, extInfo(extra));
        mainHandler.post(() -> {
            if (adListener == null) return;
            if (extra == null) {
                adListener.onRewardedVideoAdPlayFailed(new AdError("no ad is loaded"), info);
                return;
            }
            // Only this fixed sequence is raised here, so the click, reward-failed and again-play
            // callbacks never come, whereas the real SDK raises a click when the user taps the ad.
            adListener.onRewardedVideoAdPlayStart(info);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(info);
            adListener.onRewardedVideoAdPlayEnd(info);
            adListener.onReward(info);
            adListener.onRewardedVideoAdClosed(info);
        });
    }

    private static Map<String, Object> extInfo(Map<String, Object> extra) {
        Map<String, Object> map = new HashMap<>();
        map.put("at_reward_info", extra);
        return map;
    }
}
