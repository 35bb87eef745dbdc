/*
 * One channel's integration in four parts: a subclass gives its channel code plus the basic,
 * account, pay and UI adapters that callers reach through it.
 */
package com.drateno.sdk.adapter;

import com.drateno.sdk.adapter.function.AccountAdapterBase;
import com.drateno.sdk.adapter.function.BasicAdapterBase;
import com.drateno.sdk.adapter.function.PayAdapterBase;
import com.drateno.sdk.adapter.function.UIAdapterBase;

/**
 * 渠道适配器: 一个渠道的基础、账号、支付与界面接口
 */
public abstract class ChannelAdapterBase {
    public abstract String getChannelCode();

    public abstract BasicAdapterBase getBasicAdapter();

    public abstract AccountAdapterBase getAccountAdapter();

    public abstract PayAdapterBase getPayAdapter();

    public abstract UIAdapterBase getUIAdapter();
}
