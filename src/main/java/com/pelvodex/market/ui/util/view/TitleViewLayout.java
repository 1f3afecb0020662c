/*
 * Relative layout that inflates a header with a back button and two tab buttons into itself and
 * shows which tab is selected. restTabView gives every tab black text and the default tab
 * background and attaches handlers carrying each index. setSeletc runs it first and then gives one
 * tab green text and the selected drawable. Tab taps select and then notify the outer listener
 * with 0 or 1; the back button reports -1 and leaves the selection unchanged. Construction leaves
 * no tab selected.
 */
package com.pelvodex.market.ui.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.pelvodex.market.bussiness.ebi.AsyncImageLoadApiEbi;
import com.pelvodex.market.bussiness.factory.ImageFactry;
import com.pelvodex.market.ui.R;

public class TitleViewLayout extends RelativeLayout {

	private Button[] btnArray = null;
	private Button backBtn = null;
	private OnClickListener onClickListener = null;
	private int[] select = null;
	private AsyncImageLoadApiEbi api = null;
	private Button back;

	public TitleViewLayout(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.layout_titleview_item, this);
		init(context);
	}
	

	/**
	 * id is a layout resource that must contain rb_1, rb_2 and btn_back.
	 */
	public TitleViewLayout(Context context,int id) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(id, this);
		init(context);
	}

	public TitleViewLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.layout_titleview_item, this);
		init(context);
	}

	public TitleViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.layout_titleview_item, this);
		init(context);
	}

	private void init(Context context) {

		btnArray = new Button[2];
		btnArray[0] = (Button) findViewById(R.id.rb_1);
		btnArray[1] = (Button) findViewById(R.id.rb_2);
		
		backBtn = (Button) findViewById(R.id.btn_back);

		// -1 marks the back button; onClick uses it to skip selection.
		backBtn.setOnClickListener(new MyOnClickListener(-1));

		// Selected drawable for each tab, indexed like btnArray.
		select = new int[] { R.drawable.public_navigation_tab_select,
				R.drawable.public_navigation_tab_select, };

		api = ImageFactry.createImageApi(context);

		restTabView();

	}

	private void restTabView() {

		for (int i = 0; i < btnArray.length; i++) {
			btnArray[i].setTextColor(getResources().getColor(
					R.color.text_black));
			btnArray[i].setOnClickListener(new MyOnClickListener(i));
			// The default background is set from a resource, while the selected one comes from the
			// image loader.
			btnArray[i].setBackgroundResource(R.drawable.bitmap_top_tab);

		}
	}

	/**
	 * f must be 0 or 1.
	 */
	public void setSeletc(int f) {

		restTabView();

		getResources();
		btnArray[f].setTextColor(getResources().getColor(
				R.color.text_green));
		btnArray[f].setBackgroundDrawable(api.loadDrawableImage(select[f]));
	}

	/**
	 * Also makes each tab visible, so tabs hidden in the layout appear once labels are set; label
	 * needs two entries.
	 */
	public void setLabel(String[] label) {

		for (int i = 0; i < btnArray.length; i++) {
			btnArray[i].setText(label[i]);
			btnArray[i].setVisibility(View.VISIBLE);
		}
	}
	
	public void setBackVisible() {
		backBtn.setVisibility(View.VISIBLE);
	}
	public void setBackGone() {
		backBtn.setVisibility(View.GONE);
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
			// Only the real tabs, 0 and 1, change the selection.
			if (this.position != -1) {
				setSeletc(this.position);
			}
			if (onClickListener != null) {
				onClickListener.onClick(this.position, v);
			}

		}
	}

	public interface OnClickListener {

		public void onClick(int postition, View v);
	}



}
