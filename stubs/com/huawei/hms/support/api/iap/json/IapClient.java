// Stand-in for the Huawei IAP SDK (HMS in-app purchases): not the real SDK; only what this project calls.
package com.huawei.hms.support.api.iap.json;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.iap.ConsumePurchaseReq;
import com.huawei.hms.support.api.entity.iap.GetBuyIntentWithPriceReq;
import com.huawei.hms.support.api.entity.iap.GetPurchaseReq;
import com.huawei.hms.support.api.iap.BuyResultInfo;
import com.huawei.hms.support.api.iap.ConsumePurchaseResult;
import com.huawei.hms.support.api.iap.GetBuyIntentResult;
import com.huawei.hms.support.api.iap.GetPurchasesResult;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IapClient {
    private static final String ACTION_CASHIER = "com.huawei.hms.iap.standin.CASHIER";
    private static final String EXTRA_PAYLOAD = "developerPayload";
    private static final int RETURN_PAID = 0;
    private static final int RETURN_CANCELED = 60000;
    private static final int RETURN_NOT_OWNED = 60052;

    static final class Purchase {
        final int priceType;
        final JSONObject data;

        Purchase(int priceType, JSONObject data) {
            this.priceType = priceType;
            this.data = data;
        }
    }

    /** Paid purchases not yet consumed: only Iap.setPaidPurchaseForTest adds to it. */
    static final List<Purchase> OWNED = new CopyOnWriteArrayList<>();

    IapClient() {
    }

    /** Answers a status whose resolution is the cashier intent for this purchase. */
    public Task<GetBuyIntentResult> getBuyIntentWithPrice(GetBuyIntentWithPriceReq req) {
        Intent cashier = new Intent(ACTION_CASHIER)
                .putExtra("productId", req.productId)
                .putExtra(EXTRA_PAYLOAD, req.developerPayload);
        return Task.completed(new GetBuyIntentResult(new Status(0, "success", cashier)));
    }

    /** Paid when a purchase with the cashier's developer payload is owned, else cancelled. */
    public BuyResultInfo getBuyResultInfoFromIntent(Intent data) {
        // Unlike the real SDK, which reads the payment result the cashier activity returns in this
        // intent, the stub only takes the intent's developer payload and counts the first owned
        // purchase with that payload as paid; a null intent or an unmatched payload gives
        // cancelled.
        String payload = data == null ? null : data.getStringExtra(EXTRA_PAYLOAD);
        for (Purchase p : OWNED) {
            if (p.data.optString("developerPayload").equals(payload)) {
                return new BuyResultInfo(RETURN_PAID, p.data.toString());
            }
        }
        return new BuyResultInfo(RETURN_CANCELED, null);
    }

    public Task<GetPurchasesResult> getPurchases(GetPurchaseReq req) {
        ArrayList<String> dataList = new ArrayList<>();
        ArrayList<String> itemList = new ArrayList<>();
        for (Purchase p : OWNED) {
            if (p.priceType == req.priceType) {
                dataList.add(p.data.toString());
                itemList.add(p.data.optString("productId"));
            }
        }
        return Task.completed(new GetPurchasesResult(dataList, itemList));
    }

    public Task<ConsumePurchaseResult> consumePurchase(ConsumePurchaseReq req) {
        for (Purchase p : OWNED) {
            if (p.data.optString("purchaseToken").equals(req.purchaseToken)) {
                OWNED.remove(p);
                return Task.completed(new ConsumePurchaseResult(Status.SUCCESS));
            }
        }
        return Task.failed(new IapApiException(new Status(RETURN_NOT_OWNED, "product not owned", null)));
    }
}
