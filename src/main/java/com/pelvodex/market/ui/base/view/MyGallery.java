/*
 * Automatically advances a Gallery every five seconds from a background thread while it is
 * visible. The thread sends messages to a Handler on the main looper, and the handler fakes a
 * leftward fling plus a DPAD_RIGHT key press. Touch events, setAoutScroll, setResume and an open
 * sliding menu pause the advance. Near the end of the adapter, the selection jumps back to the
 * middle so the carousel appears endless. onFling picks a fling speed from the screen size stored
 * in CommonUtil.
 */
package com.pelvodex.market.ui.base.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

import com.pelvodex.market.ui.base.adapter.SpecialAdapter;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.LogCat;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * 描述：自定义Gallery ，模拟按键操作左右滑动，（首页应用推荐自动轮播滑动）
 */
public class MyGallery extends Gallery implements Runnable {

	/**
	 * Cleared by stopAutoScroll. The worker reads it once per loop, so it can take up to about ten
	 * seconds to exit.
	 */
	private volatile boolean looper = true;//线程循环标记
	private MyHandler handler = null;//轮播 handler
	private volatile boolean isAoutScroll = true;//是否允许自动滑动
	private boolean isRunning = false;//线程循环 状态标记
	private volatile boolean isResume = true;
	/**
	 * Set by touch events and reset to default by the worker only after a further five-second
	 * pause.
	 */
	private volatile int touchState = TOUCH_STATE_DEFAULT;
	private static final int TOUCH_STATE_DEFAULT = -1;//默认值
	private static final int TOUCH_STATE_DOWN = 1;//手指按下
	private static final int TOUCH_STATE_UP = 2;//手指抬起

	public MyGallery(Context context) {
		super(context);
		init();
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * 描述：初始化
	 */
	private void init(){
		// Bound to the main looper so that setSelection and onFling, called from handleMessage,
		// run on the UI thread.
		handler = new MyHandler(getContext().getMainLooper());
	}

	/**
	 * 描述：判断是以什么方式滚动屏幕
	 *
	 * @param e1
	 *            Point A
	 * @param e2
	 *            Point B
	 * @return 如果向左滚动，返回true(相对滚动--依据滚动方式判断) return e2.x > e1.x ? true : false;
	 */
	@SuppressWarnings("unused")
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX() ? true : false;
	}

	//启动轮播线程
	public synchronized void startAutoScroll() {
		// Setting looper before the isRunning check means a restart called while the old thread is
		// still alive revives that thread rather than starting a second one.
		looper = true;
		if (!isRunning) {
			isRunning = true;
			new Thread(this).start();
		}

	}

