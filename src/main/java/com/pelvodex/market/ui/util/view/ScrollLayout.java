/*
 * Pages horizontally between full-width child views, one child per screen, using the horizontal
 * scroll offset as screen index times width. onInterceptTouchEvent takes a gesture once the finger
 * moves sideways past a large slop; onTouchEvent then drags the content, with half-speed
 * resistance past the edges. On release, the velocity or the nearest page picks a target, and
 * snapToScreen starts a Scroller animation. computeScroll steps that animation each frame and,
 * when it ends, tells the change listener which direction the screen moved. mScrollX mirrors the
 * real scroll offset and is refreshed in onTouchEvent and computeScroll. getTag and setTag are
 * overridden to hold a view whose vertical band is kept out of interception.
 */
package com.pelvodex.market.ui.util.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.LogCat;

/**
 * 可左右滑动切换屏幕的布局，每个子视图占一屏
 */
public class ScrollLayout extends FrameLayout {
	private Scroller mScroller;
	/**
	 * Cached horizontal offset used as the start point of snaps; it can lag the real offset until
	 * the next touch event or animation frame refreshes it.
	 */
	private int mScrollX = 0;
	private int mPreScreen = 0;
	private int mCurrentScreen = 0;
	/**
	 * Screen index reported at the last finished animation; computeScroll compares against it to
	 * choose the direction code.
	 */
	private int lastComputeScreen = 0;

	private int mTouchState = TOUCH_STATE_REST;
	/**
	 * The constructors add the system slop to this base, so with a system slop of 16 a drag needs
	 * more than 116 px sideways to be intercepted.
	 */
	private int mTouchSlop = 100;
	private float mLastMotionX;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	/**
	 * Fling threshold in pixels per second for moving one screen regardless of distance dragged.
	 */
	private static final int SNAP_VELOCITY = 700;
	private ZDYOnScreenChangeListener onScreenChangeListener;// 屏幕改变监听事件
	private ZDYOnScreenDownListener onScreenDownListener;// 划动到最下面监听事件
	private int totalScreenCount;// 获取总的屏幕数目
	private MyHandler mHandler = null;
	private Context contex = null;
	/**
	 * Backs the overridden getTag/setTag in place of the view's built-in tag.
	 */
	private Object tag = null;

	/*
	 * 设置滚动屏 触摸不能关闭
	 */
	private boolean isTouchClose = false;

	/**
	 * This constructor creates no MyHandler, so getmHandler returns null for views built in code.
	 */
	public ScrollLayout(Context context) {
		super(context);
		this.setmScroller(new Scroller(context));
		contex = context;
		mTouchSlop += ViewConfiguration.get(this.getContext())
				.getScaledTouchSlop();
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		mMaximumVelocity = ViewConfiguration.get(getContext())
				.getScaledMaximumFlingVelocity();
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setmScroller(new Scroller(context));
		contex = context;
		mHandler = new MyHandler();
		mTouchSlop += ViewConfiguration.get(this.getContext())
				.getScaledTouchSlop();
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		TypedArray a = getContext()
				.obtainStyledAttributes(attrs, R.styleable.DragableSpace);
		// The first attribute of the DragableSpace styleable sets the starting screen, 0 if
		// absent; onMeasure scrolls to it.
		mCurrentScreen = a.getInteger(0, 0);
		a.recycle();
		mMaximumVelocity = ViewConfiguration.get(getContext())
				.getScaledMaximumFlingVelocity();
	}

	/*
	 * 状态。是否滚动页面可以点击
	 */
	public void setTouchClose(boolean isTouchClose) {
		this.isTouchClose = isTouchClose;
	}

	/**
	 * Resets only bookkeeping; the view moves on the next onMeasure, which scrolls to screen 0
	 * from mCurrentScreen.
	 */
	public void initData() {
		this.mScrollX = 0;
		this.mPreScreen = 0;
		this.mCurrentScreen = 0;
		this.lastComputeScreen = 0;

		this.mLastMotionX = 0;
		this.mTouchState = TOUCH_STATE_REST;
		this.mVelocityTracker = null;
	}

