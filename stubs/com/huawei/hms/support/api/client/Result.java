// Stand-in for the Huawei HMS SDK (API client): not the real SDK; only what this project calls.
package com.huawei.hms.support.api.client;

/** A result that carries the Status of the call. */
public abstract class Result {
    private Status status;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
