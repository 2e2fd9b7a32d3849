/*
 * Sets up shared services when the app process starts and provides static accessors to them.
 * onCreate configures the downloader and the ad SDK and stores the application as a static
 * context, so getContext returns null until onCreate has run. The two other accessors pass
 * straight through to the category provider singleton and the database root reference.
 */
package com.jalbevan.widostatus;

import android.app.Application;
import android.content.Context;

import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.facebook.ads.AudienceNetworkAds;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.jalbevan.widostatus.network.CategoryProvider;

public class BaseApplication extends Application {

    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Both timeouts are in milliseconds, so each is thirty seconds.
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setReadTimeout(30_000)
                .setConnectTimeout(30_000)
                .build();
        PRDownloader.initialize(getApplicationContext(), config);
        mContext = this;
        AudienceNetworkAds.initialize(getApplicationContext());
    }

    public static CategoryProvider getCategoryProvider() {
        return CategoryProvider.getInstance();
    }

    public static DatabaseReference getDataBaseRef() {
        return FirebaseDatabase.getInstance().getReference();
    }

    public static Context getContext() {
        return mContext;
    }
}
