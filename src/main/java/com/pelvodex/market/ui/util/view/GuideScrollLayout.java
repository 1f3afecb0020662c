/*
 * A horizontal pager view: children sit side by side, each measured with this layout's own width
 * spec, and the layout scrolls between them as screens. Touch handling intercepts horizontal drags
 * once they pass a slop, and moves the content with scrollBy while the finger drags. On release it
 * picks a target screen from the fling speed or the nearest position and animates there through
 * the shared Scroller. computeScroll advances that animation each frame and, when it ends, tells
 * the screen-change listener the direction and size of the move. mScrollX mirrors the scroll
 * offset and is the start point of every snap, so it is refreshed after each scroll change.
 */
package com.pelvodex.market.ui.util.view;

import android.content.Context;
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

import com.pelvodex.market.util.LogCat;

/**
 * 滚屏控件<br/>
 * 
 * 滚屏原理：GuideScrollLayout充满屏幕，子布局按顺序横向并排，
 * 每个子布局的宽度就是GuideScrollLayout的宽度，通过滚动切换当前显示的子布局。
 * */
public class GuideScrollLayout extends FrameLayout {
	private Scroller mScroller;// 滚屏帮助类
	/**
	 * Cached copy of the view's horizontal scroll offset; snapToScreen starts its animation from
	 * this value, so it is refreshed after touch events, measure passes and animation frames.
	 */
	private int mScrollX = 0;
	private int mPreScreen = 0;
	private int mCurrentScreen = 0;// 当前屏序号
	/**
	 * Screen that was current when the last animation finished; computeScroll compares it with
	 * mCurrentScreen to report the direction and how far the move jumped.
	 */
	private int lastComputeScreen = 0;
	/**
	 * Once SCROLLING, onInterceptTouchEvent claims every move, so the drag reaches onTouchEvent
	 * instead of the children.
	 */
	private int mTouchState = TOUCH_STATE_REST;
	private float mLastMotionX;
	/**
	 * Release speed in pixels per second (the tracker is computed with units of 1000 ms) above
	 * which the layout moves one screen whatever its offset.
	 */
	private static final int SNAP_VELOCITY = 700;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	private int mMaximumVelocity;// 最大滑动速度
	/**
	 * Starts at 100, and each constructor adds the system's scaled touch slop, so a horizontal
	 * move must exceed the sum before the drag is intercepted.
	 */
	private int mTouchSlop = 100;
	private ZDYOnScreenChangeListener onScreenChangeListener;// 滚屏监听器
	private ZDYOnScreenDownListener onScreenDownListener;
	private MyHandler mHandler = null;
	private Context contex = null;
	private VelocityTracker mVelocityTracker;// 速度追踪器
	/**
	 * Backs the overridden getTag and setTag; when it holds a RelativeLayout, touches inside that
	 * view's vertical span are left to the children.
	 */
	private Object tag = null;
	/**
	 * 全部屏的数量
	 */
	private int totalScreenCount;
	/**
	 * Extra pixels added to each drag step in its own direction, and 80 ms per unit added to every
	 * snap animation.
	 */
	private int incremental_x = 0;
	private boolean isNext = false;
	/**
	 * Layouts that snap to the same screen this one picks in snapToDestination.
	 */
	private GuideScrollLayout[] otherScrollLayout = null;
	private ScreenScrollListener onScreenScrollListener = null;

	/**
	 * Builds the same scroller and slop as the AttributeSet constructor but does not create
	 * mHandler, so getmHandler returns null for instances made here.
	 */
	public GuideScrollLayout(Context contex) {
		super(contex);
		setmScroller(new Scroller(contex));
		this.contex = contex;
		mTouchSlop += ViewConfiguration.get(getContext())
				.getScaledTouchSlop();
		setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		// Upper bound passed to computeCurrentVelocity, so a measured release speed never exceeds
		// it.
		mMaximumVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
	}

	public GuideScrollLayout(Context contex, AttributeSet attributeset) {
		super(contex, attributeset);

		setmScroller(new Scroller(contex));
		this.contex = contex;
		this.mHandler = new MyHandler();
		mTouchSlop += ViewConfiguration.get(getContext())
				.getScaledTouchSlop();
		setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		mCurrentScreen = 0;
		mMaximumVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
	}

	/**
	 * 初始化数据
	 * 
	 */
	public void initData() {
		// Resets screen indexes and touch state to the first screen without scrolling; the view
		// moves there on the next measure pass, which scrolls to mCurrentScreen times the width.
		mScrollX = 0;
		mPreScreen = 0;
		mCurrentScreen = 0;
		lastComputeScreen = 0;
		mLastMotionX = 0;
		mTouchState = TOUCH_STATE_REST;
		mVelocityTracker = null;
	}

