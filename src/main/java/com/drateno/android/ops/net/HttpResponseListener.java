/*
 * Start and finish notifications from the queue are dropped. For success and failure, the what
 * value and the response pass through to the HttpListener unchanged.
 */
package com.drateno.android.ops.net;

import android.content.Context;

import com.drateno.nohttp.rest.OnResponseListener;
import com.drateno.nohttp.rest.Request;
import com.drateno.nohttp.rest.Response;

/**
 * The queue's listener for one request: hands its success or failure on to the HttpListener.
 */
public class HttpResponseListener<T> implements OnResponseListener<T> {
    private final HttpListener<T> callback;

    public HttpResponseListener(Context context, Request<T> request, HttpListener<T> httpCallback) {
        this.callback = httpCallback;
    }

    @Override
    public void onStart(int what) {
    }

    @Override
    public void onSucceed(int what, Response<T> response) {
        // If the HttpListener is null, the result is dropped without any error; onFailed below
        // behaves the same way.
        if (callback != null) callback.onSucceed(what, response);
    }

    @Override
    public void onFailed(int what, Response<T> response) {
        if (callback != null) callback.onFailed(what, response);
    }

    @Override
    public void onFinish(int what) {
    }
}
