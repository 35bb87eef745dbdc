/*
 * The game gets one of three outcomes with a message.
 */
package com.drateno.sdk.adapter.callback;

/**
 * 回调给游戏的结果
 */
public interface Yodo1ResultCallback {
    enum ResultCode {
        Success, Failed, Cancel
    }

    void onResult(ResultCode resultCode, String msg);
}
