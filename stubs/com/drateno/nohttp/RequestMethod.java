/*
 * A small working replacement for the NoHttp HTTP client shaded into the SDK, not the library
 * itself: just the members the SDK calls, on HttpURLConnection.
 */
package com.drateno.nohttp;

public enum RequestMethod {
    GET,
    POST
}
