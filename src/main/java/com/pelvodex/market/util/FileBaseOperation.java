package com.pelvodex.market.util;

import com.pelvodex.market.dao.dao.AbstractFileOperation;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 基本文件操作
 */
public class FileBaseOperation extends AbstractFileOperation {

    /**
     * 将数据写入根目录下 文件名为fileName
     * 
     * @param fileName
     *            文件名不包括路径
     * @param b
     *            写入数据
     * @return true 表示写入成功
     */
    public boolean write(String fileName, byte[] b) {

        // The empty root is passed through unchanged, and createFile builds the parent directory
        // from it.
        return write("", fileName, b);
    }

    /**
     * 将b写入文件 在 root 子目录下
     * 
     * @param root
     *            目录路径
     * @param fileName
     *            文件名
     * 
     * @param b
     *            所写入的字节数组
     * @return true表示写入成功
     */
    public boolean write(String root, String fileName, byte[] b) {
        // 创建子目录
        File file = createFile(root, fileName);

        // createFile returns null when the file can neither be found nor created; then nothing is
        // written and the result is false.
        if (file != null) {
            return write(file, b);
        }
        return false;
    }

    /**
     * 将b写入文件
     * 
     * @param file
     *            目标文件
     * @param b
     *            所写入的字节数组
     * @return true表示写入成功
     */
    public boolean write(File file, byte[] b) {
        // Becomes true only after both write and flush succeed. A failure in close is logged but
        // leaves the result unchanged.
        boolean state = false;
        FileOutputStream fos = null;
        try {
            // Opens without append, so any existing content is replaced rather than extended.
            fos = new FileOutputStream(file);
            fos.write(b);
            fos.flush();
            state = true;
        } catch (Exception e) {
            L(e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    L(e);
                }
            }
        }
        return state;

    }

    /**
     * 
     * 将输入流数据写入根目录下一文件名为fileName的文件中
     * 
     * @param fileName
     *            目标文件名
     * @param inputStream
     *            输入流
     * 
     * @return true 表示写入成功
     */
    public boolean write(String fileName, InputStream inputStream) {
        return write("", fileName, inputStream);
    }

    /**
     * 
     * 将输入流数据写入root目录下一文件名为fileName的文件中
     * 
     * @param root
     *            目录路径
     * @param fileName
     *            目标文件名
     * @param inputStream
     *            输入流
     * 
     * @return true 表示写入成功
     */
    public boolean write(String root, String fileName, InputStream inputStream) {

        File file = createFile(root, fileName);
        if (file != null) {
            return write(file, inputStream);
        }
        return false;

    }

    /**
     * 
     * 将输入流 写入 所指定的文件
     * 
     * @param file
     *            写入目标文件
     * @param inputStream
     *            输入流
     * @return true 表示成功写入
     */
    public boolean write(File file, InputStream inputStream) {

        // Returns true only if the copy and all three closes succeed. The caller's stream is
        // closed here whether or not the copy succeeds, so it cannot be read again.
        boolean state = false;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos);

            byte[] buffer = new byte[1024];
            int len = 0;

            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            while ((len = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }

            bos.flush();

            bos.close();
            inputStream.close();
            fos.close();
            state = true;

        } catch (Exception e) {
            L(e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    L(e);
                }
            }
            try {
                inputStream.close();
            } catch (Exception e) {
                L(e);
            }
        }

        return state;

    }

    /**
     * 从根目录下读取名为fileName的文件中的数据
     * 
     * @param fileName
     *            所需要读取的文件名
     * @return byte数组数据
     */
    public <T> T read(String fileName) {
        return read("", fileName);
    }

    /**
     * 
     * 从根目录下路径为root 下读取名为fileName的文件中的数据
     * 
     * @param root
     *            所需要读取的文件名 所在的目录的标示
     * @param fileName
     *            所需要读取的文件名称
     * @return 对应的数据
     */
    public <T> T read(String root, String fileName) {

        T t = null;
        File file = createFile(root, fileName);

        if (file != null) {

            // A zero-length file yields null, not an empty array. A missing name also yields null,
            // because createFile has just created it empty, and that empty file is left on disk.
            if (file.length() > 0) {

                return read(file);
            }
        }

        return t;

    }

    // 创建文件
    protected File createFile(String root, String fileName) {

        // Missing parent directories are created; the result of mkdirs is not checked.
        File parent = new File(root);

        if (!parent.exists()) {
            parent.mkdirs();
        }

        File file = new File(parent, fileName);
        try {

            // An existing regular file is reused as it is. Otherwise createNewFile is tried, and
            // false from it gives null.
            if (!(file.isFile() && file.exists())) {

                if (!file.createNewFile()) {
                    file = null;

                }

            }

        } catch (Exception ex) {
            // Any exception during creation also gives null, so callers see a single failure
            // value.
            file = null;
            L(ex);
        }

        return file;
    }

    /**
     * 
     * 从指定file中读取数据
     * 
     * @param file
     *            目标文件
     * @return 返回相应的对应的数据
     */
    @SuppressWarnings("unchecked")
    public <T> T read(File file) {

        // The result is always a byte[] behind an unchecked cast. A caller that binds T to any
        // other type gets a ClassCastException at its own assignment.
        T t = null;
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(file);
            BufferedInputStream bis = new BufferedInputStream(fis, 1024);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            byte[] b = new byte[1024];

            int len = 0;
            while ((len = bis.read(b)) != -1) {
                baos.write(b, 0, len);
            }

            baos.flush();

            t = (T) baos.toByteArray();

            baos.close();
            bis.close();
            fis.close();

        } catch (Exception e) {
            L(e);
            t = null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    L(e);
                }
            }
        }

        return t;

    }

    /**
     * 
     * 从输入流中读出数据
     * 
     * @param inputStream
     *            输入流
     * @return 从输入流中读出的数据
     */
    @SuppressWarnings("unchecked")
    public <T> T read(InputStream inputStream) {

        // Closes the caller's stream on success. Failures return null without logging, unlike the
        // other read methods.
        T t = null;

        try {

            BufferedInputStream bis = new BufferedInputStream(inputStream, 1024);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            byte[] b = new byte[1024];

            int len = 0;
            while ((len = bis.read(b)) != -1) {
                baos.write(b, 0, len);
            }

            baos.flush();

            t = (T) baos.toByteArray();

            baos.close();
            bis.close();
            inputStream.close();

        } catch (Exception e) {
            t = null;
        }

        return t;

    }

}
