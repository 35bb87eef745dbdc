package com.drateno.sdk.kit;

import android.util.Log;

/**
 * SDK log: android.util.Log under one tag. i and e always log; d only in debug mode, v only while
 * the log switch (setOnLog) is on.
 */
public class YLog {
    private static final String TAG = "drateno-games-sdk";
    private static boolean debugMode = false;
    private static boolean onLog = false;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setOnLog(boolean on) {
        onLog = on;
    }

    public static void d(String msg) {
        if (debugMode) Log.d(TAG, String.valueOf(msg));
    }

    public static void v(String msg) {
        if (onLog) Log.v(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
