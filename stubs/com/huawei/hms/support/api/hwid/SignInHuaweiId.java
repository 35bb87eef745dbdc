// Stand-in for the Huawei HMS SDK (HUAWEI ID): not the real SDK; only what this project calls.
package com.huawei.hms.support.api.hwid;

/** A signed-in account; the stand-in keeps just its open id. */
public class SignInHuaweiId {
    private final String openId;

    public SignInHuaweiId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    @Override
    public String toString() {
        return "SignInHuaweiId{openId=" + openId + "}";
    }
}
