/* Stand-in for Meta Audience Network (see AudienceNetworkAds). */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        AdError.reportNoFill(this, listener);
    }

    public boolean isAdLoaded() {
        // Always false; in the SDK, true after a load.
        return false;
    }

    public boolean show() {
        return false;
    }
}
