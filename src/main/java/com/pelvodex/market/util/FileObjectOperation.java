/*
 * Saves and restores one Java-serialized object per file. The root-and-name overloads first go
 * through the inherited createFile, which makes any missing directories and an empty file, then
 * pass the File to the overloads that do the stream work. Failures are logged and come back as
 * false from a write or null from a read, and a read that fails also deletes the file.
 */
package com.pelvodex.market.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象数据的文件读写
 */
public class FileObjectOperation extends FileBaseOperation{


    /**
     * 写入一个对象数据
     *
     * @param f
     *            目标文件名
     * @param o
     *            写入的对象数据
     * @return true 表示写入文件成功
     */
    public boolean writeObject(String f, Object o) {
        return writeObject("", f, o);
    }

    /**
     * 向root目录下 写入一个对象数据
     *
     * @param root
     *            根目录标示
     * @param o
     *            写入的对象
     * @param f
     *            文件名
     * @return true 表示写入成功
     */
    public boolean writeObject(String root, String f, Object o) {
        File file = createFile(root, f);
        // When createFile returns null, opening the stream on it throws, and the catch below turns
        // that into a false result.
        return writeObject(file, o);

    }

    /**
     * 
     * 将对象数据写入到file中
     * 
     * @param file
     *            目标文件
     * @param o
     *            所写的对象数据
     * @return true 表示写入文件成功
     */
    public boolean writeObject(File file, Object o) {
        FileOutputStream fos = null;
        ObjectOutputStream objOs = null;
        boolean state = false;
        try {
            // Opening the stream truncates the file first, so if the object cannot be serialized
            // the method returns false and leaves an empty or partial file behind.
            fos = new java.io.FileOutputStream(file);
            objOs = new java.io.ObjectOutputStream(fos);
            objOs.writeObject(o);

            objOs.flush();
            state = true;
            L(file.getAbsolutePath() + "  写入成功");

        } catch (Exception ex) {
            L(ex);
        } finally {
            if (objOs != null) {
                try {
                    objOs.close();
                } catch (Exception ex) {
                    L(ex);
                }

            }

            if (fos != null) {

                try {
                    fos.close();
                } catch (Exception ex) {
                    L(ex);
                }
            }
        }
        return state;
    }

    /**
     *
     * 读取一个对象数据
     *
     * @param root
     *            目标文件所在目录的根目录表示
     * @param f
     *            目标文件名
     * @return 读取的对象
     */
    public Object readObject(String root, String f) {
        File file = createFile(root, f);
        Object data = null;
        // createFile has just made any missing file, so a new or empty file returns null here
        // without being opened. Opening it would fail on the missing stream header and delete the
        // file.
        if (file != null && file.length() > 0) {
            data = readObject(file);
        }
        return data;
    }

    /**
     * 从指定文件中读取数据
     *
     * @param file
     *            目标文件
     * @return 从file文件中读取的数据
     */
    public Object readObject(File file) {
        Object o = null;

        FileInputStream fis = null;

        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(file);
            // The constructor reads the stream header, so a truncated file, or one not written by
            // writeObject, already fails here and goes to the catch.
            ois = new ObjectInputStream(fis);
            o = ois.readObject();
            L(file.getAbsolutePath() + "  读取成功");
        } catch (Exception ex) {
            // 读取失败时删除损坏的文件
            file.delete();
            L(ex);
            o = null;
        } finally {

            try {

                if (ois != null) {
                    ois.close();
                }

                if (fis != null) {
                    fis.close();
                }

            } catch (IOException e) {
                L(e);
            }
        }
        return o;

    }

}
