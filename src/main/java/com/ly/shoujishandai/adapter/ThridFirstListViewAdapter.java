/*
 * Lists cards one per row, showing each card's image through Picasso and its type with three intro
 * lines, with no tap handling.
 */
package com.ly.shoujishandai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.shoujishandai.R;
import com.ly.shoujishandai.bean.Find;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ThridFirstListViewAdapter extends BaseAdapter {
    private List<Find.DataBean> mData;
    private Context mContext;

    public ThridFirstListViewAdapter(List<Find.DataBean> mData, Context mContext) {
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
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Views are looked up only for a newly inflated row; recycled rows reuse the holder from
        // their tag.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_thrid_first_listview, null);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.first_tv = (TextView) view.findViewById(R.id.first_tv);
            holder.second_tv = (TextView) view.findViewById(R.id.second_tv);
            holder.thrid_tv = (TextView) view.findViewById(R.id.thrid_tv);
            holder.fourth_tv = (TextView) view.findViewById(R.id.fourth_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // All four texts and the image are set on every bind, so a recycled row shows only the
        // current card's data.
        Find.DataBean dataBean = mData.get(i);
        Picasso.with(mContext).load(dataBean.getImage()).into(holder.icon);
        holder.first_tv.setText(dataBean.getCardType());
        holder.second_tv.setText(dataBean.getCardIntro1());
        holder.thrid_tv.setText(dataBean.getCardIntro2());
        holder.fourth_tv.setText(dataBean.getCardIntro3());

        return view;
    }

    class ViewHolder {
        ImageView icon;
        TextView first_tv;
        TextView second_tv;
        TextView thrid_tv;
        TextView fourth_tv;
    }
}
