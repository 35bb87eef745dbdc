/*
 * A small working replacement for the NoHttp HTTP client shaded into the SDK, not the library
 * itself: just the members the SDK calls, on HttpURLConnection.
 */
package com.drateno.nohttp.rest;

public class RestResponse<T> implements Response<T> {
    private final Request<T> request;
    private final Headers headers;
    private final T result;
    private final Exception exception;

    public RestResponse(Request<T> request, boolean fromCache, Headers headers, T result,
                        long networkMillis, Exception exception) {
        this.request = request;
        this.headers = headers;
        this.result = result;
        this.exception = exception;
    }

    @Override
    public Request<T> request() {
        return request;
    }

    @Override
    public T get() {
        return result;
    }

    @Override
    public Headers getHeaders() {
        return headers;
    }

    @Override
    public Exception getException() {
        return exception;
    }
}
