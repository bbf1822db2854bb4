/*
 * Checks that the feedback text is not blank, then posts it through xUtils with the stored phone
 * number and a sign. The reply's msg is shown as a toast, and the screen closes only when the
 * reply's code is "0000". Failures, cancels and unparsable replies leave the screen open with the
 * text still in place.
 */
package com.ly.shoujishandai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ly.shoujishandai.R;
import com.ly.shoujishandai.utils.MyLog;
import com.ly.shoujishandai.utils.SPUtils;
import com.ly.shoujishandai.utils.ToastUtils;
import com.ly.shoujishandai.utils.Utils;
import com.tendcloud.tenddata.TCAgent;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Sends the logged-in user's feedback to the server.
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private TextView back;
    private EditText et_content;
    private TextView submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
    }

    @Override
    protected void initView() {
        back = (TextView) findViewById(R.id.back);
        et_content = (EditText) findViewById(R.id.et_content);
        submit = (TextView) findViewById(R.id.submit);
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                // The blank test uses the trimmed text, but sendFeedBack receives the untrimmed
                // string, so leading and trailing spaces are sent.
                if (et_content.getText().toString().trim().isEmpty()) {
                    ToastUtils.show(this, "请输入反馈内容");
                } else {
                    sendFeedBack(et_content.getText().toString());
                }
                break;
        }
    }

    private void sendFeedBack(String content) {
        String url = "http://admin.service.example/api/contactUs/doFeedback.do";
        // The value saved under "phone", or an empty string when none is stored; it is sent and
        // signed as it is.
        String phone = SPUtils.get(this, "phone", "");
        RequestParams params = new RequestParams(url);
        // The TreeMap gives Utils.setSign the same five pairs as the body, in key order. The sign
        // itself is not in the map and is added to the body last.
        Map<String, String> map = new TreeMap<>();
        map.put("platFormType", "3");
        map.put("phone", phone);
        map.put("content", content);
        map.put("appId", "YOUR_APP_ID");
        map.put("bundleId", getPackageName());
        String sign = Utils.setSign(map);
        params.addBodyParameter("appId", "YOUR_APP_ID");
        params.addBodyParameter("bundleId", getPackageName());
        params.addBodyParameter("platFormType", "3");
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("content", content);
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                MyLog.e(TAG, "result:" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // msg is shown whatever the code is, so a rejection from the server still
                    // reaches the user as text.
                    ToastUtils.show(FeedBackActivity.this, jsonObject.optString("msg"));
                    // getString throws JSONException when code is missing. The catch below prints
                    // it, so such a reply never closes the screen.
                    if (jsonObject.getString("code").equals("0000")) {
                        finish();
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
        TCAgent.onPageEnd(this, TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, TAG);
    }
}
