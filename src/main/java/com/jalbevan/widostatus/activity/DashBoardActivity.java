/*
 * Home screen whose six tiles all go through one onClick switch on the view id. The edit tile
 * opens the theme-music list only after an interstitial is dismissed. The saver and my-work tiles
 * open their screens directly. The share tile asks for storage permission before sharing a banner
 * image with promotional text. The privacy and rate tiles open web pages in an external viewer. A
 * native ad is loaded into the screen at the end of onCreate.
 */
package com.jalbevan.widostatus.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import com.facebook.ads.NativeAdLayout;
import com.jalbevan.widostatus.R;
import com.jalbevan.widostatus.ads.InterstitialUtilities;
import com.jalbevan.widostatus.ads.NativeUtilities;
import com.jalbevan.widostatus.utilities.FileUtilities;
import com.jalbevan.widostatus.whataapp.saver.SaverActivity;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.io.File;
import java.util.ArrayList;

public class DashBoardActivity extends Activity implements View.OnClickListener {

    /**
     * Holds this activity so anonymous listener callbacks can use it as a context without writing
     * DashBoardActivity.this.
     */
    private Activity activity;
    /**
     * Shared by several onClick cases; each case that uses it assigns a fresh Intent first, so
     * nothing carries over from an earlier tap.
     */
    private Intent intent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_dashboard);
        // This is the top screen, so the shared title bar's back and home controls are hidden
        // here.
        findViewById(R.id.viewBackImage).setVisibility(View.GONE);
        findViewById(R.id.viewHomeLayout).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.viewTitleText)).setText("Wido");
        findViewById(R.id.viewEditLayout).setOnClickListener(this);
        findViewById(R.id.viewSaverLayout).setOnClickListener(this);
        findViewById(R.id.viewMyWorkLayout).setOnClickListener(this);
        findViewById(R.id.viewShareLayout).setOnClickListener(this);
        findViewById(R.id.viewPrivacyLayout).setOnClickListener(this);
        findViewById(R.id.viewRateLayout).setOnClickListener(this);
        // Ad loading is wrapped so that a missing container or ad error does not stop the dashboard from
        // showing.
        try {
            NativeAdLayout nativeAdLayout = findViewById(R.id.native_ad_container);
            NativeUtilities.getInstance().loadNative(activity, nativeAdLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The next screen is started inside onDismiss, so it opens only once the interstitial
            // callback fires and not at tap time.
            case R.id.viewEditLayout: {
                InterstitialUtilities.getInstance().showInterstitial(activity, new InterstitialUtilities.InterstitialDismissListener() {
                    @Override
                    public void onDismiss() {
                        intent = new Intent(activity, ThemeMusicListActivity.class);
                        startActivity(intent);
                    }
                });
                break;
            }
            case R.id.viewSaverLayout: {
                intent = new Intent(activity, SaverActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.viewMyWorkLayout: {
                intent = new Intent(activity, MyWorkActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.viewShareLayout: {
                // These titles are used by the permission library when it shows its rationale
                // dialog or sends the user to settings.
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                Permissions.Options options = new Permissions.Options()
                        .setRationaleDialogTitle("Info")
                        .setSettingsDialogTitle("Warning");

                Permissions.check(activity, permissions, "Please provide storage permission so that you can ...", options, new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        // copyWaterMark is called before the URI for shareBanner.png in the temp
                        // directory is built, and the share reads that file.
                        FileUtilities.copyWaterMark(activity);
                        Uri myUri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            myUri = FileProvider.getUriForFile(activity, activity.getPackageName(), new File(FileUtilities.getTempDir(), "shareBanner.png"));
                        } else {
                            myUri = Uri.fromFile(new File(FileUtilities.getTempDir(), "shareBanner.png"));
                        }
                        ShareCompat.IntentBuilder.from(activity)
                                .setStream(myUri)
                                .setText("Create Stunning Video Status With Our App\n Wido Video Status in Just Few Minute " +
                                        "\nDownload Now\nhttps://play.google.com/store/apps/details?id=com.jalbevan.widostatus")
                                .setType("image/*")
                                .setChooserTitle("Share video...")
                                .startChooser();
                    }

                    @Override
                    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                        Toast.makeText(activity, "Allow Permission", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            }
            case R.id.viewPrivacyLayout: {
                // The policy page opens in whichever installed app handles the web URI.
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://app-policy.example/privacy-policy.html"));
                startActivity(intent);
                break;
            }
            case R.id.viewRateLayout: {
                Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=com.jalbevan.widostatus");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_DOCUMENT with MULTIPLE_TASK opens the store page in its own task, and
                // NO_HISTORY drops it once the user leaves it, so returning comes back to the
                // dashboard.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                startActivity(intent);
                break;
            }
        }
    }
}
