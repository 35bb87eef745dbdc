/*
 * Declares what every ad network adapter must provide: lifecycle hooks, privacy settings, SDK
 * setup, and loading and showing for video, interstitial and splash ads. Every abstract method
 * takes the current Activity and reports its outcome through the callback it is given, not through
 * a return value; the only exceptions are the two is-loaded checks and the code and version
 * getters. The protected fields hold state for one adapter instance. A subclass can store a
 * callback when a show or reload starts and fetch it again when the network's later event arrives.
 */
package com.drateno.advert;

import android.app.Activity;
import android.app.Application;

import com.drateno.sdk.kit.Yodo1Privacy;

/**
 * One ad network. Adapters are created by Yodo1AdvertAdapterFactory and get the main activity's
 * lifecycle from Yodo1AdvertActivityObserver.
 */
public abstract class AdapterAdvertBase {

    /**
     * These flags can only be written, through the protected setters below. Each adapter instance
     * has its own copy, and each starts as false.
     */
    private boolean initialized;
    private boolean videoInitialized;
    private boolean interInitialized;
    /**
     * Whether a rewarded video is ready, as the subclass records it through setVideoLoaded; it is
     * false until the subclass sets it.
     */
    private boolean videoLoaded;
    /**
     * These callbacks are kept from a show or reload call until the network's later events arrive.
     * They are null until a subclass sets them.
     */
    private Yodo1AdCallback videoCallback;
    private Yodo1AdCallback intersititalCallback;
    private Yodo1ReloadCallback reloadVideoCallback;

    public abstract void onCreateApplication(Application application);

    public abstract void onCreate(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void setPrivacy(Yodo1Privacy privacy, Activity activity);

    public abstract String getSDKVesion();

    public abstract String getAdvertCode();

    /**
     * The result of setup arrives through initializeCallback. On failure, the adapter's own error
     * code is given apart from the ad SDK's code.
     */
    public abstract void initSdk(Activity activity, Yodo1AdInitializeCallback initializeCallback);

    public abstract void initVideoAd(Activity activity, Yodo1AdInitializeCallback initializeCallback);

    public abstract void initInterstitialAd(Activity activity, Yodo1AdInitializeCallback initializeCallback);

    public abstract void reloadVideoAdvert(Activity activity, Yodo1ReloadCallback reloadCallback);

    /**
     * This is the only synchronous readiness check for video; reloadVideoAdvert reports its
     * outcome through reloadCallback instead.
     */
    public abstract boolean videoAdvertIsLoaded(Activity activity);

    public abstract void showVideoAdvert(Activity activity, Yodo1AdCallback videoCallback);

    public abstract void reloadInterstitialAdvert(Activity activity, Yodo1ReloadCallback reloadCallback);

    public abstract boolean interstitialAdvertIsLoaded(Activity activity);

    public abstract void showIntersititalAdvert(Activity activity, Yodo1AdCallback interCallback);

    /**
     * The splash activity calls this on every adapter with one shared callback. Event 4 cancels
     * its timeout, while event 0 or any onAdError finishes the activity.
     */
    public abstract void showSplashAdvert(Activity activity, Yodo1AdCallback splashCallback);

    protected void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    protected void setVideoInitialized(boolean videoInitialized) {
        this.videoInitialized = videoInitialized;
    }

    protected void setInterInitialized(boolean interInitialized) {
        this.interInitialized = interInitialized;
    }

    protected boolean isVideoLoaded() {
        return videoLoaded;
    }

    protected void setVideoLoaded(boolean videoLoaded) {
        this.videoLoaded = videoLoaded;
    }

    protected Yodo1AdCallback getVideoCallback() {
        return videoCallback;
    }

    protected void setVideoCallback(Yodo1AdCallback videoCallback) {
        this.videoCallback = videoCallback;
    }

    protected Yodo1AdCallback getIntersititalCallback() {
        return intersititalCallback;
    }

    protected void setIntersititalCallback(Yodo1AdCallback intersititalCallback) {
        this.intersititalCallback = intersititalCallback;
    }

    protected Yodo1ReloadCallback getReloadVideoCallback() {
        return reloadVideoCallback;
    }

    protected void setReloadVideoCallback(Yodo1ReloadCallback reloadVideoCallback) {
        this.reloadVideoCallback = reloadVideoCallback;
    }
}
