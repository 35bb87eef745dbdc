/*
 * Turns two online config keys into on/off switches for the account flow, read from the parameters
 * that Yodo1OnlineConfig has loaded.
 */
package com.drateno.android.sdk.utils;

import com.drateno.onlineconfig.Yodo1OnlineConfig;

/**
 * 帐号相关的在线参数开关，值为 "on" 时开启。
 */
public class YOnlineConfigUtils {
    /** 联网实名认证开关 */
    public static final String KEY_NAME_VERIFIED_ONLINE = "Platform_NameVerifiedOnline";
    /** 用户模式的实名认证开关：未完成联网实名时一律进入实名认证 */
    public static final String KEY_REAL_NAME_VERIFIED = "Platform_RealNameVerified";

    public static boolean isTrunOnNameVerifiedOnline() {
        return isOn(KEY_NAME_VERIFIED_ONLINE);
    }

    public static boolean isTrunOnRealNameVerified() {
        return isOn(KEY_REAL_NAME_VERIFIED);
    }

    private static boolean isOn(String key) {
        // A missing key counts as "off", so a switch is on only when the server sent "on" in any
        // letter case, such as "ON".
        return "on".equalsIgnoreCase(Yodo1OnlineConfig.getInstance().getConfigParam(key, "off"));
    }
}
