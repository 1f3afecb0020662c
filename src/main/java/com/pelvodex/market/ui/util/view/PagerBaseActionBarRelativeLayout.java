/*
 * Builds a screen with an action bar at the top, a tab strip below it and a horizontally paged
 * ScrollLayout below that, and lets vertical drags scroll the whole layout up to hide the action
 * bar or back down to show it. dispatchTouchEvent sees every touch before the children do:
 * mostly-vertical moves become pushOn or dropDown calls, and the event is then passed on unchanged
 * so the tabs and pages still receive it. oldY, oldX and pushOnState carry the previous point and
 * drag direction from one event to the next. About half a second after construction, a posted task
 * makes the content area taller by the action bar height.
 */
package com.pelvodex.market.ui.util.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.LogCat;

/**
 * 顶部为操作栏和标签栏、下方为滚动内容的布局，竖直拖动时可收起操作栏
 */
public class PagerBaseActionBarRelativeLayout  extends RelativeLayout {
	private MyActionBar actionBar = null;
	private View tab = null;
	private ScrollLayout contentView = null;;
	private int actionBarHeight = 0;
	private int tabHeight = 0;
	private int listviewHeight = 0;
	private MyOnTouchListener listener = null;
	
	/**
	 * Last Y seen in the current drag; 0 means no earlier point, so the first MOVE after a reset
	 * only records its position.
	 */
	float oldY = 0;
	float oldX = 0;
	/**
	 * 1 after an upward drag (pushOn), 2 after a downward drag (dropDown), -1 between gestures.
	 */
	int pushOnState = -1;
	boolean result = false;
	
