/*
 * Handles the egg-records button of the state 2 dialog. It dismisses the manager's current dialog,
 * then opens EggMyGoldEggActivity with the int 1 under the extra key firstPostion.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelvodex.market.ui.eggs.EggMyGoldEggActivity;

class MyEggsListener implements View.OnClickListener {
	private final Context context;
	final EggRequestManager manager;

	MyEggsListener(EggRequestManager manager, Context context) {
		this.manager = manager;
		this.context = context;
	}

	public void onClick(View v) {
		manager.dialog.dismiss();
		// 跳转到金蛋页面
		Intent i = new Intent(context, EggMyGoldEggActivity.class);
		i.putExtra("firstPostion", 1);
		context.startActivity(i);
	}
}
