// Stand-in for the Huawei HMS SDK (API client): not the real SDK; only what this project calls.
package com.huawei.hms.support.api.client;

public interface ResultCallback<R> {
    void onResult(R result);
}
