// Stand-in for the Huawei HMS SDK (JOS games): not the real SDK; only what this project calls.
package com.huawei.hms.jos.games;

public class Player {
    private final String playerId;
    private final String playerSign;

    public Player(String playerId, String playerSign) {
        this.playerId = playerId;
        this.playerSign = playerSign;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getPlayerSign() {
        return playerSign;
    }
}
