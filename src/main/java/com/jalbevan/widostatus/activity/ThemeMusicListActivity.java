/*
 * Lists theme tracks by category and turns a chosen track into the start of a video. Categories
 * come from the category provider, the first category's tracks are fetched and shown, and tapping
 * a category fetches that category's tracks. Picking a track checks storage permission, downloads
 * the mp3 into the music directory if it is not already there, then opens the gallery picker. The
 * picked image is cropped to 9:16 and passed to VideoPreviewActivity with the track path and a
 * random effect number. The musicFile field carries the chosen track across the picker and cropper
 * round trips, and the loading dialog stays up from the start of loading until a result or failure
 * arrives.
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
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.jalbevan.widostatus.adapter.ThemeMusicAdapter;
import com.jalbevan.widostatus.ads.BannerUtilities;
import com.jalbevan.widostatus.bean.Category;
import com.jalbevan.widostatus.bean.ThemeMusic;
import com.jalbevan.widostatus.network.FireBaseLoadListener;
import com.jalbevan.widostatus.network.ImageProvider;
import com.jalbevan.widostatus.utilities.FileUtilities;
import com.jalbevan.widostatus.utilities.LoadingDialog;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static com.jalbevan.widostatus.utilities.StringUtilities.IMAGE_REQUEST_CODE;

public class ThemeMusicListActivity extends Activity implements View.OnClickListener,
        ThemeMusicAdapter.ThemeMusicSelectListener, CategoryAdapter.CategorySelectListener {
    /**
     * Holds this activity so the anonymous listeners below can use it as a Context, since inside
     * them "this" is the listener.
     */
    private Activity activity;

    private CategoryAdapter mCategoryAdapter;
    private LinearLayoutManager mCategoryLayoutManager;
    private RecyclerView mCategoryListView;

    private ThemeMusicAdapter mThemeMusicAdapter;
    private LinearLayoutManager mThemeMusicLayoutManager;
    private RecyclerView mThemeMusicListView;

    /**
     * Backing data for the two adapters built in onCreate, refilled in place with clear and addAll
     * and then announced with notifyDataSetChanged.
     */
    private List<Category> mCategory = new ArrayList<>();
    private List<ThemeMusic> mThemeMusic = new ArrayList<>();
    private boolean retryCategory = false;
    /**
     * Target path of the selected track, named after the track with ".mp3" in the music directory.
     * It is set in onGranted, saved in onSaveInstanceState and read when the crop result comes
     * back.
     */
    private File musicFile = null;
    private AlertDialog.Builder alert;
    /**
     * Kept as a field so the download callbacks can dismiss the progress dialog created after the
     * download starts.
     */
    private Dialog dialog;
    private ProgressBar mDownloadProgress;
    private LoadingDialog loadingDialog;

    private String category = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // The picked track outlives a recreation while the picker or the cropper is open.
        if (savedInstanceState != null && savedInstanceState.getString("musicFile") != null)
            musicFile = new File(savedInstanceState.getString("musicFile"));
        loadingDialog = new LoadingDialog(activity);
        setContentView(R.layout.activity_theme_music);
        try {
            RelativeLayout mBannerAdContainer = findViewById(R.id.viewAdContainer);
            // A banner failure is caught and printed so that the rest of the screen setup still
            // runs.
            BannerUtilities.getInstance().getBannerAd(activity, mBannerAdContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.viewBackImage).setOnClickListener(this);
        findViewById(R.id.viewHomeLayout).setVisibility(View.GONE);
        TextView title = findViewById(R.id.viewTitleText);
        title.setText("Wido");

        mCategoryAdapter = new CategoryAdapter(activity, mCategory, this);
        // Categories scroll as a single horizontal row above the vertical track list.
        mCategoryLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL,
                false);
        mCategoryListView = findViewById(R.id.viewCategoryListView);
        mCategoryListView.setHasFixedSize(true);
        mCategoryListView.setLayoutManager(mCategoryLayoutManager);
        mCategoryListView.setAdapter(mCategoryAdapter);

        mThemeMusicAdapter = new ThemeMusicAdapter(activity, mThemeMusic, this);
        mThemeMusicLayoutManager = new LinearLayoutManager(activity);
        mThemeMusicListView = findViewById(R.id.viewMusicListView);
        mThemeMusicListView.setHasFixedSize(true);
        mThemeMusicListView.setLayoutManager(mThemeMusicLayoutManager);
        mThemeMusicListView.setAdapter(mThemeMusicAdapter);

        // Runs only after both adapters exist, because the load callbacks call
        // notifyDataSetChanged on them.
        initCategory();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (musicFile != null)
            outState.putString("musicFile", musicFile.getPath());
    }

    /**
     * Shows the loading dialog unless it is already up, then requests the categories. On data, it
     * loads the first category's tracks and replaces the category list; on failure, it only
     * dismisses the dialog.
     */
    void initCategory() {
        if (loadingDialog != null && !loadingDialog.isShowing())
            loadingDialog.show();
        BaseApplication.getCategoryProvider().initCategory(new FireBaseLoadListener<Category>() {
            @Override
            public void onLoadData(List<Category> items) {
                // Runs before the category list is refreshed, and the dialog stays up until the
                // track list arrives. For example, a first category named "Love" fetches tracks
                // for "love".
                initVideo(items.get(0).getName().toLowerCase());
                mCategory.clear();
                mCategory.addAll(items);
                mCategoryAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(DatabaseError databaseError) {
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }
        });
    }

    /**
     * Starts as "None", which a lower-cased name from initCategory can never equal, so the first
     * initVideo call always fetches.
     */
    private String currentCategory = "None";

    void initVideo(String category) {
        // Skips the fetch when this category is already shown. currentCategory only changes inside
        // the delayed swap, so calls made before that swap runs still fetch.
        if (!currentCategory.equals(category)) {
            ImageProvider.getInstance().initCategory(category,
                    new FireBaseLoadListener<ThemeMusic>() {
                        @Override
                        public void onLoadData(List<ThemeMusic> items) {
                            // The list swap and the dialog dismissal run 600 ms after the data
                            // arrives, posted through a Handler.
                            new Handler().postDelayed(() -> {
                                currentCategory = category;
                                mThemeMusic.clear();
                                mThemeMusic.addAll(items);
                                mThemeMusicAdapter.notifyDataSetChanged();
                                if (loadingDialog != null && loadingDialog.isShowing())
                                    loadingDialog.dismiss();
                            }, 600);
                        }

                        @Override
                        public void onFailed(DatabaseError databaseError) {
                            if (loadingDialog != null && loadingDialog.isShowing())
                                loadingDialog.dismiss();
                        }
                    });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.viewBackImage:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onSelected(ThemeMusic themeMusic) {
        category = themeMusic.getCategory();
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        Permissions.Options options = new Permissions.Options()
                .setRationaleDialogTitle("Info")
                .setSettingsDialogTitle("Warning");

        // onGranted runs when write-storage permission is already held or is granted now; a denial
        // only shows a toast.
        Permissions.check(
                activity, permissions, "Please provide storage permission so that you can ...",
                options, new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        // Copies the watermark on every grant. onActivityResult later passes
                        // watermark.png from the temp directory as the watermarkPath extra.
                        FileUtilities.copyWaterMark(activity);
                        // Uses the same directory and name that the download writes to, so a track
                        // downloaded earlier is reused without downloading it again.
                        musicFile = new File(FileUtilities.getMusicDir(),
                                themeMusic.getName() + ".mp3");
                        if (musicFile.exists()) {

                            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            // IMAGE_REQUEST_CODE is the one onActivityResult treats as the
                            // gallery pick that leads to cropping.
                            activity.startActivityForResult(photoPickerIntent, IMAGE_REQUEST_CODE);
                        } else {
                            // Download branch: the progress dialog is built, the download is
                            // started, and only then is the dialog shown. Because the dialog
                            // cannot be cancelled, it stays until the download completes or fails.
                            alert = new AlertDialog.Builder(activity);
                            View viewDialog = LayoutInflater.from(activity).inflate(R.layout.layout_download_dialog,
                                    null, false);
                            mDownloadProgress = viewDialog.findViewById(R.id.viewDownloadProgress);

                            PRDownloader.download(
                                    themeMusic.getMusic(),
                                    FileUtilities.getMusicDir().toString(),
                                    themeMusic.getName() + ".mp3"
                            ).build().setOnProgressListener(new OnProgressListener() {
                                @Override
                                public void onProgress(Progress progress) {
                                    // Percent is computed in long arithmetic as current times 100
                                    // over total. For example, 512000 of 2048000 bytes gives
                                    // 51200000 / 2048000 = 25. A value of 100 is never set, so the
                                    // bar keeps its last lower value until the dialog closes.
                                    long progressNum = (progress.currentBytes * 100) / progress.totalBytes;
                                    int userProgress = (int) progressNum;
                                    if (userProgress < 100) {
                                        mDownloadProgress.setProgress(userProgress);
                                    }

                                }
                            }).start(new OnDownloadListener() {
                                @Override
                                public void onDownloadComplete() {
                                    // After the file is saved, this does the same as the
                                    // existing-file branch: it closes the dialog and opens the
                                    // gallery picker.
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    activity.startActivityForResult(photoPickerIntent, IMAGE_REQUEST_CODE);
                                }

                                @Override
                                public void onError(com.downloader.Error error) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    Toast.makeText(activity, "Try Again", Toast.LENGTH_SHORT).show();
                                }
                            });
                            alert.setView(viewDialog);
                            alert.setCancelable(false);
                            dialog = alert.create();
                            // The transparent window background lets only the inflated layout's
                            // own shape show.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A gallery pick hands the image URI to the cropper at a 9:16 ratio. The cropper's result
        // comes back to this method with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        if (requestCode == IMAGE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            CropImage.activity(data.getData())
                    .setAspectRatio(9, 16)
                    .start(this);
        }
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // Only success and the cropper's error code are handled; any other result code, such
            // as a cancel, does nothing.
            if (resultCode == RESULT_OK) {
                // Effect is a random number string, frame, sticker and overlay are fixed to
                // "None", and the image extra is the path of the cropped file's URI.
                Intent intent = new Intent(activity, VideoPreviewActivity.class);
                intent.putExtra("image", result.getUri().getPath());
                // musicFile is the field set in onGranted before the picker was opened, or
                // restored in onCreate.
                intent.putExtra("song", musicFile.toString());
                intent.putExtra("effect", getRandomEffect());
                intent.putExtra("frame", "None");
                intent.putExtra("sticker", "None");
                intent.putExtra("overlay", "None");
                intent.putExtra("watermarkPath",
                        FileUtilities.getTempDir() + "/watermark.png");
                startActivity(intent);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
                Toast.makeText(activity, "Try Again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * nextInt(45) gives 0 to 44 inclusive, returned as a string.
     */
    public String getRandomEffect() {
        Random r = new Random();
        return String.valueOf(r.nextInt(45));
    }

    @Override
    public void onSelect(Category category) {
        if (loadingDialog != null && !loadingDialog.isShowing())
            loadingDialog.show();
        ImageProvider.getInstance().initCategory(category.getName().toLowerCase(),
                new FireBaseLoadListener<ThemeMusic>() {
                    @Override
                    public void onLoadData(List<ThemeMusic> items) {
                        new Handler().postDelayed(() -> {
                            currentCategory = category.getName().toLowerCase();
                            mThemeMusic.clear();
                            mThemeMusic.addAll(items);
                            mThemeMusicAdapter.notifyDataSetChanged();
                            if (loadingDialog != null && loadingDialog.isShowing())
                                loadingDialog.dismiss();
                        }, 600);
                    }

                    @Override
                    public void onFailed(DatabaseError databaseError) {
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                    }
                });
    }
}
