/*
 * Stand-in for the maker's payment (OPS) servers and the ZCSX channel gateway: NOT the real servers.
 * In-memory orders; answers in the JSON PaymentHelper, PayAdapterHuawei and Yodo1ZCSXUtils parse,
 * after checking the parameters they sign (md5("drateno" + ...) for form calls,
 * md5("payment" + ...) for JSON bodies). Order status: 0 pending, 2 failed, 3 paid and synced.
 */
package com.drateno.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PayEndpoints {
    private static final int ERROR_SIGN = 2;
    private static final int ERROR_NO_ORDER = 10;

    private static final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private static boolean verifyRefused;
    private static boolean gatewayGrants = true;

    private PayEndpoints() {
    }

    static void register(StandInServer server) {
        server.route("/ops/payment/order/create", r -> {
            JSONObject data = signedBody(r, "orderid");
            if (data == null) return StandInServer.error(ERROR_SIGN, "sign error");
            data.put("status", 0);
            synchronized (orders) {
                orders.put(data.getString("orderid"), data);
            }
            return ok().put("data", data).toString();
        });
        server.route("/ops/payment/order/status", r -> {
            JSONObject data = signedBody(r, "orderid");
            if (data == null) return StandInServer.error(ERROR_SIGN, "sign error");
            JSONObject order = order(data.getString("orderid"));
            if (order == null) return StandInServer.error(ERROR_NO_ORDER, "order not found");
            return ok().put("status", order.getInt("status")).put("data", order).toString();
        });
        server.route("/ops/payment/order/validate", r -> {
            if (!signedForm(r, "orderid")) return StandInServer.error(ERROR_SIGN, "sign error");
            JSONObject order = order(r.params.get("orderid"));
            if (order == null) return StandInServer.error(ERROR_NO_ORDER, "order not found");
            return ok().put("data", order).toString();
        });
        server.route("/ops/payment/order/miss", r -> {
            if (!signedForm(r, "uid")) return StandInServer.error(ERROR_SIGN, "sign error");
            JSONArray missed = new JSONArray();
            synchronized (orders) {
                for (JSONObject order : orders.values()) {
                    int status = order.getInt("status");
                    boolean paid = status == 1 || status == 3 || status == 6 || status == 7;
                    if (paid && r.params.get("uid").equals(order.optString("uid")) && !order.optBoolean("goods_sent")) {
                        missed.put(order);
                    }
                }
            }
            return ok().put("data", missed).toString();
        });
        server.route("/ops/payment/order/submit", r -> {
            if (!signedForm(r, "orderid")) return StandInServer.error(ERROR_SIGN, "sign error");
            ensureOrder(r.params.get("orderid")).put("submitted", true);
            return ok().toString();
        });
        server.route("/ops/payment/order/sendgoods", r -> {
            if (!signedForm(r, "orderids")) return StandInServer.error(ERROR_SIGN, "sign error");
            String[] ids = r.params.get("orderids").split(",");
            for (String id : ids) {
                if (order(id) == null) return StandInServer.error(ERROR_NO_ORDER, "order not found");
            }
            for (String id : ids) {
                order(id).put("goods_sent", true);
            }
            return ok().toString();
        });
        server.route("/ops/payment/order/sync", r -> {
            JSONObject data = signedBody(r, "orderid");
            if (data == null) return StandInServer.error(ERROR_SIGN, "sign error");
            int status = verifyRefused ? 2 : 3;
            JSONObject order = ensureOrder(data.getString("orderid"));
            order.put("status", status);
            return ok().put("status", status).put("data", order).toString();
        });
        server.route("/ops/payment/subscriptions", r -> {
            JSONObject data = signedBody(r, "subscription_id", "timestamp");
            if (data == null) return StandInServer.error(ERROR_SIGN, "sign error");
            return ok().put("status", verifyRefused ? 2 : 3).toString();
        });
        server.route("/zcsx", r -> {
            if (!gatewayGrants) throw new IllegalStateException("access refused");
            return ok().toString();
        });
    }

    /** Tests: the status the order answers (the order is created when absent). */
    public static void setOrderStatus(String orderId, int status) throws Exception {
        ensureOrder(orderId).put("status", status);
    }

    /** Tests: the order as the server keeps it, or null. */
    public static JSONObject order(String orderId) {
        synchronized (orders) {
            return orders.get(orderId);
        }
    }

    /** Tests: whether purchase verification (sync / subscriptions) refuses the purchase. */
    public static void setVerifyRefused(boolean refused) {
        verifyRefused = refused;
    }

    /** Tests: whether the ZCSX gateway grants network access (else it answers HTTP 500). */
    public static void setGatewayGrants(boolean grants) {
        gatewayGrants = grants;
    }

    private static JSONObject ensureOrder(String orderId) throws Exception {
        synchronized (orders) {
            JSONObject order = orders.get(orderId);
            if (order == null) {
                order = new JSONObject().put("orderid", orderId).put("status", 0);
                orders.put(orderId, order);
            }
            return order;
        }
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("error_code", 0).put("error_msg", "");
    }

    /** The body's "data" when its "sign" is md5("payment" + the named data fields), else null. */
    private static JSONObject signedBody(StandInServer.Received r, String... signedFields) throws Exception {
        JSONObject body = new JSONObject(r.body);
        JSONObject data = body.getJSONObject("data");
        StringBuilder signed = new StringBuilder("payment");
        for (String field : signedFields) signed.append(data.getString(field));
        return StandInServer.md5(signed.toString()).equals(body.optString("sign")) ? data : null;
    }

    /** Whether the "sign" parameter is md5("drateno" + the named parameter). */
    private static boolean signedForm(StandInServer.Received r, String signedParam) {
        String value = r.params.get(signedParam);
        return value != null && StandInServer.md5("drateno" + value).equals(r.params.get("sign"));
    }
}
