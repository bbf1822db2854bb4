/*
 * Hosts two child pages in a ViewPager with a fixed TabLayout above it: a ThridThridFragment
 * titled 热点 and an AnotherFirstTwoFragment titled 视频. initView builds the page and title lists,
 * hands them to the adapter together with the child fragment manager, and links the tab strip to
 * the pager.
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

public class AnotherFirstFragment extends BaseFragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> mFragment;
    private List<String> mTitle;

    TabLayoutViewPagerAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stores the view in the inherited layout field; initView looks up its widgets there, so
        // it relies on this having run first.
        layout = View.inflate(getContext(), R.layout.fragment_first_another, null);
        return layout;
    }

    @Override
    protected void initView() {
        tabLayout = (TabLayout) layout.findViewById(R.id.tablayout);
        viewPager = (ViewPager) layout.findViewById(R.id.vieapager);

        // The fragment and title lists are filled in matching order, so index 0 in each refers to
        // the same page; adding a page means adding to both.
        mFragment = new ArrayList<>();
        mTitle = new ArrayList<>();

        ThridThridFragment anotherFirstOneFragment=new ThridThridFragment();
        mFragment.add(anotherFirstOneFragment);


        AnotherFirstTwoFragment anotherFirstTwoFragment=new AnotherFirstTwoFragment();
        mFragment.add(anotherFirstTwoFragment);



        mTitle.add("热点");
        mTitle.add("视频");


        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());


        // The child fragment manager is used because these pages are nested inside this fragment
        // rather than placed in the activity.
        mAdapter = new TabLayoutViewPagerAdapter(getChildFragmentManager(), mFragment, mTitle);
        viewPager.setAdapter(mAdapter);

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(mAdapter);

    }

    @Override
    protected void setListener() {

    }

}
