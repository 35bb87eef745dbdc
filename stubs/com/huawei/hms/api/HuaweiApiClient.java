// Stand-in for the Huawei HMS SDK (API client): not the real SDK; only what this project calls.
// connect() always succeeds: on the main looper the client becomes connected and calls
// onConnected on each registered ConnectionCallbacks; disconnect() ends the connection at once.
package com.huawei.hms.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class HuaweiApiClient {
    private final List<ConnectionCallbacks> callbacks;
    private boolean connected;

    private HuaweiApiClient(List<ConnectionCallbacks> callbacks) {
        this.callbacks = callbacks;
    }

    public void connect(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                for (ConnectionCallbacks c : callbacks) {
                    c.onConnected();
                }
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    public void disconnect() {
        connected = false;
    }

    public void onResume(Activity activity) {
        // nothing to follow in the stand-in
    }

    public void onPause(Activity activity) {
        // nothing to follow in the stand-in
    }

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

        public Builder(Context context) {
            // the stand-in client needs no context
        }

        public Builder addApi(Api api) {
            // the stand-in serves every API it is asked for
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            // the stand-in connection never fails
            return this;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient(callbacks);
        }
    }
}
