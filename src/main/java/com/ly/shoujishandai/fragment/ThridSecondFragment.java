/*
 * Shows a paged list of card entries loaded from the server and, when a row is tapped, reports the
 * click and starts WebActivity with that entry's apply address and card type. initView creates
 * mData, hands the same list to the adapter, and starts the first load. onRefresh and onLoadMore
 * set page and isRefresh, then go through onLoad to loadData. The asynchronous callback of
 * loadData clears mData only when isRefresh is true, appends the new rows, and stops the list's
 * refresh indicators. Page start and end are reported to TCAgent in onResume and onPause.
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
import com.ly.shoujishandai.utils.MyLog;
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

public class ThridSecondFragment extends BaseFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private XListView xlistview_thrid_second;
    /**
     * The adapter holds this same list object, so callbacks change it in place and notify the
     * adapter; assigning a new list here would leave the adapter showing stale rows.
     */
    private List<Find.DataBean> mData;

    private ThridFirstListViewAdapter mAdapter;
    /**
     * Timestamp text saved by the previous onLoad and shown as the list's refresh time; it is null
     * until the first refresh or load-more.
     */
    String time = null;
    /**
     * One-based page number sent as "page"; onRefresh resets it to 1 and onLoadMore increments it
     * before the request.
     */
    private int page = 1;
    /**
     * Read inside the asynchronous success callback, so it is the value at response time that
     * decides between replacing and appending.
     */
    boolean isRefresh = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layout = View.inflate(getContext(), R.layout.fragment_thrid_second, null);
        return layout;
    }

    @Override
    protected void initView() {
        xlistview_thrid_second = (XListView) layout.findViewById(R.id.list_thrid_second);

        mData = new ArrayList<>();
        mAdapter = new ThridFirstListViewAdapter(mData, getContext());
        xlistview_thrid_second.setAdapter(mAdapter);
        loadData();
    }

    @Override
    protected void setListener() {
        // Load-more is switched off, so pull-to-refresh is the only gesture that reloads this
        // list; onLoadMore stays implemented.
        xlistview_thrid_second.setPullLoadEnable(false);
        xlistview_thrid_second.setPullRefreshEnable(true);
        xlistview_thrid_second.setXListViewListener(this);
        xlistview_thrid_second.setOnItemClickListener(this);
    }

    // 下拉刷新，重新加载第一页
    @Override
    public void onRefresh() {
        page = 1;
        isRefresh = true;
        MyLog.e(TAG, "80-isRefresh:" + isRefresh);
        onLoad();
    }

    // 加载更多，请求下一页
    @Override
    public void onLoadMore() {
        isRefresh = false;
        MyLog.e(TAG, "87-isRefresh:" + isRefresh);
        page++;
        onLoad();
    }

    /**
     * The request is started first, then the label gets the time saved by the previous call, and
     * the current time is stored for the next call.
     */
    private void onLoad() {
        loadData();
        xlistview_thrid_second.setRefreshTime(time);
        time = new Date().toLocaleString();
    }

    private void loadData() {
        String url = "http://admin.loanapp.example/api/card/doCardList.do";
        RequestParams params = new RequestParams(url);
        // TreeMap orders keys alphabetically, so Utils.setSign always receives them as appId,
        // bundleId, cardTypeId, page, platFormType, rows, whatever the insertion order.
        Map<String, String> map = new TreeMap<>();
        map.put("platFormType", "3");
        map.put("cardTypeId", "9");
        map.put("page", "" + page);
        map.put("rows", "20");
        map.put("appId", "YOUR_APP_ID");
        map.put("bundleId", getActivity().getPackageName());
        String sign = Utils.setSign(map);


        // The body repeats every signed map entry with the same value, plus "sign"; a parameter
        // added to one side must be added to the other so the signature covers exactly what is
        // sent.
        params.addBodyParameter("appId", "YOUR_APP_ID");
        params.addBodyParameter("bundleId", getActivity().getPackageName());
        params.addBodyParameter("platFormType", "3");
        params.addBodyParameter("cardTypeId", "9");
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("rows", "20");
        params.addBodyParameter("sign", sign);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only code "0000" changes the list; other codes leave mData as it is. A
                    // missing "code" key makes getString throw JSONException, which is caught
                    // below.
                    if (jsonObject.getString("code").equals("0000")) {
                        Gson gson = new Gson();
                        Find find = gson.fromJson(result, Find.class);

                        MyLog.e(TAG, "124-isRefresh:" + isRefresh);
                        // Example: a refresh that gets 20 rows for page 1 empties the list and
                        // ends with those 20, while a load-more for page 2 appends its rows after
                        // the existing ones.
                        if (isRefresh) {
                            mData.clear();
                        }
                        for (int i = 0; i < find.getData().size(); i++) {
                            mData.add(find.getData().get(i));
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Indicators are stopped after every successful HTTP response, even when the code
                // is not "0000" or parsing fails, so the spinner never stays visible.
                xlistview_thrid_second.stopRefresh();
                xlistview_thrid_second.stopLoadMore();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                xlistview_thrid_second.stopRefresh();
                xlistview_thrid_second.stopLoadMore();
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), WebActivity.class);
        // Row positions in this list are one ahead of mData indexes, so position - 1 selects the
        // tapped entry for both the url and title extras.
        intent.putExtra("url", mData.get(position - 1).getApplyAdd());
        intent.putExtra("title", mData.get(position - 1).getCardType());
        // The click report is fired before the activity starts, and its result does not affect
        // navigation.
        clickTotle(mData.get(position - 1).getId());
        startActivity(intent);
    }

    /**
     * Posts the tapped entry's id using the same signed-parameter scheme as loadData; the response
     * is parsed, but no action follows either outcome.
     */
    private void clickTotle(int id) {
        String url = "http://admin.loanapp.example/api/card/doCardClick.do";
        RequestParams params = new RequestParams(url);

        Map<String, String> map = new TreeMap<>();
        map.put("platFormType", "3");
        map.put("id", "" + id);
        map.put("appId", "YOUR_APP_ID");
        map.put("bundleId", getActivity().getPackageName());

        String sign = Utils.setSign(map);

        params.addBodyParameter("appId", "YOUR_APP_ID");
        params.addBodyParameter("bundleId", getActivity().getPackageName());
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

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume under the same TAG, so each visible period is
        // reported as one page view.
        TCAgent.onPageEnd(getContext(), TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getContext(), TAG);
    }
}
