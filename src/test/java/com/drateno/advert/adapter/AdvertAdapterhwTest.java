/*
 * Robolectric tests of the Huawei ad adapter for rewarded video and native interstitials, driven
 * by answers queued on the ad loaders. Each test runs with online config answers registered for
 * two keys and records every callback as a short string in one events list, then asserts the exact
 * order. Helpers fetch the config and clear the list, build native ads, and queue an answer and
 * return the first event of a show. Loads finish asynchronously, so the tests wait through
 * TestSupport.await instead of asserting at once.
 */
package com.drateno.advert.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.Yodo1AdInitializeCallback;
import com.drateno.advert.Yodo1ReloadCallback;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.Yodo1Privacy;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.drateno.standin.OnlineConfigEndpoints;
import com.drateno.testutil.TestSupport;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.RewardAdLoader;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.data.ImageInfo;
import com.huawei.openalliance.ad.inter.data.NativeAd;
import com.huawei.openalliance.ad.inter.data.RewardAd;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;
import com.huawei.openalliance.ad.views.PPSNativeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AdvertAdapterhwTest {

    /**
     * One list collects the strings from all three callbacks, so the assertions check the order
     * across init, load and show together.
     */
    private final List<String> events = new ArrayList<>();
    private final Yodo1AdCallback adCallback = new Yodo1AdCallback() {
        @Override
        public void onEvent(int eventCode, String advertCode) {
            events.add("event " + eventCode);
        }

        @Override
        public void onAdError(int errorCode, String errorMsg, String advertCode) {
            events.add("error " + errorCode);
        }
    };
    private final Yodo1ReloadCallback reloadCallback = new Yodo1ReloadCallback() {
        @Override
        public void onReloadSuccess(String advertCode) {
            events.add("loaded");
        }

        @Override
        public void onReloadFailed(int errorCode, int sdkCode, String errorMsg, String advertCode) {
            events.add("load failed " + errorCode);
        }
    };
    private final Yodo1AdInitializeCallback initCallback = new Yodo1AdInitializeCallback() {
        @Override
        public void onInitializeSuccess(String advertCode) {
            events.add("init");
        }

        @Override
        public void onInitializeFailed(int errorCode, int sdkCode, String errorMsg, String advertCode) {
            events.add("init failed " + errorCode);
        }
    };
    private Activity activity;
    /**
     * JUnit creates a new instance of the class for each test method, so each test gets a fresh
     * adapter.
     */
    private final AdvertAdapterhw adapter = new AdvertAdapterhw();

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        OnlineConfigEndpoints.clear();
        // The video config names slot r1 and the interstitial config names n1. The loader answers
        // below are keyed by these ids, and an answer under any other key fails (see error 3
        // further down).
        OnlineConfigEndpoints.put("Platform_VideoAd", "{\"switch\":\"on\",\"hw\":{\"ad_hw_rewardId\":\"r1\"}}");
        OnlineConfigEndpoints.put("Platform_InterstitialAd", "{\"switch\":\"on\",\"hw\":{\"ad_hw_interId\":\"n1\"}}");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The HTTP manager instance is torn down before init, so each test gets one bound to its
        // own activity's application.
        Yodo1HttpManage.getInstance().onDestroy();
        Yodo1HttpManage.getInstance().initHttp(activity.getApplication());
        Yodo1OnlineConfig.getInstance().init(activity);
    }

    private void fetchConfig() {
        Yodo1OnlineConfig.getInstance().getOnlineConfig((code, error) -> events.add("config " + code));
        // Waits for code 0, then clears the list, so it holds only the events of the test's own
        // steps. Without this fetch the ad calls fail, as the first test shows.
        TestSupport.await(() -> events.contains("config 0"));
        events.clear();
    }

    private static NativeAd nativeAd(int creativeType, int images) {
        String url = URI.create(Yodo1PropertiesUtils.getInstance().getBasicConfigValue("drateno_onlineconfig_url"))
                .resolve("/ad.png").toString();
        // nCopies repeats one ImageInfo, so an ad with n images holds n references to the same
        // URL, and 0 gives an ad with no images.
        return new NativeAd("title " + creativeType, "label", creativeType, Collections.nCopies(images, new ImageInfo(url)));
    }

    private String showAnswering(Map<String, List<INativeAd>> answer) {
        events.clear();
        NativeAdLoader.answerNextLoad(answer);
        adapter.showIntersititalAdvert(activity, adCallback);
        // Returns only the first event after the show; later events stay in the list for the
        // caller to check.
        TestSupport.await(() -> !events.isEmpty());
        return events.get(0);
    }

    private String text(View view, String id) {
        return ((TextView) view.findViewById(RR.id(activity, id))).getText().toString();
    }

    @Test
    public void rewardedVideoLoadsShowsAndReports() {
        adapter.initVideoAd(activity, initCallback);
        adapter.reloadVideoAdvert(activity, reloadCallback);
        adapter.showVideoAdvert(activity, adCallback);
        // Before fetchConfig, all three calls fail at once: init and load report code 5, and show
        // reports error 2.
        assertEquals(Arrays.asList("init failed 5", "load failed 5", "error 2"), events);

        fetchConfig();
        RewardAd ad = new RewardAd();
        // answerNextLoad queues an answer for one load, keyed by the slot id that comes from
        // config.
        RewardAdLoader.answerNextLoad(Collections.singletonMap("r1", Collections.<IRewardAd>singletonList(ad)));
        adapter.initVideoAd(activity, initCallback);
        adapter.reloadVideoAdvert(activity, reloadCallback);
        TestSupport.await(() -> events.contains("loaded"));
        assertTrue(adapter.videoAdvertIsLoaded(activity));
        // With an ad already ready, a second reload reports load failed 2 instead of loading
        // again.
        adapter.reloadVideoAdvert(activity, reloadCallback);
        adapter.showVideoAdvert(activity, adCallback);
        ad.watchToEnd();
        ad.close();
        // After show, watch-to-end and close, the events are 4, 5 and 0 in that order, and the
        // adapter then reports nothing loaded.
        assertEquals(Arrays.asList("init", "loaded", "load failed 2", "event 4", "event 5", "event 0"), events);
        assertFalse(adapter.videoAdvertIsLoaded(activity));
        // A click arriving after close is still forwarded, as event 2.
        ad.click();
        assertEquals("event 2", events.get(events.size() - 1));
    }

    @Test
    public void interstitialShowsEachCreativeAndRejectsUnusableAnswers() {
        fetchConfig();
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        adapter.initInterstitialAd(activity, initCallback);
        // initInterstitialAd adds exactly one child to the content view: the overlay that later
        // holds each shown ad.
        assertEquals(before + 1, content.getChildCount());
        ViewGroup overlay = (ViewGroup) content.getChildAt(before);

        // Each creative type in this list, with three images, must render as a PPSNativeView
        // showing its title and label.
        for (int type : new int[]{3, 7, 8, 10, 6}) {
            NativeAd ad = nativeAd(type, 3);
            assertEquals("event 4", showAnswering(Collections.singletonMap("n1", Collections.<INativeAd>singletonList(ad))));
            View shown = overlay.getChildAt(0);
            assertTrue(shown instanceof PPSNativeView);
            assertEquals("title " + type, text(shown, "ad_title_tv"));
            assertEquals("label", text(shown, "ad_label_tv"));
            // Tapping unlike_iv closes the ad: the overlay empties and hides, and event 0 follows
            // event 4.
            shown.findViewById(RR.id(activity, "unlike_iv")).performClick();
            assertEquals(0, overlay.getChildCount());
            assertEquals(View.GONE, overlay.getVisibility());
            assertEquals(Arrays.asList("event 4", "event 0"), events);
        }

        // Back from an ad's click-through, the overlay is emptied and hidden.
        showAnswering(Collections.singletonMap("n1", Collections.<INativeAd>singletonList(nativeAd(3, 1))));
        // The click is followed by onResume, as on returning to the activity, which must empty and
        // hide the overlay.
        overlay.getChildAt(0).performClick();
        adapter.onResume(activity);
        assertEquals(0, overlay.getChildCount());
        assertEquals(View.GONE, overlay.getVisibility());

        NativeAd expired = nativeAd(3, 1);
        expired.setExpired(true);
        // An expired ad, an ad with no images and an empty answer all report error 6, while an
        // answer without the n1 slot reports error 3.
        assertEquals("error 6", showAnswering(Collections.singletonMap("n1", Collections.<INativeAd>singletonList(expired))));
        assertEquals("error 6", showAnswering(Collections.singletonMap("n1", Collections.<INativeAd>singletonList(nativeAd(3, 0)))));
        assertEquals("error 3", showAnswering(Collections.singletonMap("other", Collections.<INativeAd>singletonList(nativeAd(3, 1)))));
        assertEquals("error 6", showAnswering(Collections.<String, List<INativeAd>>emptyMap()));
    }

    @Test
    public void privacyWithoutConsentDisablesUserInfoOnTheNextRequest() {
        fetchConfig();
        adapter.initVideoAd(activity, initCallback);
        Yodo1Privacy privacy = new Yodo1Privacy();
        privacy.setHasUserConsent(false);
        adapter.setPrivacy(privacy, activity);
        // setPrivacy alone leaves HiAd's user-info flag unchanged; the next reload is what applies
        // the missing consent.
        assertTrue(HiAd.getInstance(activity).isUserInfoEnabled());
        adapter.reloadVideoAdvert(activity, reloadCallback);
        assertFalse(HiAd.getInstance(activity).isUserInfoEnabled());
    }

    @Test
    public void rewardedAnswerWithoutTheSlotFailsAndAllowsReload() {
        fetchConfig();
        adapter.initVideoAd(activity, initCallback);
        RewardAdLoader.answerNextLoad(Collections.singletonMap("other", Collections.<IRewardAd>singletonList(new RewardAd())));
        adapter.reloadVideoAdvert(activity, reloadCallback);
        // Waits for the second event, the failed load, before reloading, so the retry is not
        // issued while the first load is still pending.
        TestSupport.await(() -> events.size() > 1);
        // No answer is queued for this reload, yet it loads, so an answer without the slot leaves
        // the adapter able to load again.
        adapter.reloadVideoAdvert(activity, reloadCallback);
        TestSupport.await(() -> events.size() > 2);
        assertEquals(Arrays.asList("init", "load failed 2", "loaded"), events);
    }

    @Test
    public void rewardedPlaybackErrorReachesTheShowCallback() {
        fetchConfig();
        adapter.initVideoAd(activity, initCallback);
        // The overridden show reports a playback error at once, and it must reach the show
        // callback as error 2, not the reload callback.
        RewardAdLoader.answerNextLoad(Collections.singletonMap("r1", Collections.<IRewardAd>singletonList(new RewardAd() {
            @Override
            public void show(Activity shownOn, IRewardAdStatusListener listener) {
                listener.onAdError(1, 2);
            }
        })));
        adapter.reloadVideoAdvert(activity, reloadCallback);
        TestSupport.await(() -> events.contains("loaded"));
        adapter.showVideoAdvert(activity, adCallback);
        assertEquals(Arrays.asList("init", "loaded", "error 2"), events);
    }

    @Test
    public void interstitialWithoutAViewReportsAnErrorAndLeavesTheOverlayUnclickable() {
        fetchConfig();
        ViewGroup content = activity.findViewById(android.R.id.content);
        adapter.initInterstitialAd(activity, initCallback);
        // Right after init, the overlay is the content view's last child.
        View overlay = content.getChildAt(content.getChildCount() - 1);
        // Creative type 2 is outside the set rendered above; it must give error 6 and leave the
        // overlay not clickable.
        NativeAdLoader.answerNextLoad(Collections.singletonMap("n1", Collections.<INativeAd>singletonList(nativeAd(2, 1))));
        adapter.showIntersititalAdvert(activity, adCallback);
        TestSupport.await(() -> events.size() > 1);
        assertEquals(Arrays.asList("init", "error 6"), events);
        assertFalse(overlay.isClickable());
    }

    @Test
    public void nativeAdImagesStartNoQueuePerImage() {
        fetchConfig();
        adapter.initInterstitialAd(activity, initCallback);
        // Threads alive before the show are excluded, so only threads started by this show are
        // counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        assertEquals("event 4", showAnswering(Collections.singletonMap("n1", Collections.<INativeAd>singletonList(nativeAd(8, 3)))));
        // Three images may start at most one new nohttp-queue thread, so image loads share one
        // queue instead of each starting its own.
        assertTrue(Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("nohttp-queue") && !before.contains(t)).count() <= 1);
    }
}
