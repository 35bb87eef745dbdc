/*
 * Creates channel adapters by reflection from the comma-separated sdk_code config value and keeps
 * them in one map, keyed by each adapter's own channel code. getInstance lazily creates a single
 * shared factory. initChannelAdapters must run before getChannelAdapter can return anything, and
 * lookups for codes that were never loaded return null.
 */
package com.drateno.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.drateno.sdk.kit.Yodo1PropertiesUtils;

import java.util.HashMap;
import java.util.Map;

public class ChannelAdapterFactory {
    private final String PACKAGE_NAME = "com.drateno.sdk.channel.ChannelAdapter";
    private final String SDK_CODE = "sdk_code";

    // 单例支持
    private static ChannelAdapterFactory instance;
    /**
     * Set to true only after at least one adapter is created, so if every entry fails, a later
     * call reads the config again and retries.
     */
    private boolean channelInit = false;

    private Map<String, ChannelAdapterBase> _channelAdapters; // 插件管理集合对象

    private ChannelAdapterFactory() {
        _channelAdapters = new HashMap<String, ChannelAdapterBase>();
    }

    public static ChannelAdapterFactory getInstance() {
        if (instance == null)
            instance = new ChannelAdapterFactory();

        return instance;
    }

    public ChannelAdapterBase getChannelAdapter(String key) {
        return _channelAdapters.get(key);
    }

    public Map<String, ChannelAdapterBase> getAllChannelAdapter() {
        // Returns the live map itself rather than a copy, so changes a caller makes alter what
        // getChannelAdapter finds.
        return _channelAdapters;
    }

    /*
    *获得各渠道实例
     */
    public void initChannelAdapters(Context context) {
        if (!channelInit) {
            String sdkCodeStr = Yodo1PropertiesUtils.getInstance().getBasicConfigValue(SDK_CODE);
            if (!TextUtils.isEmpty(sdkCodeStr)) {
                String[] sdkCodeArr = sdkCodeStr.split(",");
                Log.i("ChannelAdapterFactory ", " sdk_code串为 : " + sdkCodeStr);
                Class adapterClass;
                for (int i = 0; i < sdkCodeArr.length; ++i) {
                    try {
                        // Each comma-separated sdk_code entry is appended as-is to the fixed
                        // prefix, so "HW" looks for com.drateno.sdk.channel.ChannelAdapterHW;
                        // entries are not trimmed.
                        String cname = PACKAGE_NAME + sdkCodeArr[i];
                        Log.i("ChannelAdapterFactory ", " 准备实例化 : " + PACKAGE_NAME + sdkCodeArr[i]);
                        adapterClass = Class.forName(cname);
                        if (adapterClass != null) {
                            // 利用反射创建渠道适配器实例
                            adapterClass.asSubclass(ChannelAdapterBase.class);
                            ChannelAdapterBase channelAdapter = (ChannelAdapterBase) adapterClass.newInstance();
                            // The key comes from getChannelCode(), not from the sdk_code entry, so
                            // two classes that report the same code leave only the later one in
                            // the map.
                            _channelAdapters.put(channelAdapter.getChannelCode(), channelAdapter);
                            channelInit = true;
                            Log.i("ChannelAdapterFactory ", " 实例化渠道SDK" + cname + ", 地址 = " + channelAdapter);
                        }
                    } catch (Exception e) {
                        // A failing entry, such as a missing class, a class that is not a
                        // ChannelAdapterBase, or a constructor that throws, is logged and skipped,
                        // and the loop goes on to the next one.
                        Log.e("ChannelAdapterFactory ", " 实例化失败 : " + PACKAGE_NAME + sdkCodeArr[i], e);
                    }
                }
            }
        }
    }
}
