/*
 * Sets up a rewarded video ad through the ad SDK, loads it, shows it as soon as loading finishes,
 * and reports some events to Flutter. loadAd is the entry point: it calls initRewardVideoAd, which
 * initializes the SDK with MainActivity.instance, creates mRewardVideoAd and attaches the revenue,
 * ad and ad-source listeners. loadAd then sets the local extras and starts the load. From there
 * the SDK drives everything through callbacks: onRewardedVideoAdLoaded calls showAd, so each
 * successful load goes straight into display. Reward callbacks only log, and they use
 * printRewardInfo to print the nested reward map.
 */
package com.valvovan.phone.Classes.topon;

import android.content.Context;
import android.util.Log;

import com.valvovan.phone.Classes.Bridge.FlutterNativeBridge;
import com.valvovan.phone.MainActivity;
import com.brilano.sdk.core.api.ATAdInfo;
import com.brilano.sdk.core.api.ATAdRevenueListener;
import com.brilano.sdk.core.api.ATAdSourceStatusListener;
import com.brilano.sdk.core.api.ATNetworkConfirmInfo;
import com.brilano.sdk.core.api.ATSDK;
import com.brilano.sdk.core.api.ATShowConfig;
import com.brilano.sdk.core.api.AdError;
import com.brilano.sdk.rewardvideo.api.ATRewardVideoAd;
import com.brilano.sdk.rewardvideo.api.ATRewardVideoExListener;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAd {
    /**
     * Read once, when initRewardVideoAd builds the ad instance, so a change only takes effect on
     * the next loadAd.
     */
    public String mPlacementId = "YOUR_TOPON_PLACEMENT_ID";
    /**
     * Null until initRewardVideoAd runs, and replaced by a new instance on every loadAd. showAd
     * dereferences it without a check, so it must be set before any show.
     */
    public ATRewardVideoAd mRewardVideoAd;

    /**
     * Sets global SDK options, initializes the SDK and builds a fresh ad instance with its three
     * listeners, but loads nothing itself. Every SDK call here uses MainActivity.instance as its
     * context, so that activity must exist before this method runs.
     */
    public void initRewardVideoAd() {
        // 设置仅用于debug模式，会将Topon日志打印出来
        ATSDK.setNetworkLogDebug(true);
        ATSDK.integrationChecking(MainActivity.instance);

        ATSDK.setPersonalizedAdStatus(1);

        // The SDK is initialized before the ad instance is created below, and that instance uses
        // the same activity context.
        ATSDK.init(MainActivity.instance, "YOUR_TOPON_APP_ID", "YOUR_TOPON_APP_KEY");

        // 初始化广告实例
        mRewardVideoAd = new ATRewardVideoAd(MainActivity.instance, mPlacementId);

        // Revenue events are only logged and are never forwarded to Flutter.
        mRewardVideoAd.setAdRevenueListener(new AdRevenueListenerImpl());
        // One anonymous listener covers both the normal play flow and the Again callbacks. Only
        // three callbacks send a status to Flutter: loaded, load failed and closed. All the others
        // only log.
        mRewardVideoAd.setAdListener(new ATRewardVideoExListener() {
            @Override
            public void onDeeplinkCallback(ATAdInfo adInfo, boolean isSuccess) {
                Log.i("Sqflite", "onDeeplinkCallback:" + adInfo.toString() + "--status:" + isSuccess);

                System.out.println("onDeeplinkCallback");
            }

            @Override
            public void onDownloadConfirm(Context context, ATAdInfo adInfo, ATNetworkConfirmInfo networkConfirmInfo) {
                Log.i("Sqflite", "onDownloadConfirm: " + adInfo.toString());


                System.out.println("onDownloadConfirm");
            }

            @Override
            public void onRewardedVideoAdAgainPlayStart(ATAdInfo entity) {
                //重定向广告开始播放
                Log.i("Sqflite", "onRewardedVideoAdAgainPlayStart:\n" + entity.toString());

                System.out.println("onRewardedVideoAdAgainPlayStart");
            }

            @Override
            public void onRewardedVideoAdAgainPlayEnd(ATAdInfo entity) {
                //重定向广告被关闭
                Log.i("Sqflite", "onRewardedVideoAdAgainPlayEnd:\n" + entity.toString());

                System.out.println("onRewardedVideoAdAgainPlayEnd");
            }

            @Override
            public void onRewardedVideoAdAgainPlayFailed(AdError error, ATAdInfo entity) {
                //重定向广告播放失败
                Log.i("Sqflite", "onRewardedVideoAdAgainPlayFailed error: " + error.getFullErrorInfo());

                System.out.println("onRewardedVideoAdAgainPlayFailed:" + error.getFullErrorInfo());
            }

            @Override
            public void onRewardedVideoAdAgainPlayClicked(ATAdInfo entity) {
                //重定向广告被点击
                Log.i("Sqflite", "onRewardedVideoAdAgainPlayClicked: " + entity.toString());

                System.out.println("onRewardedVideoAdAgainPlayClicked");
            }

            @Override
            public void onAgainReward(ATAdInfo entity) {
                //重定向广告播放完毕奖励
                Log.i("Sqflite", "onAgainReward:\n" + entity.toString());

                System.out.println("onAgainReward");

                // Logs each entry of the at_reward_info map, if the ad info carries one.
                printRewardInfo("onAgainReward rewardInfo", entity);
            }

            @Override
            public void onAgainRewardFailed(ATAdInfo entity) {
                //重定向广告播放完毕奖励失败
                Log.i("Sqflite", "onAgainRewardFailed:\n" + entity.toString());

                System.out.println("onAgainRewardFailed");

                printRewardInfo("onAgainRewardFailed rewardInfo", entity);
            }

            @Override
            public void onRewardFailed(ATAdInfo entity) {
                //普通场景奖励失败
                Log.i("Sqflite", "onRewardFailed:\n" + entity.toString());

                System.out.println("onRewardFailed");

                printRewardInfo("onRewardFailed rewardInfo", entity);
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                Log.i("Sqflite", "onRewardedVideoAdLoaded");

                System.out.println("onRewardedVideoAdLoaded");

                // 加载完成后直接展示
                showAd();

                // The status is built after showAd has already been called, so Flutter gets
                // onRewardedVideoAdLoaded only once the show request has been made.
                Map<String, Object> dataMap = new HashMap<String, java.lang.Object>();
                dataMap.put("status", "onRewardedVideoAdLoaded");
                // Every forwarded status uses the same NFBToponStatus type and a map with a single
                // status key that holds the callback name, for example
                // status=onRewardedVideoAdClosed, so Flutter can tell events apart only by that
                // string.
                FlutterNativeBridge.sendMessageToFlutter(FlutterNativeBridge.NativeFlutterBridgeSendMessageStatus.NFBToponStatus, dataMap);

            }

            @Override
            public void onRewardedVideoAdFailed(AdError errorCode) {
                // No retry is scheduled here, so another loadAd call is needed to try again, and
                // that call rebuilds the instance.
                Log.i("Sqflite", "onRewardedVideoAdFailed error:" + errorCode.getFullErrorInfo());

                System.out.println("onRewardedVideoAdFailed:" + errorCode.getFullErrorInfo());

                Map<String, Object> dataMap = new HashMap<String, java.lang.Object>();
                dataMap.put("status", "onRewardedVideoAdFailed");
                FlutterNativeBridge.sendMessageToFlutter(FlutterNativeBridge.NativeFlutterBridgeSendMessageStatus.NFBToponStatus, dataMap);
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                //普通场景广告开始播放
                Log.i("Sqflite", "onRewardedVideoAdPlayStart:\n" + entity.toString());

                System.out.println("onRewardedVideoAdPlayStart");
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                //普通场景广告播放结束
                Log.i("Sqflite", "onRewardedVideoAdPlayEnd:\n" + entity.toString());

                System.out.println("onRewardedVideoAdPlayEnd");
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError errorCode, ATAdInfo entity) {
                //普通场景广告播放失败
                Log.i("Sqflite", "onRewardedVideoAdPlayFailed:\n" +  entity.toString());

                System.out.println("onRewardedVideoAdPlayFailed:" + errorCode.getFullErrorInfo());
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                Log.i("Sqflite", "onRewardedVideoAdClosed:\n" +  entity.toString());

                System.out.println("onRewardedVideoAdClosed");

                Map<String, Object> dataMap = new HashMap<String, java.lang.Object>();
                dataMap.put("status", "onRewardedVideoAdClosed");
                // Close is the last event that reaches Flutter in the normal flow. The reward
                // callbacks only log and send nothing.
                FlutterNativeBridge.sendMessageToFlutter(FlutterNativeBridge.NativeFlutterBridgeSendMessageStatus.NFBToponStatus, dataMap);

            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                //普通场景广告被点击
                Log.i("Sqflite", "onRewardedVideoAdPlayClicked:\n" + entity.toString());

                System.out.println("onRewardedVideoAdPlayClicked");
            }

            @Override
            public void onReward(ATAdInfo entity) {
                Log.e("Sqflite", "onReward:\n" + entity.toString());

                System.out.println("onReward");

                printRewardInfo("onReward rewardInfo", entity);
            }
        });
        mRewardVideoAd.setAdSourceStatusListener(new ATAdSourceStatusListenerImpl());

    }

    /**
     * An inner class, not a static one, so each instance holds a reference to the enclosing
     * RewardVideoAd. It only logs paid revenue.
     */
    public class AdRevenueListenerImpl implements ATAdRevenueListener {

        @Override
        public void onAdRevenuePaid(ATAdInfo adInfo) {
            Log.i("Sqflite", "onAdRevenuePaid: " + adInfo.toString());
        }
    }

    /**
     * A static class, so it holds no outer reference. It logs each per-source bidding and load
     * step, and only onAdSourceLoadFail sends anything to Flutter.
     */
    public static class ATAdSourceStatusListenerImpl implements ATAdSourceStatusListener {

        /**
         * Resolves to the runtime simple class name, ATAdSourceStatusListenerImpl, which is used
         * as the log tag for every message in this class.
         */
        private final String TAG = getClass().getSimpleName();

        @Override
        public void onAdSourceBiddingAttempt(ATAdInfo entity) {
            Log.i(TAG, "onAdSourceBiddingAttempt: " + entity.toString());
        }

        @Override
        public void onAdSourceBiddingFilled(ATAdInfo entity) {
            Log.i(TAG, "onAdSourceBiddingFilled: " + entity.toString());
        }

        @Override
        public void onAdSourceBiddingFail(ATAdInfo entity, AdError adError) {
            Log.i(TAG, "onAdSourceBiddingFail Info: " + entity.toString());
            // Error details are logged only when an AdError is supplied. The info line above is
            // always logged.
            if (adError != null) {
                Log.i(TAG, "onAdSourceBiddingFail error: " + adError.getFullErrorInfo());
            }
        }


        @Override
        public void onAdSourceAttempt(ATAdInfo entity) {
            Log.i(TAG, "onAdSourceAttempt: " + entity.toString());
        }

        @Override
        public void onAdSourceLoadFilled(ATAdInfo entity) {
            Log.i(TAG, "onAdSourceLoadFilled: " + entity.toString());
        }

        @Override
        public void onAdSourceLoadFail(ATAdInfo entity, AdError adError) {
            Log.i(TAG, "onAdSourceLoadFail Info: " + entity.toString());
            Log.i(TAG, "onAdSourceLoadFail error: " + adError.getFullErrorInfo());

            // Sent each time this callback fires, separately from the overall load result that the
            // ad listener reports, so Flutter can get this status as well as
            // onRewardedVideoAdLoaded or onRewardedVideoAdFailed.
            Map<String, Object> dataMap = new HashMap<String, java.lang.Object>();
            dataMap.put("status", "onAdSourceLoadFail");
            FlutterNativeBridge.sendMessageToFlutter(FlutterNativeBridge.NativeFlutterBridgeSendMessageStatus.NFBToponStatus, dataMap);
        }
    }

    /**
     * Each call runs initRewardVideoAd again, so the SDK init and listener setup are repeated and
     * a new ad instance replaces the previous one before the load starts.
     */
    public void loadAd() {

        initRewardVideoAd();

        if(mRewardVideoAd == null){
            System.out.println("ATRewardVideoAd is not init.");
            return;
        }
        // 设置Custom Reward Extra Data

        Map<String, Object> localExtra = new HashMap<>();
        // 传递标识广告奖励用户的唯一id
        localExtra.put("user_id", "test_userid_001");
        // 传递用来标识奖励信息的字段
        localExtra.put("user_custom_data", "test_userdata_001");
        // Extras are set on the new instance before load(), because the instance created by
        // initRewardVideoAd starts without them.
        mRewardVideoAd.setLocalExtra(localExtra);
        // Returns without a result. The outcome arrives later in onRewardedVideoAdLoaded or
        // onRewardedVideoAdFailed, and the loaded path then calls showAd.
        mRewardVideoAd.load();

    }

    /**
     * Called from onRewardedVideoAdLoaded. It shows the ad over MainActivity.instance with a
     * freshly built config, and requires initRewardVideoAd to have run first.
     */
    public void showAd() {
        mRewardVideoAd.show(MainActivity.instance, getATShowConfig());
    }


    /**
     * Builds a new config on every call, with a fixed scenario id and a fixed custom ext string.
     */
    private ATShowConfig getATShowConfig() {
        ATShowConfig.Builder builder = new ATShowConfig.Builder();

        // 设置场景ID
        builder.scenarioId("reward_video_ad_show_1");

        // 设置自定义参数
        builder.showCustomExt("reward_video_ad_show_custom_ext");

        return builder.build();
    }

    /**
     * Logs one line per entry of the at_reward_info map found in the ad's ext info. Nothing is
     * logged if the ext map is null, the key is missing, or the value is not a Map. For example,
     * at_reward_info={a=1, b=2} produces two lines, each prefixed with title.
     */
    private static void printRewardInfo(String title, ATAdInfo entity){
        Map<String, Object> map = entity.getExtInfoMap();
        if (map != null) {
            Object rewardInfo = map.get("at_reward_info");
            // instanceof is false for null, so a missing key is skipped here without a separate
            // null check.
            if (rewardInfo instanceof Map) {
                Map<String, Object> rewardInfoMap = (Map<String, Object>) rewardInfo;
                for (Map.Entry<String, Object> entry : rewardInfoMap.entrySet()) {
                    Log.e("Sqflite",title + ": key=" + entry.getKey() + ", value=" + entry.getValue());
                }
            }
        }
    }
}
