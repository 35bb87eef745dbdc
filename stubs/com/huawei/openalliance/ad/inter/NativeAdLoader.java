// Stand-in for the Huawei PPS ad SDK: not the real SDK; only what this project calls.
package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.ImageInfo;
import com.huawei.openalliance.ad.inter.data.NativeAd;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers on the main looper with one plain big-image ad per slot id, or with the answer a test
 * set for the next load.
 */
public class NativeAdLoader {

    private static Map<String, List<INativeAd>> nextAnswer;

    private final String[] adIds;
    private NativeAdListener listener;

    public NativeAdLoader(Context context, String[] adIds) {
        this.adIds = adIds;
    }

    /** Stand-in only: the next load answers this map (consumed by that load). */
    public static void answerNextLoad(Map<String, List<INativeAd>> answer) {
        nextAnswer = answer;
    }

    /** The stand-in answers video ads like any other, so there is nothing to switch. */
    public void enableDirectReturnVideoAd(boolean enable) {
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAds(int deviceType, boolean useCache) {
        Map<String, List<INativeAd>> answer = nextAnswer;
        nextAnswer = null;
        if (answer == null) {
            answer = new HashMap<>();
            for (String adId : adIds) {
                List<ImageInfo> images = Collections.singletonList(new ImageInfo("http://localhost/pps/" + adId + ".png"));
                answer.put(adId, Collections.<INativeAd>singletonList(new NativeAd("Ad " + adId, "Ad", 3, images)));
            }
        }
        final Map<String, List<INativeAd>> ads = answer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdsLoaded(ads);
            }
        });
    }
}
