/*
 * Builds the list of backed-up apps and stores their JSON records. loadBackupInfos reads each
 * APK's package name from the archive, finds the matching backupInfo.pelvodex under external
 * storage, reads it with readFile, parses it with JSONTokener and fills a MyAppInfo. saveFile
 * writes such a record into a package folder. The methods share no state, so a record is found
 * only if saveFile was given that same package folder.
 */
package com.pelvodex.market.ui.packageManger.backup;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.util.StorageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Reads and writes the per-package backupInfo.pelvodex JSON that sits beside each backed-up APK
 * under /pelvodex/backupapps/<package>/.
 */
public class BackupFileHelper {

	/**
	 * Returns one entry per file whose archive parses and whose config exists and parses. Any
	 * other file is skipped without error, so empty input gives an empty list.
	 */
	public static List<MyAppInfo> loadBackupInfos(Context context,
			List<File> backupFiles) {
		PackageManager pm = context.getPackageManager();

		List<MyAppInfo> infos = new ArrayList<MyAppInfo>();
		PackageInfo pi = null;
		MyAppInfo info = null;
		for (File file : backupFiles) {
			// Resetting pi keeps a failed parse from reusing the previous file's package info.
			pi = null;
			try {
				pi = pm.getPackageArchiveInfo(file.getAbsolutePath(),
						PackageManager.GET_ACTIVITIES);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null result means the file could not be read as a package archive.
			if (pi == null) {
				continue;
			}

			info = new MyAppInfo();
			// The config is found by the package name read from the APK, not by the APK's file
			// name.
			String filePath = StorageUtil.getExternalStoragePath(context) + "/pelvodex/backupapps/"
					+ pi.packageName + "/backupInfo.pelvodex";
			File configFile = new File(filePath);
			if (configFile.exists()) {
				String backupJson = readFile(filePath);
				try {
					JSONObject json = (JSONObject) new JSONTokener(backupJson)
							.nextValue();
					// getString and getLong throw JSONException on a missing key, which drops the
					// whole entry. The keys map as stored: "size" goes to the install path, "date"
					// to the size and "id" to the title, while version data comes from the APK.
					info.setAppName(json.getString("name"));
					info.setPackageName(pi.packageName);
					info.setInstallPath(json.getString("size"));
					info.setVersionName(String.valueOf(pi.versionName));
					info.setVersionCode(pi.versionCode);
					info.setSize(json.getLong("date"));
					info.setTitle(json.getString("id"));
					if (info.getAppName() != null) {
						infos.add(info);
					}
				} catch (JSONException e) {
				}
			}
		}
		return infos;
	}

	/**
	 * Reads the whole file through a 512-byte buffer and returns its contents. A config that
	 * fails to parse is skipped by loadBackupInfos.
	 */
	public static String readFile(String filepath) {
		FileInputStream fis = null;
		String s = "";
		byte[] buf = new byte[512];
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			fis = new FileInputStream(new File(filepath));
			int n;
			// Bytes are appended n at a time, so a 1,200-byte file is read as 512 + 512 + 176.
			while ((n = fis.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Uses the platform default charset. If the file could not be opened, bos is empty and an
		// empty string is returned.
		s = new String(bos.toByteArray()).toString();
		return s;
	}

	/**
	 * filepath is the backup folder, not the file; it is created if missing. Any old
	 * backupInfo.pelvodex is deleted before the new one is written.
	 */
	public static boolean saveFile(String json, String filepath) {
		boolean b = false;
		FileOutputStream fos = null;
		File oldfile = null;
		try {
			System.out.println("1");
			File parentFile = new File(filepath);
			// If the folder cannot be created, opening the stream throws FileNotFoundException and
			// the method returns false.
			if (!parentFile.exists()) {
				System.out.println("2");
				parentFile.mkdirs();
			}
			oldfile = new File(filepath + "/backupInfo.pelvodex");
			if (oldfile.exists()) {
				System.out.println("3");
				oldfile.delete();
			}
			fos = new FileOutputStream(oldfile);
			fos.write(json.getBytes());
			fos.flush();
			// Only reached after the write and flush succeed, so true means the record is on disk.
			b = true;
		} catch (FileNotFoundException e1) {
			System.out.println("4");
			e1.printStackTrace();
		} catch (IOException e2) {
			System.out.println("5");
			e2.printStackTrace();
		} finally {
			System.out.println("6");
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		System.out.println("saveFile   " + b);
		return b;
	}
}
