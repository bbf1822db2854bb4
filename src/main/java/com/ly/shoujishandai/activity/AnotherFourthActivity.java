/*
 * A not-online menu row: AnotherItemActivity supplies the bar and frame, and this gives the title
 * and a new ThridThridFragment.
 */
package com.ly.shoujishandai.activity;

import android.support.v4.app.Fragment;

import com.ly.shoujishandai.fragment.ThridThridFragment;

public class AnotherFourthActivity extends AnotherItemActivity {

    @Override
    protected String getPageTitle() {
        return "热点资讯";
    }

    @Override
    protected Fragment createFragment() {
        return new ThridThridFragment();
    }
}
