/*
 * Callback that receives the outcome of an order query or submit, together with that order's id.
 */
package com.drateno.android.ops.payment;

/**
 * 订单查询/提交结果回调
 */
public interface SyncPayResultListener {

    void callBack(QueryResult result, String orderId);
}
