/*
 * A small working replacement for the NoHttp HTTP client shaded into the SDK, not the library
 * itself: just the members the SDK calls, on HttpURLConnection.
 */
package com.drateno.nohttp.rest;

import java.util.List;
import java.util.Map;

/** The answer's status code and headers. */
public class Headers {
    private final int responseCode;
    private final Map<String, List<String>> values;

    public Headers(int responseCode, Map<String, List<String>> values) {
        this.responseCode = responseCode;
        this.values = values;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /** The first value of the header (name in any case), or null. */
    public String getValue(String name) {
        for (Map.Entry<String, List<String>> entry : values.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey()) && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }
}
