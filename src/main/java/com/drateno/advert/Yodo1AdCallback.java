package com.drateno.advert;

/**
 * Events of a shown ad: 0 closed, 2 clicked, 4 shown, 5 rewarded. Errors carry the adapter's
 * error code and message.
 */
public interface Yodo1AdCallback {
    void onEvent(int eventCode, String advertCode);

    void onAdError(int errorCode, String errorMsg, String advertCode);
}
