/* Stand-in for Meta Audience Network (see AudienceNetworkAds). */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDismissed(Ad ad);
}
