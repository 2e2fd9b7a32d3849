/*
 * Lists fonts for an AdapterView. Each row previews the text "Aa" in a font loaded from the app's
 * assets and shows a tick on fonts marked selected. addAll replaces the list and triggers a
 * refresh, and getView reuses inflated rows through a ViewHolder kept in the view's tag.
 */
package com.jalbevan.widostatus.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbevan.widostatus.R;
import com.jalbevan.widostatus.bean.Fonts;

import java.util.ArrayList;
import java.util.List;

public class FontAdapter extends BaseAdapter {
    private String TAG = getClass().getSimpleName();

    private Activity mContext;
    private LayoutInflater inflater;
    /**
     * Replaced as a whole by addAll and read by position in getItem and getView.
     */
    private List<Fonts> data = new ArrayList<Fonts>();

    public FontAdapter(Activity context) {
        mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Fonts getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Clears, then copies. A null argument throws after the clear; the exception is swallowed and
     * the refresh shows an empty list.
     */
    public void addAll(List<Fonts> fonts) {
        try {
            data.clear();
            data.addAll(fonts);
        } catch (Exception ignored) {
        }
        notifyDataSetChanged();
    }

    public class ViewHolder {
        ImageView iv_selected;
        TextView txt_font_style;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_font_item, null);

            holder = new ViewHolder();
            holder.txt_font_style = convertView.findViewById(R.id.txt_font_style);
            holder.iv_selected = convertView.findViewById(R.id.iv_selected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // The sample text is set before the typeface, so a row still reads "Aa" even when
            // loading the font fails.
            holder.txt_font_style.setText("Aa");
            // getFont is a path inside assets, and createFromAsset reads it on every bind. A
            // missing file throws, and the catch leaves the row in its previous typeface with its
            // tick unchanged.
            holder.txt_font_style.setTypeface(Typeface.createFromAsset(mContext.getAssets(), data.get(position).getFont()));

            if (data.get(position).getSelectedFont()) {
                holder.iv_selected.setVisibility(View.VISIBLE);
            } else {
                holder.iv_selected.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
        return convertView;
    }
}
