/*
 * Signs a user in by phone and password and routes them to one of two screens. onCreate reads the
 * NeedCreate extra, initView wires the views and loads the stored isOnline flag, and a click on
 * login checks both fields before toLogin posts a signed form. A successful reply is copied into
 * SPUtils, the server's version string may change the persisted isOnline flag, and that flag picks
 * MainActivity or AnotherActivity before this screen finishes. The register and forget views both
 * open RegisterActivity, told apart by a code extra.
 */
package com.ly.shoujishandai.activity;

import android.content.Intent;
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

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView register;
    private TextView login;
    private TextView forget;
    private EditText et_phone;
    private EditText et_password;
    private TextView back;
    private TextView appname;
    /**
     * Taken from the launching intent; when true the back view is hidden, otherwise it is shown.
     */
    boolean NeedCreate;
    /**
     * Mirrors the persisted isOnline preference; once true, toLogin skips the version comparison
     * and always opens MainActivity.
     */
    boolean isOnline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to be set before initView runs, since initView reads it to choose the back view's
        // visibility.
        NeedCreate = getIntent().getBooleanExtra("NeedCreate",false);
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initView() {
        MyLog.e(TAG,"LoginActivity");
        // Defaults to false when nothing is stored yet, so the first successful login goes through
        // the version comparison.
        isOnline = SPUtils.get(this,"isOnline",false);
        et_phone = (EditText)findViewById(R.id.et_phone);
        et_password = (EditText)findViewById(R.id.et_password);
        back = (TextView)findViewById(R.id.back);
        login = (TextView)findViewById(R.id.login);
        register = (TextView)findViewById(R.id.register);
        forget = (TextView) findViewById(R.id.forget);

        appname = (TextView)findViewById(R.id.appname);
        String name = Utils.getAppName(this)+" "+Utils.getVersionName(this);
        appname.setText(name);
        if (NeedCreate){
            back.setVisibility(View.GONE);
        }else {
            back.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setListener() {
        login.setOnClickListener(this);
        register.setOnClickListener(this);
        forget.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.login:
                // The phone is checked first, so with both fields empty only the phone prompt
                // appears; only emptiness is checked, not the format.
                if (!et_phone.getText().toString().isEmpty()){
                    if (!et_password.getText().toString().isEmpty()){
                        toLogin();
                    }else {
                        ToastUtils.show(this,"请输入密码");
                    }
                }else {
                    ToastUtils.show(this,"请输入手机号");
                }
                break;
            case R.id.register:
                // Code 1 opens registration and code 2 the forgotten-password flow; both pass
                // NeedCreate true, the same flag this screen uses to hide back.
                toRegister(1);
                break;
            case R.id.forget:
                toRegister(2);
                break;
        }
    }

    private void toRegister(int code) {
        Intent intent = new Intent(this,RegisterActivity.class);
        intent.putExtra("code",code);
        intent.putExtra("NeedCreate",true);
        startActivity(intent);
    }

    private void toLogin(){
        String url = "https://admin.service.example/api/user/doLogin.do";
        MyLog.e(TAG,"url:"+url);
        RequestParams params = new RequestParams(url);

        // A TreeMap keeps keys in ascending order, so Utils.setSign receives appId, bundleId,
        // password, phone in that order whatever order they are put in.
        Map<String,String>  map = new TreeMap<>();
        map.put("password",Utils.md5(et_password.getText().toString()));
        map.put("phone",et_phone.getText().toString());
        map.put("appId","YOUR_APP_ID");
        map.put("bundleId",getPackageName());
        String sign = Utils.setSign(map);

        // The body must carry the same four values that were signed, including the md5 of the
        // password, or the sign will not match them.
        params.addBodyParameter("appId","YOUR_APP_ID");
        params.addBodyParameter("bundleId",getPackageName());
        params.addBodyParameter("phone",et_phone.getText().toString());
        params.addBodyParameter("password",Utils.md5(et_password.getText().toString()));
        params.addBodyParameter("sign",sign);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                MyLog.e(TAG,"result:"+result);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    // Only "0000" counts as success; any other code shows the reply's msg, and a
                    // missing msg throws and is caught below with no toast.
                    if (code.equals("0000")){
                        String msg = jsonObject.optString("msg");
                        ToastUtils.show(LoginActivity.this,msg);
                        String data = jsonObject.optString("data");
                        JSONObject json = new JSONObject(data);
                        // getInt throws when sex is missing or not a number; this happens before
                        // any SPUtils.put, so such a reply stores nothing and the screen stays
                        // open.
                        int sex = json.getInt("sex");
                        String userName = json.optString("userName");
                        String headImg = json.optString("headImg");
                        String phone = json.optString("phone");
                        String uuid = json.optString("uuid");
                        String appVersion = json.optString("version");
                        SPUtils.put(LoginActivity.this,"sex",sex);
                        SPUtils.put(LoginActivity.this,"userName",userName);
                        SPUtils.put(LoginActivity.this,"headImg",headImg);
                        SPUtils.put(LoginActivity.this,"phone",phone);
                        SPUtils.put(LoginActivity.this,"uuid",uuid);
                        SPUtils.put(LoginActivity.this,"isLogin",true);

                        MyLog.e(TAG,"153");
                        MyLog.e(TAG,"appVersion:"+appVersion);
                        // The comparison runs only while not yet online; once a result of true is
                        // persisted, later logins skip it.
                        if (!isOnline){
                            if (!appVersion.equals("")) {
                                MyLog.e(TAG, "156");
                                // Example: server version "1.2" gives onlineVersion "12"; the
                                // padded form "1200" is cut to its first three digits, so version
                                // is 120.
                                String onlineVersion = "" + Integer.parseInt(appVersion.replace(".", ""));
                                int version = Integer.parseInt((appVersion.replace(".", "") + "00").substring(0, 3));
                                // The local version name is reduced the same way, so "1.2.0" gives
                                // 120 and the two numbers compare digit by digit.
                                int thisVersion = Integer.parseInt(Utils.getVersionName(LoginActivity.this).replace(".", ""));
                                MyLog.e(TAG, "version:" + version);
                                MyLog.e(TAG, "thisVersion:" + thisVersion);
                                // A newer server version sets and persists online mode.
                                if (version > thisVersion) {
                                    MyLog.e(TAG, "147-");
                                    SPUtils.put(LoginActivity.this, "isOnline", true);
                                    isOnline = true;
                                    MyLog.e(TAG, "149-isOnline:" + isOnline);
                                } else if (version == thisVersion) {
                                    MyLog.e(TAG, "151");
                                    if (onlineVersion.length() > 3) {
                                        MyLog.e(TAG, "153");
                                        SPUtils.put(LoginActivity.this, "isOnline", true);
                                        isOnline = true;
                                        MyLog.e(TAG, "154-isOnline:" + isOnline);
                                    } else {
                                        MyLog.e(TAG, "157");
                                        SPUtils.put(LoginActivity.this, "isOnline", false);
                                        isOnline = false;
                                        MyLog.e(TAG, "158-isOnline:" + isOnline);
                                    }
                                } else {
                                    MyLog.e(TAG, "162");
                                    SPUtils.put(LoginActivity.this, "isOnline", false);
                                    isOnline = false;
                                    MyLog.e(TAG, "163-isOnline:" + isOnline);
                                }
                            }else {
                                MyLog.e(TAG, "187");
                                // An empty server version routes to AnotherActivity for this login
                                // but writes nothing to the preference.
                                isOnline = false;
                            }
                        }
                        MyLog.e(TAG,"isOnline:"+isOnline);
                        TCAgent.onEvent(LoginActivity.this,"登录成功","",Utils.getMap(LoginActivity.this));
                        MyLog.e(TAG,"isOnline:"+isOnline);
                        MyLog.e(TAG,"NeedCreate:"+NeedCreate);
                            // The flag decided above chooses the next screen.
                            if (isOnline) {
                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            } else {
                                startActivity(new Intent(LoginActivity.this, AnotherActivity.class));
                            }
                        // Finishing removes login from the back stack, so back from the next
                        // screen does not return here.
                        finish();
                    }else {
                        String msg = jsonObject.getString("msg");
                        ToastUtils.show(LoginActivity.this,msg);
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
    protected void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume so TCAgent records each visible period of this
        // screen.
        TCAgent.onPageEnd(this, TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, TAG);
    }
}
