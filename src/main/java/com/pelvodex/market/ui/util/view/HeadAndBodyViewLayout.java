/*
 * Combines the header bar inherited from HeadViewLayout with two body views, placed below the
 * header's height and shown one at a time. Body views come from layout ids or from views passed to
 * a constructor, and init inflates and adds them. The layout registers itself as the header's tap
 * listener. Each tap switches visibility through select and is then forwarded to this class's own
 * listener. Every selection also goes to an OnSelectPositonChangListener together with both views.
 */
package com.pelvodex.market.ui.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelvodex.market.ui.R;

/**
 * 头部view和下面view的组合<br/>
 * 
 */
public class HeadAndBodyViewLayout extends HeadViewLayout implements
		HeadViewLayout.OnClickListener {
	/**
	 * Positions match HeadViewLayout's button constants; SORT_BUTTON never changes which body view
	 * is shown.
	 */
	public static final int LEFT_BUTTON = 0;
	public static final int RIGHT_BUTTON = 1;
	public static final int SORT_BUTTON = 2;

	private View leftView = null;
	private View rightView = null;
	private Context context = null;
	/**
	 * -1 means no layout id; otherwise initDataView inflates the id and replaces any view held in
	 * the matching field.
	 */
	private int leftViewId = -1;
	private int rightViewId = -1;
	private LayoutInflater inflater = null;
	private HeadAndBodyViewLayout.OnClickListener listener = null;
	private OnSelectPositonChangListener changListener = null;
	/**
	 * -1 until the first select, so the first left or right tap always selects.
	 */
	private int current_position = -1;
	private String leftBtnTitle;
	private String rightBtnTitle;
	private String sortBtnTitle = null;
	private void initView() {
	}

	public HeadAndBodyViewLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public HeadAndBodyViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public HeadAndBodyViewLayout(Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * The ids are stored before init, which inflates them; super(context) has already built the
	 * header.
	 */
	public HeadAndBodyViewLayout(Context context, int leftViewId, int rightViewId) {
		super(context);
		this.context = context;
		this.leftViewId = leftViewId;
		this.rightViewId = rightViewId;
		init();
	}

	public HeadAndBodyViewLayout(Context context, View leftView, View rightView) {
		super(context);
		this.context = context;
		this.leftView = leftView;
		this.rightView = rightView;
		init();
	}

	public HeadAndBodyViewLayout(Context context, View leftView,
			View rightView, String leftBtnTitle, String rightBtnTitle) {
		super(context);
		this.context = context;
		this.leftView = leftView;
		this.rightView = rightView;
		this.leftBtnTitle = leftBtnTitle;
		this.rightBtnTitle = rightBtnTitle;
		init();
		// Sets the header's two tab labels; the header views already exist from the super
		// constructor.
		setBtnTitle(leftBtnTitle, rightBtnTitle);
	}

	public HeadAndBodyViewLayout(Context context, View leftView,
			View rightView, String leftBtnTitle, String rightBtnTitle,
			String sortBtnTitle) {
		super(context);
		this.context = context;
		this.leftView = leftView;
		this.rightView = rightView;
		this.leftBtnTitle = leftBtnTitle;
		this.rightBtnTitle = rightBtnTitle;
		this.sortBtnTitle = sortBtnTitle;
		init();
		// The sort title is passed along, but the three-argument setBtnTitle only changes the two
		// tab labels.
		setBtnTitle(leftBtnTitle, rightBtnTitle, sortBtnTitle);
	}

	/**
	 * Order matters: initDataView needs the inflater from initUtil, and the tap listener is
	 * attached last.
	 */
	private void init() {
		initUtil();
		initView();
		initDataView();
		setListener();
	}

	/**
	 * 监听
	 */
	private void setListener() {
		this.setOnClickListener(this);
	}

	/**
	 * 初始化小的工具
	 */
	private void initUtil() {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 初始化显示内容
	 */
	private void initDataView() {
		// Inflating with a null parent gives views without layout params; addLeftView and
		// addRightView supply them.
		if (leftViewId != -1) {
			this.leftView = inflater.inflate(leftViewId, null);
		}
		if (rightViewId != -1) {
			this.rightView = inflater.inflate(rightViewId, null);
		}
		// The right view is added first, so the left view draws above it; both stay visible until
		// select runs.
		if (rightView != null) {
			this.addRightView(rightView);
		}
		if (leftView != null) {
			this.addLeftView(leftView);
		}
	}

	/**
	 * 添加左侧视图
	 */
	public void addLeftView(View leftView) {
		// Removes the current left view, then adds the new one filling the parent with a top
		// margin of head_view_height, so it sits under the header.
		if (this.leftView != null) {
			this.removeView(this.leftView);
			this.leftView = leftView;
			RelativeLayout.LayoutParams params = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			params.setMargins(0, getContext().getResources().getDimensionPixelSize(R.dimen.head_view_height), 0, 0);
			this.addView(leftView, params);
		
		} else {
			this.leftView = leftView;
			RelativeLayout.LayoutParams params = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			params.setMargins(0, getContext().getResources().getDimensionPixelSize(R.dimen.head_view_height), 0, 0);
			this.addView(leftView, params);
			
		}
	}

	/**
	 * 添加右侧视图
	 */
	public void addRightView(View rightView) {
		// Same replacement rule as addLeftView, for the right slot.
		if (this.rightView != null) {
			this.removeView(this.rightView);
			this.rightView = rightView;
			RelativeLayout.LayoutParams params = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			params.setMargins(0, getContext().getResources().getDimensionPixelSize(R.dimen.head_view_height), 0, 0);
			this.addView(rightView, params);
		} else {
			this.rightView = rightView;
			RelativeLayout.LayoutParams params = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			params.setMargins(0, getContext().getResources().getDimensionPixelSize(R.dimen.head_view_height), 0, 0);
			this.addView(rightView, params);
		}
	}

	@Override
	public void onClick(int position, View v) {
		// A tap on the already selected tab, or on the sort button, does not reselect; every tap
		// still reaches the listener.
		if (position != SORT_BUTTON && current_position != position) {
			select(position);
		}
		if (listener != null) {
			listener.onClick(position, v);
		}
	}

	/**
	 * Records the position, restyles the header, hides both views and shows only the matching one;
	 * any other position leaves both hidden. Both views must be non-null, since resetView touches
	 * each.
	 */
	public void select(int position) {
		this.current_position = position;
		setSelect(position);
		resetView();
		switch (current_position) {
		case LEFT_BUTTON:
			resetView();
			leftView.setVisibility(View.VISIBLE);
			break;
		case RIGHT_BUTTON:
			resetView();
			rightView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// Runs on every select, including positions other than left and right.
		if (changListener != null) {
			changListener
					.onSelectPositonChang(position, leftView, rightView);
		}
	}

	private void resetView() {
		leftView.setVisibility(View.GONE);
		rightView.setVisibility(View.GONE);
	}

	/**
	 * 点击监听
	 */
	public interface OnClickListener {
		public void onClick(int position, View v);
	}

	/**
	 * 
	 * @param listener
	 */
	public void setListener(HeadAndBodyViewLayout.OnClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 位置改变监听
	 */
	public interface OnSelectPositonChangListener {
		public void onSelectPositonChang(int position, View firstView,
				View secondView);
	}

	/**
	 * 设置位置改变监听的监听
	 * 
	 * @param listener
	 */
	public void setOnChangListener(
			HeadAndBodyViewLayout.OnSelectPositonChangListener listener) {
		this.changListener = listener;
	}

	/**
	 * 获取左侧视图
	 * 
	 * @return
	 */
	public View getLeftView() {
		return leftView;
	}

	/**
	 * 获取右侧视图
	 * 
	 * @return
	 */
	public View getRightView() {
		return rightView;
	}

	/**
	 * Only drops the references; the views stay children of this layout.
	 */
	public void clear() {
		if (leftView != null) {
			if (leftView instanceof PageItemListView) {
			}
			leftView = null;

		}
		if (rightView != null) {
			if (rightView instanceof PageItemListView) {
			}
			rightView = null;
		}
	}
}
