/*
 * Ties the activity lifecycle to Huawei Mobile Services. At application creation it reads the
 * network mode into SdkConfigHuawei.ONLINE_NETWORK and hands the Application to HMS. onCreate
 * initialises the Jos apps client, builds and connects a shared static HuaweiApiClient, and starts
 * an update check that may show an upgrade dialog. Resume and pause forward to that client and
 * show or hide the floating button through the "HW" adapter in ChannelAdapterFactory, so those UI
 * steps only happen once the factory has loaded it. Activity results go to the Huawei account and
 * pay adapters, and onStart compares the current player with the stored uid.
 */
package com.drateno.sdk.basic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.games.Player;
import com.huawei.hms.support.api.game.HuaweiGame;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.drateno.sdk.account.AccountAdapterHuawei;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.function.BasicAdapterBase;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.drateno.sdk.pay.PayAdapterHuawei;

import java.io.Serializable;

/**
 * 华为基础接口
 *
 */
public class BasicAdapterHuawei extends BasicAdapterBase {
    /**
     * Static, so every instance shares one client; it stays null until onCreate runs, which is why
     * destroy, resume and pause check it first.
     */
    public static HuaweiApiClient apiClient;

    @Override
    public void onCreateApplication(Application application) {
        String netMode = Yodo1PropertiesUtils.getInstance().getBasicConfigValue(SdkConfigHuawei.NETWORK_MODE);
        // Only the exact value "online" gives true; a missing value or any other string leaves the
        // SDK in offline mode.
        SdkConfigHuawei.ONLINE_NETWORK = "online".equals(netMode);
        HuaweiMobileServicesUtil.setApplication(application);
    }

    @Override
    public void attachBaseContextApplication(Application application, Context context) {

    }

