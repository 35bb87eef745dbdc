/*
 * Loads optional analytics adapters at runtime by reflection. initAnalyticsAdapter walks every
 * DMPType value and builds a class name from it. It loads and instantiates that class, then stores
 * the instance in a static map keyed by the type's name. Types whose class cannot be found are
 * skipped without error, so the map holds only the adapters that are present on the classpath.
 */
package com.drateno.android.dmp;

import com.drateno.sdk.kit.YLog;

import java.util.HashMap;
import java.util.Map;

public class Yodo1AnalyticsAdapterFactory {

    public static Yodo1AnalyticsAdapterFactory instance = null;
    public static Map<String, AdapterAnalyzeBase> _AnalyzeAdapters = new HashMap<String, AdapterAnalyzeBase>();

    public static Yodo1AnalyticsAdapterFactory getInstance() {
        if (instance == null) {
            instance = new Yodo1AnalyticsAdapterFactory();
        }
        return instance;
    }

    public Map<String, AdapterAnalyzeBase> getAdapters() {
        return _AnalyzeAdapters;
    }

    public void initAnalyticsAdapter() {
        Yodo1AnalyticsBuilder.DMPType[] analyticsSDKTypes = Yodo1AnalyticsBuilder.DMPType.values();
        for (Yodo1AnalyticsBuilder.DMPType type : analyticsSDKTypes) {
            getChannelClass(type);
        }
    }

    private void getChannelClass(Yodo1AnalyticsBuilder.DMPType type) {

        String typeName = type.name().toLowerCase();

        String className = "Yodo1AnalyticsFor" + type.name();
        // For a type named X, the class looked up is com.drateno.plugin.dmp.x.Yodo1AnalyticsForX:
        // the package segment is lowercased and the class name keeps the enum name's case.
        String classReference = "com.drateno.plugin.dmp." + typeName + "." + className;

        YLog.i("Yodo1AnalyticsAdapterFactory 统计 初始化 ： " + classReference);
        if (classReference == null || "".equals(classReference)) return;
        try {
            Class<?> adapterClass = Class.forName(classReference);
            if (adapterClass != null) {
                // asSubclass throws ClassCastException if the loaded class does not extend
                // AdapterAnalyzeBase, and that exception is not among those caught below.
                adapterClass.asSubclass(AdapterAnalyzeBase.class);
                AdapterAnalyzeBase adapter = (AdapterAnalyzeBase) adapterClass.newInstance();
                // Keyed by the enum's exact name, so calling initAnalyticsAdapter again replaces
                // the earlier instance for each type it finds.
                _AnalyzeAdapters.put(type.name(), adapter);
                YLog.d("AnalyticsAdapterFactory --- 实例化统计SDK: " + type.name() + "  " + className + ", 地址 = " + adapter);
            }
        } catch (ClassNotFoundException | IllegalAccessException | java.lang.InstantiationException e) {
            // 未集成该统计SDK时忽略
        }
    }
}
