/*
 * Fragment variant of the egg area that adds its own header bar with a back button on top of the
 * parent's behaviour. During layout it pads the view by the status bar height and reveals the
 * header, except on devices where both navigation-bar checks return true. Tapping the back button
 * sends a jump request broadcast instead of closing anything itself.
 */
package com.pelvodex.market.ui.eggs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.NavigationBarUtil;
import com.pelvodex.market.ui.util.StatusBarUtils;
import com.pelvodex.market.ui.util.UiStackManager;

public class EggAreaRightFragment extends EggAreaFragment{

    private Button headerBack;

    /**
     * 获取设备的状态栏高度
     *
     * @param v
     */
    @Override
    protected void getStatusBarHeight(View v) {
        super.getStatusBarHeight(v);
        // Padding and header are applied in both branches; only when hasNavBar and
        // navigationBarExist both return true does the parent's handling run alone.
        if(NavigationBarUtil.hasNavBar(getMyActivity())){
            if(!NavigationBarUtil.navigationBarExist(getActivity())){
                v.setPadding(0, StatusBarUtils.getStatusBarHeight(getActivity()), 0, 0);
                View topTitle=v.findViewById(R.id.ra_egg_area_top);
                topTitle.setVisibility(View.VISIBLE);
            }
        }else{
            v.setPadding(0, StatusBarUtils.getStatusBarHeight(getActivity()),0,0);
            View topTitle=v.findViewById(R.id.ra_egg_area_top);
            topTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setHeadViewVisible(View v){
        View topTitle=v.findViewById(R.id.ra_egg_area_top);
        topTitle.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化返回键
     * @param v
     */
    @Override
    protected void initBackButton(View v){
        headerBack=(Button)v.findViewById(R.id.btn_header_back);
        headerBack.setOnClickListener(this);
    }

    /**
     * 处理点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (headerBack==v) {
            /**
             * 返回键
             */
            int position = UiStackManager.getInstance().getNextActivityTag();
            Intent it = new Intent("mmy_choose_jump");
            Bundle bundle = new Bundle();
            it.putExtra("jumpType",position);
            it.putExtra("jumpfrom",778);
            it.putExtra("data",bundle);
            getMyActivity().sendBroadcast(it);
        }
    }
}