    @Override
    public void onCreate(final Activity activity) {
        //初始化渠道应用
        JosApps.getJosAppsClient(activity, null).init();

        YLog.i("HW onCreate HuaweiApiClient connect.+ checkVersion.");
        // Each onCreate builds and connects a new client and overwrites the static field, so only
        // the latest client is disconnected in onDestroy.
        apiClient = new HuaweiApiClient.Builder(activity)
                .addApi(HuaweiGame.GAME_API)
                .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected() {
                        YLog.i("HuaweiAPiClient onConncted.");
                        //连接结果回调，处理用户自己的业务逻辑。
                        ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance()
                                .getChannelAdapter(SdkConfigHuawei.CHANNEL_CODE);
                        // The float button is shown only if the factory has already loaded an
                        // adapter under the "HW" code.
                        if (channelAdapter != null) {
                            YLog.i("HW showFloatButton.");
                            channelAdapter.getUIAdapter().showFloatButton(activity, true);
                        }
                    }

                    @Override
                    public void onConnectionSuspended(int errorCode) {
                        YLog.i("HuaweiAPiClient onConnectionSuspended.");
                    }
                })
                .addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        YLog.i("HuaweiAPiClient onConnectionFailed.");
                    }
                })
                .build();
        apiClient.connect(activity);

        // 华为更新检测回调接口
        JosApps.getAppUpdateClient(activity).checkAppUpdate(activity,
                new CheckUpdateCallBack() {
                    @Override
                    public void onUpdateInfo(Intent intent) {
                        if (intent != null) {
                            // 40005 and -1 are the values used when the intent lacks the "status"
                            // or "failcause" extra.
                            int status = intent.getIntExtra("status", 40005);
                            int rtnCode = intent.getIntExtra("failcause", -1);
                            String rtnMessage = intent.getStringExtra("failreason");
                            Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                            // instanceof is false for a missing extra, so the dialog is offered
                            // only when the intent actually carries an ApkUpgradeInfo.
                            if (info instanceof ApkUpgradeInfo) {
                                YLog.i("There is a new update");
                                // A failure while showing the dialog is caught and logged, so it
                                // does not escape the update callback.
                                try {
                                    ApkUpgradeInfo upgradeInfo = (ApkUpgradeInfo) info;
                                    // 显示提示框,让用户升级
                                    JosApps.getAppUpdateClient(activity).showUpdateDialog(activity, upgradeInfo, false);
                                    YLog.i("HW  checkUpdatePop success");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    YLog.i("HW  checkUpdatePop failed.");
                                }
                            }
                            // Logged whether or not an upgrade was found, as long as the intent is
                            // non-null.
                            YLog.i("onUpdateInfo status: " + status + ", rtnCode: " + rtnCode
                                    + ", rtnMessage: " + rtnMessage);
                        }
                    }

                    @Override
                    public void onMarketInstallInfo(Intent intent) {
                    }

                    @Override
                    public void onMarketStoreError(int i) {
                    }

                    @Override
                    public void onUpdateStoreError(int i) {
                    }
                });
    }

    @Override
    public void onDestroy(Activity activity) {
        if (apiClient != null) {
            apiClient.disconnect();
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance()
                .getChannelAdapter(SdkConfigHuawei.CHANNEL_CODE);
        if (channelAdapterBase != null) {
            YLog.i("HW onActivityResult.account:" + channelAdapterBase.getAccountAdapter());
            YLog.i("HW onActivityResult.payAdapter:" + channelAdapterBase.getPayAdapter());
            // Each instanceof check skips a null adapter or an adapter of another channel, and
            // each matching adapter receives the same result.
            if (channelAdapterBase.getAccountAdapter() instanceof AccountAdapterHuawei) {
                AccountAdapterHuawei adapter = (AccountAdapterHuawei) channelAdapterBase.getAccountAdapter();
                adapter.onActivityResult(activity, requestCode, resultCode, data);
            }
            if (channelAdapterBase.getPayAdapter() instanceof PayAdapterHuawei) {
                PayAdapterHuawei pay = (PayAdapterHuawei) channelAdapterBase.getPayAdapter();
                pay.onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onResume(Activity activity) {
        if (null != apiClient) {
            // Forwarded only after onCreate has built the client.
            apiClient.onResume(activity);
        }
        ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance()
                .getChannelAdapter(SdkConfigHuawei.CHANNEL_CODE);
        if (channelAdapter != null) {
            YLog.i("HW showFloatButton.");
            // Resume shows the button and onPause hides it, so the button is visible only while
            // the activity is in the foreground.
            channelAdapter.getUIAdapter().showFloatButton(activity, true);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (apiClient != null) {
            apiClient.onPause(activity);
        }
        ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance()
                .getChannelAdapter(SdkConfigHuawei.CHANNEL_CODE);
        if (channelAdapter != null) {
            YLog.i("HW showFloatButton.");
            channelAdapter.getUIAdapter().showFloatButton(activity, false);
        }
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onRestart(Activity activity) {

    }


    @Override
    public void onStart(final Activity activity) {
        // Skipped when no uid has been stored yet or when the account adapter has not created its
        // players client.
        if (!"".equals(SdkConfigHuawei.uid) && AccountAdapterHuawei.playersClient != null) {
            AccountAdapterHuawei.playersClient.getCurrentPlayer().addOnSuccessListener(new OnSuccessListener<Player>() {
                @Override
                public void onSuccess(Player player) {
                    // Only a successful lookup is handled, and a re-login starts only when the
                    // current player id differs from the remembered uid.
                    if (!TextUtils.equals(player.getPlayerId(), SdkConfigHuawei.uid)) {
                        goLogin(activity);
                    }
                }
            });
        }

    }

    private void goLogin(Activity activity) {
        // Only offline mode re-logs in here; in online mode a player change is ignored by this
        // method.
        if (!SdkConfigHuawei.ONLINE_NETWORK) {
            YLog.i("HW goLogin directly.newLogin user not equeal beforeOne");
            try {
                // The helper is found by name at runtime, so if it is not present, or login with
                // this signature does not exist, the exception is caught and only a log line is
                // written.
                Class<?> clsLogin = Class.forName("com.drateno.android.sdk.helper.Yodo1AccountHelper");
                YLog.i("HW  loginAccount name = " + clsLogin.getName());
                // Creates the helper with its no-argument constructor and calls login(activity,
                // false, 0, "") on that instance.
                clsLogin.getDeclaredMethod("login", Activity.class, boolean.class, int.class, String.class)
                        .invoke(clsLogin.newInstance(),
                                activity, false, 0, "");
            } catch (Exception e) {
                YLog.i("BasicAdapterhuawei login   未找到 ");
            }
        }
    }
}
