/*
 * Keeps the tab buttons in step with a ViewPager: when a page is selected, its button turns white
 * and every other button turns light grey, while the scroll callbacks do nothing.
 */
package com.pelvodex.market.ui.eggs.utils;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

/**
*
* ViewPager 的页面监听，
* 当页面翻转的时候更新上面 tab 按钮的文字颜色。
*/

public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
	
	private ArrayList<View> pageList;	// 需要动态判断 条目的个数
	private Button bts[];
	
	public MyOnPageChangeListener(ArrayList<View> pageList, Button[] bts) {
		this.pageList = pageList;
		this.bts = bts;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {	
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {		
	}
	
	@Override
	public void onPageSelected(int position) {
		
		// The loop runs to the page list's current size, so bts must hold at least one button per
		// page; pages added to the list later are covered on the next selection.
		for(int i = 0; i < pageList.size(); ++i) {
			if(i == position) {
				bts[i].setTextColor(Color.parseColor("#FFFFFF"));
			} else {
				bts[i].setTextColor(Color.parseColor("#DEDEDE"));
			}
		}	
	}
}
