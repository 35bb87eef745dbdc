// Stand-in for the Huawei HMS SDK (game API): not the real SDK; only what this project calls.
package com.huawei.hms.support.api.game;

import com.huawei.hms.support.api.client.Result;

public class ShowFloatWindowResult extends Result {
}
