/*
 * Answers a request broadcast with the current user's account data. On
 * "com.pelvodex.paycenter.needuser" it reads the UserBean and, when a user with a non-empty name
 * exists, broadcasts "com.pelvodex.paycenter.returnuser" with this app's package name and the
 * user's details.
 */
package com.pelvodex.market.ui.util.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvodex.market.ui.eggs.utils.EggAccountFilter;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.vo.UserBean;

/**
 * 该类的作用是用来接收其他应用的需求来获取用户信息
 *
 */
public class OtherNeedDataReciver extends BroadcastReceiver{
	//这个是要返回的广播
	private String returnAction = "com.pelvodex.paycenter.returnuser";
	//这个是接收的广播
	private String receiveAction = "com.pelvodex.paycenter.needuser";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The action is trimmed before it is compared, and any other action is ignored.
		if (intent.getAction().trim().equals(receiveAction)){
			UserBean ub = UserBean.getInstance(context);
			// No reply is sent when there is no user or when the user name is empty.
			if (ub == null) {
				return;
			} else if (ub.getName().equals("")) {
				return;
			} else {
				String usertype = "u";
				// The name is classed as an email ("e") first. Otherwise it is a phone number
				// ("p") when it has 11 characters, starts with "1" and passes checkPhone. Anything
				// else is a plain user name ("u").
				if (EggAccountFilter.getInstance().checkEmail(ub.getName()))
					usertype = "e";
				else if (ub.getName().length() == 11
						&& ub.getName().indexOf("1") == 0
						&& EggAccountFilter.getInstance().checkPhone(
								ub.getName()))
					usertype = "p";
				else {
					usertype = "u";
				}
				
				Intent returnintent = new Intent();
				returnintent.setAction(returnAction);
				returnintent.putExtra("pkgname", context.getPackageName());
				LogCat.fd("PayUserTag","pkg:" + context.getPackageName());


				returnintent.putExtra("username", ub.getName());
				LogCat.fd("PayUserTag","username:" + ub.getName());
				
				returnintent.putExtra("userpass", ub.getPassword());
				
				returnintent.putExtra("userUid", ub.getUid());// 用户Uid
				LogCat.fd("PayUserTag","userUid:" + ub.getUid());
				
				// The login time is the current time in milliseconds as a String, taken when the
				// reply is built. The log line reads the clock again, so it may differ slightly.
				returnintent.putExtra("logintime",
						String.valueOf(System.currentTimeMillis()));
				LogCat.fd("PayUserTag","logintime:" + String.valueOf(System.currentTimeMillis()));
				
				returnintent.putExtra("avator", ub.getLogo());// 用户头像
				LogCat.fd("PayUserTag","avator:" + ub.getLogo());
				
				returnintent.putExtra("sessionid", ub.getSession_id());
				
				// 用户手机号(用户登录使用者)
				returnintent.putExtra("phone", ub.getPhone());
				LogCat.fd("PayUserTag","phone:" + ub.getPhone());
				
				returnintent.putExtra("usertype", usertype);
				LogCat.fd("PayUserTag","usertype:" + usertype);
				
				context.sendBroadcast(returnintent);
				
			}
		}
	}
}
