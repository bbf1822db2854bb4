/*
 * Lists information articles one per row and opens the article's redirect address in WebActivity
 * when tapped, reporting the tap to the server first. getView shows each article's add time either
 * as its preformatted string or as a relative label, chosen by comparing Utils time fields of the
 * current time against the add time. clickTotle posts the article id with app identifiers and a
 * signature built by Utils.setSign from the same values held in key order, and ignores the reply's
 * outcome. Rows reuse their views through a ViewHolder kept in the view's tag.
 */
package com.ly.shoujishandai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.shoujishandai.R;
import com.ly.shoujishandai.activity.WebActivity;
import com.ly.shoujishandai.bean.Information;
import com.ly.shoujishandai.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ThridThridListViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<Information.DataBean> mData;

    public ThridThridListViewAdapter(Context mContext, List<Information.DataBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_thrid_thrid_listview, null);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.all = (RelativeLayout) view.findViewById(R.id.all);
            holder.first_tv = (TextView) view.findViewById(R.id.first_tv);
            holder.second_tv = (TextView) view.findViewById(R.id.second_tv);
            holder.thrid_tv = (TextView) view.findViewById(R.id.thrid_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Information.DataBean dataBean = mData.get(i);
        Picasso.with(mContext).load(dataBean.getInformationPic()).into(holder.icon);
        holder.first_tv.setText(dataBean.getInformationTitle());
        holder.second_tv.setText(dataBean.getName());
        holder.thrid_tv.setText(dataBean.getAddTimeStr());
        // Both times become strings of whole seconds, the form the Utils time helpers take: an add
        // time of 1234567890123 ms becomes "1234567890".
        String showTime = "" + dataBean.getAddTime() / 1000L;
        String nowTime = "" + System.currentTimeMillis() / 1000L;
        // The branches check, in order, the year, month, day, hour and minute values from Utils
        // and stop at the first one where now is greater. A larger year keeps the preformatted
        // string; a larger month, or a day gap above one, uses getSecondthree; a day gap of
        // exactly one uses the yesterday prefix with getSecondtwo.
        if (Utils.getSecondyear(nowTime) > Utils.getSecondyear(showTime)) {
            holder.thrid_tv.setText(dataBean.getAddTimeStr());
        } else if (Utils.getSecondmonth(nowTime) > Utils.getSecondmonth(showTime)) {
            holder.thrid_tv.setText(Utils.getSecondthree(showTime));
        } else if (Utils.getSecondday(nowTime) > Utils.getSecondday(showTime)) {
            if (Utils.getSecondday(nowTime) - Utils.getSecondday(showTime) == 1) {
                holder.thrid_tv.setText("昨天" + Utils.getSecondtwo(showTime));
            } else {
                holder.thrid_tv.setText(Utils.getSecondthree(showTime));
            }
        } else if (Utils.getSecondhour(nowTime) > Utils.getSecondhour(showTime)) {
            // Shows the hour difference with an hours-ago suffix: hour values of 15 now and 12 at
            // add time give "3" followed by the suffix.
            holder.thrid_tv.setText((Utils.getSecondhour(nowTime) - Utils.getSecondhour(showTime)) + "小时前");
        } else if (Utils.getSecondminute(nowTime) > Utils.getSecondminute(showTime)) {
            holder.thrid_tv.setText(Utils.getSecondminute(nowTime) - Utils.getSecondminute(showTime) + "分钟前");
        } else {
            // Reached when none of the five values is greater now, which labels the article as
            // just added.
            holder.thrid_tv.setText("刚刚");
        }
        // Reads the article from the list at click time; the click report is sent without waiting
        // for it, and the page opens whatever the report's outcome.
        holder.all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("url", mData.get(i).getRedirectUrl());
                clickTotle(mData.get(i).getId());
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Posts one click for article id to the server. The same four values go into the signature and
     * into the request body, so changing one without the other would make them disagree.
     */
    private void clickTotle(int id) {
        String url = "http://admin.app.example/information/doInformationClick.do";
        RequestParams params = new RequestParams(url);
        // A TreeMap keeps the keys sorted, giving setSign the parameters in one fixed order
        // whatever order they were put in.
        Map<String, String> treeMap = new TreeMap<>();
        treeMap.put("platFormType", "3");
        treeMap.put("id", id + "");
        treeMap.put("appId", "YOUR_APP_ID");
        treeMap.put("bundleId", mContext.getPackageName());
        String sign = Utils.setSign(treeMap);
        params.addBodyParameter("appId", "YOUR_APP_ID");
        params.addBodyParameter("bundleId", mContext.getPackageName());
        params.addBodyParameter("platFormType", "3");
        params.addBodyParameter("id", id + "");
        params.addBodyParameter("sign", sign);
        // The request runs asynchronously through xUtils; the result is only parsed, with a reply
        // that is not JSON or lacks "code" caught and printed.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject.getString("code").equals("0000");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Network failure, cancellation and completion are all ignored, so a lost click report
            // has no visible effect.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Direct references to one row's views, found once when the row is inflated.
     */
    class ViewHolder {
        ImageView icon;
        TextView first_tv;
        TextView second_tv;
        TextView thrid_tv;
        RelativeLayout all;
    }
}
