package com.ly.shoujishandai.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Subclasses inflate layout in onCreateView; initView and then setListener run once the view and
 * the activity exist.
 */
public abstract class BaseFragment extends Fragment {
    protected View layout;
    protected String TAG = getClass().getSimpleName();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setListener();
    }

    protected abstract void initView();

    protected abstract void setListener();
}
