/*
 * Gives the app one object for file work: raw bytes go to a FileBaseOperation and serialized
 * objects go to a FileObjectOperation. The private constructor creates both, so getInstance has to
 * run before any instance method uses them. It also derives the local name and path of a
 * downloaded apk or mpk from a News record, and deletes directory trees, reporting each removal to
 * an optional listener. Failures are mostly logged and returned as false or null, but readByte
 * throws.
 */
package com.pelvodex.market.util;

import android.text.Html;
import android.util.Log;

import com.pelvodex.market.ui.util.MatcherUtil;
import com.pelvodex.market.vo.MyAppInfo;
import com.pelvodex.market.vo.News;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.List;

public class FileUtil {

    // 实例化一个文件操作类的对象
    private static FileUtil mFileUtil = null;

    private static FileBaseOperation mFileBaseOperation = null;

    private static FileObjectOperation mFileObjectOperation = null;

    /**
     * 私有构造，单例类
     */
    private FileUtil() {
        mFileBaseOperation = new FileBaseOperation();
        mFileObjectOperation = new FileObjectOperation();
    }

    /**
     * 单例单利对象
     */
    public static FileUtil getInstance() {

        if (mFileUtil == null) {
            mFileUtil = new FileUtil();
        }

        return mFileUtil;
    }

    /**
     * 文件保存
     */
    public boolean wriet(File file, InputStream in) {
        return mFileBaseOperation.write(file, in);
    }

    /**
     * 根据file读取文件内容
     *
     * @param file
     * @return
     */
    public byte[] readFile(File file) {
        // The generic read is bound to byte[] here, which is the type FileBaseOperation fills; a
        // failed read gives null.
        return mFileBaseOperation.read(file);
    }

    /**
     * 根据InputStream读取文件内容
     *
     * @param in
     * @return
     */
    public byte[] read(InputStream in) {
        return mFileBaseOperation.read(in);
    }

    /**
     * 读取文件内容
     *
     * @param root
     * @param f
     * @return
     */
    public byte[] read(String root, String f) {
        // A missing file is created empty along the way, and an empty file returns null without
        // being read.
        return mFileBaseOperation.read(root, f);
    }

    /**
     * 读取文件的内容
     *
     * @param root
     * @param f
     * @return
     */
    public Object readObject(String root, String f) {
        return mFileObjectOperation.readObject(root, f);
    }

    /**
     * 写入
     */
    public boolean writeMyAppInfo(String root, String f, List<MyAppInfo> list) {
        return mFileObjectOperation.writeObject(root, f, list);
    }

    /**
     * 创建文件
     *
     * @param root
     * @param f
     * @return
     */
    public File createFile(String root, String f) {
        // Also creates the parent directories; returns null when the file is absent and cannot be
        // created.
        return mFileObjectOperation.createFile(root, f);
    }

    /**
     * 写入文件
     *
     * @param b
     * @param file
     * @return
     */
    public boolean writeFile(byte[] b, File file) {
        return mFileBaseOperation.write(file, b);
    }

    /**
     * 写入文件
     *
     * @param root
     * @param fileName
     * @param b
     * @return
     */
    public boolean write(String root, String fileName, byte[] b) {
        return mFileBaseOperation.write(root, fileName, b);
    }

    /**
     * 写入对象
     *
     * @param root
     * @param f
     * @param o
     * @return
     */
    public boolean writeObject(String root, String f, Object o) {
        return mFileObjectOperation.writeObject(root, f, o);
    }

    public interface OnFileChangeListener {
        public void onDeleteFiled(String filePath);

        public void onDeleteDirectoryed(String directoryPath);
    }

    public void delFilesByDir(String dir) {
        delFilesByDir(dir, null);
    }

