/*
 * Process-wide holder of the application context for ad code, created lazily under a class lock.
 */
package com.drateno.advert.helper;

import android.content.Context;

public class Yodo1AdvertHelper {

    private static Yodo1AdvertHelper instance;
    private Context applicationContext;

    public static synchronized Yodo1AdvertHelper getInstance() {
        if (instance == null) {
            instance = new Yodo1AdvertHelper();
        }
        return instance;
    }

    /** Keeps the application context for the ad code. */
    public void onCreateApplication(Context context) {
        // The application context is stored instead of the given one, so holding it for the life
        // of the process keeps no activity alive.
        applicationContext = context.getApplicationContext();
    }
}
