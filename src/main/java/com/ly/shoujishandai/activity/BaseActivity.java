/*
 * Registering with MyApp in onCreate and unregistering in onDestroy keeps MyApp's list to live
 * activities, which exit finishes. setContentView is the hook for initView, so a subclass must
 * call it after super.onCreate and can find its views inside initView.
 */
package com.ly.shoujishandai.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ly.shoujishandai.App.MyApp;

/**
 * Every screen sets its layout in onCreate; initView and then setListener run right after.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * The subclass's simple name, for example "AboutUsActivity". Screens use it as the TCAgent
     * page name and as the log tag.
     */
    protected String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MyApp) getApplication()).addActivity(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // initView runs before setListener because the listeners are attached to the views that
        // initView finds.
        initView();
        setListener();
    }

    protected abstract void initView();

    protected abstract void setListener();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((MyApp) getApplication()).removeActivity(this);
    }
}
