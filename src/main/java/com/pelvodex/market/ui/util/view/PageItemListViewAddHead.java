/*
 * Extends PageItemListView with one inflated header row at the top of listView. Tapping the row
 * starts HandSwimWebActivity. AddHeadView must run before initSetHeadView, because the click
 * listener is set on the header that AddHeadView inflates.
 */
package com.pelvodex.market.ui.util.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelvodex.market.ui.HandSwimWebActivity;
import com.pelvodex.market.ui.R;

import java.util.Map;

/**
 * List view with a game news header that opens HandSwimWebActivity.
 */
public class PageItemListViewAddHead extends PageItemListView {
	private RelativeLayout mGameNews;
	/**
	 * Kept here for building the Intent and inflating the header.
	 */
	private Context context;
	public PageItemListViewAddHead(Context context) {
		super(context);
		this.context=context;
	}

	public PageItemListViewAddHead(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}

	public PageItemListViewAddHead(Context context, String url, Map<String, Object> map) {
		super(context, url, map);
		this.context=context;
	}

	/**
	 * Requires mGameNews to be non-null, so AddHeadView must already have run.
	 */
	@Override
	public void initSetHeadView() {
		mGameNews.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, HandSwimWebActivity.class);
				context.startActivity(intent);
			}
		});
	}
	@Override
	public void AddHeadView() {
		if (mGameNews != null) {
			// Any existing header is assumed to be mGameNews, so it is only made visible again
			// instead of being added twice.
			int headerViewsCount = listView.getHeaderViewsCount();
			if (headerViewsCount > 0) {
				mGameNews.setVisibility(VISIBLE);
			} else {

				listView.addHeaderView(mGameNews);
			}
		} else {
			if (mGameNews == null) {
				mGameNews = (RelativeLayout) LayoutInflater.from(context)
						.inflate(R.layout.fragment_hand_hwin_view, null);
				listView.addHeaderView(mGameNews);
			}
		}
	}
}
