/*
 * Runnable that EggGetTask2.showDelayedDialog posts with a four-second delay. When run, it passes
 * its stored context, egg, message, type, title and flag to EggRequestManager.showEggDialog.
 */
package com.pelvodex.market.util;

import android.content.Context;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.eggs.exchange.EggRequestManager;

/**
 * 延迟显示获取金蛋弹出框
 */
class ShowDelayedEggDialogTask implements Runnable{

	final EggGetTask2 owner;

	private final Context context;

	private final NewsItem bean;

	private final String message;

	private final int type;

	/**
	 * Holds the value showDelayedDialog receives as url.
	 */
	private final String title;

	private final boolean flag;

	ShowDelayedEggDialogTask(EggGetTask2 owner, Context context, NewsItem bean,
			String message, int type, String title, boolean flag) {
		super();
		this.owner = owner;
		this.context = context;
		this.bean = bean;
		this.message = message;
		this.type = type;
		this.title = title;
		this.flag = flag;
	}

	@Override
	public void run() {
		EggRequestManager.getInstance().showEggDialog(context, bean,
     							message, type, title,flag);
	}
}
