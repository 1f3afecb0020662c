/*
 * Relative layout that inflates a three-button header (back, previous, next) plus a divider image
 * into itself, from a default layout or from a caller-given layout id. Each button gets a handler
 * with a fixed index: 0 for back, 1 and 2 for the other two. Taps are only passed on to the outer
 * listener, and no record is kept of which button was pressed.
 */
package com.pelvodex.market.ui.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvodex.market.ui.R;

public class TitleViewClickLayout extends RelativeLayout {

	/**
	 * Public so callers can reach the buttons directly; each array index matches the index the
	 * listener receives.
	 */
	public Button[] btnArray = null;
	public ImageView iv_division = null;
	private OnClickListener onClickListener = null;

	public TitleViewClickLayout(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.layout_titleview_click_item, this);
		init(context);
	}
	

	/**
	 * id is a layout resource; it must define back_btn, btn_last, btn_next and iv_division, or
	 * init fails with a NullPointerException.
	 */
	public TitleViewClickLayout(Context context,int id) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(id, this);
		init(context);
	}

	public TitleViewClickLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.layout_titleview_click_item, this);
		init(context);
	}

	public TitleViewClickLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.layout_titleview_click_item, this);
		init(context);
	}

	private void init(Context context) {

		btnArray = new Button[3];
		btnArray[0] = (Button) findViewById(R.id.back_btn);
		btnArray[1] = (Button) findViewById(R.id.btn_last);
		btnArray[2] = (Button) findViewById(R.id.btn_next);
		iv_division = (android.widget.ImageView) findViewById(R.id.iv_division);
		setListener();

	}

	/**
	 * Calling it again replaces the handlers with new ones carrying the same indices.
	 */
	public void setListener() {


		btnArray[0].setOnClickListener(new MyOnClickListener(0));
		btnArray[1].setOnClickListener(new MyOnClickListener(1));
		btnArray[2].setOnClickListener(new MyOnClickListener(2));

	}

	/**
	 * Sets only the back button's text.
	 */
	public void setTitle(String label) {

			btnArray[0].setText(label);
	
	}
	/**
	 * Sets the two right-hand buttons and leaves the back button untouched.
	 */
	public void setTitle(String label,String label2) {

		btnArray[1].setText(label);
		btnArray[2].setText(label2);

}
	public void setTitle(String label,String label2,String label3) {

		btnArray[0].setText(label);
		btnArray[1].setText(label2);
		btnArray[2].setText(label3);
}
	public void setOnClickListener(OnClickListener listener) {
		onClickListener = listener;
	}

	private class MyOnClickListener implements View.OnClickListener {

		private int position = 0;

		private MyOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (onClickListener != null) {
				onClickListener.onClick(position, v);
			}
			

		}
	}

	public interface OnClickListener {

		public void onClick(int postition, View v);
	}


	/**
	 * The argument goes straight to setVisibility, so it takes View.VISIBLE, INVISIBLE or GONE.
	 */
	public void setDivider(int id) {
		iv_division.setVisibility(id);
		
	}



}
