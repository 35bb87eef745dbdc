/*
 * Each public method names an endpoint path and flattens its parameters into alternating key and
 * value strings for post(). post() builds a form POST, queues it on the shared HTTP manager and
 * maps the answer to the caller's callback. A transport failure and a delivered answer that the
 * manager's parse marks unsuccessful both become Failed. The body text, or an empty string, is
 * passed in every case, so callers must parse it themselves to get fields such as data.yid.
 */
package com.drateno.android.ops.usercenter;

import com.drateno.android.ops.net.HttpListener;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.android.ops.utils.Yodo1OpsCallback;
import com.drateno.nohttp.NoHttp;
import com.drateno.nohttp.RequestMethod;
import com.drateno.nohttp.rest.Request;
import com.drateno.nohttp.rest.Response;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;

/**
 * 用户中心请求：每个请求以表单 POST 到配置 drateno_usercenter_url 下的路径，经由 Yodo1HttpManage 发送。
 * error_code 为 0 时回调 Success，否则回调 Failed；两者都带服务器返回的原文。
 */
public class Yodo1OpsUserCenter {
    private static final String TAG = "[Yodo1OpsUserCenter] ";
    private static final String KEY_USERCENTER_URL = "drateno_usercenter_url";

    private static Yodo1OpsUserCenter instance;

    /**
     * Created on first use; the private constructor keeps this the only instance.
     */
    public static Yodo1OpsUserCenter getInstance() {
        if (instance == null) {
            instance = new Yodo1OpsUserCenter();
        }
        return instance;
    }

    private Yodo1OpsUserCenter() {
    }

    /** 设备ID（游客）登录 */
    public void userCenterDeviceLogin(String deviceId, String appKey, String regionCode, String channelCode,
                                      Yodo1OpsCallback callback) {
        // Every request here ends with the same three fields: game_appkey, region_code and
        // channel_code.
        post("/device_login", callback, "device_id", deviceId, "game_appkey", appKey,
                "region_code", regionCode, "channel_code", channelCode);
    }

    /** 手机号密码登录 */
    public void userCenterGameUserLogin(String username, String password, String appKey, String regionCode,
                                        String channelCode, Yodo1OpsCallback callback) {
        post("/login", callback, "username", username, "password", password, "game_appkey", appKey,
                "region_code", regionCode, "channel_code", channelCode);
    }

    /** 发送短信验证码；type 1 注册，2 找回密码，3 游客转正 */
    public void userCenterGetVerificationCode(String phone, String appKey, String regionCode, String channelCode,
                                              String type, String areaCode, Yodo1OpsCallback callback) {
        // areaCode is sent next to phone as area_code; type picks the purpose of the code, as the
        // method comment lists.
        post("/send_code", callback, "phone", phone, "game_appkey", appKey, "region_code", regionCode,
                "channel_code", channelCode, "type", type, "area_code", areaCode);
    }

    /** 手机号注册 */
    public void userCenterGameUserRegisterForPhonenumber(String phone, String password, String code, String appKey,
                                                         String regionCode, String channelCode,
                                                         Yodo1OpsCallback callback) {
        // Register and reset send the same fields: phone, the new password and the verification
        // code obtained from send_code.
        post("/register", callback, "phone", phone, "password", password, "code", code, "game_appkey", appKey,
                "region_code", regionCode, "channel_code", channelCode);
    }

    /** 凭验证码重设密码 */
    public void userCenterUpdatePwd(String phone, String password, String code, String appKey, String regionCode,
                                    String channelCode, Yodo1OpsCallback callback) {
        post("/reset_password", callback, "phone", phone, "password", password, "code", code,
                "game_appkey", appKey, "region_code", regionCode, "channel_code", channelCode);
    }

    /** 游客帐号转为手机号帐号 */
    public void userCenterGameUserConvertForPhonenumber(String uid, String deviceId, String phone, String password,
                                                        String code, String appKey, String regionCode,
                                                        String channelCode, Yodo1OpsCallback callback) {
        // The guest's uid and device id are both sent, along with the new phone, password and
        // code.
        post("/convert", callback, "uid", uid, "device_id", deviceId, "phone", phone, "password", password,
                "code", code, "game_appkey", appKey, "region_code", regionCode, "channel_code", channelCode);
    }

    /** 第三方平台（QQ、WECHAT、SINA）的 open id 登录 */
    public void userCenterThirdpartyLogin(String platform, String openId, String appKey, String regionCode,
                                          String channelCode, Yodo1OpsCallback callback) {
        // The open id is sent as given; the account helper gets it from the platform sign-in
        // before calling this.
        post("/thirdparty_login", callback, "platform", platform, "open_id", openId, "game_appkey", appKey,
                "region_code", regionCode, "channel_code", channelCode);
    }

    /** 实名认证：姓名与身份证号 */
    public void userCenterRealNameVerify(String yid, String name, String idNumber, String appKey,
                                         String regionCode, String channelCode, Yodo1OpsCallback callback) {
        post("/realname", callback, "yid", yid, "name", name, "id_number", idNumber, "game_appkey", appKey,
                "region_code", regionCode, "channel_code", channelCode);
    }

    private void post(String path, final Yodo1OpsCallback callback, String... keyValues) {
        String url = Yodo1PropertiesUtils.getInstance().getBasicConfigValue(KEY_USERCENTER_URL) + path;
        // A string request, so the answer arrives as text for the callbacks.
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        // Pairs are read two at a time, and an odd trailing key with no value is ignored. For
        // example, ("a", "1", "b") adds only a=1.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            request.add(keyValues[i], keyValues[i + 1]);
        }
        YLog.d(TAG + "Sending request to " + url);
        // what is always 0 here, so requests can't be told apart by it; each request gets its own
        // listener instead.
        Yodo1HttpManage.getInstance().connect(0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // Success is decided by the manager's parse of the answer, not by delivery alone,
                // so a delivered answer that the parse marks unsuccessful still ends as Failed.
                boolean success = Yodo1HttpManage.getInstance().getResponseObject(what, response).isSuccess();
                callback.onResult(success ? Yodo1OpsCallback.ResultCode.Success : Yodo1OpsCallback.ResultCode.Failed,
                        body(response));
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // Transport failure: the answer is not parsed, and the result is always Failed
                // with whatever body exists.
                callback.onResult(Yodo1OpsCallback.ResultCode.Failed, body(response));
            }
        }, true);
    }

    private static String body(Response<String> response) {
        // A missing response or body becomes "", so the callbacks never receive null.
        String body = response == null ? null : response.get();
        return body == null ? "" : body;
    }
}
