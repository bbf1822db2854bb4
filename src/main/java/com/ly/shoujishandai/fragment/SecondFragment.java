/*
 * Shows page 1 of the recommended loan products in an XListView that supports pull-to-refresh
 * only. BaseFragment calls initView after the activity exists; it builds the list over mData and
 * starts the first loadData, and setListener then wires the refresh and the more link. Each
 * loadData posts a signed form request. When the reply's code is 0000, the parsed list replaces
 * the contents of mData and the adapter is notified. Success and error both end the header's
 * refreshing state. Page views go to TCAgent in onResume and onPause.
 */
package com.ly.shoujishandai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ly.shoujishandai.R;
import com.ly.shoujishandai.activity.SecondMoreActivity;
import com.ly.shoujishandai.adapter.SecondListViewAdapter;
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

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The loan tab: the recommended products, page 1; pulling reloads, "更多" opens all products.
 */
public class SecondFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {
    private TextView more;
    private XListView xListView;
    private List<Business.DataBean> mData;
    private SecondListViewAdapter mAdapter;
    /**
     * Locale text of the previous refresh. It is null until the first pull, so the first refresh
     * shows an empty time.
     */
    String time = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without a parent, so layout_* attributes on the root of
        // fragment_second are not applied against the container.
        layout = View.inflate(getContext(), R.layout.fragment_second, null);
        return layout;
    }

    @Override
    protected void initView() {
        more = (TextView) layout.findViewById(R.id.more);
        xListView = (XListView) layout.findViewById(R.id.xlistview);
        mData = new ArrayList<>();
        mAdapter = new SecondListViewAdapter(getContext(), mData);
        xListView.setAdapter(mAdapter);
        // The first fetch starts here, before setListener runs. The stopRefresh it reaches on
        // reply does nothing, because no pull has set the refreshing flag.
        loadData();
    }

    @Override
    protected void setListener() {
        more.setOnClickListener(this);
        // Load-more stays off, which hides the footer hint and leaves the empty onLoadMore
        // unreachable from a footer pull or tap.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
    }

    private void loadData() {
        String url = "http://api.example/api/bussiness/doBussinessList.do";
        RequestParams params = new RequestParams(url);
        // The TreeMap orders the keys alphabetically, so setSign joins them as appId, bundleId,
        // page, platFormType, recommend.
        Map<String, String> map = new TreeMap<>();
        map.put("platFormType", "3");
        map.put("recommend", "1");
        map.put("page", "1");
        map.put("appId", "YOUR_APP_ID");
        map.put("bundleId", getActivity().getPackageName());
        // The same five pairs are then sent as body parameters, followed by the sign.
        String sign = Utils.setSign(map);
        params.addBodyParameter("appId", "YOUR_APP_ID");
        params.addBodyParameter("bundleId", getActivity().getPackageName());
        params.addBodyParameter("platFormType", "3");
        params.addBodyParameter("recommend", "1");
        params.addBodyParameter("page", "1");
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                MyLog.e(TAG, "result:" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any other code leaves the current rows untouched. A reply that is not JSON,
                    // or that has no code string, throws JSONException, which is only printed.
                    if (jsonObject.getString("code").equals("0000")) {
                        Business bean = new Gson().fromJson(result, Business.class);
                        // The list is cleared and refilled, not replaced, so mData stays the same
                        // list object that the adapter was built with in initView.
                        mData.clear();
                        mData.addAll(bean.getData());
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs for both the accepted and the rejected codes, so the header collapses
                // even when the rows are kept.
                xListView.stopRefresh();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request also ends the refresh. Without this the header would stay open
                // at full height, showing its loading hint.
                xListView.stopRefresh();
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
    public void onClick(View view) {
        if (view.getId() == R.id.more) {
            startActivity(new Intent(getContext(), SecondMoreActivity.class));
        }
    }

    @Override
    public void onRefresh() {
        // loadData only starts the request. The header is then given the previous time before time
        // is updated, so the first pull shows nothing and the second shows when the first pull
        // happened.
        loadData();
        xListView.setRefreshTime(time);
        time = new Date().toLocaleString();
    }

    /**
     * Not reached while pull-load is disabled in setListener.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume, using BaseFragment's TAG, the class's simple name,
        // as the page name.
        TCAgent.onPageEnd(getContext(), TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getContext(), TAG);
    }
}
