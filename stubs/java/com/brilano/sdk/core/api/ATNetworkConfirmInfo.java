// Stand-in for the reward-video ad SDK's ATNetworkConfirmInfo: only named in a callback's signature; see README.
package com.brilano.sdk.core.api;

public class ATNetworkConfirmInfo {
}
