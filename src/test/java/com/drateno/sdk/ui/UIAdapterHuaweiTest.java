/*
 * Checks the Huawei UI adapter's exit flow, which shows a confirmation dialog. Declining reports 2
 * with code 0 and empty data. Confirming signs the player out, reports 1 with code 0 once, and
 * schedules the process end on the main looper within 750 ms.
 */
package com.drateno.sdk.ui;

import static com.drateno.sdk.channel.HuaweiTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;

import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.callback.ChannelSDKCallback;
import com.drateno.sdk.channel.HuaweiTestSupport;
import com.huawei.hms.auth.api.signin.HuaweiIdSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UIAdapterHuaweiTest {

    @Test
    public void exitAsksToConfirmThenLogsOutAndSchedulesTheEnd() throws Exception {
        ChannelAdapterBase hw = HuaweiTestSupport.freshChannel();
        Activity game = HuaweiTestSupport.game();
        // A signed-in player is needed so that confirming has an account to sign out.
        HuaweiTestSupport.loginAs(hw, game, "p1", null);
        List<String> results = new ArrayList<>();
        // Each result is recorded as result, code and data joined by spaces, so empty data reads
        // as "2 0 " with a trailing space.
        ChannelSDKCallback cb = (result, code, data) -> results.add(result + " " + code + " " + data);

        hw.getUIAdapter().exit(game, cb);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("[2 0 ]", results.toString());

        // Confirming logs out (the caller hears it once) and schedules the process end, which the
        // test leaves unrun: idle() runs only what is due now.
        hw.getUIAdapter().exit(game, cb);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("[2 0 , 1 0 ]", results.toString());
        // No account may remain signed in after confirming.
        assertNull(HuaweiIdSignIn.getLastSignedInAccount(game));
        // The delay is the scheduled task's due time minus the current uptime; for example, due at
        // 1500 with uptime 1000 gives 500, which must lie within (0, 750].
        long delay = shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        assertTrue("end scheduled in " + delay, delay > 0 && delay <= 750);
    }
}
