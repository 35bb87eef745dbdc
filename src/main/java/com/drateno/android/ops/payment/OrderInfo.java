/*
 * Wraps an order id and serializes it as the JSON body for a payment status query:
 * {"data":{"orderid":id},"sign":...}.
 */
package com.drateno.android.ops.payment;

import com.drateno.sdk.kit.MD5EncodeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfo  {
    public String orderId;
    public String sign;

    public OrderInfo(String order){
        orderId = order;
    }

    public String getSubmitString(){
        JSONObject submitObject = new JSONObject();
        JSONObject dataObject = new JSONObject();

        try {
            dataObject.put("orderid", orderId);
            submitObject.put("data", dataObject);
            submitObject.put("sign", getSignString(orderId));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return submitObject.toString();
    }

    /**
     * The signature is the MD5 of the fixed prefix payment joined directly to the id, with no
     * separator.
     */
    private String getSignString(String oid){
        return MD5EncodeUtil.MD5Encode("payment" + oid);
    }

}
