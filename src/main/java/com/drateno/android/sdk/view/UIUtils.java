/*
 * Keeps at most one non-cancelable progress dialog in a static field: any activity can show it and
 * any code can hide it.
 */
package com.drateno.android.sdk.view;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 网络请求期间显示的加载框
 */
public class UIUtils {
    private static ProgressDialog loadingDialog;

    public static void showLoadingDialog(Activity activity) {
        // Hiding first drops any earlier dialog, so a second show leaves no stray dialog behind.
        hideLoadingDialog();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        loadingDialog = new ProgressDialog(activity);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public static void hideLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }
}
