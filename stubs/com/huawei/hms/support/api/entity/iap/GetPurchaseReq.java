// Stand-in for the Huawei IAP SDK (HMS in-app purchases): not the real SDK; only what this project calls.
package com.huawei.hms.support.api.entity.iap;

/** Asks for the owned (paid, not consumed) purchases of one priceType. */
public class GetPurchaseReq {
    public int priceType;
    public String continuationToken;
}
