/*
 * Builds a three-page ViewPager of child fragments and binds it to a fixed-mode TabLayout when
 * BaseFragment calls initView. The fragment list and the title list are built in the same order
 * and handed to one adapter together. setListener has nothing to wire.
 */
package com.ly.shoujishandai.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ly.shoujishandai.R;
import com.ly.shoujishandai.adapter.TabLayoutViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The discover tab: two card lists and the news page under a TabLayout.
 */
public class ThridFragment extends BaseFragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layout = View.inflate(getContext(), R.layout.fragment_thrid, null);
        return layout;
    }

    @Override
    protected void initView() {
        tabLayout = (TabLayout) layout.findViewById(R.id.tablayout);
        viewPager = (ViewPager) layout.findViewById(R.id.viewpager);
        List<Fragment> mFragment = new ArrayList<>();
        mFragment.add(new ThridFirstFragment());
        mFragment.add(new ThridSecondFragment());
        mFragment.add(new ThridThridFragment());
        // Titles are listed in the same order as the fragments above, so adding a page means
        // adding its title at the same position.
        List<String> mTitle = new ArrayList<>();
        mTitle.add("热门卡片");
        mTitle.add("精选卡片");
        mTitle.add("资讯");
        // MODE_FIXED divides the width among the tabs instead of letting them scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // getChildFragmentManager makes the pages children of this fragment rather than of the
        // activity.
        viewPager.setAdapter(new TabLayoutViewPagerAdapter(getChildFragmentManager(), mFragment, mTitle));
        // Called after setAdapter, so the tabs are built from the adapter just set.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void setListener() {

    }
}
