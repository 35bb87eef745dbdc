package com.drateno.advert;

public interface Yodo1ReloadCallback {
    void onReloadSuccess(String advertCode);

    /** errorCode is the adapter's (2: load failed or refused, 5: no ad unit id), sdkCode the ad SDK's own. */
    void onReloadFailed(int errorCode, int sdkCode, String errorMsg, String advertCode);
}
