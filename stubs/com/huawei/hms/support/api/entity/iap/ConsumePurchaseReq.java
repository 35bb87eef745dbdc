// Stand-in for the Huawei IAP SDK (HMS in-app purchases): not the real SDK; only what this project calls.
package com.huawei.hms.support.api.entity.iap;

/** Consumes the purchase with this token. */
public class ConsumePurchaseReq {
    public String purchaseToken;
    public String developerChallenge;
}
