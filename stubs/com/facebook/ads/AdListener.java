/* Stand-in for Meta Audience Network (see AudienceNetworkAds). */
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);
}
