/*
 * Stand-in for the QQ, WeChat and Sina Weibo sign-in SDKs: NOT the real SDKs, no app or web page is
 * opened. signIn answers on the main looper with an open id for the platform (the same one each
 * time on this install); the SDK then logs that open id in on the user centre.
 */
package com.drateno.thirdlogin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.Locale;

public final class ThirdPartySignIn {

    public interface Listener {
        void onSignIn(String openId);

        void onFailed(String message);
    }

    private ThirdPartySignIn() {
    }

    /** platform: QQ, WECHAT or SINA. */
    public static void signIn(final Activity activity, final String platform, final Listener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (platform == null || !Arrays.asList("QQ", "WECHAT", "SINA").contains(platform)) {
                    listener.onFailed("unknown platform " + platform);
                    return;
                }
                listener.onSignIn(platform.toLowerCase(Locale.ROOT) + "-"
                        + Integer.toHexString(activity.getPackageName().hashCode()));
            }
        });
    }
}
