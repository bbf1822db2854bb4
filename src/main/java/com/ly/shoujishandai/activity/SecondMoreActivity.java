/*
 * Shows a pull-to-refresh list of business entries fetched from one signed list request. initView
 * creates the list that the adapter shares and starts the first load. Each successful reply
 * replaces the list contents in place and notifies the adapter. Pulling down reloads the data and
 * updates the refresh time. The change icon switches a span value between 2 and 1 and swaps its
 * own image.
 */
package com.ly.shoujishandai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ly.shoujishandai.R;
import com.ly.shoujishandai.adapter.SecondMoreGridViewAdapter;
import com.ly.shoujishandai.bean.Business;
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

public class SecondMoreActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private TextView back;
    private ImageView change;
    /**
     * The same list instance is given to the adapter, so it is cleared and refilled, never
     * replaced.
     */
    private List<Business.DataBean> mData;
    private XListView xListView;
    private SecondMoreGridViewAdapter mAdapter;
    /**
     * Starts at 2; each tap on the change icon flips it between 2 and 1.
     */
    private int span = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_more);


    }

    @Override
    protected void initView() {
        back = (TextView) findViewById(R.id.back);
        change = (ImageView) findViewById(R.id.change);
        mData = new ArrayList<>();
        xListView = (XListView) findViewById(R.id.xlistview);
        mAdapter = new SecondMoreGridViewAdapter(mData, SecondMoreActivity.this);
        xListView.setAdapter(mAdapter);
        // This click listener is set here, while the back button's listener is set in setListener.
        change.setOnClickListener(this);
        loadData();
    }
    private void loadData() {
        String url = "https://admin.lender.example/api/bussiness/doBussinessList.do";
        RequestParams params = new RequestParams(url);
        Map<String, String> map = new TreeMap<>();
        map.put("platFormType","3");
        // Always asks for page "1" with recommend "2". Load-more is disabled, so later pages are
        // never requested.
        map.put("recommend","2");
        map.put("page","1");
        map.put("appId","YOUR_APP_ID");
        map.put("bundleId",getPackageName());
        String sign = Utils.setSign(map);
        params.addBodyParameter("appId","YOUR_APP_ID");
        params.addBodyParameter("bundleId",getPackageName());
        params.addBodyParameter("platFormType","3");
        params.addBodyParameter("recommend","2");
        params.addBodyParameter("page","1");
        params.addBodyParameter("sign",sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    if (code.equals("0000")){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i<jsonArray.length(); i++){
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        }
                        // Gson parses the whole reply into Business, and getData supplies the
                        // entries. Clearing first means a refresh replaces the old entries rather
                        // than adding to them.
                        Business bean = new Gson().fromJson(result,Business.class);
                        mData.clear();
                        for (int i =0; i < bean.getData().size(); i++){
                            mData.add(bean.getData().get(i));
                        }
                        mAdapter.notifyDataSetChanged();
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
                // Ends the pull-to-refresh indicator once any reply or failure is handled.
                xListView.stopRefresh();
            }
        });
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(this);

        // Only pull-down refresh is enabled; onLoadMore has an empty body.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                    break;
            case R.id.change:

                // For example, span 2 becomes 1 and shows R.mipmap.change, and the next tap goes
                // back to 2 and R.mipmap.change_one.
                if (span == 1){
                    mAdapter.notifyDataSetChanged();
                    span = 2;
                    change.setImageResource(R.mipmap.change_one);
                }else if (span == 2){
                    mAdapter.notifyDataSetChanged();
                    span = 1;
                    change.setImageResource(R.mipmap.change);
                }

                break;

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefresh() {
        onLoad();
    }

    @Override
    public void onLoadMore() {

    }
    private void onLoad() {
        // The new request is only started here. The time label is set at once, before the reply
        // arrives, and onFinished later ends the refresh indicator.
        loadData();
        // Date.toLocaleString formats the current time using the device's default locale.
        String time = new Date().toLocaleString();
        xListView.setRefreshTime(time);
    }
    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, TAG);
    }
}
