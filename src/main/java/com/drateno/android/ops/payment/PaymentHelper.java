/*
 * Sends payment order requests: create, status query, validation, missed orders, local order
 * submission and delivery confirmation. It maps each reply to a result for the caller. Every
 * public net method builds a query string or JSON body and hands it to process. process waits for
 * the ZCSX network-permission check, takes the URL for the request type from Yodo1OPSBuilder, and
 * sends a GET or POST through Yodo1HttpManage. Replies arrive as Yodo1SDKResponse objects tagged
 * with a bit-flag request type. Each method reads error_code, and for queries also status, from
 * the raw JSON to choose its outcome.
 */
package com.drateno.android.ops.payment;

import com.drateno.android.ops.net.HttpListener;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.android.ops.net.Yodo1OPSBuilder;
import com.drateno.android.ops.net.Yodo1RequestListener;
import com.drateno.android.ops.net.Yodo1SDKResponse;
import com.drateno.android.ops.other.Yodo1ZCSXCallback;
import com.drateno.android.ops.other.Yodo1ZCSXUtils;
import com.drateno.android.ops.utils.Yodo1OpsCallback;
import com.drateno.nohttp.NoHttp;
import com.drateno.nohttp.RequestMethod;
import com.drateno.nohttp.rest.Request;
import com.drateno.nohttp.rest.Response;
import com.drateno.sdk.kit.MD5EncodeUtil;
import com.drateno.sdk.kit.YLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付相关网络请求的帮助类，请求经由Yodo1HttpManage发送。
 */

public class PaymentHelper {
    private static final String TAG = "[PaymentHelper] ";

    /**
     * Request types
     */
    public static final int TYPE_QUERY_ORDER = 0;
    /**
     * Request codes 0 to 5 select the URL in getServerUrl and the flag in getRequestType, and they
     * are also passed to connect as the what code.
     */
    public static final int TYPE_CREATE_ORDER = 1;
    public static final int TYPE_VALIDATE_ORDER = 2;
    public static final int TYPE_MISS_ORDER = 3;
    public static final int TYPE_SUBMIT_ORDER = 4;
    public static final int TYPE_SEND_GOODS = 5;


    /**
     * Single-bit flags from 16 to 512 are stored in Yodo1SDKResponse to tell which request a reply
     * belongs to. getRequestType maps code 0 to 1 << 4, code 1 to 1 << 5, and so on in order.
     */
    public static final int REQUEST_TYEP_QUERY_ORDER = 1 << 4;
    public static final int REQUEST_TYEP_CREATE_ORDER = 1 << 5;
    public static final int REQUEST_TYEP_VALIDATE = 1 << 6;
    public static final int REQUEST_TYEP_MISSORDERS = 1 << 7;
    public static final int REQUEST_TYEP_SUBMIT_ORDER = 1 << 8;
    public static final int REQUEST_TYEP_SEND_GOODS = 1 << 9;

    public static PaymentHelper mInstance = null;

    public static PaymentHelper getInstance() {
        if (mInstance == null) {
            mInstance = new PaymentHelper();
        }
        return mInstance;
    }

    private PaymentHelper() {
    }


    /**
     * @param type 0. query order status
     *             1. create order
     *             2. validate order
     *             3. miss order
     *             4. submit local order
     *             5. confirm send goods completed
     */
    public static String getServerUrl(int type) {
        // An unknown type leaves the URL as an empty string.
        String url = "";
        switch (type) {
            case TYPE_QUERY_ORDER:
                url = Yodo1OPSBuilder.getInstance().getQueryOrderStatus();
                break;
            case TYPE_CREATE_ORDER:
                url = Yodo1OPSBuilder.getInstance().getCreateOrder();
                break;
            case TYPE_VALIDATE_ORDER:
                url = Yodo1OPSBuilder.getInstance().getValidateOrder();
                break;
            case TYPE_MISS_ORDER:
                url = Yodo1OPSBuilder.getInstance().getMissOrder();
                break;
            case TYPE_SUBMIT_ORDER:
                url = Yodo1OPSBuilder.getInstance().getSubmitLocalOrder();
                break;
            case TYPE_SEND_GOODS:
                url = Yodo1OPSBuilder.getInstance().getSendGoods();
                break;
        }

        return url;
    }

