// Stand-in for the Huawei HMS SDK (JOS games): not the real SDK; only what this project calls.
// The current player is the signed-in account: its open id is the player id, and the sign is
// "sign-" + that id.
package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

public class PlayersClient {
    private final SignInHuaweiId account;

    PlayersClient(SignInHuaweiId account) {
        this.account = account;
    }

    public Task<Player> getCurrentPlayer() {
        return Task.completed(new Player(account.getOpenId(), "sign-" + account.getOpenId()));
    }
}
