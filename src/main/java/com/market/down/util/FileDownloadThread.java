/*
 * Downloads one byte range of an HTTP URL into a local file, as one task run by a download worker.
 * run() sends a GET request, adding a Range header when isMultiThread is set. It first checks the
 * final URL after redirects against the worker's hijack test, then the status code, then whether
 * the returned length matches the requested span. It copies data from startPosition onward into
 * the file at writePosition, syncing to disk and storing curPosition through
 * downloader.downPositonDB every 21 reads and again at the end. Failures set numeric error types
 * on the DownBean instead of being thrown; the volatile isCancle and finished flags let other
 * threads stop the loop or see that it has ended.
 */
package com.market.down.util;

import com.market.down.bean.DownBean;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 代表一个下载线程
 */
public class FileDownloadThread implements Runnable { // 每个下载线程都是一个独立的任务

    /**
     * 20480 bytes, used both for the read buffer and for the BufferedInputStream's internal
     * buffer.
     */
    private static final int      BUFFER_SIZE         = 1024 * 20;
    private URL                   url;                                                                                 // 下载的URL
    private File                  file;                                                                                // 下载保存的文件
    private long                  startPosition;                                                                       // 下载的开始位置
    /**
     * Starts equal to startPosition and grows by every read; it is the value saved as the resume
     * point, and it can pass endPosition by part of the last read.
     */
    private long                  curPosition;                                                                         // 当前指针
    private long                  endPosition;                                                                         // 下载的结束位置
    /**
     * File offset that the first received byte is written to; run() seeks here once, and each
     * later write follows on from the one before it.
     */
    private long                  writePosition;                                                                       // 写入的位置
    /**
     * Volatile because the loop in run() reads it while other threads may set it; run() also sets
     * it at end of stream, on an exception and in finally.
     */
    private volatile boolean      finished            = false;                                                         // 该线程是否完成下载
    private long                  downloadSize        = 0;                                                             // 该线程总共下载了多少内容
    /**
     * Holds a single element: the bytes counted since the last stored checkpoint. It is exposed as
     * an array through getSaveLoadSize, so a caller sees this same counter.
     */
    private long[]                saveLoadSize        = new long[] { 0 };                                              // 当前缓冲已经存储了多少数据
    /**
     * Reads since the last checkpoint; a checkpoint runs when it equals 20, so every 21st read.
     */
    private long                  runTimes            = 0;                                                             // 下载20次记录一次
    /**
     * Volatile so that setCancle from another thread stops the loop before its next read; run()
     * also sets it when any exception is caught.
     */
    private volatile boolean      isCancle            = false;                                                         // 下载是否被取消
    private int                   thread_id           = 0;                                                             // 线程号
    /**
     * In the code shown it is only read and written through its accessors.
     */
    private volatile boolean      finishedWord        = false;
    private boolean               isMultiThread       = false;                                                         // 是否是多线程下载
    /**
     * Grows only at the periodic checkpoints inside the loop, by the saveLoadSize counted up to
     * that point.
     */
    private long                  downloadSize_true;                                                                   // 总共写入文件的长度
    private boolean               isHijacked          = false;                                                         // 下载是否被劫持
    private String                beforeJumpLink      = null;                                                          // 跳转前的下载链接
    private String                afterJumpLink       = null;                                                          // 跳转后的下载链接

    private Downloader            downloader          = null;                                                          // 下载器
    private Downloader.WorkThread workThread          = null;                                                          // 工作者线程
    private DownBean              downBean            = null;                                                          // 下载的单元
    private String                ip                  = null;                                                          // 下载链接的ip


    /**
     * Only stores the arguments, with curPosition set to startPosition; nothing touches the
     * network or the file until run().
     */
    public FileDownloadThread(Downloader downloader, Downloader.WorkThread workThread, DownBean downBean, boolean isMultiThread, // 断点续传线程类
            int thread_id, URL url, File file, long startPosition, long endPosition, long writePosition) {

        this.downloader = downloader;
        this.workThread = workThread; // 工作者线程
        this.downBean = downBean; // 下载的单元
        this.thread_id = thread_id;
        this.url = url;
        this.file = file;
        this.startPosition = startPosition;
        this.curPosition = startPosition;
        this.endPosition = endPosition;
        this.writePosition = writePosition;
        this.isMultiThread = isMultiThread;
    }

