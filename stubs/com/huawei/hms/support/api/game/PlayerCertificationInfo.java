// Stand-in for the Huawei HMS SDK (game API): not the real SDK; only what this project calls.
package com.huawei.hms.support.api.game;

import com.huawei.hms.support.api.client.Result;

public class PlayerCertificationInfo extends Result {
    private int adult;

    /** 1 adult, 0 minor, negative unknown. */
    public int hasAdault() {
        return adult;
    }

    public void setAdult(int adult) {
        this.adult = adult;
    }
}
