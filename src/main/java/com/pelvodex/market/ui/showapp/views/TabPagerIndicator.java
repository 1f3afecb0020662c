/*
 * Shows a row of tab radio buttons with a sliding cursor beneath them and keeps both in step with
 * a bound ViewPager. setViewPager registers this view as the pager's page-change listener. It also
 * installs a touch listener that feeds each pager event through onTouchEvent before the pager
 * handles it. Page selections, whether from swipes or tab clicks, update mCurrentPage and the
 * checked button. computeScroll checks the pager's scroll position on each draw and shifts the
 * cursor. Touches on the indicator itself can drive the pager through a fake drag once they pass
 * the touch slop.
 */
package com.pelvodex.market.ui.showapp.views;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.CommonUtil;

/**
 * 应用详情,Tab页
 *
 */
public class TabPagerIndicator extends FrameLayout implements PageIndicator {

	//上次ViewPager滑动的位置
	private int mLastViewPagerX;
	
	private ViewPager mViewPager = null;
	private ViewPager.OnPageChangeListener mListener;
	
	private int mCurrentPage;

	private static final int INVALID_POINTER = -1;

	private int mTouchSlop;
	private float mLastMotionX = -1;
	/**
	 * Id of the pointer whose x drives dragging; it is INVALID_POINTER when no gesture is active.
	 */
	private int mActivePointerId = INVALID_POINTER;
    private boolean mIsDragging;
	
	/**
	 * 单选按钮组
	 */
	private RadioGroup rg_button = null;
	private RelativeLayout cursor;
	private RelativeLayout externalCursor;
	/** 选中按钮数组*/
	private RadioButton btnArray[] = null;
	
	public TabPagerIndicator(Context context) {
		super(context);
		init();
	}
	
