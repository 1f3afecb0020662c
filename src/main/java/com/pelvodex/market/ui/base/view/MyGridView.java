package com.pelvodex.market.ui.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * <p>
 * MyGridView class.
 * </p>
 *
 */
public class MyGridView extends GridView {

	/**
	 * True keeps normal GridView measuring; false lets the grid take the full height of all rows.
	 */
	private boolean scrollEnabled =true;

	/**
	 * <p>
	 * Constructor for MyGridView.
	 * </p>
	 *
	 * @param context a {@link android.content.Context} object.
	 */
	public MyGridView(Context context) {
		super(context);
	}

	/**
	 * <p>
	 * Constructor for MyGridView.
	 * </p>
	 *
	 * @param context a {@link android.content.Context} object.
	 * @param attrs a {@link android.util.AttributeSet} object.
	 */
	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * <p>
	 * Constructor for MyGridView.
	 * </p>
	 *
	 * @param context a {@link android.content.Context} object.
	 * @param attrs a {@link android.util.AttributeSet} object.
	 * @param defStyle a int.
	 */
	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** {@inheritDoc} */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(scrollEnabled){
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}else{
			// Integer.MAX_VALUE >> 2 (536,870,911) fits MeasureSpec's 30-bit size field. With
			// AT_MOST, the grid measures every row instead of a scrollable window.
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST));
		}
	}

	/**
	 * <p>setScroll.</p>
	 *
	 * @param enabled a boolean.
	 */
	public void setScroll(boolean enabled){
		this.scrollEnabled =enabled;
	}
}
