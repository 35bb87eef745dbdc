// Stand-in for the Huawei PPS ad SDK: not the real SDK; only what this project calls.
package com.huawei.openalliance.ad.inter;

import android.content.Context;

/** SDK-wide settings of one application; the stand-in only keeps them. */
public class HiAd {

    private static HiAd instance;

    private final Context context;
    private boolean userInfoEnabled = true;
    private int logLevel;

    private HiAd(Context context) {
        this.context = context;
    }

    public static synchronized HiAd getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new HiAd(application);
        }
        return instance;
    }

    /** The stand-in writes no log; it keeps the level. */
    public void initLog(boolean enable, int level) {
        logLevel = level;
    }

    public void enableUserInfo(boolean enable) {
        userInfoEnabled = enable;
    }

    /** Stand-in only: whether requests may use user info. */
    public boolean isUserInfoEnabled() {
        return userInfoEnabled;
    }

    /** Stand-in only: the level given to initLog (0 before initLog). */
    public int getLogLevel() {
        return logLevel;
    }
}
