/*
 * Downloads one inclusive byte range of a URL on its own thread, writing it into the target file
 * starting at the seek offset. The caller constructs it, calls start, then polls
 * getDownloadedBytes and isFinished from other threads; those read volatile fields.
 * setStopRequested is checked once per buffer, so a stop takes effect after the current read.
 * finished is set in the finally block, so it becomes true after a normal end, an early return or
 * an exception.
 */
package com.pelvodex.market.ui.util.download;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread {
    private URL url;
    private File targetFile;
    private File localFile;
    /**
     * rangeStart and rangeEnd are absolute, inclusive byte indexes in the remote file. position is
     * the next index to read, and seekOffset is where writing begins in the target file.
     */
    private long rangeStart;
    private long position;
    private long rangeEnd;
    private long seekOffset;
    private volatile boolean finished = false;
    private volatile long downloadedBytes = 0;
    private volatile boolean stopRequested = false;
    private int retries = 0;

    public DownloadThread(URL url, File targetFile, long start, long end,
                          long downloaded) {
        this.url = url;
        this.targetFile = targetFile;
        this.rangeStart = start;
        this.position = start;
        this.rangeEnd = end;
        this.seekOffset = downloaded;
    }

    public void setStopRequested(boolean stopRequested) {
        this.stopRequested = stopRequested;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Compares the lowercased text after the last dot with each entry. With no dot the whole name
     * is compared, and "x.apk?v=1" gives "apk?v=1", which does not match "apk".
     */
    public boolean hasExtension(String fileName, String[] extensions) {
        int start = fileName.lastIndexOf(".") + 1;
        int end = fileName.length();
        String extension = fileName.substring(start, end).toLowerCase();
        boolean accepted = false;
        for (int i = 0; i < extensions.length; i++) {
            if (extension.equals(extensions[i])) {
                accepted = true;
                break;
            }
        }
        return accepted;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void run() {
        System.out.println("线程开始下载");
        RandomAccessFile threadfile = null;
        BufferedInputStream inStream = null;
        HttpURLConnection con = null;

        byte[] buf = new byte[16384];
        int len = 0;
        int bufferSize = 16384;
        try {
            if (url != null) {
                con = (HttpURLConnection) url.openConnection();
                con.setConnectTimeout(5000);
                con.setRequestMethod("GET");
                con.setRequestProperty("Content-Type",
                        "application/vnd.android.package-archive");
                con.setRequestProperty("Accept-Language", "zh-CN");
                con.setRequestProperty("Referer", url.toString());
                con.setRequestProperty("Charset", "UTF-8");
                // Both ends are inclusive, so start 0 and end 99 send "bytes=0-99" and ask for 100
                // bytes.
                con.setRequestProperty("Range", "bytes=" + rangeStart + "-"
                        + rangeEnd);
                con.setRequestProperty(
                        "User-Agent",
                        "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
                con.setRequestProperty("Connection", "Keep-Alive");
                con.setAllowUserInteraction(true);
                int result = con.getResponseCode();
                Log.i("pelvodex", rangeStart + "   " + rangeEnd + "更新时服务器状态码：" + result);
                // 206 is a partial body; 200 is a full body, handled below. Any other code throws,
                // which the catch logs before the thread ends.
                if (result != 206 && result != 200) {
                    throw new Exception("server ResponseCode = " + result);
                }
                inStream = new BufferedInputStream(
                        con.getInputStream(), bufferSize);
                if (result == 200) {
                    // The server ignored the Range header and sent the whole file: skip the bytes
                    // before rangeStart, so writing at seekOffset puts each byte in its place.
                    long left = rangeStart;
                    while (left > 0) {
                        long skipped = inStream.skip(left);
                        if (skipped <= 0) {
                            throw new Exception("server body ends before " + rangeStart);
                        }
                        left -= skipped;
                    }
                }
            } else {
                inStream = new BufferedInputStream(new FileInputStream(localFile), bufferSize);
            }
            // A connection URL without an .apk extension returns before anything is written,
            // though finished still becomes true.
            if (!hasExtension(con.getURL().toString(), new String[]{"apk"})) {
                Log.i("pelvodex", "更新时 " + con.getURL().toString());
                return;
            }
            if (con.getInputStream() == null) {
                return;
            }
            threadfile = new RandomAccessFile(targetFile, "rw");
            threadfile.seek(seekOffset);
            finished = false;
            // Reading stops once position passes rangeEnd, when a stop is requested, or at end of
            // stream.
            while (position <= rangeEnd && !stopRequested) {
                len = inStream.read(buf, 0, bufferSize);
                if (len == -1) {
                    break;
                }
                threadfile.write(buf, 0, len);
                position = position + len;
                // 超出范围的部分不计入已下载字节数
                if (position > rangeEnd) {
                    downloadedBytes = downloadedBytes + len
                            - (position - rangeEnd) + 1;
                } else {
                    downloadedBytes = downloadedBytes + len;
                }
            }
            System.out.println("FileDownloadThrea  线程被停止");
        } catch (Exception ex) {
            Log.d(getName() + " Error:", ex.getMessage());
            System.out.println("FileDownloadThread 出现异常:" + ex.getMessage());
            System.out.println("切换单线程下载");
        } finally {
            try {
                inStream.close();
                threadfile.close();
            } catch (Exception e) {
            }
            finished = true;
        }
    }

}
