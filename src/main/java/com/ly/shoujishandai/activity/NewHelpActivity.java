/*
 * Shows a help page in a WebView. initView signs the platFormType, appId and bundleId values with
 * Utils.setSign and builds a GET URL that carries those values and the signature. It then applies
 * the WebView settings and loads the page. Links clicked inside the page open in the same WebView,
 * and pages with SSL errors are not loaded. The back view finishes the screen, and TCAgent tracks
 * when the page starts and ends.
 */
package com.ly.shoujishandai.activity;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ly.shoujishandai.R;
import com.ly.shoujishandai.utils.MyLog;
import com.ly.shoujishandai.utils.Utils;
import com.tendcloud.tenddata.TCAgent;

import java.util.Map;
import java.util.TreeMap;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NewHelpActivity extends BaseActivity implements View.OnClickListener {

    private TextView back;
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_help);
    }

    @Override
    protected void initView() {
        back = (TextView) findViewById(R.id.back);
        webview = (WebView) findViewById(R.id.webview);
        // A TreeMap orders the keys before signing. The three signed values must equal those
        // written into the query string, or the signature will not cover what is sent.
        Map<String, String> map = new TreeMap<>();
        map.put("platFormType", "3");
        map.put("appId", "YOUR_APP_ID");
        map.put("bundleId", getPackageName());
        String sign = Utils.setSign(map);
        String url = "http://admin.service.example/api/contactUs/doHelp.do?bundleId=" + getPackageName()
                + "&appId=YOUR_APP_ID&sign=" + sign + "&platFormType=3";
        MyLog.e(TAG, "url:" + url);
        //先设置 在 加载url
        setWebViewSettings();
        webview.loadUrl(url);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String weburl) {
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of handing it to another app.
                view.loadUrl(weburl);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes the WebView stop loading any page whose certificate check
                // fails.
                handler.cancel();
            }
        });
    }

    //网页控件的一些常用设置
    private void setWebViewSettings() {
        WebSettings setting = webview.getSettings();
        // Scripts, DOM storage and the database are enabled so the page's scripts can run and
        // store data.
        setting.setJavaScriptEnabled(true);
        setting.setDisplayZoomControls(false);//不显示缩放按钮
        setting.setSupportZoom(true);//支持缩放
        setting.setBuiltInZoomControls(true);//支持缩放组件
        // A wide viewport together with overview mode fits the page to the screen width at first,
        // and the user can still zoom in.
        setting.setUseWideViewPort(true);
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);//默认缓存模式
        setting.setLoadWithOverviewMode(true);
        setting.setDomStorageEnabled(true);
        setting.setDatabaseEnabled(true);
        // Puts the WebView database under the app's cache directory.
        setting.setDatabasePath(getApplicationContext().getCacheDir().getAbsolutePath());//设置路径
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);//设置渲染优先
    }


    private void loadData() {
        Map<String, String> map = new TreeMap<>();
        map.put("platFormType", "3");
        map.put("appId", "YOUR_APP_ID");
        map.put("bundleId", getPackageName());
        String sign = Utils.setSign(map);

        String url = "http://admin.service.example/api/contactUs/doHelp.do？bundleId="+getPackageName()+"&appId=YOUR_APP_ID&sign="+sign+"&platFormType=3";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("platFormType", "3");
        params.addBodyParameter("appId", "YOUR_APP_ID");
        params.addBodyParameter("bundleId", getPackageName());
        params.addBodyParameter("sign", sign);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                MyLog.e(TAG, "result:" + result);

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
    protected void setListener() {
        // Back is the only view wired to this listener, and onClick just finishes the screen.
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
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
