/*
 * A not-online menu row: AnotherItemActivity supplies the bar and frame, and this gives the title
 * and a new ThridSecondFragment.
 */
package com.ly.shoujishandai.activity;

import android.support.v4.app.Fragment;

import com.ly.shoujishandai.fragment.ThridSecondFragment;

public class AnotherSecondActivity extends AnotherItemActivity {

    @Override
    protected String getPageTitle() {
        return "精选好卡";
    }

    @Override
    protected Fragment createFragment() {
        return new ThridSecondFragment();
    }
}
