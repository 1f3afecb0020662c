/*
 * Reads and writes whole files as byte arrays or from streams. A directory and file name are
 * resolved through createFile, which makes missing directories and an empty file before use.
 * Convenience overloads pass an empty directory path and hand off to the File-based methods.
 * Failures are logged or printed and reported as false or null rather than thrown. deleteDirectory
 * empties a directory tree recursively.
 */
package com.pelvodex.market.ui.util;

import android.util.Log;

import com.lidroid.xutils.util.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * DevFileBaseOperationn
 * 文件基础类操作，提供了多种读取写入的封装，是后期封装高级功能的操作类
 *
 */
public class DevFileBaseOperationn {

    public boolean write(String fileName, byte[] bytes) {
        return write("", fileName, bytes);
    }

    public boolean write(String dirPath, String fileName, byte[] bytes) {
        // A null from createFile means the file could not be created, so the write reports false
        // without opening a stream.
        File file = createFile(dirPath, fileName);
        if (file != null)
            return write(file, bytes);
        return false;
    }

    public boolean write(File file, byte[] bytes) {
        boolean flag = false;
        FileOutputStream fos = null;
        try {
            // FileOutputStream truncates an existing file, so the bytes replace its contents
            // rather than append to them.
            fos = new FileOutputStream(file);
            fos.write(bytes);
            fos.flush();
            // This is set only after write and flush succeed; a close failure below does not turn
            // a success into false.
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return flag;
    }

    public boolean write(String fileName, InputStream inputstream) {
        return write("", fileName, inputstream);
    }

    public boolean write(String dirPath, String fileName, InputStream inputstream) {
        File file = createFile(dirPath, fileName);
        if (file != null)
            return write(file, inputstream);
        return false;
    }

    /**
     * Copies in 1024-byte chunks. The caller's inputstream is closed here as well, on failure too.
     */
    public boolean write(File file, InputStream inputstream) {
        boolean flag = false;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            byte[] b = new byte[1024];
            int len = -1;
            // read returns -1 at end of stream, and len limits each write to the bytes actually
            // filled into the buffer.
            while ((len = inputstream.read(b)) != -1) {
                bos.write(b, 0, len);
            }
            bos.flush();
            bos.close();
            inputstream.close();
            fos.close();
            flag = true;
        } catch (Exception ex) {
            LogUtils.e(ex.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e2) {
                    LogUtils.e(e2.getMessage());
                }
            }
            try {
                inputstream.close();
            } catch (Exception e2) {
                LogUtils.e(e2.getMessage());
            }
        }
        return flag;
    }

    @SuppressWarnings("unchecked")
    public <T> T read(String fileName) {
        return (T) read("", fileName);
    }

    @SuppressWarnings("unchecked")
    public <T> T read(String dirPath, String fileName) {
        File file = createFile(dirPath, fileName);
        // createFile makes an empty file if none exists, so reading a missing file leaves an empty
        // file behind and returns null through the length check.
        if (file != null && file.length() > 0) {
            return (T) read(file);
        } else {
            return null;
        }
    }

    /**
     * Returns null when the path exists but is not a regular file, or when creation fails or
     * throws. The mkdirs result is not checked, so a directory that cannot be made shows up as a
     * createNewFile exception.
     */
    protected File createFile(String dirPath, String fileName) {
        File file = null;
        boolean flag = true;
        File dir = new File(dirPath);
        if (!dir.exists())
            dir.mkdirs();
        file = new File(dir, fileName);
        try {
            // An existing regular file is reused untouched, and flag stays true.
            if (!file.isFile() || !file.exists()) {
                flag = file.createNewFile();
            }
        } catch (Exception ex) {
            LogUtils.e(ex.getMessage());
            flag = false;
        }
        if (flag == false)
            file = null;
        return file;
    }

    /**
     * The result is a byte array cast to T, so a caller expecting another type gets a
     * ClassCastException where the value is assigned.
     */
    @SuppressWarnings("unchecked")
    public <T> T read(File file) {
        byte[] result = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            BufferedInputStream bis = new BufferedInputStream(fis, 1024);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int len = -1;
            byte[] b = new byte[1024];
            while ((len = bis.read(b)) != -1) {
                baos.write(b, 0, len);
            }
            baos.flush();
            // An empty file yields an empty array, while any exception leaves result null.
            result = baos.toByteArray();
            baos.close();
            bis.close();
            fis.close();
        } catch (Exception ex) {
            LogUtils.e(ex.getMessage());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e2) {
                    LogUtils.e(e2.getMessage());
                }
            }
        }
        return (T) result;
    }

    @SuppressWarnings("unchecked")
    public <T> T read(InputStream inputstream) {
        byte[] result = null;
        try {
            BufferedInputStream bis = new BufferedInputStream(inputstream, 1024);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int len = -1;
            byte[] b = new byte[1024];
            while ((len = bis.read(b)) != -1) {
                baos.write(b, 0, len);
            }
            baos.flush();
            result = baos.toByteArray();
            baos.close();
            bis.close();
            // The caller's stream is closed only on success; an exception skips this line and
            // leaves the stream open.
            inputstream.close();
        } catch (Exception ex) {
            // 读取失败时返回null
            result = null;
        }
        return (T) result;
    }

    /**
     * 删除目录下所有文件
     *
     * @param sPath 要删除的目录
     */
    public void deleteDirectory(String sPath) {
        // Nothing happens if the path is missing or not a directory, or if listing its entries
        // fails.
        File file = new File(sPath);
        if (file.exists() && file.isDirectory()) {
            File[] list = file.listFiles();
            if (list == null)
                return;
            int size = list.length;
            // A directory that is already empty is deleted itself.
            if (size == 0) {//空文件夹   
                LogUtils.d("删除目录: ->" + file.getAbsolutePath());
                try {
                    file.delete();
                } catch (Exception e) {
                    Log.e("pelvodex", "FileUtil: " + e.getMessage());
                }
            } else {//非空文件夹   
                // A non-empty directory only has its contents removed. Each subdirectory is
                // emptied recursively and then removed by the delete call below, but sPath itself
                // remains.
                try {
                    File[] files = file.listFiles();
                    int c = file.listFiles().length;
                    for (int i = 0; i < c; i++) {
                        if (files[i].isDirectory()) {//若为文件夹，递归删除文件夹   
                            deleteDirectory(files[i].getAbsolutePath());
                        }
                        try {
                            files[i].delete();
                        } catch (Exception e) {
                            Log.e("pelvodex", "FileUtil: " + e.getMessage());
                        }
                        // This is logged whether or not delete succeeded, since the boolean it
                        // returns is not checked.
                        LogUtils.d("删除文件: ->" + files[i].getAbsolutePath());
                    }
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                }
            }
        }
    }
}
