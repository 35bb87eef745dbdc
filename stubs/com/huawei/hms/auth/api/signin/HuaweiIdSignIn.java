// Stand-in for the Huawei HMS SDK (account sign-in): not the real SDK; only what this project calls.
// The sign-in screen's result intent carries the account's open id under EXTRA_OPEN_ID; without it
// the sign-in failed (status 2012, cancelled by the user).
package com.huawei.hms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.hwid.HuaweiIdSignInOptions;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

public class HuaweiIdSignIn {
    public static final String EXTRA_OPEN_ID = "com.huawei.hms.standin.OPEN_ID";
    static SignInHuaweiId lastSignedIn;

    public static SignInHuaweiId getLastSignedInAccount(Activity activity) {
        return lastSignedIn;
    }

    public static HuaweiIdSignInClient getClient(Activity activity, HuaweiIdSignInOptions options) {
        return new HuaweiIdSignInClient();
    }

    public static Task<SignInHuaweiId> getSignedInAccountFromIntent(Intent data) {
        String openId = data == null ? null : data.getStringExtra(EXTRA_OPEN_ID);
        if (openId == null) {
            return Task.failed(new ApiException(new Status(2012)));
        }
        lastSignedIn = new SignInHuaweiId(openId);
        return Task.completed(lastSignedIn);
    }
}
