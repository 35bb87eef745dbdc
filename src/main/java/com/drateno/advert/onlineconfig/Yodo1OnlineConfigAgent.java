package com.drateno.advert.onlineconfig;

import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.sdk.kit.YLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ad settings in the online config: under each ad type's name a JSON object with its "switch"
 * ("on" or "off") and, under each ad network code, that network's keys, e.g.
 * Platform_VideoAd = {"switch":"on","hw":{"ad_hw_rewardId":"..."}}.
 */
public class Yodo1OnlineConfigAgent {

    private static final String TAG = "[Yodo1OnlineConfigAgent] ";

    public enum AdvertType {
        Platform_SplashAd,
        Platform_VideoAd,
        Platform_InterstitialAd
    }

    /** The ad type's object, empty when it is missing or unreadable. */
    public static JSONObject getAdvertConfig(AdvertType type) {
        String value = Yodo1OnlineConfig.getInstance().getConfigParam(type.name(), "");
        try {
            return new JSONObject(value);
        } catch (JSONException e) {
            YLog.d(TAG + type.name() + " is not configured");
            return new JSONObject();
        }
    }

    /** The network's key for this ad type, "" when not configured. */
    public static String getKeyConfigParam(AdvertType type, String channel, String key) {
        JSONObject networkKeys = getAdvertConfig(type).optJSONObject(channel);
        return networkKeys == null ? "" : networkKeys.optString(key, "");
    }
}
