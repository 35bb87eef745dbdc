/*
 * Runs the example game activity to check that one start brings up every SDK module: the channel
 * adapter, the basic adapter's API client, the float window, the saved main-class names, the OPS
 * settings, the launch upload, analytics forwarding and the ad adapters. setUp sends the log to
 * standard output, starts the test server and clears its record of requests, resets the singleton
 * channel factory and the ad adapter map, and serves an online config with the video ad switched
 * on. The second test checks that an empty app key still starts the channel but uploads nothing.
 */
package com.drateno.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ProviderInfo;

import com.drateno.advert.adapter.AdvertAdapterhw;
import com.drateno.advert.factory.Yodo1AdvertAdapterFactory;
import com.drateno.advert.factory.Yodo1AdvertProvider;
import com.drateno.android.dmp.Yodo1AnalyticsAdapterFactory;
import com.drateno.android.ops.net.Yodo1OPSBuilder;
import com.drateno.example.GameActivity;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.plugin.dmp.umeng.Yodo1AnalyticsForUmeng;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.basic.BasicAdapterHuawei;
import com.drateno.sdk.channel.ChannelAdapterHW;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1SharedPreferences;
import com.drateno.standin.OnlineConfigEndpoints;
import com.drateno.standin.StandInServer;
import com.drateno.testutil.TestSupport;
import com.huawei.hms.support.api.game.HuaweiGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;

/** The README's example: a game's main activity starts the SDK (run it to see the SDK's log). */
@RunWith(RobolectricTestRunner.class)
public class Yodo1BuilderTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        ShadowLog.stream = System.out;
        YLog.setDebugMode(true);
        YLog.setOnLog(true);
        server = TestSupport.server();
        server.clearReceived();
        // Reflection sets the factory's static instance field to null, so getInstance builds a new
        // factory for each test.
        Field channels = ChannelAdapterFactory.class.getDeclaredField("instance");
        channels.setAccessible(true);
        channels.set(null, null);
        // The float-window flag is static, so it has to be reset for the assertion in the test to
        // mean anything.
        HuaweiGame.floatWindowShown = false;
        Yodo1AdvertAdapterFactory.getInstance().getAdapters().clear();
        OnlineConfigEndpoints.put("Platform_VideoAd", "{\"switch\":\"on\",\"hw\":{\"ad_hw_rewardId\":\"r1\"}}");
    }

    @Test
    public void gameStartsEveryModule() {
        // The app key is a static field that the activity reads when it is created, so it must be
        // set before buildActivity.
        GameActivity.appKey = "appkey-1";
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

        assertTrue(ChannelAdapterFactory.getInstance().getChannelAdapter("HW") instanceof ChannelAdapterHW);
        assertTrue(BasicAdapterHuawei.apiClient.isConnected());
        assertTrue(HuaweiGame.floatWindowShown);
        assertEquals(GameActivity.class.getName(), Yodo1SharedPreferences.getString(game, "DRATENO_MAIN_CLASS"));
        assertEquals(GameActivity.class.getName(), Yodo1SharedPreferences.getString(game, "DRATENO_MAIN_CLASS_ANALYTICS"));
        assertEquals("appkey-1", Yodo1OPSBuilder.getInstance().getGameAppKey());
        assertEquals("HW", Yodo1OPSBuilder.getInstance().getGamePublishChannelCode());
        assertEquals("CN", Yodo1OPSBuilder.getInstance().getGameRegionCode());
        // The launch upload is asynchronous; the test waits for a /collect request whose body
        // contains "launch".
        TestSupport.await(() -> server.received("/collect").stream().anyMatch(r -> r.body.contains("\"launch\"")));

        // The main activity created again in the same process: one plug-in call per resume.
        Yodo1AnalyticsForUmeng plugin = (Yodo1AnalyticsForUmeng) Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get("Umeng");
        // Clearing the recorded calls keeps only those made by the second activity.
        plugin.calls.clear();
        Robolectric.buildActivity(GameActivity.class).setup();
        // Exactly one start and one resume are recorded, which shows the observer forwards each
        // callback once even though the main activity started twice in this process.
        assertEquals(Arrays.asList("onStart GameActivity", "onResume GameActivity"), plugin.calls);

        // Once the online config arrives the ad adapters are created ...
        TestSupport.await(() -> Yodo1AdvertAdapterFactory.getInstance().getAdapters().get("hw") instanceof AdvertAdapterhw);
        // ... and the next process start creates them again at once from the saved config.
        Yodo1AdvertAdapterFactory.getInstance().getAdapters().clear();
        Yodo1OnlineConfig.getInstance().onDestroy();
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.drateno.sdk.advertprovider";
        new Yodo1AdvertProvider().attachInfo((Application) RuntimeEnvironment.getApplication(), info);
        assertTrue(Yodo1AdvertAdapterFactory.getInstance().getAdapters().get("hw") instanceof AdvertAdapterhw);
    }

    @Test
    public void emptyAppKeyStartsWithoutUploading() {
        GameActivity.appKey = "";
        Robolectric.buildActivity(GameActivity.class).setup();
        // The check for uploads runs only after the online config has arrived.
        TestSupport.await(() -> Yodo1OnlineConfig.getInstance().hasData());

        assertTrue(ChannelAdapterFactory.getInstance().getChannelAdapter("HW") instanceof ChannelAdapterHW);
        // With an empty app key, no request ever reached /collect.
        assertTrue(server.received("/collect").isEmpty());
    }
}