    /**
     * @param type 0. query order status
     *             1. create order
     *             2. validate order
     *             3. miss order
     *             4. submit local order
     *             5. confirm send goods completed
     * @param requestType 0: GET，参数拼接到url; 1: POST，参数作为请求体
     * @param json
     * 请求
     */
    private void process(final int type, final int requestType, final String json, final Yodo1RequestListener listener) {

        // The request is built and sent only inside the permission callback, so nothing goes out
        // until the ZCSX check answers. On other channels that answer comes at once, in the same
        // call.
        Yodo1ZCSXUtils.getInstance().getNetPermissionForZCSX(Yodo1OPSBuilder.getInstance().getApplicationContext(), new Yodo1ZCSXCallback() {
            @Override
            public void onResultForNetPermission(Yodo1OpsCallback.ResultCode resultCode) {
                if (resultCode == Yodo1OpsCallback.ResultCode.Success) {
                    String httpurl = getServerUrl(type);

                    // For GET, the ready-made parameter string is appended after ?, giving for
                    // example url?orderid=42&sign=...; the values are appended as given.
                    if (requestType == 0) {
                        httpurl += "?" + json;
                    }

                    // A request is first created without a method. For POST it is replaced by a
                    // POST request whose body is the string, sent as text/plain UTF-8.
                    Request<String> request = NoHttp.createStringRequest(httpurl);

                    if (requestType == 1) {
                        request = NoHttp.createStringRequest(httpurl, RequestMethod.POST);
                        request.setDefineRequestBody(json, "text/plain;charset=UTF-8");
                    }

                    YLog.d(TAG + "Request body: " + json);
                    YLog.d(TAG + "Sending " + request.getRequestMethod().toString() + " request to " + request.url());

                    // type goes to connect as the what code; the final true is the flag that
                    // connect documents as unused.
                    Yodo1HttpManage.getInstance().connect(type, request, new HttpListener<String>() {
                        @Override
                        public void onSucceed(int what, Response<String> response) {
                            YLog.d(TAG + "Connect onSucceed, the response: " + response.get());
                            // An HTTP success is marked successful whatever the body holds. The
                            // error code read from it is stored, and is -1 if the body is not
                            // JSON. Callers still re-read error_code from the raw data.
                            Yodo1SDKResponse sdkResponse = new Yodo1SDKResponse(getRequestType(type), true, getErrorCode(response.get()));
                            sdkResponse.setRawData(response.get());
                            if (listener != null) {
                                listener.onYodo1RequestComplete(sdkResponse);
                            }
                        }

                        @Override
                        public void onFailed(int what, Response<String> response) {
                            YLog.d(TAG + "Connect onFailed");
                            // getResponseObject decides success from the body of the failure
                            // response; an empty body gives code 10102.
                            Yodo1SDKResponse sdkResponse = Yodo1HttpManage.getInstance().getResponseObject(getRequestType(type), response);
                            if (listener != null) {
                                listener.onYodo1RequestComplete(sdkResponse);
                            }
                        }
                    }, true);


                } else {
                    // Permission denied: no request is sent and the listener gets a failure with
                    // code 10104.
                    Yodo1SDKResponse sdkResponse = new Yodo1SDKResponse(getRequestType(type), false, 10104);
                    if (listener != null) {
                        listener.onYodo1RequestComplete(sdkResponse);
                    }
                }
            }
        });
    }


    /**
     * @param orderIds 已确认发货的订单id列表
     * @param callback
     */
    public void netSendGoodsOver(List<String> orderIds, final Yodo1OpsCallback callback) {
        String strId = "";
        // An empty list reports Failed at once without sending a request.
        if (orderIds.size() <= 0) {
            if (callback != null) {
                callback.onResult(Yodo1OpsCallback.ResultCode.Failed, "");
            }
            return;
        }

        // Joins the ids with commas and no trailing comma, so [a, b, c] gives a,b,c. The signature
        // below is the MD5 of drateno followed by that joined string.
        for (int i = 0; i < orderIds.size(); i++) {
            if (i == orderIds.size() - 1) {
                strId += orderIds.get(i);
            } else {
                strId += orderIds.get(i) + ",";
            }
        }

        String sign = MD5EncodeUtil.MD5Encode("drateno" + strId);
        String json = "orderids=" + strId + "&sign=" + sign;

        process(TYPE_SEND_GOODS, 0, json, new Yodo1RequestListener() {
            @Override
            public void onYodo1RequestComplete(Yodo1SDKResponse response) {
                // Success needs both a successful response and error_code 0 in the raw body. A
                // body without error_code reads as 0, while a body that cannot be parsed reads as
                // -1.
                if(response.isSuccess() && getErrorCode(response.getResponseString()) == 0){
                    if(callback != null){
                        callback.onResult(Yodo1OpsCallback.ResultCode.Success,"");
                    }
                }else {
                    if(callback != null){
                        callback.onResult(Yodo1OpsCallback.ResultCode.Failed,"");
                    }
                }
            }
        });
    }

