/*
 * Provides file helpers for external storage through one shared instance. Raw byte reads and
 * writes and object reads and writes are passed to two helper objects that the private constructor
 * stores in static fields, so they exist once getInstance has run; the other methods use java.io
 * directly. initPath builds and caches a folder path under the storage root, while most writing
 * methods first check that external storage is mounted and return false or null if it is not.
 * Failures are mostly logged and reported through the return value instead of thrown.
 */
package com.talvelor.suptask.util;

import com.pelvodex.market.ui.util.DevFileBaseOperationn;

import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 文件操作工具栏
 */
public class DevFileUtil {
    /* 默认SD卡的根目录路径 */
    private static final File parentPath = Environment.getExternalStorageDirectory();
    /* 文件夹名字 */
    private static final String DST_FOLDER_NAME = "SupTask";

    /**
     * An empty string means the folder path has not been built yet; initPath fills it on its first
     * call and every later call reuses it.
     */
    private static String storagePath = "";
    /**
     * Static, but assigned in the private constructor, so it stays null until getInstance creates
     * the first instance.
     */
    private static DevFileBaseOperationn mFileBaseOperation;
    private static DevFileObjectOperation mFileObjectOperation;
    /**
     * Created lazily by getInstance and returned by every later call.
     */
    private static DevFileUtil mFileUtil = null;

    private DevFileUtil() {
        mFileBaseOperation = new DevFileBaseOperationn();
        mFileObjectOperation = new DevFileObjectOperation();
    }

    /**
     * Used by delFilesByDir: onDeleteDirectoryed reports a directory that was found empty,
     * onDeleteFiled reports each entry processed inside a non-empty directory, and a subdirectory
     * that was already empty can be reported through both.
     */
    public interface OnFileChangeListener {
        void onDeleteFiled(String filePath);

        void onDeleteDirectoryed(String directoryPath);
    }

    /**
     * 获取工具实例对象
     *
     * @return
     */
    public static DevFileUtil getInstance() {
        // Building the instance here is also what sets the two static helper fields that the
        // delegating methods use.
        if (mFileUtil == null) mFileUtil = new DevFileUtil();
        return mFileUtil;
    }

    /**
     * 写入文件
     *
     * @return
     */
    public boolean wriet(File file, InputStream fileInputstream) {
        return mFileBaseOperation.write(file,fileInputstream);
    }

    /**
     * 读取文件
     *
     * @return
     */
    public byte[] readFile(File file) {
        // The helper returns an Object that is cast to byte[], so any other type fails here with
        // ClassCastException.
        return (byte[]) mFileBaseOperation.read(file);
    }

    /**
     * 读取文件
     *
     * @return
     */
    public byte[] read(InputStream fileInputstream) {
        return (byte[]) mFileBaseOperation.read(fileInputstream);
    }

    /**
     * 读文件数据
     *
     * @param fileName 文件名称
     * @return
     */
    public byte[] read(String packeageName, String fileName) {
        return (byte[]) mFileBaseOperation.read(packeageName, fileName);
    }

    /**
     * 读取对象数据
     *
     * @param packeageName
     * @param fileName
     * @return
     */
    public Object readObject(String packeageName, String fileName) {
        // The helper's result is cast to List before it is returned as Object, so a non-List value
        // fails with ClassCastException.
        return (List) mFileObjectOperation.readObject(packeageName, fileName);
    }

    /**
     * 写入对象数据
     *
     * @param packageName
     * @param fileName
     * @param fileData
     * @return
     */
    public boolean writeMyAppInfo(String packageName, String fileName, List<Object> fileData) {
        // Uses the same object writer as writeObject, with the whole list passed as a single
        // object.
        return mFileObjectOperation.writeObject(packageName, fileName, fileData);
    }

    /**
     * 在手机的SD卡上创建一个专用文件夹
     *
     * @return 结果
     */
    public static String initPath() {
        // The path is built and the folder created only on the first call, so a different storage
        // root seen later is not picked up.
        if ("".equals(storagePath)) {
            // For example, with a storage root of /storage/emulated/0 this gives
            // /storage/emulated/0/SupTask.
            storagePath = parentPath.getAbsolutePath() + "/" + DST_FOLDER_NAME;// 文件夹的路径
            File f = new File(storagePath);
            if (!f.exists()) {// 不存在该文件夹
                // mkdir creates only the last path level and its result is ignored, so the path is
                // returned even if creation did not succeed.
                f.mkdir();// 创建该文件夹
            }
        }
        return storagePath;
    }

