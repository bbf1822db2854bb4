/*
 * Shows a flat list of videos as a grid whose rows each hold two cards, and opens a web page for
 * whichever card is tapped. The list is read in pairs: getCount gives the number of rows, and
 * getView binds the items at 2i and 2i+1 into the two halves of one recycled row layout, hiding
 * the second half when no item is left for it. The views of each row are found once, stored in a
 * ViewHolder kept in the view's tag, and reused when the row is recycled. Card images load through
 * Picasso.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.shoujishandai.R;
import com.ly.shoujishandai.activity.WebActivity;
import com.ly.shoujishandai.bean.VideoMore;
import com.ly.shoujishandai.utils.MyLog;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MoreVideoGridViewAdapter extends BaseAdapter {
    /**
     * Held by reference as passed in, one entry per card; each row consumes two entries in order.
     */
    private List<VideoMore> mData;
    private Context mContext;

    public MoreVideoGridViewAdapter(List<VideoMore> dataBeen, Context context) {
        this.mData = dataBeen;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // Rows needed to show every item two per row, which is size / 2 rounded up: 4 items give 2
        // rows, 5 items give 2 + 1 = 3.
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
        // A new row inflates the layout and looks up its views once; a recycled row takes the same
        // holder back from its tag, so its views are not looked up again.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_gridview_more_video, null);
            holder.all = (LinearLayout) view.findViewById(R.id.all);
            holder.rl_first = (RelativeLayout) view.findViewById(R.id.rl_first);
            holder.image_first = (ImageView) view.findViewById(R.id.image_first);
            holder.right_first = (TextView) view.findViewById(R.id.right_first);
            holder.left_first = (TextView) view.findViewById(R.id.left_first);
            holder.title_first = (TextView) view.findViewById(R.id.title_first);
            holder.number_first = (TextView) view.findViewById(R.id.number_first);
            holder.time_first = (TextView) view.findViewById(R.id.time_first);
            holder.rl_second = (RelativeLayout) view.findViewById(R.id.rl_second);
            holder.image_second = (ImageView) view.findViewById(R.id.image_second);
            holder.right_second = (TextView) view.findViewById(R.id.right_second);
            holder.left_second = (TextView) view.findViewById(R.id.left_second);
            holder.title_second = (TextView) view.findViewById(R.id.title_second);
            holder.number_second = (TextView) view.findViewById(R.id.number_second);
            holder.time_second = (TextView) view.findViewById(R.id.time_second);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The first card of row i is item 2i, which always exists because i is below the row
        // count: with 5 items, row 2 shows item 4.
        final VideoMore dataBean = mData.get(i * 2);
        Picasso.with(mContext).load(dataBean.getPicMobileUrl()).into(holder.image_first);
        // The left badge shows only when the show-time text has at least two characters; it is set
        // both ways so a recycled row does not keep the previous item's state.
        if (dataBean.getZbShowTime().length() > 1) {
            holder.left_first.setVisibility(View.VISIBLE);
        } else {
            holder.left_first.setVisibility(View.GONE);
        }
        // A short or one-character label is shown as empty rather than left unset, so a recycled
        // row never keeps the label of the item it showed before.
        if (dataBean.getZbLabel().length() > 1) {
            holder.right_first.setText(dataBean.getZbLabel());
        } else {
            holder.right_first.setText("");
        }
        // Concatenating with "" turns the show-time value into its string form for setText.
        holder.time_first.setText("" + dataBean.getZbShowTime());
        holder.number_first.setText("播放：" + dataBean.getViews());
        holder.title_first.setText(dataBean.getTitle());
        // The listener is replaced on every bind, so a recycled row opens the item it now shows.
        // It opens WebActivity on the redirect page, with the item's detail URL, encoded, and video
        // id as query parameters.
        holder.rl_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WebActivity.class);
                String url = "http://admin.app.example/verifypage/redirectUrl.do?url=" + Uri.encode(mData.get(i * 2).getDetailUrl()) + "&videoId=" + mData.get(i * 2).getVideoId();
                intent.putExtra("url", url);
                MyLog.e("AnotherFirstTwoFragment", "url:" + url);
                mContext.startActivity(intent);
            }
        });
        // The second card exists only when item 2i+1 does: with 5 items, row 1 shows items 2 and
        // 3, while row 2 has only item 4. The card is made visible again because a recycled row
        // may have been hidden by an earlier bind.
        if (mData.size() > i * 2 + 1) {
            holder.rl_second.setVisibility(View.VISIBLE);
            final VideoMore dataBean2 = mData.get(i * 2 + 1);
            Picasso.with(mContext).load(dataBean2.getPicMobileUrl()).into(holder.image_second);
            if (dataBean2.getZbShowTime().length() > 1) {
                holder.left_second.setVisibility(View.VISIBLE);
            } else {
                holder.left_second.setVisibility(View.GONE);
            }
            if (dataBean2.getZbLabel().length() > 1) {
                holder.right_second.setText(dataBean2.getZbLabel());
            } else {
                holder.right_second.setText("");
            }
            holder.time_second.setText("" + dataBean2.getZbShowTime());
            holder.number_second.setText("播放：" + dataBean2.getViews());
            holder.title_second.setText(dataBean2.getTitle());
            // Same redirect-page launch as the first card, but for item 2i+1; the item is read
            // from the list when the click happens.
            holder.rl_second.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    String url = "http://admin.app.example/verifypage/redirectUrl.do?url=" + Uri.encode(mData.get(i * 2 + 1).getDetailUrl()) + "&videoId=" + mData.get(i * 2 + 1).getVideoId();
                    intent.putExtra("url", url);
                    MyLog.e("AnotherFirstTwoFragment", "url:" + url);
                    mContext.startActivity(intent);
                }
            });
        } else {
            // An odd item count leaves the last row with only a first card.
            holder.rl_second.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Direct references to the views of both cards in one row, made once per inflated row.
     */
    class ViewHolder {
        LinearLayout all;
        RelativeLayout rl_first;
        ImageView image_first;
        TextView right_first;
        TextView left_first;
        TextView title_first;
        TextView number_first;
        TextView time_first;
        RelativeLayout rl_second;
        ImageView image_second;
        TextView right_second;
        TextView left_second;
        TextView title_second;
        TextView number_second;
        TextView time_second;
    }
}
