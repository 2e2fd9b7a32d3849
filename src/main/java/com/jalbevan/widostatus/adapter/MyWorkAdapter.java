/*
 * Lists saved works as Category items. Each row has a name, a cover image and a download button
 * that passes the item to a ThemeMusicSelectListener. Only the download icon reacts to taps; the
 * row itself gets no click handler. Covers load through Glide as bitmaps with the RESOURCE disk
 * cache strategy.
 */
package com.jalbevan.widostatus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalbevan.widostatus.R;
import com.jalbevan.widostatus.bean.Category;

import java.util.List;

public class MyWorkAdapter extends RecyclerView.Adapter<MyWorkAdapter.ThemeMusicHolder> {

    private final Context mContext;
    private final ThemeMusicSelectListener listener;
    private final List<Category> mCategory;

    public MyWorkAdapter(Context context, List<Category> categories, ThemeMusicSelectListener themeMusicSelectListener) {
        mContext = context;
        mCategory = categories;
        listener = themeMusicSelectListener;
    }

    @NonNull
    @Override
    public ThemeMusicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_my_work_itemview, parent, false);

        return new ThemeMusicHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeMusicHolder holder, int position) {
        // initView replaces the download button's listener on each bind, so a recycled row reports
        // the category it now shows.
        holder.initView(mCategory.get(position));
    }

    @Override
    public int getItemCount() {
        return mCategory.size();
    }

    public interface ThemeMusicSelectListener {
        void onSelected(Category category);
    }

    class ThemeMusicHolder extends RecyclerView.ViewHolder {

        private ImageView mCoverImage,mDownloadImage;
        private TextView mNameText;

        ThemeMusicHolder(@NonNull View itemView) {
            super(itemView);

            mDownloadImage = itemView.findViewById(R.id.viewDownloadImage);
            mCoverImage = itemView.findViewById(R.id.viewCoverImage);
            mNameText = itemView.findViewById(R.id.viewTitleText);
        }

        void initView(Category category) {
            mNameText.setText(category.getName());
            // RESOURCE caching keeps the decoded, transformed bitmap on disk, so showing the same
            // cover again skips decoding the source.
            Glide.with(mContext).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESOURCE).load(category.getIcon()).into(mCoverImage);
            // The listener receives the whole Category, not a position, so it stays correct if the
            // list is reordered.
            mDownloadImage.setOnClickListener(view -> listener.onSelected(category));
        }
    }
}
