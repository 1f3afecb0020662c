/*
 * Wraps an inflated dialog layout in a LinearLayout and exposes its message text and two buttons
 * for setup. The views are found by id, so the layout given must contain tv_mess, btn_submit and
 * btn_cancle, or the setters fail on null.
 */
package com.pelvodex.market.ui.eggsjob;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvodex.market.ui.R;

/**
 * 金蛋任务Dialog的View
 */
public final class EggsJobDialogView extends LinearLayout {

	// 消息内容
	TextView mess;

	// 提交按钮
	Button btn_submit;

	// 取消按钮
	Button btn_cancle = null;

	private View dialogView = null;

	public EggsJobDialogView(Context context, int viewId) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, then added at full width and wrapped height.
		dialogView = inflater.inflate(viewId, null);
		addView(dialogView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		mess = (TextView) findViewById(R.id.tv_mess);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_cancle = (Button) findViewById(R.id.btn_cancle);

	}

	public void setMess(String message) {
		mess.setText(message);
	}

	public void setSubmitButton(String title,
			android.view.View.OnClickListener listener) {

		btn_submit.setText(title);
		// Setting a button also makes it visible, so the layout may start with it hidden.
		btn_submit.setVisibility(View.VISIBLE);
		btn_submit.setOnClickListener(listener);
	}

	public void setCancleButton(String title,
			android.view.View.OnClickListener listener) {

		btn_cancle.setText(title);
		btn_cancle.setOnClickListener(listener);
		btn_cancle.setVisibility(View.VISIBLE);
	}

}
