/*
 * Hosts three fragments in R.id.ll_another and switches between them with the bottom RadioGroup:
 * the child index of the checked button is the index into the fragment list. Each fragment is
 * added on its first selection and afterwards only hidden and shown, so it keeps its views and
 * state. curIndex is the only record of which fragment is visible and must change with every
 * transaction. Back asks for confirmation and then has MyApp finish every registered activity.
 */
package com.ly.shoujishandai.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import com.ly.shoujishandai.App.MyApp;
import com.ly.shoujishandai.R;
import com.ly.shoujishandai.fragment.AnotherFirstFragment;
import com.ly.shoujishandai.fragment.AnotherSecondFragment;
import com.ly.shoujishandai.fragment.FourthFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen while the app is not online: news and videos, the five menu rows, and the mine
 * tab, switched by the bottom RadioGroup.
 */
public class AnotherActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup mRadioGroup;
    /**
     * The order matches the RadioGroup's children: child 0 is AnotherFirstFragment, 1 is
     * AnotherSecondFragment and 2 is FourthFragment.
     */
    private List<Fragment> mFragment;
    private int curIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_another);
    }

    @Override
    protected void initView() {
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_menu_another);
        mFragment = new ArrayList<>();
        mFragment.add(new AnotherFirstFragment());
        mFragment.add(new AnotherSecondFragment());
        mFragment.add(new FourthFragment());
        // The first button is checked before setListener attaches the listener, so this does not
        // call onCheckedChanged. The first fragment is therefore added by hand on the next line.
        mRadioGroup.check(mRadioGroup.getChildAt(0).getId());
        getSupportFragmentManager().beginTransaction().add(R.id.ll_another, mFragment.get(0)).commit();
        curIndex = 0;
    }

    @Override
    protected void setListener() {
        mRadioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // indexOfChild returns -1 when the checked view is not a direct child of the group, and
        // the next test drops that case.
        int tarIndex = group.indexOfChild(group.findViewById(checkedId));
        if (tarIndex == curIndex || tarIndex < 0) {
            return;
        }
        Fragment curF = mFragment.get(curIndex);
        Fragment tarF = mFragment.get(tarIndex);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Example: the first move from 0 to 2 hides AnotherFirstFragment and adds FourthFragment.
        // A later return to 2 only shows it again.
        if (tarF.isAdded()) {
            transaction.hide(curF).show(tarF);
        } else {
            transaction.hide(curF).add(R.id.ll_another, tarF);
        }
        transaction.commit();
        curIndex = tarIndex;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The positive button, labelled cancel, has a null listener, so it only dismisses the
            // dialog. The negative button confirms and calls MyApp.exit.
            new AlertDialog.Builder(this).setMessage("确定要退出吗？")
                    .setPositiveButton("取消", null)
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ((MyApp) getApplication()).exit();
                        }
                    })
                    .show();
            // Returning true consumes the key, so the default back handling never finishes this
            // screen by itself.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
