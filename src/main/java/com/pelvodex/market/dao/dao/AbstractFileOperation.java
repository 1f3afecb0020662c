/*
 * Base class for file-storage helpers. Subclasses supply write overloads that take a File, a name,
 * or a directory plus a name, each with either a byte array or a stream. They also supply read
 * overloads that return whatever type the caller asks for. The class itself implements recursive
 * directory removal and two logging helpers.
 */
package com.pelvodex.market.dao.dao;

import android.util.Log;

import com.pelvodex.market.util.LogCat;

import java.io.File;
import java.io.InputStream;

public abstract class AbstractFileOperation {

    public abstract boolean write(File file, byte[] b);

    public abstract boolean write(File file, InputStream inputStream);

    public abstract boolean write(String fileName, byte[] b);

    public abstract boolean write(String fileName, InputStream inputStream);

    /**
     * 写入文件
     * @param filePath
     * @param fileName
     * @param b
     * @return
     */
    public abstract boolean write(String filePath, String fileName, byte[] b);

    /**
     * 写入文件
     * @param filePath
     * @param fileName
     * @param inputStream
     * @return
     */
    public abstract boolean write(String filePath,String fileName, InputStream inputStream);

    public abstract <T> T read(String fileName, String type);

    public abstract <T> T read(File inputFile);

    public abstract <T> T read(InputStream inputStream);

    public abstract <T> T read(String fileName);

    /**
     * 删除文件夹
     */
    public void deleteDirectory(String filepath) {
        File file = new File(filepath);

        // A missing path or a plain file returns at once, so only directories are ever removed
        // here.
        if (!file.exists() || !file.isDirectory()) {
            return;
        }

        // 检查是否为空文件夹
        if (file.listFiles().length == 0) {
            String out_content = "删除目录: ->" + file.getAbsolutePath();
            L(out_content);
            try {
                file.delete();
            } catch (Exception e) {
                Log.e("pelvodex", "FileUtil: " + e.getMessage());
            }
        } else {
            try {
                File[] files = file.listFiles();
                int length = file.listFiles().length;
                for (int i = 0; i < length; i++) {
                    // The recursive call empties a child directory and removes it before the
                    // delete below, which then has nothing to remove; plain files are removed only
                    // by that delete.
                    if (files[i].isDirectory()) {
                        deleteDirectory(files[i].getAbsolutePath());
                    }

                    try {
                        files[i].delete();
                    } catch (Exception e) {
                        Log.e("pelvodex", "FileUtil: " + e.getMessage());
                    }

                    String out_content = "删除文件: ->" + files[i].getAbsolutePath();
                    L(out_content);
                }
                // The parent is removed last, after its children, because File.delete does not
                // remove a directory that still holds entries.
                file.delete();
            } catch (Exception e) {
                L(e);
            }
        }
    }

    /**
     * The log tag comes from getClass(), so log lines carry the concrete subclass name rather than
     * this base class.
     */
    public void L(String msg) {
        LogCat.i(getClass().toString(), msg);
    }

    public void L(Throwable ex) {
        LogCat.e(getClass().toString(), ex);
    }
}
