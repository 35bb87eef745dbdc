/*
 * Base for a channel's UI hooks. Subclasses must show or hide a float button, while exit has a
 * shared default: a modal confirm dialog whose texts are string resources looked up by name.
 */
package com.drateno.sdk.adapter.function;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.drateno.sdk.adapter.callback.ChannelSDKCallback;
import com.drateno.sdk.kit.RR;

/**
 * 渠道界面接口
 */
public abstract class UIAdapterBase {
    public abstract void showFloatButton(Activity activity, boolean bShow);

    /**
     * 退出确认框: 确认回调 1, 取消回调 2
     */
    public void exit(Activity activity, final ChannelSDKCallback callback) {
        // Texts go through RR.stringTo, which falls back to the key itself when the resource is
        // missing. setCancelable(false) stops back presses and outside taps from closing the
        // dialog, so it is meant to close through one of its two buttons.
        new AlertDialog.Builder(activity)
                .setTitle(RR.stringTo(activity, "drateno_string_exit_title"))
                .setMessage(RR.stringTo(activity, "drateno_string_exit_msg"))
                .setCancelable(false)
                .setPositiveButton(RR.stringTo(activity, "drateno_string_exit_ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // A null callback is allowed: the dialog still closes and nothing is
                        // reported. Both results pass 0 and empty text as the other two arguments.
                        if (callback != null) {
                            callback.onResult(1, 0, "");
                        }
                    }
                })
                .setNegativeButton(RR.stringTo(activity, "drateno_string_exit_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onResult(2, 0, "");
                        }
                    }
                })
                .show();
    }
}
