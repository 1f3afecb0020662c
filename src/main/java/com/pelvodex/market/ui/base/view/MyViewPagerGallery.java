/*
 * Adds timed automatic paging to a ViewPager: a worker thread wakes every five seconds and asks a
 * main-looper Handler to move to the page after currentIndex. An internal page-change listener
 * keeps currentIndex in step and passes events to one external listener. Touches, setAoutScroll,
 * setResume and an open sliding menu pause paging. stopAutoScroll interrupts the worker and drops
 * queued messages. ZoomOutPageTransformer shrinks and fades pages as they move away from the
 * center.
 */
package com.pelvodex.market.ui.base.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelvodex.market.util.LogCat;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * Abstract:自定义viewpager类，实现自动滚动；
 */
public class MyViewPagerGallery extends ViewPager implements Runnable {
	private volatile boolean looper = true;//线程循环标记
	private MyHandler handler = null;//轮播 handler
	private volatile boolean isAoutScroll = true;//是否允许自动滑动
	private volatile boolean isRunning = false;//线程循环 状态标记
	private volatile boolean isResume = true;
	private volatile int currentIndex = 0; //当前page位置
	private volatile int touchState = TOUCH_STATE_DEFAULT;
	/**
	 * Identifies the one live worker. A thread whose reference has been replaced or cleared leaves
	 * its loop.
	 */
	private volatile Thread worker = null;
	private static final int TOUCH_STATE_DEFAULT = -1;//默认值
	private static final int TOUCH_STATE_DOWN = 1;//手指按下
	private static final int TOUCH_STATE_UP = 2;//手指抬起
	private OnPageChangeListener listener = null;

 public MyViewPagerGallery(Context context) {
		super(context);
		init();
	}

	public MyViewPagerGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init(){
		handler = new MyHandler(getContext().getMainLooper());
		// The internal listener is installed through the superclass setter, because
		// addOnPageChangeListener is overridden below only to store the external listener.
		super.setOnPageChangeListener(pageChanageListener);
	}

	//启动轮播线程
	public synchronized void startAutoScroll() {
		// The isRunning guard prevents a second worker from starting while one is recorded as
		// running.
		if (!isRunning) {
			isRunning = true;
			isAoutScroll = true;
			looper = true;
			worker = new Thread(this);
			worker.start();
		}
	}

	/**
	 * 描述：touch 触摸事件 （检测左右滑动）
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.isAoutScroll = false;//手指按下，暂停轮播
				touchState = TOUCH_STATE_DOWN;
				break;
			case MotionEvent.ACTION_UP:
				this.isAoutScroll = true;//手指抬起，继续轮播
				touchState = TOUCH_STATE_UP;
				break;
		}
		return super.onTouchEvent(event);
	}

	//轮播线程
	@Override
	public void run() {
		this.isRunning = true;
		// The identity check ends an old worker after a stop and restart, even though looper is
		// true again.
		while (this.looper && worker == Thread.currentThread()) {
			try {
				// 延迟一段时间后再执行
				Thread.sleep(5000);
				if (isAoutScroll && isResume && touchState == TOUCH_STATE_DEFAULT && !(this.getContext() instanceof SlidingFragmentActivity && ((SlidingFragmentActivity) this.getContext()).getSlidingMenu().isMenuShowing())) {// 每隔五秒自动切换
					L("====================== 滚 ========================");
					PagerAdapter adapter = this.getAdapter();
					if (adapter != null) {
						if (adapter.getCount() > 0) {
							Message msg = handler.obtainMessage();
							// The target index is computed on the worker from currentIndex, which
							// the page listener updates on the main thread.
							msg.arg1 = currentIndex + 1;
							handler.sendMessage(msg);
						}
					}
				}
				else {
					L("====================== 滚不动 ========================isAoutScroll = "+isAoutScroll+"  isResume = "+isResume+"  touchState = "+touchState+"   "+(this.getContext() instanceof SlidingFragmentActivity && ((SlidingFragmentActivity) this.getContext()).getSlidingMenu().isMenuShowing()));
					Thread.sleep(5000);//停留5秒，不动
					// After a touch release, paging resumes only once this extra five-second wait
					// has reset touchState.
					touchState = TOUCH_STATE_DEFAULT;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 内部类：异步轮播
	 * */
	private class MyHandler extends Handler {
		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (isAoutScroll) {
				setCurrentItem(msg.arg1, true);
			}
			super.handleMessage(msg);
		}
	}

	public boolean isAoutScroll() {
		return this.isAoutScroll;
	}

	public void setAoutScroll(boolean isAoutScroll) {
		this.isAoutScroll = isAoutScroll;
	}

	public void setResume(boolean isResume){
		this.isResume = isResume;
	}

	public synchronized void stopAutoScroll() {
		looper = false;
		isRunning = false;
		if (worker != null) {
			// The interrupt breaks the worker out of sleep. The exception is caught, and the loop
			// condition then ends the thread.
			worker.interrupt();
			worker = null;
		}
		// Drops any queued advance message so that no page change happens after the stop.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * 自定义动画
	 *
	 * */
	public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
		private static final float MIN_SCALE = 0.85f;
		private static final float MIN_ALPHA = 0.5f;

		public void transformPage(View view, float position) {
			int pageWidth = view.getWidth();
			int pageHeight = view.getHeight();

			if (position < -1) { // [-Infinity,-1)
				// This page is way off-screen to the left.
				view.setAlpha(0);
			}else if (position <= 1) { // [-1,1]
				// Modify the default slide transition to shrink the page as well
				float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
				float vertMargin = pageHeight * (1 - scaleFactor) / 2;
				float horzMargin = pageWidth * (1 - scaleFactor) / 2;
				if (position < 0) {
					// For a page 1000 wide and 500 high at scale 0.9, the margins are 50 and 25,
					// so the page shifts by 37.5 toward the center.
					view.setTranslationX(horzMargin - vertMargin / 2);
				} else {
					view.setTranslationX(-horzMargin + vertMargin / 2);
				}

				view.setScaleX(scaleFactor);
				view.setScaleY(scaleFactor);

				// Alpha rises linearly from 0.5 at scale 0.85 to 1 at scale 1. At position 0.1 the
				// scale is 0.9 and the alpha is about 0.667.
				view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
			} else { // (1,+Infinity]
				view.setAlpha(0);
			}
		}
	}

	@Override
	public void addOnPageChangeListener(OnPageChangeListener listener) {
		// Keeps only one listener: each call replaces the previous one instead of adding to a
		// list.
		this.listener = listener;
	}

	private OnPageChangeListener pageChanageListener = new ViewPager.OnPageChangeListener() {

		public void onPageSelected(int position) {
			currentIndex = position;
			if(listener != null){
				listener.onPageSelected(position);
			}
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if(listener != null){
				listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		public void onPageScrollStateChanged(int state) {
			if(listener != null){
				listener.onPageScrollStateChanged(state);
			}
		}
	};

	private void L(String msg) {
		LogCat.i(this.getClass().toString(), msg);
	}

}