	/**
	 * 判断触摸点是否在持有的view的上方或下方，不判断左右边的滑动
	 * */
	private boolean isOutOfBounds(MotionEvent event, View v) {
		// Compares the touch's raw screen Y with v's top and bottom on screen, ignoring horizontal
		// position; with a top of 200 and a height of 300, y of 200 or less or 500 or more is
		// outside, and 201 to 499 is inside.
		final int x = (int) event.getX();
		final int y = (int) event.getRawY();
		final int[] location = new int[2];
		v.getLocationInWindow(location);
		v.getLocationOnScreen(location);
		int lowlimit = location[1] + v.getHeight();
		return (y <= location[1] || y >= lowlimit);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When the tag is a RelativeLayout, touches inside its height are never intercepted, so
		// children keep them.
		if (getTag() != null && getTag() instanceof RelativeLayout) {
			boolean isouteOutBoundTag = this.isOutOfBounds(ev,
					(RelativeLayout) getTag());// 触摸点是否在该view的上方或下方
			if (!isouteOutBoundTag) {
				return false;
			}
		}
		// A move while already SCROLLING is claimed at once, without testing the slop again.
		final int action = ev.getAction();
		if ((action == MotionEvent.ACTION_MOVE)
				&& (mTouchState != TOUCH_STATE_REST)) {
			return true;
		}
		final float x = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:

			mLastMotionX = x;
			// A down during a running animation counts as scrolling, so the layout takes the
			// gesture and the user can catch the moving page.
			mTouchState = getmScroller().isFinished() ? TOUCH_STATE_REST
					: TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			final int xDiff = (int) Math.abs(x - mLastMotionX);
			// Only horizontal distance counts; with a slop of 116, a move from x 50 to 170 (120
			// px) starts scrolling, while 50 to 160 does not.
			if (xDiff > mTouchSlop) {
				mTouchState = TOUCH_STATE_SCROLLING;
				mLastMotionX = x;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mTouchState = TOUCH_STATE_REST;
			break;
		default:
			break;
		}
		// Returning true sends this and later events to onTouchEvent, and the children receive a
		// cancel.
		return mTouchState != TOUCH_STATE_REST;
	}

	/*
	 * 手指点击屏幕
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The tracker is obtained on the first event and recycled on ACTION_UP.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		int action = event.getAction();
		float x = event.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Remembers the screen at touch-down and stops any running snap, so dragging starts
			// from the current offset.
			mPreScreen = mCurrentScreen;
			if (!getmScroller().isFinished()) {
				getmScroller().abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive deltaX means the finger moved left, which scrolls toward later screens.
			int deltaX = (int) (mLastMotionX - x);
			// incremental_x enlarges each step in its own direction; a delta of 10 with
			// incremental_x 5 scrolls 15, and a delta of -10 scrolls -15.
			if (deltaX != 0) {
				if (deltaX > 0) {
					deltaX = deltaX + incremental_x;
				} else {
					deltaX = deltaX - incremental_x;
				}
			}

			mLastMotionX = x;
			// Scrolling back stops at offset 0 while room remains; once there, each step moves
			// half the finger distance past the first screen's edge.
			if (deltaX < 0) {
				if (this.mScrollX > 0) {
					// 向左滚动，不超过第一屏
					this.scrollBy(Math.max(-mScrollX, deltaX), 0);
				} else {
					// 已在第一屏，减半滚动
					this.scrollBy((deltaX / 2), 0);
				}
			} else if (deltaX > 0) {
				// The room left is the last child's right edge minus the offset and the view
				// width; three 480 px screens at offset 600 leave 1440 − 600 − 480 = 360 px.
				View lastChild = getChildAt(getChildCount() - 1);
				if (lastChild != null) {
					final int availableToScroll = lastChild.getRight()
							- mScrollX - getWidth();

					if (availableToScroll > 0) {
						this.scrollBy(Math.min(availableToScroll, deltaX), 0);
					} else {// 到达最后一屏
						// At the end, a scroll listener consumes the move and nothing scrolls,
						// returning before mScrollX is refreshed; without one, the content drags
						// half the distance past the end.
						if (onScreenScrollListener != null) {
							onScreenScrollListener.onScroll(mCurrentScreen);
							return true;
						}
						// 无监听时减半滚动
						this.scrollBy((deltaX / 2), 0);
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			final VelocityTracker velocityTracker = mVelocityTracker;
			// Velocity is in pixels per second, capped by mMaximumVelocity; a positive value means
			// the finger moved right.
			velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
			int velocityX = (int) velocityTracker.getXVelocity();

			// A fast rightward fling goes back one screen and a fast leftward one forward, each
			// only if a screen exists there; slower releases snap to the nearest screen.
			if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
				// Fling enough to move left 向左滑
				snapToScreen(mCurrentScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY
					&& mCurrentScreen < getChildCount() - 1) {
				// Fling enough to move right向右滑
				snapToScreen(mCurrentScreen + 1);
			} else {
				snapToDestination();
			}

			// recycle returns the tracker to its pool, and clearing the field makes the next event
			// obtain a new one.
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}

			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture settles on the nearest screen, like a slow release.
			snapToDestination();
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		// Keeps the cached offset equal to the view's scroll after each handled event.
		mScrollX = getScrollX();
		return true;
	}

	/**
	 * 滚屏监听器
	 * 
	 * @param ZDYOnScreenChangeListener
	 */
	public void setOnScreenChangeListener(
			ZDYOnScreenChangeListener ZDYOnScreenChangeListener) {
		this.onScreenChangeListener = ZDYOnScreenChangeListener;
	}

