/* Stand-in for Meta Audience Network (see AudienceNetworkAds). */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
