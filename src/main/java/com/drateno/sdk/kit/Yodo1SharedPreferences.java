/*
 * Wraps one private SharedPreferences file for the SDK's own keys. Absent keys read as "" or
 * false, so storing "" or false cannot be told apart from never storing.
 */
package com.drateno.sdk.kit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own key/value store.
 */
public class Yodo1SharedPreferences {
    private static final String NAME = "drateno_sdk_preferences";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** The stored text, "" when absent. */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    /** Stores the text; null removes the key. */
    public static void put(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background. A read right after
        // sees the new value, but a process crash before the write can lose it.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void put(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
