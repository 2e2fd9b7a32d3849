/*
 * Shows a grid of video status entries, where each item displays a still bitmap of the entry's
 * file through Glide and its save icon hands that entry to an ImageAdapter.StatusSelectListener,
 * the same callback type the image grid uses. The caller's List object is stored rather than
 * copied. Refilling that list and calling notifyDataSetChanged refreshes the grid.
 */
package com.jalbevan.widostatus.whataapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalbevan.widostatus.R;
import com.jalbevan.widostatus.whataapp.model.WhatsAppModel;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {

    private final ImageAdapter.StatusSelectListener listener;
    /**
     * Replaced by the constructor with the caller's list; the empty default is never read after
     * construction.
     */
    private List<WhatsAppModel> mList = new ArrayList<>();
    private Activity activity;

    public VideoAdapter(Activity activity, List<WhatsAppModel> mList, ImageAdapter.StatusSelectListener listener) {
        this.activity = activity;
        this.mList = mList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public VideoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Item views come from the video item layout, inflated without attaching so RecyclerView
        // can add them itself.
        LayoutInflater li = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.layout_video_status_itemview, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoAdapter.ViewHolder holder, int position) {
        // All per-item work, including the save handler, happens in setView, so each rebind wires
        // the item to the entry it now shows.
        holder.setView(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface StatusSelectListener {
        void onSave(WhatsAppModel status);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mStatusImage;
        private ImageView mSaveImage;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mStatusImage = itemView.findViewById(R.id.viewStatusImage);
            mSaveImage = itemView.findViewById(R.id.viewSaveImage);
        }
        public void setView(WhatsAppModel model) {
            // The lambda captures the model object itself, so a tap always saves the entry this
            // holder was last bound to.
            mSaveImage.setOnClickListener(view -> listener.onSave(model));
            // Glide decodes the file to a still bitmap for the thumbnail, with AUTOMATIC letting
            // Glide pick what to keep in its disk cache; the request follows the activity's
            // lifecycle.
            Glide.with(activity)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .load(model.getFile())
                    .into(mStatusImage);
        }
    }
}
