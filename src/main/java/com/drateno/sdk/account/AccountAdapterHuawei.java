/*
 * Drives account sign-in, sign-out and real-name (age) checks through the HMS sign-in and game
 * APIs, and reports each outcome to the caller's channel callbacks. login only opens the sign-in
 * screen. The result arrives later through onActivityResult with REQ_CODE_LOGIN, which fetches the
 * current player and then calls the stored login callback. indentifyUser asks the game API for a
 * certification intent, then opens that screen, shows a prompt dialog when the installed account
 * app is too old, or reads the certification info directly; an opened screen answers through
 * onActivityResult with REQ_CODE_CERT. The host activity must forward its onActivityResult calls
 * here for either flow to finish, and logout does nothing until login has created the sign-in
 * client.
 */
package com.drateno.sdk.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.widget.Button;

import com.huawei.hmf.tasks.OnCanceledListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.auth.api.signin.HuaweiIdSignIn;
import com.huawei.hms.auth.api.signin.HuaweiIdSignInClient;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.Player;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.game.CertificateIntentResult;
import com.huawei.hms.support.api.game.HuaweiGame;
import com.huawei.hms.support.api.game.PlayerCertificationInfo;
import com.huawei.hms.support.api.hwid.HuaweiIdSignInOptions;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.callback.ChannelSDKCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKIndentifyUserCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKLoginCallback;
import com.drateno.sdk.adapter.function.AccountAdapterBase;
import com.drateno.sdk.basic.BasicAdapterHuawei;
import com.drateno.sdk.basic.SdkConfigHuawei;
import com.drateno.sdk.kit.YLog;

/**
 * Class description:华为渠道登录流程
 */
public class AccountAdapterHuawei extends AccountAdapterBase {

    // 华为帐号的登录请求码
    public final static int REQ_CODE_LOGIN = 40000;
    // 华为游戏实名认证界面返回码
    public final static int REQ_CODE_CERT = 40003;
    // 华为检测升级界面返回码
    public final static int REQ_CODE_UPDATE = 40005;
    // 华为帐号的登录客户端
    private HuaweiIdSignInClient signInClient = null;
    /**
     * Saved by login and read later by the sign-in result handler and by the asynchronous player
     * fetch; each new login call replaces it.
     */
    private ChannelSDKLoginCallback loginCallback;
    /**
     * Set only when the certification screen is launched, and read when REQ_CODE_CERT comes back
     * through onActivityResult.
     */
    private ChannelSDKIndentifyUserCallback realNameCallback;
    /**
     * Static, so the players client from the latest successful sign-in is shared by every instance
     * of this adapter.
     */
    public static PlayersClient playersClient;

    /**
     * 华为用户登录
     */
    @Override
    public boolean login(Activity activity, boolean isLoggedInAlready, String extra, ChannelSDKLoginCallback callback) {
        loginCallback = callback;
        HuaweiIdSignInOptions signInParam = HuaweiIdSignInOptions.DEFAULT_GAMES_SIGN_IN;
        // 获取华为登录客户端
        HuaweiIdSignIn.getLastSignedInAccount(activity);
        // The client is kept in signInClient so that logout can later sign out and revoke access
        // through the same object.
        signInClient = HuaweiIdSignIn.getClient(activity, signInParam);
        try {
            // Returns at once; the signed-in account or the error comes back through
            // onActivityResult with REQ_CODE_LOGIN. If launching throws, the callback gets
            // onFailed(0, "") instead.
            activity.startActivityForResult(signInClient.getSignInIntent(), REQ_CODE_LOGIN);
            YLog.i("HW  start login in page.");
        } catch (Exception e) {
            e.printStackTrace();
            if (loginCallback != null) {
                loginCallback.onFailed(0, "");
            }
        }
        // True is returned even when launching failed, because that failure has already been sent
        // to the callback.
        return true;
    }

