/*
 * Binds HomePager items to rows of item_first_listview and reuses recycled rows through a
 * ViewHolder kept in the row's tag. The list is held by reference, so changes to it appear once
 * the adapter is notified.
 */
package com.ly.shoujishandai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.shoujishandai.R;
import com.ly.shoujishandai.bean.HomePager;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The home tab's product rows: image, name and detail.
 */
public class FirstListViewAdapter extends BaseAdapter {
    private List<HomePager> mData;
    private Context mContext;

    public FirstListViewAdapter(List<HomePager> mData, Context mContext) {
        this.mData = mData;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A fresh row is inflated and its three child views are looked up once. A recycled row
        // takes them from its tag.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_first_listview, null);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.detail = (TextView) view.findViewById(R.id.detail);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        HomePager homePager = mData.get(i);
        // Each bind starts a Picasso load into the holder's ImageView, so a recycled row shows the
        // new item's image.
        Picasso.with(mContext).load(homePager.getImage()).into(holder.icon);
        holder.name.setText(homePager.getName());
        holder.detail.setText(homePager.getDetail());
        return view;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView detail;
    }
}