	/**
	 * 描述：touch 触摸事件 （检测左右放滑动）
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A release does not resume at once: touchState stays UP until the worker's else
				// branch has slept a further five seconds.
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
		while (true) {
			synchronized (this) {
				if (!this.looper) {
					isRunning = false;
					return;
				}
			}
			try {
				// 延迟一段时间后再执行
				Thread.sleep(5000);
				// Every condition must hold for an advance. Otherwise the worker sleeps five
				// seconds more and clears touchState.
				if (isAoutScroll && isResume && touchState == TOUCH_STATE_DEFAULT && !(this.getContext() instanceof SlidingFragmentActivity && ((SlidingFragmentActivity) this.getContext()).getSlidingMenu().isMenuShowing())) {// 每隔五秒自动切换
					SpinnerAdapter adapter = this.getAdapter();
					if (adapter != null) {
						// Only SpecialAdapter contents are auto-advanced, and other adapters are
						// left still.
						if (adapter.getCount() > 0 && adapter instanceof SpecialAdapter) {
							Message msg = handler.obtainMessage();
							int next = this.getSelectedItemPosition() + 1;
							// With 20 items and selection 17, next is 18, which is above 17, so
							// arg2 becomes 10 and the handler jumps to 10 before advancing.
							if (adapter.getCount() - 3 < next) {
								msg.arg2 = adapter.getCount() / 2;//接近末尾时跳回中间位置
							}
							// arg1 is not read by the handler, and arg2 stays 0 from obtainMessage
							// unless the jump above is set.
							msg.arg1 = 0;
							handler.sendMessage(msg);
						}
					}
				} else {
					Thread.sleep(5000);//停留5秒，不动
					touchState = TOUCH_STATE_DEFAULT;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 描述：异步轮播
	 */
	private class MyHandler extends Handler {
		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// isAoutScroll is checked again here because a touch may have started after the
			// message was sent.
			if (isAoutScroll) {
				if (msg.arg2 > 0) {
					MyGallery.this.setSelection(msg.arg2);
				}
				// The null events and velocity -1 are the signal onFling uses to tell this
				// simulated advance from a real fling.
				onFling(null, null, -1, 0);//模拟按键操作左右滑动 左滑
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
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY) {
		float speedFactor = 0;
		// The factor scales the fling speed with the screen width. For 540x960 it is 2.2654166 +
		// 0.0076128334 × 60 ≈ 2.7222, so the speed is about 1470.
		if (CommonUtil.nowWidth > 480) {
			if (CommonUtil.nowWidth == 540 && CommonUtil.nowHeigth == 960) {
				speedFactor = 2.2654166F + (float) (0.0026128334F + 0.005) * (CommonUtil.nowWidth - 480);
			} else if (CommonUtil.nowWidth == 540 && CommonUtil.nowHeigth == 888) {
				speedFactor = 2.2654166F + (float) (0.0026128334F + 0.006) * (CommonUtil.nowWidth - 480);
			} else if (CommonUtil.nowWidth == 540 && CommonUtil.nowHeigth >= 888 && CommonUtil.nowHeigth <= 960) {
				speedFactor = 2.2654166F + (float) (0.0026128334F + 0.01) * (CommonUtil.nowWidth - 480);
			} else {
				if (CommonUtil.nowWidth == 800
						&& CommonUtil.nowHeigth == 1280) {
					speedFactor = 2.2654166F + (float) (0.0026128334F + 0.002) * (CommonUtil.nowWidth - 480);
				} else if (CommonUtil.nowWidth == 800
						&& CommonUtil.nowHeigth >= 1280
						&& CommonUtil.nowHeigth <= 1000) {
					speedFactor = 2.2654166F + (float) (0.0026128334F + 0.001) * (CommonUtil.nowWidth - 480);
				} else if (CommonUtil.nowWidth == 800) {
					speedFactor = 2.2654166F + (float) (0.0026128334F - 0.002) * (CommonUtil.nowWidth - 480);
				} else if (CommonUtil.nowWidth == 1080 && CommonUtil.nowHeigth == 1824) {
					speedFactor = 2.2654166F + (float)(0.0026128334F - 0.0009) * (CommonUtil.nowWidth - 480);
				} else if (CommonUtil.nowWidth == 1080 && CommonUtil.nowHeigth == 1800) {
					speedFactor = 2.2654166F + (float)(0.0026128334F - 0.0004) * (CommonUtil.nowWidth - 480);
				} else if (CommonUtil.nowWidth == 1080 && CommonUtil.nowHeigth >= 1700 && CommonUtil.nowHeigth <= 1800) {
					speedFactor = 2.2654166F + (float)(0.0026128334F - 0.0002) * (CommonUtil.nowWidth - 480);
				} else if (CommonUtil.nowWidth == 1080 && CommonUtil.nowHeigth >= 1700 && CommonUtil.nowHeigth <= 1890) {
					speedFactor = 2.2654166F + (float)(0.0026128334F - 0.0007) * (CommonUtil.nowWidth - 480);
				} else {
					// Example: a width of 720 gives speedFactor ≈ 2.2654 + 0.0026128 × 240 ≈ 2.8925, so
					// speed ≈ 2082.6.
					speedFactor = 2.2654166F + 0.0026128334F * (CommonUtil.nowWidth - 480);
				}
			}
		} else if (CommonUtil.nowWidth == 480 && CommonUtil.nowHeigth > 800) {
			// A 480-wide screen taller than 800 gets a fixed factor of 2.9454166, giving a speed
			// of about 1413.8.
			speedFactor = (float) (2.2654166F + 0.68);
		} else {
			// Narrower screens get a larger factor. For example, 320 gives speedFactor ≈ 2.6835 and speed ≈
			// 858.7.
			speedFactor = 2.2654166F + 0.0026128334F * (480 - CommonUtil.nowWidth);
		}
		float speed = speedFactor * CommonUtil.nowWidth;
		// A velocity of exactly ±1 marks a simulated call. It flings at the computed speed and
		// sends the matching DPAD key to move the selection by one item.
		if (velocityX == -1) {
			super.onFling(e1, e2, -speed, velocityY);
			this.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			return false;
		} else if (velocityX == 1) {
			super.onFling(e1, e2, speed, velocityY);
			this.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);// 模拟按键操作左右滑动 (右滑)
			return false;
		} else {
			// Real flings keep their direction but are slowed to 80 percent of their velocity.
			return super.onFling(e1, e2, velocityX * 0.80f, velocityY);
		}

	}

	private void L(String msg) {
		LogCat.i(this.getClass().toString(), msg);
	}
}