	/**
	 * Returns whether the touch point lies vertically outside the given view.
	 * 
	 * @param event
	 *            Motion event object.
	 * @param ignore
	 *            View to test against.
	 * 
	 * @return True if outside the view, false if not.
	 */
	private boolean isOutOfBounds(MotionEvent event, View ignore) {
		// getLocationOnScreen overwrites the window location, so the touch is read on the screen
		// too. Example: a view at top 300 with height 100 counts as inside only for 300 < y < 400.
		final int y = (int) event.getRawY();
		int loc[] = new int[2];
		ignore.getLocationInWindow(loc);
		ignore.getLocationOnScreen(loc);
		int bottomY = ignore.getHeight() + loc[1];
		return y <= loc[1] || y >= bottomY;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While a RelativeLayout is stored through setTag and the touch is inside its height, the
		// gesture is never intercepted.
		if (this.tag != null && this.tag instanceof RelativeLayout) {
			RelativeLayout item = (RelativeLayout) this.tag;
			boolean out = this.isOutOfBounds(ev, item);
			if (!out)
				return false;
		}

		final int action = ev.getAction();
		// Once a drag is under way, later moves are taken without repeating the slop test.
		if ((action == MotionEvent.ACTION_MOVE)
				&& (mTouchState != TOUCH_STATE_REST)) {
			return true;
		}
		final float x = ev.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:

			mLastMotionX = x;
			// A touch landing mid-animation starts in the scrolling state, so the gesture is
			// intercepted at once and the child never sees it.
			mTouchState = getmScroller().isFinished() ? TOUCH_STATE_REST
					: TOUCH_STATE_SCROLLING;
			break;

		case MotionEvent.ACTION_MOVE:
			// Only horizontal distance counts here; vertical movement never triggers interception.
			final int xDiff = (int) Math.abs(x - mLastMotionX);
			boolean xMoved = xDiff > mTouchSlop;

			if (xMoved) {
				/* Scroll if the user moved far enough along the X axis */
				mTouchState = TOUCH_STATE_SCROLLING;
				mLastMotionX = x;
			}
			break;

		case MotionEvent.ACTION_UP:
			/*
			 * Release the drag.
			 */
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			break;

		}

