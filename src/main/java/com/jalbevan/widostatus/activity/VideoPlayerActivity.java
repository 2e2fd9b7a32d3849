/*
 * Plays a finished video from the videoPath extra and offers ways to share it. Playback starts
 * once the player reports it is prepared. A tap on the video toggles between pause, with a pause
 * image shown, and play; onPause pauses and onPostResume restarts. Three share buttons send the
 * same file as a content URI from FileUtilities.fileToUri, two to fixed app packages through
 * ACTION_SEND and one through the system chooser. The done button is made visible when the
 * isHomeEnable extra is true and returns to DashBoardActivity.
 */
package com.jalbevan.widostatus.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ShareCompat;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.jalbevan.widostatus.R;
import com.jalbevan.widostatus.utilities.FileUtilities;
import com.jalbevan.widostatus.utilities.LoadingDialog;

import java.io.File;

public class VideoPlayerActivity extends Activity implements View.OnClickListener {
    private Activity activity;
    private String videoPath;
    private VideoView videoView;
    private ImageView imgWhatsapp, imgFacebook, imgOther, mPauseImage;
    private LoadingDialog loadingDialog;
    /**
     * Reused by both single-app share branches; each branch builds a fresh intent before filling
     * it.
     */
    private Intent i;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        loadingDialog = new LoadingDialog(activity);

        setContentView(R.layout.activity_video_player);

        // A plain file path: it is parsed as a URI for playback and wrapped in a File for sharing.
        videoPath = getIntent().getExtras().getString("videoPath");
        boolean isHome = getIntent().getExtras().getBoolean("isHomeEnable");
        mPauseImage = findViewById(R.id.playbuttonplayer);

        findViewById(R.id.viewBackImage).setOnClickListener((view) -> onBackPressed());
        findViewById(R.id.viewMenuImage).setVisibility(View.GONE);
        if (isHome)
            findViewById(R.id.viewDoneText).setVisibility(View.VISIBLE);
        findViewById(R.id.viewDoneText).setOnClickListener((view) -> {
            // CLEAR_TOP closes every activity above an existing DashBoardActivity, so returning
            // does not stack a second dashboard on the editing screens.
            startActivity(new Intent(activity, DashBoardActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        });

        // Empty VM policy
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // Installs a VM policy with no detections enabled, which replaces any earlier VM policy
        // for the whole process.
        StrictMode.setVmPolicy(builder.build());
        // The dialog is dismissed after a fixed 700 ms, whether or not the video has prepared by
        // then.
        loadingDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
            }
        }, 700);
        videoView = findViewById(R.id.videoView);
        imgWhatsapp = findViewById(R.id.imgWhatsapp);
        imgFacebook = findViewById(R.id.imgFacebook);
        imgOther = findViewById(R.id.imgOther);
        imgWhatsapp.setOnClickListener(this);
        imgFacebook.setOnClickListener(this);
        imgOther.setOnClickListener(this);
        videoView.setVideoURI(Uri.parse(videoPath));
        videoView.setRepeatMode(1);
        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                // Starting here, not right after setVideoURI, means playback begins only once the
                // source is ready.
                videoView.start();
            }
        });
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause image marks the paused state: it is shown on pause and hidden again on
                // resume.
                if (videoView.isPlaying()) {
                    if (mPauseImage != null && videoView != null) {
                        videoView.pause();
                        mPauseImage.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mPauseImage != null && videoView != null) {
                        mPauseImage.setVisibility(View.GONE);
                        videoView.start();
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses without showing the pause image; onPostResume hides the image and restarts
        // playback when the screen returns.
        if (videoView.isPlaying() && mPauseImage != null && videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (mPauseImage != null && videoView != null) {
            mPauseImage.setVisibility(View.GONE);
            videoView.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgFacebook:
                // Targets one fixed package. If that app is missing, startActivity throws
                // ActivityNotFoundException, which is caught and shown as a toast.
                i = new Intent(Intent.ACTION_SEND);
                i.setType("video/*");
                i.setPackage("com.facebook.katana");
                // setFlags replaces every flag on the intent with only the read grant, which
                // applies to the FileProvider content URI.
                i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uriVideoFacebook = FileUtilities.fileToUri(activity, new File(videoPath));
                i.putExtra(Intent.EXTRA_STREAM, uriVideoFacebook);
                i.putExtra(Intent.EXTRA_TEXT,
                        "Create Stunning Video Status With Our App\n Wido Video Status in Just Few Minute \nDownload Now\nhttps://play.google.com/store/apps/details?id=com.jalbevan.widostatus");
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(), "Facebook not installed.", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.imgWhatsapp:
                i = new Intent(Intent.ACTION_SEND);
                i.setType("video/*");
                i.setPackage("com.whatsapp");
                // Same as the other single-app branch: only the read grant is set, for the content
                // URI built on the next line.
                i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uriVideoWhatsapp = FileUtilities.fileToUri(activity, new File(videoPath));
                i.putExtra(Intent.EXTRA_STREAM, uriVideoWhatsapp);
                i.putExtra(Intent.EXTRA_TEXT,
                        "Create Stunning Video Status With Our App\n Wido Video Status in Just Few Minute \nDownload Now\nhttps://play.google.com/store/apps/details?id=com.jalbevan.widostatus");
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(), "Whatsapp not installed.", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.imgOther:
                ShareCompat.IntentBuilder.from(activity)
                        .setStream(FileUtilities.fileToUri(activity,
                                new File(videoPath)))
                        .setText("Create Stunning Video Status With Our App\n Wido Video Status in Just Few Minute \nDownload Now\nhttps://play.google.com/store/apps/details?id=com.jalbevan.widostatus")
                        .setType("video/mp4")
                        .setChooserTitle("Share video...")
                        .startChooser();
                break;
        }
    }
}
