/*
 * A channel login ends in onLogin with sign, uid and extra, or in onFailed.
 */
package com.drateno.sdk.adapter.callback;

/**
 * 渠道登录回调
 */
public interface ChannelSDKLoginCallback {
    void onLogin(String sign, String uid, String extra);

    void onFailed(int code, String msg);
}
