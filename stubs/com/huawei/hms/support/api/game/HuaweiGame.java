// Stand-in for the Huawei HMS SDK (game API): not the real SDK; only what this project calls.
// The float window's show/hide is recorded in floatWindowShown for a test to read; the certification
// calls answer status 0 and an adult player.
package com.huawei.hms.support.api.game;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Status;

public class HuaweiGame {
    public static final Api GAME_API = new Api("HuaweiGame.API");
    /** Action of the stand-in certification screen (nothing answers it; the test plays that screen). */
    public static final String ACTION_CERTIFICATION = "com.huawei.hms.standin.CERTIFICATION";
    public static boolean floatWindowShown;

    public static class HuaweiGameApi {
        public static PendingResult<ShowFloatWindowResult> showFloatWindow(HuaweiApiClient client, Activity activity) {
            floatWindowShown = true;
            ShowFloatWindowResult result = new ShowFloatWindowResult();
            result.setStatus(new Status(0));
            return new PendingResult<ShowFloatWindowResult>(result);
        }

        public static void hideFloatWindow(HuaweiApiClient client, Activity activity) {
            floatWindowShown = false;
        }

        public static PendingResult<CertificateIntentResult> getPlayerCertificationIntent(HuaweiApiClient client) {
            CertificateIntentResult result = new CertificateIntentResult();
            result.setStatus(new Status(0));
            result.setCertificationIntent(new Intent(ACTION_CERTIFICATION));
            return new PendingResult<CertificateIntentResult>(result);
        }

        public static PendingResult<PlayerCertificationInfo> getPlayerCertificationInfo(HuaweiApiClient client) {
            PlayerCertificationInfo result = new PlayerCertificationInfo();
            result.setStatus(new Status(0));
            result.setAdult(1);
            return new PendingResult<PlayerCertificationInfo>(result);
        }
    }
}
