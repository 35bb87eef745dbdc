package com.drateno.sdk.kit;

import android.content.Context;
import android.text.TextUtils;

public class Yodo1SdkUtils {
    public static final String SDK_VERSION = "1.0.0";

    public static String getSdkVersion(Context context) {
        return SDK_VERSION;
    }

    /** The engine the game is built with, from the meta-data "drateno_sdk_type"; "native" when unset. */
    public static String getSdkType(Context context) {
        String type = Yodo1CommonUtils.getMetedataStr(context, "drateno_sdk_type");
        return TextUtils.isEmpty(type) ? "native" : type;
    }
}
