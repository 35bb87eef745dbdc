// Stand-in for the Huawei IAP SDK (HMS in-app purchases): not the real SDK; only what this project calls.
package com.huawei.hms.support.api.iap;

import java.util.ArrayList;

/** The owned purchases: each one's purchase data JSON and product id; no further page. */
public class GetPurchasesResult {
    private final ArrayList<String> inAppPurchaseDataList;
    private final ArrayList<String> itemList;

    public GetPurchasesResult(ArrayList<String> inAppPurchaseDataList, ArrayList<String> itemList) {
        this.inAppPurchaseDataList = inAppPurchaseDataList;
        this.itemList = itemList;
    }

    public ArrayList<String> getInAppPurchaseDataList() {
        return inAppPurchaseDataList;
    }

    public ArrayList<String> getItemList() {
        return itemList;
    }

    public String getContinuationToken() {
        return null;
    }
}
