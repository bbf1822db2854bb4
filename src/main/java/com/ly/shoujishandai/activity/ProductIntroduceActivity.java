/*
 * Shows a product introduction web page with a back button that finishes the activity. initView
 * signs a fixed set of query values with Utils.setSign and builds the URL from those same values
 * plus the sign. It then applies the WebView settings and loads the page. The client it installs
 * keeps link navigation inside the view and cancels loads that hit certificate errors. onResume
 * and onPause report page start and end to TCAgent.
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

public class ProductIntroduceActivity extends BaseActivity implements View.OnClickListener {
    private TextView back;
    private WebView webview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_introduce);
    }

    @Override
    protected void initView() {
        back = (TextView) findViewById(R.id.back);
        webview = (WebView)findViewById(R.id.webview);
        // The TreeMap keeps its keys in sorted order for Utils.setSign; its three entries are the
        // same values sent in the query string, and sign is appended after signing.
        Map<String,String> map = new TreeMap<>();
        map.put("platFormType",3+"");
        map.put("appId","10010");
        map.put("bundleId",getPackageName());
        String sign = Utils.setSign(map);
        String url = "http://server.example/api/contactUs/doIntroduce.do" + "?" + "bundleId=" + getPackageName() + "&appId=" + "10010" + "&sign=" + sign + "&platFormType=" + 3;
        MyLog.e(TAG, "url:" + url);
        setWebViewSettings();
        webview.loadUrl(url);
        // Returning true after loading the URL in this same view keeps clicked links inside this
        // WebView instead of handing them to another app.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String weburl) {
                view.loadUrl(weburl);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Refuse pages with invalid certificates
                handler.cancel();
            }
        });
    }

    /**
     * Enables JavaScript, pinch zoom without on-screen zoom buttons, wide-viewport overview
     * layout, default caching, and DOM and database storage, with the database kept under the app
     * cache directory.
     */
    private void setWebViewSettings() {
        WebSettings setting = webview.getSettings();
        setting.setJavaScriptEnabled(true);
        //  缩放控件，设是否支持缩放，设置缩放控件是否是系统默认
        setting.setDisplayZoomControls(false);
        // 设置支持缩放，
        setting.setSupportZoom(true);
        setting.setBuiltInZoomControls(true);

        setting.setUseWideViewPort(true);
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        setting.setLoadWithOverviewMode(true);
        // 启用DomStorage
        setting.setDomStorageEnabled(true);
        // 启用DatabaseStorage API
        setting.setDatabaseEnabled(true);
        setting.setDatabasePath(getApplicationContext().getCacheDir().getAbsolutePath());
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

    }

    @Override
    protected void setListener() {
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
        // Paired with onPageStart in onResume so TCAgent measures each visible period under TAG.
        TCAgent.onPageEnd(ProductIntroduceActivity.this,TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(ProductIntroduceActivity.this,TAG);
    }
}
