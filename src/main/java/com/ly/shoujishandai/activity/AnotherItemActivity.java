/*
 * Template for the menu-row screens. A subclass supplies only getPageTitle and createFragment, and
 * initView sets the title and puts the fragment into R.id.fl_content. Back closes the screen.
 */
package com.ly.shoujishandai.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ly.shoujishandai.R;
import com.tendcloud.tenddata.TCAgent;

/**
 * One row of the not-online menu: a back bar with the row's title over one fragment of the app.
 */
public abstract class AnotherItemActivity extends BaseActivity implements View.OnClickListener {
    private TextView back;

    protected abstract String getPageTitle();

    /**
     * Called only when fl_content holds no fragment yet, not when the fragment manager has
     * restored one, so it must return a new instance each time.
     */
    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_another_item);
    }

    @Override
    protected void initView() {
        back = (TextView) findViewById(R.id.back);
        ((TextView) findViewById(R.id.title)).setText(getPageTitle());
        // After a recreation the fragment manager restores the earlier fragment into fl_content.
        // Adding only when none is found stops a second copy from stacking on top.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_content) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, createFragment()).commit();
        }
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
