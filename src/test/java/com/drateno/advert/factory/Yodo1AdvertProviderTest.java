/*
 * Tests the advert content provider and the activity observer it sets up, under Robolectric.
 * Before each test, setUp starts the test server, empties its online-config entries, rebuilds the
 * HTTP manager and clears the factory's adapter map, so every test starts with no adapters.
 * startProcess imitates a process start by attaching a new provider to the application, and
 * fetchConfig blocks until an online-config fetch reports its code. The first test checks the log
 * switch and that adapters are built from a config saved by an earlier run. The second test
 * records which lifecycle calls reach an adapter and checks when the splash screen is launched.
 */
package com.drateno.advert.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.util.Log;

import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.adapter.AdvertAdapterhw;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.sdk.kit.Yodo1SharedPreferences;
import com.drateno.standin.OnlineConfigEndpoints;
import com.drateno.testutil.TestSupport;
import com.huawei.openalliance.ad.inter.HiAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class Yodo1AdvertProviderTest {

    public static class MainActivity extends Activity {
    }

    public static class OtherActivity extends Activity {
    }

    /** The hw adapter, recording the lifecycle the observer hands it. */
    static class RecordingAdapter extends AdvertAdapterhw {
        /**
         * Each callback appends one word here, and the tests compare the whole list, so both the
         * order and the number of calls matter.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onCreate(Activity activity) {
            calls.add("create");
        }

        @Override
        public void onResume(Activity activity) {
            calls.add("resume");
        }

        @Override
        public void onPause(Activity activity) {
            calls.add("pause");
        }

        @Override
        public void onDestroy(Activity activity) {
            calls.add("destroy");
        }
    }

    private Application app;
    private Map<String, AdapterAdvertBase> adapters;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.server();
        OnlineConfigEndpoints.clear();
        // Releasing the manager before initHttp discards any manager left over from a test that
        // ended with it released, such as the second test here.
        Yodo1HttpManage.getInstance().onDestroy();
        Yodo1HttpManage.getInstance().initHttp(app);
        // The tests read this map after the provider has run, so they rely on getAdapters
        // returning the factory's own map rather than a copy; clearing it removes adapters created
        // by earlier tests.
        adapters = Yodo1AdvertAdapterFactory.getInstance().getAdapters();
        adapters.clear();
    }

    /** What Android does at process start: creates the manifest's provider with the application. */
    private void startProcess() {
        // ContentProvider.attachInfo calls the provider's onCreate, which is how Android starts a
        // provider declared in the manifest.
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.drateno.sdk.advertprovider";
        new Yodo1AdvertProvider().attachInfo(app, info);
    }

    private int fetchConfig() {
        // A one-element array lets the lambda write the result. The value -1 means no answer yet,
        // because real codes are 0 or more: 0 after a successful fetch, and 1 once the HTTP
        // manager has been released.
        int[] code = {-1};
        Yodo1OnlineConfig.getInstance().getOnlineConfig((c, error) -> code[0] = c);
        TestSupport.await(() -> code[0] >= 0);
        return code[0];
    }

    @Test
    public void providerTurnsOnLogAndSetsUpAdaptersFromTheSavedConfig() {
        Bundle metaData = new Bundle();
        metaData.putString("Y_SDK_LOG", "true");
        // The meta-data is placed on the package's application info before the provider starts, so
        // the provider finds the log switch when it reads the manifest.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;

        // Nothing saved yet: no adapter is created.
        startProcess();
        assertTrue(adapters.isEmpty());
        // The log check finds a verbose entry from the provider, which shows the switch was
        // honoured.
        assertTrue(ShadowLog.getLogsForTag("drateno-games-sdk").stream()
                .anyMatch(log -> log.type == Log.VERBOSE && log.msg.startsWith("[Yodo1AdvertProvider]")));

        OnlineConfigEndpoints.put("Yodo1AnalyticSwitch", "on");
        assertEquals(0, fetchConfig());
        // The process ends; the next start finds only the saved config.
        Yodo1OnlineConfig.getInstance().onDestroy();
        startProcess();

        assertEquals("on", Yodo1OnlineConfig.getInstance().getConfigParam("Yodo1AnalyticSwitch", ""));
        assertTrue(adapters.get("hw") instanceof AdvertAdapterhw);
        // Once the hw adapter exists, HiAd's log level is expected to be INFO.
        assertEquals(Log.INFO, HiAd.getInstance(app).getLogLevel());
    }

    @Test
    public void observerForwardsTheMainActivityOnlyAndShowsTheSplash() {
        // The main activity's class name is saved before the process starts, so the observer can
        // tell the main activity apart from other activities.
        Yodo1SharedPreferences.put(app, "DRATENO_MAIN_CLASS", MainActivity.class.getName());
        startProcess();
        RecordingAdapter recorder = new RecordingAdapter();
        adapters.put("hw", recorder);
        OnlineConfigEndpoints.put("Platform_SplashAd", "{\"switch\":\"on\"}");

        // A full lifecycle of a different activity must forward nothing.
        Robolectric.buildActivity(OtherActivity.class).setup().pause().stop().destroy();
        assertTrue(recorder.calls.isEmpty());

        // No config yet: no splash, and the resume (which fetches the config) is not forwarded.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // On the first create no config has been fetched, so no splash activity is started.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        assertEquals(Arrays.asList("create"), recorder.calls);
        // The main activity's resume starts the config fetch; wait for it to finish before driving
        // the lifecycle again.
        TestSupport.await(() -> Yodo1OnlineConfig.getInstance().hasData());
        // With the config present, a later pause and resume are both forwarded.
        main.pause().resume();
        assertEquals(Arrays.asList("create", "pause", "resume"), recorder.calls);

        // With the splash switch on, the splash starts over the main activity and ends by itself.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).create().get();
        Intent splashIntent = shadowOf(second).getNextStartedActivity();
        assertEquals(Yodo1SplashAdActivity.class.getName(), splashIntent.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(Yodo1SplashAdActivity.class, splashIntent).setup().get();
        assertFalse(splash.isFinishing());
        // Advancing the main looper by three seconds lets the splash close itself.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());

        main.pause().stop().destroy();
        // The destroy of the main activity is forwarded last, and it also clears the in-memory
        // online config.
        assertEquals("destroy", recorder.calls.get(recorder.calls.size() - 1));
        assertFalse(Yodo1OnlineConfig.getInstance().hasData());
        // The HTTP manager is released: a fetch now fails at once.
        assertEquals(1, fetchConfig());
    }
}
