package com.drateno.advert.utils;

import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;

public class YOnlineConfigUtils {

    /** True when the online config turns this ad type on ("switch":"on"). */
    public static boolean isTrunOnYodo1Ads(Yodo1OnlineConfigAgent.AdvertType type) {
        return "on".equals(Yodo1OnlineConfigAgent.getAdvertConfig(type).optString("switch"));
    }
}
