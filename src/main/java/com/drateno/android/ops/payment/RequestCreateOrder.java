/*
 * The fields are public and set directly by callers. toString() builds new JSON on each call, so
 * the body reflects the field values at that moment.
 */
package com.drateno.android.ops.payment;

import com.drateno.sdk.kit.MD5EncodeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建订单的请求数据，toString()即请求体：{"data":{...},"sign":md5(payment+orderid)}
 */
public class RequestCreateOrder {
    public String orderId;
    public String uid;
    public String productId;
    public String productName;
    public String productPrice;
    public String currency;
    public String gameAppKey;
    public String channelCode;
    public String regionCode;
    public String extra;

    @Override
    public String toString() {
        JSONObject submitObject = new JSONObject();
        JSONObject dataObject = new JSONObject();

        try {
            // With org.json, put with a null value removes the key, so unset fields are left out
            // of data rather than sent as null.
            dataObject.put("orderid", orderId);
            dataObject.put("uid", uid);
            dataObject.put("product_id", productId);
            dataObject.put("product_name", productName);
            dataObject.put("price", productPrice);
            dataObject.put("currency", currency);
            dataObject.put("game_appkey", gameAppKey);
            dataObject.put("channel_code", channelCode);
            dataObject.put("region_code", regionCode);
            dataObject.put("extra", extra);
            submitObject.put("data", dataObject);
            // The signed text is "payment" followed by the order id; for example, order 42 is
            // signed as md5("payment42").
            submitObject.put("sign", MD5EncodeUtil.MD5Encode("payment" + orderId));
        } catch (JSONException e) {
            // If put fails, the partly filled object is still returned as text.
            e.printStackTrace();
        }
        return submitObject.toString();
    }
}
