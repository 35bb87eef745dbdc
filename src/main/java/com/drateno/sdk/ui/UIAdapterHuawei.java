/*
 * Adapts the channel UI hooks to the Huawei game API through the shared static
 * BasicAdapterHuawei.apiClient. It shows or hides the floating window when that client is
 * connected, and only starts a connection when it is not. On exit it wraps the caller's callback.
 * A confirmed exit then triggers the "HW" account adapter's logout, followed by a delayed client
 * disconnect and process termination.
 */
package com.drateno.sdk.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.game.HuaweiGame;
import com.huawei.hms.support.api.game.ShowFloatWindowResult;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.callback.ChannelSDKCallback;
import com.drateno.sdk.adapter.function.UIAdapterBase;
import com.drateno.sdk.basic.BasicAdapterHuawei;
import com.drateno.sdk.kit.YLog;

public class UIAdapterHuawei extends UIAdapterBase {

    @Override
    public void showFloatButton(Activity activity, boolean bShow) {
        YLog.i("HW  showFloatButton:" + bShow);
        // With no client nothing happens. When the client is disconnected, this call only connects
        // and does not show or hide the window, so the caller must call again once connected.
        if (BasicAdapterHuawei.apiClient != null) {
            if (BasicAdapterHuawei.apiClient.isConnected()) {
                if (bShow) {
                    // The show result is only logged; no status is passed back to the caller.
                    HuaweiGame.HuaweiGameApi.showFloatWindow(BasicAdapterHuawei.apiClient, activity)
                            .setResultCallback(new ResultCallback<ShowFloatWindowResult>() {
                                @Override
                                public void onResult(ShowFloatWindowResult showFloatWindowResult) {
                                    YLog.i("HW  if showFloatWindowResult code:" + showFloatWindowResult.getStatus().getStatusCode());
                                }
                            });
                } else {
                    HuaweiGame.HuaweiGameApi.hideFloatWindow(BasicAdapterHuawei.apiClient, activity);
                }
            } else {
                BasicAdapterHuawei.apiClient.connect(activity);
            }
        }
    }

    @Override
    public void exit(final Activity activity, final ChannelSDKCallback callback) {
        super.exit(activity, new ChannelSDKCallback() {
            @Override
            public void onResult(int resultCode, int errorCode, String data) {
                // Result code 1 is the confirmed-exit path; any other code is forwarded to the
                // caller unchanged.
                if (resultCode == 1) {
                    ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter("HW");
                    if (channelAdapterBase != null) {
                        // The original callback is handed to logout. It is invoked directly here
                        // only when logout returns false, so it is not also called a second time
                        // from this branch.
                        boolean loggingOut = channelAdapterBase.getAccountAdapter().logout(activity,callback);
                        if (callback != null && !loggingOut) {
                            callback.onResult(resultCode, errorCode, data);
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult(resultCode, errorCode, data);
                        }
                    }
                    // Process termination is scheduled on every confirmed exit, whether or not
                    // logout ran.
                    UIAdapterHuawei.this.killExit();
                }else{
                    if (callback != null) {
                        callback.onResult(resultCode, errorCode, data);
                    }
                }
            }
        });
    }

    /**
     * Posts to the main looper with a 750 ms delay, so work already queued ahead of it can run. It
     * then disconnects the client if one exists and ends the process with System.exit(0).
     */
    private void killExit() {
        YLog.i("HW killExit in sdk.");
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (BasicAdapterHuawei.apiClient != null) {
                    BasicAdapterHuawei.apiClient.disconnect();
                }
                YLog.i("HW call killSelf,in sdk.");
                System.exit(0);
            }
        }, 750);
    }
}
