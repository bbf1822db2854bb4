/*
 * Lists business entries one per row, each with an image, name, subtitle, ad text and two
 * key/value term pairs, and opens SecondDetailActivity for the tapped entry. Rows are recycled
 * through a ViewHolder stored in the view's tag, so the views are looked up once when a row is
 * inflated and every later bind only sets their content. The image loads through Picasso from the
 * entry's image address.
 */
package com.ly.shoujishandai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.shoujishandai.R;
import com.ly.shoujishandai.activity.SecondDetailActivity;
import com.ly.shoujishandai.bean.Business;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SecondListViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<Business.DataBean> mData;

    public SecondListViewAdapter(Context mContext, List<Business.DataBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        // One row per entry, so the row position equals the list index used in getView and in the
        // click handler.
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only a freshly inflated row looks up its views; a recycled row reuses the holder kept in
        // its tag.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_second_listview, null);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.all = (LinearLayout) view.findViewById(R.id.all);
            holder.first_tv = (TextView) view.findViewById(R.id.first_tv);
            holder.first_tv_two = (TextView) view.findViewById(R.id.first_tv_two);
            holder.second_tv = (TextView) view.findViewById(R.id.second_tv);
            holder.thrid_tv_one = (TextView) view.findViewById(R.id.thrid_tv_one);
            holder.thrid_tv_two = (TextView) view.findViewById(R.id.thrid_tv_two);
            holder.thrid_tv_three = (TextView) view.findViewById(R.id.thrid_tv_three);
            holder.thrid_tv_four = (TextView) view.findViewById(R.id.thrid_tv_four);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Every field is set on each bind, so nothing from the entry a recycled row showed before
        // stays visible.
        Business.DataBean dataBean = mData.get(i);
        Picasso.with(mContext).load(dataBean.getImage()).into(holder.icon);
        holder.first_tv.setText(dataBean.getProductName());
        holder.first_tv_two.setText(dataBean.getProductSubheadName());
        holder.second_tv.setText(dataBean.getAdName());
        // The first term pair always shows the quota label and value from the entry's extended
        // data.
        holder.thrid_tv_one.setText(dataBean.getBussinessExtend().getQuataKey());
        holder.thrid_tv_two.setText(dataBean.getBussinessExtend().getQuata());
        // The second term pair shows the first non-empty value of month, then day, then year,
        // together with the matching key as its label. If all three are empty, both fields are
        // cleared.
        if (!dataBean.getBussinessExtend().getMonth().isEmpty()) {
            holder.thrid_tv_three.setText(dataBean.getBussinessExtend().getMonthKey());
            holder.thrid_tv_four.setText(dataBean.getBussinessExtend().getMonth());
        } else if (!dataBean.getBussinessExtend().getDay().isEmpty()) {
            holder.thrid_tv_three.setText(dataBean.getBussinessExtend().getDayKey());
            holder.thrid_tv_four.setText(dataBean.getBussinessExtend().getDay());
        } else if (!dataBean.getBussinessExtend().getYear().isEmpty()) {
            holder.thrid_tv_three.setText(dataBean.getBussinessExtend().getYearKey());
            holder.thrid_tv_four.setText(dataBean.getBussinessExtend().getYear());
        } else {
            holder.thrid_tv_three.setText("");
            holder.thrid_tv_four.setText("");
        }
        // The handler keeps the row position and reads the entry from the list only when tapped,
        // passing its id under the "id" extra for the detail screen.
        holder.all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SecondDetailActivity.class);
                intent.putExtra("id", mData.get(i).getId());
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Direct references to one row's views, made once per inflated row.
     */
    class ViewHolder {
        LinearLayout all;
        ImageView icon;
        TextView first_tv;
        TextView thrid_tv_one;
        TextView second_tv;
        TextView thrid_tv_two;
        TextView thrid_tv_three;
        TextView thrid_tv_four;
        TextView first_tv_two;
    }
}
