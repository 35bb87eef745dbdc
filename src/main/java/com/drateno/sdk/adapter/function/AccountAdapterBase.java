/*
 * The account part of a channel adapter. hasSupport tells whether the channel has its own account
 * system, and login, logout and indentifyUser each take an activity and report through a callback.
 */
package com.drateno.sdk.adapter.function;

import android.app.Activity;

import com.drateno.sdk.adapter.callback.ChannelSDKCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKIndentifyUserCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKLoginCallback;

/**
 * 渠道账号接口
 */
public abstract class AccountAdapterBase {
    /**
     * @return 渠道是否提供自己的账号系统
     */
    public abstract boolean hasSupport();

    /**
     * isLoggedInAlready and extra pass through as given; each subclass decides what its boolean
     * result means.
     */
    public abstract boolean login(Activity activity, boolean isLoggedInAlready, String extra, ChannelSDKLoginCallback callback);

    public abstract boolean logout(Activity activity, ChannelSDKCallback callback);

    public abstract boolean indentifyUser(Activity activity, String extraParam, ChannelSDKIndentifyUserCallback callback);
}
