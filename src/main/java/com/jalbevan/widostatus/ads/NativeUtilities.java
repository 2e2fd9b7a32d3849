/*
 * Fills a NativeAdLayout with a native ad drawn by the platform's default template. One shared
 * instance is created on first use and reused.
 */
package com.jalbevan.widostatus.ads;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdView;

/**
 * Loads a native ad into a container once it has loaded.
 */
public class NativeUtilities {

    private static final String TAG = "NativeUtilities";
    private static final String PLACEMENT_ID = "NATIVE_PLACEMENT_ID";

    private static NativeUtilities mInstance;

    public static NativeUtilities getInstance() {
        if (mInstance == null)
            mInstance = new NativeUtilities();
        return mInstance;
    }

    /**
     * Each call loads a new ad. The container is emptied and filled only on load; on an error it
     * is left untouched and the message is logged.
     */
    public void loadNative(Context context, NativeAdLayout container) {
        NativeAd nativeAd = new NativeAd(context, PLACEMENT_ID);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d(TAG, adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                container.removeAllViews();
                container.addView(NativeAdView.render(context, nativeAd));
            }
        });
        nativeAd.loadAd();
    }
}
