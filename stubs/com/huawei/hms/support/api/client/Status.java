/*
 * Stand-in for the Huawei HMS SDK (IAP / API client Status): not the real SDK. A plain status code
 * and message; a status with a resolution starts its intent for a result.
 */
package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.content.Intent;

public class Status {
    public static final Status SUCCESS = new Status(0);

    private final int statusCode;
    private final String statusMessage;
    private final Intent resolution;

    public Status(int statusCode) {
        this(statusCode, null, null);
    }

    public Status(int statusCode, String statusMessage, Intent resolution) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.resolution = resolution;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getErrorString() {
        return statusMessage == null ? "" : statusMessage;
    }

    /** Starts the resolution (e.g. the cashier) for a result; nothing to resolve throws. */
    public void startResolutionForResult(Activity activity, int requestCode) {
        if (resolution == null) {
            throw new IllegalStateException("no resolution for status " + statusCode);
        }
        activity.startActivityForResult(resolution, requestCode);
    }
}
