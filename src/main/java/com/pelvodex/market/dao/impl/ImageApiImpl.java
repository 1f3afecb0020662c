package com.pelvodex.market.dao.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.pelvodex.market.dao.dao.ImageApi;
import com.pelvodex.market.util.LogCat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Icons and images on the device: an installed app's icon, an APK file's icon, and image files under
 * a folder on the SD card.
 */
public class ImageApiImpl implements ImageApi {

	private static ImageApiImpl instance;
	private final Context context;

	private ImageApiImpl(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized ImageApiImpl getInstance(Context context) {
		if (instance == null) {
			instance = new ImageApiImpl(context);
		}
		return instance;
	}

	/** The icon inside an APK file, or null when the file is no APK. */
	@Override
	public Drawable getDrawableApkFile(String apkFilePath) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageArchiveInfo(apkFilePath, 0);
			if (info == null || info.applicationInfo == null) {
				return null;
			}
			ApplicationInfo appInfo = info.applicationInfo;
			appInfo.sourceDir = apkFilePath;
			appInfo.publicSourceDir = apkFilePath;
			return pm.getApplicationIcon(appInfo);
		} catch (Exception e) {
			LogCat.e("ImageApiImpl", e);
			return null;
		}
	}

	/**
	 * The icon of the installed app of that package name (the image loader passes package names);
	 * else the image file at that path; else null.
	 */
	@Override
	public Drawable getDrawableImage(String imagePath) {
		if (imagePath == null) {
			return null;
		}
		try {
			return context.getPackageManager().getApplicationIcon(imagePath);
		} catch (PackageManager.NameNotFoundException e) {
			File file = new File(imagePath);
			return file.isFile() ? Drawable.createFromPath(imagePath) : null;
		}
	}

	/** The bytes of imageDir/fileName, or null when there is no such file. */
	@Override
	public byte[] getBitmapImage(String imageDir, String fileName, boolean isApplog) {
		File file = getBitmapImageFile(imageDir, fileName, true);
		if (file == null) {
			return null;
		}
		byte[] data = new byte[(int) file.length()];
		try (FileInputStream in = new FileInputStream(file)) {
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			return data;
		} catch (IOException e) {
			LogCat.e("ImageApiImpl", e);
			return null;
		}
	}

	/** imageDir/fileName when it is a file (or, with file false, whatever stands there); else null. */
	@Override
	public File getBitmapImageFile(String imageDir, String fileName, boolean file) {
		File image = new File(imageDir, fileName);
		if (!image.exists() || (file && !image.isFile())) {
			return null;
		}
		return image;
	}

	@Override
	public void saveBitmapImage(String imageDir, String fileName, byte[] data) {
		File dir = new File(imageDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
			out.write(data);
		} catch (IOException e) {
			LogCat.e("ImageApiImpl", e);
		}
	}
}
