// Stand-in for the Huawei PPS ad SDK: not the real SDK; only what this project calls.
package com.huawei.openalliance.ad.inter.data;

import java.util.List;

/** A plain native ad; a test builds its own with the setters. */
public class NativeAd implements INativeAd {

    private final String title;
    private final String label;
    private final int creativeType;
    private final List<ImageInfo> imageInfos;
    private boolean clicked;
    private boolean expired;

    public NativeAd(String title, String label, int creativeType, List<ImageInfo> imageInfos) {
        this.title = title;
        this.label = label;
        this.creativeType = creativeType;
        this.imageInfos = imageInfos;
    }

    @Override
    public int getCreativeType() {
        return creativeType;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getCta() {
        return "";
    }

    @Override
    public List<ImageInfo> getImageInfos() {
        return imageInfos;
    }

    @Override
    public AppInfo getAppInfo() {
        return null;
    }

    @Override
    public boolean isClicked() {
        return clicked;
    }

    /** Set by the PPSNativeView the ad is registered on when it is clicked. */
    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    @Override
    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }
}
