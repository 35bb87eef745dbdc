/*
 * A small working replacement for the NoHttp HTTP client shaded into the SDK, not the library
 * itself: just the members the SDK calls, on HttpURLConnection.
 */
package com.drateno.nohttp.rest;

import com.drateno.nohttp.RequestMethod;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** One HTTP request; subclasses turn the answer's body into T. */
public abstract class Request<T> {
    private final String url;
    private final RequestMethod method;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private InputStream defineBody;
    private String defineContentType;

    protected Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    /** Turns the raw body into the result (also called for a non-2xx answer's body). */
    protected abstract T parseResponse(Headers headers, byte[] body);

    public String url() {
        return url;
    }

    public RequestMethod getRequestMethod() {
        return method;
    }

    /** A parameter: in the query string, or the form body of a POST without a body of its own. */
    public Request<T> add(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Request<T> addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public void setDefineRequestBody(String body, String contentType) {
        setDefineRequestBody(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)), contentType);
    }

    /** The body sent as is with this content type; the parameters then go in the query string. */
    public void setDefineRequestBody(InputStream body, String contentType) {
        defineBody = body;
        defineContentType = contentType;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public boolean hasDefineRequestBody() {
        return defineBody != null;
    }

    public InputStream getDefineRequestBody() {
        return defineBody;
    }

    public String getDefineContentType() {
        return defineContentType;
    }
}
