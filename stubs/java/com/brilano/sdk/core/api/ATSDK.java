// Stand-in for the reward-video ad SDK's ATSDK: keeps the settings and the app id and key it is given; see README.
package com.brilano.sdk.core.api;

import android.content.Context;

public class ATSDK {
    private static boolean networkLogDebug;
    private static Context checkedContext;
    private static int personalizedAdStatus;
    private static String appId;
    private static String appKey;

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    public static void integrationChecking(Context context) {
        checkedContext = context;
    }

    public static void setPersonalizedAdStatus(int status) {
        personalizedAdStatus = status;
    }

    public static void init(Context context, String id, String key) {
        appId = id;
        appKey = key;
    }

    // Stand-in only: whether init has been given a non-empty app id and key.
    public static boolean isInitialized() {
        return appId != null && !appId.isEmpty() && appKey != null && !appKey.isEmpty();
    }
}
