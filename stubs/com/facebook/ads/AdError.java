/* Stand-in for Meta Audience Network (see AudienceNetworkAds). */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdError {

    public static final AdError NO_FILL = new AdError("No fill");
    private final String message;

    private AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }

    /** What every load in this stand-in ends in, delivered on the main looper as the SDK does. */
    static void reportNoFill(Ad ad, AdListener listener) {
        if (listener != null)
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(ad, NO_FILL));
    }
}
