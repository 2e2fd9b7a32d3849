/*
 * Shows sticker thumbnails from a list of URL strings. Tapping one builds a non-cancelable
 * progress dialog and downloads that URL with PRDownloader into the temp directory as Sticker.png.
 * When the download completes, the file's absolute path goes back to the calling activity as the
 * "stickerPath" extra with RESULT_OK, and the activity finishes. The dialog and its progress bar
 * live in fields that are rebuilt on each tap, and setProgressTo updates whichever dialog was
 * built most recently. On a download error the dialog closes and the activity stays open.
 */
package com.jalbevan.widostatus.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.jalbevan.widostatus.R;
import com.jalbevan.widostatus.activity.VideoPreviewActivity;
import com.jalbevan.widostatus.utilities.FileUtilities;

import java.io.File;
import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ItemHolder> {

    private Activity activity;
    private ArrayList<String> list;
    private int ITEM_DATA = 0;
    /**
     * Stays null until the first tap; after that it holds the dialog built by the latest
     * showDownloadDialog call.
     */
    private Dialog dialog;
    private AlertDialog.Builder alert;
    /**
     * This progress bar belongs to the current dialog and is assigned in the same call, so it is
     * non-null whenever dialog is.
     */
    private ProgressBar prb_download_progress;
    private Intent intent;

    public StickerAdapter(Activity mActivity, ArrayList<String> list) {
        this.activity = mActivity;
        this.list = list;
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        LinearLayout llMain;
        ImageView imgIcon;

        ItemHolder(@NonNull View v) {
            super(v);
            llMain = itemView.findViewById(R.id.llMain);
            imgIcon = itemView.findViewById(R.id.imgIcon);

        }
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_sticker_itemview, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {

        // Each list entry is used both as the thumbnail source here and as the download URL on
        // tap.
        Glide.with(activity).load(list.get(position)).into(holder.imgIcon);

        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDownloadDialog();
                if (dialog != null)
                    dialog.show();
                // The file name is fixed, so each download replaces the previous Sticker.png in
                // the temp directory.
                PRDownloader.download(list.get(position), FileUtilities.getTempDir().toString(), "Sticker.png")
                        .build()
                        .setOnProgressListener(new OnProgressListener() {
                            @Override
                            public void onProgress(Progress progress) {
                                // Multiplying before dividing keeps integer precision. For
                                // example, 512 of 2048 bytes gives 51200 / 2048 = 25, whereas 512
                                // / 2048 * 100 would give 0.
                                long progressPercent = progress.currentBytes * 100 / progress.totalBytes;
                                setProgressTo(String.valueOf(progressPercent));
                            }
                        })
                        .start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                // The result intent names VideoPreviewActivity, and the activity
                                // that started this one reads stickerPath from it in its result
                                // callback.
                                intent = new Intent(activity, VideoPreviewActivity.class);
                                // The path is rebuilt from the same directory and file name that
                                // were passed to the download call.
                                intent.putExtra("stickerPath", new File(FileUtilities.getTempDir(), "Sticker.png").getAbsolutePath());
                                activity.setResult(Activity.RESULT_OK, intent);
                                activity.finish();
                            }

                            @Override
                            public void onError(Error error) {
                                // No result is set here, so the user stays on the sticker list and
                                // can tap again.
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }

                        });
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Each call builds a new dialog instead of reusing the old one. The transparent window
     * background lets the layout draw its own shape. Making it non-cancelable keeps the user from
     * dismissing it while a download is in progress.
     */
    private void showDownloadDialog() {
        alert = new AlertDialog.Builder(activity);
        View v = LayoutInflater.from(activity).inflate(R.layout.layout_download_dialog, null, false);
        prb_download_progress = v.findViewById(R.id.viewDownloadProgress);
        alert.setView(v);
        alert.setCancelable(false);
        dialog = alert.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

    }

    public void setProgressTo(String percentage) {
        if (dialog != null) {
            // The value arrives as the decimal string built in onProgress. ProgressBar's default
            // maximum of 100 matches the percentage range.
            prb_download_progress.setProgress(Integer.valueOf(percentage));
        }
    }
}
