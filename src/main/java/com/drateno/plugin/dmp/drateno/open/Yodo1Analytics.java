package com.drateno.plugin.dmp.drateno.open;

import android.app.Activity;

import com.drateno.plugin.dmp.drateno.helper.Yodo1AnalyticsManage;

/**
 * Open entry of the SDK's own analytics: hands the main activity's lifecycle to
 * Yodo1AnalyticsManage.
 */
public class Yodo1Analytics {

    public static void onResume(Activity activity) {
        Yodo1AnalyticsManage.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity) {
        Yodo1AnalyticsManage.getInstance().onPause(activity);
    }

    public static void onDestroy(Activity activity) {
        Yodo1AnalyticsManage.getInstance().onDestroy(activity);
    }
}
