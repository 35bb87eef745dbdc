// Stand-in for the Huawei PPS ad SDK: not the real SDK; only what this project calls.
package com.huawei.openalliance.ad.inter.listeners;

import com.huawei.openalliance.ad.inter.data.IRewardAd;

import java.util.List;
import java.util.Map;

public interface RewardAdListener {
    /** Ads by slot id. */
    void onAdsLoaded(Map<String, List<IRewardAd>> ads);

    void onAdFailed(int errorCode);
}
