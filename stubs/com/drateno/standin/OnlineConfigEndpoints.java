/*
 * Stand-in for the maker's online-config server: NOT the real server. Answers GET /config with
 * {"error_code":0,"data":{key:value,...}} from an in-memory map that tests and the example fill.
 */
package com.drateno.standin;

import java.util.LinkedHashMap;
import java.util.Map;

public final class OnlineConfigEndpoints {

    private static final Map<String, String> params = new LinkedHashMap<>();

    private OnlineConfigEndpoints() {
    }

    static void register(StandInServer server) {
        server.route("/config", request -> answer());
    }

    public static synchronized void put(String key, String value) {
        params.put(key, value);
    }

    public static synchronized void clear() {
        params.clear();
    }

    private static synchronized String answer() {
        StringBuilder data = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (data.length() > 0) data.append(',');
            data.append(quote(e.getKey())).append(':').append(quote(e.getValue()));
        }
        return "{\"error_code\":0,\"error_msg\":\"\",\"data\":{" + data + "}}";
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }
}
