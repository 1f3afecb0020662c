/*
 * Handles the exchange button of the default-state dialog. It dismisses the manager's current
 * dialog, then starts EggExchagePriceActivity from the context captured at construction.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelvodex.market.ui.eggs.EggExchagePriceActivity;

class ExchangeItemListener implements View.OnClickListener {
	private final Context context;
	final EggRequestManager manager;

	ExchangeItemListener(EggRequestManager manager, Context context) {
		this.manager = manager;
		this.context = context;
	}

	public void onClick(View v) {
		manager.dialog.dismiss();
		// 此处该跳到兑换页面
		Intent intent = new Intent(context, EggExchagePriceActivity.class);
		context.startActivity(intent);
	}
}