    /**
     * 将字节数组写入文件
     *
     * @param file   写入的File文件
     * @param buffer 字节流
     * @return
     */
    public boolean writeFile(byte[] buffer, File file) {
        // The parameters arrive as buffer then file and are passed to the helper as file then
        // buffer.
        return mFileBaseOperation.write(file, buffer);
    }

    /**
     * 将字节流写入文件
     *
     * @param fileName 文件名称
     * @param fileData 字节流
     * @return
     */
    public boolean write(String packeageName, String fileName, byte[] fileData) {
        return mFileBaseOperation.write(packeageName, fileName, fileData);
    }

    /**
     * 将对象写入文件
     *
     * @param fileName   文件名称
     * @param objectData 对象数据
     * @return
     */
    public boolean writeObject(String packageName, String fileName, Object objectData) {
        return mFileObjectOperation.writeObject(packageName, fileName, objectData);
    }

    /**
     * 删除该路径下面的所有文件在删除文件夹
     *
     * @param filePath
     */
    public void delFilesByDir(String filePath) {
        delFilesByDir(filePath, null);
    }

    /**
     * 删除该路径下面的所有文件在删除文件夹
     *
     * @param filePath
     */
    public void delFilesByDir(String filePath, DevFileUtil.OnFileChangeListener mOnFileChangeListener) {
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        if (!file.isDirectory()) {
            return;
        }
        // A directory whose listing is empty is deleted and reported as a directory, then the call
        // returns; a null listing skips this branch.
        if (file.listFiles() != null && file.listFiles().length == 0) {
            try {
                file.delete();
                if (mOnFileChangeListener != null) {
                    mOnFileChangeListener.onDeleteDirectoryed(file.getAbsolutePath());
                }
            } catch (Exception err) {
                LogUtil.e(err.getMessage());
            }
            return;
        }
        // Any exception in the pass, including one from a null listing, lands in the outer catch,
        // is logged, and ends the pass early.
        try {
            File[] files = file.listFiles();
            int count = file.listFiles().length;
            for (int i = 0; i < count; i++) {
                // The recursion empties the subdirectory first, because File.delete cannot remove
                // a directory that still has entries.
                if (files[i].isDirectory()) {
                    delFilesByDir(files[i].getAbsolutePath(), mOnFileChangeListener);
                }
                try {
                    // The boolean from delete is not checked, so the listener and the log line
                    // below run whether or not the entry was removed.
                    files[i].delete();
                    if (mOnFileChangeListener != null) {
                        mOnFileChangeListener.onDeleteFiled(files[i].getAbsolutePath());
                    }
                } catch (Exception err) {
                    LogUtil.e(err.getMessage());
                }
                LogUtil.d("删除文件: " + "->" + files[i].getAbsolutePath());
            }
        } catch (Exception err) {
            LogUtil.e(err.getMessage());
        }

    }

    /**
     * 删除文件
     *
     * @param filePath 需要删除的文件路径
     */
    public void deleteFile(String filePath) {
        // Only regular files are removed; missing paths and directories are ignored without any
        // signal.
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        if (!file.isFile()) {
            return;
        }
        file.delete();
    }

    /**
     * 判断本地是否存在该文件
     */
    public static boolean judeFileExists(String path) {

        // True for directories as well as files.
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * 根据文件变成字节流
     */
    public static byte[] readByte(InputStream inputSteam) throws Exception {
        // Reads in 1024-byte chunks until read returns -1; a 2500-byte stream is copied as 1024,
        // 1024 and 452 bytes. The input stream is closed afterwards, but if read throws, the
        // exception propagates and the stream is left open.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int len = -1;
        while ((len = inputSteam.read(b)) != -1) {
            bos.write(b, 0, len);
        }
        bos.close();
        inputSteam.close();
        return bos.toByteArray();
    }

    /**
     * 创建文件夹
     **/
    public boolean createDir(String folderPath) {
        boolean created = false;
        // Returns false without touching the path when storage is not mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File destDir = new File(folderPath);
            try {
                // An existing directory counts as success; if a plain file sits at the path,
                // mkdirs returns false.
                Boolean isExists = destDir.exists() && destDir.isDirectory();
                if (isExists) {
                    return true;
                }
                created = destDir.mkdirs();
            } catch (Exception err) {
                LogUtil.e(err.toString());
            }
        }
        return created;
    }

