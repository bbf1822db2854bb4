/*
 * A not-online menu row: AnotherItemActivity supplies the bar and frame, and this gives the title
 * and a new ThridFirstFragment.
 */
package com.ly.shoujishandai.activity;

import android.support.v4.app.Fragment;

import com.ly.shoujishandai.fragment.ThridFirstFragment;

public class AnotherFirstActivity extends AnotherItemActivity {

    @Override
    protected String getPageTitle() {
        return "办卡推荐";
    }

    @Override
    protected Fragment createFragment() {
        return new ThridFirstFragment();
    }
}
