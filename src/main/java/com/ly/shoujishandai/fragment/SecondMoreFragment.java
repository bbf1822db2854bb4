/*
 * Shows a list of businesses fetched by a signed POST request and refreshed by pulling down.
 * initView builds the adapter over mData and sends the first request. onRefresh and onLoadMore
 * both go through onLoad, which repeats the same page-1 request. A success reply with code 0000
 * replaces the list with the parsed Business data, and both the success and error callbacks stop
 * the list's loading indicators.
 */
package com.ly.shoujishandai.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.ly.shoujishandai.R;
import com.ly.shoujishandai.adapter.SecondMoreGridViewAdapter;
import com.ly.shoujishandai.bean.Business;
import com.ly.shoujishandai.utils.MyLog;
import com.ly.shoujishandai.utils.Utils;
import com.ly.shoujishandai.view.XListView;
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

public class SecondMoreFragment extends BaseFragment implements XListView.IXListViewListener {
    private XListView xListView;
    /**
     * Time text of the previous load, shown by the next one; null before the first.
     */
    String time = null;
    /**
     * Replaced in place by each successful reply and read by mAdapter, which was constructed with
     * this list.
     */
    private List<Business.DataBean> mData;
    private SecondMoreGridViewAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layout = View.inflate(getContext(), R.layout.fragment_second_more,null);
        return layout;
    }

    @Override
    protected void initView() {
        mData=new ArrayList<>();
        xListView= (XListView) layout.findViewById(R.id.xlistview);
        mAdapter=new SecondMoreGridViewAdapter(mData,getContext());
        xListView.setAdapter(mAdapter);
        loadData();
    }

    /**
     * Every call asks for page 1 with recommend 2; because the list is cleared on success, a
     * load-more shows that same first page again instead of appending.
     */
    private void loadData() {
        MyLog.e(TAG, "请求了数据");
        String url = "http://api.example/api/bussiness/doBussinessList.do";
        MyLog.e(TAG, "url:"+url);
        RequestParams params = new RequestParams(url);
        //请求封装集合
        Map<String,String> map = new TreeMap<String,String>();
        map.put("platFormType", "3"); //平台类型
        map.put("recommend", "2"); //推荐值
        map.put("page", "1"); //页数
        map.put("appId", "YOUR_APP_ID"); //APPID
        map.put("bundleId",getActivity().getPackageName());
        String sign = Utils.setSign(map);
        params.addBodyParameter("appId", "YOUR_APP_ID"); //APPID
        params.addBodyParameter("bundleId",getActivity().getPackageName());
        MyLog.e(TAG, "sign:"+sign);
        params.addBodyParameter("platFormType", "3"); //平台类型
        params.addBodyParameter("recommend", "2"); //推荐值
        params.addBodyParameter("page", "1"); //页数
        // sign is added last and is not itself part of the map it was computed from.
        params.addBodyParameter("sign", sign); //签名
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    // Any other code leaves mData untouched; a reply with no code field makes
                    // getString throw JSONException, which is caught below.
                    if (code.equals("0000")){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject temp = jsonArray.getJSONObject(j);
                        }
                        // Cleared only after the reply has parsed and reported success, so a
                        // failed request keeps the earlier rows on screen.
                        mData.clear();
                        // Gson maps the whole reply onto Business, and the items of its data list
                        // are copied one by one into mData.
                        Business bean = new Gson().fromJson(result, Business.class);
                        for (int i = 0; i < bean.getData().size(); i++) {
                            mData.add(bean.getData().get(i));
                        }
                        MyLog.e(TAG,"size:"+mData.size());
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after any success reply, whether the code matched, differed or failed to
                // parse, so the pull indicators close in each of those cases.
                xListView.stopRefresh();
                xListView.stopLoadMore();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                xListView.stopRefresh();
                xListView.stopLoadMore();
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
    protected void setListener() {
        xListView.setPullLoadEnable(false);
        // Only pull-to-refresh is enabled on this list; the pull-up loading footer stays off.
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(getContext(), TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getContext(), TAG);
    }

    @Override
    public void onRefresh() {
        onLoad();
    }

    @Override
    public void onLoadMore() {
        onLoad();
    }
    /**
     * The request is asynchronous, so setRefreshTime runs before the reply arrives and shows the
     * previous load's time; the first refresh passes null.
     */
    private void onLoad() {
        loadData();
        xListView.setRefreshTime(time);
        time = new Date().toLocaleString();
    }

}
