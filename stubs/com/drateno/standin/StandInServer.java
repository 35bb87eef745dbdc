/*
 * Stand-in for the maker's servers (payment/OPS, user centre, online config, analytics collector,
 * ZCSX gateway): NOT the real servers. One plain HTTP server on loopback (JDK HttpServer) with
 * in-memory state, started by the tests and the example. Each group of endpoints is registered by
 * its own class in this package (PayEndpoints, UserCenterEndpoints, OnlineConfigEndpoints,
 * CollectorEndpoints); this class holds what they share.
 */
package com.drateno.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public final class StandInServer {

    /** One request as the server saw it: path, headers' first values, form/query parameters, body. */
    public static final class Received {
        public final String method;
        public final String path;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final Map<String, String> params;
        public final String body;

        Received(String method, String path, Map<String, String> params, String body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
        }
    }

    private static StandInServer instance;

    private final HttpServer server;
    private final List<Received> received = new CopyOnWriteArrayList<>();

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        PayEndpoints.register(this);
        UserCenterEndpoints.register(this);
        OnlineConfigEndpoints.register(this);
        CollectorEndpoints.register(this);
        server.start();
    }

    /** Starts the server on loopback at this port, once; later calls answer the running one. */
    public static synchronized StandInServer start(int port) throws IOException {
        if (instance == null) {
            instance = new StandInServer(port);
        }
        return instance;
    }

    public static synchronized StandInServer get() {
        return instance;
    }

    public synchronized void stop() {
        server.stop(0);
        instance = null;
    }

    /** Every request received so far whose path starts with this prefix, oldest first. */
    public List<Received> received(String pathPrefix) {
        List<Received> list = new ArrayList<>();
        for (Received r : received) {
            if (r.path.startsWith(pathPrefix)) list.add(r);
        }
        return list;
    }

    public void clearReceived() {
        received.clear();
    }

    /** An endpoint: gets the request, answers the JSON text sent back with status 200. */
    public interface Endpoint {
        String answer(Received request) throws Exception;
    }

    /** Registers an endpoint; status 500 with the error when it throws. */
    public void route(String path, Endpoint endpoint) {
        server.createContext(path, exchange -> {
            String reply;
            int status = 200;
            try {
                Received request = read(exchange);
                received.add(request);
                reply = endpoint.answer(request);
            } catch (Exception e) {
                status = 500;
                reply = String.valueOf(e);
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    private static Received read(HttpExchange exchange) throws IOException {
        byte[] raw = readAll(exchange.getRequestBody());
        String encoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
        if (raw.length > 1 && ("gzip".equalsIgnoreCase(encoding)
                || ((raw[0] & 0xff) == 0x1f && (raw[1] & 0xff) == 0x8b))) {
            raw = readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(raw)));
        }
        String body = new String(raw, StandardCharsets.UTF_8);
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body, params);
        }
        Received request = new Received(exchange.getRequestMethod(),
                exchange.getRequestURI().getPath(), params, body);
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            if (!h.getValue().isEmpty()) request.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        return request;
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** Lower-case hex MD5, as the SDK signs its requests. */
    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** {"error_code":code,"error_msg":msg}: the user centre's and OPS's error answer. */
    public static String error(int code, String msg) {
        return "{\"error_code\":" + code + ",\"error_msg\":\"" + msg + "\"}";
    }
}
