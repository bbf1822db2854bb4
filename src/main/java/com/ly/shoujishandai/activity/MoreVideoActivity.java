/*
 * Shows a paged list of video entries from one source. The launching intent supplies the title and
 * a more value, which is posted as the url parameter. loadData posts the current page and appends
 * parsed VideoMore items to the list that the adapter shares. Pull-to-refresh resets to page 1 and
 * replaces the list, and pull-up loads the next page. isRefresh is set before each request and
 * tells the callback whether to clear the list and whether to roll back the page on error.
 */
package com.ly.shoujishandai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ly.shoujishandai.R;
import com.ly.shoujishandai.adapter.MoreVideoGridViewAdapter;
import com.ly.shoujishandai.bean.VideoMore;
import com.ly.shoujishandai.utils.MyLog;
import com.ly.shoujishandai.view.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MoreVideoActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener {

    private TextView back;
    private XListView xlistview;
    String more;
    private MoreVideoGridViewAdapter mAdapter;
    /**
     * The same list instance is handed to the adapter, so changes here show after
     * notifyDataSetChanged.
     */
    private List<VideoMore> mData;
    /**
     * Pages are numbered from 1.
     */
    int page = 1;
    String title;
    private TextView tv_title;
    /**
     * Starts false, so the first load appends to the still-empty list.
     */
    boolean isRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        more = getIntent().getStringExtra("more");
        title = getIntent().getStringExtra("title");
        setContentView(R.layout.activity_more_video);
    }

    @Override
    protected void initView() {
        back = (TextView)findViewById(R.id.back);
        tv_title = (TextView)findViewById(R.id.title);
        mData = new ArrayList<>();

        xlistview = (XListView)findViewById(R.id.xlistview);
        mAdapter = new MoreVideoGridViewAdapter(mData,this);
        xlistview.setAdapter(mAdapter);
        tv_title.setText(title);

        // The first load uses page 1 with isRefresh false.
        loadData();
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(this);

        xlistview.setPullLoadEnable(true);
        xlistview.setPullRefreshEnable(true);
        xlistview.setXListViewListener(this);
    }

    private void loadData() {
        String url = "http://admin.service.example/verifypage/list.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("url",more);
        params.addBodyParameter("page",page+"");
        MyLog.e(TAG,"url:"+url);
        MyLog.e(TAG,"page:"+page);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                MyLog.e(TAG,"result:"+result);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    // Only error_code "0" is handled; a missing field throws and is caught,
                    // leaving the list unchanged.
                    String code = jsonObject.getString("error_code");
                    if (code.equals("0")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        // The list is cleared only once a good reply has arrived, so old items
                        // stay visible while refreshing and remain if the refresh fails.
                        if (isRefresh){
                            mData.clear();
                            xlistview.setPullLoadEnable(true);
                        }
                        // A short page is taken as the last one. For example, 20 items leave
                        // load-more on and 7 turn it off; a refresh turns it back on first, so a
                        // full first page restores it.
                        if (jsonArray.length()<20){
                            xlistview.setPullLoadEnable(false);
                        }
                        // optString yields an empty string for missing fields, so incomplete items
                        // are still added.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            String videoId = json.optString("videoId");
                            String title = json.optString("title");
                            String picMobileUrl = json.optString("picMobileUrl");
                            String shortTitle = json.optString("shortTitle");
                            String zbShowTime = json.optString("zbShowTime");
                            String zbLabel = json.optString("zbLabel");
                            String views = json.optString("views");
                            String detailUrl = json.optString("detailUrl");
                            VideoMore v = new VideoMore();
                            v.setVideoId(videoId);
                            v.setTitle(title);
                            v.setPicMobileUrl(picMobileUrl);
                            v.setShortTitle(shortTitle);
                            v.setZbShowTime(zbShowTime);
                            v.setZbLabel(zbLabel);
                            v.setViews(views);
                            v.setDetailUrl(detailUrl);
                            mData.add(v);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try block so the refresh and load indicators stop even when
                // parsing fails.
                xlistview.stopRefresh();
                xlistview.stopLoadMore();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only a failed load-more is rolled back. For example, page 3 failing returns page
                // to 2, so the next pull asks for 3 again; a refresh stays at 1.
                if (!isRefresh) {
                    page--;
                }
                xlistview.stopRefresh();
                xlistview.stopLoadMore();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging so the reply replaces the list from the first page.
        page = 1;
        isRefresh = true;
        onLoad();
    }

    @Override
    public void onLoadMore() {
        // The page advances before the request; onError undoes this if the request fails.
        page++;
        isRefresh = false;
        onLoad();
    }
    private void onLoad() {
        loadData();
        // 刷新时更新时间，这样你每次刷新都能看到时间有所变化
        String time = new Date().toLocaleString();
        xlistview.setRefreshTime(time);

    }
}
