/*
 * Edits the name and avatar kept in SPUtils under "userName" and "headImg". Saving stores the
 * trimmed name. Picking an image with ACTION_GET_CONTENT stores the returned Uri as a string. Each
 * store is followed by a call to the matching static listener when one is set. Because the
 * listeners are static, one of each kind is kept across screens, and registering again replaces
 * the earlier one.
 */
package com.ly.shoujishandai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ly.shoujishandai.R;
import com.ly.shoujishandai.utils.SPUtils;
import com.ly.shoujishandai.utils.ToastUtils;
import com.ly.shoujishandai.view.CircleImageView;
import com.squareup.picasso.Picasso;
import com.tendcloud.tenddata.TCAgent;

/**
 * The logged-in user's avatar and name. A change is stored and passed to the registered
 * listeners, so the mine tab shows it at once.
 */
public class PersonalSettingActivity extends BaseActivity implements View.OnClickListener {
    private static final int PICK_ICON = 1;
    /**
     * Static, so it outlives this screen. It is set from outside through setNameRefreshListener
     * and may be null, which the callers check.
     */
    private static refreshNameListener nameListener;
    private static refreshIconListener iconListener;
    private TextView back;
    private CircleImageView my_icon;
    private EditText et_name;
    private TextView save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_setting);
    }

    @Override
    protected void initView() {
        back = (TextView) findViewById(R.id.back);
        my_icon = (CircleImageView) findViewById(R.id.my_icon);
        et_name = (EditText) findViewById(R.id.et_name);
        save = (TextView) findViewById(R.id.save);
        et_name.setText(SPUtils.get(this, "userName", ""));
        showIcon();
    }

    /**
     * Falls back to the bundled icon when no headImg is stored; otherwise Picasso loads the stored
     * Uri string.
     */
    private void showIcon() {
        String headImg = SPUtils.get(this, "headImg", "");
        if (headImg.isEmpty()) {
            my_icon.setImageResource(R.mipmap.ic_icon);
        } else {
            Picasso.with(this).load(headImg).into(my_icon);
        }
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(this);
        my_icon.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.my_icon:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_ICON);
                break;
            case R.id.save:
                String name = et_name.getText().toString().trim();
                if (name.isEmpty()) {
                    ToastUtils.show(this, "请输入昵称");
                } else {
                    SPUtils.put(this, "userName", name);
                    // The listener is called only after the new name has been stored.
                    if (nameListener != null) {
                        nameListener.returnRefresh();
                    }
                    ToastUtils.show(this, "修改成功");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four tests must pass. A cancelled pick, or a result without a Uri, leaves the stored
        // avatar and the listener untouched.
        if (requestCode == PICK_ICON && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The Uri's string form is what showIcon later hands to Picasso.
            SPUtils.put(this, "headImg", data.getData().toString());
            showIcon();
            if (iconListener != null) {
                iconListener.returnRefresh();
            }
        }
    }

    /**
     * Only one listener of each kind is kept; a second call replaces the first, and null clears
     * it.
     */
    public static void setNameRefreshListener(refreshNameListener listener) {
        nameListener = listener;
    }

    public static void setIconRefreshListener(refreshIconListener listener) {
        iconListener = listener;
    }

    public interface refreshNameListener {
        void returnRefresh();
    }

    public interface refreshIconListener {
        void returnRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, TAG);
    }
}
