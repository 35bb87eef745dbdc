// Stand-in for the Huawei HMS SDK (hmf tasks): not the real SDK; only what this project calls.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
