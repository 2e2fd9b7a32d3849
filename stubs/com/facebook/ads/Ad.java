/* Stand-in for Meta Audience Network (see AudienceNetworkAds). */
package com.facebook.ads;

public interface Ad {

    void loadAd();
}
