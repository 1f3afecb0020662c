package com.pelvodex.market.ui.eggs.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * A tab button above a ViewPager: a click shows the page at its index.
 */
public class MyButtonListener implements View.OnClickListener {

	private ViewPager viewPager;
	private int index;

	public MyButtonListener(ViewPager viewPager, int index) {
		this.viewPager = viewPager;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		viewPager.setCurrentItem(index);
	}
}
