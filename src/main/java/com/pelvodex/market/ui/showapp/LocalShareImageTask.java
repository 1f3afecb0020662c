/*
 * Runnable that shares the first screenshot of the current app found in the local image cache, and
 * otherwise shares the app itself. It splits the app's screenshot list, has the activity turn the
 * parts into image URLs, and checks each URL's cache file under the external storage folder in
 * order.
 */
package com.pelvodex.market.ui.showapp;

import android.os.Environment;
import android.util.Log;

import java.io.File;

class LocalShareImageTask implements Runnable {

	final CopyLocalShareListener parent;

	LocalShareImageTask(CopyLocalShareListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		String[] screenShots;
		if (parent.activity.app.getScreenshots() != null) {
			// Screenshot URLs are one '#'-separated string. Null means there is no screenshot to share.
			screenShots = parent.activity.app.getScreenshots().split("#");
		} else {
			screenShots = null;
		}
		if (screenShots == null) {
			parent.activity.shareApp();
			return;
		}
		try {
			String[] imageUrls = parent.activity.prepareScreenshots(screenShots);
			boolean hasLocalImage = false;
			// The loop breaks at the first cached file, so at most one image is shared.
			for (int i = 0; i < imageUrls.length; i++) {
				String imageName = parent.activity.app.getAppId() + "smallscreenshots" + i;
				String imageUrl = imageUrls[i];
				// For example, app id 12, index 0 and URL .../a.jpg give the file
				// 12smallscreenshots0_a.jpg.pelvodex.
				String cacheName = imageName + "_" + imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.length());
				File file = new File(new File(Environment.getExternalStorageDirectory(), "pelvodex/cacheImage/"), cacheName + ".pelvodex");
				if (file.exists()) {
					hasLocalImage = true;
					parent.activity.shareImage(imageUrl, imageName);
					break;
				}
			}
			// shareApp runs only when no cache file was found. An exception is logged, and nothing
			// is shared.
			if (!hasLocalImage) {
				parent.activity.shareApp();
			}
		} catch (Exception e) {
			Log.e("market", "调用本地分享图片出错 -> " + e.getMessage());
		}
	}
}
