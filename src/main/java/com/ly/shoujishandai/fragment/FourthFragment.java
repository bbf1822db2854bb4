/*
 * Builds the account tab: a list whose header shows the stored user name, ID and avatar, four
 * fixed menu rows held in mData, and a footer. initView creates the views and the adapter over
 * mData. setListener configures the list and registers name and avatar refresh callbacks with
 * PersonalSettingActivity. onResume and onLoad both call setDatas, which rebuilds the rows and
 * re-reads the userName, uuid and headImg values through SPUtils. Clicking the header opens
 * PersonalSettingActivity when a user name is stored, otherwise LoginActivity.
 */
package com.ly.shoujishandai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.shoujishandai.R;
import com.ly.shoujishandai.activity.LoginActivity;
import com.ly.shoujishandai.activity.PersonalSettingActivity;
import com.ly.shoujishandai.adapter.FourthListViewAdapter;
import com.ly.shoujishandai.bean.FourthMenu;
import com.ly.shoujishandai.utils.SPUtils;
import com.ly.shoujishandai.view.CircleImageView;
import com.ly.shoujishandai.view.XListView;
import com.squareup.picasso.Picasso;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FourthFragment extends BaseFragment implements View.OnClickListener,XListView.IXListViewListener {
    private XListView xListView;
    /**
     * Time text of the previous load; null until onLoad has run once, and shown by the next onLoad
     * call.
     */
    String time = null;
    /**
     * setDatas clears and refills this same list and then notifies mAdapter, which was constructed
     * with it.
     */
    private List<FourthMenu> mData;
    private FourthListViewAdapter mAdapter;
    View header;
    LinearLayout my_info_fourth;
    CircleImageView my_icon;
    TextView name, id;
    /**
     * Assigned by setDatas and read by onClick to pick the next screen, so setDatas must have run
     * before the header is clicked.
     */
    String username;
    String userid;
    String icon_path;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layout = View.inflate(getContext(), R.layout.fragment_fourth,null);
        return layout;
    }

    @Override
    protected void initView() {
        // Starts empty, so the list has no menu rows until setDatas fills it.
        mData=new ArrayList<>();
        xListView= (XListView) layout.findViewById(R.id.xlistview);
        header=View.inflate(getContext(),R.layout.header_fourth,null);
        my_info_fourth= (LinearLayout) header.findViewById(R.id.my_info_fourth);
        my_icon= (CircleImageView) header.findViewById(R.id.my_icon);
        name= (TextView) header.findViewById(R.id.name);
        id= (TextView) header.findViewById(R.id.id);
        my_info_fourth.setOnClickListener(this);
        xListView.addHeaderView(header);
        View footer=View.inflate(getContext(),R.layout.footer_fourth,null);
        xListView.addFooterView(footer);
        mAdapter=new FourthListViewAdapter(getContext(),mData);
        xListView.setAdapter(mAdapter);

    }

    public void setDatas(){
        // Clearing first keeps repeated calls from onResume and onLoad from stacking duplicate
        // rows; two calls in a row still leave exactly four items.
        mData.clear();
        FourthMenu fourthMenu1=new FourthMenu();
        fourthMenu1.setName("新手帮助");
        fourthMenu1.setIcon(R.mipmap.novicehelp_normal);
        fourthMenu1.setBg(1);
        mData.add(fourthMenu1);
        FourthMenu fourthMenu2=new FourthMenu();
        fourthMenu2.setName("清除缓存");
        fourthMenu2.setIcon(R.mipmap.clearcache_normal);
        fourthMenu2.setBg(1);
        mData.add(fourthMenu2);
        FourthMenu fourthMenu3=new FourthMenu();
        fourthMenu3.setName("意见反馈");
        fourthMenu3.setIcon(R.mipmap.feedback_normal);
        fourthMenu3.setBg(1);
        mData.add(fourthMenu3);
        FourthMenu fourthMenu4=new FourthMenu();
        fourthMenu4.setName("关于我们");
        fourthMenu4.setIcon(R.mipmap.aboutus_normal);
        // Only this last row gets bg value 2 and the other three get 1; the value reaches
        // FourthListViewAdapter through the item.
        fourthMenu4.setBg(2);
        mData.add(fourthMenu4);
        mAdapter.notifyDataSetChanged();
        // An empty stored name is treated as logged out: the header shows the login/register
        // prompt, and onClick sends the user to LoginActivity.
        username=SPUtils.get(getContext(),"userName","");
        if(!username.isEmpty()){
            name.setText(username);
        }else{
            name.setText("登录/注册");
        }
        // The ID line and the avatar below follow the same pattern: a stored value is shown, and
        // an empty one falls back to a fixed text or image.
        userid=SPUtils.get(getContext(),"uuid","");
        if(!userid.isEmpty()){
            id.setText("ID:"+userid);
        }else{
            id.setText("登录后享受更多特权");
        }
        icon_path=SPUtils.get(getContext(),"headImg","");
        // With no stored avatar path the bundled ic_icon image is set; otherwise Picasso loads the
        // path into my_icon asynchronously.
        if(!icon_path.isEmpty()){
            Picasso.with(getContext()).load(icon_path).into(my_icon);
        }else{
            my_icon.setImageResource(R.mipmap.ic_icon);
        }
    }

    @Override
    protected void setListener() {
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(false);
        xListView.setXListViewListener(this);
        // Both callbacks are handed to static setters of PersonalSettingActivity; each re-reads a
        // single value from SPUtils and updates only the name or only the avatar, not the whole
        // header.
        PersonalSettingActivity.setNameRefreshListener(new PersonalSettingActivity.refreshNameListener() {
            @Override
            public void returnRefresh() {
                username = SPUtils.get(getContext(), "userName", "");
                name.setText(username);
            }
        });
        PersonalSettingActivity.setIconRefreshListener(new PersonalSettingActivity.refreshIconListener() {
            @Override
            public void returnRefresh() {
                String icon_path = SPUtils.get(getContext(), "headImg", "");
                Picasso.with(getContext()).load(icon_path).into(my_icon);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.my_info_fourth:
                // username comes from the most recent setDatas run, so a login made since then is
                // seen only after onResume refreshes it.
                if(!username.isEmpty()){
                    startActivity(new Intent(getContext(), PersonalSettingActivity.class));
                }else{
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        onLoad();
    }

    @Override
    public void onLoadMore() {
        onLoad();
    }
    /**
     * Rebuilds the rows, closes both pull indicators, then shows the previous time before storing
     * the new one, so the label lags one load behind and the first call passes null.
     */
    private void onLoad() {
        setDatas();
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime(time);
        time = new Date().toLocaleString();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPageEnd here pairs with onPageStart in onResume under the same TAG for TCAgent page
        // tracking.
        TCAgent.onPageEnd(getContext(), TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getContext(), TAG);
        // Rerun on every resume so that changes made on other screens, such as a login or a new
        // avatar, appear when the user returns to this tab.
        setDatas();
    }
}