		// Returning true sends the rest of the gesture to onTouchEvent.
		return mTouchState != TOUCH_STATE_REST;
	}

	/*
	 * 增加速度滚动效果。边缘效果
	 */
	private VelocityTracker mVelocityTracker;
	private int mMaximumVelocity;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.isTouchClose) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		final int action = event.getAction();
		final float x = event.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mPreScreen = mCurrentScreen;
			/*
			 * If being flinged and user touches, stop the fling. isFinished
			 * will be false if being flinged.
			 */
			if (!getmScroller().isFinished()) {
				getmScroller().abortAnimation();
			}

			// Remember where the motion event started
			mLastMotionX = x;

			break;
		case MotionEvent.ACTION_MOVE:

			// Positive deltaX means the finger moved left, so the content scrolls toward higher
			// screens.
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;

			if (deltaX < 0) {
				if (mScrollX > 0) {
					// Caps the move so the offset stops at 0. Example: mScrollX 30 and deltaX -50
					// scroll by -30; at 0 or below, the drag moves at half speed.
					scrollBy(Math.max(-mScrollX, deltaX), 0);
				} else {
					this.scrollBy(deltaX / 2, 0);
				}
			} else if (deltaX > 0) {
				View lastChild = getChildAt(getChildCount() - 1);
				if (lastChild != null) {
					// Room left before the last child's right edge reaches the view's right edge.
					// Example: three 1080 px children, offset 2000, width 1080 give 3240-2000-1080
					// = 160, so a 200 px drag scrolls 160.
					final int availableToScroll = lastChild.getRight()
							- mScrollX - getWidth();
					if (availableToScroll > 0) {
						scrollBy(Math.min(availableToScroll, deltaX), 0);
					} else {
						if (onScreenScrollListener != null) {
							onScreenScrollListener.onScroll(mCurrentScreen);
							// Returning early here skips the mScrollX refresh at the end of the
							// method.
							return true;
						} else {// 边界的弹性效果
							scrollBy(deltaX / 2, 0);
						}
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			final VelocityTracker velocityTracker = mVelocityTracker;
			velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
			int velocityX = (int) velocityTracker.getXVelocity();

			// Positive velocity is a rightward fling, which goes back one screen; for example 900
			// px/s on screen 2 snaps to screen 1.
			if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
				/* Fling enough to move left */
				snapToScreen(mCurrentScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY
					&& mCurrentScreen < getChildCount() - 1) {
				/* Fling enough to move right */
				snapToScreen(mCurrentScreen + 1);
			} else {
				snapToDestination();
			}

			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}

			mTouchState = TOUCH_STATE_REST;

			break;
		case MotionEvent.ACTION_CANCEL:
			snapToDestination();
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		// Keeps the cache in step after every scrollBy above, since snaps start from mScrollX.
		this.mScrollX = this.getScrollX();
		return true;
	}

	public void setOnScreenChangeListener(ZDYOnScreenChangeListener listener) {
		onScreenChangeListener = listener;// 设置屏幕改变
	}

	public void setOnScreenDowListener(ZDYOnScreenDownListener listener) {
		onScreenDownListener = listener;
	}

	public int getTotalScreenCount() {
		return totalScreenCount;
	}

	/**
	 * Rounds to the nearest screen. Example with width 1080: offset 600 gives (600+540)/1080 = 1,
	 * and offset 500 gives 0. Needs a nonzero width.
	 */
	private void snapToDestination() {
		final int screenWidth = getWidth();
		final int destScreen = (mScrollX + screenWidth / 2) / screenWidth;
		snapToScreen(destScreen);
	}

	/**
	 * Clamps the index to the child range, then animates from mScrollX to index times width with
	 * the Scroller's default duration; computeScroll moves the view frame by frame.
	 */
	public void snapToScreen(int whichScreen) {
		if (whichScreen >= getChildCount()) {
			whichScreen = getChildCount() - 1;
		} else if (whichScreen < 0) {
			whichScreen = 0;
		}

		mCurrentScreen = whichScreen;
		final int newX = whichScreen * getWidth();
		final int delta = newX - mScrollX;
		getmScroller().startScroll(mScrollX, 0, delta, 0);
		invalidate();// Mark the view as dirty.

		// Sent on every snap that lands on the first screen, including when it was already there.
		if (whichScreen == 0) {
			Intent in = new Intent("commentsBack_ShowNewsActivity");
			this.contex.sendBroadcast(in);
		}

	}

	@Override
	public void removeView(View child) {
		super.removeView(child);
	}

	@Override
	public void removeViewInLayout(View child) {
		super.removeViewInLayout(child);
	}

	@Override
	public void removeViewsInLayout(int start, int count) {
		super.removeViewsInLayout(start, count);
	}

	@Override
	public void removeViewAt(int index) {
		super.removeViewAt(index);
	}

	@Override
	public void removeViews(int start, int count) {
		super.removeViews(start, count);
	}

	/**
	 * 
	 * setToScreen:直接跳到指定屏幕
	 */
	public void setToScreen(int whichScreen) {
		// A zero-distance 10 ms scroll starting at the target, so the next computeScroll jumps
		// there without animation; the index is not clamped.
		mCurrentScreen = whichScreen;
		final int newX = whichScreen * getWidth();
		getmScroller().startScroll(newX, 0, 0, 0, 10);
		invalidate();
	}

	/**
	 * 
	 * preScreen:左边屏
	 */
	public void preScreen(int whichScreen) {
		// Same jump as setToScreen.
		mCurrentScreen = whichScreen;
		final int newX = whichScreen * getWidth();
		getmScroller().startScroll(newX, 0, 0, 0, 10);
		invalidate();
	}

	/**
	 * 
	 * nextScreen:右边屏
	 */
	public void nextScreen(int whichScreen) {
		// Same jump as setToScreen.
		mCurrentScreen = whichScreen;
		final int newX = whichScreen * getWidth();
		getmScroller().startScroll(newX, 0, 0, 0, 10);
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		// Counts every child, including GONE ones that get no slot below.
		totalScreenCount = childCount;
		int childLeft = 0;
		try {
			for (int i = 0; i < childCount; i++) {
				View childView = getChildAt(i);
				// GONE children take no width, so later children shift left into their place.
				if (childView.getVisibility() != View.GONE) {
					int childWidth = childView.getMeasuredWidth();
					if (childView instanceof FrameLayout) {
						((FrameLayout) childView).layout(childLeft, 0,
								childLeft + childWidth,
								childView.getMeasuredHeight());
					} else if (childView instanceof RelativeLayout) {
						((RelativeLayout) childView).layout(childLeft, 0,
								childLeft + childWidth,
								childView.getMeasuredHeight());
					} else {
						childView.layout(childLeft, 0, childLeft + childWidth,
								childView.getMeasuredHeight());
					}
					childLeft += childWidth;
				}
			}
		} catch (Exception e) {
			this.L(e);
			// Any layout failure is logged and announced by broadcast instead of being thrown.
			Intent in = new Intent("mmy_need_restart");
			this.getContext().sendBroadcast(in);
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int width = MeasureSpec.getSize(widthMeasureSpec);

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			// Each child gets this view's own measure specs, so every page is one screen wide.
			child.measure(widthMeasureSpec, heightMeasureSpec);

		}

		// Keeps the current screen in view after a size change. Example: width 1080 on screen 2
		// scrolls to 2160.
		this.scrollTo(mCurrentScreen * width, 0);
	}

	@Override
	public void computeScroll() {
		// 判断滚动是否完成
		if (getmScroller().computeScrollOffset()) {// 返回true代表滚动还未完成，false则已完成
			// 如果它没有完成滚动，则继续设置mScrollX
			mScrollX = getmScroller().getCurrX();
			// 调用scrollTo()方法进行滚动,在此会导致视图重绘,进而调用本方法.
			// scrollTo方法，它接受x和y参数，在本例中，我们只关心x的值，
			// 通过它，视图会真正的实施滚动功能
			this.scrollTo(mScrollX, 0);
			// Requests another frame so computeScroll runs again until the Scroller ends.
			postInvalidate();
			// The final animation step still returns true from computeScrollOffset, so this runs
			// once per finished scroll. onScreenChangeListener is only called when it is set.
			if (mScroller.isFinished()) {
				int curPage = mCurrentScreen;
				if (onScreenChangeListener == null) {
					// 未设置监听时只记录当前屏
				} else if (curPage > lastComputeScreen) {
					if (curPage - lastComputeScreen > 1) {
						onScreenChangeListener
								.OnScreenChange(curPage, 2, false,
										lastComputeScreen);
					} else {
						onScreenChangeListener.OnScreenChange(curPage, 2, true,
								-1);
					}
				} else if (curPage < lastComputeScreen) {
					if (lastComputeScreen - curPage > 1) {
						onScreenChangeListener
								.OnScreenChange(curPage, 1, false,
										lastComputeScreen);

					} else {
						onScreenChangeListener.OnScreenChange(curPage, 1, true,
								-1);
					}
				} else {
					System.out.println("888");
				}
				// Updated even without a listener, so a listener set later compares against the
				// latest screen.
				lastComputeScreen = mCurrentScreen;
				mPreScreen = mCurrentScreen;

			}
		}
	}

	public void setmScroller(Scroller mScroller) {
		this.mScroller = mScroller;
	}

	public Scroller getmScroller() {
		return mScroller;
	}

	private ScreenScrollListener onScreenScrollListener;

	public void setOnScreenScrollListener(ScreenScrollListener listener) {
		this.onScreenScrollListener = listener;
	}

	public int getCurScreen() {
		return mCurrentScreen;
	}

	public interface ZDYOnScreenDownListener {
		public void OnScreenDown(int screenIndex);
	}

	public interface ZDYOnScreenChangeListener {
		public void OnScreenChange(int screenIndex, int fromDirect,
				Boolean dragger, int lastComputeScreen);
	}

	public interface ScreenScrollListener {
		public void onScroll(int cur);
	}

	public int getMoveScreenWidth() {
		return this.getWidth();
	}

	@Override
	public Object getTag() {
		return tag;
	}

	@Override
	public void setTag(Object tag) {
		this.tag = tag;
	}

	public MyHandler getmHandler() {
		return mHandler;
	}

	/**
	 * Message arg1 holds the target screen index, which goes to snapToScreen on the thread that
	 * created the handler.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			ScrollLayout.this.snapToScreen(msg.arg1);
			super.handleMessage(msg);
		}
	}

	public void L(Throwable e) {
		LogCat.e(this.getClass().toString(), e);
	}

	public void L(String log) {
		LogCat.i(this.getClass().toString(), log);
	}

	public void cook_check_item_detail(View v) {

	}

	/**
	 * Chooses the log level from a one-letter type; any other value logs at info level.
	 */
	public void L(String type, String log) {
		if (type.equals("i")) {
			LogCat.i(this.getClass().toString(), log);
		} else if (type.equals("v")) {
			LogCat.v(this.getClass().toString(), log);
		} else if (type.equals("d")) {
			LogCat.d(this.getClass().toString(), log);
		} else if (type.equals("w")) {
			LogCat.w(this.getClass().toString(), log);
		} else if (type.equals("e")) {
			LogCat.e(this.getClass().toString(), log);
		} else {
			LogCat.i(this.getClass().toString(), log);
		}
	}
}
