/*
 * Dialog in the app's dialog style whose content is an inflated loading layout with a title text
 * and a cancel image that dismisses it. The constructor builds the view, so setTitleText works
 * right after construction.
 */
package com.pelvodex.market.ui.util.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.CommonUtil;

/**
 * 自定义的加载Dialog
 * 
 * 
 */
public class ProgressDialog2 extends Dialog {

	private TextView titleView = null;
	private ImageView cancelButton = null;

	public ProgressDialog2(Context context) {
		super(context, R.style.dialogstyle);
		initView(context);
	}

	private void initView(final Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater.inflate(R.layout.mc_progress_dialog, null);
		// The width is 80% of CommonUtil.nowWidth, truncated to an int (for example, 720 gives
		// 576), and the height wraps the content.
		setContentView(contentView, new ViewGroup.LayoutParams(
				(int) (CommonUtil.nowWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
		titleView = (TextView) contentView.findViewById(R.id.title);
		cancelButton = (ImageView) contentView.findViewById(R.id.cancle);
		cancelButton.setOnClickListener(new DialogCancelListener(this));
	}

	public void setTitleText(String title) {
		titleView.setText(title);
	}

	// 重写此方法以屏蔽显示Title
	@Override
	public void setTitle(CharSequence title) {
		// Any title passed in becomes null; the visible title is set through setTitleText instead.
		super.setTitle(null);
	}

}
