/*
 * Holds the Huawei channel constants and the mutable static state that BasicAdapterHuawei reads
 * and sets.
 */
package com.drateno.sdk.basic;

public class SdkConfigHuawei {
    public final static String CHANNEL_CODE = "HW"; // 渠道
    public final static String NETWORK_MODE = "drateno_sdk_mode"; // 读取网络模式： 线上或线下
    public static String uid = "";
    public static boolean ONLINE_NETWORK;//是否为线上环境
}
