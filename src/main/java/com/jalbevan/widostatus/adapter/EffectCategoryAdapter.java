/*
 * Displays EffectCategory entries in a RecyclerView with a name and an icon loaded through Glide,
 * and hands a tapped category to an EffectCategoryListener. The click handler is attached inside
 * the holder's initView, not in onBindViewHolder, so a single bind call wires both the content and
 * the tap.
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
import com.jalbevan.widostatus.R;
import com.jalbevan.widostatus.bean.EffectCategory;

import java.util.List;

public class EffectCategoryAdapter extends RecyclerView.Adapter<EffectCategoryAdapter.EffectHolder> {

    private final Context mContext;
    private final List<EffectCategory> mEffectCategories;
    private final EffectCategoryListener mListener;

    public EffectCategoryAdapter(Context context, List<EffectCategory> effectCategories, EffectCategoryListener onListener) {
        mContext = context;
        mEffectCategories = effectCategories;
        mListener = onListener;
    }

    @NonNull
    @Override
    public EffectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_icon_itemview, parent, false);

        return new EffectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EffectHolder holder, int position) {
        // initView also sets the click listener, so each bind replaces the handler with one bound
        // to the current category.
        holder.initView(mEffectCategories.get(position));
    }

    @Override
    public int getItemCount() {
        return mEffectCategories.size();
    }

    public interface EffectCategoryListener {
        void onSelected(EffectCategory effectCategory);
    }

    /**
     * Uses the same view ids, viewCoverImage and viewTitleText, as the other icon rows.
     */
    class EffectHolder extends RecyclerView.ViewHolder {

        private ImageView mEffectImage;
        private TextView mNameText;

        EffectHolder(@NonNull View itemView) {
            super(itemView);
            mEffectImage = itemView.findViewById(R.id.viewCoverImage);
            mNameText = itemView.findViewById(R.id.viewTitleText);
        }

        void initView(EffectCategory effectCategory) {
            itemView.setOnClickListener(view -> mListener.onSelected(effectCategory));
            mNameText.setText(effectCategory.getName());
            // Glide.with(mContext) ties the request to that context. Whatever getIcon returns is
            // handed to Glide unchanged as the model to load.
            Glide.with(mContext).load(effectCategory.getIcon()).into(mEffectImage);
        }
    }
}
