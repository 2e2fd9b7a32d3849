/*
 * Keeps one interstitial ad and gates a follow-up step on it. loadInterstitial must run first;
 * showInterstitial then either shows the loaded ad and runs the listener when it is dismissed, or
 * runs the listener at once when nothing is loaded.
 */
package com.jalbevan.widostatus.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Holds one interstitial. A step behind the ad goes on when the ad is closed, or at once when no
 * ad is loaded.
 */
public class InterstitialUtilities {

    private static final String TAG = "InterstitialUtilities";
    private static final String PLACEMENT_ID = "INTERSTITIAL_PLACEMENT_ID";

    private static InterstitialUtilities mInstance;
    private InterstitialAd mInterstitialAd;
    private InterstitialDismissListener mDismissListener;

    public static InterstitialUtilities getInstance() {
        if (mInstance == null)
            mInstance = new InterstitialUtilities();
        return mInstance;
    }

    /**
     * Each call replaces the held ad, so only the latest load counts; readiness is checked later
     * through isAdLoaded rather than in onAdLoaded.
     */
    public void loadInterstitial(Activity activity) {
        mInterstitialAd = new InterstitialAd(activity, PLACEMENT_ID);
        mInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {
                if (mDismissListener != null) {
                    mDismissListener.onDismiss();
                    // Cleared after one call, so a dismissal with no pending step does nothing and
                    // the step never runs twice.
                    mDismissListener = null;
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d(TAG, adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }
        });
        mInterstitialAd.loadAd();
    }

    public void showInterstitial(Context context, InterstitialDismissListener listener) {
        if (mInterstitialAd != null && mInterstitialAd.isAdLoaded()) {
            // Stored only while an ad is shown; a later call before dismissal replaces it, and the
            // earlier step is dropped.
            mDismissListener = listener;
            mInterstitialAd.show();
        } else {
            // The listener is called directly here, so it must not be null.
            listener.onDismiss();
        }
    }

    public interface InterstitialDismissListener {
        void onDismiss();
    }
}
