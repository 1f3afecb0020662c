package com.pelvodex.market.ui.showapp.uitls;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Result of a DownLoadImageService run: the saved picture, or a failure.
 */
public interface ImageDownLoadCallBack {

	void onDownLoadSuccess(File file);

	void onDownLoadSuccess(Bitmap bitmap);

	void onDownLoadFailed();
}
