/*
 * A small working replacement for the NoHttp HTTP client shaded into the SDK, not the library
 * itself: just the members the SDK calls, on HttpURLConnection.
 */
package com.drateno.nohttp.rest;

/** The outcome of a request. */
public interface Response<T> {

    Request<T> request();

    /** The result: the parsed body, or null when there was none. */
    T get();

    Headers getHeaders();

    /** What made the request fail (an IOException, or one naming the non-2xx status), or null. */
    Exception getException();
}
