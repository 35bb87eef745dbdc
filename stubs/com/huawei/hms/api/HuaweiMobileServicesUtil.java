// Stand-in for the Huawei HMS SDK (API client): not the real SDK; only what this project calls.
package com.huawei.hms.api;

import android.app.Application;

public class HuaweiMobileServicesUtil {
    static Application application;

    public static void setApplication(Application app) {
        application = app;
    }
}
