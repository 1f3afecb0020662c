package com.pelvodex.market.ui.backups.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.pelvodex.market.ui.backups.image.ImageCache;

/**
 * Icons of the cloud backup lists: an installed app's own icon, else the market's icon by URL,
 * loaded through the backups' image cache (memory, then the cache folder, then the network) and
 * handed to the listener with its tag.
 */
public class AppIconLoader {

	private static AppIconLoader instance = null;

	public static synchronized AppIconLoader getInstance() {
		if (instance == null) {
			instance = new AppIconLoader();
		}
		return instance;
	}

	/** The icon of an installed package, or null when the package is not installed. */
	public Drawable loadInstalledIcon(Context context, String packageName) {
		try {
			return context.getPackageManager().getApplicationIcon(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * The icon at url if the cache holds it already; else null, and the listener gets it once it is
	 * loaded. The cache keeps it under key in its folder (dir), at the size that it comes in.
	 */
	public Bitmap loadIcon(String url, ImageCache.ImageLoadListener listener, String key, String dir,
			int width, int height, String tag) {
		return ImageCache.getInstance().loadBitmapAsync(url, listener, key, true, false, 1, tag);
	}
}