	public TabPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TabPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		inflate(getContext(), R.layout.show_app_tab, this);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		cursor = (RelativeLayout) findViewById(R.id.sign);
		rg_button = (RadioGroup) findViewById(R.id.rg_button);
		// There is one slot per RadioGroup child. Each child must be a RadioButton, and its index
		// is the page that clicking it selects.
		btnArray = new RadioButton[rg_button.getChildCount()];
		for (int i = 0; i < btnArray.length; i++) {
			btnArray[i] = (RadioButton) rg_button.getChildAt(i);
			btnArray[i].setOnClickListener(new RadioButtOnOnClick(i));
		}
		// The cursor's first child is sized to one tab's width, so cursorScroll can move it by
		// whole tabs.
		ViewGroup.LayoutParams para = cursor.getChildAt(0).getLayoutParams();
		para.width = CommonUtil.nowWidth / rg_button.getChildCount();
		selectPostion(0);
	}

	public boolean onTouchEvent(android.view.MotionEvent ev) {
		if (super.onTouchEvent(ev)) {
			return true;
		}
		
		// Nothing can be dragged without a bound pager holding at least one page; setViewPager
		// refuses a pager that has no adapter.
		if ((mViewPager == null) || (mViewPager.getAdapter().getCount() == 0)) {
			return false;
		}

		final int action = ev.getAction();
		switch (action & MotionEventCompat.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
        	mLastMotionX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE: {
			float x = ev.getX();
            
			// If the active pointer cannot be found, the primary pointer's x read above is used
			// instead.
			try {
				x = MotionEventCompat.getX(ev, MotionEventCompat.findPointerIndex(ev, mActivePointerId));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			float deltaX = x - mLastMotionX;
			
			// Movement within the touch slop is ignored. Once the slop is exceeded, dragging stays
			// on until UP or CANCEL, and each move feeds its delta to the pager as a fake drag.
			if (!mIsDragging) {
	                if (Math.abs(deltaX) > mTouchSlop) {
	                    mIsDragging = true;
	                }
	            }
			if (mIsDragging) {
                mLastMotionX = x;
                if (mViewPager.isFakeDragging() || mViewPager.beginFakeDrag()) {
                    mViewPager.fakeDragBy(deltaX);
                }
                cursorScroll();
            }
			return true;
		}
			
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A tap with no drag in an outer side zone returns before the reset below. With a 600
			// px width the zones are x below 200 and x above 400, and each applies only when a
			// page exists on that side.
			if (!mIsDragging) {
				final int count = mViewPager.getAdapter().getCount();
				final int width = getWidth();
				final float halfWidth = width / 2f;
				final float sixthWidth = width / 6f;
				
				if ((mCurrentPage > 0) && (ev.getX() < halfWidth - sixthWidth)) {
					return true;
                } else if ((mCurrentPage < count - 1) && (ev.getX() > halfWidth + sixthWidth)) {
                	return true;
                }
			}
			
			mIsDragging = false;
			mActivePointerId = INVALID_POINTER;
			cursorScroll();
			invalidate();
			if (mViewPager.isFakeDragging()) {
				mViewPager.endFakeDrag();
			}
			
			return true;
			
		case MotionEvent.ACTION_POINTER_DOWN : {
        	final int index = MotionEventCompat.getActionIndex(ev);
        	final float x = MotionEventCompat.getX(ev, index);
        	mLastMotionX = x;
        	mActivePointerId = MotionEventCompat.getPointerId(ev, index);
			return true;
		}
		
		case MotionEvent.ACTION_POINTER_UP:
			final int pointerIndex = MotionEventCompat.getActionIndex(ev);
            final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);

            // When the tracked finger lifts, the other of the first two pointers takes over, and
            // mLastMotionX moves to it so the next move produces no jump in delta.
            if (pointerId == mActivePointerId) {
                // This was our active pointer going up. Choose a new
                // active pointer and adjust accordingly.
                final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                mActivePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
            }
            mLastMotionX = MotionEventCompat.getX(ev, MotionEventCompat.findPointerIndex(ev, mActivePointerId));
            return true;

		}

		return true;
	}

	/**
	 * 滚动导航的游标、绿色游标
	 */
	private void cursorScroll() {
		// The pager's scroll is divided by the page count with integer division and then negated.
		// With three pages and the pager scrolled 1440 px, off is -480, which shifts the cursor
		// content right by 480 px. Because the cursor child is nowWidth divided by the tab count,
		// this moves one tab per page when pages are nowWidth wide.
		int off = mViewPager.getScrollX() / mViewPager.getAdapter().getCount()
				* -1;
		cursor.scrollTo(off, 0);
		if(externalCursor != null){
			externalCursor.scrollTo(off, 0);
		}
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		// Binding must come first, since setCurrentItem throws while no pager is bound.
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}

		// The pager, mCurrentPage and the checked tab are all updated here, so a tab click does
		// not wait for onPageSelected.
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		this.selectPostion(item);
		invalidate();
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset,
					positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps mCurrentPage and the checked tab in line with swipes, and also forwards the
		// selection to any listener given to setOnPageChangeListener.
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}

		System.out.println(" onPageSelected " + position);

		this.selectPostion(position);
	}

	@Override
	public void setOnPageChangeListener(
			android.support.v4.view.ViewPager.OnPageChangeListener listener) {
		// This view occupies the pager's own page-change listener slot, so outside listeners
		// register here and receive all three callbacks through it.
		mListener = listener;
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Rebinding the same pager does nothing. A different pager first has this view's listeners
		// removed from the old one.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			// Clear us from the old pager.
			mViewPager.setOnPageChangeListener(null);
			mViewPager.setOnTouchListener(null);
		}
		
		final PagerAdapter adapter = view.getAdapter();
		if (adapter == null) {
			throw new IllegalStateException(
					"ViewPager does not have adapter instance.");
		}
		
		mViewPager = view;
		// The pager's events pass through onTouchEvent for drag and pointer tracking, but the
		// pager's own handling decides the return value.
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				onTouchEvent(event);
				return mViewPager.onTouchEvent(event);
			}
		});
		mViewPager.setOnPageChangeListener(this);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// This runs during each draw and needs a bound pager. It moves the cursor only when the
		// computed offset differs from the last one.
		int off = mViewPager.getScrollX() / mViewPager.getAdapter().getCount()
				* -1;
		if (off != mLastViewPagerX) {
			cursorScroll();
			postInvalidate();
			mLastViewPagerX = off;

		}
		super.computeScroll();
	}

	public void  onCheckedChanged(int position){
		System.out.println("onCheckedChanged = " +  position);
		TabPagerIndicator.this.setCurrentItem(position);
		// Lowering the stored offset makes it differ from the next computed one, so computeScroll
		// repositions the cursor even if the pager's scroll has not changed.
		TabPagerIndicator.this.mLastViewPagerX -= 10;
		TabPagerIndicator.this.invalidate();	
	}
	
	private class RadioButtOnOnClick implements OnClickListener{
		private int position = 0;
		public RadioButtOnOnClick(int postion){
			this.position = postion;
		}
		@Override
		public void onClick(View v) {
			onCheckedChanged(position);
		}
		
	}
	
	public void setExternalCursor(RelativeLayout externalCursor){
		this.externalCursor = externalCursor;
		// The external cursor spans nowWidth and its first child spans one tab, matching the inner
		// cursor so that both shift by the same offset.
		externalCursor.getLayoutParams().width = CommonUtil.nowWidth;
		this.externalCursor.getChildAt(0).getLayoutParams().width = CommonUtil.nowWidth / rg_button.getChildCount();
	}
	


	/**
	 * 选中导航按钮
	 * @param pos
	 */
	private void selectPostion(int pos) {
		// Every button is unchecked and recoloured before pos is checked. pos must be a valid tab
		// index, or the array access throws.
		for (int i = 0; i < btnArray.length; i++) {
			btnArray[i].setChecked(false);
			btnArray[i].setTextColor(getResources().getColor(R.color.text_back_3));
		}
		btnArray[pos].setChecked(true);
		btnArray[pos].setTextColor(getResources().getColor(R.color.text_green_3));
	}
	
	/**
	 * 设置Tab按钮的文字
	 * @param text
	 */
	public void setTabText(int index,String text){
		// Only the array and the entry are checked, so index must still be within the tab count.
		if(btnArray != null  && btnArray[index] != null){
			btnArray[index].setText(text);
		}
	}
}
