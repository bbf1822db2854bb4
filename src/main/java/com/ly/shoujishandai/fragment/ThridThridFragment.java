/*
 * Shows a paged information list under a looping image banner, and both are loaded from the
 * server. loadData fills mData page by page, and isRefresh chooses between clearing and appending.
 * loadData2 refills the parallel per-slide lists (image, link, title, id, empty title). setBanner
 * then builds one dot per slide and six copies of the slide pages, and starts the pager at the
 * middle copy so it can be swiped either way. A MyThread started in onResume sends MSG_HANDLER to
 * handler every three seconds, and handler moves the pager forward or wraps it to page 0. Touches
 * swap MSG_HANDLER for a value the handler ignores, and onPause ends the thread through isBegin
 * and myThread.
 */
package com.ly.shoujishandai.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ly.shoujishandai.R;
import com.ly.shoujishandai.adapter.BannerViewAdapter;
import com.ly.shoujishandai.adapter.ThridThridListViewAdapter;
import com.ly.shoujishandai.bean.Information;
import com.ly.shoujishandai.utils.Utils;
import com.ly.shoujishandai.view.XListView;
import com.squareup.picasso.Picasso;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ThridThridFragment extends BaseFragment implements XListView.IXListViewListener,
        ViewPager.OnPageChangeListener, View.OnTouchListener {
    private XListView xlistview_thrid_thrid;
    private List<Information.DataBean> mData;
    /**
     * Pager page views shared with BannerViewAdapter; after setBanner it holds six views per
     * slide.
     */
    private List<View> mView;
    /**
     * The image, link, title, id and empty-title lists are parallel and indexed by slide number,
     * so they are cleared and filled together to stay the same length.
     */
    private List<String> thridThridImages;
    private List<String> thridThridlinks;
    private List<String> thridThridTitles;
    private List<String> thridThridIds;
    /**
     * Holds one empty string per slide and is passed to the banner adapter; the visible slide
     * title comes from the title list through onPageScrolled instead.
     */
    private List<String> kongtitle;

    private String titles;
    private String links;
    private String itemid;
    private ThridThridListViewAdapter mAdapter;
    String time = null;
    private int page = 1;
    boolean isRefresh = true;
    /**
     * Loop condition for MyThread: onPause sets it to false and onResume sets it back to true.
     */
    boolean isBegin = true;
    private Handler handler;

    /**
     * Marked volatile so the background loop sees onPause setting it to null; the loop also checks
     * myThread == this, so a replaced thread exits.
     */
    private volatile MyThread myThread;
    /**
     * Last selected pager index, written by onPageSelected and read by handler to pick the next
     * page.
     */
    private int thisposition;

    // headView
    private View header;
    private LinearLayout thridThridLl_dot;
    private ViewPager thridThridViewPager;
    private BannerViewAdapter thridThridViewPagerAdapter;
    private TextView thrid_thrid_title;
    // 轮播消息号，按下时改为其他值以暂停自动轮播
    private int MSG_HANDLER = 5;

    /**
     * When false, MyThread polls every 500 ms without sending any advance message.
     */
    boolean isgoon = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layout = View.inflate(getContext(), R.layout.fragment_thrid_thrid, null);
        return layout;
    }

    /**
     * ACTION_DOWN sets MSG_HANDLER to 987654, which handler ignores, and ACTION_UP restores 5, so
     * auto-advance pauses while a finger is down. Returning false lets the ViewPager still handle
     * the swipe.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                MSG_HANDLER = 987654;
                break;
            case MotionEvent.ACTION_UP:
                MSG_HANDLER = 5;
                break;
        }
        return false;
    }

    @Override
    protected void initView() {
        // The lists must exist before the banner adapter is built, because it receives these same
        // list objects and reads them after they are refilled in place.
        thridThridlinks = new ArrayList<>();
        thridThridImages = new ArrayList<>();
        thridThridTitles = new ArrayList<>();
        thridThridIds = new ArrayList<>();
        mView = new ArrayList<>();
        kongtitle = new ArrayList<>();
        mData = new ArrayList<>();

        xlistview_thrid_thrid = (XListView) layout.findViewById(R.id.listview_thrid_thrid);
        header = View.inflate(getContext(), R.layout.header_thrid_thrid, null);

        thridThridLl_dot = (LinearLayout) header.findViewById(R.id.thrid_thrid_ll_dot);
        thridThridViewPager = (ViewPager) header.findViewById(R.id.thrid_thrid_viewpager);
        thrid_thrid_title = (TextView) header.findViewById(R.id.thrid_thrid_title);

        thridThridViewPagerAdapter = new BannerViewAdapter(getActivity(), mView, thridThridlinks, kongtitle, thridThridIds);
        thridThridViewPager.setAdapter(thridThridViewPagerAdapter);
        thridThridViewPager.addOnPageChangeListener(this);///注册监听

        // The header is added before setAdapter, which older Android versions require for ListView
        // header views.
        xlistview_thrid_thrid.addHeaderView(header);

        mAdapter = new ThridThridListViewAdapter(getContext(), mData);
        xlistview_thrid_thrid.setAdapter(mAdapter);

        loadData();
        loadData2();
        // 自动轮播：切到下一页，到末尾时回到第一页
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only message 5 moves the pager. Example: with 3 slides mView holds 18 pages, so
                // at index 17 it jumps without animation to 0, and otherwise it scrolls to
                // thisposition + 1.
                if (msg.what == 5) {
                    if (thisposition == mView.size() - 1) {
                        thisposition = 0;
                        thridThridViewPager.setCurrentItem(thisposition, false);
                    } else {
                        thridThridViewPager.setCurrentItem(thisposition + 1);
                    }
                }
            }
        };

        thridThridViewPager.setOnTouchListener(this);
    }

    @Override
    protected void setListener() {
        // Load-more is off, so only pull-to-refresh reloads; a refresh requests both list page 1
        // and the banner again.
        xlistview_thrid_thrid.setPullLoadEnable(false);
        xlistview_thrid_thrid.setPullRefreshEnable(true);
        xlistview_thrid_thrid.setXListViewListener(this);
    }

    @Override
    public void onRefresh() {
        page = 1;
        isRefresh = true;
        loadData();
        loadData2();
        onLoad();
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        page++;
        loadData();
        onLoad();
    }

    /**
     * Unlike onRefresh, this only updates the label: it shows the time saved by the previous call
     * and stores the current time.
     */
    private void onLoad() {
        xlistview_thrid_thrid.setRefreshTime(time);
        time = new Date().toLocaleString();
    }

    private void loadData() {
        String url = "http://admin.loanapp.example/api/information/doInformation.do";
        RequestParams params = new RequestParams(url);
        // TreeMap gives Utils.setSign the keys in alphabetical order: appId, bundleId, page,
        // platFormType, rows.
        Map<String, String> map = new TreeMap<>();
        map.put("platFormType", "3");
        map.put("page", "" + page);
        map.put("rows", "20");
        map.put("appId", "YOUR_APP_ID");
        map.put("bundleId", getActivity().getPackageName());
        String sign = Utils.setSign(map);

        params.addBodyParameter("appId", "YOUR_APP_ID");
        params.addBodyParameter("bundleId", getActivity().getPackageName());
        params.addBodyParameter("platFormType", "3");
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("rows", "20");
        params.addBodyParameter("sign", sign);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("0000")) {

                        Gson gson = new Gson();
                        Information information = gson.fromJson(result, Information.class);

                        // isRefresh is read when the response arrives, so true replaces the list
                        // and false appends the new page after the existing rows.
                        if (isRefresh) {
                            mData.clear();
                        }
                        for (int i = 0; i < information.getData().size(); i++) {
                            mData.add(information.getData().get(i));
                            mAdapter.notifyDataSetChanged();
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Indicators are stopped after any successful HTTP response, whatever its code,
                // and also in onError.
                xlistview_thrid_thrid.stopRefresh();
                xlistview_thrid_thrid.stopLoadMore();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                xlistview_thrid_thrid.stopRefresh();
                xlistview_thrid_thrid.stopLoadMore();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void loadData2() {
        String url = "http://admin.loanapp.example/api/slide/doSlideList.do";
        RequestParams params = new RequestParams(url);
        Map<String, String> map = new TreeMap<>();
        map.put("platFormType", "3");
        map.put("slideType", "2");
        map.put("appId", "YOUR_APP_ID");
        map.put("bundleId", getActivity().getPackageName());
        String sign = Utils.setSign(map);

        params.addBodyParameter("appId", "YOUR_APP_ID");
        params.addBodyParameter("bundleId", getActivity().getPackageName());
        params.addBodyParameter("platFormType", "3");
        params.addBodyParameter("slideType", "2");
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("0000")) {
                        // Each slide object needs image, linkUrl, title and id. A missing key
                        // throws JSONException, which skips setBanner and can leave the lists
                        // partly filled.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        // All five lists are emptied together so that index i refers to the same
                        // slide in every list after the loop.
                        thridThridImages.clear();
                        thridThridlinks.clear();
                        thridThridTitles.clear();
                        thridThridIds.clear();
                        kongtitle.clear();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);

                            String image = json.getString("image");
                            thridThridImages.add(image);

                            String link = json.getString("linkUrl");
                            thridThridlinks.add(link);

                            String title = json.getString("title");
                            // The list was just cleared and i equals its current size, so
                            // inserting at i appends, like the other add calls.
                            thridThridTitles.add(i, title);

                            String id = json.getString("id");
                            thridThridIds.add(id);

                            kongtitle.add("");
                        }
                        setBanner();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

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

    private void setBanner() {
        // The response can arrive after the fragment is detached, when getContext() returns null;
        // returning here avoids creating views without a context.
        if (getContext() == null) {
            return;
        }
        // Old dots are removed first so a banner reload leaves exactly one dot per slide.
        thridThridLl_dot.removeAllViews();
        for (int i = 0; i < thridThridImages.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(R.drawable.bg_dot_selector);
            imageView.setPadding(0, 20, 0, 20);
            thridThridLl_dot.addView(imageView);
        }

        mView.clear();
        // Pages are slides times six. Example: 4 slides give 24 pages, and page i loads image i %
        // 4.
        for (int i = 0; i < thridThridImages.size() * 6; i++) {
            View view = View.inflate(getContext(), R.layout.viewpager_view, null);

            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            // Each page repeats the fragment's touch rule so that pressing on an image also pauses
            // auto-advance.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            MSG_HANDLER = 987654;
                            break;
                        case MotionEvent.ACTION_UP:
                            MSG_HANDLER = 5;
                            break;
                    }
                    return false;
                }
            });
            Picasso.with(getContext()).load(thridThridImages.get(i % thridThridImages.size())).into(imageView);
            mView.add(view);
        }
        // The adapter is notified before the jump below so the pager knows the new page count.
        // With 4 slides the jump targets page 12, and 12 % 4 = 0 shows the first slide.
        thridThridViewPagerAdapter.notifyDataSetChanged();

        // 让viewpager在一开始的时候停留在列表中间
        thridThridViewPager.setCurrentItem(thridThridImages.size() * 3, false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued advance messages so handler does not move the pager after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Background timer that only posts messages; all pager changes happen in handler, not on this
     * thread.
     */
    private class MyThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Ends when isBegin turns false, or when onPause or a later onResume has replaced
            // myThread with another value.
            while (isBegin && myThread == this) {
                if (isgoon)
                {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Sends the value current at this moment, so a message sent during a press
                    // carries 987654 and is ignored.
                    handler.sendEmptyMessage(MSG_HANDLER);
                } else {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isBegin = false;
        if (myThread != null) {
            // Clearing the reference both ends the running loop and lets the next onResume start a
            // fresh thread.
            myThread = null;
        }
        TCAgent.onPageEnd(getContext(), TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        isBegin = true;
        // onPause always sets myThread to null, so each resume after a pause starts one new
        // thread.
        if (myThread == null) {
            myThread = new MyThread();
            myThread.start();
        }
        TCAgent.onPageStart(getContext(), TAG);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // When the scrolled position equals the slide count (for example 4 with 4 slides),
        // thisposition is reset to 0 until onPageSelected sets it again.
        if (position == thridThridImages.size()) {
            thisposition = 0;
        }
        for (int i = 0; i < thridThridImages.size(); i++) {
            // Maps a pager page to its slide. Example: with 4 slides, position 13 selects dot 1
            // and shows title 1.
            if (i == position % thridThridImages.size()) {
                thrid_thrid_title.setText(thridThridTitles.get(i));
                thridThridLl_dot.getChildAt(i).setSelected(true);
            } else {
                thridThridLl_dot.getChildAt(i).setSelected(false);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the index that handler uses as the base for the next automatic step.
        thisposition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Posts a slide's id to the slide-click endpoint using the same signed-parameter scheme; the
     * response is parsed, but no action follows either outcome.
     */
    private void clickTotle(String id) {
        String url = "http://admin.loanapp.example/api/slide/doSlideClick.do";
        RequestParams params = new RequestParams(url);

        Map<String, String> map = new TreeMap<>();
        map.put("platFormType", "3");
        map.put("id", "" + id);
        map.put("appId", "YOUR_APP_ID");
        map.put("bundleId", getContext().getPackageName());

        String sign = Utils.setSign(map);

        params.addBodyParameter("appId", "YOUR_APP_ID");
        params.addBodyParameter("bundleId", getContext().getPackageName());
        params.addBodyParameter("platFormType", "3");
        params.addBodyParameter("id", "" + id);
        params.addBodyParameter("sign", sign);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("0000")) {

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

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
}
