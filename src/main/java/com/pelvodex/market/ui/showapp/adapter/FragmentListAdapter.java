package com.pelvodex.market.ui.showapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.n;
import android.support.v4.app.u_2;

/**
 * 多个Fragment共用的适配器
 */
public class FragmentListAdapter extends u_2 {
	/**
	 * Kept by reference; changes to the caller's array show up here.
	 */
	private Fragment[] fragments = null;

	public FragmentListAdapter(n fm, Fragment[] fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment a(int position) {
		// Out-of-range positions throw ArrayIndexOutOfBoundsException.
		return fragments[position];
	}

	@Override
	public int b() {

		return fragments.length;
	}
}
