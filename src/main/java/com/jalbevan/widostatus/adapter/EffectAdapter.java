/*
 * Shows Effect items as icon-and-name rows in a RecyclerView and passes a tapped effect, together
 * with its position, to an EffectSelectListener. The icon is a drawable resource id set directly
 * on the ImageView, so no image loading library is involved. The row layout is the same
 * layout_icon_itemview that EffectCategoryAdapter uses.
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

import com.jalbevan.widostatus.R;
import com.jalbevan.widostatus.bean.Effect;

import java.util.List;

public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectHolder> {

    private final Context mContext;
    private final List<Effect> mEffects;
    private final EffectSelectListener mListener;

    public EffectAdapter(Context context, List<Effect> effects, EffectSelectListener listener) {
        mContext = context;
        mEffects = effects;
        mListener = listener;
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
        // The handler is set on every bind so a recycled row reports the item it now shows. The
        // position is passed along so the caller knows which row was picked.
        holder.itemView.setOnClickListener(view -> mListener.onSelect(mEffects.get(position), position));
        holder.initView(mEffects.get(position));
    }

    @Override
    public int getItemCount() {
        return mEffects.size();
    }

    public interface EffectSelectListener {
        void onSelect(Effect effect, int position);
    }

    class EffectHolder extends RecyclerView.ViewHolder {

        private ImageView mEffectImage;
        private TextView mNameText;

        EffectHolder(@NonNull View itemView) {
            super(itemView);
            mEffectImage = itemView.findViewById(R.id.viewCoverImage);
            mNameText = itemView.findViewById(R.id.viewTitleText);
        }

        void initView(Effect effect) {
            mNameText.setText(effect.getName());
            // getIcon must be a drawable resource id; setImageResource loads it synchronously on
            // the UI thread.
            mEffectImage.setImageResource(effect.getIcon());
        }
    }
}
