/*
 * Drives the analytics adapters from Yodo1AnalyticsAdapterFactory through the lifecycle of one
 * activity. Each forwarding callback logs the activity, filters it through isMainActivity, and
 * then calls the matching method on each non-null adapter. Unlike the ad observer, nothing is
 * gated on online config, and no shared services are shut down. The filter keeps its own cached
 * class name, so this observer does not share state with the ad observer.
 */
package com.drateno.analytics.factory;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.drateno.android.dmp.AdapterAnalyzeBase;
import com.drateno.android.dmp.Yodo1AnalyticsAdapterFactory;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

import java.util.Map;

/**
 * Forwards start, resume, pause, stop and destroy to every analytics adapter, only for the
 * activity named under "DRATENO_MAIN_CLASS_ANALYTICS". That key is separate from the ad observer's,
 * so the two can follow different activities. Create and save-state events are only logged.
 */
public class Yodo1AnalyticsActivityObserver implements Application.ActivityLifecycleCallbacks {
    /**
     * Filled from shared preferences on the first check and then cached. While the stored value is
     * missing or empty, it is read again on each call and no activity matches.
     */
    private String mainClassName = "";

    private boolean isMainActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (TextUtils.isEmpty(mainClassName)) {
            mainClassName = Yodo1SharedPreferences.getString(activity, "DRATENO_MAIN_CLASS_ANALYTICS");
        }
        // Exact fully qualified class-name match, so subclasses of the named activity are not
        // forwarded.
        return activity.getClass().getName().equals(mainClassName);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Only logs, so adapters receive no create event. Their first call for the named activity
        // is onStart.
        YLog.v("Yodo1AnalyticsActivityObserver " + "onActivityCreated" + "  " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        YLog.v("Yodo1AnalyticsActivityObserver " + "onActivityStarted" + "  " + activity.getClass().getSimpleName());

        if (!isMainActivity(activity)) {
            return;
        }
        YLog.v("Yodo1AnalyticsActivityObserver " + "onActivityStarted");

        // Null adapter entries are skipped here and in each loop below.
        for (Map.Entry<String, AdapterAnalyzeBase> entry : Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().onStart(activity);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        YLog.v("Yodo1AnalyticsActivityObserver " + "onActivityResumed" + "  " + activity.getClass().getSimpleName());

        if (!isMainActivity(activity)) {
            return;
        }
        YLog.v("Yodo1AnalyticsActivityObserver " + "onActivityResumed ");

        // Resume is forwarded unconditionally after the name check, with no config-data condition
        // as in the ad observer.
        for (Map.Entry<String, AdapterAnalyzeBase> entry : Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().onResume(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        YLog.v("Yodo1AnalyticsActivityObserver " + "onActivityPaused" + "  " + activity.getClass().getSimpleName());

        if (!isMainActivity(activity)) {
            return;
        }

        YLog.v("Yodo1AnalyticsActivityObserver " + "onActivityPaused" + "  ");

        for (Map.Entry<String, AdapterAnalyzeBase> entry : Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().onPause(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        YLog.v("Yodo1AnalyticsActivityObserver " + "onActivityStopped" + "  " + activity.getClass().getSimpleName());

        if (!isMainActivity(activity)) {
            return;
        }

        YLog.v("Yodo1AnalyticsActivityObserver " + "onActivityStopped");

        // Adapters receive onStop here in addition to onPause, so a backgrounded activity produces
        // a pause followed by a stop.
        for (Map.Entry<String, AdapterAnalyzeBase> entry : Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().onStop(activity);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Only logs; adapters are never given the outState bundle.
        YLog.v("Yodo1AnalyticsActivityObserver " + "onActivitySaveInstanceState" + "  " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        YLog.v("Yodo1AnalyticsActivityObserver " + "onActivityDestroyed" + "  " + activity.getClass().getSimpleName());

        if (!isMainActivity(activity)) {
            return;
        }

        YLog.v("Yodo1AnalyticsActivityObserver " + "onActivityDestroyed" + "  ");

        // Destroy reaches only the adapters; no HTTP or config services are shut down here.
        for (Map.Entry<String, AdapterAnalyzeBase> entry : Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().onDestroy(activity);
            }
        }
    }
}
