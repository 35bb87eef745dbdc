/*
 * Ties the ad adapters to the lifecycle of one activity. Each handled callback first calls
 * isMainActivity and returns early for any other activity. For that activity, creation sets up the
 * HTTP manager, may launch Yodo1SplashAdActivity, and calls onCreate on each non-null adapter from
 * Yodo1AdvertAdapterFactory. Resume requests online config and forwards to adapters and analytics
 * only if config data is already held. Pause forwards to adapters and then analytics. Destroy does
 * the same and then shuts down the HTTP manager and online config. The started, stopped and
 * save-state callbacks do nothing.
 */
package com.drateno.advert.factory;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.advert.utils.YOnlineConfigUtils;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.onlineconfig.Yodo1OnlineConfigListener;
import com.drateno.plugin.dmp.drateno.open.Yodo1Analytics;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

import java.util.Map;

/**
 * Forwards lifecycle events to every registered ad adapter, but only for the activity whose fully
 * qualified class name is stored under "DRATENO_MAIN_CLASS". Events from any other activity are
 * logged and dropped.
 */
public class Yodo1AdvertActivityObserver implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "[Yodo1AdvertActivityObserver] ";
    /**
     * Starts empty so that the first check reads the stored name from shared preferences. Once a
     * non-empty name is cached, it is never read again, so a later change to the stored key is not
     * seen by this instance.
     */
    String mainClassName = "";

    private boolean isMainActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        // If the stored value is missing or empty, the field stays empty and is read again on
        // every call. Meanwhile no activity matches, because a class name never equals an empty or
        // null string.
        if (TextUtils.isEmpty(mainClassName)) {
            mainClassName = Yodo1SharedPreferences.getString(activity, "DRATENO_MAIN_CLASS");
        }
        // Compares the fully qualified name from getName. A stored value of
        // "com.example.MainActivity" matches only that exact class, not a subclass or an activity
        // with the same simple name.
        return activity.getClass().getName().equals(mainClassName);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Every activity is logged here, before the filter, so the second log line below marks the
        // ones that pass.
        YLog.d(TAG + "onActivityCreated" + "  " + activity.getClass().getSimpleName());
        if (!isMainActivity(activity)) {
            return;
        }
        YLog.d(TAG + "onActivityCreated");

        Yodo1HttpManage.getInstance().initHttp(activity);

        boolean splashAdOn = YOnlineConfigUtils.isTrunOnYodo1Ads(Yodo1OnlineConfigAgent.AdvertType.Platform_SplashAd);
        YLog.d(TAG + "onActivityCreated" + ", SplashAd switch = " + splashAdOn);
        // A null savedInstanceState means the activity is being created fresh rather than
        // recreated. A rotation or state restore therefore does not launch the splash screen a
        // second time.
        if (splashAdOn && savedInstanceState == null) {
            Intent intent = new Intent(activity, Yodo1SplashAdActivity.class);
            activity.startActivity(intent);
        }

        // The adapters get onCreate after the splash activity has been requested. Entries with
        // null values are skipped, here and in every loop below.
        for (Map.Entry<String, AdapterAdvertBase> entry : Yodo1AdvertAdapterFactory.getInstance().getAdapters().entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().onCreate(activity);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        YLog.d(TAG + "onActivityResumed" + "  " + activity.getClass().getSimpleName());
        if (!isMainActivity(activity)) {
            return;
        }
        YLog.d(TAG + "onActivityResumed");

        // The listener ignores the result of this request. The hasData check below only reflects
        // whatever config is already held when it runs.
        Yodo1OnlineConfig.getInstance().getOnlineConfig(new Yodo1OnlineConfigListener() {
            @Override
            public void getDataFinish(int code, String error) {

            }
        });

        // Without config data, neither the adapters nor analytics receive onResume for this
        // activity.
        if (Yodo1OnlineConfig.getInstance().hasData()) {
            for (Map.Entry<String, AdapterAdvertBase> entry : Yodo1AdvertAdapterFactory.getInstance().getAdapters().entrySet()) {
                if (entry.getValue() != null) {
                    entry.getValue().onResume(activity);
                }
            }
            Yodo1Analytics.onResume(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        YLog.d(TAG + "onActivityPaused" + "  " + activity.getClass().getSimpleName());
        if (!isMainActivity(activity)) {
            return;
        }
        YLog.d(TAG + "onActivityPaused");

        // Unlike resume, pause is not gated on config data, so adapters can receive onPause
        // without an earlier onResume.
        for (Map.Entry<String, AdapterAdvertBase> entry : Yodo1AdvertAdapterFactory.getInstance().getAdapters().entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().onPause(activity);
            }
        }

        Yodo1Analytics.onPause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        YLog.d(TAG + "onActivityDestroyed" + "  " + activity.getClass().getSimpleName());
        if (!isMainActivity(activity)) {
            return;
        }
        YLog.d(TAG + "onActivityDestroyed");

        for (Map.Entry<String, AdapterAdvertBase> entry : Yodo1AdvertAdapterFactory.getInstance().getAdapters().entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().onDestroy(activity);
            }
        }

        // The shared HTTP and online-config singletons are shut down only after the adapters and
        // analytics have been notified of the destroy.
        Yodo1Analytics.onDestroy(activity);
        Yodo1HttpManage.getInstance().onDestroy();
        Yodo1OnlineConfig.getInstance().onDestroy();
    }
}
