// Stand-in for the Huawei HMS SDK (API client): not the real SDK; only what this project calls.
package com.huawei.hms.api;

/** Names an API a client is built for. */
public class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
