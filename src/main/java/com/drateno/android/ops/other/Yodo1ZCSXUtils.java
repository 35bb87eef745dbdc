/*
 * Asks a channel gateway for network permission, but only when the publish channel code is ZCSX.
 * For any other channel, or within 50 seconds of the last successful grant, the callback gets
 * Success at once and no request is made. Otherwise it POSTs to a configured or default URL
 * through Yodo1HttpManage. It then reports Success or Failed from the HTTP outcome alone and
 * records the grant time on success.
 */
package com.drateno.android.ops.other;

import android.content.Context;

import com.drateno.android.ops.net.HttpListener;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.android.ops.net.Yodo1OPSBuilder;
import com.drateno.android.ops.utils.Yodo1OpsCallback;
import com.drateno.nohttp.NoHttp;
import com.drateno.nohttp.RequestMethod;
import com.drateno.nohttp.rest.Request;
import com.drateno.nohttp.rest.Response;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;

public class Yodo1ZCSXUtils {

    public static final String CHANNEL_CODE = "ZCSX";
    public static final String URL_NET_PERMISSION = "http://ria.channel-gateway.example:8888/rw/service/accesswan.html";
    public static final int REQUEST_CODE_GET_NET_PERMISSION = 201112;

    /**
     * 50 * 1000 ms is 50 seconds. For example, with a grant at time t, a call at t+30000 ms skips
     * the request, while one at t+60000 ms sends it again.
     */
    private final int DELAY = 50 * 1000;
    /**
     * Time of the last successful grant. It starts at 0, so the first check compares against the
     * full clock value and always sends a request.
     */
    private long getPermissionTime = 0;

    private static Yodo1ZCSXUtils instance = null;

    private Yodo1ZCSXUtils() {

    }

    public static Yodo1ZCSXUtils getInstance() {
        if (instance == null) {
            instance = new Yodo1ZCSXUtils();
        }
        return instance;
    }

    public void getNetPermissionForZCSX(Context context, final Yodo1ZCSXCallback callback) {
        if (!CHANNEL_CODE.equals(Yodo1OPSBuilder.getInstance().getGamePublishChannelCode())) {
            if (callback != null) {
                callback.onResultForNetPermission(Yodo1OpsCallback.ResultCode.Success);
            }
            return;
        }

        long currentTime = System.currentTimeMillis();
        long delay = currentTime - getPermissionTime;
        if (delay < DELAY) {
            if (callback != null) {
                callback.onResultForNetPermission(Yodo1OpsCallback.ResultCode.Success);
            }
            return;
        }

        // Uses the drateno_permission_url config value unless it is empty, in which case it falls
        // back to the constant URL.
        Request<String> request = NoHttp.createStringRequest(Yodo1PropertiesUtils.getInstance().getBasicConfigValue("drateno_permission_url").isEmpty() ? URL_NET_PERMISSION : Yodo1PropertiesUtils.getInstance().getBasicConfigValue("drateno_permission_url"), RequestMethod.POST);
        request.add("pass", "1");
        request.add("ip", "203.0.113.12");
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // Any HTTP success counts as a grant, because the body is not read. Only success
                // updates the timestamp, so after a failure the next call sends the request again.
                getPermissionTime = System.currentTimeMillis();
                if (callback != null) {
                    callback.onResultForNetPermission(Yodo1OpsCallback.ResultCode.Success);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                if (callback != null) {
                    callback.onResultForNetPermission(Yodo1OpsCallback.ResultCode.Failed);
                }
            }
        };
        // Sent with what 0 through the shared queue, so it needs Yodo1HttpManage.initHttp to have
        // run or it reports Failed.
        Yodo1HttpManage.getInstance().connect(0, request, listener, false);
    }
}
