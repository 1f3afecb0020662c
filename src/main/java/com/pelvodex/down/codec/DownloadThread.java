/*
 * Downloads one byte segment of a task over HTTP and writes it into a shared local file at a given
 * offset, running as a Runnable on its own thread. run() opens the connection, asks the
 * Downloader's hijack checker to classify the final URL, checks the status code, the returned
 * length and the URL suffix, then copies the stream into a RandomAccessFile while advancing
 * curPosition. Progress is synced to disk and saved through downloader.database both periodically
 * and at exit, so a later DownloadThread built with resume set can request the rest with a Range
 * header. Other threads steer it through the volatile paused and stopped flags and read its
 * positions and outcome through the getters. Failures are reported as error codes on the task or
 * the download info rather than thrown.
 */
package com.pelvodex.down.codec;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.pelvodex.down.model.DownloadTask;

/**
 * 下载任务分配的线程
 */
public class DownloadThread implements Runnable {
    private URL url;
    private File file;
    private long startPosition;
    /**
     * Network offset of the next byte to receive; it starts at startPosition and is the value
     * saved as thread progress.
     */
    private long curPosition;
    private long endPosition;
    /**
     * Offset in the local file where writing begins; run() seeks here, so it can differ from
     * startPosition.
     */
    private long filePosition;
    private volatile boolean stopped = false;
    private long totalRead = 0;
    /**
     * Bytes counted since the last periodic save, held in a one-element array and reset to 0 after
     * each save.
     */
    private long[] pendingBytes = new long[1];
    /**
     * Running total of bytes covered by periodic saves, built by adding pendingBytes[0] just
     * before each reset.
     */
    private long syncedBytes;
    /**
     * Reads since the last periodic save; a save happens when it equals 20.
     */
    private long syncCounter = 0;
    private volatile boolean paused = false;
    private int threadId = 0;
    private volatile boolean pending = false;
    private boolean resume = false;
    /**
     * Set only when the hijack check rejects the response; callers read it through isHijacked().
     */
    private boolean hijacked = false;
    private String requestUrl = null;
    /**
     * Final URL reported by the connection after any redirects, captured right after the response
     * code arrives.
     */
    private String redirectUrl = null;
    private Downloader downloader = null;
    private Downloader.DownloadWorker hijackChecker = null;
    private DownloadTask task = null;
    private String responseIp = null;

    /**
     * 下载线程 封装子类
     *
     * @param downloader    任务下载模块
     * @param hijackChecker 防劫持模块
     * @param task          任务对象
     * @param resume        是否恢复  断点运作
     * @param threadId      线程id
     * @param url           下载任务连接
     * @param file          下载文件对象
     * @param startPosition 下载起始偏移量
     * @param endPosition   结束偏移量
     * @param filePosition 文件偏移量
     */
    public DownloadThread(Downloader downloader, Downloader.DownloadWorker hijackChecker, DownloadTask task, boolean resume, int threadId, URL url,
                          File file, long startPosition, long endPosition, long filePosition) {
        this.downloader  = downloader;
        this.hijackChecker = hijackChecker;
        this.task = task;
        this.threadId = threadId;
        this.url= url;
        this.file = file;
        this.startPosition = startPosition;
        this.curPosition = startPosition;
        this.endPosition = endPosition;
        this.filePosition = filePosition;
        this.resume = resume;
    }

    /**
     * 根据 下载地址自动获取 ip 地址
     *
     * @param url 下载地址
     * @return 返回 ip 地址 如果出错则返回 null
     */
    private String resolveIp(URL url) {
        // Does a separate DNS lookup of the URL's host name instead of asking the connection, and
        // logs and returns null on any failure, so callers store or print null as is.
        String ip = null;
        try {
            ip = InetAddress.getByName(url.getHost()).getHostAddress();
        } catch (Exception e) {
            log("获取 ip 地址时 异常");
            logError(e);
        }
        return ip;
    }

    /**
     * 下载线程日志
     *
     * @param str 日志内容
     */
    private void log(String str) {
        // Prefixes each line with the task id when a task is set, so lines from parallel threads
        // of one task carry the same id.
        if (task != null) {
            downloader.log(task.getId() + " _ " + str);
        } else {
            downloader.log(str);
        }

    }

