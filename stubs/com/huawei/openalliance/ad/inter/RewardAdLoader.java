// Stand-in for the Huawei PPS ad SDK: not the real SDK; only what this project calls.
package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.data.RewardAd;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers on the main looper with one plain reward ad per slot id, or with the answer a test set
 * for the next load.
 */
public class RewardAdLoader {

    private static Map<String, List<IRewardAd>> nextAnswer;

    private final String[] adIds;
    private RewardAdListener listener;

    public RewardAdLoader(Context context, String[] adIds) {
        this.adIds = adIds;
    }

    /** Stand-in only: the next load answers this map (consumed by that load). */
    public static void answerNextLoad(Map<String, List<IRewardAd>> answer) {
        nextAnswer = answer;
    }

    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAds(int deviceType, boolean useCache) {
        Map<String, List<IRewardAd>> answer = nextAnswer;
        nextAnswer = null;
        if (answer == null) {
            answer = new HashMap<>();
            for (String adId : adIds) {
                answer.put(adId, Collections.<IRewardAd>singletonList(new RewardAd()));
            }
        }
        final Map<String, List<IRewardAd>> ads = answer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdsLoaded(ads);
            }
        });
    }
}
