// Stand-in for the Huawei HMS SDK (hmf tasks): not the real SDK; only what this project calls.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