    /**
     * @param orderId 本地订单id
     * @param listener
     */
    public void netSubmitLocalOrder(final String orderId, final SyncPayResultListener listener) {
        // Same signing rule as the other GET calls: MD5 of the prefix drateno followed directly by
        // the id.
        String sign = MD5EncodeUtil.MD5Encode("drateno" + orderId);
        String json = "orderid=" + orderId + "&sign=" + sign;
        process(TYPE_SUBMIT_ORDER, 0, json, new Yodo1RequestListener() {
            @Override
            public void onYodo1RequestComplete(Yodo1SDKResponse response) {
                String order = response.getResponseString();
                // error_code 0 reports STOP_LOOP_SUCCESSFUL and any other code reports
                // STOP_LOOP_FAILED. A failed response reports NET_ERROR. Each case passes the
                // original order id.
                if(response.isSuccess()){
                    int errorCode = getErrorCode(order);
                    if(errorCode == 0){
                        if(listener != null ) listener.callBack(QueryResult.STOP_LOOP_SUCCESSFUL, orderId);
                    }else{
                        if(listener != null ) listener.callBack(QueryResult.STOP_LOOP_FAILED, orderId);
                    }
                }else {
                    YLog.e("queryOrder, network error");
                    if(listener != null ) listener.callBack(QueryResult.NET_ERROR, orderId);
                }
            }
        });
    }

    /**
     * @param channelCode 渠道编号
     * @param userId 用户id
     * @param gameId  游戏appkey
     * @param regionCode 区域code
     * @param callback 丢失订单回调
     */
    public void netMissOrders(String channelCode, String userId, String gameId, String regionCode, final Yodo1OpsCallback callback) {
        // Only the user id is signed; the game key, region code and channel code travel unsigned
        // in the same query string.
        String sign = MD5EncodeUtil.MD5Encode("drateno" + userId);
        String json = "uid=" + userId + "&game_appkey=" + gameId + "&region_code=" + regionCode
                + "&sign=" + sign + "&channel_code=" + channelCode;
        process(TYPE_MISS_ORDER, 0, json, new Yodo1RequestListener() {
            @Override
            public void onYodo1RequestComplete(Yodo1SDKResponse response) {
                String order = response.getResponseString();
                // Every outcome passes the raw server body, which may be null, to the callback.
                // The result code alone tells success from failure.
                if(response.isSuccess()){
                    int errorCode = getErrorCode(order);
                    if(errorCode == 0){
                        if(callback != null){
                            callback.onResult(Yodo1OpsCallback.ResultCode.Success, order);
                        }
                    }else {
                        if(callback != null){
                            callback.onResult(Yodo1OpsCallback.ResultCode.Failed, order);
                        }
                    }
                }else {
                    if(callback != null){
                        callback.onResult(Yodo1OpsCallback.ResultCode.Failed, order);
                    }
                }
            }
        });
    }

    /**
     * @param orderId 订单id
     * @param callback 校验订单回调
     */
    public void netValidateOrder(final String orderId, final Yodo1OpsCallback callback) {
        String sign = MD5EncodeUtil.MD5Encode("drateno" + orderId);
        String json = "orderid=" + orderId + "&sign=" + sign;
        process(TYPE_VALIDATE_ORDER, 0, json, new Yodo1RequestListener() {
            @Override
            public void onYodo1RequestComplete(Yodo1SDKResponse response) {
                String order = response.getResponseString();

                // Unlike the missed-orders call, the callback gets the order id rather than the
                // server body in every case.
                if(response.isSuccess()){
                    int errorCode = getErrorCode(order);
                    if(errorCode == 0){
                        if(callback != null){
                            callback.onResult(Yodo1OpsCallback.ResultCode.Success, orderId);
                        }
                    }else {
                        if(callback != null){
                            callback.onResult(Yodo1OpsCallback.ResultCode.Failed, orderId);
                        }
                    }
                }else {
                    if(callback != null){
                        callback.onResult(Yodo1OpsCallback.ResultCode.Failed, orderId);
                    }
                }
            }
        });
    }

