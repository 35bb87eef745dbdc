/*
 * Drives the Huawei basic adapter through the activity lifecycle, checking the static fields that
 * the HMS classes expose. The first test checks that onCreateApplication takes online or offline
 * mode from the drateno_sdk_mode setting. It also checks that onCreate connects the API client,
 * shows the float window and offers an available update, and that pause and resume hide and show
 * the window. The second test checks that onStart, on finding a signed-in player other than the
 * stored uid, starts a new login only in offline mode, and that the game's account callback hears
 * the outcome.
 */
package com.drateno.sdk.basic;

import static com.drateno.sdk.channel.HuaweiTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.helper.Yodo1AccountHelper;
import com.drateno.sdk.account.AccountAdapterHuawei;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.function.BasicAdapterBase;
import com.drateno.sdk.channel.HuaweiTestSupport;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.support.api.game.HuaweiGame;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BasicAdapterHuaweiTest {

    @Test
    public void lifecycleConnectsShowsAndHidesTheFloatWindowAndAsksForAnUpdate() throws Exception {
        BasicAdapterBase basic = HuaweiTestSupport.freshChannel().getBasicAdapter();
        Activity game = HuaweiTestSupport.game();

        // onCreateApplication reads the mode on each call, so changing the setting between calls
        // flips ONLINE_NETWORK both ways.
        HuaweiTestSupport.setSetting("drateno_sdk_mode", "online");
        basic.onCreateApplication(game.getApplication());
        assertTrue(SdkConfigHuawei.ONLINE_NETWORK);
        HuaweiTestSupport.setSetting("drateno_sdk_mode", "offline");
        basic.onCreateApplication(game.getApplication());
        assertFalse(SdkConfigHuawei.ONLINE_NETWORK);

        basic.onCreate(game);
        // Runs what onCreate queued on the main looper before its effects are checked.
        idle();
        assertTrue(BasicAdapterHuawei.apiClient.isConnected());
        assertTrue(HuaweiGame.floatWindowShown);
        // No update is available yet, so no update dialog may appear.
        assertNull(AppUpdateClient.shownDialog);

        basic.onPause(game);
        assertFalse(HuaweiGame.floatWindowShown);
        basic.onResume(game);
        assertTrue(HuaweiGame.floatWindowShown);

        // Setting availableUpdate before a second onCreate makes the update check find it, and the
        // dialog must be shown for that very object.
        ApkUpgradeInfo update = new ApkUpgradeInfo();
        AppUpdateClient.availableUpdate = update;
        basic.onCreate(game);
        idle();
        assertSame(update, AppUpdateClient.shownDialog);
    }

    @Test
    public void onStartWithAnotherPlayerLogsInAgainOfflineOnly() throws Exception {
        ChannelAdapterBase hw = HuaweiTestSupport.freshChannel();
        Activity game = HuaweiTestSupport.game();
        ShadowActivity shadow = shadowOf(game);
        HuaweiTestSupport.loginAs(hw, game, "p2", null);
        // Drains the sign-in request that loginAs started, so the later null check sees only what
        // onStart starts.
        shadow.getNextStartedActivityForResult();
        // The private channelCode is set by reflection, so the flow below runs with the publish
        // code and the sdk_code apart.
        Field channelCode = Yodo1Builder.class.getDeclaredField("channelCode");
        channelCode.setAccessible(true);
        // a publish channel code (drateno_channel_code) other than the channel's sdk_code HW
        channelCode.set(Yodo1Builder.getInstance(), "HUAWEI");
        final List<String> gameResults = new ArrayList<>();
        Yodo1AccountHelper.getInstance().setResultCallback((code, msg) -> gameResults.add(code + " " + msg));

        HuaweiTestSupport.setSetting("drateno_sdk_mode", "online");
        hw.getBasicAdapter().onCreateApplication(game.getApplication());
        // A stored uid of p1 against the signed-in p2 is the mismatch that onStart reacts to.
        SdkConfigHuawei.uid = "p1";
        hw.getBasicAdapter().onStart(game);
        idle();
        // In online mode the mismatch starts no sign-in activity.
        assertNull(shadow.getNextStartedActivityForResult());

        HuaweiTestSupport.setSetting("drateno_sdk_mode", "offline");
        hw.getBasicAdapter().onCreateApplication(game.getApplication());
        hw.getBasicAdapter().onStart(game);
        idle();
        // In offline mode the same mismatch starts the Huawei sign-in with the login request code.
        assertEquals(AccountAdapterHuawei.REQ_CODE_LOGIN, shadow.getNextStartedActivityForResult().requestCode);
        hw.getBasicAdapter().onActivityResult(game, AccountAdapterHuawei.REQ_CODE_LOGIN, Activity.RESULT_OK,
                HuaweiTestSupport.signedIn("p2"));
        idle();
        // The game callback hears exactly one success carrying uid p2, and the stored uid is
        // switched to p2.
        assertEquals(1, gameResults.size());
        assertTrue(gameResults.get(0), gameResults.get(0).startsWith("Success "));
        assertTrue(gameResults.get(0).contains("\"uid\":\"p2\""));
        assertEquals("p2", SdkConfigHuawei.uid);
    }
}
