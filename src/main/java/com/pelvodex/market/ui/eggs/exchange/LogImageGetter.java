/*
 * Image getter for the intro HTML text. It prints each image source to standard output and returns
 * null, so it supplies no drawable.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * 简单的实现一个图片加载器 .
 * 
 *
 */
class LogImageGetter implements Html.ImageGetter {
	LogImageGetter(GoldenEggsIntroAdapter adapter) {
	}

	public Drawable getDrawable(String source) {
		// 此处没有实现图片加载，只是简单地输出服务器传过来的图片地址
		System.out.println("服务器图片数据 ： " + source);
		return null;
	}
}
