// Stand-in for the Huawei IAP SDK (HMS in-app purchases): not the real SDK; only what this project calls.
package com.huawei.hms.support.api.iap;

import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;

/** Its Status's resolution starts the cashier. */
public class GetBuyIntentResult extends Result {
    public GetBuyIntentResult(Status status) {
        setStatus(status);
    }
}
