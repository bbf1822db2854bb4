/*
 * Shows a full-screen splash image for about three seconds, then opens the guide, main, login or
 * AnotherActivity screen based on flags in shared preferences. While the countdown runs, an
 * IPAsyncTask stores the reported ip and address as "ip" and "place". Unless "isOnline" was
 * already stored as true, a signed POST also asks the server for its app version, and the reply
 * may set isOnline. toNext reads that field when the countdown reaches zero, so a reply that
 * arrives later only changes the stored preference for the next launch.
 */
package com.ly.shoujishandai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ly.shoujishandai.R;
import com.ly.shoujishandai.utils.IPAsyncTask;
import com.ly.shoujishandai.utils.MyLog;
import com.ly.shoujishandai.utils.SPUtils;
import com.ly.shoujishandai.utils.Utils;
import com.tendcloud.tenddata.TCAgent;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WelcomeActivity extends AppCompatActivity {

    private String TAG = "WelcomeActivity";


    private ImageView imageview;
    /**
     * Loaded from the "isOnline" preference in onCreate and possibly overwritten by the version
     * reply; when it is true, toNext opens MainActivity.
     */
    boolean isOnline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//去掉信息栏
        setContentView(R.layout.activity_welcome);
        isOnline = SPUtils.get(this, "isOnline", false);
        initView();
        // Once isOnline has been stored as true, this screen skips the version check on every
        // later launch, so it never re-evaluates the flag.
        if (!isOnline) {
            versionCheck();
        }
    }

    /**
     * Seconds left in the countdown; each handler message takes one off.
     */
    private int time = 3;
    private Handler handler = null;

    protected void initView() {
        imageview = (ImageView) findViewById(R.id.imageview);
        Utils.setImageFromMipmap(WelcomeActivity.this, imageview, R.mipmap.welcome);
        // optString turns a missing "ip" or "address" key into an empty string, which is still
        // stored; a result that is not JSON is only printed as a stack trace.
        IPAsyncTask asyncTask = new IPAsyncTask(this, new IPAsyncTask.CallBack() {
            @Override
            public void sendStr(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String ip = jsonObject.optString("ip");
                    String address = jsonObject.optString("address");
                    MyLog.e(TAG, "ip:" + ip);
                    MyLog.e(TAG, "address:" + address);
                    SPUtils.put(WelcomeActivity.this, "ip", ip);
                    SPUtils.put(WelcomeActivity.this, "place", address);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        asyncTask.execute("");
        // Counts down once per second and moves on when the countdown reaches zero
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Trace with time = 3: messages at 1 s, 2 s and 3 s take it to 2, 1 and 0. At 0
                // toNext runs, and no further message is posted, because a new one is queued only
                // while time is positive.
                if (msg.what == 0x000) {
                    time--;
                    MyLog.e(TAG, "time:" + time);
                    if (time == 0) {
                        toNext();
                    }
                    if (time > 0) {
                        handler.sendEmptyMessageDelayed(0x000, 1000);
                    }
                }
                return false;
            }
        });
        handler.sendEmptyMessageDelayed(0x000, 1000);
    }

    /**
     * A first launch wins over everything, then isOnline, then the login flag. Every path finishes
     * this activity, so back never returns to the splash.
     */
    private void toNext() {
        boolean isFirst = SPUtils.get(this, "isFirst", true);
        // isFirst defaults to true, so a fresh install goes to the guide.
        // isLogin defaults to false, as in FourthListViewAdapter.
        boolean isLogin = SPUtils.get(this, "isLogin", false);
        if (isFirst) {
            startActivity(new Intent(this, GuideActivity.class));
            this.finish();
        } else {
            if (isOnline) {
                startActivity(new Intent(this, MainActivity.class));
                this.finish();
            } else {
                if (isLogin) {
                    Intent intent = new Intent(this, AnotherActivity.class);
                    intent.putExtra("NeedCreate", true);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("NeedCreate", true);
                    startActivity(intent);
                }
                this.finish();
            }
        }
    }


    private void versionCheck() {
        String url = "http://admin.example/api/appVersion/doAppVersion.do";
        RequestParams params = new RequestParams(url);
        // The TreeMap orders the keys as appId, bundleId, platFormType before Utils.setSign builds
        // the signature. The same three values are sent again as body parameters next to sign, so
        // the two sets must stay in step.
        Map<String, String> map = new TreeMap<>();
        map.put("platFormType", "3");
        map.put("appId", "YOUR_APP_ID");
        map.put("bundleId", getPackageName());
        String sign = Utils.setSign(map);
        params.addBodyParameter("platFormType", "3");
        params.addBodyParameter("appId", "YOUR_APP_ID");
        params.addBodyParameter("bundleId", getPackageName());
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                MyLog.e(TAG, "result:" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any code other than "0000" leaves isOnline and the preference unchanged.
                    if (jsonObject.getString("code").equals("0000")) {
                        String data = jsonObject.getString("data");
                        JSONObject jsonData = new JSONObject(data);
                        String appVersion = jsonData.getString("appVersion");
                        String onlineVersion = "" + Integer.parseInt(appVersion.replace(".", ""));
                        int version = Integer.parseInt((appVersion.replace(".", "") + "00").substring(0, 3));
                        int thisVersion = Integer.parseInt(Utils.getVersionName(WelcomeActivity.this).replace(".", ""));
                        MyLog.e(TAG, "version:" + version);
                        MyLog.e(TAG, "thisVersion:" + thisVersion);
                        if (version > thisVersion) {
                            SPUtils.put(WelcomeActivity.this, "isOnline", true);
                            isOnline = true;
                        } else if (version == thisVersion) {
                            MyLog.e(TAG, "161");
                            MyLog.e(TAG, "Integer.parseInt(onlineVersion):" + Integer.parseInt(onlineVersion));
                            MyLog.e(TAG, "onlineVersion.length():" + onlineVersion.length());
                            if (onlineVersion.length() > 3) {
                                SPUtils.put(WelcomeActivity.this, "isOnline", true);
                                isOnline = true;
                                MyLog.e(TAG, "167-isOnline:" + isOnline);
                            } else {
                                SPUtils.put(WelcomeActivity.this, "isOnline", false);
                                isOnline = false;
                                MyLog.e(TAG, "171-isOnline:" + isOnline);
                            }

                        } else {
                            SPUtils.put(WelcomeActivity.this, "isOnline", false);
                            isOnline = false;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failure, cancellation and completion are ignored, so isOnline keeps the value loaded
            // in onCreate.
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back keeps the user on the splash until the countdown ends.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending messages stops a queued tick from calling toNext after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
        if (handler != null) {
            handler = null;
        }
    }

}
