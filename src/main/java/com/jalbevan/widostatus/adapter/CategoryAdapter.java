/*
 * Binds a list of Category items to RecyclerView rows that show a name and an icon loaded from the
 * app's assets, and reports a tapped row to a CategorySelectListener. onCreateViewHolder inflates
 * the row, and onBindViewHolder fills it through CategoryHolder.initView and attaches the click
 * handler. Taps on even positions go through InterstitialUtilities first and reach the listener
 * only from its dismiss callback, while odd positions reach it at once. The list is held by
 * reference, so getItemCount reflects whatever the caller's list holds.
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
import com.jalbevan.widostatus.ads.InterstitialUtilities;
import com.jalbevan.widostatus.bean.Category;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {

    private final Context mContext;
    final CategorySelectListener mListener;
    final List<Category> mCategory;

    public CategoryAdapter(Context context, List<Category> categories, CategorySelectListener listener) {
        mContext = context;
        mCategory = categories;
        mListener = listener;
    }

    @NonNull
    @Override
    public CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_category_itemview, parent, false);

        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryHolder holder, int position) {
        // Content is set before the handler, and setOnClickListener replaces any earlier handler,
        // so a recycled holder never keeps the previous item's click action.
        holder.initView(mCategory.get(position));
        holder.itemView.setOnClickListener(view -> {
            // Every other item shows an interstitial before selecting
            if(position % 2 == 0){
                InterstitialUtilities.getInstance().showInterstitial(mContext,new InterstitialUtilities.InterstitialDismissListener() {
                    @Override
                    public void onDismiss() {
                        // The listener is called only from onDismiss, so an even row is selected
                        // only if InterstitialUtilities calls back.
                        mListener.onSelect(mCategory.get(position));
                    }
                });
            } else {
                mListener.onSelect(mCategory.get(position));
            }

        });
    }

    @Override
    public int getItemCount() {
        return mCategory.size();
    }

    public interface CategorySelectListener {
        void onSelect(Category category);
    }

    class CategoryHolder extends RecyclerView.ViewHolder {

        private ImageView mCategoryImage;
        private TextView mNameText;

        CategoryHolder(@NonNull View itemView) {
            super(itemView);

            mCategoryImage = itemView.findViewById(R.id.viewCoverImage);
            mNameText = itemView.findViewById(R.id.viewTitleText);
        }

        void initView(Category category) {
            mNameText.setText(category.getName());
            Glide.with(mContext)
                    .asBitmap()
                    .load("file:///android_asset/category/" + category.getIcon())
                    .into(mCategoryImage);
        }
    }
}
