/*
 * Supplies color swatches to an AdapterView through the BaseAdapter contract, backed by an
 * internal list that addAll replaces wholesale before asking the view to refresh. getView reuses
 * rows through a ViewHolder kept in the row's tag. It paints each swatch from the item's color
 * string and shows the tick image on items whose getSelectedColor is true.
 */
package com.jalbevan.widostatus.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalbevan.widostatus.R;
import com.jalbevan.widostatus.bean.Colors;

import java.util.ArrayList;
import java.util.List;

public class ColorAdapter extends BaseAdapter {
    private String TAG = getClass().getSimpleName();

    private Activity mContext;
    private LayoutInflater inflater;
    /**
     * Owned by the adapter; callers change it only through addAll, which copies the given items
     * in.
     */
    private ArrayList<Colors> data = new ArrayList<Colors>();

    public ColorAdapter(Activity context) {
        mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Colors getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when addAll reorders the data.
        return position;
    }

    /**
     * Clears first so the adapter mirrors the last list passed. If copying throws, for example on
     * a null list, the exception is swallowed and the view is refreshed with an empty list.
     */
    public void addAll(List<Colors> colors) {
        try {
            data.clear();
            data.addAll(colors);
        } catch (Exception ignored) {
        }
        notifyDataSetChanged();


    }

    public class ViewHolder {
        ImageView iv_color, iv_selected;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_color_itemview, null);

            holder = new ViewHolder();
            holder.iv_color = convertView.findViewById(R.id.iv_color);
            holder.iv_selected = convertView.findViewById(R.id.iv_selected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // Color.parseColor accepts strings such as "#RRGGBB". An unparseable value throws, and
            // the catch leaves the recycled row's previous color and tick state as they were.
            holder.iv_color.setBackgroundColor(Color.parseColor(data.get(position).getColor()));

            if (data.get(position).getSelectedColor()) {
                holder.iv_selected.setVisibility(View.VISIBLE);
            } else {
                holder.iv_selected.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }


        return convertView;
    }

}
