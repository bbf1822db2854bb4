/*
 * Shows one page of the first-run guide, chosen by the position argument, and on the last page
 * offers a start button that routes the user onward. At click time the button reads isOnline and
 * isLogin from SPUtils and opens MainActivity, AnotherActivity or LoginActivity, then finishes the
 * hosting activity.
 */
package com.ly.shoujishandai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.shoujishandai.R;
import com.ly.shoujishandai.activity.AnotherActivity;
import com.ly.shoujishandai.activity.LoginActivity;
import com.ly.shoujishandai.activity.MainActivity;
import com.ly.shoujishandai.utils.MyLog;
import com.ly.shoujishandai.utils.SPUtils;
import com.ly.shoujishandai.utils.Utils;

public class GuideFragment extends BaseFragment {
    int position = 0;
    ImageView image;
    int picID;
    TextView start;
    boolean isOnline;
    boolean isLogin;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layout = View.inflate(getContext(), R.layout.fragment_guide,null);
        // The position argument is stored as a String and parsed here; a missing argument Bundle
        // or a non-numeric value throws.
        position=Integer.parseInt(getArguments().getString("position"));
        return layout;
    }

    @Override
    protected void initView() {
        start = (TextView) layout.findViewById(R.id.start);
        image = (ImageView) layout.findViewById(R.id.image);
        // Positions 0 to 2 map to the three guide images; any other value leaves picID at its
        // default 0.
        if(position==0){
            picID=R.mipmap.guide_1;
        }else if(position==1){
            picID=R.mipmap.guide_2;
        }else if(position==2){
            picID=R.mipmap.guide_3;
        }
        Utils.setImageFromMipmap(getContext(),image,picID);
        // Only the third page, position 2, shows the start button; the other pages hide it without
        // reserving space.
        if(position==2){
            start.setVisibility(View.VISIBLE);
        }else{
            start.setVisibility(View.GONE);
        }
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.e(TAG,"isOnline："+isOnline);
                // Both flags are read on each click rather than cached, so routing uses the values
                // stored at that moment; each defaults to false when absent.
                isOnline = SPUtils.get(getContext(), "isOnline", false);
                isLogin = SPUtils.get(getContext(), "isLogin", false);
                if (isOnline) {
                    MyLog.e(TAG,"79");
                    startActivity(new Intent(getContext(), MainActivity.class));
                } else {
                    MyLog.e(TAG,"82");
                    // When offline, a logged-in user goes to AnotherActivity and anyone else to
                    // LoginActivity, both with NeedCreate set to true.
                    if (isLogin) {
                        Intent intent = new Intent(getContext(), AnotherActivity.class);
                        intent.putExtra("NeedCreate", true);
                        startActivity(intent);
                    } else {
                        Intent intent=new Intent(getContext(), LoginActivity.class);
                        intent.putExtra("NeedCreate",true);
                        startActivity(intent);

                    }
                }
                // Finishing the host activity takes the guide off the back stack, so Back from the
                // next screen does not return here.
                getActivity().finish();
            }
        });
    }

    @Override
    protected void setListener() {

    }

}
