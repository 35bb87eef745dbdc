/*
 * Adapts the Huawei HiAd SDK to the AdapterAdvertBase contract, serving rewarded video and an
 * interstitial drawn from a native ad. For rewarded video, initVideoAd reads the unit ID from
 * online config, reloadVideoAdvert loads ads into rewardAdList behind the canLoadVideoAds lock,
 * and showVideoAdvert plays the first ad while adStatusListener forwards its events to the stored
 * video callback. For the interstitial, initInterstitialAd reads its unit ID and attaches a
 * full-size container to the activity's content view. Each showIntersititalAdvert call then loads
 * a fresh native ad into that container, and onResume hides the container once the ad has been
 * clicked. The consent flag from setPrivacy is passed to enableUserInfo before every load.
 */
package com.drateno.advert.adapter;

import android.app.Activity;
import android.app.Application;
import android.os.Debug;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.RewardAdLoader;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;
import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.Yodo1AdInitializeCallback;
import com.drateno.advert.Yodo1ReloadCallback;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1Privacy;

import java.util.List;
import java.util.Map;

public class AdvertAdapterhw extends AdapterAdvertBase {

    /**
     * Returned by getAdvertCode and passed to every callback; it is also the channel key under
     * which the online config looks up both unit IDs.
     */
    final public static String CHANNEL_CODE = "hw";

    //激励广告id 华为
    private static final String KEY_HW_REWARDID = "ad_hw_rewardId";
    //插屏广告id 华为
    private static final String KEY_HW_INTERID = "ad_hw_interId";

    private static final String TAG = "[AdvertAdapterhw] ";

    /**
     * Starts empty, so reloadVideoAdvert fails with code 5 until initVideoAd stores a non-empty
     * ID.
     */
    private String rewardAdId = ""; //激励广告id
    /**
     * Set by initInterstitialAd; while it is null or empty, showIntersititalAdvert rejects with
     * code 6.
     */
    private String curNativeAdId;//当前请求广告ID
    /**
     * Replaced on every native load result, which may be null if the map lacks the ID; onResume
     * reads its first element.
     */
    private List<INativeAd> nativeAdList = null; //当前请求成功广告列表
    /**
     * Only assigned a list already checked to be non-empty for rewardAdId; showVideoAdvert uses
     * its first element only.
     */
    private List<IRewardAd> rewardAdList = null; //视频广告列表
    /**
     * Null until initInterstitialAd creates it; it then stays attached and is toggled between
     * VISIBLE and GONE.
     */
    private RelativeLayout nativeAdContainer;
    /**
     * Consent flag, true until setPrivacy receives a non-null privacy object.
     */
    private boolean isAgree = true;
    /**
     * In-flight lock for reward loads. It is cleared when a load starts and set again when the
     * load fails, when the returned map is unusable, or when showVideoAdvert picks a non-null ad.
     * A successful load leaves it false, so another reload is refused with code 2 until an ad is
     * shown.
     */
    private boolean canLoadVideoAds = true;

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onCreateApplication(Application application) {
        // Turns on SDK logging at INFO level when a debugger is attached.
        HiAd.getInstance(application).initLog(Debug.isDebuggerConnected(), Log.INFO);
    }

