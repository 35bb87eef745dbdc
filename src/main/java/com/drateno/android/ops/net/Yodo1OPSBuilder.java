/*
 * Process-wide holder of the game's app key, region, publish channel and application context; init
 * fills these in, and request code reads them. Each payment getter builds its address on every
 * call by appending a fixed path to the base URL read from the basic config. A changed config
 * value is therefore picked up without calling init again.
 */
package com.drateno.android.ops.net;

import android.content.Context;

import com.drateno.sdk.kit.Yodo1PropertiesUtils;

/**
 * OPS参数（游戏appkey、区域、发行渠道、应用上下文）与支付服务地址，地址基于配置 drateno_ops_url
 */
public class Yodo1OPSBuilder {
    private static final String KEY_OPS_URL = "drateno_ops_url";

    private static Yodo1OPSBuilder instance;

    private String gameAppKey;
    private String gameRegionCode;
    private String gamePublishChannelCode;
    private Context applicationContext;

    public static Yodo1OPSBuilder getInstance() {
        if (instance == null) {
            instance = new Yodo1OPSBuilder();
        }
        return instance;
    }

    private Yodo1OPSBuilder() {
    }

    public String getGameAppKey() {
        return gameAppKey;
    }

    public void setGameAppKey(String gameAppKey) {
        this.gameAppKey = gameAppKey;
    }

    public String getGameRegionCode() {
        return gameRegionCode;
    }

    public void setGameRegionCode(String gameRegionCode) {
        this.gameRegionCode = gameRegionCode;
    }

    public String getGamePublishChannelCode() {
        return gamePublishChannelCode;
    }

    public void setGamePublishChannelCode(String gamePublishChannelCode) {
        this.gamePublishChannelCode = gamePublishChannelCode;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context context) {
        // Only the application context is kept, so this singleton holds no activity. Passing null
        // clears the stored context.
        this.applicationContext = context == null ? null : context.getApplicationContext();
    }

    private String opsUrl(String path) {
        // The path is appended directly. A base B gives B/payment/order/create, so a base that
        // ends in a slash produces a double slash.
        return Yodo1PropertiesUtils.getInstance().getBasicConfigValue(KEY_OPS_URL) + path;
    }

    public String getQueryOrderStatus() {
        return opsUrl("/payment/order/status");
    }

    public String getCreateOrder() {
        return opsUrl("/payment/order/create");
    }

    public String getValidateOrder() {
        return opsUrl("/payment/order/validate");
    }

    public String getMissOrder() {
        return opsUrl("/payment/order/miss");
    }

    public String getSubmitLocalOrder() {
        return opsUrl("/payment/order/submit");
    }

    public String getSendGoods() {
        return opsUrl("/payment/order/sendgoods");
    }

    /**
     * Like the getters above, this only returns an address; nothing is sent.
     */
    public String syncOrderInfo() {
        return opsUrl("/payment/order/sync");
    }

    public String querySubscriptionsInfo() {
        return opsUrl("/payment/subscriptions");
    }
}
