/*
 * Shows the app's name and version and lets the user go back or open ProductIntroduceActivity.
 * Page time is reported to TCAgent, with the span opened in onResume and closed in onPause.
 */
package com.ly.shoujishandai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ly.shoujishandai.R;
import com.ly.shoujishandai.utils.Utils;
import com.tendcloud.tenddata.TCAgent;

/**
 * App icon, name and version, and a row that opens the product introduction.
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    private TextView back;
    private TextView name;
    private TextView version;
    private View introduce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
    }

    @Override
    protected void initView() {
        back = (TextView) findViewById(R.id.back);
        name = (TextView) findViewById(R.id.name);
        version = (TextView) findViewById(R.id.version);
        introduce = findViewById(R.id.introduce);
        // Both views are filled once, because initView runs inside setContentView. The version
        // line is a fixed label followed by the result of Utils.getVersionName.
        name.setText(Utils.getAppName(this));
        version.setText("版本号：" + Utils.getVersionName(this));
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(this);
        introduce.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.introduce:
                startActivity(new Intent(this, ProductIntroduceActivity.class));
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPageEnd closes the span that onResume opened, under the same TAG (the simple class
        // name), so the two calls must use the same name.
        TCAgent.onPageEnd(this, TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, TAG);
    }
}
