package com.drateno.advert;

public interface Yodo1AdInitializeCallback {
    void onInitializeSuccess(String advertCode);

    /** errorCode is the adapter's (5: no ad unit id configured), sdkCode the ad SDK's own. */
    void onInitializeFailed(int errorCode, int sdkCode, String errorMsg, String advertCode);
}
