/*
 * Stacks an action bar, a ManagerTitleViewLayout tab row and a ScrollLayout content area from the
 * top edge, without a status bar offset. A delayed task measures the content once it has been laid
 * out and makes it taller by the action bar height, so the content still reaches the bottom after
 * the frame scrolls up by that amount. dispatchTouchEvent sees every touch before the children do
 * and calls pushOn or dropDown for mostly vertical moves, then passes the event on. It shares
 * oldY, oldX, pushOnState and the VelocityTracker with MyOnTouchListener.
 */
package com.pelvodex.market.ui.util.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.LogCat;

public class MangerActionBarRelativeLayout extends FrameLayout {

	private MyActionBar actionBar = null;
	private ManagerTitleViewLayout tab = null;
	private ScrollLayout contentView = null;
	private int actionBarHeight = 0;
	private int tabHeight = 0;
	/**
	 * Stays 0 until the delayed task measures the content; after that it holds the content height
	 * before enlargement.
	 */
	private int listviewHeight = 0;
	private MyOnTouchListener listener = null;
	private Handler handler = new Handler();
	float oldY = 0, oldX = 0;
	int pushOnState = -1;
	boolean result = false;

	public MangerActionBarRelativeLayout(Context context) {
		super(context);
		init();
	}

	public MangerActionBarRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MangerActionBarRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		actionBarHeight = getContext().getResources().getDimensionPixelSize(
				R.dimen.actionbar_height);
		tabHeight = getContext().getResources().getDimensionPixelSize(
				R.dimen.top_navigation_height);
		mMaximumVelocity = ViewConfiguration.get(getContext())
				.getScaledMaximumFlingVelocity();
		listener = new MyOnTouchListener();
		initView();
	}

	private void initView() {

		actionBar = new MyActionBar(getContext());
		LayoutParams lp;

		lp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.height = actionBarHeight;
		addView(actionBar, lp);

		tab = new ManagerTitleViewLayout(getContext());
		lp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.height = tabHeight;
		lp.setMargins(0, actionBarHeight, 0, 0);
		addView(tab, lp);

		contentView = new ScrollLayout(getContext());
		lp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		lp.setMargins(0, actionBarHeight + tabHeight, 0, 0);
		addView(contentView, lp);
		// After layout, grow the content by the action bar height so it fills the screen once scrolled up
		final Runnable r = new Runnable() {
			public void run() {
				// Polls every 500ms until the content has a non-zero height, then adjusts it once;
				// a non-zero listviewHeight stops any further changes. For example, a 1000px
				// content area with a 96px bar becomes 1096px tall.
				if (listviewHeight == 0) {
					if (contentView.getHeight() == 0) {
						handler.postDelayed(this, 500);
						return;
					}
					LayoutParams cons = (LayoutParams) contentView
							.getLayoutParams();
					listviewHeight = contentView.getHeight();
					// Skips setLayoutParams, and the relayout it would cause, when the height
					// already matches.
					if (cons.height != listviewHeight + actionBarHeight) {
						cons.height = listviewHeight + actionBarHeight;
						contentView.setLayoutParams(cons);
					}
				}
			}
		};
		// The first check runs 500ms after construction and does not wait for a layout pass.
		handler.postDelayed(r, 500);
	}

	public View getTabView() {
		return tab;
	}

	public ScrollLayout getContentView() {
		return contentView;
	}

	private VelocityTracker mVelocityTracker;
	private int mMaximumVelocity;

	private class MyOnTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
			}
			mVelocityTracker.addMovement(event);
			float y = event.getY();
			log("=== MyOnTouchListener == " + y);
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:

				// Skipped while oldY is 0, so the first move after ACTION_UP only stores its
				// position.
				if (oldY != 0 && oldY > y) {
					pushOnState = 1;
					pushOn(oldY - y, false);
				} else {
					if (oldY != 0 && y > oldY) {
						pushOnState = 2;
						dropDown(y - oldY, false);
					}
				}

				oldY = y;
				break;
			case MotionEvent.ACTION_UP:
				final VelocityTracker velocityTracker = mVelocityTracker;
				velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocityY = (int) velocityTracker.getYVelocity();
				// Only a positive y velocity larger than 30% of CommonUtil.nowHeigth adds one more
				// step in the drag direction.
				if (velocityY > (0.3 * CommonUtil.nowHeigth)) {
					if (pushOnState == 1) {
						pushOn(oldY - y, true);
					} else if (pushOnState == 2) {
						dropDown(y - oldY, true);
					}
				}
				log("== velocityY== " + velocityY);
				pushOnState = -1;
				oldY = 0;
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
			case MotionEvent.ACTION_SCROLL:
				break;
			default:
				break;
			}
			// Returning false lets the view's own touch handling run as well.
			return false;
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Uses the same tracker as MyOnTouchListener, so one event can be added to it twice if
		// both paths see it.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);

		float y = ev.getY();
		float x = ev.getX();
		log("=== MyOnTouchListener == " + y);
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			// Only mostly vertical moves scroll the action bar
			float deltaY = Math.abs(oldY - y);
			float deltaX = Math.abs(oldX - x);
			if (deltaY > deltaX) {
				if (oldY != 0 && oldY > y) {
					pushOnState = 1;
					pushOn(oldY - y, false);
				} else {
					if (oldY != 0 && y > oldY) {
						pushOnState = 2;
						dropDown(y - oldY, false);
					}
				}
			}
			oldY = y;
			oldX = x;
			break;
		case MotionEvent.ACTION_UP:
			// Release here does no fling step; it only ends the drag. oldX is not reset.
			pushOnState = -1;
			oldY = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		case MotionEvent.ACTION_SCROLL:
			break;
		default:
			break;
		}
		// Always passes the event on, so the children still get every touch after the frame has
		// scrolled.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 下落
	 */
	public void dropDown(final float end, boolean isFast) {
		int s = computeVerticalScrollOffset();// 偏移量
		float scrollY = s - end;
		// Clamps at 0, so a downward drag larger than the current offset only brings the action
		// bar fully back into view.
		if (scrollY <= 0) {
			scrollTo(0, 0);
		} else {
			scrollTo(0, (int) (scrollY));
		}
		log("== dropDown== " + s);

	}

	/**
	 * 上浮
	 */
	public void pushOn(final float end, boolean isFast) {
		int s = computeVerticalScrollOffset();// 偏移量
		// Clamps at actionBarHeight, which matches the extra height added to the content by the
		// delayed task.
		if (s + end > actionBarHeight) {
			scrollTo(0, actionBarHeight);
		} else {
			scrollBy(0, (int) (end));
		}

		log("== pushOn== " + s + "listviewHeight = " + listviewHeight);

	}

	public MyActionBar getActionBar() {
		return actionBar;
	}

	private void log(String log) {
		LogCat.i(getClass().toString(), log);
	}
}
