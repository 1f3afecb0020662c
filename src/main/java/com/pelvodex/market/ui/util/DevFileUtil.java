/*
 * Wraps file work behind a lazily created singleton. Byte and object reads and writes are handed
 * to two delegate objects, while directory and file creation, recursive deletion, log writing,
 * overwrite and append writes are done here with java.io. Several write and create methods first
 * check that external storage is mounted and return false or null when it is not, without touching
 * the path. The delegates live in static fields that the private constructor fills on the first
 * getInstance call. Most failures are caught and logged through LogUtils, and success is reported
 * as a boolean; readByte and the close step of the two byte writers can still throw.
 */
package com.pelvodex.market.ui.util;

import android.os.Environment;

import com.lidroid.xutils.util.LogUtils;
import com.pelvodex.market.util.FileUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class DevFileUtil {

    /**
     * Shared instance; created on the first getInstance call and never replaced.
     */
    private static DevFileUtil mFileUtil;
    /**
     * Static delegates assigned only by the constructor, so they stay null until the first
     * getInstance call; the forwarding read, write and object methods all go through them.
     */
    private static DevFileBaseOperationn mFileBaseOperation;
    private static DevFileObjectOperation mFileObjectOperation;

    private DevFileUtil() {
        mFileBaseOperation = new DevFileBaseOperationn();
        mFileObjectOperation = new DevFileObjectOperation();
    }

    /**
     * The first call builds the instance and with it both delegates; later calls return that same
     * object.
     */
    public static DevFileUtil getInstance() {
        if (mFileUtil == null) {
            mFileUtil = new DevFileUtil();
        }
        return mFileUtil;
    }

    /**
     * Forwards straight to the base delegate; the result is whatever it reports for writing the
     * stream into the file.
     */
    public boolean wriet(File file, InputStream is) {
        return mFileBaseOperation.write(file, is);
    }

    /**
     * The delegate's read result is cast to byte[], so a result of another type throws
     * ClassCastException here; the two read overloads below use the same cast.
     */
    public byte[] readFile(File file) {
        return (byte[]) mFileBaseOperation.read(file);
    }

    public byte[] read(InputStream inputstream) {
        return (byte[]) mFileBaseOperation.read(inputstream);
    }

    public byte[] read(String dir, String fileName) {
        return (byte[]) mFileBaseOperation.read(dir, fileName);
    }

    /**
     * 读取对象，结果按 List 返回
     *
     * @param path 配置文件的存储路径
     * @param name 配置文件的名称
     */
    public Object readObject(String path, String name) {
        // The delegate's result is cast to List although the declared return type is Object, so a
        // non-List result throws ClassCastException while a null result passes through.
        return (List) mFileObjectOperation.readObject(path, name);
    }


    /**
     * 写入对象列表
     *
     * @param path 配置文件的存储路径
     * @param name 配置文件的名称
     * @param obj  存储的对象
     */
    public boolean writeMyAppInfo(String path, String name, List<Object> obj) {
        // Same delegate call as writeObject, with the list passed as the object to store.
        return mFileObjectOperation.writeObject(path, name, obj);
    }

    public boolean writeFile(byte[] input, File file) {
        // Takes the bytes first but passes the file first to the delegate.
        return mFileBaseOperation.write(file, input);
    }

    public boolean write(String dir, String fileName, byte[] input) {
        return mFileBaseOperation.write(dir, fileName, input);
    }

    /**
     * 对象的写入
     *
     * @param dir,     文件路径
     * @param fileName，文件名称
     * @param obj,     写入的对象或者信息
     */
    public boolean writeObject(String dir, String fileName, Object obj) {
        return mFileObjectOperation.writeObject(dir, fileName, obj);
    }

    /**
     * Passes a null listener, so deletion runs without callbacks.
     */
    public void delFilesByDir(String Dir) {
        delFilesByDir(Dir, null);
    }

    /**
     * 根据路径删除目录下面的所有文件
     */
    public void delFilesByDir(String Dir, OnFileChangeListener listener) {
        File d = new File(Dir);
        // A missing path or a plain file is ignored without any report.
        if (d.exists() && d.isDirectory()) {
            // Only a directory that lists as empty is itself deleted; a non-empty directory has
            // its contents removed, but the directory itself stays.
            if (d.listFiles() != null && d.listFiles().length == 0) {
                try {
                    d.delete();
                    if (listener != null) {
                        listener.onDeleteDirectoryed(d.getAbsolutePath());
                    }
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                }
            } else {
                try {
                    File file[] = d.listFiles();
                    int listNum = d.listFiles().length;
                    for (int i = 0; i < listNum; i++) {
                        // Subdirectories are emptied by recursion before the delete below. For
                        // example, an empty child B is removed and reported through
                        // onDeleteDirectoryed in the recursive call, then delete is called on B
                        // again here and it is also reported through onDeleteFiled.
                        if (file[i].isDirectory()) {
                            delFilesByDir(file[i].getAbsolutePath(), listener);
                        }
                        try {
                            // onDeleteFiled and the debug log run whatever delete returns, so a
                            // callback does not prove the entry is gone.
                            file[i].delete();
                            if (listener != null) {
                                listener.onDeleteFiled(file[i].getAbsolutePath());
                            }
                        } catch (Exception e) {
                            LogUtils.e(e.getMessage());
                        }
                        LogUtils.d("删除文件: ->" + file[i].getAbsolutePath());
                    }
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                }
            }
        }
    }

    /**
     * 根据路径删除文件
     */
    public void deleteFile(String filePath) {
        // Only regular files are deleted; directories and missing paths are left alone and nothing
        // is reported.
        File f = new File(filePath);
        if (f.exists() && f.isFile()) {
            f.delete();
        }
    }

    /**
     * Reads in 1 KB chunks until read returns -1; a 2500-byte stream is copied as 1024, 1024 and
     * 452 bytes. The caller's stream is closed before returning, and read errors propagate to the
     * caller.
     */
    public static byte[] readByte(InputStream inputStream) throws Exception {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            bout.write(buffer, 0, len);
        }
        bout.close();
        inputStream.close();
        return bout.toByteArray();
    }

    /**
     * 创建sd卡目录
     *
     * @param path :目录路径
     * @return false创建失败 true 创建成功
     */
    public boolean createDir(String path) {
        boolean f = false;
        // Without mounted external storage the method returns false whatever the path.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            File destDir = new File(path);
            try {
                // An existing directory counts as success; if the path exists as a regular file,
                // mkdirs returns false.
                if (destDir.exists() && destDir.isDirectory()) {
                    f = true;
                } else {
                    f = destDir.mkdirs();
                }
            } catch (Exception e) {
                LogUtils.e(e.toString());
            }
        }
        return f;
    }

    /**
     * 创建sd卡文件，已存在的同名文件会先被删除
     *
     * @param destPath fileName :目录路径 :文件名称
     * @return false创建失败 true 创建成功
     */
    public boolean createFile(String destPath, String fileName) {
        boolean f = false;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            File destDir = new File(destPath);
            File destFile = new File(destPath + "/" + fileName);
            try {
                // An existing file at the target is removed first, so a successful call normally
                // leaves a new empty file.
                if (destFile.exists()) {
                    destFile.delete();
                }
                boolean dirReady;
                if (destDir.exists() && destDir.isDirectory()) {
                    dirReady = true;
                } else {
                    dirReady = destDir.mkdirs();
                }
                // 只有目录可用时才创建文件
                if (dirReady) {
                    // After the delete above, this branch is taken only if the old file could not
                    // be removed; the existing file is then kept and counted as success.
                    if (destFile.exists() && destFile.isFile()) {
                        f = true;
                    } else {
                        f = destFile.createNewFile();
                    }
                }
            } catch (Exception e) {
                LogUtils.e(e.toString());
            }
        }
        return f;
    }

    /**
     * 写log类型的文件
     *
     * @return boolean
     */
    public synchronized boolean writeLog(File file, String log) {
        // Synchronized on the instance, like writeFile and writeFileAppend, so calls on the shared
        // singleton write one at a time. FileWriter opens in overwrite mode, so each call replaces
        // the file's content with log.
        boolean iswrite = false;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            FileWriter fw = null;
            try {
                fw = new FileWriter(file);
                fw.write(log);
                fw.close();
                // Nulling fw after a normal close makes closeQuietly in finally do nothing; after
                // an exception fw is still set and gets closed there.
                fw = null;
                iswrite = true;
            } catch (IOException e) {
                LogUtils.e("写入log报错：" + e.getMessage());
            } finally {
                closeQuietly(fw);
            }
        }
        return iswrite;

    }

    /**
     * 以覆盖方式写入字节数组，失败时删除文件
     *
     * @return boolean
     */
    public synchronized boolean writeFile(File file, byte[] byteArray) throws Exception {
        boolean isWrite = false;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            FileOutputStream fos = null;
            try {
                // Passing false opens in overwrite mode, truncating any old content.
                fos = new FileOutputStream(file, false);
                fos.write(byteArray);
                fos.flush();
                isWrite = true;
            } catch (Exception e) {
                LogUtils.e(e.toString());
                // A failed write deletes the partial file and returns false; an exception from
                // close in finally is not caught and propagates to the caller.
                file.delete();
            } finally {
                if (fos != null) {
                    fos.close();
                }
            }
        }
        return isWrite;

    }


    /**
     * 以追加方式写入字节数组，失败时删除文件
     *
     * @return boolean
     */
    public synchronized boolean writeFileAppend(File file, byte[] byteArray) throws Exception {
        // Starts true and only a write failure clears it; unlike writeFile, no storage-mount check
        // comes first.
        boolean isWrite = true;
        // Passes the parent path and name to FileUtil's createFile before opening; its result is
        // ignored, and the open below decides success.
        FileUtil.getInstance().createFile(file.getParent(), file.getName());

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file, true);
            fos.write(byteArray);
            fos.flush();
        } catch (Exception e) {
            isWrite = false;
            LogUtils.e(e.toString());
            // A failed append deletes the whole file, including content written by earlier calls.
            file.delete();
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
        return isWrite;
    }

    /**
     * 清空文件后写入新内容
     *
     * @return boolean
     */
    public boolean writeFileByNewContent(byte[] txt, File file) {
        boolean isWrite = false;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            FileOutputStream outputStream = null;
            BufferedOutputStream bos = null;
            FileWriter fw = null;
            try {
                // Writing an empty string through FileWriter empties the file before the bytes are
                // written; the FileOutputStream opened next also truncates by default.
                fw = new FileWriter(file);
                fw.write("");
                fw.close();
                fw = null;
                outputStream = new FileOutputStream(file);
                // 20 KB buffer. A null txt throws at txt.length, which the catch below logs,
                // leaving the result false.
                bos = new BufferedOutputStream(outputStream, 20 * 1024);
                bos.write(txt, 0, txt.length);
                bos.flush();
                bos.close();
                outputStream.close();
                // Nulling the closed streams keeps finally from closing them a second time.
                bos = null;
                outputStream = null;
                isWrite = true;
            } catch (Exception e) {
                LogUtils.e(e.toString());
            } finally {
                closeQuietly(fw);
                closeQuietly(bos);
                closeQuietly(outputStream);
            }
        }
        return isWrite;
    }

    /**
     * Closes and logs any IOException instead of throwing, so cleanup in finally cannot replace
     * the method's result with an exception.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                LogUtils.e(e.toString());
            }
        }
    }

    /**
     * 从数组转换成文件。并返回该文件
     *
     * @param b            数组。二进制数组
     * @param outputFile   要输出的文件的路径名称，必须包含名称
     */
    public static File getFileFromBytes(byte[] b, String outputFile) {
        // Returns null when storage is not mounted or any write step throws; otherwise returns the
        // File for outputFile after its bytes are written.
        File ret = null;
        BufferedOutputStream stream = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            try {
                ret = new File(outputFile);
                FileOutputStream fstream = new FileOutputStream(ret);
                stream = new BufferedOutputStream(fstream);
                stream.write(b);
            } catch (Exception e) {
                e.printStackTrace();
                ret = null;
            } finally {
                // Closing the buffered stream flushes the bytes and also closes the underlying
                // FileOutputStream.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 对删除文件夹的监听
     */
    public interface OnFileChangeListener {
        /**
         * @param file 删除的目录
         */
        void onDeleteDirectoryed(String file);

        /**
         * @param file 删除的文件
         */
        void onDeleteFiled(String file);
    }
}
