/*
 * A small working replacement for the NoHttp HTTP client shaded into the SDK, not the library
 * itself: just the members the SDK calls, on HttpURLConnection.
 */
package com.drateno.nohttp;

import android.graphics.Bitmap;

import com.drateno.nohttp.rest.ImageRequest;
import com.drateno.nohttp.rest.Request;
import com.drateno.nohttp.rest.RequestQueue;
import com.drateno.nohttp.rest.StringRequest;

/** Entry point: global settings, request queues and requests. */
public final class NoHttp {
    private static InitializationConfig config;

    private NoHttp() {
    }

    public static void initialize(InitializationConfig initializationConfig) {
        config = initializationConfig;
    }

    /** The settings given to initialize, or the defaults when it was not called. */
    public static InitializationConfig getInitializeConfig() {
        if (config == null) config = InitializationConfig.newBuilder(null).build();
        return config;
    }

    public static RequestQueue newRequestQueue() {
        return newRequestQueue(3);
    }

    public static RequestQueue newRequestQueue(int threadPoolSize) {
        return new RequestQueue(threadPoolSize);
    }

    public static Request<String> createStringRequest(String url) {
        return createStringRequest(url, RequestMethod.GET);
    }

    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new StringRequest(url, method);
    }

    public static Request<Bitmap> createImageRequest(String url) {
        return new ImageRequest(url, RequestMethod.GET);
    }
}
