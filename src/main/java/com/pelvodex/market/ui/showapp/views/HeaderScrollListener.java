/*
 * Fades a header's background and title in as the ShowAppRelativeLayout scrolls, and hides the
 * soft keyboard when the search box has focus. The constructor loads two dimensions, starts both
 * views transparent with the tab view gone, then registers itself as the layout's touch listener.
 * Each touch recomputes the header from the layout's scroll offset. A finger lift also queues
 * twenty more recomputes, 0 to 190 ms later.
 */
package com.pelvodex.market.ui.showapp.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.pelvodex.market.ui.R;

/**
 * 监听ShowAppRelativeLayout的onTouch事件，根据滚动偏移切换头部布局的显示.
 *
 */
public class HeaderScrollListener implements OnTouchListener {

	private int navHeight = 0, topHeight = 0;
	private View background, title;

	private View actionBar = null;

	private ShowAppRelativeLayout layout;
	private EditText searchBox = null;
	int lastOffset = 0;
	private Context context;
	private View headerView;
	private View tabView;

	public HeaderScrollListener(Context context, View actionBar, View headerView, View tabView, ShowAppRelativeLayout layout, EditText searchBox) {
		this.context = context;
		this.actionBar = actionBar;
		this.headerView = headerView;
		this.tabView = tabView;
		this.layout = layout;
		this.searchBox = searchBox;

		initialize();
		registerTouch();
	}

	private void initialize() {
		loadDimens();
		initViews();
	}

	private void loadDimens() {
		navHeight = context.getResources().getDimensionPixelSize(R.dimen.show_app_navigation);
		topHeight = context.getResources().getDimensionPixelSize(R.dimen.show_app_item_top_height);
	}

	@SuppressLint("NewApi")
	private void initViews() {
		background = headerView.findViewById(R.id.iv_background);
		title = headerView.findViewById(R.id.tv_title);
		// Before API 11, View.setAlpha is unavailable, so the alpha of each view's background
		// drawable is cleared instead.
		if(Build.VERSION.SDK_INT>=11){
			background.setAlpha(0);
			title.setAlpha(0);
		}else{
			background.getBackground().setAlpha(0);
			title.getBackground().setAlpha(0);
		}
		tabView.setVisibility(View.GONE);
	}

	/**
	 * 监听RelativeTouch事件.
	 */
	private void registerTouch() {
		layout.setOnTouchListener(this);
	}



	@SuppressLint("NewApi")
	final void updateHeader() {
		int offset = layout.getComputeVerticalScrollOffset();
		// Integer division runs first, so topHeight 300 gives 300/4*2 = 150.
		int threshold = topHeight / 4 * 2;

		//上滑到达顶部
		if (offset >= (topHeight - navHeight)) {
			// Full opacity starts at topHeight - navHeight, e.g. 300 - 100 = 200.
			background.setAlpha(1.0f);
			title.setAlpha(1.0f);
			tabView.setVisibility(View.VISIBLE);
			actionBar.setBackgroundResource(R.drawable.action_bar_bg);
		}// 偏移量小于threshold时隐藏头部
		else if (offset < threshold) {
			background.setAlpha(0f);
			title.setAlpha(0f);
			tabView.setVisibility(View.GONE);
			// Restores the Drawable held in the action bar's tag; the cast requires the tag to be
			// a Drawable.
			actionBar
					.setBackgroundDrawable((Drawable) actionBar.getTag());
		} else {
			tabView.setVisibility(View.GONE);
			// Alpha climbs 3.5/(topHeight/4) per pixel past the threshold: with topHeight 300,
			// offset 170 gives 20 * 3.5/75 ≈ 0.93.
			float rate = ((float) (offset - threshold))
					* (3.5f / (topHeight / 4));
			background.setAlpha(rate);
			title.setAlpha(rate);
		}
		lastOffset = offset;
	}

	private void hideKeyboard() {
		try {
			// Focus moves to the layout before the keyboard is hidden; any exception, such as a
			// null current focus, is swallowed.
			layout.setFocusable(true);
			layout.setFocusableInTouchMode(true);
			layout.requestFocus();
			layout.requestFocusFromTouch();
			InputMethodManager imm = (InputMethodManager) layout.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(((Activity) layout.getContext())
					.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Throwable e) {

		}
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (searchBox != null && searchBox.isFocused())
			hideKeyboard();

			updateHeader();
			if (event.getAction() == MotionEvent.ACTION_UP) {
				for (int i = 0; i < 20; i++) {
					v.postDelayed(new HeaderUpdateTask(this), i * 10);
				}
			}


		// Returning false leaves the event unconsumed, so the layout's own touch handling still
		// runs.
		return false;
	}



}
