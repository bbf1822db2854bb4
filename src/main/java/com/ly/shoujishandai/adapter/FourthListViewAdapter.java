/*
 * Binds a menu list where each row shows an icon, a name and one of two background views. A row
 * tap is dispatched by comparing the row's name with four fixed labels: new-user help, clear
 * cache, about us and feedback. Clearing the cache first asks for confirmation in a dialog.
 * Feedback opens only when the "isLogin" preference is true; otherwise the login screen opens. A
 * name that matches none of the labels makes the tap do nothing.
 */
package com.ly.shoujishandai.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.shoujishandai.R;
import com.ly.shoujishandai.activity.AboutUsActivity;
import com.ly.shoujishandai.activity.FeedBackActivity;
import com.ly.shoujishandai.activity.LoginActivity;
import com.ly.shoujishandai.activity.NewHelpActivity;
import com.ly.shoujishandai.bean.FourthMenu;
import com.ly.shoujishandai.utils.DataCleanManager;
import com.ly.shoujishandai.utils.SPUtils;
import com.ly.shoujishandai.utils.ToastUtils;

import java.util.List;

public class FourthListViewAdapter extends BaseAdapter {


    private List<FourthMenu> mData;
    private Context mContext;

    public FourthListViewAdapter(Context mContext, List<FourthMenu> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_fourth_listview, null);
            holder.ll = (LinearLayout) view.findViewById(R.id.ll);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.bg_1 = view.findViewById(R.id.bg_1);
            holder.bg_2 = view.findViewById(R.id.bg_2);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        FourthMenu fourthMenu = mData.get(i);
        // A bg of 1 shows bg_1 and any other value shows bg_2. Both views are set each time
        // because rows are recycled.
        if (fourthMenu.getBg() == 1) {
            holder.bg_1.setVisibility(View.VISIBLE);
            holder.bg_2.setVisibility(View.GONE);
        } else {
            holder.bg_1.setVisibility(View.GONE);
            holder.bg_2.setVisibility(View.VISIBLE);
        }
        holder.icon.setImageResource(fourthMenu.getIcon());
        holder.name.setText(fourthMenu.getName());
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dispatch depends on the exact displayed text, so renaming an entry in the data
                // silently drops its action.
                if (mData.get(i).getName().equals("新手帮助")) {
                    mContext.startActivity(new Intent(mContext, NewHelpActivity.class));
                }
                if (mData.get(i).getName().equals("清除缓存")) {
                    AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("确认要清除缓存吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Runs only after the user confirms; the negative button has no
                            // action, and the dialog just closes.
                            DataCleanManager.clearAllCache(mContext);
                            ToastUtils.show(mContext, "清除成功！");
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }).create();
                    dialog.show();
                }
                if (mData.get(i).getName().equals("关于我们")) {
                    mContext.startActivity(new Intent(mContext, AboutUsActivity.class));
                }
                if (mData.get(i).getName().equals("意见反馈")) {
                    // Reading the flag on each tap means a login made after the list was shown is
                    // picked up.
                    isLogin = SPUtils.get(mContext, "isLogin", false);
                    if (isLogin) {
                        mContext.startActivity(new Intent(mContext, FeedBackActivity.class));
                    } else {
                        mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    }
                }
            }
        });
        return view;
    }

    /**
     * Written and read only inside the click handler; it is false when the preference is missing.
     */
    boolean isLogin;

    class ViewHolder {
        LinearLayout ll;
        ImageView icon;
        TextView name;
        View bg_1;
        View bg_2;
    }
}
