/*
 * Stand-in for Meta Audience Network, an ad service (its served SDK loads a dex at run time and
 * needs the ad network): nothing is initialised, and every ad load reports no fill through its
 * listener's onError, so no ad ever shows.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    public static void initialize(Context context) {
    }
}