    public void run() { // 下载

        InputStream in = null; // 输入流
        BufferedInputStream bis = null; // 缓存输入流
        RandomAccessFile fos = null; // 以随机方式访问文件
        HttpURLConnection connection = null; // HTTP请求连接

        try {
            byte[] buf = new byte[BUFFER_SIZE]; // 缓存区
            // Taken before connecting, so the link as requested is kept even when the connection
            // follows redirects.
            beforeJumpLink = url.toString();
            connection = (HttpURLConnection) url.openConnection(); // 打开连接

            connection.setRequestMethod("GET"); // 请求方法为GET
            connection.setConnectTimeout(7000); // 设置连接超时
            connection.setReadTimeout(7000); // 设置读取超时
            connection.setRequestProperty("Accept", "*/*"); // 设置接受所有的文件格式
            connection.setRequestProperty("Referer", url.toString()); // 设置来源
            connection.setRequestProperty("Charset", "UTF-8"); // 编码

            if (isMultiThread) { // 多线程下载（断点续传）
                // Both bounds are inclusive, so "bytes=0-999" asks for 1000 bytes.
                connection.setRequestProperty("Range", "bytes=" + startPosition + "-" + endPosition); // 设置下载开始与结束位置
            }

            connection.setAllowUserInteraction(true); // 设置是否允许用户交互
            // This call sends the request; once it returns, connection.getURL() gives the URL
            // after any redirects HttpURLConnection followed, which is why the final link is read
            // only after it.
            int responseCode = connection.getResponseCode(); // 获取响应头状态码
            L(thread_id + "下载地址 " + connection.getURL().toString() + "  返回的状态码: " + responseCode); // 打印状态码

            // 处理跳转后的情况
            afterJumpLink = connection.getURL().toString(); // 跳转后的链接
            // A type of 2 from the worker marks the final link as hijacked.
            int downUrlType = workThread.getDownURLType(afterJumpLink); // 获取下载的链接的类型

            if (downUrlType == 2) { // 劫持的链接
                if (!downBean.isIgnoreHijacked()) { // 未忽略劫持
                    L(thread_id + "被劫持 → 下载地址 " + connection.getURL().toString() + "  返回的状态码: " + responseCode); // 打印劫持的链接

                    // chckGoodCache is only asked once the worker's count has reached the
                    // downloader's retry limit; before that, a hijacked link always ends the task.
                    if (workThread.getNumber() >= downloader.getMaxRetriesNum() && workThread.chckGoodCache(downBean)) { // 执行了多次的下载，取消的ip的劫持
                        L(thread_id + " 善意缓存，下载继续"); // 打印
                    } else {
                        // 这里也是被劫持
                        isHijacked = true; // 下载被劫持
                        L(thread_id + "下载被劫持，停止下载");
                        // Returning here still runs finally, which disconnects and sets finished.
                        downloader.getDownBean().setErrorType(207); // 设置下载异常的类
                        return;
                    }
                }
            }

            // A 200 reply can carry the whole file instead of the range; the length check below
            // rejects it unless its size matches.
            if (responseCode == 200 || responseCode == 206) { // 请求成功

                // 迭代键
                for (Iterator<Map.Entry<String, List<String>>> i = connection.getHeaderFields().entrySet().iterator(); i
                        .hasNext();) {

                    Map.Entry<String, List<String>> entry = i.next();
                    String key = entry.getKey();
                    List<String> value = entry.getValue();
                    L(thread_id + " " + downBean.getId() + ": " + key + " = " + value); // 输出键值
                }

                // 输出ip
                ip = getIp(connection.getURL()); // 获取ip
                // getIp can return null when DNS lookup fails, and that null is still passed on
                // here.
                downBean.add(ip); // 下载单元添加ip
                L(thread_id + " 响应ip " + ip); // 打印

                String Content_Range = connection.getHeaderField("Content-Range"); // 获取实际的续传请求

                // 实际的请求 和 输入的请求进行对比
                L(thread_id + " Content_Range " + Content_Range); // 获取实际的返回的下载区间
                L(thread_id + " startPosition " + startPosition); // 开始位置
                L(thread_id + " endPosition " + endPosition); // 结束位置
                // 服务端的 Contnet-Range : 下载区间: 返回的数据大小 <-> 需要下载的数据大小
                L(thread_id + " 服务返回的数据大小  " + connection.getContentLength() + "    需要下载的数据大小："
                        + (endPosition - startPosition)); // 打印

                // 如果下载数据大小差距不多，可以用这段数据，不需要浪费下载
                int v = (int) Math.abs(endPosition - startPosition - connection.getContentLength());

                L("数据大小差距 :" + v); // 数据大小差距
                if (v <= 2) { // 相差不多

                    // Even with a matching size, a final URL that fails the downloader's filter
                    // ends the task with 207 unless the bean ignores hijacking.
                    boolean downUrlFilter = downloader.downUrlFilter(connection.getURL().toString()); // 过滤下载的字符串

                    if (!downUrlFilter) {
                        if (!downBean.isIgnoreHijacked()) { // 未忽略劫持
                            downloader.getDownBean().setErrorType(207); // 设置下载错误类型
                            return;
                        }
                    }
                    in = connection.getInputStream(); // 获取读取流
                    if (in == null) {
                        downloader.getDownBean().setErrorType(209); // 没有从输入流中读取到输入
                        return;
                    }
                    bis = new BufferedInputStream(in, BUFFER_SIZE); // 获取缓存输入流
                    fos = new RandomAccessFile(file, "rw"); // 随机访问文件
                    // Only this first seek sets the offset; every write after it continues from
                    // the previous one.
                    fos.seek(writePosition); // 设置写入的起始位置
                    finished = false;

                    L(thread_id + " thread start  " + startPosition + "  ->  " + endPosition + "   " + isCancle);
                    // State 1 is written to the database just before the copy loop starts.
                    Thread.sleep(100);

                    downloader.downPositonDB.updateThreadState(1, downBean.getId(), // 线程下载状态
                            downBean.getDataType());

                    // Ends on end of stream, on passing endPosition, or when another thread sets
                    // isCancle or finished.
                    while ((curPosition <= endPosition) && !isCancle && !finished) { // 下载并未完成，并未被取消

                        int read = bis.read(buf, 0, BUFFER_SIZE); // 读取buf长度数据到buf中，并返回读到的字节长度
                        // A zero-byte read is also treated as the end of data.
                        if (read == -1 || read == 0) { // 读取完成
                            L(thread_id + " read data size " + read + "   当前读到的位置  curPosition=" + curPosition
                                    + "   endPosition=" + endPosition);
                            finished = true;
                            break;
                        } else {
                            fos.write(buf, 0, read); // 写读到的数据

                            curPosition = curPosition + read;// 当前下载的位置
                            // Counts only bytes up to endPosition, though the whole read was
                            // already written. With endPosition 999, curPosition 990 and a 20-byte
                            // read, curPosition becomes 1010 and 20 - (1010 - 999 - 1) = 10 bytes
                            // are counted, those at 990 to 999.
                            if (curPosition > endPosition) {
                                // 只计入结束位置之前的数据
                                downloadSize += read - (curPosition - endPosition - 1); // 共下载多少文件
                                saveLoadSize[0] += read - (curPosition - endPosition - 1); // 当前缓存中，下载的长度

                                // 同步数据
                                L(thread_id + " 号线程，文件同步开始");
                                fos.getFD().sync(); // 立即同步，磁盘读写
                                L(thread_id + " 号线程，文件同步成功");

                                L(thread_id + " 号线程，你这个时候应该退出了!! 当前读到的位置  curPosition=" + curPosition
                                        + "   endPosition=" + endPosition);

                                // 写完了
                                finished = true;

                            } else {
                                downloadSize += read; // 共下载多少文件
                                // In this branch curPosition is not past endPosition, so the whole
                                // read is added.
                                saveLoadSize[0] =
                                        saveLoadSize[0]
                                                + (read - (curPosition - endPosition > 0 ? curPosition - endPosition
                                                        : 0)); // 当前缓存中，下载的长度
                            }

                            // While cancelled, checkpoints are skipped but runTimes keeps
                            // counting.
                            if (!isCancle && runTimes == 20) { // 下载20次了

                                downloadSize_true += saveLoadSize[0]; // 总共的下载长度

                                // 同步数据
                                L(thread_id + " 号线程，文件同步开始");
                                // Syncing before the position is stored means the bytes up to the
                                // saved curPosition are already on disk when the database names
                                // them as done.
                                fos.getFD().sync(); // 立即同步，磁盘读写
                                L(thread_id + " 号线程，文件同步成功");

                                L(thread_id + " 号线程，记录线程下载位置：  curPosition=" + curPosition
                                        + "   endPosition=" + endPosition);

                                // 更新数据库中下载的线程位置
                                downloader.downPositonDB.resetThreadData(curPosition, downBean.getId(),
                                        downBean.getDataType(), thread_id, this);

                                // Resets both counters only after a checkpoint has been stored.
                                saveLoadSize[0] = 0; // 设置保存长度
                                runTimes = 0; // 保存次数
                            } else {
                                runTimes++; // 保存次数
                            }
                        }
                    }

                    // 同步数据
                    L(thread_id + " 号线程，文件同步开始");
                    fos.getFD().sync(); // 立即同步，磁盘读写
                    L(thread_id + " 号线程，文件同步成功");

                    L(thread_id + " 号线程，已经退出，当前读到的位置  curPosition=" + curPosition + "   endPosition="
                            + endPosition);
                    // update download position
                    if (!isCancle) {
                        // Only a run that was not cancelled stores its final position here; after
                        // a cancel the database keeps whatever position was stored last.
                        downloader.downPositonDB.resetThreadData(curPosition, downBean.getId(), downBean.getDataType(),
                                thread_id, this);

                        saveLoadSize[0] = 0; // 当前缓存中，下载的长度
                    }

                    L(thread_id + " 下载线程是否被主动暂停： " + isCancle);

                } else {
                    L("数据大小差距 " + v + " 差太远了，不能使用这份数据。");
                    // 2010 means the returned size was too far from the requested range to use.
                    downloader.getDownBean().setErrorType(2010); // 没有全部下载
                    return;
                }
            } else {
                // 下载的结果，并不是预期的
                downloader.getDownBean().appendException("下载状态码返回错误：" + beforeJumpLink + "  返回状态吗： " + responseCode);
                // For any status other than 200 or 206, the status and the resolved IP are
                // recorded on the bean along with error 208.
                ip = getIp(connection.getURL()); // 获取ip
                downBean.addResponseIp("ip=" + ip + ",code=" + responseCode); // 添加响应
                downloader.getDownBean().setErrorType(208); // 设置下载错误类型
                return;
            }

        } catch (Exception ex) {
            // Marks the task both cancelled and finished so that callers polling this object see
            // it has stopped.
            L(thread_id + " 号，线程下载异常" + ex);
            // 修改状态
            isCancle = true;
            finished = true;

            // 获取下载异常记录
            if (ex.getMessage() != null) {
                // Errors are classified by case-insensitive substrings of the message: "device or
                // resource busy" gives 206, "database" gives 2014, and "sockettimeoutexception"
                // gives 2015, as does any SocketTimeoutException.
                if (ex.getMessage().toLowerCase().contains("device or resource busy")) { // 因某些原因无法使用资源
                    // 本地错误
                    downBean.setErrorType(206);
                    L("下载错误类型修正为： " + downBean.getErrorType());

                } else if (ex.getMessage().toLowerCase().contains("database")) { // 数据库内部错误

                    // 数据库内部错误
                    downBean.setErrorType(2014);
                    L("下载错误类型修正为： " + downBean.getErrorType());
                } else if (ex instanceof SocketTimeoutException
                        || ex.getMessage().toLowerCase().contains("sockettimeoutexception")) { // 操作超时

                    downBean.setErrorType(2015); // 下载错误请求无响应

                    // 存储响应的状态
                    try {
                        // Asks for the status again only to record it with the IP; any failure
                        // here, including a null connection, is only logged.
                        int responseCode = connection.getResponseCode(); // 获取响应状态码
                        String ip = getIp(connection.getURL()); // 获取ip地址

                        downBean.addResponseIp("ip=" + ip + ",code=" + responseCode); // 下载单元添加响应ip
                    } catch (Exception e) {
                        L(e);
                    }

                    L("下载错误类型修正为： " + downBean.getErrorType());

                }
            } else {
                // Used when the exception has no message; a message that matches none of the
                // substrings leaves the error type as it was.
                downloader.getDownBean().setErrorType(0);
            }
            // Runs for every caught exception, whatever error type was set.
            downloader.getDownBean().appendException(thread_id + " 下载错误： " + ex.getMessage());

        } finally {

            // Runs after every return path above; fos and bis are still null when the task left
            // before the copy started.
            try {
                // 完成之后

                L(thread_id + " 号，在 finally 中 同步数据开始");
                L(thread_id + " 号，在 finally 中 同步数据开始" + fos);
                if (fos != null)
                    fos.getFD().sync(); // 立即同步，磁盘读写
                L(thread_id + " 号，在 finally 中 同步数据成功" + fos);
                L(thread_id + " 号，在 finally 中 同步数据成功");

                // 关闭文件输入流
                if (fos != null) {
                    fos.close();
                }

                // 关闭数据流
                if (bis != null) {
                    bis.close();
                }

            } catch (Exception ex) {
                L(thread_id + " 号，在 finally 中 线程下载异常" + ex);

            }

            // Kept outside the try above so the connection is released even when syncing or
            // closing fails.
            if (connection != null) {
                connection.disconnect(); // 断开连接
            }

            // Set on every exit, so isFinished() ends up true for successful, failed and cancelled
            // runs.
            finished = true;
        }

    }

