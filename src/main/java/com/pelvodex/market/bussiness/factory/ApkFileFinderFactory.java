/*
 * Returns a new ApkFileScanner on each call, so results are never shared between the scanners it
 * returns.
 */
package com.pelvodex.market.bussiness.factory;

import android.content.Context;

import com.pelvodex.market.bussiness.api.FileLister;
import com.pelvodex.market.bussiness.apps.ApkFileScanner;

/**
 * APK文件查找
 */
public class ApkFileFinderFactory {

	public static FileLister create(Context context) {
		return new ApkFileScanner(context);
	}
}
