/*
 * Runnable that, when run, passes its stored context, egg, message, dialog type, url and
 * cancelable flag unchanged to EggRequestManager.showEggDialog. The message may be any
 * CharSequence, and any delay comes from whoever posts the task.
 */
package com.pelvodex.market.util;

import android.content.Context;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.eggs.exchange.EggRequestManager;

/**
 * 显示金蛋对话框
 */
class ShowEggDialogDelayedTask implements Runnable {

	private final NewsItem bean;

	private final int type;

	private final Context context;

	private final CharSequence message;

	private final String url;

	private final boolean cancelable;

	ShowEggDialogDelayedTask(Context context, NewsItem bean,
			CharSequence message, int type, String url, boolean cancelable) {
		super();
		this.context = context;
		this.bean = bean;
		this.message = message;
		this.type = type;
		this.url = url;
		this.cancelable = cancelable;
	}

	@Override
	public void run() {
		EggRequestManager.getInstance().showEggDialog(context, bean, message, type, url,
				cancelable);
		
	}
}
