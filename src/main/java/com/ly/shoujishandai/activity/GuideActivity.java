/*
 * Three GuideFragment pages in a ViewPager, each told its index through the "position" argument.
 * The isFirst flag is cleared as soon as the layout is set up, so leaving partway through still
 * counts as shown.
 */
package com.ly.shoujishandai.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.ly.shoujishandai.R;
import com.ly.shoujishandai.fragment.GuideFragment;
import com.ly.shoujishandai.utils.SPUtils;

/**
 * The first launch's three guide pages. Once shown, the next launch skips them.
 */
public class GuideActivity extends BaseActivity {
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
    }

    @Override
    protected void initView() {
        SPUtils.put(this, "isFirst", false);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                GuideFragment fragment = new GuideFragment();
                Bundle bundle = new Bundle();
                // The index is passed as a string, "0" to "2". FragmentPagerAdapter calls getItem
                // only when that page's fragment is not already in the manager.
                bundle.putString("position", "" + position);
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
    }

    @Override
    protected void setListener() {

    }
}
