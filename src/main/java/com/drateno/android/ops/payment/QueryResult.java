package com.drateno.android.ops.payment;

/**
 * 订单查询结果
 */
public enum QueryResult {
    /** 支付成功，停止轮询 */
    STOP_LOOP_SUCCESSFUL,
    /** 支付成功且已同步，停止轮询 */
    STOP_LOOP_SUCCESSFUL_SYNCHRO,
    /** 支付失败，停止轮询 */
    STOP_LOOP_FAILED,
    /** 订单未知，停止轮询 */
    STOP_LOOP_UNKNOWN,
    /** 结果未知，继续轮询 */
    CONTINUE_LOOP_UNKNOWN,
    /** 网络错误 */
    NET_ERROR
}
