/*
 * One callback shared by all adapters decides when this activity ends. A main-thread timeout is
 * armed first. Event 4 (shown) cancels it, event 0 (closed) or any error finishes the activity,
 * and events 2 and 5 are only logged. onDestroy removes the timeout if it is still pending.
 */
package com.drateno.advert.factory;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.sdk.kit.YLog;

/**
 * Shown over the main activity when the splash switch is on. Asks every adapter for a splash ad
 * and finishes when it is closed or fails, or after WAIT_MS when no adapter has shown one.
 */
public class Yodo1SplashAdActivity extends Activity {

    private static final String TAG = "[Yodo1SplashAdActivity] ";
    private static final long WAIT_MS = 3000;

    /**
     * Bound to the main looper, so the timeout runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            YLog.d(TAG + "no splash ad shown");
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        // The timeout is armed before any adapter is asked. A show event delivered synchronously
        // inside showSplashAdvert can then still cancel it; if the order were reversed, the
        // timeout would be posted after the cancel and would still fire.
        handler.postDelayed(timeout, WAIT_MS);
        Yodo1AdCallback splashCallback = new Yodo1AdCallback() {
            @Override
            public void onEvent(int eventCode, String advertCode) {
                YLog.d(TAG + "onEvent " + eventCode + ", " + advertCode);
                // With several adapters, the first close or error ends the activity, even if
                // another adapter is showing an ad.
                if (eventCode == 4) {
                    handler.removeCallbacks(timeout);
                } else if (eventCode == 0) {
                    finish();
                }
            }

            @Override
            public void onAdError(int errorCode, String errorMsg, String advertCode) {
                YLog.e(TAG + "onAdError " + errorCode + ", " + errorMsg + ", " + advertCode);
                finish();
            }
        };
        // If no adapters have been created yet, the map is empty: nothing is shown, and the
        // timeout closes the activity after 3000 ms.
        for (AdapterAdvertBase adapter : Yodo1AdvertAdapterFactory.getInstance().getAdapters().values()) {
            if (adapter != null) {
                adapter.showSplashAdvert(this, splashCallback);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops a pending timeout from calling finish() on an activity that is already being
        // destroyed.
        handler.removeCallbacks(timeout);
        super.onDestroy();
    }
}
