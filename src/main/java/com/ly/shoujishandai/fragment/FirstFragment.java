/*
 * Drives the home tab of a loan app: it loads a signed home-page payload over HTTP and fills a
 * list header (history link, headline figure, amount slider, loan-term picker, apply button), the
 * list rows and a footer of contact entries. onResume triggers loginloadData, whose success
 * callback stores the amount range, day options and two server links in fields. The slider, the
 * day-picker popup and the apply button later read those fields. Moving the slider recomputes the
 * amount and, when the drag ends, getDays fetches a new day list for that amount. applyData opens
 * a signed URL in WebActivity.
 */
package com.ly.shoujishandai.fragment;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.shoujishandai.R;
import com.ly.shoujishandai.activity.LoginActivity;
import com.ly.shoujishandai.activity.MainActivity;
import com.ly.shoujishandai.activity.WebActivity;
import com.ly.shoujishandai.adapter.FirstListViewAdapter;
import com.ly.shoujishandai.bean.ContectBean;
import com.ly.shoujishandai.bean.HomePager;
import com.ly.shoujishandai.utils.MyLog;
import com.ly.shoujishandai.utils.SPUtils;
import com.ly.shoujishandai.utils.Utils;
import com.ly.shoujishandai.view.XListView;
import com.ly.shoujishandai.view.wheelview.ArrayWheelAdapter;
import com.ly.shoujishandai.view.wheelview.OnWheelChangedListener;
import com.ly.shoujishandai.view.wheelview.WheelView;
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

/**
 * Acts as pull-to-refresh listener for the list, as click listener for the header, popup and
 * footer views, and as the slider's listener, so one instance routes all user input through
 * onClick, onRefresh and the SeekBar callbacks.
 */
