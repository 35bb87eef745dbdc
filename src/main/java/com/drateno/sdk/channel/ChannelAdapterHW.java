/*
 * Binds the Huawei channel code to one instance each of the Huawei basic, account, pay and UI
 * adapters, and hands those instances out through the base class getters.
 */
package com.drateno.sdk.channel;

import com.drateno.sdk.account.AccountAdapterHuawei;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.function.AccountAdapterBase;
import com.drateno.sdk.adapter.function.BasicAdapterBase;
import com.drateno.sdk.adapter.function.PayAdapterBase;
import com.drateno.sdk.adapter.function.UIAdapterBase;
import com.drateno.sdk.basic.BasicAdapterHuawei;
import com.drateno.sdk.basic.SdkConfigHuawei;
import com.drateno.sdk.pay.PayAdapterHuawei;
import com.drateno.sdk.ui.UIAdapterHuawei;

/**
 * 华为渠道, 由 ChannelAdapterFactory 按 sdk_code=HW 反射创建
 */
public class ChannelAdapterHW extends ChannelAdapterBase {
    /**
     * Each adapter is created together with this channel object and kept for its lifetime. Every
     * getter therefore returns the same instance on each call, and any state an adapter holds is
     * shared by all its callers.
     */
    private final BasicAdapterHuawei basicAdapter = new BasicAdapterHuawei();
    private final AccountAdapterHuawei accountAdapter = new AccountAdapterHuawei();
    private final PayAdapterHuawei payAdapter = new PayAdapterHuawei();
    private final UIAdapterHuawei uiAdapter = new UIAdapterHuawei();

    @Override
    public String getChannelCode() {
        return SdkConfigHuawei.CHANNEL_CODE;
    }

    @Override
    public BasicAdapterBase getBasicAdapter() {
        return basicAdapter;
    }

    @Override
    public AccountAdapterBase getAccountAdapter() {
        return accountAdapter;
    }

    @Override
    public PayAdapterBase getPayAdapter() {
        return payAdapter;
    }

    @Override
    public UIAdapterBase getUIAdapter() {
        return uiAdapter;
    }
}