	/**
	 * 屏幕按下监听器
	 * 
	 * @param ZDYOnScreenDownListener
	 */
	public void setOnScreenDowListener(
			ZDYOnScreenDownListener ZDYOnScreenDownListener) {
		this.onScreenDownListener = ZDYOnScreenDownListener;
	}

	public int getTotalScreenCount() {
		return this.totalScreenCount;
	}

	public interface ZDYOnScreenChangeListener {
		void OnScreenChange(int currentPage, int moveDirect, Boolean isOneScreen, int jumPageNo);
	}

	public interface ZDYOnScreenDownListener {
		public void OnScreenDown(int currentPage);
	}
	
	public void cook_check_item_detail(View view) {
	}

	/**
	 * Rounds the offset to the nearest screen: at width 480, offset 700 gives (700 + 240) / 480 =
	 * 1, and offset 730 gives 970 / 480 = 2; linked layouts then snap to the same index.
	 */
	private void snapToDestination() {
		final int screenWidth = getWidth();
		// 取离当前滚动位置最近的一屏
		int whichScreen = (mScrollX + (screenWidth / 2)) / screenWidth;

		snapToScreen(whichScreen);
		if (otherScrollLayout != null) {
			for (GuideScrollLayout gs : otherScrollLayout) {
				if (gs != null && gs != this)
					gs.snapToScreen(whichScreen);
			}
		}
	}

	/**
	 * Clamps the index into the child range, records it as current, and animates from mScrollX to
	 * index times width.
	 */
	public void snapToScreen(int whichScreen) {
		if (whichScreen >= this.getChildCount())
			whichScreen = this.getChildCount() - 1;
		else if (whichScreen < 0)
			whichScreen = 0;

		mCurrentScreen = whichScreen;
		int destScreenX = mCurrentScreen * getWidth();
		int distance = destScreenX - mScrollX;
		// Duration is 1.2 ms per pixel plus 80 ms per incremental_x unit; 480 px with
		// incremental_x 0 takes 576 ms.
		getmScroller().startScroll(mScrollX, 0, distance, 0,
				(int) (Math.abs(distance) * 1.2) + 80 * incremental_x);
		// invalidate leads to computeScroll, which advances the scroller each frame.
		invalidate();

	}

	@Override
	public void removeView(View view) {
		super.removeView(view);
	}

