/*
 * Collapses and expands an area above its children by scrolling this vertical layout itself in
 * response to vertical finger drags, while still passing every touch on to the children.
 * dispatchTouchEvent compares each move with the previous sample. Upward drags go to pushOn, which
 * scrolls the content up no further than app_item_top_height. Downward drags go to dropDown, which
 * scrolls back toward zero only when the current page's inner ScrollView or ListView is already at
 * its top. The ViewPager, ScrollView and ListView must be supplied through their setters before
 * dropDown can act.
 */
package com.pelvodex.market.ui.showapp.views;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.LogCat;

public class ShowAppRelativeLayout extends LinearLayout {

	public ListView listView;
	/**
	 * 上边tab的高度
	 */
	private int app_item_top_height = 0;
	private int tabHeight = 0;
	private int listviewHeight = 0 ;
	
	private View.OnTouchListener listener = null;
	/**
	 * While true, dispatchTouchEvent consumes every event without scrolling, without notifying the
	 * listener and without reaching the children.
	 */
	private boolean stopOnTouch = false;
	
	private VelocityTracker mVelocityTracker;
	private int mMaximumVelocity;
	private ViewPager viewPager;
	private ScrollView scrollView;

    public void setStopOnTouch(boolean stopOnTouch) {
		this.stopOnTouch = stopOnTouch;
	}
    
    
	private void init(){

		this.app_item_top_height = getContext().getResources().getDimensionPixelSize(R.dimen.show_app_item_top_height) - getResources().getDimensionPixelSize(R.dimen.actionbar_height);
		mMaximumVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
	}
	
	public ShowAppRelativeLayout(Context context) {
		super(context);
		init();
	}
	
	public ShowAppRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ShowAppRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * A value of 0 means there is no previous sample; it is reset on UP and CANCEL, so the first
	 * MOVE of a gesture only records its position.
	 */
	float oldY = 0;
	float oldX = 0;
	int pushOnState = -1;
	boolean result = false;
	private Handler handler = new Handler();
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (stopOnTouch){
			return true;
		}
		if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
		mVelocityTracker.addMovement(event);
		float now = event.getY();
		float nowx = event.getX();
		log("=== MyOnTouchListener == " + now);

		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float y = Math.abs(oldY - now);
			float x = Math.abs(oldX - nowx);
			// Only moves that are more vertical than horizontal scroll the layout, so sideways
			// swipes leave its scroll offset alone.
			if ( y > x ) {
				if( oldY != 0  && oldY > now  ){
					pushOnState = 1;
					pushOn((oldY - now), false);
				} else if( oldY != 0 && now > oldY ){
					pushOnState = 2;
					dropDown(now - oldY, false);
				}
			}
			oldY = now;
			oldX = nowx;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pushOnState = -1;
			oldY = 0;
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			break;
		default:
			break;
		}
		// The external listener runs after the layout has scrolled, and the event still goes to
		// the children whatever the listener returns.
		if( listener != null ){
			listener.onTouch(this, event);
		}
		return super.dispatchTouchEvent(event);
	}
	
	/**
	 * The listener is kept here instead of being registered with View, so dispatchTouchEvent calls
	 * it for every event, including those the children would consume.
	 */
	@Override
	public void setOnTouchListener(OnTouchListener l) {
		this.listener = l;
	}
	
	public void dropDown(float y, boolean noAnim){
		int scrollY = computeVerticalScrollOffset();
		int currentItem = -1;

		// Without a bound ViewPager the layout never scrolls back down.
		if (viewPager == null)return;
		currentItem = viewPager.getCurrentItem();
		boolean isTop = false;
		// Page 0 is checked through the ScrollView and page 1 through the ListView; any other page
		// never counts as being at the top, so it cannot scroll the layout back.
		switch (currentItem) {
			case 0:
				if (scrollView != null && scrollView.getScrollY() == 0) isTop = true;
				break;
			case 1:
				if (listView != null && listView.getFirstVisiblePosition() == 0) isTop = true;
				break;
			default:
				break;
		}

		if (isTop) {
			// The result is clamped at 0: with an offset of 50 and an 80 px drag, targetY is -30
			// and the layout snaps to 0.
			float targetY = scrollY - y;
			if (targetY <= 0) {
				scrollTo(0, 0);
			} else {
				scrollTo(0, (int) targetY);
			}
		}
	}


	public void pushOn(float y, boolean noAnim){
		// With an offset of 180, a 30 px drag and a 200 px limit, targetY is 210, so the layout
		// stops at 200 instead of scrolling by 30.
		float targetY = computeVerticalScrollOffset() + y;
		if(targetY > this.app_item_top_height){
			scrollTo(0, this.app_item_top_height);
		}else{
			scrollBy(0,(int) y);
		}
	}
	
	public int getComputeVerticalScrollOffset(){
		return computeVerticalScrollOffset();
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	public void setScrollView(ScrollView scrollView) {
		this.scrollView = scrollView;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}
	
	private void log(String msg){
		LogCat.i(getClass().toString(), msg);
	}
}
