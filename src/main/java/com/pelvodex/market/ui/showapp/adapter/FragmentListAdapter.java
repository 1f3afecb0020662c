/*
 * Pager adapter backed by a fixed Fragment array: the page count is the array length, and each
 * position returns the fragment at that index.
 */
package com.pelvodex.market.ui.showapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 多个Fragment共用的适配器
 */
public class FragmentListAdapter extends FragmentPagerAdapter {
	private Fragment[] fragments = null;

	public FragmentListAdapter(FragmentManager fm, Fragment[] fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// A position outside the array throws ArrayIndexOutOfBoundsException.
		return fragments[position];
	}

	@Override
	public int getCount() {

		return fragments.length;
	}
}
