/*
 * Lays out its children side by side as horizontal screens, lets the user drag between them, and
 * settles on one screen with a Scroller animation. onInterceptTouchEvent decides when a horizontal
 * drag is taken from the children. onTouchEvent then moves the content with scrollBy, and on
 * release it picks a target screen from the fling speed or from the nearest page. snapToScreen
 * starts the scroll, which computeScroll plays frame by frame, and at the end of each animation
 * computeScroll tells the change listener the direction of travel. mScrollX caches the scroll
 * offset and mCurrentScreen holds the target page; all of these paths share both, and while screen
 * 0 shows neither touch method handles events.
 */
package com.pelvodex.market.ui.showapp.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.pelvodex.market.ui.R;

public class LayoutAppDetailGroupView extends ViewGroup {

    private static final String LOG_TAG = "DragableSpace";

    /**
     * Cached horizontal scroll offset, refreshed after each touch event and each animation frame;
     * snapToScreen and the drag limits read it instead of getScrollX().
     */
    private int mScrollX = 0;
    // 按下时所在的Screen
    private int mPreScreen = 0;
    /**
     * Index of the screen shown or being animated to; the snap and jump methods set it, and
     * onMeasure scrolls to it.
     */
    private int mCurrentScreen = 0;
    /**
     * Screen where the last finished animation landed; computeScroll compares mCurrentScreen with
     * it to get the direction and whether the move spanned more than one screen.
     */
    private int lastComputeScreen = 0;
    /**
     * X of the previous touch event; interception measures drag distance from the down point,
     * while onTouchEvent updates it on every move so each scrollBy applies only the latest step.
     */
    private float mLastMotionX;
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;
    // 当前触摸状态
    private int mTouchState = TOUCH_STATE_REST;
    // 总的可拖动Screen

    private int totalScreenCount;

    /**
     * Drives the snap animations; each constructor creates it through setmScroller.
     */
    private Scroller mScroller;
    // 偏移量达到该值就可以认为是拖动了
    private int mTouchSlop = 0;
    // 最少要达到这个速度才能认为切屏生效
    private static final int SNAP_VELOCITY = 1000;

    /**
     * Obtained on the first touch event of a gesture and recycled on ACTION_UP; initData also
     * clears it.
     */
    private VelocityTracker mVelocityTracker;

    /**
     * Called only from computeScroll, once a snap animation finishes.
     */
    private ZDYOnScreenChangeListener onScreenChangeListener;// 拖动时的监听
    // 按下时的监听
    private ZDYOnScreenDownListener onScreenDownListener;

    /**
     * Only the attribute-set constructor creates it, so with the code-only constructor getmHandler
     * returns null.
     */
    private MyHandler mHandler = null;



    /**
     * Code-only constructor: starts on screen 0 and uses the platform touch slop as the drag
     * threshold.
     */
    public LayoutAppDetailGroupView(Context contex) {
        super(contex);
        setmScroller(new Scroller(contex));
        this.contex = contex;
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
    }

    /**
     * XML constructor: also creates the handler and reads the starting screen from the first
     * DragableSpace attribute, defaulting to 0.
     */
    public LayoutAppDetailGroupView(Context contex, AttributeSet attrs) {
        super(contex, attrs);
        setmScroller(new Scroller(contex));
        this.contex = contex;
        mHandler = new MyHandler();
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);

