/*
 * Shows a pull-to-refresh list of videos fetched by an HTTP POST. initView creates the list and
 * adapter and starts the first load; each pull calls onRefresh, which reloads and stamps the
 * refresh time. A response whose code is 0000 is parsed with Gson into VideoAll and replaces the
 * list contents, and after success or error the refresh and load-more indicators are stopped.
 */
package com.ly.shoujishandai.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.ly.shoujishandai.R;
import com.ly.shoujishandai.adapter.AnotherFirstTwoFragmentXListViewAdapter;
import com.ly.shoujishandai.bean.VideoAll;
import com.ly.shoujishandai.utils.MyLog;
import com.ly.shoujishandai.view.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AnotherFirstTwoFragment extends BaseFragment implements XListView.IXListViewListener {
    private XListView xlistview;
    private AnotherFirstTwoFragmentXListViewAdapter mAdapter;
    /**
     * The same list object passed to the adapter's constructor; it is refilled in place with clear
     * and add rather than reassigned, and the adapter is then notified.
     */
    private List<VideoAll.DataBean> mData;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layout = View.inflate(getContext(), R.layout.fragment_another_first_two, null);
        return layout;
    }

    @Override
    protected void initView() {
        mData = new ArrayList<>();
        xlistview = (XListView) layout.findViewById(R.id.xlistview);
        //设置适配器
        mAdapter = new AnotherFirstTwoFragmentXListViewAdapter(mData, getContext());
        xlistview.setAdapter(mAdapter);

        loadData();
    }

    private void loadData() {
        String url="http://admin.videoapp.example/verifypage/index.do";
        RequestParams params=new RequestParams(url);
        MyLog.e(TAG,"url:"+url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                MyLog.e(TAG,"result:"+result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    // getString throws JSONException when code is absent, and the catch below
                    // swallows it; with any code other than 0000 the current list is left as it
                    // was.
                    if(jsonObject.getString("code").equals("0000")){
                        VideoAll videoAll=new Gson().fromJson(result,VideoAll.class);

                        // Clearing first makes each successful load a full replacement: a response
                        // with 3 items after one with 5 leaves exactly 3, not 8.
                        mData.clear();
                        for(int i=0;i<videoAll.getData().size();i++){
                            mData.add(videoAll.getData().get(i));
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after the matched and unmatched paths and after a caught JSONException,
                // so the pull header is stopped once a response arrives.
                xlistview.stopRefresh();
                xlistview.stopLoadMore();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                xlistview.stopRefresh();
                xlistview.stopLoadMore();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void setListener() {
        // Only pull-to-refresh is enabled; onLoadMore is empty, which matches load-more being
        // turned off here.
        xlistview.setPullLoadEnable(false);
        xlistview.setPullRefreshEnable(true);
        xlistview.setXListViewListener(this);

    }
    @Override
    public void onRefresh() {
        onLoad();
    }

    @Override
    public void onLoadMore() {


    }

    private void onLoad() {
        loadData();
        //下面时更新刷新的时间
        String time = new Date().toLocaleString();
        xlistview.setRefreshTime(time);
    }

}
