/*
 * A small working replacement for the NoHttp HTTP client shaded into the SDK, not the library
 * itself: just the members the SDK calls, on HttpURLConnection.
 */
package com.drateno.nohttp;

import com.drateno.nohttp.rest.Headers;
import com.drateno.nohttp.rest.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends a request with HttpURLConnection. GET, and POST with a body of its own, put the parameters
 * in the query string; a POST without one sends them form-encoded as the body.
 */
public class URLConnectionNetworkExecutor {

    /** The answer as read: status, headers and raw body (the error body on a non-2xx status). */
    public static final class Result {
        public final Headers headers;
        public final byte[] body;

        Result(Headers headers, byte[] body) {
            this.headers = headers;
            this.body = body;
        }
    }

    public Result execute(Request<?> request, int connectTimeout, int readTimeout) throws IOException {
        String query = encode(request.getParams());
        byte[] body = null;
        String contentType = null;
        boolean post = request.getRequestMethod() == RequestMethod.POST;
        if (post && request.hasDefineRequestBody()) {
            body = readAll(request.getDefineRequestBody());
            contentType = request.getDefineContentType();
        } else if (post) {
            body = query.getBytes(StandardCharsets.UTF_8);
            contentType = "application/x-www-form-urlencoded; charset=utf-8";
            query = "";
        }
        String url = request.url();
        if (!query.isEmpty()) url += (url.contains("?") ? "&" : "?") + query;

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setUseCaches(false);
            connection.setRequestMethod(request.getRequestMethod().name());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                if (contentType != null) connection.setRequestProperty("Content-Type", contentType);
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] answer = in == null ? new byte[0] : readAll(in);
            return new Result(new Headers(code, connection.getHeaderFields()), answer);
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (text.length() > 0) text.append('&');
            text.append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), StandardCharsets.UTF_8));
        }
        return text.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
