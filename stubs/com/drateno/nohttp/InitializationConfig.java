/*
 * A small working replacement for the NoHttp HTTP client shaded into the SDK, not the library
 * itself: just the members the SDK calls, on HttpURLConnection.
 */
package com.drateno.nohttp;

import android.content.Context;

/** Global settings of the client: timeouts in milliseconds and the executor that talks HTTP. */
public final class InitializationConfig {
    private final Context context;
    private final int connectionTimeout;
    private final int readTimeout;
    private final URLConnectionNetworkExecutor networkExecutor;

    private InitializationConfig(Builder builder) {
        context = builder.context;
        connectionTimeout = builder.connectionTimeout;
        readTimeout = builder.readTimeout;
        networkExecutor = builder.networkExecutor != null ? builder.networkExecutor : new URLConnectionNetworkExecutor();
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public Context getContext() {
        return context;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public URLConnectionNetworkExecutor getNetworkExecutor() {
        return networkExecutor;
    }

    public static final class Builder {
        private final Context context;
        private int connectionTimeout = 10000;
        private int readTimeout = 10000;
        private URLConnectionNetworkExecutor networkExecutor;

        private Builder(Context context) {
            this.context = context == null ? null : context.getApplicationContext();
        }

        public Builder connectionTimeout(int millis) {
            connectionTimeout = millis;
            return this;
        }

        public Builder readTimeout(int millis) {
            readTimeout = millis;
            return this;
        }

        public Builder networkExecutor(URLConnectionNetworkExecutor executor) {
            networkExecutor = executor;
            return this;
        }

        public InitializationConfig build() {
            return new InitializationConfig(this);
        }
    }
}
