/*
 * Single-method callback reporting the result of a network-permission check as Success or Failed.
 */
package com.drateno.android.ops.other;

import com.drateno.android.ops.utils.Yodo1OpsCallback;

/**
 * ZCSX网关网络许可结果回调
 */
public interface Yodo1ZCSXCallback {

    void onResultForNetPermission(Yodo1OpsCallback.ResultCode resultCode);
}
