/*
 * Stand-in for the maker's analytics collector: NOT the real server. Part of StandInServer on
 * loopback; answers the upload at /collect (the drateno_analytics_url setting) and keeps the
 * batches it accepted in memory for the tests.
 */
package com.drateno.standin;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CollectorEndpoints {

    /** Upload bodies (the un-gzipped JSON) that passed the sign check and were answered 0, oldest first. */
    public static final List<JSONObject> accepted = new CopyOnWriteArrayList<>();

    /** When set, the answer to every upload instead of error_code 0 (the batch is not kept). */
    public static volatile String refusal;

    /** When true, every upload fails with HTTP status 500 (the batch is not kept). */
    public static volatile boolean failing;

    private CollectorEndpoints() {
    }

    static void register(StandInServer server) {
        server.route("/collect", request -> {
            if (failing) {
                throw new IllegalStateException("collector unavailable");
            }
            JSONObject body = new JSONObject(request.body);
            String sign = StandInServer.md5(body.optString("game_appkey") + body.optString("timestamp") + "logupload");
            if (!sign.equals(body.optString("sign"))) {
                return StandInServer.error(10, "sign error");
            }
            if (refusal != null) {
                return refusal;
            }
            accepted.add(body);
            return StandInServer.error(0, "success");
        });
    }

    /** Forgets the accepted batches, the refusal and the failure. */
    public static void reset() {
        accepted.clear();
        refusal = null;
        failing = false;
    }
}
