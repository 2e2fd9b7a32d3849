/*
 * Shows a grid of WhatsAppModel entries, where each item loads the entry's file into an image view
 * through Glide and reports taps on its save icon to the StatusSelectListener given at
 * construction. The caller's List object is stored as is, not copied. The owner can therefore
 * refill that same list and call notifyDataSetChanged to show the new contents.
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

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {

    private final Activity activity;
    private final StatusSelectListener listener;
    /**
     * The empty default is overwritten by the constructor with the caller's own list, so reads
     * always go to the list the owner mutates.
     */
    private List<WhatsAppModel> mList = new ArrayList<>();

    public ImageAdapter(Activity activity, List<WhatsAppModel> mList, StatusSelectListener listener) {
        this.activity = activity;
        this.mList = mList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ImageAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater comes from the stored activity, and inflating with attachToRoot false
        // leaves it to RecyclerView to add the item view to the parent.
        LayoutInflater li = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.layout_image_status_itemview, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageAdapter.ViewHolder holder, int position) {
        holder.setView(mList.get(position));
        // The click handler is set again on every bind because holders are reused for other
        // positions. A tap hands the entry at the bound position to the listener.
        holder.mSaveImage.setOnClickListener(view -> listener.onSave(mList.get(position)));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * The host implements this to copy an entry's file when its save icon is tapped; the adapter
     * itself never writes files.
     */
    public interface StatusSelectListener {
        void onSave(WhatsAppModel status);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mStatusImage;
        public ImageView mSaveImage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mStatusImage = itemView.findViewById(R.id.viewStatusImage);
            mSaveImage = itemView.findViewById(R.id.viewSaveImage);
        }

        public void setView(WhatsAppModel model) {
            // Glide.with(activity) ties the load to the activity's lifecycle, asBitmap decodes the
            // file to a still bitmap, and AUTOMATIC lets Glide choose which form of the image to
            // keep in its disk cache.
            Glide.with(activity)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .load(model.getFile())
                    .into(mStatusImage);
        }
    }
}
