/*
 * Holds the single process-wide HTTP request queue. initHttp configures NoHttp with 30-second
 * connect and read timeouts and creates the queue. connect posts each request to the main thread
 * and enqueues it there. getResponseObject turns a string response into a Yodo1SDKResponse by
 * reading its error_code field. The context, queue and initialized flag are shared between these
 * methods, so initHttp must run before connect sends anything. onDestroy clears that state so that
 * a later initHttp can rebuild it.
 */
package com.drateno.android.ops.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.drateno.nohttp.InitializationConfig;
import com.drateno.nohttp.NoHttp;
import com.drateno.nohttp.URLConnectionNetworkExecutor;
import com.drateno.nohttp.rest.Request;
import com.drateno.nohttp.rest.RequestQueue;
import com.drateno.nohttp.rest.Response;
import com.drateno.nohttp.rest.RestResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求管理类
 */

public class Yodo1HttpManage {
    private static final String TAG = "[Yodo1HttpManage] ";
    private RequestQueue mQueue;
    private static Context mContext;
    private static Yodo1HttpManage instance;
    private Object mCancelSign = new Object();
    /**
     * Makes initHttp run only once and gates connect; onDestroy sets it back to false.
     */
    private boolean isInitialized = false;

    /**
     * @return 返回单例
     */
    public static Yodo1HttpManage getInstance() {
        if (instance == null) {
            instance = new Yodo1HttpManage();
        }
        return instance;
    }

    /**
     * @param context context
     *                 初始化网络请求管理对象和设置网络请求参数
     */
    public void initHttp(final Context context) {
        // Second and later calls return at once, so a different context passed later is ignored
        // until onDestroy resets the flag.
        if (isInitialized) return;

        mContext = context;

        Log.d("drateno-games-sdk", TAG + "Yodo1HttpManage init..begin ." + System.currentTimeMillis());


        InitializationConfig config = InitializationConfig
                .newBuilder(mContext)
                // 全局连接超时时间，单位毫秒。
                .connectionTimeout(30000)
                // 全局服务器响应超时时间，单位毫秒。
                .readTimeout(30000)
                // 设置网络API
                .networkExecutor(new URLConnectionNetworkExecutor()).
                        build();
        // 初始化NoHttp
        NoHttp.initialize(config);

        mQueue = NoHttp.newRequestQueue(1);

        isInitialized = true;

        Log.d("drateno-games-sdk", TAG + "Yodo1HttpManage init...end " + System.currentTimeMillis());
    }

    /**
     * @param what       请求码，给请求加标志用的。
     * @param request    请求
     * @param callback   回调函数
     * @param IsStringRe 未使用
     */
    public <T> void connect(final int what, final Request<T> request,
                            final HttpListener<T> callback, final boolean IsStringRe) {
        // The state check and the enqueue both run on the main thread. A failure from the
        // uninitialized branch therefore also reaches the callback there, after connect has
        // already returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                // If initHttp has not run, or onDestroy has cleared the state, nothing is sent.
                // The callback instead gets a response built with null values and what set to 0,
                // not the caller's what.
                if (!isInitialized || mContext == null || mQueue == null) {
                    RestResponse<T> response = new RestResponse<T>(null, true,
                            null, null, 0, null);
                    callback.onFailed(0, response);
                    return;
                }
                mQueue.add(what, request, new HttpResponseListener<T>(
                        mContext, request, callback));
            }
        });

    }

    /**
     * @param type     请求类型
     *                 主要判断返回数据是否正确 如果不正确，根据返回来设置错误编号
     */
    public Yodo1SDKResponse getResponseObject(int type, Response<String> response) {
        JSONObject responseData = null;
        String objectString = response.get();
        boolean success = false;
        // The response starts as a failure with code 10102, and that code stays when the body is
        // empty or is not valid JSON.
        int resultCode = 10102;
        String errorMessage = null;


        if (!TextUtils.isEmpty(objectString)) {
            try {
                JSONObject responseObject = new JSONObject(objectString);

                // optInt yields 0 when error_code is missing or not numeric, so a JSON body
                // without that field counts as success. For example,
                // {"error_code":5,"error_msg":"x"} gives result code 5 and message x.
                if (responseObject.optInt("error_code") != 0) {
                    resultCode = responseObject.getInt("error_code");
                    errorMessage = responseObject.optString("error_msg");
                } else {
                    // The body is parsed a second time into a separate object, which becomes the
                    // response payload only in the success case.
                    responseData = new JSONObject(objectString);
                    success = true;
                    resultCode = 0;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Yodo1SDKResponse yodo1SDKResponse = new Yodo1SDKResponse(
                type, success, resultCode);

        // The raw text is kept whether or not parsing succeeded, so callers can still inspect
        // failed bodies.
        yodo1SDKResponse.setRawData(objectString);
        yodo1SDKResponse.setMessage(errorMessage);

        if (success) {
            yodo1SDKResponse.setResponse(responseData);
        }

        return yodo1SDKResponse;
    }


    /**
     * 主要是释放申请的资源，防止内存泄露
     */
    public void onDestroy() {
        // Clears the static context and stops the queue; connect calls after this report failure
        // until initHttp runs again.
        mContext = null;
        if (mQueue != null) {
            mQueue.cancelBySign(mCancelSign);
            mQueue.stop();
            mQueue = null;
        }
        isInitialized = false;
    }

}
