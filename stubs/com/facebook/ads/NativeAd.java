/* Stand-in for Meta Audience Network (see AudienceNetworkAds). */
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {

    private AdListener listener;

    public NativeAd(Context context, String placementId) {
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
