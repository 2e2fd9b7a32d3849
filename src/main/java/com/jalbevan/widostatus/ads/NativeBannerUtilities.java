/*
 * Fills a list row's NativeAdLayout with a native banner ad built from the platform's 100 dp high
 * template. One shared instance is created on first use and reused for every row.
 */
package com.jalbevan.widostatus.ads;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;

/**
 * Loads a native banner ad into a list row's container once it has loaded.
 */
public class NativeBannerUtilities {

    private static final String TAG = "NativeBannerUtilities";
    private static final String PLACEMENT_ID = "NATIVE_BANNER_PLACEMENT_ID";

    private static NativeBannerUtilities mInstance;

    public static NativeBannerUtilities getInstance() {
        if (mInstance == null)
            mInstance = new NativeBannerUtilities();
        return mInstance;
    }

    /**
     * Each call loads a separate ad for its own row container. The container is emptied and given
     * the rendered view only after loading; on an error it is left as it was and the message is
     * logged.
     */
    public void loadNativeBanner(Context context, NativeAdLayout container) {
        NativeBannerAd nativeBannerAd = new NativeBannerAd(context, PLACEMENT_ID);
        nativeBannerAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d(TAG, adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                container.removeAllViews();
                container.addView(NativeBannerAdView.render(context, nativeBannerAd,
                        NativeBannerAdView.Type.HEIGHT_100));
            }
        });
        nativeBannerAd.loadAd();
    }
}