	@Override
	public void removeViewInLayout(View view) {
		super.removeViewInLayout(view);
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
	 * This and the next two methods jump without animation, using a zero-distance 10 ms scroll
	 * that starts at the target; unlike snapToScreen, the index is used as given.
	 */
	public void setToScreen(int whichScreen) {
		mCurrentScreen = whichScreen;
		int destScreenX = mCurrentScreen * getWidth();
		getmScroller().startScroll(destScreenX, 0, 0, 0, 10);
		invalidate();
	}

	public void preScreen(int whichScreen) {
		mCurrentScreen = whichScreen;
		int destScreenX = mCurrentScreen * getWidth();
		getmScroller().startScroll(destScreenX, 0, 0, 0, 10);
		invalidate();
	}

	public void nextScreen(int whichScreen) {
		mCurrentScreen = whichScreen;
		int destScreenX = mCurrentScreen * getWidth();
		getmScroller().startScroll(destScreenX, 0, 0, 0, 10);
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Records the child count and places visible children left to right at their measured
		// widths; GONE children take no space, so later screens shift left.
		totalScreenCount = getChildCount();
		int childleft = 0;
		try {
			for (int i = 0; i < totalScreenCount; i++) {
				final View childView = getChildAt(i);
				if (childView.getVisibility() != View.GONE) {
					final int childWidth = childView.getMeasuredWidth();
					childView.layout(childleft, 0, childleft + childWidth,
							childView.getMeasuredHeight());
					childleft += childWidth;
				}
			}
		} catch (Exception e) {
			// An exception during placement is logged, and the remaining children are not placed.
			L(e);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);

		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			// Each child gets this layout's own width and height specs, so with an exact spec
			// every screen is as wide as the layout.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}

		// Re-aligns the offset to the current screen on every measure, dropping any partial drag
		// offset.
		scrollTo(mCurrentScreen * width, 0);
		mScrollX = getScrollX();
	}

	@Override
	public void computeScroll() {
		// Returns true while animating, including the final call that marks the scroller finished;
		// that last frame sends the notification.
		if (getmScroller().computeScrollOffset()) {
			mScrollX = getmScroller().getCurrX();
			scrollTo(mScrollX, 0);
			postInvalidate();
			if (mScroller.isFinished()) {
				// Direction 2 means a later screen and 1 an earlier one; a one-screen move passes
				// true and -1, while a longer jump passes false and the screen it came from, so
				// going from 1 to 4 sends (4, 2, false, 1).
				if (mCurrentScreen > lastComputeScreen) {// 右移
					if (mCurrentScreen - lastComputeScreen > 1) {// 跨多屏移动
						if (onScreenChangeListener != null) {
							onScreenChangeListener.OnScreenChange(
									mCurrentScreen, 2, false,lastComputeScreen);
						}
					} else {//逐屏移动
						if (onScreenChangeListener != null) {
							onScreenChangeListener.OnScreenChange(
									mCurrentScreen, 2, true, -1);
						}
					}
				} else if (mCurrentScreen < lastComputeScreen) {// 左移
					if (lastComputeScreen-mCurrentScreen>1) {
						if (onScreenChangeListener != null) {
							onScreenChangeListener.OnScreenChange(
									mCurrentScreen, 1, false, lastComputeScreen);
						}
					} else {
						if (onScreenChangeListener != null) {
							onScreenChangeListener.OnScreenChange(
									mCurrentScreen, 1, true, -1);
						}
					}
				}else if(mCurrentScreen ==lastComputeScreen){
					//不用处理
					System.out.println("888");
				}
				// Both indexes take the new screen, so the next animation is compared against it.
				lastComputeScreen = mPreScreen = this.mCurrentScreen;
			}
		}
	}

	public void setmScroller(Scroller mScroller) {
		this.mScroller = mScroller;
	}

	public Scroller getmScroller() {
		return mScroller;
	}

	/**
	 * 收到消息时滚动到arg1指定的屏
	 */
	class MyHandler extends Handler {
		/**
		 * Snaps to the screen in msg.arg1, clamped by snapToScreen, on the thread whose looper the
		 * handler was created with.
		 */
		@Override
		public void handleMessage(Message msg) {

			snapToScreen(msg.arg1);

			super.handleMessage(msg);
		}
	}

	/**
	 * 设置滚动监听回调
	 * 
	 * @param onScreenScrollListener
	 */
	public void setOnScreenScrollListener(
			ScreenScrollListener onScreenScrollListener) {
		this.onScreenScrollListener = onScreenScrollListener;
	}

	public int getCurScreen() {
		return mCurrentScreen;
	}

	public int getMoveScreenWidth() {
		return this.getWidth();
	}

	/**
	 * Kept in a field, which onInterceptTouchEvent reads to limit interception.
	 */
	@Override
	public Object getTag() {
		return tag;
	}

	@Override
	public void setTag(Object tag) {
		this.tag = tag;
	}

	public int getIncremental_x() {
		return incremental_x;
	}

	public void setIncremental_x(int increamental_x) {
		this.incremental_x = increamental_x;
	}

	public MyHandler getmHandler() {
		return mHandler;
	}

	public boolean isNext() {
		return isNext;
	}

	public void setNext(boolean isNext) {
		this.isNext = isNext;
	}

	public GuideScrollLayout[] getOtherScrollLayout() {
		return otherScrollLayout;
	}

	public void setOtherScrollLayout(GuideScrollLayout[] otherScrollLayout) {
		this.otherScrollLayout = otherScrollLayout;
	}

	public interface ScreenScrollListener {
		public void onScroll(int position);
	}

	public void L(String msg) {
		LogCat.i(this.getClass().toString(), msg);
	}

	/**
	 * Picks the LogCat level from a one-letter code; unknown codes log at info.
	 */
	public void L(String type, String msg) {
		if (type.equals("i")) {
			LogCat.i(this.getClass().toString(), msg);
		} else if (type.equals("v")) {
			LogCat.v(this.getClass().toString(), msg);
		} else if (type.equals("d")) {
			LogCat.d(this.getClass().toString(), msg);
		} else if (type.equals("w")) {
			LogCat.w(this.getClass().toString(), msg);
		} else if (type.equals("e")) {
			LogCat.e(this.getClass().toString(), msg);
		} else {
			LogCat.i(this.getClass().toString(), msg);
		}
	}

	public void L(Throwable t) {
		LogCat.e(this.getClass().toString(), t);
	}

}
