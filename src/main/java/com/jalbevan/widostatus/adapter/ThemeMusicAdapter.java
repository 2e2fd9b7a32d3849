/*
 * Binds a list of ThemeMusic entries to two kinds of row, using each entry's own view type to
 * choose between them. Music rows show a cover image, a name, and download and share counts.
 * Tapping the download icon first shows an interstitial ad, and the listener receives the item
 * only after that ad's dismiss callback runs. Ad rows ask NativeUtilities to load a native ad into
 * their container each time they are bound.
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
import com.facebook.ads.NativeAdLayout;
import com.jalbevan.widostatus.R;
import com.jalbevan.widostatus.ads.InterstitialUtilities;
import com.jalbevan.widostatus.ads.NativeUtilities;
import com.jalbevan.widostatus.bean.ThemeMusic;

import java.util.List;

import static com.jalbevan.widostatus.utilities.StringUtilities.AD_VIEW_TYPE;
import static com.jalbevan.widostatus.utilities.StringUtilities.CONTENT_VIEW_TYPE;

/**
 * Mixes music rows with native ad rows. View type AD_VIEW_TYPE is an ad and CONTENT_VIEW_TYPE is a
 * music item.
 */
public class ThemeMusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private final List<ThemeMusic> mThemeMusic;
    final ThemeMusicSelectListener listener;

    public ThemeMusicAdapter(Context context, List<ThemeMusic> themeMusic, ThemeMusicSelectListener listener) {
        this.mContext = context;
        this.mThemeMusic = themeMusic;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both layouts are inflated on every call, whatever the viewType; only the one wrapped by
        // the returned holder is kept.
        View themeMusicView = inflater.inflate(R.layout.layout_theme_music_itemview, parent, false);
        View adView = inflater.inflate(R.layout.layout_native_itemview, parent, false);

        // Only AD_VIEW_TYPE and CONTENT_VIEW_TYPE can arrive here, because getItemViewType maps
        // every other value to CONTENT_VIEW_TYPE.
        switch (viewType) {
            case AD_VIEW_TYPE:
                return new AdHolder(adView);
            case CONTENT_VIEW_TYPE:
                return new ThemeMusicHolder(themeMusicView);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The branch is chosen by getItemViewType, the same mapping that created the holder, so
        // each cast below matches the holder's real class.
        switch (getItemViewType(position)) {
            case CONTENT_VIEW_TYPE:
                ThemeMusicHolder themeMusicHolder = (ThemeMusicHolder) holder;
                // Ad rows take up entries in mThemeMusic too, so position indexes the list directly
                // with no offset.
                themeMusicHolder.initView(mThemeMusic.get(position));
                break;
            case AD_VIEW_TYPE:
                AdHolder adHolder = (AdHolder) holder;
                // Loading runs on every bind, so an ad row that scrolls back into view requests a
                // new ad.
                adHolder.loadAd();
                break;

        }
    }

    @Override
    public int getItemCount() {
        // The count includes the ad entries, because they live in the same list as the music
        // items.
        return mThemeMusic.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any view type other than AD_VIEW_TYPE is shown as a music row.
        return (mThemeMusic.get(position).getViewType() == AD_VIEW_TYPE) ? AD_VIEW_TYPE : CONTENT_VIEW_TYPE;
    }

    /**
     * Receives the music item whose download icon was tapped, after the interstitial has been
     * dismissed.
     */
    public interface ThemeMusicSelectListener {
        void onSelected(ThemeMusic themeMusic);
    }

    class ThemeMusicHolder extends RecyclerView.ViewHolder {
        private ImageView mDownloadImage;
        private ImageView mCoverImage;
        private TextView mNameText;
        private TextView mDownloadText;
        private TextView mShareText;


        ThemeMusicHolder(View view) {
            super(view);
            mDownloadImage = itemView.findViewById(R.id.viewDownloadImage);
            mCoverImage = itemView.findViewById(R.id.viewCoverImage);
            mNameText = itemView.findViewById(R.id.viewTitleText);
            mDownloadText = itemView.findViewById(R.id.viewDownloadText);
            mShareText = itemView.findViewById(R.id.viewShareText);
        }

        void initView(ThemeMusic themeMusic) {
            mNameText.setText(themeMusic.getName());
            mDownloadText.setText(themeMusic.getDownload());
            mShareText.setText(themeMusic.getShare());
            // DiskCacheStrategy.RESOURCE stores the decoded result on disk rather than the
            // original downloaded data.
            Glide.with(mContext).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .load(themeMusic.getImage())
                    .into(mCoverImage);
            // The selection is deferred to the interstitial's onDismiss, so listener.onSelected
            // runs only if InterstitialUtilities calls back.
            mDownloadImage.setOnClickListener(v ->
                    InterstitialUtilities.getInstance().showInterstitial(mContext, new InterstitialUtilities.InterstitialDismissListener() {
                        @Override
                        public void onDismiss() {
                            listener.onSelected(themeMusic);
                        }
                    }));
        }
    }

    class AdHolder extends RecyclerView.ViewHolder {

        private NativeAdLayout container;

        public AdHolder(@NonNull View itemView) {
            super(itemView);

            // The native ad is inflated into this NativeAdLayout from the row layout.
            container = itemView.findViewById(R.id.native_ad_container);
        }

        public void loadAd() {
            // Any exception from the ad load is logged and swallowed, which leaves the row as it
            // was inflated without breaking the list.
            try {
                NativeUtilities.getInstance().loadNative(mContext, container);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
