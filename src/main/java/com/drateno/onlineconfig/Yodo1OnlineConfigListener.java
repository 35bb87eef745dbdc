package com.drateno.onlineconfig;

/**
 * Told when a fetch of the online config ends: code 0 when new data arrived, 1 when the fetch
 * failed (the data kept from before stays in use).
 */
public interface Yodo1OnlineConfigListener {
    void getDataFinish(int code, String error);
}