    // 返回ip地址
    private String getIp(URL url) { // 通过url 获取ip地址

        String ip = null;
        try {
            // Resolves the host by DNS, which can block, and returns the first address found for
            // it.
            ip = InetAddress.getByName(url.getHost()).getHostAddress();
        } catch (Exception e) {
            L("获取 ip 地址时 异常");
            L(e);
        }
        return ip;

    }

    public boolean isCancle() { // 下载被取消
        return isCancle;
    }

    public void setCancle(boolean isCancle) {
        // Takes effect at the next loop check; a cancelled task also skips later checkpoints and
        // its final position update.
        this.isCancle = isCancle;
    }

    public boolean isFinished() { // 下载完成
        return finished;
    }

    public void setFinished(boolean finished) {
        // Setting true from outside stops the loop after the read in progress.
        this.finished = finished;
    }

    // 已经下载的文件大小
    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public int getThread_id() {
        return thread_id;
    }

    public void setThread_id(int thread_id) {
        this.thread_id = thread_id;
    }

    public boolean isFinishedWord() {
        return finishedWord;
    }

    public void setFinishedWord(boolean finishedWord) {
        this.finishedWord = finishedWord;
    }

    public long[] getSaveLoadSize() {
        // Returns the live counter array that run() updates.
        return saveLoadSize;
    }

    public void setSaveLoadSize(long[] saveLoadSize) {
        this.saveLoadSize = saveLoadSize;
    }

    public long getDownloadSize_true() { // 真实下载的大小
        return downloadSize_true;
    }

    public URL getUrl() {
        return url;
    }

    public long getEndPosition() {
        return endPosition;
    }

    public long getCurPosition() {
        // Can exceed endPosition by part of the last read.
        return curPosition;
    }

    public long getWritePosition() {
        return writePosition;
    }

    public void setWritePosition(long writePosition) {
        this.writePosition = writePosition;
    }

    public String getIp() {
        return ip;
    }

    public boolean isHijacked() {
        return isHijacked;
    }

    public String getBeforeJumpLink() { // 跳转前的链接
        return beforeJumpLink;
    }

    public String getAfterJumpLink() { // 跳转后的链接
        return afterJumpLink;
    }

    private void L(String log) {
        // Log lines are prefixed with the bean's id when a bean is present.
        if (downBean != null) {
            downloader.L(downBean.getId() + " _ " + log);
        } else {
            downloader.L(log);
        }
    }

    private void L(Throwable exception) {

        downloader.L(exception);
    }
}
