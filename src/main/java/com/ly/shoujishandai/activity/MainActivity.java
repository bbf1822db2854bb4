/*
 * Hosts four tab fragments under a radio group. initView collects the four buttons and four
 * fragments in matching order and shows the first. Each checked change maps the button to its
 * index, and changeFragment hides the current fragment and shows or adds the target. Fragments are
 * added only on their first visit and kept afterwards. A static listener registered from elsewhere
 * is told to refresh when permission request 9 is granted, and the back key asks for confirmation
 * before the app exits through MyApp.
 */
package com.ly.shoujishandai.activity;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ly.shoujishandai.App.MyApp;
import com.ly.shoujishandai.R;
import com.ly.shoujishandai.fragment.FirstFragment;
import com.ly.shoujishandai.fragment.FourthFragment;
import com.ly.shoujishandai.fragment.SecondFragment;
import com.ly.shoujishandai.fragment.ThridFragment;
import com.ly.shoujishandai.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup mRadioGroup;
    /**
     * Parallel to mFragment: the button at index i selects the fragment at index i.
     */
    private List<RadioButton> mRadioButton;
    private List<Fragment> mFragment;
    private FragmentManager mManager;
    private FragmentTransaction mTransaction;
    /**
     * Index of the fragment currently shown; changeFragment relies on it to know what to hide.
     */
    private int curIndex;
    private int tarIndex;
    private static refreshOnDisplayListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initView() {
        mManager = getSupportFragmentManager();
        mFragment = new ArrayList<>();
        mRadioButton = new ArrayList<>();

        mRadioGroup = (RadioGroup) findViewById(R.id.rg_menu_main);

        // Tab order comes from the child order of rg_menu_main, and each of the first four
        // children has to be a RadioButton or the cast fails.
        mRadioButton.add((RadioButton) mRadioGroup.getChildAt(0));
        mRadioButton.add((RadioButton) mRadioGroup.getChildAt(1));
        mRadioButton.add((RadioButton) mRadioGroup.getChildAt(2));
        mRadioButton.add((RadioButton) mRadioGroup.getChildAt(3));
        FirstFragment firstFragment = new FirstFragment();
        SecondFragment secondFragment = new SecondFragment();
        ThridFragment thridFragment = new ThridFragment();
        FourthFragment fourthFragment = new FourthFragment();
        mFragment.add(firstFragment);
        mFragment.add(secondFragment);
        mFragment.add(thridFragment);
        mFragment.add(fourthFragment);
        mTransaction = mManager.beginTransaction();
        mRadioButton.get(0).setChecked(true);
        // The first fragment is added directly here rather than through changeFragment, and
        // curIndex is set to match it.
        mTransaction.add(R.id.ll_main, mFragment.get(0));
        curIndex = 0;
        mTransaction.commit();
    }


    @Override
    protected void setListener() {
        mRadioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // If checkedId matches no button, tarIndex keeps its last value, so changeFragment does
        // nothing.
        for (int i = 0; i < mRadioButton.size(); i++) {
            if (mRadioButton.get(i).getId() == checkedId) {
                tarIndex = i;
                break;
            }
        }
        changeFragment();
    }

    private void changeFragment() {
        if (tarIndex != curIndex) {
            Fragment curF = mFragment.get(curIndex);
            Fragment tarF = mFragment.get(tarIndex);
            FragmentTransaction transaction = mManager.beginTransaction();
            // A fragment already added is only shown again, keeping its views and state; otherwise
            // it is added on this first visit.
            if (tarF.isAdded()) {
                transaction.hide(curF).show(tarF);
            } else {
                transaction.hide(curF).add(R.id.ll_main, tarF);
            }
            transaction.commit();
            // Updated only when a switch actually happens, so reselecting the current tab does
            // nothing.
            curIndex = tarIndex;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 9:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Only the most recently registered listener is notified, because the field is
                    // static and holds a single reference.
                    listener.returnRefresh();
                } else {//用户拒绝权限申请
                    ToastUtils.show(this, "获取权限失败！");
                }
        }

    }
    public static void setOnDisplayRefreshListener(refreshOnDisplayListener myListener) {
        listener = myListener;
    }
    public interface refreshOnDisplayListener {
        void returnRefresh();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity is not finished by default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this).setMessage("确定要退出吗？")
                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // The negative button is the one that exits the app; the positive button only
                    // dismisses the dialog.
                    MyApp application = (MyApp) getApplication();
                    application.exit();
                }
            })
                    .show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
