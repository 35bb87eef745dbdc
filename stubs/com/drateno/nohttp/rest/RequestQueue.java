/*
 * A small working replacement for the NoHttp HTTP client shaded into the SDK, not the library
 * itself: just the members the SDK calls, on HttpURLConnection.
 */
package com.drateno.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.drateno.nohttp.InitializationConfig;
import com.drateno.nohttp.NoHttp;
import com.drateno.nohttp.URLConnectionNetworkExecutor;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs requests on its worker threads and tells their listeners on the main looper. A 2xx answer
 * is success; any other status or an IOException is failure.
 */
public class RequestQueue {
    private final ThreadPoolExecutor executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean stopped;

    public RequestQueue(int threadPoolSize) {
        executor = new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), runnable -> {
                    Thread thread = new Thread(runnable, "nohttp-queue");
                    thread.setDaemon(true);
                    return thread;
                });
        executor.allowCoreThreadTimeOut(true);
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        if (stopped) return;
        executor.execute(() -> {
            if (stopped) return;
            deliver(() -> listener.onStart(what));
            InitializationConfig config = NoHttp.getInitializeConfig();
            long start = System.currentTimeMillis();
            Response<T> response;
            boolean success;
            try {
                URLConnectionNetworkExecutor.Result result = config.getNetworkExecutor()
                        .execute(request, config.getConnectionTimeout(), config.getReadTimeout());
                int code = result.headers.getResponseCode();
                success = code >= 200 && code < 300;
                response = new RestResponse<>(request, false, result.headers,
                        request.parseResponse(result.headers, result.body), System.currentTimeMillis() - start,
                        success ? null : new IOException("HTTP status " + code));
            } catch (IOException e) {
                success = false;
                response = new RestResponse<>(request, false, null, null, System.currentTimeMillis() - start, e);
            }
            final Response<T> answer = response;
            final boolean succeeded = success;
            deliver(() -> {
                if (succeeded) listener.onSucceed(what, answer);
                else listener.onFailed(what, answer);
                listener.onFinish(what);
            });
        });
    }

    private void deliver(final Runnable call) {
        mainHandler.post(() -> {
            if (!stopped) call.run();
        });
    }

    /** Requests of this replacement carry no cancel sign, so no request matches one. */
    public void cancelBySign(Object sign) {
    }

    /** Stops the queue: its threads end and no listener hears anything more. */
    public void stop() {
        stopped = true;
        executor.shutdownNow();
    }
}
