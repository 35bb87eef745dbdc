/*
 * Robolectric tests of a channel's account adapter: login, real-name identification, including a
 * prompt shown when a certain account package is installed, and logout. Each test gets a fresh
 * channel and game activity from HuaweiTestSupport, results records every callback as a string,
 * and idle runs posted work before asserting. Activity results are fed through the channel's basic
 * adapter, the same route GameActivity forwards them by.
 */
package com.drateno.sdk.account;

import static com.drateno.sdk.channel.HuaweiTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.callback.ChannelSDKCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKIndentifyUserCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKLoginCallback;
import com.drateno.sdk.basic.BasicAdapterHuawei;
import com.drateno.sdk.basic.SdkConfigHuawei;
import com.drateno.sdk.channel.HuaweiTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountAdapterHuaweiTest {
    private final List<String> results = new ArrayList<>();
    private ChannelAdapterBase hw;
    private Activity game;

    /**
     * Builds "login sign uid extra"; an empty extra leaves a trailing space, as in "login sign-p1
     * p1 ".
     */
    private final ChannelSDKLoginCallback loginCallback = new ChannelSDKLoginCallback() {
        @Override
        public void onLogin(String sign, String uid, String extra) {
            results.add("login " + sign + " " + uid + " " + extra);
        }

        @Override
        public void onFailed(int code, String msg) {
            results.add("failed " + code + " " + msg);
        }
    };

    @Before
    public void setUp() throws Exception {
        hw = HuaweiTestSupport.freshChannel();
        game = HuaweiTestSupport.game();
    }

    @Test
    public void loginStartsSignInAndTheResultReportsThePlayer() {
        hw.getAccountAdapter().login(game, false, "", loginCallback);
        assertEquals(AccountAdapterHuawei.REQ_CODE_LOGIN, shadowOf(game).getNextStartedActivityForResult().requestCode);
        // The sign-in result reaches the account adapter through the basic adapter, not by a call
        // on the account adapter itself.
        hw.getBasicAdapter().onActivityResult(game, AccountAdapterHuawei.REQ_CODE_LOGIN, Activity.RESULT_OK,
                HuaweiTestSupport.signedIn("p1"));
        idle();
        assertEquals("[login sign-p1 p1 ]", results.toString());
        // The player id is also kept in the static SdkConfigHuawei.uid.
        assertEquals("p1", SdkConfigHuawei.uid);

        results.clear();
        hw.getAccountAdapter().login(game, false, "", loginCallback);
        // A cancelled sign-in with no data reports code 0 and an empty message.
        hw.getBasicAdapter().onActivityResult(game, AccountAdapterHuawei.REQ_CODE_LOGIN, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("[failed 0 ]", results.toString());
    }

    @Test
    public void realNameReportsAnAdultOrReconnects() {
        ChannelSDKIndentifyUserCallback cb = (result, code, info) ->
                results.add(result + " " + code + " " + info.getAge());
        // onCreate and idle come first; the checks below rely on the connected API client that
        // follows from them.
        hw.getBasicAdapter().onCreate(game);
        idle();

        hw.getAccountAdapter().indentifyUser(game, "", cb);
        idle();
        assertEquals(AccountAdapterHuawei.REQ_CODE_CERT, shadowOf(game).getNextStartedActivityForResult().requestCode);
        hw.getBasicAdapter().onActivityResult(game, AccountAdapterHuawei.REQ_CODE_CERT, Activity.RESULT_OK, null);
        idle();
        // Result 1, code 1 and age 18.
        assertEquals("[1 1 18]", results.toString());

        results.clear();
        BasicAdapterHuawei.apiClient.disconnect();
        hw.getAccountAdapter().indentifyUser(game, "", cb);
        // With the client disconnected, failure is reported at once, before any idle, and the idle
        // after it sees the client connected again.
        assertEquals("[0 0 0]", results.toString());
        idle();
        assertTrue(BasicAdapterHuawei.apiClient.isConnected());
    }

    @Test
    public void olderHmsPromptReportsOnceWhenClosedBeforeItsTimer() {
        PackageInfo hwid = new PackageInfo();
        hwid.packageName = "com.huawei.hwid";
        // With this account package installed, identification shows an AlertDialog before
        // reporting.
        hwid.setLongVersionCode(30000000);
        shadowOf(game.getPackageManager()).installPackage(hwid);
        hw.getBasicAdapter().onCreate(game);
        idle();

        hw.getAccountAdapter().indentifyUser(game, "", (result, code, info) -> results.add(result + " " + code));
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Advancing main-looper time by 6 s lets any pending timer fire; one result must still be
        // all there is.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("[1 0]", results.toString());
    }

    @Test
    public void logoutAfterLoginSignsOutAndBeforeLoginReturnsFalse() {
        ChannelSDKCallback cb = (result, code, data) -> results.add(result + " " + code + " " + data);
        // Logout before any login returns false and reports nothing, even after idle.
        assertFalse(hw.getAccountAdapter().logout(game, cb));
        idle();
        assertTrue(results.isEmpty());

        HuaweiTestSupport.loginAs(hw, game, "p1", null);
        assertTrue(hw.getAccountAdapter().logout(game, cb));
        idle();
        // Result 1, code 0, empty data.
        assertEquals("[1 0 ]", results.toString());
    }
}
