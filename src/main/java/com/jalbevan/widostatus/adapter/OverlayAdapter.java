/*
 * Shows overlays as icon-and-name rows and, when one is tapped, passes the choice to the Unity
 * player through UnitySendMessage on "TalkToUnity"/"ShowOverlay". Row 0 sends "None" straight
 * away. Any other row shows the shared loading dialog and loads the overlay image through Glide as
 * a bitmap. It then writes the bitmap as a PNG to a fixed file in the temp directory and sends
 * that file's path to Unity. Every outcome of that load closes the one LoadingDialog created in
 * the constructor.
 */
package com.jalbevan.widostatus.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalbevan.widostatus.R;
import com.jalbevan.widostatus.bean.Overlay;
import com.jalbevan.widostatus.utilities.FileUtilities;
import com.jalbevan.widostatus.utilities.LoadingDialog;
import com.unity3d.player.UnityPlayer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class OverlayAdapter extends RecyclerView.Adapter<OverlayAdapter.OverlayHolder> {

    private final Context mContext;
    private final List<Overlay> mOverlays;

   public OverlayAdapter(Context context, List<Overlay> overlays) {
        this.mContext = context;
        this.mOverlays = overlays;
        loadingDialog = new LoadingDialog(mContext);
    }
     /**
      * A single dialog, created once in the constructor, is shared by every row, so overlapping
      * taps show and dismiss the same instance.
      */
     final LoadingDialog loadingDialog;

    @NonNull
    @Override
    public OverlayHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_icon_itemview, parent, false);
        return new OverlayHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OverlayHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.initView(mOverlays.get(position));
        // The click handler reads the position captured at bind time, which is why the lint
        // warning is suppressed. Whenever mOverlays changes, the adapter must be notified so rows
        // are rebound.
        holder.itemView.setOnClickListener(v -> {
            // Position 0 means no overlay: Unity gets the literal "None" instead of a file path,
            // and nothing is downloaded or shown.
            if (position == 0)
                UnityPlayer.UnitySendMessage("TalkToUnity", "ShowOverlay", "None");
            else {
                loadingDialog.show();
                // This loads the full overlay image from getOverLay(), not the icon that initView
                // shows in the row.
                Glide.with(mContext).asBitmap().load(mOverlays.get(position).getOverLay()).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        new Handler().postAtTime(() -> {
                            // Every selection writes to the same Overlay.png, so each pick
                            // overwrites the file from the one before.
                            String filePath = FileUtilities.getTempDir() + "/" + "Overlay.png";

                            try (FileOutputStream out = new FileOutputStream(filePath)) {
                                // The quality argument of 100 has no effect for PNG, which is
                                // lossless.
                                resource.compress(Bitmap.CompressFormat.PNG, 100, out);
                                UnityPlayer.UnitySendMessage("TalkToUnity", "ShowOverlay", filePath);
                                loadingDialog.dismiss();
                            } catch (IOException e) {
                                e.printStackTrace();
                                loadingDialog.dismiss();
                            }
                        }, 1200);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // If the load fails, the dialog is closed and no message reaches Unity, so
                        // the current overlay stays as it was.
                        loadingDialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return mOverlays.size();
    }


    class OverlayHolder extends RecyclerView.ViewHolder {
        private ImageView mOverlayImage;
        private TextView mNameText;

        OverlayHolder(View view) {
            super(view);
            mOverlayImage = itemView.findViewById(R.id.viewCoverImage);
            mNameText = itemView.findViewById(R.id.viewTitleText);
        }

        void initView(Overlay model) {
            mNameText.setText(model.getName());
            // The row shows the lightweight icon; the full overlay image is loaded only when the
            // row is tapped.
            Glide.with(mContext).load(model.getIcon()).into(mOverlayImage);
        }
    }

}
