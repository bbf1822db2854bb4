/*
 * Loads the "url" extra in a WebView with JavaScript, DOM storage, database and zoom enabled,
 * under a bar showing the "title" extra and a back button. Links followed inside the page load in
 * the same WebView, and a page with a certificate error is not loaded.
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
import com.tendcloud.tenddata.TCAgent;

/**
 * Shows the page of the "url" extra under a back bar with the "title" extra.
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {
    private TextView back;
    private TextView title;
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
    }

    @Override
    protected void initView() {
        back = (TextView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        webview = (WebView) findViewById(R.id.webview);
        title.setText(getIntent().getStringExtra("title"));
        String url = getIntent().getStringExtra("url");
        MyLog.e(TAG, "url:" + url);
        WebSettings setting = webview.getSettings();
        setting.setJavaScriptEnabled(true);
        // Pinch zoom stays available through the built-in controls, while their on-screen buttons
        // are hidden.
        setting.setDisplayZoomControls(false);
        setting.setSupportZoom(true);
        setting.setBuiltInZoomControls(true);
        // A wide viewport together with overview mode shows pages laid out for wide screens zoomed
        // out to fit the screen.
        setting.setUseWideViewPort(true);
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        setting.setLoadWithOverviewMode(true);
        setting.setDomStorageEnabled(true);
        setting.setDatabaseEnabled(true);
        webview.loadUrl(url);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String weburl) {
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of handing the link to another app.
                view.loadUrl(weburl);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // cancel stops the load instead of proceeding past the certificate error.
                handler.cancel();
            }
        });
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        }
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
