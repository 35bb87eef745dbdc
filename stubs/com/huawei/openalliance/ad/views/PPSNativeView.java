// Stand-in for the Huawei PPS ad SDK: not the real SDK; only what this project calls.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.NativeAd;

import java.util.List;

/** Root view of a native ad: a click on it (or on a registered click view) marks the ad clicked. */
public class PPSNativeView extends RelativeLayout {

    private INativeAd nativeAd;

    private final OnClickListener adClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (nativeAd instanceof NativeAd) {
                ((NativeAd) nativeAd).setClicked(true);
            }
        }
    };

    public PPSNativeView(Context context) {
        super(context);
    }

    public PPSNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PPSNativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void register(INativeAd ad) {
        nativeAd = ad;
        setOnClickListener(adClick);
    }

    public void register(INativeAd ad, List<View> clickViews, NativeVideoView videoView) {
        register(ad);
        for (View view : clickViews) {
            view.setOnClickListener(adClick);
        }
    }

    /** True when the registered ad offers an app to download. */
    public boolean register(AppDownloadButton button) {
        return nativeAd != null && nativeAd.getAppInfo() != null;
    }
}
