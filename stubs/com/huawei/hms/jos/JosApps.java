// Stand-in for the Huawei HMS SDK (JOS apps): not the real SDK; only what this project calls.
package com.huawei.hms.jos;

import android.app.Activity;

import com.huawei.hms.support.api.hwid.SignInHuaweiId;

public class JosApps {
    public static JosAppsClient getJosAppsClient(Activity activity, SignInHuaweiId account) {
        return new JosAppsClient();
    }

    public static AppUpdateClient getAppUpdateClient(Activity activity) {
        return new AppUpdateClient();
    }
}
