/*
 * Runnable that, when run, shows the add-egg result by passing its stored context, egg,
 * CharSequence message, type, url and cancelable flag straight to EggRequestManager.showEggDialog.
 */
package com.pelvodex.market.util;

import android.content.Context;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.eggs.exchange.EggRequestManager;

/**
 * 显示加金蛋结果
 */
class ShowEggDialogTask2 implements Runnable {

	private final NewsItem bean;

	private final int type;

	private final Context context;

	private final CharSequence message;

	private final String url;

	private final boolean cancelable;

	ShowEggDialogTask2(Context context, NewsItem bean, CharSequence message,
			int type, String url, boolean cancelable) {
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
