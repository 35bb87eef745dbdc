// Stand-in for the Huawei HMS SDK (HUAWEI ID): not the real SDK; only what this project calls.
package com.huawei.hms.support.api.hwid;

public class HuaweiIdSignInOptions {
    public static final HuaweiIdSignInOptions DEFAULT_GAMES_SIGN_IN = new HuaweiIdSignInOptions();
}