    /**
     * 创建文件夹和文件
     *
     * @param dir      文件夹填写路径
     * @param fileName 文件名称
     **/
    public boolean createFile(String dir, String fileName) {
        boolean created = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(dir);
            File fileText = new File(dir + "/" + fileName);
            try {
                // Any existing file is deleted first, so a successful call leaves a new empty file
                // and the old content is lost.
                if (fileText.exists()) {
                    fileText.delete();
                }
                if (!(file.exists() && file.isDirectory())) {
                    if (!file.mkdirs()) {
                        return false;
                    }
                }
                // After the delete, exists() is normally false and createNewFile runs; the other
                // branch covers a delete that did not succeed.
                created = fileText.exists() && fileText.isFile() ? true : fileText.createNewFile();
            } catch (Exception err) {
                LogUtil.e(err.toString());
            }
        }
        return created;
    }

    /**
     * 写入文件 log主要使用
     *
     * @param mFile
     * @param log
     * @return
     */
    public synchronized boolean writeLog(File mFile, String log) {
        boolean written = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                // FileWriter opened without the append flag replaces the whole file, and the text
                // is encoded with the platform default charset.
                FileWriter mFW = new FileWriter(mFile);// 文件流句柄
                try {
                    mFW.write(log);
                } finally {
                    mFW.close();// 关闭文件
                }
                written = true;
            } catch (IOException err) {
                LogUtil.e("写入log报错：" + err.getMessage());
            }
        }
        return written;
    }

    /**
     * 将数据写入文件
     *
     * @param mFile
     * @param data
     * @return
     */
    public synchronized boolean writeFile(File mFile, byte[] data) throws Exception {
        boolean isWrite = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断sd卡是否存在
            FileOutputStream outputStream = null;
            try {
                // false opens in overwrite mode, so the old content is replaced.
                outputStream = new FileOutputStream(mFile, false);
                outputStream.write(data); // 写入sd卡中
                outputStream.flush();
                isWrite = true;
            } catch (Exception e) {
                LogUtil.e(e.toString());
                // A failed write deletes the partly written file; an exception from close in the
                // finally block still reaches the caller.
                mFile.delete();
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        }
        return isWrite;
    }

    /**
     * 将内容追加到文件末尾
     *
     * @param path
     * @param content
     * @return
     * @throws Exception
     */
    public synchronized boolean writeFileAppend(File path, byte[] content) throws Exception {
        boolean isWrite = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断sd卡是否存在
            FileOutputStream fos = null;
            try {
                // true opens in append mode; a failure here deletes the whole file, including the
                // content written before this call.
                fos = new FileOutputStream(path, true);
                fos.write(content); // 写入sd卡中
                fos.flush();
                isWrite = true;
            } catch (Exception e) {
                LogUtil.e(e.toString());
                path.delete();
            } finally {
                if (fos != null) {
                    fos.close();
                }
            }

        }
        return isWrite;
    }

    /**
     * 将byte数组写入文件
     *
     * @return
     */
    public boolean writeFileByNewContent(byte[] data, File file) {
        boolean written = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                // Opening the writer and writing an empty string leaves the file empty before the
                // bytes are written.
                FileWriter mFW = new FileWriter(file);// 文件流句柄
                try {
                    mFW.write("");
                } finally {
                    mFW.close();// 关闭文件
                }

                FileOutputStream desFileOutputStream = new FileOutputStream(file);
                // Buffers 20 × 1024 = 20480 bytes before passing them to the file stream.
                BufferedOutputStream outputStream = new BufferedOutputStream(desFileOutputStream, 20 * 1024);
                try {
                    // A null array throws NullPointerException here; the catch below logs it and
                    // the method returns false.
                    outputStream.write(data, 0, data.length);
                    outputStream.flush();
                } finally {
                    outputStream.close();
                    desFileOutputStream.close();
                }
                written = true;
            } catch (Exception err) {
                LogUtil.e(err.toString());
            }
        }
        return written;
    }

    /**
     * 将byte数组写入某个文件并返回这个文件
     *
     * @return
     */
    public static File getFileFromBytes(byte[] b, String filePath) {
        // Returns null when storage is not mounted or when the write fails.
        File ret = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            BufferedOutputStream stream = null;
            try {
                ret = new File(filePath);
                // If opening the file throws, stream is still null, so the finally block skips
                // close and the catch sets the result to null.
                FileOutputStream fstream = new FileOutputStream(ret);
                stream = new BufferedOutputStream(fstream);
                stream.write(b);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed write gives null even though a File was created above, so callers must
                // treat null as failure.
                ret = null;
            } finally {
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
}
