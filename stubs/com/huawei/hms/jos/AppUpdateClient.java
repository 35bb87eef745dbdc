// Stand-in for the Huawei HMS SDK (JOS app update): not the real SDK; only what this project calls.
// The update check answers "no update" (status 3) unless a test sets availableUpdate; then it
// answers status 7 with that ApkUpgradeInfo. The last update dialog asked for is kept in shownDialog.
package com.huawei.hms.jos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    public static ApkUpgradeInfo availableUpdate;
    public static ApkUpgradeInfo shownDialog;

    public void checkAppUpdate(Context context, final CheckUpdateCallBack callBack) {
        final Intent intent = new Intent();
        if (availableUpdate != null) {
            intent.putExtra("status", 7);
            intent.putExtra("updatesdk_update_info", availableUpdate);
        } else {
            intent.putExtra("status", 3);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onUpdateInfo(intent);
            }
        });
    }

    public void showUpdateDialog(Activity activity, ApkUpgradeInfo info, boolean forceUpdate) {
        shownDialog = info;
    }
}