	public PagerBaseActionBarRelativeLayout(Context context) {
		super(context);
		this.init();
	}
	public PagerBaseActionBarRelativeLayout(Context context,AttributeSet attributeSet){
		super(context, attributeSet);
		this.init();
	}
	public PagerBaseActionBarRelativeLayout(Context context,AttributeSet attributeSet,int defStyle){
		super(context, attributeSet, defStyle);
		this.init();
	}
	private Handler handler = new Handler();
	private void init(){
		// Pixel sizes; actionBarHeight is also the largest vertical scroll offset pushOn allows.
		actionBarHeight = this.getContext().getResources().getDimensionPixelSize(R.dimen.actionbar_height);
		tabHeight = this.getContext().getResources().getDimensionPixelSize(R.dimen.top_navigation_height);
		mMaximumVelocity = ViewConfiguration.get( getContext()).getScaledMaximumFlingVelocity();
		listener = new MyOnTouchListener();
		this.initView();

	}
	
	
	/**
	 * Children are stacked with top margins instead of layout rules: for example, a 48 px bar and
	 * a 40 px tab put the tab at 48 and the content at 88.
	 */
	private void initView(){
		this.actionBar = new MyActionBar(this.getContext());

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.height = this.actionBarHeight;
		this.addView(this.actionBar,params);

		this.tab = LayoutInflater.from(this.getContext()).inflate(R.layout.top_tab_layout, null);
		params =  new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.height = this.tabHeight;

		params.setMargins(0, this.actionBarHeight, 0, 0);
		this.addView(this.tab,params);
		
		this.contentView = new ScrollLayout(this.getContext());
		params =  new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		params.setMargins(0, this.actionBarHeight+this.tabHeight, 0, 0);
		this.addView(this.contentView,params);
		// 布局完成后，把内容区高度加上操作栏高度，以便收起操作栏后填满空间
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(listviewHeight==0){
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) PagerBaseActionBarRelativeLayout.this.contentView.getLayoutParams();
					listviewHeight = PagerBaseActionBarRelativeLayout.this.contentView.getHeight();
					if(params.height!=listviewHeight+actionBarHeight){
						params.height = listviewHeight+actionBarHeight;
						PagerBaseActionBarRelativeLayout.this.contentView.setLayoutParams(params);
					}
				}
			}
		}, 500);
	}
	
	public View getTabView(){
		return this.tab;
	}
	
	public ScrollLayout getContentView(){
		return this.contentView;
	}

	
	
    /**
     * Same direction logic as dispatchTouchEvent, plus a fling step on ACTION_UP that repeats the
     * last direction by the distance since the final MOVE.
     */
    private class MyOnTouchListener implements OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
			}
			mVelocityTracker.addMovement(event);
	    	float y = event.getY();
	    	L("=== MyOnTouchListener == "+y);
			final int action = event.getAction();
	        switch (action) {
		    	case MotionEvent.ACTION_MOVE:
		    		if(oldY!=0&&oldY>y){
	    				pushOnState = 1;
		    			pushOn(oldY-y, false);
		    			
		    		}else if(oldY!=0&&y>oldY){
		    			pushOnState = 2;
		    			dropDown(y-oldY, false);
		    		}
		    		oldY = y;
		            break;
		        case MotionEvent.ACTION_UP:
		        	final VelocityTracker velocityTracker = mVelocityTracker;
		            velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
	            	int velocityY = (int) velocityTracker.getYVelocity();
		    			double gg = CommonUtil.nowHeigth*0.3;
						// Velocity is in pixels per second with positive meaning downward, so only
						// a downward speed above 30% of CommonUtil.nowHeigth passes.
						if (velocityY>gg) {
							if(pushOnState == 1){
								pushOn(oldY-y, true);
							}else if(pushOnState == 2)
								dropDown(y-oldY, true);
						}
					L("== velocityY== "+velocityY);
					pushOnState = -1;
					oldY = 0;
		            break;
		    }
			return false;
		}
    }
    
    


    /**
     * Moves the layout's scroll offset down by sub, clamped at 0. Example: offset 30 and sub 50
     * give -20, so it scrolls to 0.
     */
    public void dropDown(float sub,boolean touch){
    	int scrollY = this.computeVerticalScrollOffset();
    	
    	float newValue = (scrollY-sub);
    	if(newValue<=0){
    		this.scrollTo(0, 0);
    	}else{
    		this.scrollTo(0, (int) newValue);
    	}
    	L("== dropDown== "+scrollY);
    }
    /**
     * Raises the scroll offset by add, clamped at actionBarHeight. Example with a 48 px bar:
     * offset 40 plus 20 gives 60, so it scrolls to 48; offset 10 plus 20 scrolls by 20.
     */
    public void pushOn(float add,boolean touch){
    	int scrollY = this.computeVerticalScrollOffset();
    	float newValue = (scrollY+add);
    	if(newValue>this.actionBarHeight){
    		this.scrollTo(0, this.actionBarHeight);
    	}else{
    		this.scrollBy(0, (int)add);
    	}
    	L("== pushOn== "+scrollY+"listviewHeight = "+this.listviewHeight);
    }
    
    
	
	private VelocityTracker mVelocityTracker;
	private int mMaximumVelocity;
	/**
	 * Runs before any child handles the event, so the collapse happens even while the pager or a
	 * list inside it is consuming the same gesture.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float y = event.getY();
		float x = event.getX();
		L("=== MyOnTouchListener == "+y);
		final int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_MOVE:
				//如果上下移动大于左右移动
				if(Math.abs(oldY-y)>Math.abs(oldX-x)){
					if(oldY!=0&&oldY>y){
						pushOnState = 1;
						pushOn(oldY-y, false);

					}else if(oldY!=0&&y>oldY){
						pushOnState = 2;
						dropDown(y-oldY, false);
					}
				}


				oldY = y;
				oldX = x;
				break;
			// Clearing oldY on both release and cancel keeps the next gesture from measuring its
			// first move against a stale point.
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				pushOnState = -1;
				oldY = 0;
				break;
		}
		// Every event continues to the normal dispatch, whatever the vertical handling did.
		return super.dispatchTouchEvent(event);
	}


	public MyActionBar getActionBar(){
		return this.actionBar;
	}

	private void L(String log){
		LogCat.i(this.getClass().toString(), log);
	}
}
