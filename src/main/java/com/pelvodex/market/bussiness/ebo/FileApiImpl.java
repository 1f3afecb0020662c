/*
 * Recursively scans a directory tree for files whose names end in ".apk" or ".APK" and collects
 * them into one list held by the instance.
 */
package com.pelvodex.market.bussiness.ebo;

import android.content.Context;

import com.pelvodex.market.bussiness.ebi.FileApiEbi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileApiImpl implements FileApiEbi {
	/**
	 * This list is shared by all calls and is only cleared in the constructor. Recursive calls add
	 * to it, and repeated getApkFilesByPath calls on one instance keep appending to it.
	 */
	private List<File> listFiles = new ArrayList<File>();
	private Context context = null;

	public FileApiImpl(Context context) {
		this.context = context;
		listFiles.clear();
	}

	@Override
	public List<File> getApkFilesByPath(String path) {
		// File.listFiles gives null for a missing path or a plain file, and then the list is
		// returned unchanged.
		File[] files = new File(path).listFiles();
		
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					getApkFilesByPath(files[i].getAbsolutePath());
				} else {
					if (files[i].getName().endsWith(".apk")
							|| files[i].getName().endsWith(".APK")) {
						listFiles.add(files[i]);
					}
				}
			}
		}
		return listFiles;
	}
}
