package com.pelvodex.market.ui.base.adapter;

import android.util.SparseArray;
import android.view.View;

import com.pelvodex.market.ui.util.pager.ViewListPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the search screen (the result list, then the web searches), given by position:
 * a ViewListPagerAdapter over them in the order of their keys.
 */
public class SearchPagerAdapter extends ViewListPagerAdapter {

	public SearchPagerAdapter(SparseArray<View> pages) {
		super(inOrder(pages));
	}

	private static List<View> inOrder(SparseArray<View> pages) {
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < pages.size(); i++) {
			views.add(pages.valueAt(i));
		}
		return views;
	}
}
