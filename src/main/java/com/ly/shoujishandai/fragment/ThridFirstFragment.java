/*
 * Shows a paged list of card offers for card type 8, fetched by a signed POST request, and opens a
 * tapped offer's apply address in WebActivity. page and isRefresh are shared between the listener
 * methods and the reply callback: onRefresh resets to page 1 and replaces the list, while
 * onLoadMore advances the page and appends to it. Each tap also sends a separate signed click
 * request for that item's id, whose reply is parsed but not acted on.
 */
package com.ly.shoujishandai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.ly.shoujishandai.R;
import com.ly.shoujishandai.activity.WebActivity;
import com.ly.shoujishandai.adapter.ThridFirstListViewAdapter;
import com.ly.shoujishandai.bean.Find;
import com.ly.shoujishandai.utils.Utils;
import com.ly.shoujishandai.view.XListView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ThridFirstFragment extends BaseFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

    private XListView xlistview_thrid_first;
    String time = null;
    private ThridFirstListViewAdapter mAdapter;
    private List<Find.DataBean> mData;
    /**
     * Page number sent with each list request; reset to 1 by onRefresh and incremented by
     * onLoadMore.
     */
    private int page = 1;
    /**
     * Read in the reply callback, not when the request is sent, so it reflects whichever of
     * onRefresh or onLoadMore ran last before the reply arrived.
     */
    boolean isRefresh = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layout = View.inflate(getContext(), R.layout.fragment_thrid_first,null);
        return layout;
    }

    @Override
    protected void initView() {
        xlistview_thrid_first= (XListView) layout.findViewById(R.id.list_thrid_first);
        mData=new ArrayList<>();
        mAdapter=new ThridFirstListViewAdapter(mData,getContext());
        xlistview_thrid_first.setAdapter(mAdapter);
        // The first request goes out with page 1 and isRefresh true, so it fills the empty list
        // from the start.
        loadData();
    }

    @Override
    protected void setListener() {
        // Only pull-to-refresh is enabled; the pull-up loading footer stays off, and taps on rows
        // go to onItemClick.
        xlistview_thrid_first.setPullLoadEnable(false);
        xlistview_thrid_first.setPullRefreshEnable(true);
        xlistview_thrid_first.setXListViewListener(this);
        xlistview_thrid_first.setOnItemClickListener(this);
    }

    @Override
    public void onRefresh() {
        page = 1;
        isRefresh = true;
        onLoad();
    }

    @Override
    public void onLoadMore() {
        // Example: from page 1, a load-more sends page 2 with rows 20 and, with isRefresh false,
        // adds the reply's items after the existing ones.
        isRefresh = false;
        page++;
        onLoad();
    }
    /**
     * setRefreshTime runs before the asynchronous reply and shows the previous load's time; the
     * first call passes null.
     */
    private void onLoad() {
        loadData();
        xlistview_thrid_first.setRefreshTime(time);
        time = new Date().toLocaleString();
    }

    private void loadData() {
        String url = "http://api.example/api/card/doCardList.do";
        RequestParams params = new RequestParams(url);
        //请求封装集合
        Map<String, String> map = new TreeMap<String, String>();
        map.put("platFormType", "3"); //平台类型
        map.put("cardTypeId", "8"); //卡类型
        // page is read here, at send time; page 3 with rows 20 goes out as the strings 3 and 20.
        map.put("page", page + ""); //页数
        map.put("rows", "20"); //行数
        map.put("appId", "YOUR_APP_ID"); //APPID
        map.put("bundleId", getActivity().getPackageName());
        String sign = Utils.setSign(map);
        params.addBodyParameter("appId", "YOUR_APP_ID"); //APPID
        params.addBodyParameter("bundleId", getActivity().getPackageName());
        params.addBodyParameter("platFormType", "3"); //平台类型
        params.addBodyParameter("cardTypeId", "8"); //卡类型
        params.addBodyParameter("page", page + ""); //页数
        params.addBodyParameter("rows", "20"); //行数
        params.addBodyParameter("sign", sign); //签名
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    if (code.equals("0000")) {
                        Find bean = new Gson().fromJson(result, Find.class);
                        // A refresh empties the list first; a load-more keeps the earlier items
                        // and adds the new ones after them.
                        if(isRefresh){
                            mData.clear();
                        }
                        for (int i = 0; i < bean.getData().size(); i++) {
                            mData.add(bean.getData().get(i));
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Both indicators are stopped after any success reply, including one with a
                // different code or one that fails to parse.
                xlistview_thrid_first.stopRefresh();
                xlistview_thrid_first.stopLoadMore();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                xlistview_thrid_first.stopRefresh();
                xlistview_thrid_first.stopLoadMore();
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
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent=new Intent(getContext(),WebActivity.class);
        intent.putExtra("url",mData.get(i-1).getApplyAdd());
        intent.putExtra("title",mData.get(i-1).getCardType());
        // The click request is sent before WebActivity starts and runs on its own; its outcome has
        // no effect on navigation.
        clickTotle(mData.get(i-1).getId());
        startActivity(intent);
    }

    /**
     * Reports a click on one card id using the same map-then-body signing as loadData; only the
     * code field of the reply is parsed, and a failed request changes nothing on screen.
     */
    private void clickTotle(int id) {
        String url = "http://api.example/api/card/doCardClick.do";
        RequestParams params = new RequestParams(url);
        //请求封装集合
        Map<String, String> map = new TreeMap<String, String>();
        map.put("platFormType", "3"); //平台类型
        map.put("id",id+"");
        map.put("appId", "YOUR_APP_ID"); //APPID
        map.put("bundleId", getActivity().getPackageName());
        String sign = Utils.setSign(map);
        params.addBodyParameter("appId", "YOUR_APP_ID"); //APPID
        params.addBodyParameter("bundleId", getActivity().getPackageName());
        params.addBodyParameter("platFormType", "3"); //平台类型
        params.addBodyParameter("id", id+"");
        params.addBodyParameter("sign", sign); //签名
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    if (code.equals("0000")) {

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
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

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume under TAG for TCAgent page tracking.
        TCAgent.onPageEnd(getContext(), TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getContext(), TAG);
    }
}
