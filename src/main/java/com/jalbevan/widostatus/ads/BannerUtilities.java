/*
 * Shows a 50 dp high banner ad in a given layout once it has loaded. One shared instance is
 * created on first use and reused.
 */
package com.jalbevan.widostatus.ads;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

/**
 * Loads a banner ad into a container once it has loaded.
 */
public class BannerUtilities {

    private static final String TAG = "BannerUtilities";
    private static final String PLACEMENT_ID = "BANNER_PLACEMENT_ID";

    private static BannerUtilities mInstance;

    public static BannerUtilities getInstance() {
        if (mInstance == null)
            mInstance = new BannerUtilities();
        return mInstance;
    }

    /**
     * Each call builds a new AdView. The container is cleared and filled only when the ad loads;
     * on an error it keeps whatever it showed before and the message is logged.
     */
    public void getBannerAd(Activity activity, RelativeLayout container) {
        AdView adView = new AdView(activity, PLACEMENT_ID, AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d(TAG, adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                container.removeAllViews();
                container.addView(adView);
            }
        });
        adView.loadAd();
    }
}
