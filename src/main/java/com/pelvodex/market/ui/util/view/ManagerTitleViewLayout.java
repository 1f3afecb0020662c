/*
 * Builds a title bar with a back button and two tab buttons inflated from layout_titleview_item.
 * init finds the views, hides the back button and resets both tabs to the unselected look. Each
 * tab's click listener first highlights that tab through setSeletc and then forwards its index to
 * the nested OnClickListener. The back button forwards -1 and changes no tab.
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

public class ManagerTitleViewLayout extends RelativeLayout {
	/**
	 * Holds exactly two tabs; indexes 0 and 1 line up with the entries in select and with the
	 * label array.
	 */
	private Button[] btnArray = null;
	private Button backBtn = null;
	private OnClickListener onClickListener = null;
	/**
	 * Background drawable ids for a selected tab, indexed like btnArray; both entries are the same
	 * drawable.
	 */
	private int[] select = null;

	private AsyncImageLoadApiEbi api = null;

	private Button back;

	public ManagerTitleViewLayout(Context context) {
		super(context);
		init(context);
	}

	/**
	 * The given resource is inflated into this view first, and init then inflates the default
	 * title layout as well, so both become children.
	 */
	public ManagerTitleViewLayout(Context context, int resource) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(resource, this);
		init(context);
	}

	public ManagerTitleViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ManagerTitleViewLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.layout_titleview_item, this);

		btnArray = new Button[2];
		btnArray[0] = (Button) findViewById(R.id.rb_1);
		btnArray[1] = (Button) findViewById(R.id.rb_2);
		backBtn = (Button) findViewById(R.id.btn_back);
		// Position -1 tells the listener this click came from the back button.
		backBtn.setOnClickListener(new MyOnClickListener(-1));

		select = new int[] { R.drawable.public_navigation_tab_select,
				R.drawable.public_navigation_tab_select, };
		api = ImageFactry.createImageApi(context);
		View view = findViewById(R.id.la_layout);
		view.setBackgroundResource(R.color.textviewcolor1);
		// The back button starts hidden; callers reveal it with setBackVisible.
		setBackGone();
		restTabView();

	}

	/**
	 * Gives each tab black text, no background and a fresh listener bound to its index. setSeletc
	 * calls this first so that only one tab ever looks selected.
	 */
	private void restTabView() {
		for (int i = 0; i < btnArray.length; i++) {
			btnArray[i].setTextColor(getResources().getColor(R.color.text_black_sort));
			btnArray[i].setOnClickListener(new MyOnClickListener(i));
			btnArray[i].setBackgroundDrawable(null);
		}
	}

	/**
	 * The index must be 0 or 1, since any other value is outside btnArray. The chosen tab gets
	 * green text and its select drawable.
	 */
	public void setSeletc(int index) {
		restTabView();
		getResources();
		btnArray[index].setTextColor(getResources().getColor(R.color.text_green));
		btnArray[index].setBackgroundDrawable(api.loadDrawableImage(select[index]));
	}

	/**
	 * labels needs at least two entries; entries after the second are ignored.
	 */
	public void setLabel(String[] labels) {
		for (int i = 0; i < btnArray.length; i++) {
			btnArray[i].setText(labels[i]);
			btnArray[i].setVisibility(View.VISIBLE);
		}
	}

	public void setBackVisible() {
		backBtn.setVisibility(View.VISIBLE);
	}

	public void setBackGone() {
		backBtn.setVisibility(View.GONE);
	}

	/**
	 * Takes the nested two-argument interface, so it overloads View.setOnClickListener rather than
	 * replacing it.
	 */
	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	private class MyOnClickListener implements View.OnClickListener {

		private int position = 0;

		public MyOnClickListener(int _position) {
			position = _position;
		}

		@Override
		public void onClick(View v) {
			// -1 marks the back button, which has no tab to select
			if (position != -1) {
				setSeletc(position);
			}
			if (onClickListener != null) {
				onClickListener.onClick(position, v);
			}
		}

	}

	/**
	 * Receives 0 or 1 for a tab and -1 for the back button.
	 */
	public static interface OnClickListener {
		public void onClick(int position, View v);
	}

}
