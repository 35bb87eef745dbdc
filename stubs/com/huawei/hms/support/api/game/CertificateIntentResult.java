// Stand-in for the Huawei HMS SDK (game API): not the real SDK; only what this project calls.
package com.huawei.hms.support.api.game;

import android.content.Intent;

import com.huawei.hms.support.api.client.Result;

public class CertificateIntentResult extends Result {
    private Intent certificationIntent;

    public Intent getCertificationIntent() {
        return certificationIntent;
    }

    public void setCertificationIntent(Intent intent) {
        certificationIntent = intent;
    }
}
