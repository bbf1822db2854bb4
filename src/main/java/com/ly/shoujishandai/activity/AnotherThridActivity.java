/*
 * A not-online menu row: AnotherItemActivity supplies the bar and frame, and this gives the title
 * and a new SecondMoreFragment.
 */
package com.ly.shoujishandai.activity;

import android.support.v4.app.Fragment;

import com.ly.shoujishandai.fragment.SecondMoreFragment;

public class AnotherThridActivity extends AnotherItemActivity {

    @Override
    protected String getPageTitle() {
        return "热门产品";
    }

    @Override
    protected Fragment createFragment() {
        return new SecondMoreFragment();
    }
}
