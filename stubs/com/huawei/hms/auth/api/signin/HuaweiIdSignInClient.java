// Stand-in for the Huawei HMS SDK (account sign-in): not the real SDK; only what this project calls.
package com.huawei.hms.auth.api.signin;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;

public class HuaweiIdSignInClient {
    /** Action of the stand-in sign-in screen (nothing answers it; the test plays that screen). */
    public static final String ACTION_SIGN_IN = "com.huawei.hms.standin.SIGN_IN";

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    public Task<Void> signOut() {
        HuaweiIdSignIn.lastSignedIn = null;
        return Task.completed(null);
    }

    public Task<Void> revokeAccess() {
        return Task.completed(null);
    }
}
