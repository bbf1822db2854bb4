/*
 * Shows five clickable rows, each opening its own activity, and reports page visibility to
 * TCAgent. initView finds the rows in the inflated layout, setListener registers this fragment as
 * their shared click handler, and onClick picks the activity by view id.
 */
package com.ly.shoujishandai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ly.shoujishandai.R;
import com.ly.shoujishandai.activity.AnotherFifthActivity;
import com.ly.shoujishandai.activity.AnotherFirstActivity;
import com.ly.shoujishandai.activity.AnotherFourthActivity;
import com.ly.shoujishandai.activity.AnotherSecondActivity;
import com.ly.shoujishandai.activity.AnotherThridActivity;
import com.tendcloud.tenddata.TCAgent;

public class AnotherSecondFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout first, second, thrid, fourth, fifth;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layout = View.inflate(getContext(), R.layout.fragment_second_another, null);
        return layout;
    }

    @Override
    protected void initView() {
        // setListener calls setOnClickListener on these fields, so it depends on initView having
        // filled them; an id missing from the layout would leave a field null.
        first = (LinearLayout) layout.findViewById(R.id.first);
        second = (LinearLayout) layout.findViewById(R.id.second);
        thrid = (LinearLayout) layout.findViewById(R.id.thrid);
        fourth = (LinearLayout) layout.findViewById(R.id.fourth);
        fifth = (LinearLayout) layout.findViewById(R.id.fifth);

    }

    @Override
    protected void setListener() {
        first.setOnClickListener(this);
        second.setOnClickListener(this);
        thrid.setOnClickListener(this);
        fourth.setOnClickListener(this);
        fifth.setOnClickListener(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume under the same TAG, so each visible period is
        // bracketed by one start call and one end call.
        TCAgent.onPageEnd(getContext(), TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getContext(), TAG);
    }

    @Override
    public void onClick(View v) {
        // One handler serves all five rows, and an id not listed falls through without starting
        // anything. Each case builds an explicit Intent with the fragment's Context, so the target
        // activity is named directly rather than resolved by action.
        switch (v.getId()) {
            case R.id.first:
                startActivity(new Intent(getContext(), AnotherFirstActivity.class));
                break;
            case R.id.second:
                startActivity(new Intent(getContext(), AnotherSecondActivity.class));
                break;
            case R.id.thrid:
                startActivity(new Intent(getContext(), AnotherThridActivity.class));
                break;
            case R.id.fourth:
                startActivity(new Intent(getContext(), AnotherFourthActivity.class));
                break;
            case R.id.fifth:
                startActivity(new Intent(getContext(), AnotherFifthActivity.class));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
