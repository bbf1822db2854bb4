/*
 * Shows the details of one loan product and sends the user to its application page. onCreate reads
 * the product id from the launching Intent. initView binds the views and starts a signed POST
 * whose JSON reply fills every text field and stores the apply URL, title and click id. onResume
 * reloads the saved user name each time the screen returns. Tapping apply either opens
 * LoginActivity, or reports a click with a second signed POST and opens WebActivity on the stored
 * URL.
 */
package com.ly.shoujishandai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.shoujishandai.R;
import com.ly.shoujishandai.utils.MyLog;
import com.ly.shoujishandai.utils.SPUtils;
import com.ly.shoujishandai.utils.Utils;
import com.squareup.picasso.Picasso;
import com.tendcloud.tenddata.TCAgent;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SecondDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView back;
    /**
     * Product id taken from the Intent extra "id"; it is 0 when the caller sent none, and it is
     * sent as the "id" request parameter.
     */
    private int id;
    private ImageView icon_second_detail;
    private TextView name_second_detail;
    private TextView name_second_detail_two;
    private TextView adv_second_detail;
    private TextView num_second_detail;
    private TextView first_one, first_two;
    private TextView second_one, second_two;
    private TextView thrid_one, thrid_two;
    private TextView fourth_one, fourth_two;
    private TextView list_first;
    private TextView list_first_one;
    private TextView list_second;
    private TextView list_second_one;
    private TextView list_second_two;
    private TextView list_second_three;
    private TextView list_second_four;
    private TextView list_second_five;
    private TextView list_thrid;
    private TextView list_thrid_one;
    private TextView list_fourth;
    private TextView list_fourth_one;
    String productName;
    private TextView apply;
    /**
     * Stays null until a detail reply with code "0000" has been parsed, so the apply button does
     * nothing before a successful load.
     */
    String applyAdd = null;
    /**
     * The id returned by the server in the detail reply, which can differ from the requested id;
     * it is the one reported by clickTotle.
     */
    private int clickId;
    String prductIntro = null;
    /**
     * Read again from stored preferences in every onResume, so a login done on another screen
     * takes effect when the user comes back.
     */
    String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView so that id is set before loadData builds its request from it.
        id = getIntent().getIntExtra("id", 0);
        setContentView(R.layout.activity_second_detail);
    }

    @Override
    protected void initView() {
        back = (TextView) findViewById(R.id.back);
        icon_second_detail = (ImageView) findViewById(R.id.icon_second_detail);
        name_second_detail = (TextView) findViewById(R.id.name_second_detail);
        name_second_detail_two = (TextView) findViewById(R.id.name_second_detail_two);
        adv_second_detail = (TextView) findViewById(R.id.adv_second_detail);
        num_second_detail = (TextView) findViewById(R.id.num_second_detail);
        first_one = (TextView) findViewById(R.id.first_one);
        first_two = (TextView) findViewById(R.id.first_two);
        second_one = (TextView) findViewById(R.id.second_one);
        second_two = (TextView) findViewById(R.id.second_two);
        thrid_one = (TextView) findViewById(R.id.thrid_one);
        thrid_two = (TextView) findViewById(R.id.thrid_two);
        fourth_one = (TextView) findViewById(R.id.fourth_one);
        fourth_two = (TextView) findViewById(R.id.fourth_two);
        list_first = (TextView) findViewById(R.id.list_first);
        list_first_one = (TextView) findViewById(R.id.list_first_one);
        list_second = (TextView) findViewById(R.id.list_second);
        list_second_one = (TextView) findViewById(R.id.list_second_one);
        list_second_two = (TextView) findViewById(R.id.list_second_two);
        list_second_three = (TextView) findViewById(R.id.list_second_three);
        list_second_four = (TextView) findViewById(R.id.list_second_four);
        list_second_five = (TextView) findViewById(R.id.list_second_five);
        list_thrid = (TextView) findViewById(R.id.list_thrid);
        list_thrid_one = (TextView) findViewById(R.id.list_thrid_one);
        list_fourth = (TextView) findViewById(R.id.list_fourth);
        list_fourth_one = (TextView) findViewById(R.id.list_fourth_one);
        apply = (TextView) findViewById(R.id.apply);
        // Loading starts only after every view is bound, because the reply callback writes
        // straight into these fields.
        loadData();
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(this);
        apply.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.apply:
                // An empty stored name means no user is logged in, so the user goes to
                // LoginActivity instead of the apply page.
                if (!username.isEmpty()) {
                    // A null applyAdd means the detail request has not succeeded yet; in that case
                    // the tap is ignored without any message.
                    if (applyAdd != null) {
                        Intent intent = new Intent(SecondDetailActivity.this, WebActivity.class);
                        intent.putExtra("url", applyAdd);
                        MyLog.e(TAG, "applyAdd；" + applyAdd);
                        intent.putExtra("title", productName);
                        TCAgent.onEvent(SecondDetailActivity.this, "申请贷款点击", "", Utils.getMap(SecondDetailActivity.this));
                        // The click is reported with clickId from the reply, not the Intent id.
                        // The report is sent in the background, and the web page opens without
                        // waiting for it.
                        clickTotle(clickId);
                        startActivity(intent);
                    }
                } else {
                    startActivity(new Intent(SecondDetailActivity.this, LoginActivity.class));
                }
                break;
        }
    }

    //请求数据
    private void loadData() {
        String url = "https://admin.lender.example/api/bussiness/doBussinessInfo.do";
        RequestParams params = new RequestParams(url);
        // A TreeMap keeps the keys in sorted order, so the map passed to Utils.setSign lists them
        // the same way on every call. The body parameters below repeat the same four values and
        // add the signature.
        Map<String, String> map1 = new TreeMap<>();
        map1.put("platFormType", "3");
        map1.put("id", id + "");
        map1.put("appId", "YOUR_APP_ID");
        map1.put("bundleId", getPackageName());
        String sign = Utils.setSign(map1);
        params.addBodyParameter("appId", "YOUR_APP_ID");
        params.addBodyParameter("bundleId", getPackageName());
        params.addBodyParameter("platFormType", "3");
        params.addBodyParameter("id", id + "");
        params.addBodyParameter("sign", sign);
        // The reply is handled in the callback. Network errors, cancellation and finish are
        // ignored, so on failure the fields keep their layout defaults.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    // Only code "0000" fills the screen; any other code leaves it unchanged.
                    if (code.equals("0000")) {
                        String data = jsonObject.getString("data");
                        JSONObject json = new JSONObject(data);
                        //申请地址
                        applyAdd = json.getString("applyAdd");
                        productName = json.getString("productName");
                        String productSubheadName = json.getString("productSubheadName");
                        //产品名称
                        name_second_detail.setText(productName);
                        //副标题
                        name_second_detail_two.setText(productSubheadName);
                        // Read as an int; if "id" is missing or not numeric, getInt throws
                        // JSONException, and the fields after this line stay unfilled.
                        clickId = json.getInt("id");
                        //图片
                        String image = json.getString("image");
                        // Picasso loads the image in the background and sets it on the ImageView
                        // when it arrives.
                        Picasso.with(SecondDetailActivity.this).load(image).into(icon_second_detail);
                        //广告词
                        String adName = json.getString("adName");
                        adv_second_detail.setText(adName);
                        //扩展字段
                        String bussinessExtend = json.getString("bussinessExtend");
                        // "bussinessExtend" holds a JSON object encoded as a string, so it is
                        // parsed a second time.
                        JSONObject jsonObject1 = new JSONObject(bussinessExtend);
                        //点击数量
                        int clickNum = jsonObject1.getInt("clickNum");
                        String clickNumKey = jsonObject1.getString("clickNumKey");
                        // Joins an int and a string without a separator; for example, clickNum
                        // 1200 and key "x" show as "1200x".
                        num_second_detail.setText(clickNum + clickNumKey);
                        //贷款额度
                        String quataKey = jsonObject1.getString("quataKey");
                        String quata = jsonObject1.getString("quata");
                        first_one.setText(quataKey);
                        first_two.setText(quata);
                        // getString throws JSONException when a key is missing. The throw stops
                        // the remaining setText calls, but the fields already set keep their
                        // values.
                        String monthKey = jsonObject1.getString("monthKey");
                        String month = jsonObject1.getString("month");
                        // The term row uses the first non-empty unit in the order month, day,
                        // year. For example, month "" and day "7" show dayKey and "7". optString
                        // returns "" for a missing key, so if neither day nor year is present the
                        // row is set to empty text.
                        if (month.isEmpty()) {
                            String dayKey = jsonObject1.optString("dayKey");
                            String day = jsonObject1.optString("day");
                            if (day.isEmpty()) {
                                String yearKey = jsonObject1.optString("yearKey");
                                String year = jsonObject1.optString("year");
                                thrid_one.setText(yearKey);
                                thrid_two.setText(year);
                            } else {
                                thrid_one.setText(dayKey);
                                thrid_two.setText(day);
                            }
                        } else {
                            thrid_one.setText(monthKey);
                            thrid_two.setText(month);
                        }
                        String repayDayKey = jsonObject1.getString("repayDayKey");
                        String repayDay = jsonObject1.getString("repayDay");
                        fourth_one.setText(repayDayKey);
                        fourth_two.setText(repayDay);
                        String prductIntroKey = jsonObject1.getString("prductIntroKey");
                        // Stored on the activity as well as shown in list_first_one.
                        prductIntro = jsonObject1.getString("prductIntro");
                        list_first.setText(prductIntroKey);
                        list_first_one.setText(prductIntro);
                        String checkDivtitle = jsonObject1.getString("checkDivtitle");
                        list_second.setText(checkDivtitle);
                        String payWayKey = jsonObject1.getString("payWayKey");
                        String payWay = jsonObject1.getString("payWay");
                        // Each summary line is shown as key, a full-width colon, then the value.
                        list_second_one.setText(payWayKey + "：" + payWay);
                        String avePriceKey = jsonObject1.getString("avePriceKey");
                        String avePrice = jsonObject1.getString("avePrice");
                        list_second_two.setText(avePriceKey + "：" + avePrice);
                        String checkTimeKey = jsonObject1.getString("checkTimeKey");
                        String checkTime = jsonObject1.getString("checkTime");
                        list_second_three.setText(checkTimeKey + "：" + checkTime);
                        String checkWayKey = jsonObject1.getString("checkWayKey");
                        String checkWay = jsonObject1.getString("checkWay");
                        list_second_four.setText(checkWayKey + "：" + checkWay);
                        String loanTimeKey = jsonObject1.getString("loanTimeKey");
                        String loanTime = jsonObject1.getString("loanTime");
                        list_second_five.setText(loanTimeKey + "：" + loanTime);
                        // The loan-time pair is also shown in the second header cell, so it
                        // appears twice on screen.
                        second_one.setText(loanTimeKey);
                        second_two.setText(loanTime);
                        String applyProcessKey = jsonObject1.getString("applyProcessKey");
                        list_thrid.setText(applyProcessKey);
                        String applyProcess = jsonObject1.getString("applyProcess");
                        list_thrid_one.setText(applyProcess);
                        String applyCondtionKey = jsonObject1.getString("applyCondtionKey");
                        String applyCondtion = jsonObject1.getString("applyCondtion");
                        list_fourth.setText(applyCondtionKey);
                        list_fourth_one.setText(applyCondtion);
                    }
                } catch (JSONException e) {
                    // A malformed reply or a missing required key ends up here and is only
                    // printed, so the screen stays partly or wholly unfilled.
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

    //上报点击
    private void clickTotle(int id) {
        // Builds the same kind of signed request as loadData, to the click-report endpoint, using
        // the id passed in by the caller.
        String url = "https://admin.lender.example/api/bussiness/doBussinessClick.do";
        RequestParams params = new RequestParams(url);
        Map<String, String> map2 = new TreeMap<>();
        map2.put("platFormType", "3");
        map2.put("id", id + "");
        map2.put("appId", "YOUR_APP_ID");
        map2.put("bundleId", getPackageName());
        String sign = Utils.setSign(map2);
        params.addBodyParameter("appId", "YOUR_APP_ID");
        params.addBodyParameter("bundleId", getPackageName());
        params.addBodyParameter("platFormType", "3");
        params.addBodyParameter("id", id + "");
        params.addBodyParameter("sign", sign);
        MyLog.e(TAG, "url:" + url);
        MyLog.e(TAG, "id:" + id);
        // The reply is logged but changes nothing on screen, and failures are ignored, so the
        // report never delays or blocks the apply flow.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                MyLog.e(TAG, "result:" + result);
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
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume, so TalkingData measures the time the page is
        // visible under the TAG name.
        TCAgent.onPageEnd(this, TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The default "" makes a missing preference act as logged out. onClick calls isEmpty on
        // this value.
        username = SPUtils.get(this, "userName", "");
        TCAgent.onPageStart(this, TAG);
    }
}
