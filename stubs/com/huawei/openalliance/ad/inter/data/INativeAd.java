// Stand-in for the Huawei PPS ad SDK: not the real SDK; only what this project calls.
package com.huawei.openalliance.ad.inter.data;

import java.util.List;

public interface INativeAd {
    /** 3/103 big image, 6/106 video, 7/107 small image, 8/108 three images, 10/110 icon. */
    int getCreativeType();

    String getTitle();

    String getLabel();

    String getCta();

    List<ImageInfo> getImageInfos();

    /** Present for an app-download ad. */
    AppInfo getAppInfo();

    boolean isClicked();

    boolean isExpired();
}
