package com.drateno.sdk.adapter.callback;

/**
 * 渠道通用结果回调
 */
public interface ChannelSDKCallback {
    /**
     * @param resultCode 1 成功, 0 失败, 2 取消
     * @param errorCode  错误码
     * @param data       附加数据
     */
    void onResult(int resultCode, int errorCode, String data);
}
