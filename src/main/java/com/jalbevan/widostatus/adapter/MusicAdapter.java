/*
 * Mixes music rows and native banner ad rows in one RecyclerView, choosing each row's kind from
 * the Music item's own view type field. getItemViewType maps each item to AD_VIEW_TYPE or
 * CONTENT_VIEW_TYPE, and onCreateViewHolder builds an AdHolder or a MusicHolder for that type.
 * onBindViewHolder either loads an ad into the banner container or fills the cover, title and play
 * button. Ad rows occupy entries in the same music list, so one position indexes both kinds.
 * Pressing play shows an interstitial and reports the track to MusicSelectListener only from its
 * dismiss callback.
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

import com.facebook.ads.NativeAdLayout;
import com.jalbevan.widostatus.R;
import com.jalbevan.widostatus.ads.InterstitialUtilities;
import com.jalbevan.widostatus.ads.NativeBannerUtilities;
import com.jalbevan.widostatus.bean.Music;

import java.util.List;

import static com.jalbevan.widostatus.utilities.StringUtilities.AD_VIEW_TYPE;
import static com.jalbevan.widostatus.utilities.StringUtilities.CONTENT_VIEW_TYPE;

public class MusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private final List<Music> mMusic;
    final MusicSelectListener mListener;

    public MusicAdapter(Context context, List<Music> audioList, MusicSelectListener listener) {
        mContext = context;
        mMusic = audioList;
        mListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // musicView holds the music row layout and bannerView the banner layout. Both are inflated
        // on every call and only one is used.
        View musicView = inflater.inflate(R.layout.layout_music_itemview, parent, false);

        View bannerView = inflater.inflate(R.layout.layout_banner_itemview, parent, false);

        // These cases must match the view types returned by getItemViewType.
        switch (viewType) {
            case AD_VIEW_TYPE: {
                return new AdHolder(bannerView);
            }
            case CONTENT_VIEW_TYPE: {
                return new MusicHolder(musicView);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is derived again from the position, so each cast matches the holder that was
        // created for that same type.
        switch (getItemViewType(position)) {
            case AD_VIEW_TYPE: {
                ((AdHolder) holder).loadAd();
                break;
            }
            case CONTENT_VIEW_TYPE: {
                ((MusicHolder) holder).initView(mMusic.get(position));
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mMusic.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only AD_VIEW_TYPE becomes an ad row; any other value is shown as music.
        if (mMusic.get(position).getViewType() == AD_VIEW_TYPE) {
            return AD_VIEW_TYPE;
        } else {
            return CONTENT_VIEW_TYPE;
        }
    }

    public interface MusicSelectListener {
        void onSelect(Music sound);
    }

    class MusicHolder extends RecyclerView.ViewHolder {

        private ImageView mCoverImage, mPlayImage;
        private TextView mTitleText;

        MusicHolder(@NonNull View itemView) {
            super(itemView);

            mCoverImage = itemView.findViewById(R.id.viewCoverImage);
            mPlayImage = itemView.findViewById(R.id.viewPlayImage);
            mTitleText = itemView.findViewById(R.id.viewTitleText);
        }

        void initView(Music music) {
            // Only the play icon is clickable, not the whole row. Every play goes through the
            // interstitial, whereas CategoryAdapter does this only on even positions.
            mPlayImage.setOnClickListener(view -> InterstitialUtilities.getInstance().showInterstitial(mContext, new InterstitialUtilities.InterstitialDismissListener() {
                @Override
                public void onDismiss() {
                    mListener.onSelect(music);
                }
            }));
            // getResID is a drawable resource id used directly as the cover.
            mCoverImage.setImageResource(music.getResID());
            mTitleText.setText(music.getName());
        }
    }

    class AdHolder extends RecyclerView.ViewHolder {

        /**
         * Native ad container from the banner layout, which NativeBannerUtilities fills on each
         * bind.
         */
        private NativeAdLayout container;

        public AdHolder(View bannerView) {
            super(bannerView);
            container = bannerView.findViewById(R.id.native_banner_ad_container);
        }

        public void loadAd() {
            // Exceptions while loading are printed and swallowed, so a failed ad load does not
            // stop the list from binding.
            try {
                NativeBannerUtilities.getInstance().loadNativeBanner(mContext, container);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