    @Override
    public void onResume(Activity activity) {
        YLog.i(TAG + " onResume");
        // Hides the interstitial once its first native ad reports a click, for example when the
        // user comes back from the ad's landing page. Ads that were not clicked stay on screen.
        if (nativeAdList != null && !nativeAdList.isEmpty() && nativeAdList.get(0) != null && nativeAdList.get(0).isClicked()) {
            if (nativeAdContainer != null) {
                // Dropping the listener stops the hidden container from reporting more clicks to
                // the previous show's callback.
                nativeAdContainer.setOnClickListener(null);
                nativeAdContainer.setVisibility(View.GONE);
                nativeAdContainer.removeAllViews();
            }
        }
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void setPrivacy(final Yodo1Privacy privacy, final Activity activity) {
        // A null privacy keeps the previous consent value.
        if (privacy != null) {
            isAgree = privacy.isHasUserConsent();
        }
    }

    @Override
    public String getSDKVesion() {
        return "13.4.28.305";
    }

    @Override
    public String getAdvertCode() {
        return CHANNEL_CODE;
    }

    @Override
    public void showVideoAdvert(Activity activity, Yodo1AdCallback videoCallback) {
        YLog.d(TAG + "showVideoAdvert...");
        // Stored before any check so that adStatusListener reports this show's events to this
        // callback.
        setVideoCallback(videoCallback);
        if (rewardAdList != null && !rewardAdList.isEmpty()) {
            IRewardAd rewardAd = rewardAdList.get(0);
            if (rewardAd == null) {
                videoCallback.onAdError(2, "rewardAd is null", getAdvertCode());
                return;
            }
            // Re-opens loading as soon as a non-null ad is picked, even an invalid one, so the
            // next reload can fetch a replacement.
            canLoadVideoAds = true;
            if (!rewardAd.isValid()) {
                // An invalid ad clears the loaded flag so videoAdvertIsLoaded returns false
                // afterwards.
                setVideoLoaded(false);
                videoCallback.onAdError(2, "rewardAd is invalid", getAdvertCode());
                return;
            }
            rewardAd.show(activity, adStatusListener);
            // Marks the ad as consumed right after show; the list keeps it until the next
            // successful load replaces it.
            setVideoLoaded(false);
        } else {
            YLog.e(TAG + "addRewardAdView, rewardAdList is empty");
            videoCallback.onAdError(2, "rewardAdList is empty", getAdvertCode());
        }
    }

    /**
     * One listener is shared by every show and forwards to whichever video callback is stored at
     * the time. Event codes are 5 for reward, 4 for shown, 2 for clicked and 0 for closed.
     */
    private IRewardAdStatusListener adStatusListener = new IRewardAdStatusListener() {

        @Override
        public void onRewarded() {
            YLog.d(TAG + "RewardAd onRewarded, 激励广告任务完成，发放奖励");
            if (getVideoCallback() != null) {
                getVideoCallback().onEvent(5, getAdvertCode());
            }
        }

        @Override
        public void onAdShown() {
            YLog.d(TAG + "RewardAd onAdShown");
            if (getVideoCallback() != null) {
                getVideoCallback().onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void onAdClicked() {
            YLog.d(TAG + "RewardAd onAdClicked");
            if (getVideoCallback() != null) {
                getVideoCallback().onEvent(2, getAdvertCode());
            }
        }

        @Override
        public void onAdCompleted() {
            // Completion is only logged; the reward is reported separately by onRewarded.
            YLog.d(TAG + "RewardAd onAdCompleted");

        }

        @Override
        public void onAdClosed() {
            YLog.d(TAG + "RewardAd onAdClosed");
            if (getVideoCallback() != null) {
                getVideoCallback().onEvent(0, getAdvertCode());
            }
        }

        @Override
        public void onAdError(final int errorCode, final int extra) {
            YLog.e(TAG + "RewardAd onAdError, errorCode: " + errorCode + ", extra: " + extra);
            // Playback errors go to the video callback of the show that failed.
            if (getVideoCallback() != null) {
                // The message joins both SDK values; errorCode 3 with extra 0 yields "3, 0".
                getVideoCallback().onAdError(2, errorCode + ", " + extra, getAdvertCode());
            }
        }
    };

    @Override
    public void reloadVideoAdvert(Activity activity, Yodo1ReloadCallback reloadCallback) {
        setReloadVideoCallback(reloadCallback);
        YLog.d(TAG + "reloadVideoAdvert.rewardAdId:" + rewardAdId);
        if (TextUtils.isEmpty(rewardAdId)) {
            YLog.d(TAG + "rewardAdId  is null");
            // Code 5 for a missing unit ID matches the failure code initVideoAd uses.
            reloadCallback.onReloadFailed(5, 0, "", getAdvertCode());
            return;
        }
        if (!canLoadVideoAds) {
            YLog.d(TAG + "rewardAd  已经在请求广告");
            reloadCallback.onReloadFailed(2, 0, "已经在请求广告，请稍候", getAdvertCode());
            return;
        }
        canLoadVideoAds = false;
        // Consent is applied before each request, so a later setPrivacy affects the next load.
        HiAd.getInstance(activity).enableUserInfo(isAgree);
        // A single unit ID is requested, and the result map is keyed by that ID.
        RewardAdLoader rewardAdLoader = new RewardAdLoader(activity, new String[]{rewardAdId});
        rewardAdLoader.setListener(new RewardAdListener() {
            @Override
            public void onAdsLoaded(Map<String, List<IRewardAd>> map) {
                YLog.d(TAG + "RewardAd onAdsLoaded");
                // A destroyed or finishing activity, an empty map, or no ads for rewardAdId all
                // count as failure and release the lock.
                if (unValidCheck_AdMap(activity, map) || map.get(rewardAdId) == null || map.get(rewardAdId).isEmpty()) {
                    canLoadVideoAds = true;
                    reloadCallback.onReloadFailed(2, 0, "返回广告素材为空", getAdvertCode());
                    YLog.e(TAG + "RewardAdListener.onAdsLoaded, ad.size:" + (map == null ? null : map.size()));
                    return;
                }
                // The flag is set before the success callback, so videoAdvertIsLoaded called from
                // inside onReloadSuccess already returns true.
                setVideoLoaded(true);
                // Results are keyed by ad unit ID; a missing key or an empty list failed above.
                rewardAdList = map.get(rewardAdId);
                reloadCallback.onReloadSuccess(getAdvertCode());
            }

            @Override
            public void onAdFailed(int errorCode) {
                YLog.e(TAG + "RewardAd onAdFailed, errorCode: " + errorCode);
                canLoadVideoAds = true;

                // The SDK error code serves both as the numeric code and as the message text.
                reloadCallback.onReloadFailed(2, errorCode, errorCode + "", getAdvertCode());
            }
        });
        // Uses the same loadAds arguments as the native request in showIntersititalAdvert.
        rewardAdLoader.loadAds(4, false);

    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        // Reflects only the stored flag, not whether the ad is still valid; showVideoAdvert
        // rechecks isValid before playing.
        return isVideoLoaded();
    }

    @Override
    public void initSdk(Activity activity, Yodo1AdInitializeCallback initializeCallback) {
        // With a null callback, it returns without marking the adapter initialized.
        if (initializeCallback == null) {
            return;
        }
        // No SDK call is made here; success is reported at once, and SDK logging is set up in
        // onCreateApplication.
        setInitialized(true);
        initializeCallback.onInitializeSuccess(getAdvertCode());

    }

    @Override     //初始化视频
    public void initVideoAd(final Activity activity, Yodo1AdInitializeCallback initializeCallback) {
        if (initializeCallback == null) {
            return;
        }
        // 在线参数配置中添加的id
        rewardAdId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, CHANNEL_CODE, KEY_HW_REWARDID);
        if (TextUtils.isEmpty(rewardAdId)) {
            //未配置 或者配置获取失败
            initializeCallback.onInitializeFailed(5, 0, "rewardAdId is null", getAdvertCode());
            return;
        }
        // Reached only with a non-empty ID, so video is never marked initialized without one.
        setVideoInitialized(true);
        initializeCallback.onInitializeSuccess(getAdvertCode());
    }

    @Override        //初始化插屏
    public void initInterstitialAd(Activity activity, Yodo1AdInitializeCallback initializeCallback) {
        // The activity is required because the ad container is built and attached here.
        if (activity == null || initializeCallback == null) {
            return;
        }
        // 在线参数配置中添加的id
        curNativeAdId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, CHANNEL_CODE, KEY_HW_INTERID);
        if (TextUtils.isEmpty(curNativeAdId)) {
            //未配置 或者配置获取失败
            initializeCallback.onInitializeFailed(5, 0, "curNativeAdId is null", getAdvertCode());
            return;
        }
        YLog.d(TAG + " HW  curNativeAdId : " + curNativeAdId);
        // The container fills the content view and stays attached; later code shows, clears or
        // hides it rather than removing it.
        nativeAdContainer = new RelativeLayout(activity);
        // android.R.id.content is the FrameLayout that hosts the activity's layout, so adding the
        // container last places it over that layout.
        FrameLayout decorView = activity.findViewById(android.R.id.content);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        nativeAdContainer.setLayoutParams(layoutParams);
        decorView.addView(nativeAdContainer);
        
        setInterInitialized(true);
        initializeCallback.onInitializeSuccess(getAdvertCode());
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        // Interstitials are fetched on demand inside showIntersititalAdvert, so nothing needs
        // preloading and this reports ready.
        return true;
    }

    @Override
    public void showSplashAdvert(Activity activity, Yodo1AdCallback splashCallback) {

    }

    @Override
    public void showIntersititalAdvert(final Activity activity, final Yodo1AdCallback interCallback) {
        // Stored so AdViewFactory can receive the same callback through getIntersititalCallback.
        setIntersititalCallback(interCallback);
        YLog.d(TAG + "showIntersititalAdvert.curNativeAdId:" + curNativeAdId);
        if (TextUtils.isEmpty(curNativeAdId)) {
            YLog.e(TAG + "curNativeAdId is null");
            interCallback.onAdError(6, "ID 为空", getAdvertCode());
            return;
        }
        // Start time for the two-second cutoff. A response at loadTime + 2500 ms is dropped, while
        // one at exactly +2000 ms still passes because the test is strictly greater.
        final long loadTime = System.currentTimeMillis();
        HiAd.getInstance(activity).enableUserInfo(isAgree);
        NativeAdLoader nativeAdLoader = new NativeAdLoader(activity, new String[]{curNativeAdId});
        nativeAdLoader.enableDirectReturnVideoAd(true);
        nativeAdLoader.setListener(new NativeAdListener() {
            @Override
            public void onAdsLoaded(Map<String, List<INativeAd>> map) {
                YLog.d(TAG + "NativeAd onAdsLoaded" + System.currentTimeMillis());
                // A gone activity or an empty result is reported as bad data with code 6.
                if (unValidCheck_AdMap(activity, map)) {
                    YLog.e(TAG + "NativeAdListener.onAdsLoaded, ad.size:" + (map == null ? null : map.size()));
                    interCallback.onAdError(6, "广告数据异常", getAdvertCode());
                    return;
                }
                YLog.e(TAG + "onAdsLoaded  获取广告成功");
                // Assigned before the cutoff check, so onResume sees even a late result.
                nativeAdList = map.get(curNativeAdId);
                // 超过 2 秒才返回的广告不再展示
                if (System.currentTimeMillis() - loadTime > 2000) {
                    interCallback.onAdError(6, "广告数据异常", getAdvertCode());
                    return;
                }
                if (nativeAdList != null && !nativeAdList.isEmpty()) {
                    INativeAd nativeAd = nativeAdList.get(0);
                    YLog.d(TAG + "addNativeAdView, ad.id:" + curNativeAdId + ", ad.size:" + nativeAdList.size());
                    // A missing first ad or one with no image infos is rejected as bad data.
                    if (nativeAd == null || nativeAd.getImageInfos() == null || nativeAd.getImageInfos().isEmpty()) {
                        interCallback.onAdError(6, "广告数据异常", getAdvertCode());
                        return;
                    }
                    if (nativeAd.isExpired()) {
                        interCallback.onAdError(6, "广告已过期", getAdvertCode());
                        return;
                    }
                    // When no view is returned, an error is sent and no click listener is attached.
                    View nativeAdView = AdViewFactory.createNativeView(activity, nativeAd, nativeAdContainer, getIntersititalCallback());
                    if (nativeAdView != null) {
                        // Shows the container, clears the previous ad view, then adds the new view
                        // centered at its own size.
                        nativeAdContainer.setVisibility(View.VISIBLE);
                        nativeAdContainer.removeAllViews();
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        nativeAdView.setLayoutParams(layoutParams);
                        nativeAdContainer.addView(nativeAdView);
                        // The shown event is sent as soon as the view is added to the container.
                        interCallback.onEvent(4, getAdvertCode());
                        // Clicks that reach the container report event 2 to this show's callback
                        // until onResume removes the listener.
                        nativeAdContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                interCallback.onEvent(2, getAdvertCode());
                            }
                        });
                    } else {
                        interCallback.onAdError(6, "广告数据异常", getAdvertCode());
                    }
                } else {
                    YLog.d(TAG + "addNativeAdView, nativeAdList is empty");
                    // Code 3 marks no fill, distinct from the code 6 used for every other
                    // interstitial failure.
                    interCallback.onAdError(3, "没有广告填充", getAdvertCode());
                }
            }

            @Override
            public void onAdFailed(int errorCode) {
                YLog.e(TAG + "hwNativeAd onAdFailed, errorCode: " + errorCode);
                // Load failures use code 6, with the SDK error code carried in the message.
                interCallback.onAdError(6, "errorCode ： " + errorCode, getAdvertCode());
            }
        });
        nativeAdLoader.loadAds(4, false);
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, Yodo1ReloadCallback reloadCallback) {

    }

    /**
     * Returns true when a load result must be discarded. Activity state is checked first, so a
     * finishing activity with a full map still yields true; a null or empty map then yields true
     * as well. The raw Map type lets both the reward and native listeners share it.
     */
    private boolean unValidCheck_AdMap(Activity activity, Map map) {
        if (activity.isDestroyed() || activity.isFinishing()) {
            YLog.e(TAG + "unValidCheck_AdMap failed, activity.isDestoryed:" + activity.isDestroyed() + ", activity.isFinishing:" + activity.isFinishing());
            return true;
        }
        if (map == null || map.isEmpty()) {
            YLog.e(TAG + "unValidCheck_AdMap failed, ad.size:0");
            return true;
        }
        return false;

    }
}
