/*
 * Binds each row of a video list: a group title with a "more" link, and two video cards filled
 * from the first two entries of the row's info list. Rows reuse inflated views through a
 * ViewHolder kept in the view's tag. Every bind overwrites text, images, visibility and click
 * listeners, so a recycled row shows only its new data. Tapping a card opens WebActivity on a
 * redirect URL, and tapping more opens MoreVideoActivity with the group's more value and title.
 */
package com.ly.shoujishandai.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.shoujishandai.R;
import com.ly.shoujishandai.activity.MoreVideoActivity;
import com.ly.shoujishandai.activity.WebActivity;
import com.ly.shoujishandai.bean.VideoAll;
import com.ly.shoujishandai.utils.MyLog;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AnotherFirstTwoFragmentXListViewAdapter extends BaseAdapter {


    /**
     * The constructor keeps the caller's list itself, so later changes to it show only after the
     * adapter is notified.
     */
    private List<VideoAll.DataBean> mData;
    private Context mContext;

    public AnotherFirstTwoFragmentXListViewAdapter(List<VideoAll.DataBean> mData, Context mContext) {
        this.mData = mData;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Each bind reads info entries 0 and 1 with no size check, so every bean needs at least
        // two entries.
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_another_two_xlistview, null);
            holder.more = (TextView) view.findViewById(R.id.more);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.ll_first = (LinearLayout) view.findViewById(R.id.ll_first);
            holder.first_title = (TextView) view.findViewById(R.id.first_title);
            holder.first_image = (ImageView) view.findViewById(R.id.first_image);
            holder.first_left = (TextView) view.findViewById(R.id.frist_left);
            holder.first_right = (TextView) view.findViewById(R.id.first_right);
            holder.first_number = (TextView) view.findViewById(R.id.first_number);
            holder.first_time = (TextView) view.findViewById(R.id.first_time);
            holder.ll_second = (LinearLayout) view.findViewById(R.id.ll_second);
            holder.second_title = (TextView) view.findViewById(R.id.second_title);
            holder.second_image = (ImageView) view.findViewById(R.id.second_image);
            holder.second_left = (TextView) view.findViewById(R.id.second_left);
            holder.second_right = (TextView) view.findViewById(R.id.second_right);
            holder.second_number = (TextView) view.findViewById(R.id.second_number);
            holder.second_time = (TextView) view.findViewById(R.id.second_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        VideoAll.DataBean bean = mData.get(i);
        holder.title.setText(bean.getTitle());
        holder.first_title.setText(bean.getInfo().get(0).getVideoDescH3());
        Picasso.with(mContext).load(bean.getInfo().get(0).getImg()).into(holder.first_image);
        // A text of zero or one character hides the label. Both branches set visibility, because a
        // recycled view would otherwise keep the previous row's state. text and plat must be
        // non-null, since length() is called on them.
        if (bean.getInfo().get(0).getText().length() > 1) {
            holder.first_left.setVisibility(View.VISIBLE);
            holder.first_left.setText(bean.getInfo().get(0).getText());
        } else {
            holder.first_left.setVisibility(View.GONE);
        }
        if (bean.getInfo().get(0).getPlat().length() > 1) {
            holder.first_right.setVisibility(View.VISIBLE);
            holder.first_right.setText(bean.getInfo().get(0).getPlat());
        } else {
            holder.first_right.setVisibility(View.GONE);
        }


        holder.first_number.setText("播放：" + bean.getInfo().get(0).getPlayer());
        holder.first_time.setText(bean.getInfo().get(0).getTime());
        holder.second_title.setText(bean.getInfo().get(1).getVideoDescH3());
        Picasso.with(mContext).load(bean.getInfo().get(1).getImg()).into(holder.second_image);
        if (bean.getInfo().get(1).getText().length() > 1) {
            holder.second_left.setVisibility(View.VISIBLE);
            holder.second_left.setText(bean.getInfo().get(1).getText());
        } else {
            holder.second_left.setVisibility(View.GONE);
        }
        if (bean.getInfo().get(1).getPlat().length() > 1) {
            holder.second_right.setVisibility(View.VISIBLE);
            holder.second_right.setText(bean.getInfo().get(1).getPlat());
        } else {
            holder.second_right.setVisibility(View.GONE);
        }
        holder.second_number.setText("播放：" + bean.getInfo().get(1).getPlayer());
        holder.second_time.setText(bean.getInfo().get(1).getTime());

        // Listeners are replaced on every bind, so the position i they capture matches the row now
        // shown. The bean is looked up in mData again at click time.
        holder.ll_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WebActivity.class);
                // The card's infoUrl, URL-encoded, and videoId are appended to the redirect endpoint's
                // query string, and the whole URL is handed to WebActivity as the "url" extra.
                String url = "http://admin.example/verifypage/redirectUrl.do?url=" + Uri.encode(mData.get(i).getInfo().get(0).getInfoUrl()) + "&videoId=" + mData.get(i).getInfo().get(0).getVideoId();
                intent.putExtra("url", url);
                MyLog.e("AnotherFirstTwoFragment", "url:" + url);
                mContext.startActivity(intent);
            }
        });
        holder.ll_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WebActivity.class);
                // Builds the same URL shape from info entry 1; unlike the first card, this URL is
                // not logged.
                String url = "http://admin.example/verifypage/redirectUrl.do?url=" + Uri.encode(mData.get(i).getInfo().get(1).getInfoUrl()) + "&videoId=" + mData.get(i).getInfo().get(1).getVideoId();
                intent.putExtra("url", url);
                mContext.startActivity(intent);
            }
        });
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MoreVideoActivity.class);
                // The more value and the title both come from the tapped row's bean.
                intent.putExtra("more", mData.get(i).getMore());
                intent.putExtra("title", mData.get(i).getTitle());
                mContext.startActivity(intent);
            }
        });


        return view;
    }

    /**
     * Caches the sixteen child views of one row, so findViewById runs only when a row is first
     * inflated.
     */
    class ViewHolder {
        TextView title;
        TextView more;
        LinearLayout ll_first;
        TextView first_title;
        ImageView first_image;
        TextView first_left;
        TextView first_right;
        TextView first_number;
        TextView first_time;
        LinearLayout ll_second;
        TextView second_title;
        ImageView second_image;
        TextView second_left;
        TextView second_right;
        TextView second_number;
        TextView second_time;
    }
}
