/*
 * A small working replacement for the NoHttp HTTP client shaded into the SDK, not the library
 * itself: just the members the SDK calls, on HttpURLConnection.
 */
package com.drateno.nohttp.rest;

import com.drateno.nohttp.RequestMethod;

import java.nio.charset.StandardCharsets;

/** A request whose answer is read as UTF-8 text. */
public class StringRequest extends Request<String> {

    public StringRequest(String url, RequestMethod method) {
        super(url, method);
    }

    @Override
    protected String parseResponse(Headers headers, byte[] body) {
        return new String(body, StandardCharsets.UTF_8);
    }
}
