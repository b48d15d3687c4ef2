// Stand-in for the reward-video ad SDK's ATAdRevenueListener; see README.
package com.brilano.sdk.core.api;

public interface ATAdRevenueListener {
    void onAdRevenuePaid(ATAdInfo adInfo);
}
