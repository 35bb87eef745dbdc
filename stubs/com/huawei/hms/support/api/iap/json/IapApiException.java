// Stand-in for the Huawei IAP SDK (HMS in-app purchases): not the real SDK; only what this project calls.
package com.huawei.hms.support.api.iap.json;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

/** A failed IAP call, with its Status. */
public class IapApiException extends ApiException {
    public IapApiException(Status status) {
        super(status);
    }

    public Status getStatus() {
        return mStatus;
    }
}
