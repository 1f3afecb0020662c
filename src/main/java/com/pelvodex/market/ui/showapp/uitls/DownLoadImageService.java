package com.pelvodex.market.ui.showapp.uitls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a picture (a mini program's QR code) and saves it to the phone's album under the
 * given title, so the user can pick it there. Runs on the thread that runs it.
 */
public class DownLoadImageService implements Runnable {
	private final String url;
	private final Context context;
	private final ImageDownLoadCallBack callBack;
	private final String title;

	public DownLoadImageService(String url, Context context, ImageDownLoadCallBack callBack, String title) {
		this.url = url;
		this.context = context;
		this.callBack = callBack;
		this.title = title;
	}

	@Override
	public void run() {
		Bitmap bitmap = null;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = connection.getInputStream();
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
				connection.disconnect();
			}
			if (bitmap != null && MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, title) == null) {
				bitmap = null;
			}
		} catch (Exception e) {
			bitmap = null;
		}
		if (bitmap != null) {
			callBack.onDownLoadSuccess(bitmap);
		} else {
			callBack.onDownLoadFailed();
		}
	}
}
