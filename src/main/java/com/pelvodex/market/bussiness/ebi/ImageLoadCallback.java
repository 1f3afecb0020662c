/*
 * Callback for image loads. The imageLoaded overloads carry more detail in turn, first file names
 * and then a length, while a failure reports only the names.
 */
package com.pelvodex.market.bussiness.ebi;

import android.graphics.drawable.Drawable;

/**
 * 异步加载网路图片
 */
public interface ImageLoadCallback {
	void imageLoaded(Drawable imageDrawable, String sdCardFileName);

	void imageLoaded(Drawable imageDrawable, String fileName, String sdCardFileName);
	void imageLoaded(Drawable imageDrawable, String fileName, String sdCardFileName, long fileLength);
	void imageLoadedFailure(String fileName, String sdCardFileName);
}
