/* Stand-in for Meta Audience Network (see AudienceNetworkAds). */
package com.facebook.ads;

import android.content.Context;

public class NativeBannerAd implements Ad {

    private AdListener listener;

    public NativeBannerAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        // Always no fill, unlike the SDK's request.
        AdError.reportNoFill(this, listener);
    }
}
