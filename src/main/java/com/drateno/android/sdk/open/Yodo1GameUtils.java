/*
 * Gives the game this device's id by passing the context to Yodo1DeviceUtils.
 */
package com.drateno.android.sdk.open;

import android.content.Context;

import com.drateno.sdk.kit.Yodo1DeviceUtils;

/**
 * 提供给游戏的工具方法
 */
public class Yodo1GameUtils {

    /** 本机的设备ID（每次安装生成一次并保存） */
    public static String getDeviceId(Context context) {
        return Yodo1DeviceUtils.getDeviceId(context);
    }
}
