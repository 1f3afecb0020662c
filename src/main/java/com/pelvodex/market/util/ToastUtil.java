/*
 * Shows short or long toasts from either a string resource id or plain text; each call builds a
 * new Toast and shows it at once.
 */
package com.pelvodex.market.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 对Toast的封装，被封装的都是些常用到的显示用法
 */
public class ToastUtil {

	/**
	 * 显示长时间的Toast
	 */
	public static void showLongToast(Context context, int resStrID) {
		// The int overloads resolve a string resource by its id.
		Toast.makeText(context, resStrID, Toast.LENGTH_LONG).show();
	}

	/**
	 * 显示长时间的Toast
	 */
	public static void showLongToast(Context context, String content) {
		Toast.makeText(context, content, Toast.LENGTH_LONG).show();
	}

	/**
	 * 显示短时间的Toast
	 */
	public static void showShortToast(Context context, int resStrID) {
		Toast.makeText(context, resStrID, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示短时间的Toast
	 */
	public static void showShortToast(Context context, String content) {
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}
}
