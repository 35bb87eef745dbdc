// Stand-in for the Huawei IAP SDK (HMS in-app purchases): not the real SDK; only what this project calls.
package com.huawei.hms.support.api.iap;

import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;

/** The answer to a consume that succeeded. */
public class ConsumePurchaseResult extends Result {
    public ConsumePurchaseResult(Status status) {
        setStatus(status);
    }
}
