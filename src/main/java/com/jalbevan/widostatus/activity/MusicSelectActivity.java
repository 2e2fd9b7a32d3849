/*
 * Lets the user pick a music track and returns its local file path to the calling activity under
 * "musicPath" through setResult. Categories load once in onCreate, and the first category's tracks
 * load right away. Tapping a category reloads tracks through initMusic, which skips the category
 * already shown. Selecting a track first asks for storage permission. It then returns the existing
 * mp3 at once, or downloads it under a non-cancelable progress dialog and returns it when the
 * download completes.
 */
package com.jalbevan.widostatus.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.google.firebase.database.DatabaseError;
import com.jalbevan.widostatus.BaseApplication;
import com.jalbevan.widostatus.R;
import com.jalbevan.widostatus.adapter.CategoryAdapter;
import com.jalbevan.widostatus.adapter.MusicAdapter;
import com.jalbevan.widostatus.bean.Category;
import com.jalbevan.widostatus.bean.Music;
import com.jalbevan.widostatus.network.FireBaseLoadListener;
import com.jalbevan.widostatus.network.ImageProvider;
import com.jalbevan.widostatus.utilities.FileUtilities;
import com.jalbevan.widostatus.utilities.LoadingDialog;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicSelectActivity extends Activity implements MusicAdapter.MusicSelectListener, CategoryAdapter.CategorySelectListener {

    private Activity activity;
    private RecyclerView mMusicListView;
    private LinearLayoutManager mMusicLayoutManager;
    private List<Category> mCategory = new ArrayList<>();
    private boolean retryCategory = false;
    private List<Music> mMusic = new ArrayList<>();
    /**
     * Lower-cased name of the category whose tracks are shown. The argument to initMusic is always
     * lower-cased, so it can never equal "None", and the first call always loads.
     */
    private String currentCategory = "None";
    private CategoryAdapter mCategoryAdapter;
    private LinearLayoutManager mCategoryLayoutManager;
    private MusicAdapter mMusicAdapter;
    private RecyclerView mCategoryListView;
    /**
     * Progress bar in the download dialog; a new one is inflated for each download.
     */
    private ProgressBar mDownloadProgress;
    private AlertDialog.Builder alert;
    /**
     * The most recent download dialog. Both download callbacks dismiss it if it is showing.
     */
    private Dialog dialog;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        loadingDialog = new LoadingDialog(activity);
        setContentView(R.layout.activity_music_selection);
        findViewById(R.id.viewBackImage).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.viewHomeLayout).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.viewTitleText)).setText("Music");

        mMusicAdapter = new MusicAdapter(activity, mMusic, this);
        mMusicLayoutManager = new LinearLayoutManager(activity);
        mMusicListView = findViewById(R.id.viewMusicListView);
        // Fixed size tells RecyclerView that adapter changes do not change this view's own size,
        // so it can skip a full relayout.
        mMusicListView.setHasFixedSize(true);
        mMusicListView.setLayoutManager(mMusicLayoutManager);
        mMusicListView.setAdapter(mMusicAdapter);

        mCategoryAdapter = new CategoryAdapter(activity, mCategory, this);
        // Categories scroll horizontally in one row.
        mCategoryLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        mCategoryListView = findViewById(R.id.viewCategoryListView);
        mCategoryListView.setHasFixedSize(true);
        mCategoryListView.setLayoutManager(mCategoryLayoutManager);
        mCategoryListView.setAdapter(mCategoryAdapter);

        BaseApplication.getCategoryProvider().initCategory(new FireBaseLoadListener<Category>() {
            @Override
            public void onLoadData(List<Category> data) {
                // The first category's tracks are requested before the category row is filled. Its
                // name is lower-cased to match the form initMusic compares and stores.
                initMusic(data.get(0).getName().toLowerCase());
                mCategory.clear();
                mCategory.addAll(data);
                mCategoryAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(DatabaseError databaseError) {

            }
        });
    }


    void initMusic(String category) {
        // For example, tapping "Love" while "love" is shown does nothing, because the comparison
        // uses the lower-cased name.
        if (!currentCategory.equals(category)) {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            ImageProvider.getInstance().initMusic(category, new FireBaseLoadListener<Music>() {
                @Override
                public void onLoadData(List<Music> data) {
                    // The new list is applied 600 ms later on the looper of the thread running
                    // this callback. currentCategory changes only here, on success, so a failed
                    // load does not mark the category as shown.
                    new Handler().postDelayed(() -> {
                        currentCategory = category;
                        mMusic.clear();
                        mMusic.addAll(data);
                        mMusicAdapter.notifyDataSetChanged();
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }, 600);
                }

                @Override
                public void onFailed(DatabaseError databaseError) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            });
        }
    }


    @Override
    public void onSelect(Music music) {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        Permissions.Options options = new Permissions.Options()
                .setRationaleDialogTitle("Info")
                .setSettingsDialogTitle("Warning");

        Permissions.check(activity, permissions, "Please provide storage permission so that you can ...", options, new PermissionHandler() {
            @Override
            public void onGranted() {
                // The local file is the track name plus ".mp3" in the music directory, so a track
                // downloaded once is reused. Two tracks with the same name map to the same file.
                File musicFile = new File(FileUtilities.getMusicDir(), (music.getName() + ".mp3"));
                if (musicFile.exists()) {
                    Intent intent = new Intent(activity, VideoPreviewActivity.class);
                    intent.putExtra("musicPath", musicFile.toString());
                    // RESULT_OK with the path goes back to whichever activity started this one for
                    // a result, and finish returns to it.
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else {
                    alert = new AlertDialog.Builder(activity);
                    LayoutInflater layoutInflater = LayoutInflater.from(activity);
                    View viewDialog = layoutInflater.inflate(R.layout.layout_download_dialog, null, false);
                    mDownloadProgress = viewDialog.findViewById(R.id.viewDownloadProgress);
                    // The download starts before the dialog is created, which is why both
                    // callbacks check that dialog is non-null and showing.
                    PRDownloader.download(music.getMusic(), FileUtilities.getMusicDir().toString(), (music.getName() + ".mp3"))
                            .build()
                            .setOnProgressListener(new OnProgressListener() {
                                @Override
                                public void onProgress(Progress progress) {
                                    // The multiplication is done in long before the division. For
                                    // example, 250 of 1000 bytes gives 250*100/1000 = 25. A value
                                    // of 100 is not set here; completion is handled in
                                    // onDownloadComplete, which closes the dialog.
                                    long progressPercent = (progress.currentBytes * 100) / progress.totalBytes;
                                    int progressValue = (int) progressPercent;
                                    if (progressValue < 100) {
                                        mDownloadProgress.setProgress(progressValue);
                                    }
                                }
                            })
                            .start(new OnDownloadListener() {
                                       @Override
                                       public void onDownloadComplete() {
                                           if (dialog != null && dialog.isShowing()) {
                                               dialog.dismiss();
                                           }
                                           Intent intent = new Intent(activity, VideoPreviewActivity.class);
                                           intent.putExtra("musicPath", musicFile.toString());
                                           activity.setResult(Activity.RESULT_OK, intent);
                                           activity.finish();
                                       }

                                       @Override
                                       public void onError(com.downloader.Error error) {
                                           if (dialog != null && dialog.isShowing()) {
                                               dialog.dismiss();
                                           }
                                           Toast.makeText(activity, "Try Again", Toast.LENGTH_SHORT).show();
                                       }
                                   }
                            );
                    alert.setView(viewDialog);
                    // The dialog cannot be closed by back or an outside tap, so only the download
                    // callbacks close it.
                    alert.setCancelable(false);
                    dialog = alert.create();
                    // A transparent window background lets the inflated layout show without the
                    // default dialog frame.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();
                }
            }

            @Override
            public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                Toast.makeText(activity, "Allow Permission", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onSelect(Category category) {
        initMusic(category.getName().toLowerCase());
    }
}
