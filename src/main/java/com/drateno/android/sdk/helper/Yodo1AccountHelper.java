/*
 * Chooses a login path and relays the results to the game. login() picks the first channel adapter
 * whose account adapter reports support and turns its callback into onLoginResult codes: 1 with a
 * JSON object of uid, sign and extra, or 0 on failure. Without such a channel, it opens the
 * account screen at the requested page. loginByThirdparty chains a platform sign-in to the
 * user-center login. On success, it stores yid and clears the guest flag before reporting back.
 */
package com.drateno.android.sdk.helper;

import android.app.Activity;
import android.content.Intent;

import com.drateno.android.ops.net.Yodo1OPSBuilder;
import com.drateno.android.ops.usercenter.Yodo1OpsUserCenter;
import com.drateno.android.ops.utils.Yodo1OpsCallback;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.view.account.Yodo1AccountActivity;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.callback.ChannelSDKLoginCallback;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.adapter.function.AccountAdapterBase;
import com.drateno.sdk.kit.YLog;
import com.drateno.thirdlogin.ThirdPartySignIn;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帐号登录入口：渠道有自己的帐号系统时走渠道登录，否则打开 SDK 的帐号界面。
 * 状态是静态的，BasicAdapterHuawei 通过反射 new 出来的实例与 getInstance() 共用同一份。
 */
public class Yodo1AccountHelper {
    private static final String TAG = "[Yodo1AccountHelper] ";

    private static Yodo1AccountHelper instance;
    /**
     * These hold "" and false until a login sets them through setYid and setGuest.
     */
    private static String yid = "";
    private static boolean isGuest = false;
    /**
     * Null until the game sets it; results that arrive before then are logged and dropped.
     */
    private static Yodo1ResultCallback resultCallback;

    public Yodo1AccountHelper() {
    }

    public static Yodo1AccountHelper getInstance() {
        if (instance == null) {
            instance = new Yodo1AccountHelper();
        }
        return instance;
    }

    /** 游戏接收登录结果的回调 */
    public void setResultCallback(Yodo1ResultCallback callback) {
        resultCallback = callback;
    }

    public void setYid(String value) {
        yid = value;
    }

    public void setGuest(boolean guest) {
        isGuest = guest;
    }

    /**
     * @param isLoggedInAlready 交给渠道登录
     * @param viewIndex         帐号界面打开时的页面（Yodo1AccountActivity.selectView 的序号）
     * @param extra             交给渠道登录
     */
    public void login(Activity activity, boolean isLoggedInAlready, int viewIndex, String extra) {
        ChannelAdapterBase channel = null;
        // The iteration order of the adapter map decides which channel is used when several
        // support accounts.
        for (ChannelAdapterBase loaded : ChannelAdapterFactory.getInstance().getAllChannelAdapter().values()) {
            if (loaded.getAccountAdapter() != null && loaded.getAccountAdapter().hasSupport()) {
                channel = loaded;
                break;
            }
        }
        // account is non-null only when the loop found a channel, because the loop only picks one
        // whose account adapter is non-null.
        AccountAdapterBase account = channel == null ? null : channel.getAccountAdapter();
        if (account != null) {
            YLog.i(TAG + "login by channel " + channel.getChannelCode());
            account.login(activity, isLoggedInAlready, extra, new ChannelSDKLoginCallback() {
                @Override
                public void onLogin(String sign, String uid, String extra) {
                    JSONObject json = new JSONObject();
                    try {
                        // These puts are chained, and a null uid, sign or extra simply leaves that
                        // key out.
                        json.put("uid", uid).put("sign", sign).put("extra", extra);
                    } catch (JSONException e) {
                        YLog.e(TAG + e.getMessage());
                    }
                    // Even if building the JSON fails, success is still reported, with whatever
                    // was put so far.
                    onLoginResult(1, json.toString());
                }

                @Override
                public void onFailed(int code, String msg) {
                    // The channel's own code is dropped, and every channel failure maps to 0, that
                    // is Failed, never Cancel.
                    onLoginResult(0, msg);
                }
            });
        } else {
            YLog.i(TAG + "login by account view");
            Intent intent = new Intent(activity, Yodo1AccountActivity.class);
            intent.putExtra(Yodo1AccountActivity.EXTRA_VIEW, viewIndex);
            activity.startActivity(intent);
        }
    }

    /** 把登录结果交给游戏：1 成功，2 取消，其他失败 */
    public void onLoginResult(int code, String msg) {
        YLog.i(TAG + "login result " + code + ", " + msg);
        if (resultCallback == null) {
            return;
        }
        // For example, code 1 gives Success, 2 gives Cancel, and 0 or -1 gives Failed.
        Yodo1ResultCallback.ResultCode resultCode = code == 1 ? Yodo1ResultCallback.ResultCode.Success
                : code == 2 ? Yodo1ResultCallback.ResultCode.Cancel : Yodo1ResultCallback.ResultCode.Failed;
        resultCallback.onResult(resultCode, msg);
    }

    /**
     * 第三方平台（QQ、WECHAT、SINA）登录：取得平台的 open id 后在用户中心登录。
     */
    public void loginByThirdparty(Activity activity, final String platform, final Yodo1OpsCallback callback) {
        // Two stages: the platform sign-in yields an open id, and the user center then turns that
        // id into an account.
        ThirdPartySignIn.signIn(activity, platform, new ThirdPartySignIn.Listener() {
            @Override
            public void onSignIn(String openId) {
                // The app key and region come from the OPS holder and the channel from the
                // builder, so init must have run before this.
                Yodo1OpsUserCenter.getInstance().userCenterThirdpartyLogin(platform, openId,
                        Yodo1OPSBuilder.getInstance().getGameAppKey(),
                        Yodo1OPSBuilder.getInstance().getGameRegionCode(),
                        Yodo1Builder.getInstance().getChannelCode(),
                        new Yodo1OpsCallback() {
                            @Override
                            public void onResult(ResultCode resultCode, String msg) {
                                if (resultCode == ResultCode.Success) {
                                    try {
                                        // Reads data.yid from the body. A missing data object
                                        // throws and turns this success into Failed, while a
                                        // missing yid gives "".
                                        setYid(new JSONObject(msg).getJSONObject("data").optString("yid"));
                                        setGuest(false);
                                    } catch (JSONException e) {
                                        YLog.e(TAG + "third party login answer unreadable: " + e.getMessage());
                                        // Reassigning the parameter changes the result the game
                                        // receives below; msg is still passed unchanged.
                                        resultCode = ResultCode.Failed;
                                    }
                                }
                                // Reached once on every path after the user-center answer, with
                                // the body text for both success and failure.
                                callback.onResult(resultCode, msg);
                            }
                        });
            }

            @Override
            public void onFailed(String message) {
                YLog.i(TAG + platform + " sign-in failed: " + message);
                // A sign-in failure never reaches the user center; the platform's message goes
                // straight back as Failed.
                callback.onResult(Yodo1OpsCallback.ResultCode.Failed, message);
            }
        });
    }
}
