// Stand-in for the Huawei IAP SDK (HMS in-app purchases): not the real SDK; only what this project calls.
package com.huawei.hms.support.api.iap;

/** The cashier's answer: return code (0 paid, 60000 cancelled) and the purchase data JSON when paid. */
public class BuyResultInfo {
    private final int returnCode;
    private final String inAppPurchaseData;

    public BuyResultInfo(int returnCode, String inAppPurchaseData) {
        this.returnCode = returnCode;
        this.inAppPurchaseData = inAppPurchaseData;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getInAppPurchaseData() {
        return inAppPurchaseData;
    }
}
