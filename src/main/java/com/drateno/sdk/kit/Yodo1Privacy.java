package com.drateno.sdk.kit;

/**
 * The player's privacy choice, set by the game and handed to the ad adapters.
 */
public class Yodo1Privacy {
    private boolean hasUserConsent;

    public boolean isHasUserConsent() {
        return hasUserConsent;
    }

    public void setHasUserConsent(boolean hasUserConsent) {
        this.hasUserConsent = hasUserConsent;
    }
}
