/*
 * Long-click handler that shows its stored text in a short toast, skipping null or whitespace-only
 * text. showEggDialog attaches it to the message view and passes the package name as the text.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.content.Context;
import android.view.View;

import com.pelvodex.market.util.ToastUtil;

class CopyLongClickListener implements View.OnLongClickListener {
	private final Context context;
	private final String text;
	final EggRequestManager manager;

	CopyLongClickListener(EggRequestManager manager, String text,
			Context context) {
		this.manager = manager;
		this.text = text;
		this.context = context;
	}

	public boolean onLongClick(View v) {
		if (text != null && text.trim().length() > 0) {
			ToastUtil.showShortToast(context, text);
		}
		return true;
	}
}
