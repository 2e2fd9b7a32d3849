/*
 * Lists themes as rows showing a name and an animated icon, and reports a tapped theme to the
 * ThemeSelectListener passed to the constructor. The adapter keeps no selection state of its own;
 * it forwards each tap straight to the listener. It reuses the same row layout and view ids as
 * OverlayAdapter.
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
import com.jalbevan.widostatus.bean.Theme;

import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeHolder> {

    private final Context mContext;
    private final List<Theme> mThemes;
    private final ThemeSelectListener mListener;

    public ThemeAdapter(Context context, List<Theme> themes, ThemeSelectListener listener) {
        this.mContext = context;
        this.mThemes = themes;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ThemeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_icon_itemview, parent, false);
        return new ThemeHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeHolder holder, int position) {
        holder.initView(mThemes.get(position));
    }

    @Override
    public int getItemCount() {
        return mThemes.size();
    }

    /**
     * Called with the Theme of the tapped row; what selection means is up to the implementer.
     */
    public interface ThemeSelectListener {
        void onSelect(Theme theme);
    }

    class ThemeHolder extends RecyclerView.ViewHolder {
        private ImageView mThemeImage;
        private TextView mNameText;


        ThemeHolder(View view) {
            super(view);
            mThemeImage = itemView.findViewById(R.id.viewCoverImage);
            mNameText = itemView.findViewById(R.id.viewTitleText);
        }

        void initView(Theme theme) {
            // The click listener is set again on every bind, replacing the old one, so a recycled
            // row always reports the theme it currently shows.
            itemView.setOnClickListener(v -> mListener.onSelect(theme));
            mNameText.setText(theme.getName());
            // asGif makes Glide decode the icon as an animated GIF, so theme icons are expected to
            // be GIF sources.
            Glide.with(mContext).asGif().load(theme.getIcon()).into(mThemeImage);
        }
    }
}
