/*
 * Resolves image bytes through three sources: a database, a file under pelvodex/cacheImage/ on
 * external storage, and an HTTP download. loadImage chooses among them. readCachedFile and
 * downloadImage write what they obtain back to the database by querying first and then inserting
 * or updating, so later loadImage calls find it there.
 */
package com.pelvodex.market.ui.backups.image;

import android.os.Environment;
import android.util.Log;

import com.pelvodex.net.http.HttpConnectionFactory;
import com.pelvodex.market.util.CacheManager;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.FileLogger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class ImageLoader {

	private static void logError(Throwable e) {
		String tagString = ImageLoader.class.toString();
		FileLogger.error(tagString, e);
	}
	/**
	 * 读取本地缓存的图片文件，并同步到数据库缓存
	 */
	public static byte[] readCachedFile(String fileKey) {
		byte[] imgBytes = null;
		File cacheFile = null;
		try {
			File cacheDir = new File(
					Environment.getExternalStorageDirectory(),
					"pelvodex/cacheImage/");
			// Files are named key plus ".pelvodex", and the directory is created even when the
			// file is absent.
			cacheFile = new File(cacheDir, fileKey + ".pelvodex");
			cacheDir.mkdirs();

			if (cacheFile.exists()) {
				InputStream fis = new FileInputStream(cacheFile);
				imgBytes = CacheManager.readStreamBytes(fis);
				
				// Non-empty contents are upserted into the database; an existing file's bytes are
				// returned as read.
				if (imgBytes != null && imgBytes.length > 0) {
					byte[] temp = CommonUtil.backupManager.queryImage(fileKey);
					if(temp == null){
						CommonUtil.backupManager.insertImage(fileKey, imgBytes);
					}else{
						CommonUtil.backupManager.updateImage(fileKey, imgBytes);
					}
				}
				return imgBytes;
			}
		} catch (Exception e) {
			System.out.println("找不到缓冲于本地的图片数据");
		}
		return null;
	}

	/**
	 * 下载图片
	 */
	public static byte[] downloadImage(String onlineUrl, String fileKey,
			boolean cacheFile, boolean isOffine) {

		HttpURLConnection httpCon = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		InputStream is = null;
		byte[] imgBytes = null;

		try {
			httpCon = HttpConnectionFactory.openConnection(onlineUrl);
			int response = httpCon.getResponseCode();
			
			// Any status other than 200 returns null without reading the body.
			if (response == HttpURLConnection.HTTP_OK) {
				is = httpCon.getInputStream();

				if (is != null) {
					// Built the same way as in loadImage, e.g. fileKey "icon" and a URL ending in
					// "/img/b.png" give "icon_b.png".
					String key = fileKey + "_"+onlineUrl.substring(onlineUrl.lastIndexOf("/") + 1,
							onlineUrl.length());
					// A file copy is written only when fileKey is not the text "null" and both
					// cacheFile and isOffine are true. Otherwise the bytes go only to the
					// database, and nowhere when fileKey is "null".
					if (!fileKey.equals("null") && cacheFile && isOffine) {
						File dir = new File(Environment
								.getExternalStorageDirectory(),
								"pelvodex/cacheImage/");
						File temp = new File(dir, key + ".pelvodex");

						dir.mkdirs();
						fos = new FileOutputStream(temp);
						bos = new BufferedOutputStream(fos,
								204800);
						if (httpCon.getResponseCode() == HttpURLConnection.HTTP_OK) {
							byte[] downloaded = CacheManager.getInstance()
									.loadBytesFromStream(is);
							bos.write(downloaded, 0, downloaded.length);
							
							bos.flush();
							bos.close();
							fos.close();

							if (downloaded != null && downloaded.length > 0) {
								byte[] imgBuf = CommonUtil.backupManager.queryImage(key);
								
								if(imgBuf == null){
									CommonUtil.backupManager.insertImage(key, downloaded);
								}else{
									CommonUtil.backupManager.updateImage(key, downloaded);
								}
							}
							imgBytes = downloaded;
						}

					} else {
						byte[] downloaded = CacheManager.readStreamBytes(is);
						if (!fileKey.equals("null")) {
							if (downloaded != null && downloaded.length > 0) {
								byte[] imgBuf = CommonUtil.backupManager.queryImage(key);// 数据库查询缓存图片数据
							
								if (imgBuf == null) {
									CommonUtil.backupManager.insertImage(key,
											downloaded);
								} else {
									CommonUtil.backupManager.updateImage(
											key, downloaded);
								}
							}
						}
						imgBytes = downloaded;
					}
				}
			}
		} catch (Exception e) {
			// Exceptions are logged and give null, and the cleanup below ignores failures while
			// closing.
			logError(e);
		} finally {
			// 释放资源
			try {
				if (is != null)
					is.close();
			} catch (Exception e1) {
			}
			try {
				if (fos != null)
					fos.close();
			} catch (Exception e1) {
			}
			try {
				if (bos != null)
					bos.close();
			} catch (Exception e1) {
			}
			if (httpCon != null) {
				httpCon.disconnect();
			}
		}
		return imgBytes;
	}

	/**
	 * 加载图片
	 * 
	 * @param onlineUrl
	 *            图片在线路径
	 * @param fileKey
	 *            要缓存的本地文件名
	 * @param cacheFile
	 *            是否缓存本地
	 * @param isOffine
	 *            true 从缓存文件中获取图像，否则从网络中获取
	 * @param sizeFlag
	 *            为1时才允许从网络下载
	 */
	public static byte[] loadImage(String onlineUrl, String fileKey,
			boolean cacheFile, boolean isOffine, int sizeFlag) {
		byte[] imgBuffer = null;

		try {

			String key;
			// URLs containing "localFile" use the whole URL as the key instead of fileKey plus the
			// last path segment.
			if (onlineUrl.contains("localFile")) {
				key = onlineUrl;
			} else {
				key = fileKey + "_"+  onlineUrl.substring(onlineUrl.lastIndexOf("/") + 1,
						onlineUrl.length());
			}

			imgBuffer = CommonUtil.backupManager.queryImage(key);
			

			// A non-empty database entry wins, and no file or network access happens.
			if (imgBuffer != null && imgBuffer.length > 0) {// 数据库缓存文件存在
				Log.d("AppShow",  onlineUrl);
			} else {// 缓存文件不存在

				// With caching off or fileKey equal to the text "null", the network is the only
				// source, and only when sizeFlag is 1; otherwise the result is null.
				if (!isOffine || fileKey.equals("null")) {// 若不开启离线缓存 || 未缓存
					// 从网络下载
					if (sizeFlag == 1) {
						imgBuffer = ImageLoader.downloadImage(onlineUrl, fileKey,
								cacheFile, isOffine);

					}
				} else {// 开启离线缓存，读取本地文件

					// The local file is tried first, and the network is used only as a fallback
					// when sizeFlag is 1.
					imgBuffer = readCachedFile(key);// 本地文件查询缓存图片数据
					if (imgBuffer == null && sizeFlag == 1) {// 从网络下载
						imgBuffer = ImageLoader.downloadImage(onlineUrl, fileKey,
								cacheFile, isOffine);
					}
				}
			}

		} catch (Throwable e) {
			// Catching Throwable turns even errors such as running out of memory into a logged
			// null.
			logError(e);
		}
		return imgBuffer;
	}
}
