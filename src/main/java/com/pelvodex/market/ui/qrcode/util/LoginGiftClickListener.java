/*
 * Handles a click to claim a scanned gift code, first closing the dialog. A user whose state is
 * "1" gets the gift through QrCodeHandler.receiveGift. Any other user is sent to the login dialog
 * activity with the code attached.
 */
package com.pelvodex.market.ui.qrcode.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelvodex.market.model.UserInfo;
import com.pelvodex.market.ui.eggs.EggLoginDialogActivity;

class LoginGiftClickListener implements View.OnClickListener {

	private final Dialog dialog;
	final QrCodeHandler owner;
	private final Context context;
	private final String giftCode;

	LoginGiftClickListener(QrCodeHandler owner, Dialog dialog, Context context, String giftCode) {
		this.owner = owner;
		this.dialog = dialog;
		this.context = context;
		this.giftCode = giftCode;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		UserInfo userInfo = UserInfo.peekInstance();
		// 如果用户处于已经登录状态
		if ("1".equals(userInfo.getState())) {
			owner.receiveGift(context, giftCode);
		}
		// 用户处于未登录（未注册）状态，弹出登录对话框
		else {
			Intent loginIntent = new Intent(context, EggLoginDialogActivity.class);
			// Both extras travel with the login intent, so the gift code goes along when the user
			// is sent to log in.
			loginIntent.putExtra("isFormQrGift", true);
			loginIntent.putExtra("qrGiftCode", giftCode);
			context.startActivity(loginIntent);
		}
	}
}
