/*
 * Stores and restores one Java-serialized object per file, reusing the base class's createFile to
 * resolve the path. Writing needs the whole object graph to be serializable, and a failure is
 * logged and reported as false. Reading returns null on any failure.
 */
package com.pelvodex.market.ui.util;

import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * DevFileObjectOperation
 * 文件对象操作类，支持所有序列化画对象的读写
 *
 */
public class DevFileObjectOperation extends DevFileBaseOperationn {

    public boolean writeObject(String filename, Object object) {
        return writeObject("", filename, object);
    }

    public boolean writeObject(String dirPath, String fileName, Object object) {
        File file = createFile(dirPath, fileName);
        // createFile may return null. The FileOutputStream constructor then throws
        // NullPointerException, which is caught below, so false is returned.
        return writeObject(file, object);
    }

    public boolean writeObject(File file, Object object) {
        boolean flag = false;
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            // A non-serializable object throws NotSerializableException here, which is caught and
            // yields false.
            oos.writeObject(object);
            oos.flush();
            flag = true;
            LogUtils.d("filePath : " + file.getAbsolutePath());
        } catch (Exception ex) {
            LogUtils.e(ex.getMessage());
        } finally {
            // Closing oos also closes fos, so the second close below acts on an already closed
            // stream.
            if (oos != null) {
                try {
                    oos.close();
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                }
            }
        }
        return flag;
    }

    public Object readObject(String dirPath, String fileName) {
        // As with read, a missing file is created empty here and the length check returns null.
        File file = createFile(dirPath, fileName);
        if (file != null && file.length() > 0)
            return readObject(file);
        else
            return null;
    }

    public Object readObject(File file) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            // This also fails, and so deletes the file, when the stored class cannot be found or
            // has changed incompatibly.
            Object data = ois.readObject();
            LogUtils.d("filePath : " + file.getAbsolutePath());
            return data;
        } catch (Exception e) {
            // 读取失败时删除已损坏的文件
            if (file != null)
                file.delete();
            LogUtils.e(e.getMessage());
            return null;
        } finally {
            try {
                if (ois != null)
                    ois.close();
                if (fis != null)
                    fis.close();
            } catch (IOException ex) {
                LogUtils.e(ex.getMessage());
            }
        }
    }
}
