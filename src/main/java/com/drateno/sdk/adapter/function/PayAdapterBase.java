/*
 * Abstract pay contract for one channel. Subclasses answer, per activity, which steps the flow
 * needs (login, order verification, order query) and report their version. They also run a
 * payment, with the result delivered to a ChannelSDKCallback, and separately query for missed
 * orders.
 */
package com.drateno.sdk.adapter.function;

import android.app.Activity;

import com.drateno.sdk.adapter.callback.ChannelSDKCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKRequestProductCallback;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;

import org.w3c.dom.Element;

/**
 * 渠道支付接口
 */
public abstract class PayAdapterBase {
    public abstract boolean needLogin(Activity context);

    public abstract String getChannelVersion(Activity context);

    public abstract boolean needVerifyOrder(Activity context);

    public abstract boolean needQueryOrder(Activity context);

    public abstract void pay(Activity activity, ChannelPayInfo payInfo, Element payElement, String productName, User user, ChannelSDKCallback callback);

    public abstract boolean queryMissOrder(Activity activity, ChannelSDKRequestProductCallback callback);
}
