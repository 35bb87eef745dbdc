package com.drateno.android.ops.net;

import org.json.JSONObject;

/**
 * The parsed answer of an SDK server request: success, result code (0 or the server's error_code,
 * 10102 when there was no usable answer), message, the raw body and, on success, its JSON.
 */
public class Yodo1SDKResponse {
    private final boolean success;
    private final int resultCode;
    private String rawData;
    private String message;
    private JSONObject response;

    public Yodo1SDKResponse(int type, boolean success, int resultCode) {
        this.success = success;
        this.resultCode = resultCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    /** The raw body of the answer (null when there was none). */
    public String getResponseString() {
        return rawData;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setResponse(JSONObject response) {
        this.response = response;
    }

    public JSONObject getResponse() {
        return response;
    }
}
