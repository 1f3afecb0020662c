/*
 * Handles the retry button of the state 0 dialog. It dismisses the manager's current dialog and
 * broadcasts pelvodex_close_request_add_eggs_activity. It then asks the cache provider to retry
 * the request for the item's package and runs checkEggsState for that same package.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelvodex.market.bussiness.factory.CacheProviderFactory;
import com.pelvodex.market.model.NewsItem;

class RetryRequestListener implements View.OnClickListener {
	private final Context context;
	private final NewsItem item;
	final EggRequestManager manager;

	RetryRequestListener(EggRequestManager manager, Context context,
			NewsItem item) {
		this.manager = manager;
		this.context = context;
		this.item = item;
	}

	public void onClick(View v) {
		manager.dialog.dismiss();
		// 关闭服务器重试的金蛋页面
		context.sendBroadcast(new Intent("pelvodex_close_request_add_eggs_activity"));
		CacheProviderFactory.create(context).retryRequest(context, item.getPname());
		manager.checkEggsState(context, item.getPname());
	}
}
