/*
 * Builds a native ad view for an INativeAd by picking one of five layouts from the ad's creative
 * type and filling it in. createNativeView is the only public entry point and hands off to one
 * private builder per type. Each builder inflates its layout, binds the ad to the PPSNativeView
 * root, copies the title and label text, shows or hides the download button depending on whether
 * the view accepts it, and wires the close icon. Pictures are fetched asynchronously through
 * loadImg, so the returned view can appear before its images arrive. Every close icon empties and
 * hides the container passed in, so that container should be the one that will hold the view.
 */
package com.drateno.advert.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.ImageInfo;
import com.huawei.openalliance.ad.views.AppDownloadButton;
import com.huawei.openalliance.ad.views.NativeVideoView;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.android.ops.net.HttpListener;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.nohttp.NoHttp;
import com.drateno.nohttp.rest.Request;
import com.drateno.nohttp.rest.Response;
import com.drateno.sdk.kit.RR;

import java.util.ArrayList;
import java.util.List;

public class AdViewFactory {

    /**
     * The filled view is returned but not attached, so the caller must add it to
     * nativeAdContainer. Each layout matches two codes: for example, both 106 and 6 lead to
     * createVideoAdView. Any other creative type falls through to null, so callers must check for
     * null before adding the result.
     */
    public  static View createNativeView(final Activity activity, INativeAd nativeAd, final ViewGroup nativeAdContainer, final Yodo1AdCallback callback) {
        // Creative type codes: video, big image, three images, small image, icon
        if (nativeAd.getCreativeType() == 106 || nativeAd.getCreativeType() == 6) {
            return createVideoAdView(activity,nativeAd, nativeAdContainer,callback);
        }else if (nativeAd.getCreativeType() == 103 || nativeAd.getCreativeType() == 3) {
            return createBigImgAdView(activity,nativeAd, nativeAdContainer,callback);
        }else if (nativeAd.getCreativeType() == 108 || nativeAd.getCreativeType() == 8) {
            return createThreeImgAdView(activity,nativeAd, nativeAdContainer,callback);
        }else if (nativeAd.getCreativeType() == 107 || nativeAd.getCreativeType() == 7) {
            return createSmallImgAdView(activity,nativeAd, nativeAdContainer,callback);
        }else if (nativeAd.getCreativeType() == 110 || nativeAd.getCreativeType() == 10) {
            return createIconAdView(activity,nativeAd, nativeAdContainer,callback);
        }
        return null;
    }

    /**
     * Starts an image request for the info's URL and returns at once. The bitmap is set on
     * imageView only if the request succeeds, which may happen after the ad view is already on
     * screen. The failure handler does nothing, so the image view keeps whatever its layout gives
     * it.
     */
    private static void loadImg(ImageInfo imageInfo, final ImageView imageView) {
        String url = imageInfo.getUrl();
        Request<Bitmap> imageRequest = NoHttp.createImageRequest(url);
        Yodo1HttpManage.getInstance().connect(4, imageRequest, new HttpListener<Bitmap>() {
            @Override
            public void onSucceed(int what, Response<Bitmap> response) {
                imageView.setImageBitmap(response.get());
            }

            @Override
            public void onFailed(int what, Response<Bitmap> response) {
            }
        }, false);
    }

