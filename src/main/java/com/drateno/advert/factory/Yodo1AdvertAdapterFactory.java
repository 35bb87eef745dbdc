/*
 * Reads a comma-separated list of network codes from the basic config and creates an adapter for
 * each by reflection, using a fixed class prefix plus the code. The adapters live in an
 * insertion-ordered map on a process-wide singleton. A repeated call adds only codes that are not
 * already present, and callers iterate the adapters in config order.
 */
package com.drateno.advert.factory;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.advert.AdapterAdvertBase;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Creates com.drateno.advert.adapter.AdvertAdapter&lt;code&gt; for each ad network code of the
 * "drateno_ad_codes" setting (comma list), once per code.
 */
public class Yodo1AdvertAdapterFactory {

    private static final String TAG = "[Yodo1AdvertAdapterFactory] ";
    private static final String ADAPTER_CLASS = "com.drateno.advert.adapter.AdvertAdapter";

    private static Yodo1AdvertAdapterFactory instance;
    private final Map<String, AdapterAdvertBase> adapters = new LinkedHashMap<>();

    public static synchronized Yodo1AdvertAdapterFactory getInstance() {
        if (instance == null) {
            instance = new Yodo1AdvertAdapterFactory();
        }
        return instance;
    }

    public void initAdvertAdapters(Context context) {
        String codes = Yodo1PropertiesUtils.getInstance().getBasicConfigValue("drateno_ad_codes");
        if (TextUtils.isEmpty(codes)) {
            YLog.d(TAG + "no ad network configured");
            return;
        }
        // For example, "hw, ,hw" gives one adapter, for hw: the blank entry is skipped, and the
        // second hw is already in the map.
        for (String code : codes.split(",")) {
            code = code.trim();
            if (code.isEmpty() || adapters.containsKey(code)) {
                continue;
            }
            try {
                // The class needs a public no-argument constructor. A missing class, or one that
                // can't be created or cast to the base type, is logged and that code is left out.
                adapters.put(code, (AdapterAdvertBase) Class.forName(ADAPTER_CLASS + code).newInstance());
                YLog.d(TAG + "ad adapter created: " + code);
            } catch (Exception e) {
                YLog.e(TAG + "no ad adapter for " + code + ": " + e);
            }
        }
    }

    /** The adapters by ad network code. */
    public Map<String, AdapterAdvertBase> getAdapters() {
        // Returns the live map, not a copy, so any change a caller makes shows up here.
        return adapters;
    }
}
