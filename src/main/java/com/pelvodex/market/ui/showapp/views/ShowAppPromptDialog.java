package com.pelvodex.market.ui.showapp.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.market.ui.R;

/**
 * The prompt after a mini program's code was saved (mark 1) or its name copied (mark 2): a title,
 * a line of detail and a button that opens WeChat, where the user scans or pastes it.
 */
public class ShowAppPromptDialog extends Dialog implements View.OnClickListener {
	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	private String title;
	private String detail;
	private String determine;
	private int mark;

	public ShowAppPromptDialog(Context context) {
		super(context);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setDetermine(String determine) {
		this.determine = determine;
	}

	public void setMark(int mark) {
		this.mark = mark;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		TextView titleView = new TextView(getContext());
		titleView.setText(title);
		titleView.setTextSize(18);
		layout.addView(titleView);
		TextView detailView = new TextView(getContext());
		detailView.setText(detail);
		layout.addView(detailView);
		Button button = new Button(getContext());
		button.setText(determine);
		button.setOnClickListener(this);
		layout.addView(button);
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
		} else {
			Toast.makeText(getContext(), R.string.wx_share_toast_mess, Toast.LENGTH_SHORT).show();
		}
		dismiss();
	}
}
