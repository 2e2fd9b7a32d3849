/*
 * Shows frame thumbnails as animated GIFs. On tap it returns a frame path to the calling activity
 * as the "framePath" extra of a RESULT_OK intent and finishes that activity. Position 0 returns
 * "None" at once. Any other position downloads the frame's file with PRDownloader into the temp
 * directory as Frame.png while a non-cancelable progress dialog is shown. The dialog, its builder
 * and its progress bar are fields shared by the click handler, the download callbacks and
 * setProgressTo, so they refer to whichever dialog the most recent tap created.
 */
package com.jalbevan.widostatus.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.jalbevan.widostatus.R;
import com.jalbevan.widostatus.activity.VideoPreviewActivity;
import com.jalbevan.widostatus.bean.Frame;
import com.jalbevan.widostatus.utilities.FileUtilities;

import java.io.File;
import java.util.List;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameHolder> {

    /**
     * Must be an Activity because the result is delivered through setResult and finish.
     */
    private final Activity mContext;
    private final List<Frame> mFrame;

    public FrameAdapter(Activity context, List<Frame> frames) {
        mContext = context;
        mFrame = frames;
    }

    @NonNull
    @Override
    public FrameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_frame_itemview, parent, false);

        return new FrameHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull FrameHolder holder, final int position) {
        holder.initView(mFrame.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first item means "no frame"
                if (position == 0) {
                    Intent intent = new Intent(mContext, VideoPreviewActivity.class);
                    // The literal "None" is sent in place of a path, so any reader of framePath
                    // has to test for it before opening a file.
                    intent.putExtra("framePath", "None");
                    mContext.setResult(Activity.RESULT_OK, intent);
                    mContext.finish();
                } else {
                    showDownloadDialog();
                    if (dialog != null) {
                        dialog.show();
                    }
                    // Every download targets the same file name, so a later download overwrites an
                    // earlier Frame.png. The completion handler rebuilds this same path from
                    // getTempDir.
                    PRDownloader.download(mFrame.get(position).getFrame(), FileUtilities.getTempDir().toString(), "Frame.png")
                            .build()
                            .setOnProgressListener(new OnProgressListener() {
                                @Override
                                public void onProgress(Progress progress) {
                                    // The percentage is computed in long arithmetic. For example,
                                    // 750 of 3000 bytes gives 75000 / 3000 = 75.
                                    long progressPercent = (progress.currentBytes * 100) /
                                            progress.totalBytes;
                                    // Passed on as text; setProgressTo parses it back to an int.
                                    setProgressTo(String.valueOf(progressPercent));
                                }
                            })
                            .start(new OnDownloadListener() {
                                @Override
                                public void onDownloadComplete() {
                                    // The dialog is closed before the activity finishes so it is
                                    // not left attached to a finishing window.
                                    if (dialog != null)
                                        dialog.dismiss();
                                    Intent intent = new Intent(mContext, VideoPreviewActivity.class);
                                    intent.putExtra("framePath", new File(FileUtilities.getTempDir(), "Frame.png").getAbsolutePath());
                                    mContext.setResult(Activity.RESULT_OK, intent);
                                    mContext.finish();
                                }

                                @Override
                                public void onError(com.downloader.Error error) {
                                    if (dialog != null)
                                        dialog.dismiss();
                                    // On failure no result is set and the activity stays open, so
                                    // another tap starts a fresh download.
                                    Toast.makeText(mContext, "Try Again", Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return mFrame.size();
    }

    class FrameHolder extends RecyclerView.ViewHolder {

        private ImageView mCoverImage;

        FrameHolder(@NonNull View itemView) {
            super(itemView);
            mCoverImage = itemView.findViewById(R.id.viewCoverImage);
        }

        void initView(Frame frame) {
            Glide.with(mContext).asGif().load(frame.getIcon()).into(mCoverImage);
        }
    }

    /**
     * Shared download dialog state. Each tap overwrites these fields, and the callbacks read
     * whichever dialog is current.
     */
    private AlertDialog.Builder alert;
    private ProgressBar prb_download_progress;
    private Dialog dialog;

    /**
     * Builds a fresh dialog from layout_download_dialog and keeps its progress bar for
     * setProgressTo. It makes the window background transparent so only the layout's own content
     * is drawn. setCancelable(false) keeps the dialog up until a download callback dismisses it.
     */
    private void showDownloadDialog() {
        alert = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_download_dialog, null, false);
        prb_download_progress = view.findViewById(R.id.viewDownloadProgress);

        alert.setView(view);
        alert.setCancelable(false);
        dialog = alert.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Expects a decimal integer string such as "75". The null check on dialog also covers
     * prb_download_progress, because showDownloadDialog sets both.
     */
    public void setProgressTo(String str) {
        if (dialog != null) {
            prb_download_progress.setProgress(Integer.valueOf(str));
        }
    }
}
