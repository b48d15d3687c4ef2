package com.valvovan.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvovan.phone.Classes.topon.RewardVideoAd;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoAdTest {
    private final FlutterHost host = new FlutterHost().start();

    @After
    public void tearDown() {
        host.finish();
    }

    private static List<Object> statuses(String first, String second) {
        return List.of(Map.of("status", first), Map.of("status", second));
    }

    /** Flutter asks for an ad: it is loaded, shown at once, rewarded (reward info logged) and closed. */
    @Test
    public void showAdLoadsPlaysAndCloses() {
        assertEquals(FlutterHost.OK, host.call("flutterToponShowAd", null));
        assertEquals(statuses("onRewardedVideoAdLoaded", "onRewardedVideoAdClosed"), host.sent("nativeToponStatus"));
        List<String> log = ShadowLog.getLogsForTag("Sqflite").stream().map(l -> l.msg).toList();
        assertTrue(log.toString(), log.contains("onReward rewardInfo: key=user_id, value=test_userid_001"));
        assertTrue(log.toString(), log.contains("onReward rewardInfo: key=user_custom_data, value=test_userdata_001"));
    }

    /** A load that fails tells Flutter of the failed source and the failed load, and shows nothing. */
    @Test
    public void emptyPlacementFails() {
        RewardVideoAd ad = new RewardVideoAd();
        ad.mPlacementId = "";
        ad.loadAd();
        host.settle();
        assertEquals(statuses("onAdSourceLoadFail", "onRewardedVideoAdFailed"), host.sent("nativeToponStatus"));
    }
}
