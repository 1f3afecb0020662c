package com.pelvodex.market.ui.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvodex.market.ui.R;

import java.text.SimpleDateFormat;

/**
 * A list with a pull-down header: pulling the list down past its top opens the header, and
 * letting go once it is taller than refreshHeight starts OnPullDownListener.onRefresh. The owner
 * calls notifyDidLoad when the list is first filled and notifyDidRefresh when a refresh ends;
 * PullDownHandler draws each state.
 */
public class PullDownView extends LinearLayout implements ScrollOverListView.ScrollOverCallback {

	public interface OnPullDownListener {
		void onRefresh();
	}

	static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

	/** 1: pulled far enough, letting go starts a refresh; 0: not. */
	int pullState = 0;
	boolean refreshing = false;
	int refreshHeight;
	View headerView;
	LinearLayout.LayoutParams headerParams;
	View headerProgress;
	TextView headerTipsText;
	TextView headerDateText;
	ImageView headerArrow;
	OnPullDownListener onPullDownListener = new PullDownListener(this);
	private final PullDownHandler handler = new PullDownHandler(this);
	private ScrollOverListView listView;

	public PullDownView(Context context) {
		super(context);
		init(context);
	}

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		headerView = LayoutInflater.from(context).inflate(R.layout.pulldown_header, null);
		headerArrow = (ImageView) headerView.findViewById(R.id.pulldown_header_arrow);
		headerProgress = headerView.findViewById(R.id.pulldown_header_loading);
		headerTipsText = (TextView) headerView.findViewById(R.id.pulldown_header_text);
		headerDateText = (TextView) headerView.findViewById(R.id.pulldown_header_date);
		headerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		addView(headerView, headerParams);

		listView = new ScrollOverListView(context);
		listView.setOnScrollOverListener(this);
		addView(listView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ScrollOverListView getListView() {
		return listView;
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		onPullDownListener = listener;
	}

	/** The list is filled: the header is reset and closed. */
	public void notifyDidLoad() {
		handler.sendEmptyMessage(1);
	}

	/** A refresh ended: the header shows the time and closes. */
	public void notifyDidRefresh() {
		handler.sendEmptyMessage(3);
	}

	void setHeaderHeight(int height) {
		headerParams.height = Math.max(0, height);
		headerView.setLayoutParams(headerParams);
	}

	@Override
	public boolean onTouchDown(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onTouchMove(MotionEvent event, int delta) {
		// While the header is open, moving up closes it before the list scrolls.
		if (!refreshing && headerParams.height > 0 && delta < 0) {
			setHeaderHeight(headerParams.height + delta / 2);
			pullState = headerParams.height > refreshHeight ? 1 : 0;
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchUp(MotionEvent event) {
		if (refreshing || headerParams.height == 0) {
			return false;
		}
		if (pullState == 1) {
			refreshing = true;
			handler.sendEmptyMessage(4);
			handler.sendEmptyMessage(2);
		} else {
			setHeaderHeight(0);
		}
		return true;
	}

	@Override
	public boolean onTopPull(int delta) {
		if (refreshing) {
			return false;
		}
		setHeaderHeight(headerParams.height + delta / 2);
		pullState = headerParams.height > refreshHeight ? 1 : 0;
		return true;
	}

	@Override
	public boolean onBottomPull(int delta) {
		return false;
	}
}
