/*
 * Gives the Huawei channel tests a clean start and the helpers they share. freshChannel uses
 * reflection to clear the factory singleton and resets the statics that the Huawei adapters and
 * HMS classes keep. It then sets offline mode and lets the factory load the channels for a new
 * game activity, returning the HW adapter. setSetting writes straight into the Properties behind
 * Yodo1PropertiesUtils, and idle drains due main-looper work. loginAs completes a channel login by
 * feeding a sign-in result to the basic adapter.
 */
package com.drateno.sdk.channel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.drateno.sdk.account.AccountAdapterHuawei;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.callback.ChannelSDKLoginCallback;
import com.drateno.sdk.basic.BasicAdapterHuawei;
import com.drateno.sdk.basic.SdkConfigHuawei;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.huawei.hms.auth.api.signin.HuaweiIdSignIn;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.support.api.game.HuaweiGame;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Properties;

/** Fresh Huawei channel per test (the SDK keeps it in statics) and a game activity of the test's own. */
public final class HuaweiTestSupport {
    /**
     * An empty Activity subclass that game() builds and sets up as the game screen.
     */
    public static class GameActivity extends Activity {
    }

    private HuaweiTestSupport() {
    }

    /** Clears the statics, then loads the channel from sdk_code=HW as the start does. */
    public static ChannelAdapterBase freshChannel() throws Exception {
        Field f = ChannelAdapterFactory.class.getDeclaredField("instance");
        f.setAccessible(true);
        // Clearing the static singleton makes the channels load again below instead of being taken
        // from an earlier test.
        f.set(null, null);
        BasicAdapterHuawei.apiClient = null;
        AccountAdapterHuawei.playersClient = null;
        SdkConfigHuawei.uid = "";
        SdkConfigHuawei.ONLINE_NETWORK = false;
        HuaweiGame.floatWindowShown = false;
        AppUpdateClient.availableUpdate = null;
        AppUpdateClient.shownDialog = null;
        // Offline is the mode each test starts from; tests that need online mode set it
        // themselves.
        setSetting("drateno_sdk_mode", "offline");
        Activity game = game();
        ChannelAdapterFactory.getInstance().initChannelAdapters(game);
        return ChannelAdapterFactory.getInstance().getChannelAdapter("HW");
    }

    public static Activity game() {
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    public static void setSetting(String key, String value) throws Exception {
        // The settings sit in a private Properties field and are changed in place, so later reads
        // through Yodo1PropertiesUtils see the new value.
        Field f = Yodo1PropertiesUtils.class.getDeclaredField("properties");
        f.setAccessible(true);
        ((Properties) f.get(Yodo1PropertiesUtils.getInstance())).setProperty(key, value);
    }

    public static void idle() {
        // Runs only tasks that are already due; delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The sign-in screen's answer for a signed-in account. */
    public static Intent signedIn(String openId) {
        return new Intent().putExtra(HuaweiIdSignIn.EXTRA_OPEN_ID, openId);
    }

    /** Starts the channel login and answers it as the sign-in screen would. */
    public static void loginAs(ChannelAdapterBase hw, Activity game, String openId,
                               ChannelSDKLoginCallback cb) {
        hw.getAccountAdapter().login(game, false, "", cb);
        // The answer goes through the basic adapter's onActivityResult with the login request
        // code, the same path a real sign-in answer takes.
        hw.getBasicAdapter().onActivityResult(game, AccountAdapterHuawei.REQ_CODE_LOGIN, Activity.RESULT_OK, signedIn(openId));
        idle();
    }
}
