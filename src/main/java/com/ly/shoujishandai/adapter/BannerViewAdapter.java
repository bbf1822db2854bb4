/*
 * The constructor stores the caller's lists themselves, so later changes to them show after a
 * notifyDataSetChanged. A tap posts a signed click report for the slide's id and then opens
 * WebActivity; the report's reply is only logged.
 */
package com.ly.shoujishandai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ly.shoujishandai.activity.WebActivity;
import com.ly.shoujishandai.utils.MyLog;
import com.ly.shoujishandai.utils.Utils;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The banner's pages. The page views repeat the slides, so a page's link, title and id are those of
 * the slide at its index modulo the number of slides. Tapping a page opens its link and reports
 * the click.
 */
public class BannerViewAdapter extends PagerAdapter {
    private Activity mActivity;
    private List<View> mViews;
    private List<String> mLinks;
    private List<String> mTitles;
    /**
     * mLinks, mTitles and mIds are parallel lists: a slide index must be valid in all three.
     * mLinks must not be empty, because its size is the modulus and a remainder by zero throws
     * ArithmeticException.
     */
    private List<String> mIds;

    public BannerViewAdapter(Activity mActivity, List<View> mViews, List<String> mLinks, List<String> mTitles, List<String> mIds) {
        this.mActivity = mActivity;
        this.mViews = mViews;
        this.mLinks = mLinks;
        this.mTitles = mTitles;
        this.mIds = mIds;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so changed slide
        // lists appear.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // Example: with 3 links and 6 views, position 4 gives slide 1, so position 1 and position
        // 4 open the same slide.
        final int slide = position % mLinks.size();
        // A view still attached from an earlier instantiation must be detached first, because
        // addView throws on a view that already has a parent.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WebActivity.class);
                intent.putExtra("url", mLinks.get(slide));
                intent.putExtra("title", mTitles.get(slide));
                // The click report is sent before the web page opens, and its result does not
                // affect navigation.
                clickTotle(mIds.get(slide));
                mActivity.startActivity(intent);
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * The TreeMap gives Utils.setSign the four pairs in key order, and they are posted along with
     * the sign. Errors and cancels are ignored.
     */
    private void clickTotle(String id) {
        String url = "http://admin.loanapp.example/api/slide/doSlideClick.do";
        RequestParams params = new RequestParams(url);
        Map<String, String> map = new TreeMap<>();
        map.put("platFormType", "3");
        map.put("id", id);
        map.put("appId", "YOUR_APP_ID");
        map.put("bundleId", mActivity.getPackageName());
        String sign = Utils.setSign(map);
        params.addBodyParameter("appId", "YOUR_APP_ID");
        params.addBodyParameter("bundleId", mActivity.getPackageName());
        params.addBodyParameter("platFormType", "3");
        params.addBodyParameter("id", id);
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                MyLog.e("BannerViewAdapter", "result:" + result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
