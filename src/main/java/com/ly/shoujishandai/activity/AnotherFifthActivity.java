/*
 * A not-online menu row: AnotherItemActivity supplies the bar and frame, and this gives the title
 * and a new AnotherFirstTwoFragment.
 */
package com.ly.shoujishandai.activity;

import android.support.v4.app.Fragment;

import com.ly.shoujishandai.fragment.AnotherFirstTwoFragment;

public class AnotherFifthActivity extends AnotherItemActivity {

    @Override
    protected String getPageTitle() {
        return "精彩视频";
    }

    @Override
    protected Fragment createFragment() {
        return new AnotherFirstTwoFragment();
    }
}
