// Stand-in for the Huawei IAP SDK (HMS in-app purchases): not the real SDK; only what this project calls.
package com.huawei.hms.support.api.entity.iap;

/** A purchase request with its price: priceType 0 consumable, 1 non-consumable. */
public class GetBuyIntentWithPriceReq {
    public String productId;
    public int priceType;
    public String productName;
    public String amount;
    public String sdkChannel;
    public String serviceCatalog;
    public String country;
    public String currency;
    public String developerPayload;
}