    /**
     * Only an empty directory is removed itself; a non-empty one is emptied but kept. For example,
     * if A holds B and B holds file c, the call recurses into B and deletes and reports c. It then
     * deletes and reports the now empty B, leaving A empty. onDeleteFiled is called for each
     * entry, directories included, whatever delete returned.
     */
    public void delFilesByDir(String dir, OnFileChangeListener listener) {
        File f = new File(dir);
        if (f.exists() && f.isDirectory()) {
            // listFiles gives null when the directory cannot be listed. That case goes to the else
            // branch, where the outer catch logs it and nothing is deleted.
            if (f.listFiles() != null && f.listFiles().length == 0) {
                try {
                    f.delete();
                    if (listener != null)
                        listener.onDeleteDirectoryed(f.getAbsolutePath());
                } catch (Exception e) {
                    log(e);
                }
            } else {

                try {
                    File[] files = f.listFiles();
                    int size = f.listFiles().length;
                    for (int i = 0; i < size; i++) {
                        if (files[i].isDirectory()) {
                            delFilesByDir(files[i].getAbsolutePath(), listener);
                        }
                        try {
                            files[i].delete();
                            if (listener != null)
                                listener.onDeleteFiled(files[i].getAbsolutePath());

                        } catch (Exception e) {
                            Log.e("pelvodex", "FileUtil: " + e.getMessage());
                        }
                        log("删除文件: ->" + files[i].getAbsolutePath());
                    }
                } catch (Exception e) {
                    log(e);
                }

            }

        }
    }

    /***
     * 获取byte
     *
     * @param inputStream 输入流
     * @return
     * @throws Exception
     */
    public static byte[] readByte(InputStream inputStream) throws Exception {

        // Reads to the end of the stream in 1024-byte steps. The caller's stream is closed on
        // success but left open if a read throws.
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        byte[] buff = new byte[1024]; // buff用于存放循环读取的临时数据
        int rc = 0;
        while ((rc = inputStream.read(buff)) != -1) {
            swapStream.write(buff, 0, rc);
        }
        swapStream.close();
        inputStream.close();
        return swapStream.toByteArray();
    }

    /**
     * 取得对应文件的绝对路径,包含文件名称
     */
    public String getAbsolutePath(News news) {
        return getFilePath(getFileName(news), news);
    }

    /**
     * 根据文件名取得对应路径
     */
    public String getFilePath(String fileName, News news) {
        String path = "";
        // getDataType must not be null. For "1" with logo "ApkMPK" the file sits under
        // news.getAbsolutePath(). Other "1" records join DOWN_FILE_APK to the name with no
        // separator added. Any other type goes under DOWN_FILE_MPK plus a slash.
        if (news.getDataType().equals("1")) {
            //operate the apk
            if (news.getLogo() != null && news.getLogo().equals("ApkMPK")) {
                path = news.getAbsolutePath() + "/" + fileName;
            } else {
                path = Constant.DOWN_FILE_APK + fileName;
            }
        } else {
            //operate the mpk
            path = Constant.DOWN_FILE_MPK + "/" + fileName;
        }
        return path;
    }

    /**
     * 取得对应名称，本地对应后面会加上文件后缀名
     */
    public String getFileName(News news) {
        // Example: id 12, type "2" and version code 3 give "12_", then MatcherUtil.getFileName of
        // the title after Html.fromHtml strips its markup, then "V3.mpk". In the apk branch a logo
        // containing "localFile" gives the bare title plus ".apk" with no id. "ApkMPK" gives the
        // id and raw title with no extension.
        String id = news.getId() + "_";
        if (news.getDataType().equals("2")) {
            //operate the mpk
            return id + MatcherUtil.getFileName(Html.fromHtml(news.title).toString()) + "V" + news.getVcode() + ".mpk";
        } else {
            //operate the apk
            if (news.getLogo() != null && news.getLogo().contains("localFile")) {
                return news.getTitle() + ".apk";
            } else if (news.getLogo() != null && news.getLogo().equals("ApkMPK")) {
                return id + news.getTitle();
            } else {
                return id + MatcherUtil.getFileName(Html.fromHtml(news.title).toString()) + "V" + news.getVcode() + ".apk";
            }
        }
    }

    public boolean deleteSDFile(News news) {
        boolean b = false;
        try {
            File f = new File(getAbsolutePath(news));
            boolean deleted = true;
            // Returns true when the file is missing or is a directory. Returns false only when
            // delete fails or an exception is caught.
            if (f.exists()) {
                if (f.isFile()) {
                    deleted = f.delete();
                }
            }
            b = deleted;
        } catch (Exception e) {
        }
        return b;
    }

    private static void log(Throwable e) {
        LogCat.e(FileUtil.class.toString(), e);
    }

    private static void log(String msg) {
        LogCat.e(FileUtil.class.toString(), msg);
    }


}