    /**
     * 华为用户登录后获取用户信息等
     */
    private void fetchCurrentPlayerInfo(final Activity activity, SignInHuaweiId huaweiAccount) {
        // Runs only after a successful sign-in. The player lookup is asynchronous, so the float
        // button below is shown before anyone knows whether the lookup succeeds.
        playersClient = Games.getPlayersClient(activity, huaweiAccount);
        Task<Player> task = playersClient.getCurrentPlayer();
        task.addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                String playerId = player.getPlayerId();
                String playerSign = player.getPlayerSign();
                YLog.i("huawei getPlayerInfo Success, playerID: " + playerId + "  playerSign:" + playerSign);
                if (loginCallback != null) {
                    // The player ID is written to the shared config only when a callback is
                    // present. onLogin then receives the player signature as its first argument
                    // and the ID as its second.
                    SdkConfigHuawei.uid = playerId;
                    loginCallback.onLogin(playerSign, playerId, "");
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                YLog.i("HW login in failed");
                // Only an ApiException carries a status code to log, but every failure ends in
                // onFailed(0, "").
                if (e instanceof ApiException) {
                    int errCode = ((ApiException) e).getStatusCode();
                    YLog.e("getPlayerInfo failed, status: " + errCode);
                }
                if (loginCallback != null) {
                    loginCallback.onFailed(0, "");
                }
            }
        });

        //登录完成后显示游戏专区入口浮标
        ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter("HW");
        // Looks up the channel adapter registered under "HW"; when none is registered, no float
        // button is shown.
        if (channelAdapterBase != null) {
            YLog.i("HW showFloatButton.");
            channelAdapterBase.getUIAdapter().showFloatButton(activity, true);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        YLog.e("HuaWei SignIn Activity : " + activity.getLocalClassName());
        // Login results are decoded from the returned Intent whatever resultCode is. Certification
        // results ignore the Intent and query the server again.
        if (requestCode == REQ_CODE_LOGIN) {
            Task<SignInHuaweiId> task = HuaweiIdSignIn.getSignedInAccountFromIntent(data);
            // On success the login callback is called later by fetchCurrentPlayerInfo, not here.
            if (task.isSuccessful()) {
                fetchCurrentPlayerInfo(activity, task.getResult());
                YLog.i("HWsign in success" + ", user info: " + task.getResult().toString());
            } else {
                if (loginCallback != null) {
                    loginCallback.onFailed(0, "");
                }
                Exception exception = task.getException();
                YLog.e("HWsign in failed, status: " + ((ApiException) exception).getStatusCode());
            }
        } else if (requestCode == REQ_CODE_CERT) {
            YLog.i("weihua 实名返回：" + resultCode);

            // The certification screen's result code is only logged, and the outcome comes from a
            // fresh certification-info query. For example, hasAdault 1 gives onResult(1, 1,
            // info(18)), 0 gives info(3), and a negative value gives onResult(0, 1, empty info).
            HuaweiGame.HuaweiGameApi.getPlayerCertificationInfo(BasicAdapterHuawei.apiClient).setResultCallback(new ResultCallback<PlayerCertificationInfo>() {
                @Override
                public void onResult(PlayerCertificationInfo result) {
                    int statusCode = result.getStatus().getStatusCode();
                    int adultStatus = result.hasAdault();
                    YLog.i("huawei PlayerCertificationInfo StatusCode: " + statusCode);
                    if (adultStatus >= 0) {
                        realNameCallback.onResult(1, 1, new ChannelSDKIndentifyUserCallback.IndentifyUserInfo(adultStatus > 0 ? 18 : 3));
                    } else {
                        realNameCallback.onResult(0, 1, new ChannelSDKIndentifyUserCallback.IndentifyUserInfo());
                    }
                }
            });

        }
    }

    @Override
    public boolean indentifyUser(final Activity activity, String extraParam, final ChannelSDKIndentifyUserCallback callback) {
        // If the API client is disconnected, a reconnect starts and the callback gets (0, 0, empty
        // info) at once. If the client is null, nothing is reported at all.
        if (BasicAdapterHuawei.apiClient == null || !BasicAdapterHuawei.apiClient.isConnected()) {
            if (BasicAdapterHuawei.apiClient != null) {
                BasicAdapterHuawei.apiClient.connect(activity);
                if (callback != null)
                    callback.onResult(0, 0, new ChannelSDKIndentifyUserCallback.IndentifyUserInfo());
            }
        } else {
            HuaweiGame.HuaweiGameApi.getPlayerCertificationIntent(BasicAdapterHuawei.apiClient).setResultCallback(new ResultCallback<CertificateIntentResult>() {
                @Override
                public void onResult(CertificateIntentResult result) {
                    int statusCode = result.getStatus().getStatusCode();
                    YLog.i("huawei PlayerCertificationInfo StatusCode: " + statusCode);
                    // Status 0 means a certification intent is available. Status 7001 or 7006
                    // reports (0, 1, info(-1)), and any other status falls back to reading the
                    // certification info directly.
                    if (statusCode == 0) {
                        // When the account app is older than the threshold in noHMSSupport, no
                        // screen is opened; a dialog tells the user where to certify instead.
                        if (noHMSSupport(activity)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setCancelable(false)
                                    .setMessage("请到\"华为账号-个人信息-实名认证\"页面进行实名认证.")
                                    .setTitle(null);
                            builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Closing the dialog reports (1, 0, empty info), which carries
                                    // no age data.
                                    if (callback != null)
                                        callback.onResult(1, 0, new ChannelSDKIndentifyUserCallback.IndentifyUserInfo());
                                }
                            });
                            try {
                                final AlertDialog alertDialog = builder.create();
                                alertDialog.setCanceledOnTouchOutside(false);
                                Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                                Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                alertDialog.show();
                                // The dialog closes itself after 5000 ms, unless the close button
                                // closed it first, and reports the same result as that button.
                                new CountDownTimer(5000, 1000) {

                                    /**
                                     * Callback fired on regular interval.
                                     *
                                     * @param millisUntilFinished The amount of time until finished.
                                     */
                                    @Override
                                    public void onTick(long millisUntilFinished) {

                                    }

                                    /**
                                     * Callback fired when the time is up.
                                     */
                                    @Override
                                    public void onFinish() {
                                        // The isShowing check stops a second report when the close
                                        // button has already dismissed the dialog and sent the
                                        // result.
                                        if (!alertDialog.isShowing()) return;
                                        alertDialog.dismiss();
                                        if (callback != null)
                                            callback.onResult(1, 0, new ChannelSDKIndentifyUserCallback.IndentifyUserInfo());
                                    }
                                }.start();
                            } catch (Exception e) {
                                // If building or showing the dialog throws, the callback gets (0,
                                // 0, empty info) instead.
                                e.printStackTrace();
                                if (callback != null)
                                    callback.onResult(0, 0, new ChannelSDKIndentifyUserCallback.IndentifyUserInfo());
                            }
                        } else {
                            Intent realNameIntent = result.getCertificationIntent();
                            // The callback is stored so that the REQ_CODE_CERT branch of
                            // onActivityResult can answer it once the screen closes.
                            activity.startActivityForResult(realNameIntent, REQ_CODE_CERT);
                            realNameCallback = callback;
                        }
                    } else if (statusCode == 7001 || statusCode == 7006) {
                        callback.onResult(0, 1, new ChannelSDKIndentifyUserCallback.IndentifyUserInfo(-1));
                    } else {
                        getPlayerCertificationInfo(callback);
                    }
                }
            });
        }
        return true;
    }

    /**
     * Uses the same mapping as the REQ_CODE_CERT branch, except that a negative adult status
     * reports (0, 0, empty info) rather than (0, 1, empty info). For example, hasAdault 2 gives
     * (1, 1, info(18)).
     */
    private void getPlayerCertificationInfo(final ChannelSDKIndentifyUserCallback callback) {
        HuaweiGame.HuaweiGameApi.getPlayerCertificationInfo(BasicAdapterHuawei.apiClient).setResultCallback(new ResultCallback<PlayerCertificationInfo>() {
            @Override
            public void onResult(PlayerCertificationInfo result) {
                int statusCode = result.getStatus().getStatusCode();
                int adultStatus = result.hasAdault();
                YLog.i("huawei PlayerCertificationInfo StatusCode: " + statusCode);
                if (adultStatus >= 0) {
                    callback.onResult(1, 1, new ChannelSDKIndentifyUserCallback.IndentifyUserInfo(adultStatus > 0 ? 18 : 3));
                } else {
                    callback.onResult(0, 0, new ChannelSDKIndentifyUserCallback.IndentifyUserInfo());
                }
            }
        });
    }

    @Override
    public boolean logout(Activity activity, final ChannelSDKCallback callback) {
        // Without a prior login there is no client, so false is returned and the callback is never
        // called.
        if (signInClient != null) {
            YLog.i("HW logout called");
            // Result codes are 1 on success, 2 on cancel, and 0 with the status code on an
            // ApiException failure. Any other exception reports nothing.
            signInClient.signOut().addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    YLog.i("HW logout called,logout Success");
                    if (callback != null) {
                        callback.onResult(1, 0, "");
                    }
                }
            }).addOnCanceledListener(new OnCanceledListener() {
                @Override
                public void onCanceled() {
                    YLog.i("HW logout called,logout Canceled");
                    if (callback != null) {
                        callback.onResult(2, 0, "");
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (e instanceof ApiException) {
                        int errCode = ((ApiException) e).getStatusCode();
                        YLog.i("HW logout called,logout Failure,code: " + errCode);
                        if (callback != null) {
                            callback.onResult(0, errCode, "");
                        }
                    }
                }
            });
            // Access is revoked right after sign-out is requested, without waiting for the
            // sign-out result.
            signInClient.revokeAccess();
            return true;
        }
        return false;
    }

    @Override
    public boolean hasSupport() {
        return true;
    }

    /**
     * Returns true only when the account package is installed with a version below the threshold.
     * A missing package returns false, which leads to the normal certification screen path.
     */
    public boolean noHMSSupport(Activity activity) {
        //检查HMS版本
        long versionCode = 0;
        PackageManager packageManager = activity.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.huawei.hwid", 0);
            // API 28 and later expose the full long version code; older releases only have the int
            // versionCode field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }
            YLog.i("查询华为HMS版本为：" + Long.toString(versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        //低于3.0.3.300
        if (versionCode < 30003300) {
            return true;
        }
        return false;
    }
}