public class FirstFragment extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Phone number read from SPUtils when the view is built; an empty value keeps it out of the
     * home request and of the signed map.
     */
    String   phone;
    private XListView xlistview_first;
    /**
     * Footer contact entries from the fourth block of the home response; setContextDetail reads
     * exactly indexes 0 to 3.
     */
    private List<ContectBean> mContect;
    /**
     * Cleared at the start of each home load and copied into loanday when the day row is tapped.
     */
    private List<String> listLoanDay;
    /**
     * Slider width in pixels, measured in onProgressChanged and reused by the delayed label
     * positioning.
     */
    private int changdu;
    /**
     * Titles and values of the four contact entries, set together by setContextDetail; thrid_value
     * is also the number dialled by the call paths.
     */
    String first, second, thrid, fourth, first_value, second_value, thrid_value, fourth_value;
    private TextView tv_loan_day, tv_jine, tv_qixian, tv_number, header_title_top, header_number_top, max_loan, min_loan, tv_day_number, tv_apply_now;
    /**
     * Row data shared with mAdapter: loginloadData refills this same list and then notifies the
     * adapter, so the list must never be replaced.
     */
    private List<HomePager> mData;
    /**
     * Raw day values from the server, without the "天" suffix; index positions match the wheel
     * items, so a wheel index maps straight into this list.
     */
    private List<String> mDays;
    private ImageView orderdetails, image_jine, image_qixian;
    private SeekBar seekbar;
    TextView something_tip;
    private ImageView image_load_day;
    /**
     * Wheel labels built from mDays by appending "天", rebuilt whenever mDays changes.
     */
    protected String[] mDatas;
    private FirstListViewAdapter mAdapter;
    /**
     * Layout params of the amount label, shared by the delayed handler and onProgressChanged,
     * which both move it by changing leftMargin.
     */
    RelativeLayout.LayoutParams p1;
    private PopupWindow pw;
    private WheelView wheelView;
    View view;
    /**
     * Login flag read from SPUtils in onResume; refresh, history and apply use it to choose
     * between acting and opening LoginActivity.
     */
    boolean isLogin;
    private RelativeLayout rl_loan_day;
    /**
     * Main-thread handler used once to place the amount label after the header has been laid out.
     */
    private Handler handler;
    /**
     * apply_url is the apply link from the second block; loan_day_number is the chosen day value
     * without suffix, sent as loanDay.
     */
    private String apply_url, loan_day_number;
    /**
     * Link behind the history image, taken from the first block and given signed query parameters
     * on click.
     */
    private String history_url, weburl;
    ArrayWheelAdapter wheelAdapter;
    String[] loanday;
    /**
     * Text of the previous refresh; null until the first onLoad call stores one.
     */
    String time = null;
    /**
     * Amount range and chosen amount in yuan. The defaults of 1000 to 3000 apply until the server
     * sends min and max. str_loan_money is sent as loanMoney by getDays and applyData.
     */
    private long str_min_loan = 1000, str_max_loan = 3000, str_loan_money;
    /**
     * Whether the slider may change the amount; set false once a progress change sees max not
     * above min, after which any move snaps back to 0.
     */
    boolean canSeek = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates into the layout field inherited from BaseFragment, which initView then searches
        // for its views.
        layout = View.inflate(getContext(), R.layout.fragment_first, null);
        return layout;
    }

    @Override
    protected void initView() {
        // Collections are created before any request, so the network callbacks can clear and
        // refill them without null checks.
        mContect = new ArrayList<>();
        mDays = new ArrayList<>();
        listLoanDay = new ArrayList<>();
        xlistview_first = (XListView) layout.findViewById(R.id.listview_first);
        orderdetails = (ImageView) layout.findViewById(R.id.orderdetails);

        // Read once here, so a login made later is not seen by loginloadData until the view is
        // rebuilt; getDays reads the value again on each call.
        phone = SPUtils.get(getContext(), "phone", "");

        //listview的头部
        View header = View.inflate(getContext(), R.layout.header_first, null);
        header_title_top = (TextView) header.findViewById(R.id.header_title_top);
        header_number_top = (TextView) header.findViewById(R.id.header_number_top);
        image_jine = (ImageView) header.findViewById(R.id.image_jine);
        tv_jine = (TextView) header.findViewById(R.id.tv_jine);
        image_qixian = (ImageView) header.findViewById(R.id.image_qixian);
        tv_qixian = (TextView) header.findViewById(R.id.tv_qixian);
        tv_number = (TextView) header.findViewById(R.id.tv_number);
        min_loan = (TextView) header.findViewById(R.id.min_loan);
        max_loan = (TextView) header.findViewById(R.id.max_loan);
        seekbar = (SeekBar) header.findViewById(R.id.seekbar);
        tv_loan_day = (TextView) header.findViewById(R.id.loan_day);
        image_load_day = (ImageView) header.findViewById(R.id.image_load_day);
        tv_apply_now = (TextView) header.findViewById(R.id.apply_now);
        rl_loan_day = (RelativeLayout) header.findViewById(R.id.rl_loan_day);

        // The whole loan form lives in the list header, so it scrolls with the rows and refreshes
        // with pull-to-refresh.
        xlistview_first.addHeaderView(header);

        //listview的底部
        View footer = View.inflate(getContext(), R.layout.footer_first, null);
        something_tip = (TextView) footer.findViewById(R.id.something_tip);

        // The footer holds the contact text that setContextDetail makes clickable.
        xlistview_first.addFooterView(footer);

        //将mData传入，请求网络给他数据
        mData = new ArrayList<>();
        mAdapter = new FirstListViewAdapter(mData, getContext());
        xlistview_first.setAdapter(mAdapter);
        // Rows only display data; the interactive parts are in the header and footer.
        xlistview_first.setClickable(false);
        // Captured once; later margin changes mutate this object and reapply it to the label.
        p1 = (RelativeLayout.LayoutParams) tv_number.getLayoutParams();
        //延时把金额文字移到滑块位置
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 10010:
                        // leftMargin = (changdu - 100) / 100 * progress + bar x - 25, moving the
                        // label with the thumb. Example: width 700, progress 50, x 40 gives 6 * 50
                        // + 40 - 25 = 315 px. With progress 0 the label sits 25 px left of the
                        // bar's x.
                        p1.leftMargin = (int) (((changdu - 100) / 100.0f) * seekbar.getProgress() + (int) seekbar.getX() - 25.0f);
                        tv_number.setLayoutParams(p1);
                        break;
                }
            }
        };

        // The 500 ms delay lets the header lay out so seekbar.getX() is measured before the label
        // is moved.
        handler.sendEmptyMessageDelayed(10010, 500);

        //popuwindow
        view = View.inflate(getActivity(), R.layout.popuwindow_view, null);
        // Day picker shown from the bottom of the screen; full width, height taken from its
        // content.
        pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_day_number = (TextView) view.findViewById(R.id.tv_day_number);
        wheelView = (WheelView) view.findViewById(R.id.wheelview);
        // Every wheel scroll updates loan_day_number and the day text at once, before the popup
        // closes.
        wheelView.addChangingListener(new MyOnWheelChangedListener());
        // The background drawable together with setFocusable lets the popup take key events, so
        // the back key can close it and run the dismiss listener.
        pw.setBackgroundDrawable(new ColorDrawable());
        pw.setOutsideTouchable(false);
        pw.setAnimationStyle(R.style.popwin_anim_style);
        pw.setFocusable(true);
        pw.setTouchable(true);
        // However the popup closes, the day text is rewritten with the "天" suffix and the arrow
        // hidden by setLoanDayUrl shows again.
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tv_loan_day.setText(loan_day_number + "天");
                image_load_day.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Only a logged-in user reloads; otherwise the pull opens the login screen instead of
        // requesting data.
        if (isLogin) {
            loginloadData();
        } else {
            startActivity(new Intent(getContext(), LoginActivity.class));
        }
        // Runs at once, before the request returns, so the header shows the previous refresh time;
        // the spinner stops in the request callbacks.
        onLoad();
    }

    @Override
    public void onLoadMore() {
        onLoad();
    }

    private void onLoad() {
        // Shows the time saved by the previous call and then stores the current time for the next
        // one, so the first refresh shows no time.
        xlistview_first.setRefreshTime(time);
        time = new Date().toLocaleString();
    }

    /**
     * Posts the signed home request and, on success with code "0000", rebuilds the whole header,
     * list and footer from data, an array of four blocks read by position. Every block and index
     * used below must be present.
     */
    private void loginloadData() {
        MyLog.e(TAG, "请求数据接口");
        // Cleared on each load and not refilled in this file, so the day row sees an empty list.
        listLoanDay.clear();

        String url = "http://api.server.example/api/loan/getLoanIndex.do";
        RequestParams params = new RequestParams(url);
        // A TreeMap keeps the signed fields in sorted key order; it mirrors the body parameters
        // except sign, so the signature covers exactly the fields sent.
        Map<String, String> map = new TreeMap<>();
        map.put("platFormType", "3");
        map.put("appId", "YOUR_APP_ID");
        map.put("bundleId", getActivity().getPackageName());
        // Phone is added to both the map and the body only when it has more than one character, so
        // signature and body stay in step.
        if (phone.length() > 1) {
            map.put("phone", phone);
            params.addBodyParameter("phone",phone);
        }

        // Computed after phone is or is not added, so the signature matches the body sent.
        String sign = Utils.setSign(map);

        params.addBodyParameter("platFormType", "3");
        params.addBodyParameter("appId", "YOUR_APP_ID");
        params.addBodyParameter("bundleId", getActivity().getPackageName());
        params.addBodyParameter("sign", sign);

        // Callbacks run on the main thread, so the views can be updated straight from onSuccess.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                MyLog.e(TAG, "result:" + result);
                // Returns before touching views when the fragment no longer has a context.
                if (getContext() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    // Any other code leaves the screen as it was but still stops the refresh
                    // spinner below.
                    if (code.equals("0000")) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");

                        // Puts the thumb back at the left, matching the amount reset to min below.
                        seekbar.setProgress(0);

                        //第一块
                        JSONArray json1 = jsonArray.optJSONArray(0);
                        JSONObject json10 = json1.optJSONObject(0);
                        // First block, item 0: the history link and the image shown on the history
                        // button.
                        history_url = json10.optString("value");
                        if (history_url != null) {
                            orderdetails.setClickable(true);
                        }
                        Picasso.with(getActivity()).load(json10.optString("image")).into(orderdetails);

                        JSONObject json11 = json1.optJSONObject(1);
                        header_title_top.setText(json11.optString("title"));
                        // First block, item 1: the headline title and value, shown as "¥" + value
                        // + "元".
                        header_number_top.setText("¥" + json11.optString("value") + "元");


                        //第二块
                        JSONArray json2 = jsonArray.optJSONArray(1);


                        JSONObject json20 = json2.optJSONObject(0);
                        // optInt gives 0 for missing keys, so a missing range yields min = max =
                        // 0, which the slider logic treats as a fixed amount.
                        int max = json20.optInt("max");
                        int min = json20.optInt("min");
                        // Only a real range reenables seeking; canSeek is never set false here,
                        // only in onProgressChanged.
                        if (max > min) {
                            seekbar.setClickable(true);
                            canSeek = true;
                        }
                        // The chosen amount starts at min, matching progress 0.
                        str_min_loan = min;
                        str_max_loan = max;
                        str_loan_money = min;
                        min_loan.setText(min + "元");
                        tv_number.setText(min + "元");
                        max_loan.setText(max + "元");

                        tv_jine.setText(json20.optString("title"));
                        String img_url_one = json20.optString("image");
                        Picasso.with(getActivity()).load(img_url_one).into(image_jine);

                        JSONObject json21 = json2.optJSONObject(1);
                        tv_qixian.setText(json21.optString("title"));
                        String img_qixian = json21.optString("image");
                        Picasso.with(getActivity()).load(img_qixian).into(image_qixian);
                        // Second block, item 1: days is the list of loan terms for the starting
                        // amount.
                        JSONArray jsonArray1 = json21.optJSONArray("days");
                        mDays.clear();
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            mDays.add(jsonArray1.get(i).toString());
                        }
                        // Labels gain the "天" suffix while mDays keeps raw values for the request.
                        mDatas = new String[mDays.size()];

                        for (int i = 0; i < mDays.size(); i++) {
                            mDatas[i] = mDays.get(i) + "天";
                        }
                        // A new adapter per load replaces the wheel's items; five rows are visible
                        // at once.
                        wheelAdapter = new ArrayWheelAdapter<String>(getActivity(), mDatas);
                        wheelView.setViewAdapter(wheelAdapter);
                        wheelView.setVisibleItems(5);
                        // The first day is the default choice, so days must not be empty.
                        loan_day_number = mDays.get(0);
                        tv_loan_day.setText(mDays.get(0) + "天");
                        // The day row becomes tappable only after a successful load has given it
                        // options.
                        rl_loan_day.setClickable(true);

                        //第三块
                        JSONArray json3 = jsonArray.optJSONArray(2);
                        // Third block replaces all list rows; each item's image, title and value
                        // go into a HomePager.
                        mData.clear();
                        for (int i = 0; i < json3.length(); i++) {
                            JSONObject jsonObject1 = json3.getJSONObject(i);
                            HomePager mData1 = new HomePager();

                            String url_one = jsonObject1.optString("image");
                            mData1.setImage(url_one);
                            mData1.setName(jsonObject1.optString("title"));
                            mData1.setDetail(jsonObject1.optString("value"));

                            mData.add(mData1);
                        }
                        // One notify after the loop redraws the list for the whole batch.
                        mAdapter.notifyDataSetChanged();

                        // Second block, item 2: apply button text and the link applyData opens.
                        JSONObject json31 = json2.optJSONObject(2);
                        String mashangshenqing = json31.optString("title");
                        String wangzhi = json31.optString("value");
                        tv_apply_now.setText(mashangshenqing);
                        tv_apply_now.setClickable(true);

                        apply_url = wangzhi;


                        //第四块
                        JSONArray json4 = jsonArray.optJSONArray(3);
                        // Fourth block: contact entries in display order, each with title, value
                        // and type.
                        mContect.clear();
                        for (int i = 0; i < json4.length(); i++) {
                            JSONObject jsonObject2 = json4.getJSONObject(i);
                            ContectBean mContectBean = new ContectBean();

                            mContectBean.setValue(jsonObject2.optString("value"));
                            mContectBean.setTitle(jsonObject2.optString("title"));
                            mContectBean.setType(jsonObject2.optInt("type"));
                            mContect.add(mContectBean);
                        }
                        // Needs at least four entries, since the footer text is built from indexes
                        // 0 to 3.
                        setContextDetail();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after success, an error code or a JSON error, so the pull-to-refresh
                // spinner always stops once a response arrives.
                xlistview_first.stopRefresh();
                xlistview_first.stopLoadMore();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request only stops the spinners; the screen keeps its old data.
                xlistview_first.stopRefresh();
                xlistview_first.stopLoadMore();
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
        // The popup's confirm button; the other click targets are registered in onResume.
        tv_day_number.setOnClickListener(this);

        // Registers a callback with MainActivity that dials thrid_value directly with ACTION_CALL.
        MainActivity.setOnDisplayRefreshListener(new MainActivity.refreshOnDisplayListener() {
            @Override
            public void returnRefresh() {
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + thrid_value)));
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id: history, day row, apply button and the popup's confirm button.
        switch (view.getId()) {
            case R.id.orderdetails:
                if (isLogin) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    // The history link gets the same four signed fields as the home request,
                    // always including phone.
                    Map<String, String> map = new TreeMap<>();
                    map.put("phone", phone);
                    map.put("appId", "YOUR_APP_ID");
                    map.put("bundleId", getActivity().getPackageName());
                    map.put("platFormType", "3");

                    String sign = Utils.setSign(map);
                    // The query string repeats the signed fields in the same sorted order, with
                    // sign last.
                    String itaozhuan = history_url + "?" + "phone=" + phone + "&" + "appId" + "=" + "YOUR_APP_ID" + "&" + "bundleId" + "=" + getActivity().getPackageName() + "&" + "platFormType"
                            + "=" + "3" + "&" + "sign" + "=" + sign;
                    intent.putExtra("url", itaozhuan);
                    MyLog.e(TAG, "history_url:" + itaozhuan);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            // Opens the day picker; the wheel already holds the loaded days.
            case R.id.rl_loan_day:
                setLoanDayUrl();
                break;
            case R.id.apply_now:
                // Applying needs login; guests are sent to LoginActivity instead.
                if (isLogin) {
                    applyData();
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            //确定，就设置天数
            case R.id.tv_day_number:
                // Sets the raw day value and closes the popup; the dismiss listener then rewrites
                // it with the "天" suffix.
                tv_loan_day.setText(loan_day_number);
                image_load_day.setVisibility(View.VISIBLE);
                pw.dismiss();
                break;
        }
    }

    /**
     * Builds a signed apply URL from the current amount and day and opens it in WebActivity under
     * the "url" extra.
     */
    private void applyData() {

        Map<String, String> map = new TreeMap<>();
        map.put("phone", phone);
        map.put("appId", "YOUR_APP_ID");
        map.put("bundleId", getActivity().getPackageName());
        map.put("platFormType", "3");
        map.put("loanDay", loan_day_number);
        // loanDay and loanMoney join the signature, so the apply link is bound to the values
        // chosen on screen.
        map.put("loanMoney", str_loan_money + "");

        String sign = Utils.setSign(map);
        // Example: loanDay 14 and amount 1700 give "...&loanDay=14&loanMoney=1700&sign=...",
        // appended to apply_url after "?".
        String itaozhuan = apply_url + "?" + "phone=" + phone + "&" + "appId" + "=" + "YOUR_APP_ID" + "&" + "bundleId" + "=" + getActivity().getPackageName() + "&" + "platFormType"
                + "=" + "3" + "&" + "loanDay" + "=" + loan_day_number + "&" + "loanMoney" + "=" + str_loan_money + "&" + "sign" + "=" + sign;

        MyLog.e(TAG, "sign:" + sign);
        MyLog.e(TAG, "itaozhuan:" + itaozhuan);

        Intent intent1 = new Intent(getActivity(), WebActivity.class);
        intent1.putExtra("url", itaozhuan);
        startActivity(intent1);
    }

    /**
     * Copies listLoanDay into loanday, using a one-slot array when the list is empty, then shows
     * the picker.
     */
    private void setLoanDayUrl() {
        if (listLoanDay.size() == 0) {
            loanday = new String[1];
        } else {
            loanday = new String[listLoanDay.size()];
            for (int i = 0; i < listLoanDay.size(); i++) {
                loanday[i] = listLoanDay.get(i);
            }
        }

        // Hides the row's arrow while the popup is open; the dismiss listener shows it again.
        image_load_day.setVisibility(View.GONE);
        // Shown at the bottom of the window that holds the popup's own view, which matches the
        // slide animation style.
        pw.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Asks the server for the day options valid for an amount and, on code "0000", replaces the
     * wheel items and resets the choice to the first day.
     */
    private void getDays(String number) {
        String url = "http://api.server.example/api/loan/getLoanDay.do";
        // Reads the phone again, so this request uses the latest stored value rather than the
        // field.
        String  phone=SPUtils.get(getContext(),"phone","");

        RequestParams params = new RequestParams(url);
        Map<String, String> map = new TreeMap<>();
        map.put("phone",phone);
        map.put("loanMoney",number);
        map.put("platFormType", "3");
        map.put("appId", "YOUR_APP_ID");
        map.put("bundleId", getActivity().getPackageName());

        // The signature covers loanMoney, so the day list is tied to the amount sent.
        String sign = Utils.setSign(map);

        params.addBodyParameter("phone",phone);
        params.addBodyParameter("loanMoney",number);
        params.addBodyParameter("platFormType", "3");
        params.addBodyParameter("appId", "YOUR_APP_ID");
        params.addBodyParameter("bundleId", getActivity().getPackageName());
        params.addBodyParameter("sign", sign);
        // Failures are ignored here, so the wheel keeps the days from the previous load.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject js = new JSONObject(result);
                    String code = js.getString("code");
                    // data here is a flat array of day values, unlike the four-block home
                    // response.
                    if (code.equals("0000")) {
                        MyLog.e("520getProgress", "450");
                        JSONArray json = js.optJSONArray("data");
                        mDays.clear();
                        for (int i = 0; i < json.length(); i++) {
                            mDays.add(json.get(i).toString());
                        }
                        mDatas = new String[mDays.size()];

                        for (int i = 0; i < mDays.size(); i++) {
                            mDatas[i] = mDays.get(i) + "天";
                        }
                        wheelAdapter = new ArrayWheelAdapter<String>(getActivity(), mDatas);
                        wheelView.setViewAdapter(wheelAdapter);
                        wheelView.setVisibleItems(5);
                        // Resets the choice to the first day for the new amount; data must not be
                        // empty.
                        loan_day_number = mDays.get(0);
                        tv_loan_day.setText(mDays.get(0) + "天");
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

    // 滑动条>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // With a real range the label follows the thumb and the amount is recomputed; without one,
        // seeking is turned off.
        if (str_max_loan > str_min_loan) {
            // Width is measured here on each move and saved for the delayed handler.
            changdu = seekBar.getRight() - seekBar.getLeft();
            MyLog.e(TAG, "changdu:" + changdu);
            // Same label formula as the handler, now with the current width.
            p1.leftMargin = (int) (((changdu - 100) / 100.0f) * seekBar.getProgress() + (int) seekBar.getX() - 25.0f);
            tv_number.setLayoutParams(p1);
            if (canSeek) {
                if (str_max_loan > str_min_loan) {
                    // Integer math on longs: (max - min) / 100 is a whole step per progress unit.
                    // Example: 1000 to 3000 at progress 37 gives 20 * 37 + 1000 = 1740.
                    str_loan_money = (str_max_loan - str_min_loan) / 100 * seekbar.getProgress() + str_min_loan;
                    // Rounds down to a whole hundred: 1740 becomes 1700, so the shown and sent
                    // amount moves in steps of 100.
                    str_loan_money = (str_loan_money / 100) * 100;
                    tv_number.setText(str_loan_money + "元");
                } else {
                    str_loan_money = str_min_loan;
                    tv_number.setText(str_loan_money + "元");
                }
            } else {
                // When seeking is off the thumb is forced back to 0, which calls this method
                // again.
                seekBar.setProgress(0);
            }
        } else {
            // Set once max is not above min, for example both 0 when the range is missing; only a
            // later successful load sets it back.
            canSeek = false;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Drag end recomputes the amount with the same rounding as onProgressChanged and then
        // refreshes the day options.
        if (canSeek) {
            if (str_max_loan > str_min_loan) {
                // Repeats the formula so the amount matches the final thumb spot even without a
                // last progress call.
                str_loan_money = (str_max_loan - str_min_loan) / 100 * seekbar.getProgress() + str_min_loan;
                str_loan_money = (str_loan_money / 100) * 100;
                tv_number.setText(str_loan_money + "元");
            } else {
                str_loan_money = str_min_loan;
            }
            // Each drag end sends one day request for the rounded amount.
            getDays(str_loan_money + "");
        } else {
            // Snaps the thumb back when the range does not allow seeking.
            seekBar.setProgress(0);
        }
    }

    //滑动条结束+++++++++++++++++++++++++++++++++++++++

    //生命周期的一些方法

    @Override
    public void onPause() {
        super.onPause();
        // Closes the TCAgent page session opened in onResume under the same TAG.
        TCAgent.onPageEnd(getContext(), TAG);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page analytics start paired with the end call in onPause.
        TCAgent.onPageStart(getContext(), TAG);
        // Runs before isLogin is read below, so every resume reloads the home data whether or not
        // the user is logged in.
        loginloadData();
        // Read after the load starts; refresh, history and apply use it to decide whether login is
        // required.
        isLogin = SPUtils.get(getContext(), "isLogin", false);

        // Only pull-down refresh is enabled; load-more stays off.
        xlistview_first.setPullLoadEnable(false);
        xlistview_first.setPullRefreshEnable(true);
        // Listeners are set on every resume; setting them again replaces the same listener.
        xlistview_first.setXListViewListener(this);
        tv_apply_now.setOnClickListener(this);
        orderdetails.setOnClickListener(this);
        rl_loan_day.setOnClickListener(this);
        seekbar.setOnSeekBarChangeListener(this);
    }

    //底部联系方式：邮箱、客服热线、客服QQ可点击
    private void setContextDetail() {
        // Takes title and value of the first four contact entries; fewer than four entries throw
        // IndexOutOfBoundsException.
        first = mContect.get(0).getTitle();
        first_value = mContect.get(0).getValue();
        second = mContect.get(1).getTitle();
        second_value = mContect.get(1).getValue();
        thrid = mContect.get(2).getTitle();
        thrid_value = mContect.get(2).getValue();
        fourth = mContect.get(3).getTitle();
        fourth_value = mContect.get(3).getValue();
        // Joins all eight strings into one text, so each value's range is the sum of the lengths
        // before it. Example: lengths 3, 10, 5 and 11 put second_value at 18 to 29.
        SpannableString msp_test = new SpannableString(first + first_value + second + second_value + thrid + thrid_value + fourth + fourth_value);
        // Tapping second_value copies it to the clipboard and shows a toast; the span covers
        // exactly that value's characters.
        msp_test.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity(), "已复制邮箱到剪切板", Toast.LENGTH_SHORT).show();
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(getContext().CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("Label", second_value);
                cm.setPrimaryClip(mClipData);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, first.length() + first_value.length() + second.length(), first.length() + first_value.length() + second.length() + second_value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colours the second value in the theme colour over the same range as its click span.
        msp_test.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTheme)), first.length() + first_value.length() + second.length(), first.length() + first_value.length() + second.length() + second_value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colours the third value, the number offered for calling.
        msp_test.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTheme)), first.length() + first_value.length() + second.length() + second_value.length() + thrid.length(), first.length() + first_value.length() + second.length() + second_value.length() + thrid.length() + thrid_value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Tapping the third value asks for confirmation and then dials thrid_value with
        // ACTION_CALL.
        msp_test.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("是否拨打客服热线：")
                        .setMessage(thrid_value)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // From Android 6.0, CALL_PHONE is a runtime permission and must be
                                // granted before ACTION_CALL.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if ((ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE))
                                            != PackageManager.PERMISSION_GRANTED) {
                                        // This branch only asks for the permission and does not
                                        // dial.
                                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 9);
                                    } else {
                                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + thrid_value)));
                                    }
                                } else {
                                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + thrid_value)));
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create()
                        .show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, first.length() + first_value.length() + second.length() + second_value.length() + thrid.length(), first.length() + first_value.length() + second.length() + second_value.length() + thrid.length() + thrid_value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Tapping the fourth value copies fourth_value to the clipboard and shows a toast.
        msp_test.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity(), "已复制客服QQ到剪切板", Toast.LENGTH_SHORT).show();
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(getContext().CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("Label", fourth_value);
                cm.setPrimaryClip(mClipData);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                // Sets the paint to white, but the theme ForegroundColorSpan over the same range
                // is applied after it when drawing.
                ds.setColor(Color.WHITE);
                ds.clearShadowLayer();
            }
        }, first.length() + first_value.length() + second.length() + second_value.length() + thrid.length() + thrid_value.length() + fourth.length(), first.length() + first_value.length() + second.length() + second_value.length() + thrid.length() + thrid_value.length() + fourth.length() + fourth_value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp_test.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTheme)), first.length() + first_value.length() + second.length() + second_value.length() + thrid.length() + thrid_value.length() + fourth.length(), first.length() + first_value.length() + second.length() + second_value.length() + thrid.length() + thrid_value.length() + fourth.length() + fourth_value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A transparent highlight hides the default colour flash when a span is pressed.
        something_tip.setHighlightColor(getResources().getColor(android.R.color.transparent));
        something_tip.setText(msp_test);
        // LinkMovementMethod passes taps to the ClickableSpans; without it the spans do not react.
        something_tip.setMovementMethod(LinkMovementMethod.getInstance());//不写就没有效果
    }

    /**
     * Inner class, so it reads and writes the fragment's fields directly.
     */
    class MyOnWheelChangedListener implements OnWheelChangedListener {

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // The wheel index maps straight into mDays, since the wheel labels were built from it
            // in the same order.
            loan_day_number = mDays.get(newValue);
            tv_loan_day.setText(loan_day_number + "天");
        }
    }
}
