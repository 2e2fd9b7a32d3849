/* Stand-in for Meta Audience Network (see AudienceNetworkAds). */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {

    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        // Always no fill, unlike the SDK's network request.
        AdError.reportNoFill(this, listener);
    }
}
