// Stand-in for the Huawei PPS ad SDK: not the real SDK; only what this project calls.
package com.huawei.openalliance.ad.inter.listeners;

import com.huawei.openalliance.ad.inter.data.INativeAd;

import java.util.List;
import java.util.Map;

public interface NativeAdListener {
    /** Ads by slot id. */
    void onAdsLoaded(Map<String, List<INativeAd>> ads);

    void onAdFailed(int errorCode);
}
