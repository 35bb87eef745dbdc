/*
 * Two-outcome callback used by the user-center requests; it carries the server's raw text.
 */
package com.drateno.android.ops.utils;

/**
 * OPS请求结果回调
 */
public interface Yodo1OpsCallback {

    enum ResultCode {
        Success,
        Failed
    }

    void onResult(ResultCode resultCode, String response);
}
