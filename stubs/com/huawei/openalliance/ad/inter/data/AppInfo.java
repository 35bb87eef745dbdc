// Stand-in for the Huawei PPS ad SDK: not the real SDK; only what this project calls.
package com.huawei.openalliance.ad.inter.data;

/** The app an app-download ad offers. */
public class AppInfo {

    private final String appName;

    public AppInfo(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }
}
