// Stand-in for the Huawei PPS ad SDK: not the real SDK; only what this project calls.
package com.huawei.openalliance.ad.inter.data;

import android.app.Activity;

import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;

/**
 * A plain reward ad: show reports it shown; what the player does next is driven by click(),
 * watchToEnd() and close(), which report through the status listener given to show.
 */
public class RewardAd implements IRewardAd {

    private IRewardAdStatusListener statusListener;

    /** Valid until shown. */
    @Override
    public boolean isValid() {
        return statusListener == null;
    }

    @Override
    public void show(Activity activity, IRewardAdStatusListener listener) {
        statusListener = listener;
        listener.onAdShown();
    }

    public void click() {
        statusListener.onAdClicked();
    }

    public void watchToEnd() {
        statusListener.onAdCompleted();
        statusListener.onRewarded();
    }

    public void close() {
        statusListener.onAdClosed();
    }
}
