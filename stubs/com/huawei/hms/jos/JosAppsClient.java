// Stand-in for the Huawei HMS SDK (JOS apps): not the real SDK; only what this project calls.
package com.huawei.hms.jos;

public class JosAppsClient {
    public void init() {
        // the stand-in has no app service to set up
    }
}