    /**
     * @param orderId 订单id
     * @param listener 获取支付结果回调
     */
    public void netQueryPayResult(final String orderId, final SyncPayResultListener listener) {
        OrderInfo orderInfo = new OrderInfo(orderId);
        // POST with the JSON body from OrderInfo, whose signature uses the payment prefix instead
        // of drateno.
        process(TYPE_QUERY_ORDER, 1, orderInfo.getSubmitString(), new Yodo1RequestListener() {
            @Override
            public void onYodo1RequestComplete(Yodo1SDKResponse response) {
                String order = response.getResponseString();
                if (response.isSuccess()) {
                    int errCode = getErrorCode(order);
                    int statusCode = getStatusCode(order);
                    // error_code 10 is checked first and reports STOP_LOOP_UNKNOWN. Any code other
                    // than 10 or 0 reports STOP_LOOP_FAILED.
                    if (errCode == 10) {
                        if(listener != null ) listener.callBack(QueryResult.STOP_LOOP_UNKNOWN, orderId);
                    } else if (errCode == 0) {
                        // With error_code 0 the status field decides the result. Status 0
                        // continues polling, and so does a missing status, which reads as 0.
                        // Status 1 or 6 means success, 3 or 7 gives STOP_LOOP_SUCCESSFUL_SYNCHRO,
                        // and 2 or any other value ends polling as failed.
                        switch (statusCode) {
                            case 0:
                                if(listener != null ) listener.callBack(QueryResult.CONTINUE_LOOP_UNKNOWN, orderId);
                                break;
                            case 1:
                            case 6:
                                if(listener != null ) listener.callBack(QueryResult.STOP_LOOP_SUCCESSFUL, orderId);
                                break;
                            case 3:
                            case 7:
                                if(listener != null ) listener.callBack(QueryResult.STOP_LOOP_SUCCESSFUL_SYNCHRO, orderId);
                                break;
                            case 2:
                                if(listener != null ) listener.callBack(QueryResult.STOP_LOOP_FAILED, orderId);
                                break;
                            default:
                                if(listener != null ) listener.callBack(QueryResult.STOP_LOOP_FAILED, orderId);
                                break;
                        }
                    }else {
                        if(listener != null ) listener.callBack(QueryResult.STOP_LOOP_FAILED, orderId);
                    }
                } else {
                    YLog.e("queryOrder, network error");
                    if (listener != null) listener.callBack(QueryResult.NET_ERROR, orderId);
                }
            }
        });
    }


    /**
     * @param orderdata 订单data
     * @param callback 创建订单回调
     */
    public void netCreateOrder(RequestCreateOrder orderdata, final Yodo1OpsCallback callback) {
        // The POST body is exactly what RequestCreateOrder.toString returns.
        process(TYPE_CREATE_ORDER, 1, orderdata.toString(), new Yodo1RequestListener() {
            @Override
            public void onYodo1RequestComplete(Yodo1SDKResponse response) {
                String order = response.getResponseString();
                // Both outcomes pass the raw body to the callback; success needs a successful
                // response and error_code 0.
                if (response.isSuccess() && getErrorCode(order) == 0) {
                    if (callback != null) {
                        callback.onResult(Yodo1OpsCallback.ResultCode.Success, order);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(Yodo1OpsCallback.ResultCode.Failed, order);
                    }
                }
            }
        });
    }

    /**
     * Returns -1 for null or non-JSON text, and 0 when the JSON has no numeric error_code, so a
     * missing field counts the same as 0.
     */
    private int getErrorCode(String data) {
        JSONObject json = null;

        if(data != null){
            try {
                json = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (json != null) {
            return json.optInt("error_code");
        }
        return -1;
    }

    /**
     * Same parsing rule as getErrorCode but reads status: -1 for null or non-JSON text, 0 when the
     * field is absent.
     */
    private int getStatusCode(String data) {
        JSONObject json = null;

        if(data != null){
            try {
                json = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (json != null) {
            return json.optInt("status");
        }
        return -1;

    }


    /**
     * Maps the request codes 0 to 5 to their bit flags; any other code yields 0.
     */
    private int getRequestType(int requestCode) {

        int requestType = 0;

        switch (requestCode) {
            case TYPE_QUERY_ORDER:
                requestType = REQUEST_TYEP_QUERY_ORDER;
                break;
            case TYPE_CREATE_ORDER:
                requestType = REQUEST_TYEP_CREATE_ORDER;
                break;
            case TYPE_VALIDATE_ORDER:
                requestType = REQUEST_TYEP_VALIDATE;
                break;
            case TYPE_MISS_ORDER:
                requestType = REQUEST_TYEP_MISSORDERS;
                break;
            case TYPE_SUBMIT_ORDER:
                requestType = REQUEST_TYEP_SUBMIT_ORDER;
                break;
            case TYPE_SEND_GOODS:
                requestType = REQUEST_TYEP_SEND_GOODS;
                break;
            default:
                break;
        }


        return requestType;
    }
}
