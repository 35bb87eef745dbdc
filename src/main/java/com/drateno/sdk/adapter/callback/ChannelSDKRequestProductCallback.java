/*
 * Sends the found ChannelPayInfo orders back in one call with the code.
 */
package com.drateno.sdk.adapter.callback;

import com.drateno.sdk.adapter.entity.ChannelPayInfo;

import java.util.List;

/**
 * 漏单查询结果回调：code 1 有补发的商品，0 没有
 */
public interface ChannelSDKRequestProductCallback {

    void onResult(int code, List<ChannelPayInfo> payInfos);
}