        TypedArray typedArray = getContext().obtainStyledAttributes(
                attrs, R.styleable.DragableSpace);
        mCurrentScreen = typedArray.getInteger(0, 0);// 默认显示第一个屏
        Log.e("xing--mCurrentScreen", mCurrentScreen + "");
        // The TypedArray has to be recycled once read so the framework can reuse it.
        typedArray.recycle();
    }


    /**
     * Resets position and touch state to screen 0 without scrolling the view or stopping a running
     * animation; the next onMeasure or snap applies the new screen.
     */
    public void initData() {
        mScrollX = 0;
        mPreScreen = 0;
        mCurrentScreen = 0;
        lastComputeScreen = 0;

        mLastMotionX = 0;

        mTouchState = TOUCH_STATE_REST;
        mVelocityTracker = null;
    }

    // Intercept :拦截，截取
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 在第一屏时不拦截事件
        if (mCurrentScreen == 0) {
            // On screen 0, touches go straight to the children and horizontal drags are never
            // captured.
            return false;
        }

        /*
         * This method JUST determines whether we want to intercept the motion.
		 * If we return true, onMotionEvent will be called and we do the actual
		 * scrolling there.
		 */

        /*
         * Shortcut the most recurring case: the user is in the dragging state
		 * and he is moving his finger. We want to intercept this motion.
		 */
        final int action = ev.getAction();
        // Once a drag is under way, every later move is taken without checking the slop again.
        if ((action == MotionEvent.ACTION_MOVE) && (mTouchState != TOUCH_STATE_REST)) {
            return true;
        }

        final float x = ev.getX();

        switch (action) {
            case MotionEvent.ACTION_MOVE:

			/*
             * Locally do absolute value. mLastMotionX is set to the x value
			 * of the down event.
			 */
                final int xDiff = (int) Math.abs(x - mLastMotionX);
                // Example: with a slop of 16 px, a move 20 px from the down point starts a drag
                // and the event is intercepted, while a move of 10 px is left to the children.
                boolean xMoved = xDiff > mTouchSlop;

                if (xMoved) {
                    // Scroll if the user moved far enough along the X axis
                    mTouchState = TOUCH_STATE_SCROLLING;
                }

                break;

            case MotionEvent.ACTION_DOWN:
			/*
			 * Remember location of down touch. ACTION_DOWN always refers to
			 * pointer index 0.
			 */
                mLastMotionX = x;
                // A touch that lands while a snap is still running is captured at once, so
                // onTouchEvent can stop the animation.
                mTouchState = getmScroller().isFinished() ? TOUCH_STATE_REST
                        : TOUCH_STATE_SCROLLING;

                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Release the drag.
                mTouchState = TOUCH_STATE_REST;
                break;
        }

        /*
         * The only time we want to intercept motion events is if we are in the
		 * drag mode.
		 */
        return mTouchState != TOUCH_STATE_REST;
    }

    private Context contex = null;

    // 负责处理左右切换
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Same gate as interception: on screen 0 the event is not consumed.
        if (mCurrentScreen == 0) {
            return false;
        }

        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        // Each event is fed to the tracker so the velocity read at ACTION_UP reflects the whole
        // gesture.
        mVelocityTracker.addMovement(event);

        final int action = event.getAction();
        //最新事件带过来的X坐标
        final float x = event.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Log.i("DragableSpace", "event : down");
			/*
			 * If being flinged and user touches, stop the fling. isFinished
			 * will be false if being flinged.
			 */
			mPreScreen = mCurrentScreen;
			// Stops a running snap so the finger takes over from the current offset.
			if (!getmScroller().isFinished()) {
				getmScroller().abortAnimation();
			}
			// Remember where the motion event started
			mLastMotionX = x;
			Log.i("DragableSpace", "event : down  " + mLastMotionX);
			break;
		case MotionEvent.ACTION_MOVE:
			// A positive delta means the finger moved left, so the content scrolls toward later
			// screens.
			int deltaX = (int) (mLastMotionX - x);

			mLastMotionX = x;

			if (deltaX < 0) {
				// Dragging back toward screen 0, the step is clamped at offset 0 (mScrollX 30 and
				// deltaX -50 give scrollBy(-30)); at or before 0 the content moves half the finger
				// distance.
				if (mScrollX > 0) {
					scrollBy(Math.max(-mScrollX, deltaX), 0);
				} else {
					scrollBy(deltaX / 2, 0);
				}
			} else if (deltaX > 0) {
				final View bottomChild = getChildAt(getChildCount() - 1);
				if (bottomChild != null) {
					// How far the last child's right edge still lies past the visible edge, e.g.
					// right 1440, mScrollX 600 and width 720 give 120, so a step of 200 is cut to
					// 120; with nothing left the content follows at half speed.
					final int available = bottomChild.getRight() - mScrollX
							- getWidth();
					if (available > 0) {
						scrollBy(Math.min(available, deltaX), 0);
					} else {
						scrollBy(deltaX / 2, 0);
					}
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			Log.i("DragableSpace", "event : cancel");
			Log.i("xing", "event : cancel");
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_UP:
                Log.i("DragableSpace", "event : up");
                final VelocityTracker velocityTracker = mVelocityTracker;
                // Units of 1000 give pixels per second, the same unit as SNAP_VELOCITY.
                velocityTracker.computeCurrentVelocity(1000);

                int velocityX = (int) velocityTracker.getXVelocity();
                // A positive velocity is a rightward fling and goes to the previous screen;
                // anything slower than 1000 px/s either way, or a fling past the first or last
                // screen, falls back to the nearest screen.
                if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
                    // Fling hard enough to move left
                    snapToScreen(mCurrentScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY
                        && mCurrentScreen < getChildCount() - 1) {
                    // Fling hard enough to move right
                    snapToScreen(mCurrentScreen + 1);
                } else {
                    snapToDestination();
                }


                // The next gesture obtains a fresh tracker.
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                mTouchState = TOUCH_STATE_REST;
                Log.i("xing"," event :up");

		}
		// scrollBy changes getScrollX() but not the cache, so it is synced here after every event.
		mScrollX = getScrollX();
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

    /**
     * direction is 2 for a move to a higher index and 1 for a lower one; adjoin is true for a
     * one-screen move, in which case the last argument is -1, otherwise it is the screen the move
     * started from.
     */
    public interface ZDYOnScreenChangeListener {
        public void OnScreenChange(int currentIndex, int direction,
                                   Boolean adjoin, int rightIndex); // 右边序号，当不相邻时方使用
    }

    public interface ZDYOnScreenDownListener {
        public void OnScreenDown(int x);
    }

    public void setOnScreenChangeListener(
            ZDYOnScreenChangeListener screenChangelistener) {
        this.onScreenChangeListener = screenChangelistener;

    }

    public void setOnScreenDowListener(
            ZDYOnScreenDownListener screenDownlistener) {
        this.onScreenDownListener = screenDownlistener;
    }

    /**
     * Counts every child, GONE ones included, as of the last onLayout; it stays 0 until the first
     * layout.
     */
    public int getTotalScreenCount() {
        return totalScreenCount;
    }

    /** 根据当前ScrollX的值/ChildView的宽度 判断当前应该处于第几屏 */
    private void snapToDestination() {
        final int screenWidth = getWidth();
        // Rounds to the nearest screen, e.g. width 720 and mScrollX 1100 give (1100 + 360) / 720 =
        // 2.
        final int whichScreen = (mScrollX + (screenWidth / 2)) / screenWidth;
        snapToScreen(whichScreen);

    }

    /** 设置到第几屏 */
    public void snapToScreen(int whichScreen) {
        // Out-of-range indexes are clamped to the first or last child.
        if (whichScreen >= getChildCount()) { // 设置的已经超过最后一屏
            whichScreen = getChildCount() - 1;
        } else if (whichScreen < 0) {
            whichScreen = 0;
        }

        mCurrentScreen = whichScreen;

        final int newX = whichScreen * getWidth();
        // The duration is twice the distance in ms, so one 720 px screen takes 1440 ms, and a zero
        // delta gives a zero-length scroll.
        final int delta = newX - mScrollX;
        getmScroller().startScroll(mScrollX, 0, delta, 0,
                Math.abs(delta) * 2);

        // The invalidation leads the framework to call computeScroll, which plays the animation.
        invalidate();

        if (whichScreen == 0) { // 回到第一屏时发一个广播
             contex.sendBroadcast(new Intent("commentsBack_ShowNewsActivity"));
        }

    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
    }

    @Override
    public void removeViewAt(int index) {
        super.removeViewAt(index);
    }

    @Override
    public void removeViewInLayout(View view) {
        super.removeViewInLayout(view);
    }

    @Override
    public void removeViews(int start, int count) {
        super.removeViews(start, count);
    }

    @Override
    public void removeViewsInLayout(int start, int count) {
        super.removeViewsInLayout(start, count);
    }

    /**
     * Jumps with a zero-distance scroll that starts at the target offset, so the first
     * computeScroll frame puts the view there; the index is not clamped, and when the 10 ms scroll
     * ends the listener hears of it as it would for a snap.
     */
    public void setToScreen(int whichScreen) {
        Log.i("DragableSpace", "set To Screen " + whichScreen);
        mCurrentScreen = whichScreen;
        final int newX = whichScreen * getWidth();
        getmScroller().startScroll(newX, 0, 0, 0, 10);
        invalidate();
    }

    /**
     * Same jump as setToScreen.
     */
    public void preScreen(int whichScreen) {
        Log.i("DragableSpace", "preScreen " + whichScreen);
        mCurrentScreen = whichScreen;

        final int newX = whichScreen * getWidth();
        getmScroller().startScroll(newX, 0, 0, 0, 10);
        invalidate();

    }

    /**
     * Same jump as setToScreen.
     */
    public void nextScreen(int whichScreen) {
        Log.i("DragableSpace", "preScreen " + whichScreen);
        mCurrentScreen = whichScreen;
        final int newX = whichScreen * getWidth();
        getmScroller().startScroll(newX, 0, 0, 0, 10);
        invalidate();
    }

    /**
     * Places visible children left to right at their measured widths, so screen i starts at i
     * times this view's width when each child is as wide as the view; GONE children take no space.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int childLeft = 0;
        final int count = getChildCount();
        totalScreenCount = count;
        Log.e("xing","count"+count+"");
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                final int childWidth = child.getMeasuredWidth();
                child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);

        // The children are given the same width and height as the scrollLayout
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Each child gets this view's own measure specs, so it measures to the size of one
            // screen.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        Log.i("DragableSpace", "moving to screen " + mCurrentScreen);
        // Reapplies the current screen's offset on every measure, which keeps the page aligned
        // after a size change.
        scrollTo(mCurrentScreen * width, 0);
    }




    /**
     * While the scroller has frames left, this moves the view, updates the cache and asks for
     * another frame.
     */
    @Override
    public void computeScroll() {
        if (getmScroller().computeScrollOffset()) {
            final int scrollTo = getmScroller().getCurrX();
            mScrollX = scrollTo;
            scrollTo(scrollTo, 0);
            postInvalidate();
            Log.i("DragableSpace", "computeScroll:" + mCurrentScreen);

            // The frame on which the scroller reaches its end still returns true above, so this
            // block runs once per finished animation.
            if (mScroller.isFinished()) {
                if (mCurrentScreen > lastComputeScreen) {
                    if (mCurrentScreen - lastComputeScreen > 1) {
                        // A jump of more than one screen passes adjoin false and the start screen,
                        // e.g. 0 to 3 gives (3, 2, false, 0).
                        onScreenChangeListener.OnScreenChange(mCurrentScreen, 2,
                                false, lastComputeScreen);
                    } else {
                        onScreenChangeListener.OnScreenChange(mCurrentScreen, 2, true, -1);
                    }

                    Log.i("DragableSpace", "right move");
                } else if (mCurrentScreen < lastComputeScreen) {
                    if (lastComputeScreen - mCurrentScreen > 1) {
                        onScreenChangeListener.OnScreenChange(mCurrentScreen, 1,
                                false, lastComputeScreen);
                    } else {
                        onScreenChangeListener.OnScreenChange(mCurrentScreen, 1, true, -1);
                        contex.sendBroadcast(new Intent("xxx"));
                    }

                    Log.i("DragableSpace", "left move");

                } else {
                    Log.i("DragableSpace", "cur move");

                }

                // Both baselines move to the landed screen, so the next animation's direction is
                // measured from here.
                lastComputeScreen = mPreScreen = mCurrentScreen;

                Log.i("DragableSpace", "scroll is finish");

            }

        }
    }



    public void setmScroller(Scroller mScroller) {
        this.mScroller = mScroller;
    }

    public Scroller getmScroller() {
        return mScroller;
    }

    public int getCurScreen() {
        return mCurrentScreen;
    }

    /**
     * One screen is as wide as this view.
     */
    public int getMoveScreenWidth() {
        return this.getWidth();
    }

    public MyHandler getmHandler() {
        return mHandler;
    }

    /**
     * A message posted here snaps to the screen in arg1, clamped by snapToScreen; the no-argument
     * Handler constructor binds it to the looper of the thread that creates the view.
     */
    public class MyHandler extends Handler {

        MyHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            snapToScreen(msg.arg1);
            super.handleMessage(msg);
        }
    }

    public void cook_check_item_detail(View v) {

        Log.e("NBA", "click__event in moveScreen");
	}
}
