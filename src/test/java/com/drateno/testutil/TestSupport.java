package com.drateno.testutil;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.drateno.standin.StandInServer;

import java.net.URI;
import java.util.function.BooleanSupplier;

/** Starts the stand-in server named by the test settings and waits for answers on the main looper. */
public final class TestSupport {
    private TestSupport() {
    }

    public static StandInServer server() throws Exception {
        String ops = Yodo1PropertiesUtils.getInstance().getBasicConfigValue("drateno_ops_url");
        return StandInServer.start(URI.create(ops).getPort());
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