    private void logError(Throwable t) {
        downloader.reportError(t);
    }

    /**
     * 此线程是否暂停
     * @param paused  线程暂停：true
     *                线程不暂停： false
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * 获取此线程是否暂停
     * @return 线程暂停：true
     *         线程不暂定： false
     */
    public boolean isPaused() {
        return paused;
    }

    /**
     * 设置此下载线程是否任务完成
     * @param stopped 下载线程任务完毕： true
     *                下载线程任务未完成： false
     */
    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    /**
     * 获取线程任务状况
     * @return 下载线程任务完毕： true
     *         下载线程任务未完成： false
     */
    public boolean isStopped() {
        return stopped;
    }

    public int getThreadId() {
        return threadId;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public boolean isPending() {
        return pending;
    }

    public URL getUrl() {
        return url;
    }

    public long getEndPosition() {
        return endPosition;
    }

    public long getCurPosition() {
        return curPosition;
    }

    public long getFilePosition() {
        return filePosition;
    }

    public boolean isHijacked() {
        return hijacked;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
    /**
     * 线程方法执行
     */
    public void run() {
        BufferedInputStream bis = null;
        RandomAccessFile randomAccessFile = null;
        // The same 20480 bytes serve as the BufferedInputStream size and as the most taken per
        // read, so each loop pass writes at most 20480 bytes.
        byte[] buf = new byte[20480];

        HttpURLConnection conn = null;

        try {
            this.requestUrl = url.toString();
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(7 * 1000);
            conn.setReadTimeout(7 * 1000);
            conn.setRequestProperty("Accept", "*/*");
            conn.setRequestProperty("Referer", url.toString());
            conn.setRequestProperty("Charset", "UTF-8");
            // HTTP Range bounds are inclusive, so bytes=0-999 asks for 1000 bytes; without resume
            // no Range is sent and the server returns the whole resource.
            if (resume) {
                conn.setRequestProperty("Range", "bytes=" + startPosition + "-" + endPosition);
            }
            conn.setAllowUserInteraction(true);
            // getResponseCode sends the request and waits for the headers; redirects followed by
            // the connection make conn.getURL() below differ from url.
            int code = conn.getResponseCode();

            log(threadId + "下载地址 " + conn.getURL().toString() + "  返回的状态码: " + code);
            redirectUrl = conn.getURL().toString();
            // The hijack check runs before the status code is examined, so a rejected redirect
            // aborts even a 200 response.
            int hijackCode = hijackChecker.classifyHost(redirectUrl);
            // 2 表示下载地址被劫持
            if (hijackCode == 2) {
                // A hijacked URL is still accepted when the checker's retry count has reached the
                // downloader's limit and it judges the redirect to serve the same file; otherwise
                // the thread marks itself hijacked, sets error 207 and returns through finally.
                log(threadId + "被劫持" + " → " + "下载地址 " + conn.getURL().toString() + "  返回的状态码: " + code);
                // 检测能否采用善意缓存
                if (hijackChecker.getRetryCount() >= downloader.getMaxRetries()
                        && hijackChecker.isRedirectedSameFile(task)) {
                    // 继续走
                    log(threadId + " 善意缓存，下载继续");
                } else {
                    hijacked = true;
                    log(threadId + "下载被劫持，停止下载");
                    downloader.getDownloadInfo().setErrorCode(207);
                    return;
                }
            }
            // 206 answers a Range request and 200 a plain one; any other code skips the transfer
            // and only records an error message, the network status and error code 208.
            if (code == 200 || code == 206) {

                Set<Map.Entry<String, List<String>>> sets = conn.getHeaderFields().entrySet();
                for (Map.Entry<String, List<String>> entry : sets) {
                    String key = entry.getKey();
                    List<String> value = entry.getValue();
                    log(threadId + " " + task.getId() + ": " + key + " = " + value);
                }

                responseIp = resolveIp(url);
                task.setIp(responseIp);
                log(threadId + " 响应ip " + responseIp);

                String content_Range = conn.getHeaderField("Content-Range");
                log(threadId + " Content_Range " + content_Range);

                log(threadId + " startPosition " + startPosition);
                log(threadId + " endPosition " + endPosition);
                log(threadId + " 服务返回的数据大小  " + conn.getContentLength() + "    需要下载的数据大小：" + (endPosition - startPosition));

                // Example: startPosition 0, endPosition 999 and a 206 reply of 1000 bytes give
                // differ |999 - 1000| = 1, accepted; a reply of 1003 bytes gives 4 and aborts with
                // 2010. If the server sends no length, getContentLength returns -1, so differ is
                // the segment size plus 1.
                int differ = (int) Math.abs(endPosition - startPosition - conn.getContentLength());
                log("数据大小差距 :" + differ);
                if (differ > 2) {
                    // 数据大小差距较大-遇到了坏的条件
                    log("数据大小差距 " + differ + " 差太远了，不能使用这份数据。");
                    downloader.getDownloadInfo().setErrorCode(2010);
                    return;
                }


                // 如果下载数据的格式类型不存在跳出
                if (!downloader.hasAllowedSuffix(conn.getURL().toString())) {
                    // The suffix check uses the final URL after redirects, not the requested one.
                    downloader.getDownloadInfo().setErrorCode(203);
                    return;
                }

                InputStream is = conn.getInputStream();

                if (is == null) {
                    downloader.getDownloadInfo().setErrorCode(209);
                    return;
                }

                bis = new BufferedInputStream(is, buf.length);
                // Mode rw creates the file if absent and keeps bytes other segments have already
                // written; seeking to filePosition places this segment's bytes.
                randomAccessFile = new RandomAccessFile(file, "rw");
                randomAccessFile.seek(filePosition);
                // Reset here, so a setStopped(true) that arrived before this point is discarded.
                stopped = false;
                log(threadId
                        + " thread start  " + startPosition
                        + "  ->  " + endPosition + "   " + paused);
                Thread.sleep(100);

                // 补充记录数据
                downloader.database.updateDownloadState(1, task.getId(), task.getKey());

                // 当前位置到达结束位置，或线程被暂停、停止时退出
                while (curPosition < endPosition
                        && !paused && !stopped) {
                    // The loop ends when curPosition reaches endPosition or when another thread
                    // sets paused or stopped; both flags are volatile, so the change is seen at
                    // the next check.
                    int len = bis.read(buf, 0, 20480);// -1 EOF

                    // A read of -1 or 0 before the end marks the thread stopped and leaves
                    // curPosition at the last byte written, so saved progress counts only received
                    // data.
                    if (len == -1 || len == 0) {
                        // 还没下载完就没有数据可读，有可能是网络问题造成的
                        log(threadId + " read data size " + len + "   当前读到的位置  curPosition="
                                + curPosition + "   endPosition=" + endPosition);
                        stopped = true;
                        break;
                    }

                    // The whole read is written even if it passes endPosition; only the byte
                    // counts below are trimmed.
                    randomAccessFile.write(buf, 0, len);

                    curPosition = curPosition + len;

                    // 超出结束位置时只计入本段范围内的字节
                    if (curPosition > endPosition) {
                        // Example: curPosition 990, endPosition 1000 and len 20 make curPosition
                        // 1010, so only 20 - (1010 - 1000) = 10 bytes are counted; the file is
                        // synced and the loop ends after this pass.
                        totalRead = totalRead + (len - (curPosition - endPosition));
                        pendingBytes[0] += len - (curPosition - endPosition);
                        log(threadId
                                + " 号线程，文件同步开始");
                        randomAccessFile.getFD().sync();
                        log(threadId
                                + " 号线程，文件同步成功");

                        log(threadId
                                + " 号线程，你这个时候应该退出了!! 当前读到的位置  curPosition="
                                + curPosition + "   endPosition=" + endPosition);
                        stopped = true;
                    } else {
                        totalRead = totalRead + len;
                        pendingBytes[0] += len;
                    }

                    // 每读取 20 次同步一次文件并记录下载位置
                    if (!paused && syncCounter == 20) {
                        // The counter reaches 20 after twenty non-saving reads, so with no pause a
                        // save happens on every 21st read; syncing before saveThreadProgress means
                        // the stored position is written only after the data before it is on disk.
                        syncedBytes = pendingBytes[0] + syncedBytes;
                        log(threadId
                                + " 号线程，文件同步开始");
                        randomAccessFile.getFD().sync();
                        log(threadId
                                + " 号线程，文件同步成功");

                        log(threadId
                                + " 号线程，记录线程下载位置：  curPosition="
                                + curPosition + "   endPosition=" + endPosition);
                        downloader.database.saveThreadProgress(curPosition, task.getId(), task.getKey(), threadId, this);
                        pendingBytes[0] = 0;
                        syncCounter = 0;
                    } else {
                        syncCounter++;
                    }
                }

                log(threadId
                        + " 号线程，文件同步开始");
                // Final sync after the loop, whatever ended it, so everything written so far
                // reaches disk before progress is saved.
                randomAccessFile.getFD().sync();
                log(threadId
                        + " 号线程，文件同步成功");
                log(threadId
                        + " 号线程，已经退出，当前读到的位置  curPosition="
                        + curPosition + "   endPosition=" + endPosition);
                // A paused thread skips this save and keeps the last periodic save as its stored
                // position.
                if (!paused) {
                    downloader.database.saveThreadProgress(curPosition, task.getId(), task.getKey(), threadId, this);
                    pendingBytes[0] = 0;
                }
                log(threadId
                        + " 下载线程是否被主动暂停： " + paused);
            } else {
                downloader.getDownloadInfo().setErrorMessage("下载状态码返回错误："+requestUrl + "  返回状态吗： " + code);
                task.setNetworkStatus("ip="+responseIp+",code="+code);  // 网络状态解析
                downloader.getDownloadInfo().setErrorCode(208);
            }
        } catch (Exception e) {

            // Any exception marks the thread both paused and stopped; the message text then
            // chooses the task error code.
            log(threadId + " 号，线程下载异常" + e);
            paused = true;
            stopped = true;
            // device or resource busy 是文件被占用的情况
            if (e != null && e.getMessage() != null) {
                // Only these three substrings change the task error code; other messages leave it
                // as it was, while the download info still gets the message below.
                if (e.getMessage().toLowerCase().contains("device or resource busy")) {
                    task.setErrorCode(206);
                    log("下载错误类型修正为： "+task.getErrorCode());
                } else if (e.getMessage().toLowerCase().contains("database")) {
                    task.setErrorCode(2014);
                    log("下载错误类型修正为： "+task.getErrorCode());
                } else if (e.getMessage().toLowerCase().contains("sockettimeoutexception")) {
                    task.setErrorCode(2015);
                    try {
                        // In the timeout branch this second query may fail as well; that failure
                        // is caught and the original exception is reported instead.
                        int code =conn.getResponseCode();
                        String ip =resolveIp(conn.getURL());
                        task.setNetworkStatus("ip="+ip+",code="+code);  // 网络状态解析
                    } catch (Exception e1){
                        this.logError(e);
                    }
                    log("下载错误类型修正为： "+task.getErrorCode());
                }
            } else {
                // An exception with no message sets the download info error code to 0.
                downloader.getDownloadInfo().setErrorCode(0);
            }
            downloader.getDownloadInfo().setErrorMessage(threadId + " 下载错误： "+e.getMessage());
        } finally {
            try {
                log(threadId
                        + " 号，在 finally 中 同步数据开始");
                // Runs after every early error return and every exception above; a failure while
                // syncing or closing is only logged.
                randomAccessFile.getFD().sync();
                log(threadId
                        + " 号，在 finally 中 同步数据成功");

                if(randomAccessFile!=null){
                    randomAccessFile.close();
                }
                if(bis!=null){
                    bis.close();
                }

            } catch (Exception e) {
                log(threadId + " 号，在 finally 中 线程下载异常" + e);
            }
            // Set at the end of finally, so callers polling isStopped() see the thread as finished
            // once run() exits.
            stopped = true;
        }
    }
}
