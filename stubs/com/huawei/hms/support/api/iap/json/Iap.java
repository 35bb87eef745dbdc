// Stand-in for the Huawei IAP SDK (HMS in-app purchases): not the real SDK; only what this project calls.
// Nothing is ever paid here: the cashier answers "cancelled" and no purchase is owned, unless a
// test's own call to setPaidPurchaseForTest puts a paid purchase in place.
package com.huawei.hms.support.api.iap.json;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class Iap {
    private Iap() {
    }

    public static IapClient getIapClient(Context context) {
        return new IapClient();
    }

    /**
     * Tests only: the player has paid for this product (priceType 0 consumable, 1 non-consumable)
     * with this developer payload; the purchase stays owned until consumed.
     */
    public static void setPaidPurchaseForTest(int priceType, String productId, String developerPayload) throws JSONException {
        JSONObject data = new JSONObject()
                .put("productId", productId)
                .put("developerPayload", developerPayload)
                .put("purchaseToken", "token-" + developerPayload)
                .put("orderId", "hw-" + developerPayload)
                .put("purchaseState", 0);
        IapClient.OWNED.add(new IapClient.Purchase(priceType, data));
    }

    /** Tests only: no purchase is owned any more. */
    public static void clearPurchasesForTest() {
        IapClient.OWNED.clear();
    }
}
