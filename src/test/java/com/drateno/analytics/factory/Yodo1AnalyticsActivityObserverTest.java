/*
 * Checks that the analytics factory creates the plugin found in the build, and that the activity
 * observer forwards lifecycle calls only for the activity saved as the game's main class. The test
 * clears the factory's shared adapter map, runs initAnalyticsAdapter, saves the main class name,
 * registers the observer and then drives two activities through their full lifecycle.
 */
package com.drateno.analytics.factory;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.drateno.android.dmp.AdapterAnalyzeBase;
import com.drateno.android.dmp.Yodo1AnalyticsAdapterFactory;
import com.drateno.plugin.dmp.umeng.Yodo1AnalyticsForUmeng;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Yodo1AnalyticsActivityObserverTest {

    public static class GameActivity extends Activity {
    }

    @Test
    public void factoryCreatesThePresentPluginAndObserverForwardsOnlyTheMainActivity() {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
        adapters.clear();
        // After the map is cleared, initialisation is expected to add exactly one entry, under the
        // key "Umeng".
        Yodo1AnalyticsAdapterFactory.getInstance().initAnalyticsAdapter();
        assertEquals(Collections.singleton("Umeng"), adapters.keySet());
        Yodo1AnalyticsForUmeng plugin = (Yodo1AnalyticsForUmeng) adapters.get("Umeng");

        // As the start does: the game's main activity is named, then the observer is registered.
        Yodo1SharedPreferences.put(app, "DRATENO_MAIN_CLASS_ANALYTICS", GameActivity.class.getName());
        app.registerActivityLifecycleCallbacks(new Yodo1AnalyticsActivityObserver());

        // A plain Activity is not the saved class, so none of its callbacks reach the plugin.
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
        Robolectric.buildActivity(GameActivity.class).setup().pause().stop().destroy();

        // Only start, resume, pause, stop and destroy are expected; a create is not among the
        // calls the plugin records.
        assertEquals(Arrays.asList("onStart GameActivity", "onResume GameActivity", "onPause GameActivity",
                "onStop GameActivity", "onDestroy GameActivity"), plugin.calls);
    }
}
