/*
 * Runs SDK setup in a fixed order. It records the channel, region and app key in the OPS holder
 * and saves the main activity's class name in preferences. It then starts online config and HTTP,
 * creates the channel adapters and passes them application and activity creation, and sets up the
 * analytics plug-ins and lifecycle observer once per Application. Last, it fetches the online
 * config; ad adapters are created only after that fetch finishes and config data is present, so
 * without data none are made.
 */
package com.drateno.android.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.drateno.advert.factory.Yodo1AdvertAdapterFactory;
import com.drateno.analytics.factory.Yodo1AnalyticsActivityObserver;
import com.drateno.android.dmp.Yodo1AnalyticsAdapterFactory;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.android.ops.net.Yodo1OPSBuilder;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.onlineconfig.Yodo1OnlineConfigListener;
import com.drateno.plugin.dmp.drateno.helper.Yodo1AnalyticsManage;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

/**
 * The SDK's start: the game calls init(mainActivity, appKey) in its main activity's onCreate.
 * It creates the SDK's parts and sets them going.
 */
public class Yodo1Builder {
    private static final String TAG = "[Yodo1Builder] ";
    private static Yodo1Builder instance;
    /**
     * Holds an empty string until init replaces it with the configured channel code.
     */
    private String channelCode = "";
    /** The application the analytics plug-ins and observer were set going in: once per process. */
    private Application analyticsApplication;

    public static Yodo1Builder getInstance() {
        if (instance == null) {
            instance = new Yodo1Builder();
        }
        return instance;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void init(final Activity mainActivity, String appKey) {
        YLog.i(TAG + "init, appKey = " + appKey);
        // The long-lived parts get the application context, so they hold no reference to the
        // activity.
        final Context context = mainActivity.getApplicationContext();
        channelCode = Yodo1PropertiesUtils.getInstance().getBasicConfigValue("drateno_channel_code");

        Yodo1OPSBuilder ops = Yodo1OPSBuilder.getInstance();
        ops.setApplicationContext(context);
        ops.setGameAppKey(appKey);
        ops.setGamePublishChannelCode(channelCode);
        ops.setGameRegionCode(Yodo1PropertiesUtils.getInstance().getBasicConfigValue("drateno_region_code"));

        String mainClass = mainActivity.getClass().getName();
        Yodo1SharedPreferences.put(context, "DRATENO_MAIN_CLASS", mainClass);
        Yodo1SharedPreferences.put(context, "DRATENO_MAIN_CLASS_ANALYTICS", mainClass);

        // The static channel code is set before the online config's init, so it is already in
        // place when init runs.
        Yodo1OnlineConfig.ChannelCode = channelCode;
        Yodo1OnlineConfig.getInstance().init(context);
        Yodo1HttpManage.getInstance().initHttp(context);

        ChannelAdapterFactory.getInstance().initChannelAdapters(context);
        // Each channel adapter gets onCreateApplication and then onCreate during this call.
        // Calling init again repeats both calls for every adapter.
        for (ChannelAdapterBase adapter : ChannelAdapterFactory.getInstance().getAllChannelAdapter().values()) {
            adapter.getBasicAdapter().onCreateApplication(mainActivity.getApplication());
            adapter.getBasicAdapter().onCreate(mainActivity);
        }

        // Keeps a second lifecycle observer from being registered when init runs again in the same
        // process. On the first call the field is null, so setup runs; a later call with the same
        // Application skips it.
        if (analyticsApplication != mainActivity.getApplication()) {
            analyticsApplication = mainActivity.getApplication();
            Yodo1AnalyticsAdapterFactory.getInstance().initAnalyticsAdapter();
            analyticsApplication.registerActivityLifecycleCallbacks(new Yodo1AnalyticsActivityObserver());
        }
        // Unlike the plug-in setup above, this runs on every init.
        Yodo1AnalyticsManage.getInstance().initSDK(mainActivity, appKey);

        // The listener ignores code and error, and only hasData() decides. A failed fetch
        // therefore still creates ad adapters if config data is already present.
        Yodo1OnlineConfig.getInstance().getOnlineConfig(new Yodo1OnlineConfigListener() {
            @Override
            public void getDataFinish(int code, String error) {
                if (Yodo1OnlineConfig.getInstance().hasData()) {
                    // A repeat call adds only codes that are not already in the factory's map.
                    Yodo1AdvertAdapterFactory.getInstance().initAdvertAdapters(context);
                }
            }
        });
    }
}
