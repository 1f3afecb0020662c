/*
 * Declares loading of splash screen data and reading it back either as a stream or as a file.
 */
package com.pelvodex.market.bussiness.ebi;

import android.content.Context;

import java.io.File;
import java.io.InputStream;

/**
 * 主要管理开机欢迎动画
 */
public interface SplashManagerEbi {

	/**
	 * 加载欢迎画面数据
	 * @param context
	 */
	void loadSplashData(Context context);
	InputStream getSplashData(Context context);
	File getSplashFile(Context context);
}
