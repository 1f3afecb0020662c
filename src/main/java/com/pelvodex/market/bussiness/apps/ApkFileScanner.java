/*
 * Finds APK files by walking a directory tree depth-first, calling itself for each subdirectory.
 * Matches go into one list that only the constructor empties, so repeated scans on the same
 * instance keep adding to earlier results.
 */
package com.pelvodex.market.bussiness.apps;

import android.content.Context;

import com.pelvodex.market.bussiness.api.FileLister;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * APK内部扫描本地文件
 */
public class ApkFileScanner implements FileLister {

    private List<File> apkFiles = new ArrayList<File>();

    private Context context = null;

    public ApkFileScanner(Context context) {
        this.context = context;
        apkFiles.clear();// 清空列表
    }

    /**
     * 递归获取目录下所有APK文件
     */
    @Override
    public List<File> listFiles2(String realpath) {
        File realFile = new File(realpath);
        File[] subfiles = realFile.listFiles();

        if (subfiles != null) {
            for (int i = 0; i < subfiles.length; i++) {
                if (subfiles[i].isDirectory()) {
                    // 递归扫描下面的文件夹
                    listFiles2(subfiles[i].getAbsolutePath());
                } else {
                    // Only the exact suffixes .apk and .APK match, so a name such as app.Apk is
                    // skipped.
                    if (subfiles[i].getName().endsWith(".apk") || subfiles[i].getName().endsWith(".APK")) {
                        apkFiles.add(subfiles[i]);
                    }

                }
            }
        }
        return apkFiles;
    }
}
