/*
 * Classifies the active network into one of four labels: "wifi", "mobile", "other" or "none".
 */
package com.drateno.sdk.kit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Yodo1OperatorUtils {

    /** "wifi", "mobile", "other" for another network, or "none" when offline. */
    public static String getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A null manager, no active network, or a network that is not yet connected all count as
        // "none".
        if (info == null || !info.isConnected()) return "none";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "wifi";
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
    }
}
