package com.jalbevan.widostatus.activity;

import android.app.Activity;
import android.os.Bundle;

import com.jalbevan.widostatus.R;
import com.jalbevan.widostatus.ads.InterstitialUtilities;
import com.jalbevan.widostatus.network.UserAuth;

public class LauncherActivity extends Activity {

    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_launcher);
        // Starts loading the interstitial early so that the later showInterstitial call from the
        // dashboard may find it ready.
        InterstitialUtilities.getInstance().loadInterstitial(activity);
        runOnUiThread(() -> new UserAuth(activity).initUser());
    }
}
