/*
 * Shows business entries as a grid of cards, two per row, and opens SecondDetailActivity for the
 * card that is tapped. getCount rounds the entry count up to whole rows, and getView binds entries
 * 2i and 2i+1 into the two cards of row i, hiding the second card when the list has run out. Views
 * are looked up once per inflated row and kept in a ViewHolder in the view's tag for reuse. Card
 * images load through Picasso.
 */
package com.ly.shoujishandai.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.shoujishandai.R;
import com.ly.shoujishandai.activity.SecondDetailActivity;
import com.ly.shoujishandai.bean.Business;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SecondMoreGridViewAdapter extends BaseAdapter {
    private List<Business.DataBean> mData;
    private Context mContext;

    public SecondMoreGridViewAdapter(List<Business.DataBean> mData, Context mContext) {
        this.mData = mData;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // Rows needed for two cards each, which is size / 2 rounded up: 6 entries give 3 rows and
        // 7 give 4.
        int count;
        if (mData.size() % 2 == 0) {
            count = mData.size() / 2;
        } else if (mData.size() % 2 == 1) {
            count = mData.size() / 2 + 1;
        } else {
            count = 0;
        }
        return count;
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
        // A new row inflates the card layout and stores its looked-up views in the tag; a recycled
        // row reads them back instead.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_second_more_recyclerview, null);
            holder.first_card = (CardView) view.findViewById(R.id.first_card);
            holder.first_icon = (ImageView) view.findViewById(R.id.first_icon);
            holder.first_name = (TextView) view.findViewById(R.id.first_name);
            holder.first_name_value = (TextView) view.findViewById(R.id.first_name_value);
            holder.first_something = (TextView) view.findViewById(R.id.first_something);
            holder.first_something_value = (TextView) view.findViewById(R.id.first_something_value);
            holder.first_detail = (TextView) view.findViewById(R.id.first_detail);
            holder.first_detail_value = (TextView) view.findViewById(R.id.first_detail_value);
            holder.second_card = (CardView) view.findViewById(R.id.second_card);
            holder.second_icon = (ImageView) view.findViewById(R.id.second_icon);
            holder.second_name = (TextView) view.findViewById(R.id.second_name);
            holder.second_name_value = (TextView) view.findViewById(R.id.second_name_value);
            holder.second_something = (TextView) view.findViewById(R.id.second_something);
            holder.second_something_value = (TextView) view.findViewById(R.id.second_something_value);
            holder.second_detail = (TextView) view.findViewById(R.id.second_detail);
            holder.second_detail_value = (TextView) view.findViewById(R.id.second_detail_value);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Row i's first card is entry 2i, which always exists for any row below getCount: with 7
        // entries, row 3 shows entry 6.
        Business.DataBean dataBean = mData.get(i * 2);
        Picasso.with(mContext).load(dataBean.getImage()).into(holder.first_icon);
        holder.first_name.setText(dataBean.getProductName());
        holder.first_name_value.setText(dataBean.getProductSubheadName());
        holder.first_something.setText(dataBean.getBussinessExtend().getQuataKey());
        holder.first_something_value.setText(dataBean.getBussinessExtend().getQuata());
        // The detail pair always uses the month label and month value; unlike
        // SecondListViewAdapter, there is no fallback to day or year.
        holder.first_detail.setText(dataBean.getBussinessExtend().getMonthKey());
        holder.first_detail_value.setText(dataBean.getBussinessExtend().getMonth());

        // The entry is read from the list at click time by its 2i index and its id is passed under
        // "id".
        holder.first_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SecondDetailActivity.class);
                intent.putExtra("id", mData.get(i * 2).getId());
                mContext.startActivity(intent);
            }
        });
        // The second card shows only when entry 2i+1 exists. It is made visible on every such
        // bind, because a recycled row may have come from a last row where it was hidden.
        if (mData.size() > i * 2 + 1) {
            holder.second_card.setVisibility(View.VISIBLE);
            Business.DataBean dataBean2 = mData.get(i * 2 + 1);
            Picasso.with(mContext).load(dataBean2.getImage()).into(holder.second_icon);
            holder.second_name.setText(dataBean2.getProductName());
            holder.second_name_value.setText(dataBean2.getProductSubheadName());
            holder.second_something.setText(dataBean2.getBussinessExtend().getQuataKey());
            holder.second_something_value.setText(dataBean2.getBussinessExtend().getQuata());
            holder.second_detail.setText(dataBean2.getBussinessExtend().getMonthKey());
            holder.second_detail_value.setText(dataBean2.getBussinessExtend().getMonth());
            holder.second_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, SecondDetailActivity.class);
                    intent.putExtra("id", mData.get(i * 2 + 1).getId());
                    mContext.startActivity(intent);
                }
            });
        } else {
            // With an odd entry count, the last row shows only its first card.
            holder.second_card.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * References to the views of both cards in a row, looked up once when the row is inflated.
     */
    class ViewHolder {
        CardView first_card;
        ImageView first_icon;
        TextView first_name;
        TextView first_name_value;
        TextView first_something;
        TextView first_something_value;
        TextView first_detail;
        TextView first_detail_value;
        CardView second_card;
        ImageView second_icon;
        TextView second_name;
        TextView second_name_value;
        TextView second_something;
        TextView second_something_value;
        TextView second_detail;
        TextView second_detail_value;
    }
}
