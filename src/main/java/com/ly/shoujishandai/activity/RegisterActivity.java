/*
 * Handles both sign-up and password reset for a phone number, chosen by the "code" intent extra
 * (1, the default, for sign-up; 2 for reset). That value sets the title, the button text and the
 * codeType sent with the SMS request. The user requests a 4-digit SMS code, then submits the
 * phone, the code and a 6 to 18 character password. istoRegister posts to the matching endpoint
 * and, on a "0000" reply, calls toLogin with the same phone and password. toLogin stores the
 * returned profile through SPUtils, may update the persisted isOnline flag from the server
 * version, and opens MainActivity or AnotherActivity. A thread started in onResume posts a tick
 * each second, and handler turns those ticks into the 60-second countdown on the SMS button until
 * close stops the thread.
 */
package com.ly.shoujishandai.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private TextView back;
    private EditText et_phone;
    private EditText et_sms;
    private EditText et_password;
    private TextView getsms;
    private TextView toregister;
    /**
     * Message id used for the one-second ticks; time is the number of seconds left on the SMS
     * countdown and is 0 when no countdown is running.
     */
    private int MSG_HANDLER = 0;
    private int time = 0;
    private TextView title;
    private Handler handler;
    /**
     * 1 selects sign-up and 2 selects password reset; it picks the endpoint in istoRegister and is
     * sent as codeType by getSMS.
     */
    private int code = 1;
    private MyThread myThread;
    /**
     * Cached copy of the persisted "isOnline" preference; toLogin re-evaluates it only while it is
     * false and uses it to pick the next screen.
     */
    boolean isOnline;
    /**
     * Stays null when READ_PHONE_STATE is not granted, in which case sign-up sends an empty
     * deviceId.
     */
    private String IMEI = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        code = getIntent().getIntExtra("code",1);
        NeedCreate = getIntent().getBooleanExtra("NeedCreate",false);
        setContentView(R.layout.activity_register);
    }

    @Override
    protected void initView() {
        isOnline = SPUtils.get(RegisterActivity.this,"isOnline",false);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_sms = (EditText) findViewById(R.id.et_sms);
        et_password = (EditText) findViewById(R.id.et_password);
        back = (TextView) findViewById(R.id.back);
        getsms = (TextView) findViewById(R.id.getsms);
        toregister = (TextView) findViewById(R.id.toregister);
        title = (TextView) findViewById(R.id.title);
        getsms.setClickable(true);
        if (code == 1){
            title.setText("注册");
            toregister.setText("注册");
        }else if (code == 2){
            title.setText("忘记密码");
            toregister.setText("确认修改");
        }


        // Handles each MyThread tick; ticks are ignored while time is 0, so the thread can run
        // idle. Starting from 60, the button shows 59 S down to 1 S, and on the tick that reaches
        // 0 it becomes clickable again with its original label and white background.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_HANDLER && time > 0){
                    time--;
                    getsms.setText(time+" S");
                    getsms.setBackgroundResource(R.color.bgGray);
                    getsms.setClickable(false);
                    if (time <=0){
                        getsms.setClickable(true);
                        getsms.setText("获取验证码");
                        getsms.setBackgroundResource(R.color.white);
                    }
                }
            }
        };

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 101);
        }else{
            IMEI = Utils.getIMEI(this);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 101 is handled, and only when the first result is granted; a denial leaves
        // IMEI null.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            switch (requestCode){
                case 101:
                    IMEI = Utils.getIMEI(this);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
                //获取验证码
            case R.id.getsms:
                if (isMobileNO(et_phone.getText().toString())){
                    // Disabled at once so repeated taps cannot send a second request; getSMS
                    // re-enables it on a failure reply or a network error, and after a success the
                    // countdown re-enables it when it reaches 0.
                    getsms.setClickable(false);
                    getSMS();
                }else{
                    ToastUtils.show(RegisterActivity.this,"请输入正确的手机号！");
                }
                break;
                //注册
            case R.id.toregister:
                // Checks run in order: phone, then a 4-digit code, then password length 6 to 18
                // inclusive. The first failure shows its toast and sends nothing; for example, a
                // 5-character password stops at the too-short toast.
                if (isMobileNO(et_phone.getText().toString())){
                    if (isSMS(et_sms.getText().toString())){
                        if (et_password.getText().toString().length() >=6){
                            if (et_password.getText().toString().length() <=18){
                                istoRegister();
                            }else{
                                ToastUtils.show(RegisterActivity.this,"您的密码输入过长！");
                            }
                        }else{
                            ToastUtils.show(RegisterActivity.this,"您的密码输入过短！");
                        }
                    }else{
                        ToastUtils.show(RegisterActivity.this,"请正确填写验证码！");
                    }
                }else{
                    ToastUtils.show(RegisterActivity.this,"请输入正确的手机号！");
                }
                break;

        }
    }

    /**
     * Builds the signed body for the endpoint chosen by code. Sign-up sends the Utils.md5 value of
     * the password along with version, netType and deviceId; reset sends that value as
     * newPassword. Both add phone, code, platFormType, appId and bundleId. Every body field except
     * sign is also put in the TreeMap, so the sign covers the same values that are posted. A
     * "0000" reply records a TCAgent event and calls toLogin; other replies toast the server msg,
     * and network errors are ignored.
     */
    private void istoRegister() {
        String url = null;
        RequestParams params = null;
        Map<String,String> map = new TreeMap<>();
        if (code == 1){
            url = "https://server.example/api/user/regUser.do";
            params = new RequestParams(url);
            map.put("password",Utils.md5(et_password.getText().toString()));

            map.put("version", "" + Utils.getVersionName(RegisterActivity.this));
            map.put("netType", "" + Utils.getConnectedType(RegisterActivity.this));

            params.addBodyParameter("password", Utils.md5(et_password.getText().toString()));

            params.addBodyParameter("version", "" + Utils.getVersionName(RegisterActivity.this));
            params.addBodyParameter("netType", "" + Utils.getConnectedType(RegisterActivity.this));
            if (IMEI == null){
                map.put("deviceId","");
                params.addBodyParameter("deviceId","");
            }else{
                map.put("deviceId",IMEI);
                params.addBodyParameter("deviceId",IMEI);
            }


        }else if(code == 2){
            url = "https://server.example/api/user/doForgetPas.do";
            params = new RequestParams(url);
            map.put("newPassword",Utils.md5(et_password.getText().toString()));
            params.addBodyParameter("newPassword",Utils.md5(et_password.getText().toString()));
        }

        map.put("phone",et_phone.getText().toString());
        map.put("code",et_sms.getText().toString());
        map.put("platFormType",3+"");
        map.put("appId","10010");
        map.put("bundleId",getPackageName());
        String sign = Utils.setSign(map);
        params.addBodyParameter("appId", "10010");
        params.addBodyParameter("bundleId", getPackageName());
        params.addBodyParameter("phone",et_phone.getText().toString());
        params.addBodyParameter("code",et_sms.getText().toString());
        params.addBodyParameter("platFormType", 3 + "");
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("0000")){
                        //注册成功
                        String msg = jsonObject.optString("msg");
                        TCAgent.onEvent(RegisterActivity.this,"注册成功","", Utils.getMap(RegisterActivity.this));
                        // toLogin starts a second request, so this success toast appears before
                        // the login reply arrives.
                        toLogin();

                        ToastUtils.show(RegisterActivity.this,msg);
                    }else{
                        String msg = jsonObject.getString("msg");
                        ToastUtils.show(RegisterActivity.this,msg);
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
    /**
     * Read from the intent in onCreate and only logged in toLogin.
     */
    boolean NeedCreate;
    /**
     * Logs in with the phone and password still in the fields, signing password, phone, appId and
     * bundleId. On "0000" it saves sex, userName, headImg, phone, uuid and isLogin=true through
     * SPUtils before choosing the next screen; other codes toast the server msg.
     */
    private void toLogin(){
        String url = "https://server.example/api/user/doLogin.do";
        RequestParams params = new RequestParams(url);
        Map<String,String> map = new TreeMap<>();
        map.put("password",Utils.md5(et_password.getText().toString()));
        map.put("phone",et_phone.getText().toString());
        map.put("appId","10010");
        map.put("bundleId",getPackageName());
        String sign = Utils.setSign(map);
        params.addBodyParameter("appId","10010");
        params.addBodyParameter("bundleId",getPackageName());
        params.addBodyParameter("phone",et_phone.getText().toString());
        params.addBodyParameter("password",Utils.md5(et_password.getText().toString()));
        params.addBodyParameter("sign",sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                MyLog.e(TAG,"result:"+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    if (code.equals("0000")){
                        String msg = jsonObject.optString("msg");
                        ToastUtils.show(RegisterActivity.this,msg);
                        String data = jsonObject.optString("data");
                        // data arrives as a JSON string and is parsed a second time; sex is read
                        // with getInt, so a missing or non-numeric sex lands in the catch block
                        // before anything is saved.
                        JSONObject json = new JSONObject(data);
                        int sex = json.getInt("sex");

                        String userName = json.optString("userName");
                        String headImg = json.optString("headImg");
                        String phone = json.optString("phone");
                        String uuid = json.optString("uuid");
                        String appVersion = json.optString("version");


                        SPUtils.put(RegisterActivity.this,"sex",sex);
                        SPUtils.put(RegisterActivity.this,"userName",userName);
                        SPUtils.put(RegisterActivity.this,"headImg",headImg);
                        SPUtils.put(RegisterActivity.this,"phone",phone);
                        SPUtils.put(RegisterActivity.this,"uuid",uuid);
                        SPUtils.put(RegisterActivity.this,"isLogin",true);
                        MyLog.e(TAG,"149");
                        if (!isOnline){
                                    if (!appVersion.equals("")){
                                //获取后台版本号
                                String onlineVersion = ""+ Integer.parseInt((appVersion).replace(".", ""));
                                //十位 百位 个位
                                int version = Integer.parseInt((appVersion.replace(".", "") + "00").substring(0, 3));
                                //当前版本号
                                int thisVersion = Integer.parseInt(Utils.getVersionName(RegisterActivity.this).replace(".", ""));
                                MyLog.e(TAG,"version:"+version);
                                MyLog.e(TAG,"thisVersion:"+thisVersion);
                                if (version > thisVersion){
                                    MyLog.e(TAG,"147-");
                                    SPUtils.put(RegisterActivity.this,"isOnline",true);
                                    isOnline = true;
                                    MyLog.e(TAG,"149-isOnline:"+isOnline);
                                }else if (version == thisVersion){
                                    MyLog.e(TAG,"151");
                                    //版本号相同 判断是否还有小马甲
                                    if (onlineVersion.length() > 3){
                                        MyLog.e(TAG,"153");
                                        SPUtils.put(RegisterActivity.this,"isOnline",true);
                                        isOnline = true;
                                        MyLog.e(TAG,"154-isOnline:"+isOnline);
                                    }else{
                                        MyLog.e(TAG,"157");
                                        SPUtils.put(RegisterActivity.this,"isOnline",false);
                                        isOnline = false;
                                        MyLog.e(TAG,"158-isOnline:"+isOnline);
                                    }
                                }else{
                                    MyLog.e(TAG,"162");
                                    SPUtils.put(RegisterActivity.this,"isOnline",false);
                                    isOnline = false;
                                    MyLog.e(TAG,"163-isOnline:"+isOnline);
                                }
                            }else{
                                // An empty server version clears only the field and leaves the
                                // stored preference unchanged.
                                isOnline = false;
                            }
                        }

                        MyLog.e(TAG,"isOnline:"+isOnline);
                        TCAgent.onEvent(RegisterActivity.this,"登录成功","",Utils.getMap(RegisterActivity.this));
                        MyLog.e(TAG,"isOnline:"+isOnline);
                        MyLog.e(TAG,"NeedCreate:"+NeedCreate);
                        // isOnline selects MainActivity, otherwise AnotherActivity opens; this
                        // screen then finishes so back does not return to it.
                        if (isOnline)
                            startActivity(new Intent(RegisterActivity.this,MainActivity.class));
                        else
                            startActivity(new Intent(RegisterActivity.this,AnotherActivity.class));

                        RegisterActivity.this.finish();
                    }else{
                        String msg = jsonObject.getString("msg");
                        ToastUtils.show(RegisterActivity.this,msg);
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

    /**
     * Requests a code for the entered phone with codeType set to code, so the request marks
     * sign-up or reset. The signed map holds the same four values sent in the body. A "0000" reply
     * sets time to 60, which the handler's ticks count down.
     */
    private void getSMS(){
        String url = "https://server.example/api/user/doSms.do";
        RequestParams params = new RequestParams(url);
        Map<String,String> map = new TreeMap<>();
        map.put("codeType",""+code);
        map.put("phone",et_phone.getText().toString());
        map.put("appId","10010");
        map.put("bundleId",getPackageName());
        String sign = Utils.setSign(map);
        params.addBodyParameter("appId","10010");
        params.addBodyParameter("bundleId",getPackageName());
        params.addBodyParameter("sign",sign);
        params.addBodyParameter("phone",et_phone.getText().toString());
        params.addBodyParameter("codeType",""+code);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("0000")){
                        time = 60;
                        String msg = jsonObject.optString("msg");
                        ToastUtils.show(RegisterActivity.this,msg);
                    }else{
                        String msg = jsonObject.getString("msg");
                        ToastUtils.show(RegisterActivity.this,msg);
                        getsms.setClickable(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                getsms.setClickable(true);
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
        getsms.setOnClickListener(this);
        toregister.setOnClickListener(this);
        back.setOnClickListener(this);
    }
    // 验证短信验证码
    public static boolean isSMS(String mobiles) {
        // Accepts exactly four digits: "1234" matches, while "123" and "12345" do not.
        Pattern p = Pattern.compile("^\\d{4}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }


    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(RegisterActivity.this,TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Creating the thread only when none exists keeps a single ticker per activity. It keeps
        // posting ticks while paused, and those ticks only take effect while a countdown is
        // running.
        if(myThread == null){
            myThread = new MyThread();
            myThread.start();
        }
        TCAgent.onPageStart(RegisterActivity.this,TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        close();
    }

    boolean stop = false;
    /**
     * Called from onDestroy: the stop flag ends the MyThread loop at its next check, and removing
     * MSG_HANDLER drops ticks already queued.
     */
    public void close(){
        stop = true;
        handler.removeMessages(MSG_HANDLER);
        if (myThread != null){
            myThread = null;
        }
    }

    /**
     * Sleeps one second between ticks; an interrupt is only logged and the tick is still sent, and
     * the loop exits once stop is true.
     */
    private class MyThread extends Thread{
        @Override
        public void run() {
            super.run();
            while(!stop){
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                handler.sendEmptyMessage(MSG_HANDLER);
            }
        }
    }

    //检验手机是否合法
    public boolean isMobileNO(String mobiles){
        // Eleven digits: a 1, then 3, 4, 5, 7 or 8, then nine more digits. "13812345678" matches
        // and "12812345678" does not.
        Pattern p = Pattern.compile("^1[34578]\\d{9}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }


}