    /**
     * Big-image layout: one picture taken from the first image info, plus the title, label,
     * download button and close icon.
     */
    private static View createBigImgAdView(final Activity activity,INativeAd nativeAd, final ViewGroup nativeAdContainer, final Yodo1AdCallback callback) {
        // Inflating with a null parent leaves the view detached, so layout attributes on the XML
        // root are not applied until the caller adds the view to a parent.
        View adView = LayoutInflater.from(nativeAdContainer.getContext())
                .inflate(RR.layout(activity,"ad_item_native_big_img"), null);
        // The ad is bound to the root native view before any child view, such as the download
        // button, is registered with that same root.
        PPSNativeView ppsNativeView = adView.findViewById(RR.id(activity,"ad_root_layout"));
        ppsNativeView.register(nativeAd);
        TextView titleTV = adView.findViewById(RR.id(activity,"ad_title_tv"));
        ImageView img = adView.findViewById(RR.id(activity,"ad_img_iv"));
        TextView labelTV = adView.findViewById(RR.id(activity,"ad_label_tv"));
        AppDownloadButton downloadButton = adView.findViewById(RR.id(activity,"ad_download_btn"));
        ImageView closeIV = adView.findViewById(RR.id(activity,"unlike_iv"));

        titleTV.setText(nativeAd.getTitle());
        labelTV.setText(nativeAd.getLabel());

        // register reports whether the download button was accepted. Only then is the button made
        // visible, with refreshStatus bringing its displayed state up to date. Otherwise it is set
        // to GONE, so it takes no space in the layout.
        if (ppsNativeView.register(downloadButton)) {
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.refreshStatus();
        } else {
            downloadButton.setVisibility(View.GONE);
        }
        // Closing removes every child of the container, not only this ad view, and then hides the
        // container. The callback is notified only when the caller supplied one.
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nativeAdContainer.removeAllViews();
                nativeAdContainer.setVisibility(View.GONE);
                if (callback!=null){
                    callback.onEvent(0,"hw");
                }
            }
        });
        // Assumes the ad carries at least one image info, because get(0) on an empty list throws.
        ImageInfo imageInfo = nativeAd.getImageInfos().get(0);
        loadImg(imageInfo,img);
        return adView;
    }
    /**
     * Video layout: a NativeVideoView for the media, a detail text showing the call-to-action, and
     * the same title, label, download button and close icon as the other layouts.
     */
    private static View createVideoAdView(final Activity activity, INativeAd nativeAd, final ViewGroup nativeAdContainer, final Yodo1AdCallback callback) {
        View adView = LayoutInflater.from(nativeAdContainer.getContext())
                .inflate(RR.layout(activity,"ad_item_native_video"), null);
        PPSNativeView ppsNativeView = adView.findViewById(RR.id(activity,"ad_root_layout"));
        ppsNativeView.register(nativeAd);
        TextView titleTV = adView.findViewById(RR.id(activity,"ad_title_tv"));
        NativeVideoView nativeVideoView = adView.findViewById(RR.id(activity,"ad_video"));
        TextView detailTV = adView.findViewById(RR.id(activity,"ad_show_detail_tv"));
        TextView labelTV = adView.findViewById(RR.id(activity,"ad_label_tv"));
        AppDownloadButton downloadButton = adView.findViewById(RR.id(activity,"ad_download_btn"));
        ImageView closeIV = adView.findViewById(RR.id(activity,"unlike_iv"));

        titleTV.setText(nativeAd.getTitle());
        labelTV.setText(nativeAd.getLabel());
        detailTV.setText(nativeAd.getCta());

        // The detail text is passed as the list of click views together with the video view, so
        // the call-to-action text is registered as a click target alongside the video.
        List<View> clickListViews = new ArrayList<>();
        clickListViews.add(detailTV);
        ppsNativeView.register(nativeAd, clickListViews, nativeVideoView);

        if (ppsNativeView.register(downloadButton)) {
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.refreshStatus();
        } else {
            downloadButton.setVisibility(View.GONE);
        }

        // The first image info fills the video view's preview image view. As in the other
        // single-image layouts, at least one entry must exist.
        ImageInfo imageInfo = nativeAd.getImageInfos().get(0);
        loadImg(imageInfo,nativeVideoView.getPreviewImageView());

        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nativeAdContainer.removeAllViews();
                nativeAdContainer.setVisibility(View.GONE);
                if (callback!=null){
                    callback.onEvent(0,"hw");
                }
            }
        });
        return adView;
    }

    /**
     * Three-image layout: three picture slots fed from the first three image infos, plus the
     * shared title, label, download button and close icon.
     */
    private static View createThreeImgAdView(final Activity activity, INativeAd nativeAd, final ViewGroup nativeAdContainer, final Yodo1AdCallback callback) {
        View adView = LayoutInflater.from(nativeAdContainer.getContext())
                .inflate(RR.layout(activity,"ad_item_native_three_img"), null);
        PPSNativeView ppsNativeView = adView.findViewById(RR.id(activity,"ad_root_layout"));
        ppsNativeView.register(nativeAd);
        TextView titleTV = adView.findViewById(RR.id(activity,"ad_title_tv"));
        ImageView img1 = adView.findViewById(RR.id(activity,"ad_img1_iv"));
        ImageView img2 = adView.findViewById(RR.id(activity,"ad_img2_iv"));
        ImageView img3 = adView.findViewById(RR.id(activity,"ad_img3_iv"));
        TextView labelTV = adView.findViewById(RR.id(activity,"ad_label_tv"));
        AppDownloadButton downloadButton = adView.findViewById(RR.id(activity,"ad_download_btn"));
        ImageView closeIV = adView.findViewById(RR.id(activity,"unlike_iv"));

        titleTV.setText(nativeAd.getTitle());
        labelTV.setText(nativeAd.getLabel());

        if (ppsNativeView.register(downloadButton)) {
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.refreshStatus();
        } else {
            downloadButton.setVisibility(View.GONE);
        }

        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nativeAdContainer.removeAllViews();
                nativeAdContainer.setVisibility(View.GONE);
                if (callback!=null){
                    callback.onEvent(0,"hw");
                }
            }
        });

        // Images load only when at least three infos exist. With a null list or fewer entries,
        // none of the three slots is loaded, not even partly, and any infos after the third are
        // ignored. For example, a list of two infos leaves all three image views as the layout
        // defines them.
        List<ImageInfo> imageInfos = nativeAd.getImageInfos();
        if (imageInfos != null && imageInfos.size() >= 3) {
            loadImg(imageInfos.get(0),img1);
            loadImg(imageInfos.get(1),img2);
            loadImg(imageInfos.get(2),img3);

        }

        return adView;
    }

    /**
     * Small-image layout: it is built the same way as the big-image one but inflates a different
     * layout resource.
     */
    private static View createSmallImgAdView(final Activity activity,INativeAd nativeAd, final ViewGroup nativeAdContainer, final Yodo1AdCallback callback) {
        View adView = LayoutInflater.from(nativeAdContainer.getContext())
                .inflate(RR.layout(activity,"ad_item_native_small_img"), null);
        PPSNativeView ppsNativeView = adView.findViewById(RR.id(activity,"ad_root_layout"));
        ppsNativeView.register(nativeAd);
        TextView titleTV = adView.findViewById(RR.id(activity,"ad_title_tv"));
        ImageView img = adView.findViewById(RR.id(activity,"ad_img_iv"));
        TextView labelTV = adView.findViewById(RR.id(activity,"ad_label_tv"));
        AppDownloadButton downloadButton = adView.findViewById(RR.id(activity,"ad_download_btn"));
        ImageView closeIV = adView.findViewById(RR.id(activity,"unlike_iv"));

        titleTV.setText(nativeAd.getTitle());
        labelTV.setText(nativeAd.getLabel());
        if (ppsNativeView.register(downloadButton)) {
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.refreshStatus();
        } else {
            downloadButton.setVisibility(View.GONE);
        }

        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nativeAdContainer.removeAllViews();
                nativeAdContainer.setVisibility(View.GONE);
                if (callback!=null){
                    callback.onEvent(0,"hw");
                }
            }
        });

        ImageInfo imageInfo = nativeAd.getImageInfos().get(0);
        loadImg(imageInfo,img);

        return adView;
    }

    /**
     * Icon layout: like the small-image one, with an extra text view for the advertised app's
     * name.
     */
    private static View createIconAdView(final Activity activity,INativeAd nativeAd, final ViewGroup nativeAdContainer, final Yodo1AdCallback callback) {
        View adView = LayoutInflater.from(nativeAdContainer.getContext())
                .inflate(RR.layout(activity,"ad_item_native_icon"), null);
        PPSNativeView ppsNativeView = adView.findViewById(RR.id(activity,"ad_root_layout"));
        ppsNativeView.register(nativeAd);
        TextView appNameTV = adView.findViewById(RR.id(activity,"ad_app_name_tv"));
        TextView titleTV = adView.findViewById(RR.id(activity,"ad_title_tv"));
        ImageView img = adView.findViewById(RR.id(activity,"ad_img_iv"));
        TextView labelTV = adView.findViewById(RR.id(activity,"ad_label_tv"));
        AppDownloadButton downloadButton = adView.findViewById(RR.id(activity,"ad_download_btn"));
        ImageView closeIV = adView.findViewById(RR.id(activity,"unlike_iv"));
        titleTV.setText(nativeAd.getTitle());
        labelTV.setText(nativeAd.getLabel());

        // App info can be absent. In that case the app name view keeps its layout text and no name
        // is shown.
        if (nativeAd.getAppInfo() != null) {
            appNameTV.setText(nativeAd.getAppInfo().getAppName());
        }

        if (ppsNativeView.register(downloadButton)) {
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.refreshStatus();
        } else {
            downloadButton.setVisibility(View.GONE);
        }

        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nativeAdContainer.removeAllViews();
                nativeAdContainer.setVisibility(View.GONE);
                if (callback!=null){
                    callback.onEvent(0,"hw");
                }
            }
        });
        // Unlike the three-image builder, there is no size check here, so the ad must carry at
        // least one image info.
        ImageInfo imageInfo = nativeAd.getImageInfos().get(0);
        loadImg(imageInfo,img);

        return adView;
    }

}
