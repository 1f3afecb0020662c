/*
 * Downloads one resource with resumable, multi-range transfers and rotates between host lists when
 * attempts fail. start stores the request, copies parameters chosen by ServerSelector, and runs a
 * DownloadWorker on a cached thread pool. The worker classifies the URL's host, opens a
 * connection, rejects unknown redirects and wrong suffixes, and splits the byte range across
 * DownloadThread instances, each fed a host from a mirror list. A once-per-second monitor loop
 * sums progress, restarts stopped ranges on another host, stops slow ones and reports to the
 * listener. After a complete transfer the file is checked against an expected MD5, and failed
 * attempts are retried up to maxRetries, with md5Map, errorCounts, urlOverrides and hostList
 * shared across these steps.
 */
package com.pelvodex.down.codec;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.pelvodex.down.bean.DownloadTask2;
import com.pelvodex.down.bean.ThreadInfo;
import com.pelvodex.down.db.DownloadDatabase;
import com.pelvodex.down.listener.DownloadListener3;
import com.pelvodex.down.service.DownService;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class DownloadTask
{

    /**
     * Holds the lowercase suffixes, without a dot, that hasAllowedSuffix accepts; it is null until
     * applyParams runs from start.
     */
    String[] hostsPrimaryMirror = null;
    public String[] primaryHosts = new String[]{
            "http://down.market.example",
            "http://apkd.market.example",
            "http://apka.market.example",
            "http://apkc.market.example",
            "http://apk.market.example"
    };
    /**
     * Handled like primaryHosts: a matching URL gets host type 1 and makes this array the current
     * hostList.
     */
    public String[] backupHosts = new String[]{
            "http://apkegg.market.example"
    };

    /**
     * Host prefixes for type 1 URLs; buildMirrorUrls turns them into full URLs and
     * adjustHostByErrorType indexes them by retry modulo length. classifyHost may replace this
     * reference with primaryHosts or backupHosts.
     */
    private String[] hostList = null;
    private String[] mirrorHosts = null;
    private String[] directHosts = null;
    private String[] ipHosts = null;

    // host types as returned by classifyHost
    public final int HOST_TYPE_DIRECT = 0;
    /**
     * classifyHost also returns 2 for a host found in no list; no constant is declared for that
     * value.
     */
    public final int HOST_TYPE_PRIMARY = 1;
    public final int HOST_TYPE_MIRROR = 3;
    public final int HOST_TYPE_IP = 4;

    /**
     * Maps resource id to expected MD5. checkServerMd5 stores the resource's own value in backup
     * mode, fetchServerMd5 stores the server reply or null, and verifyFileMd5 reads it after the
     * download.
     */
    private Map<String, String> md5Map = new HashMap<String, String>();
    /**
     * Holds up to five per-second byte deltas under the keys "0" to "4", written and averaged only
     * by calcAverageSpeed and cleared at the start of each monitorThreads call.
     */
    private Map<String, Integer> errorCounts = new HashMap<String, Integer>();
    /**
     * Uses a single key, "url", for the URL of the fastest thread as last measured by
     * checkSlowThreads; monitorThreads prefers it when restarting a stopped range.
     */
    private Map<String, String> urlOverrides = new HashMap<String, String>();

    /**
     * Number of monitor ticks between per-thread speed checks; it must be non-zero because
     * checkSlowThreads computes timer % checkInterval.
     */
    private int checkInterval = 0;
    /**
     * Retry budget: retry stops calling doDownload once retryCount exceeds it,
     * adjustHostByErrorType switches to mirror hosts on attempt maxRetries - 1, and handleHijack
     * tolerates a same-file redirect only once retryCount reaches it.
     */
    private int maxRetries = 0;
    /**
     * Thread count used by chooseThreadsBySize for files of 9 MiB or more.
     */
    private int largeFileThreads = 0;
    /**
     * Minimum bytes a thread must gain between speed checks before checkSlowThreads stops it.
     */
    private int minSpeed = 0;

    private int downloaderId = 0;
    private boolean running = false;
    /**
     * Volatile because cancel is called from another thread while the worker and monitor loops
     * poll isCancelled.
     */
    private volatile boolean cancelled = false;
    private DownloadTask2 request = null;
    private com.pelvodex.down.bean.DownloadTask resource = null;
    /**
     * Runs the worker, every DownloadThread and Md5Fetcher; a cached pool creates threads as
     * needed, so the ranges really run in parallel.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    private DownService service = null;
    public DownloadDatabase database = null;
    private DownloadListener3 listener = null;

    /**
     * The database is built with the service as its context and initialised here, before any task
     * starts, because the worker reads saved thread positions from it on its first run.
     */
    public DownloadTask(int id, DownService paramDownService, DownloadListener3 paramDownloadListener)
    {
        this.downloaderId = id;
        this.service = paramDownService;
        this.listener = paramDownloadListener;
        database = new DownloadDatabase(paramDownService);
        database.init();
    }

    /**
     * Must run before the worker starts, since classifyHost, hasAllowedSuffix and the thread logic
     * read these arrays and numbers without null checks.
     */
    private void applyParams(DownloadParams params)
    {
        hostsPrimaryMirror = params.hostsPrimaryMirror;
        hostList = params.hostList;
        mirrorHosts = params.mirrorHosts;
        directHosts = params.directHosts;
        ipHosts = params.ipHosts;
        checkInterval = params.checkInterval;
        maxRetries = params.maxRetries;
        largeFileThreads = params.largeFileThreads;
        minSpeed = params.minSpeed;
    }

    public int getMaxRetries()
    {
        return this.maxRetries;
    }

    /**
     * Clears any earlier cancel, picks parameters for this service id and resource, then returns
     * at once; running stays true until the worker's run method ends.
     */
    public void start(DownloadTask2 paramDownloadTask2)
    {
        this.request = paramDownloadTask2;
        this.resource = paramDownloadTask2.getResource();
        this.running = true;
        this.cancelled = false;
        applyParams(ServerSelector.selectParams(service.serviceId, this.resource));
        DownloadTask.DownloadWorker localDownloadWorker = new DownloadTask.DownloadWorker();
        this.executor.execute(localDownloadWorker);
    }

    public void log(String paramString)
    {
        // Every message is prefixed with this downloader's id so the logs of parallel downloaders
        // can be told apart.
        service.logMessage(getId() + "号下载器 : " + paramString);
    }

    public void reportError(Throwable paramThrowable)
    {
        service.logException(paramThrowable);
    }

    public com.pelvodex.down.bean.DownloadTask getResource()
    {
        return this.resource;
    }

    public boolean hasAllowedSuffix(String url)
    {
        boolean found = false;
        String suffix = url.substring(url.lastIndexOf(".") + 1, url.length()).toLowerCase();
        for (int i = 0; i < hostsPrimaryMirror.length; i++)
        {
            if (suffix.equals(hostsPrimaryMirror[i]))
            {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Only sets the flag; running range threads are stopped when monitorThreads sees it, leaves
     * its loop and cancels each of them.
     */
    public void cancel()
    {
        this.cancelled = true;
    }

    public boolean isCancelled()
    {
        return this.cancelled;
    }

    public boolean isRunning()
    {
        return this.running;
    }

    public int getId()
    {
        return this.downloaderId;
    }


    /**
     * Holds the per-run state of one download, including host fallbacks, retry counters and the
     * range threads; one instance is created for each start call.
     */
    protected class DownloadWorker
            implements Runnable
    {
        private final int STAGE_INIT = 1;
        private final int STAGE_PREPARE = 2;
        private final int STAGE_FINISH = 3;
        /**
         * Set when the URL is rebuilt from relativePath or an IP host; it makes the resource's own
         * MD5 the expected value and switches connect to the backup listener callbacks.
         */
        private boolean backupMode = false;
        /**
         * Recomputed from the response headers on each attempt; when false, chooseThreadCount uses
         * a single thread.
         */
        private boolean supportsRange = false;
        /**
         * Counts retries requested while the network was down; it is bounded by maxRetries
         * separately from retryCount.
         */
        private int connectFailures = 0;
        private int retryCount = 0;

        protected DownloadWorker()
        {

        }

        /**
         * Runs one attempt and returns 1 when the file is complete, 2 when cancelled or still
         * incomplete after monitoring, and 3 on any exception. The argument is the retry number,
         * used to pick hosts.
         */
        private int runDownload(int paramInt)
        {
            int i = -1;
            ThreadInfo[] localObject1 = null;
            HttpURLConnection conn = null;
            log(resource.getId() + " 需要下载的资源的基本信息: " + resource.toString());
            try
            {
                // The URL is rewritten before connecting, so each retry can reach a different
                // host.
                adjustHostByErrorType(paramInt, resource);
                conn = connect(resource);
                if (isCancelled())
                {
                    i = 2;
                }
                else
                {
                    URL localObject2 = conn.getURL();
                    // Content length is an int; openConnection has already rejected values of zero
                    // or below, so j is positive here.
                    int j = conn.getContentLength();
                    resource.setFileSize((long) j);
                    File downloadDir = new File(resource.getSaveDir());
                    // The result of mkdirs is ignored; a directory that can't be made shows up as
                    // an exception from createNewFile below.
                    downloadDir.mkdirs();
                    String link = ((URL) localObject2).toString();
                    String urlPath = ((URL) localObject2).getPath();
                    resource.setJumpUrl(link);
                    supportsRange = supportsResume(conn, resource);
                    log(resource.getId() + "  " + "得到的长地址路径：" + urlPath);
                    log(resource.getId() + "  " + "得到的长地址: " + link);
                    log(resource.getId() + "  " + "得到的数据大小：" + j);
                    log(resource.getId() + "  " + "检测地址是否被劫持");
                    // Runs before the suffix check; a redirect to an unknown host throws with code
                    // 207 here, so the suffix of a hijacked link is never judged.
                    handleHijack(resource, false);
                    checkSuffix(link);
                    resource.setUrl(link);
                    File localFile = new File(downloadDir, resource.getFileName());
                    log(resource.getId() + "   " + "存储文件地址：" + localFile.getAbsolutePath());
                    if (!localFile.exists())
                    {
                        localFile.createNewFile();
                    }
                    resource.setFile(localFile);
                    // A result of 1 means the file already exists at full length and the database
                    // marks it finished, so nothing is downloaded; the finally block still
                    // disconnects.
                    int state = checkLocalFile(localFile, j, link);
                    if (state == 1)
                    {
                        return 1;
                    }
                    resource.setFile(localFile);
                    checkServerMd5(resource, link);
                    String[] chosenHosts = selectHostList(link);
                    // Example: a range-capable 10,000,000 byte file on a primary host is 9 whole
                    // MiB, so largeFileThreads threads are used; with 3 threads ceilDiv gives a
                    // chunk size of 3,333,334.
                    int threadCount = chooseThreadCount(link, j);
                    log(resource.getId() + "  " + "本次任务为：" + threadCount + "线程下载");
                    int chunkSize = ceilDiv(link, threadCount, j);
                    localObject1 = createThreads(paramInt, threadCount, chosenHosts, link, j, chunkSize);
                    // Blocks until every range is pending, the task is cancelled, or an exception
                    // is thrown.
                    monitorThreads(j, chunkSize, chosenHosts, threadCount, localObject1);
                    if (isCancelled())
                    {
                        i = 2;
                    }
                    else
                    {
                        // The same check as before the transfer; it passes only if the length
                        // matches and the database now reports the task finished, which
                        // monitorThreads records with state 2.
                        if (checkLocalFile(localFile, j, link) == 1)
                        {
                            i = 1;
                        }
                        else
                        {
                            i = 2;
                        }
                    }
                }
            }
            catch (Exception e1)
            {
                // Cancels every range thread that was created, so none keeps writing after a
                // failed attempt.
                if ((localObject1 != null) && (localObject1.length > 0))
                {
                    for (int t = 0; t < localObject1.length; t++)
                    {
                        if ((localObject1[t] != null) && (localObject1[t].getThread() != null))
                        {
                            localObject1[t].getThread().setCancelled(true);
                        }
                    }
                }
                resource.setErrorMessage(e1.getMessage());
                i = 3;
                // Refines the error code from the lowercased message: "device or resource busy"
                // gives 206, "database" gives 2014, "sockettimeoutexception" gives 2013; otherwise
                // the code set where the exception was thrown is kept.
                if ((e1 != null) && (e1.getMessage() != null))
                {
                    String msg = e1.getMessage().toLowerCase();
                    if (msg.contains("device or resource busy"))
                    {
                        resource.setErrorCode(206);
                        log("下载错误类型修正为： " + resource.getErrorCode());
                    }
                    else
                    {
                        if (msg.contains("database"))
                        {
                            resource.setErrorCode(2014);
                            log("下载错误类型修正为： " + resource.getErrorCode());
                        }
                        else if (msg.contains("sockettimeoutexception"))
                        {
                            resource.setErrorCode(2013);
                            log("下载错误类型修正为： " + resource.getErrorCode());
                        }
                    }
                }
                log("下载最外层捕获到的异常: ");
                log("下载错误类型： " + resource.getErrorCode());
                reportError(e1);
            }
            finally
            {
                // Runs on every path, including the early return of 1 for an already complete
                // file.
                if (conn != null)
                {
                    conn.disconnect();
                }
            }
            return i;
        }

        /**
         * Stores this tick's delta under key times % 5, then averages the filled slots, walking j
         * from the map size down to 1 and reading key j % 5. Example: at times 3 the keys "1" to
         * "3" are filled, so three samples are averaged; from times 5 on, all five keys exist and
         * the result is the mean of the last five seconds.
         */
        private int calcAverageSpeed(int paramInt1, int paramInt2, Map<String, Integer> paramMapLong)
        {
            int i = 0;
            long l1 = 0L;
            try
            {
                paramMapLong.put(paramInt1 % 5 + "", Integer.valueOf(paramInt2));
                int j = paramMapLong.size();
                int k = 0;
                long l2 = 0L;
                while ((j > 0) && (k < 10))
                {
                    l1 = j % 5;
                    // l1 is a long, but concatenating it gives the same text as an int, so "3"
                    // finds the entry written as paramInt1 % 5.
                    Integer localLong = (Integer) paramMapLong.get(l1 + "");
                    if (localLong == null)
                    {
                        localLong = Integer.valueOf(0);
                        log("************  ahahaahahahahahahah  ****i=" + j + "** times = " + paramInt1 + "**********" + l1);
                    }
                    l2 += localLong;
                    k++;
                    j--;
                }
                i = (int) (l2 / (k == 0 ? 1 : k));
            }
            catch (Exception localException)
            {
                log("出错的key = " + l1);
                reportError(localException);
            }
            return i;
        }

        /**
         * Returns 1 only when the local length equals size and is non-zero, the database marks the
         * task finished, and the request type is not 3; in that case the server MD5 is fetched
         * unless in backup mode. Otherwise it returns -1: a partial file no larger than size is
         * kept for resuming, while type 3 or an oversized file resets the type to 1, clears saved
         * positions and empties the file.
         */
        private int checkLocalFile(File file, int size, String link)
                throws Exception
        {
            int result = 1;
            long fileSize = file.length();
            if ((size == fileSize) && (fileSize > 0L) && database.isFinished(resource.getId(), resource.getTaskKey()) && (request.getType() != 3))
            {
                log(resource.getId() + "   " + "本地已经存在，该文件：" + file.getAbsolutePath());
                if (backupMode)
                {
                    log("属于备用下载模式： md5 等于资源downBean 携带的md5 " + resource.getMd5());
                }
                else
                {
                    fetchServerMd5(resource, link);
                }
            }
            else
            {
                if ((request.getType() != 3) && (fileSize <= size))
                {
                    // An empty file means any saved thread positions are stale, so they are
                    // cleared and every range starts from its beginning.
                    if (fileSize == 0L)
                    {
                        database.clearTask(resource.getId(), resource.getTaskKey());
                    }
                    result = -1;
                }
                else
                {
                    request.setType(1);
                    database.clearTask(resource.getId(), resource.getTaskKey());
                    file.delete();
                    file.createNewFile();
                    result = -1;
                }
            }
            return result;
        }

        private int chooseThreadCount(String paramDownloadTask, int paramDownloadListener)
        {
            // Without range support the whole file must come through one connection, so the host
            // and size are not considered.
            return this.supportsRange ? chooseThreadsBySize(paramDownloadTask, paramDownloadListener) : 1;
        }

        /**
         * Ceiling division of size by thread count; the first argument is not used. Example: 10
         * bytes over 3 threads gives 4.
         */
        private int ceilDiv(String paramDownloadTask, int paramDownloadListener1, int paramDownloadListener2)
        {
            return paramDownloadListener2 % paramDownloadListener1 == 0
                    ? paramDownloadListener2 / paramDownloadListener1
                    : paramDownloadListener2 / paramDownloadListener1 + 1;
        }

        /**
         * Returns the index of the last exact match, or 0 when the URL is absent, so a thread on
         * an unlisted URL restarts on hosts[1 % length].
         */
        private int indexOfHost(String paramString, String[] paramArrayOfString)
        {
            int i = 0;
            for (int j = 0; j < paramArrayOfString.length; j++)
            {
                if (paramString.equals(paramArrayOfString[j])) i = j;
            }
            return i;
        }

        /**
         * Only feeds logs and server info; returns null when the DNS lookup fails.
         */
        private String resolveHostIp(URL paramURL)
        {
            String str = null;
            try
            {
                InetAddress localInetAddress = InetAddress.getByName(paramURL.getHost());
                str = localInetAddress.getHostAddress();
            }
            catch (Exception localException)
            {
                log("获取 ip 地址时 异常");
                reportError(localException);
            }
            return str;
        }

        /**
         * Polls once per second until every range is pending, the task is cancelled, or an
         * exception is thrown. Each tick it sums progress, restarts stopped ranges, averages
         * speed, stops slow threads and reports progress; a run that leaves the loop without
         * finishing and without a cancel throws.
         */
        private void monitorThreads(int size, int chunkSize, String[] hosts, int threadCount, ThreadInfo[] threads)
                throws Exception
        {
            // Each loop iteration ends with a one-second sleep, so times is roughly elapsed
            // seconds.
            int times = 0;
            int previousDownSize = 0;
            int finishFlag = size % threadCount;
            boolean hasNetwork = HttpHelper.isNetworkAvailable(service);
            errorCounts.clear();
            urlOverrides.clear();
            byte isFinish = 0;
            // Counts consecutive ticks without progress; fifteen in a row abort the attempt with
            // code 2012.
            int finish = 0;
            while ((isFinish == 0) && (!isCancelled()) && (hasNetwork))
            {
                times++;
                // The previous tick's total, kept so this tick's delta can be computed after the
                // sum is rebuilt.
                long n = previousDownSize;
                // The total starts from size % threadCount. Thread 0 then adds its current
                // position, and each later thread adds its position minus the previous thread's
                // end. Example: size 300, chunk 100, positions 50, 150 and 250 give 0 + 50 + 50 +
                // 50 = 150.
                previousDownSize = finishFlag;
                for (int i = 0; i < threads.length; i++)
                {
                    // A hijack seen by a range thread updates jumpUrl and goes through
                    // handleHijack, which either logs and continues or throws with code 207.
                    if (threads[i].getThread().isHijacked())
                    {
                        resource.setJumpUrl(threads[i].getThread().getRedirectUrl());
                        handleHijack(resource, true);
                    }
                    if (i == 0)
                    {
                        previousDownSize = (int) (threads[i].getThread().getCurPosition() - 0L + previousDownSize);
                        threads[i].setCurrentPosition(threads[i].getThread().getCurPosition());
                    }
                    else
                    {
                        previousDownSize = (int) (previousDownSize + (threads[i].getThread().getCurPosition() - threads[(i - 1)].getThread().getEndPosition()));
                        threads[i].setCurrentPosition(threads[i].getThread().getCurPosition());
                    }
                    // Only a thread that stopped before finishing its range is restarted; running
                    // threads and threads marked pending are skipped.
                    if ((isCancelled()) || (!threads[i].getThread().isStopped())
                            || (threads[i].getThread().isPending()))
                    {
                        continue;
                    }
                    hasNetwork = HttpHelper.isNetworkAvailable(service);
                    if (hasNetwork)
                    {
                        // threadId equals i here because createThreads gives thread i the id i, so
                        // both index the same slot.
                        long[] arrayInfo = database.getThreadPositions(resource.getId(), resource.getTaskKey());
                        int threadId = threads[i].getThread().getThreadId();
                        threads[threadId].setErrorCount(threads[threadId].getErrorCount() + 1);
                        // More than ten restarts of one range abort the whole attempt;
                        // checkSlowThreads lowers this count when it stops a thread for being
                        // slower than the fastest.
                        if (threads[threadId].getErrorCount() > 10)
                        {
                            throw new Exception(resource.getId() + "   " + threadId + " 号线程，错误次数太多了，算了吧，放弃！！等待整个任务重启!\n" + "引用的下载地址：" + threads[threadId].getThread().getUrl().toString());
                        }
                        // Thread k covers k * chunk + 1 up to (k + 1) * chunk, and thread 0 starts
                        // at 0; a saved position inside the range continues from there. Example:
                        // chunk 4 and size 10 give 0–4, 5–8 and 9–10 after clipping.
                        long startPosition = threadId == 0 ? 0L : (threadId * chunkSize) + 1;
                        if (arrayInfo[(int) threadId] >= startPosition) startPosition = arrayInfo[(int) threadId];
                        long endPosition = (threadId + 1) * chunkSize;
                        if (endPosition > size) endPosition = size;
                        // An empty remaining range counts as done, so the thread is marked pending
                        // instead of restarted.
                        if (startPosition >= endPosition) threads[i].getThread().setPending(true);
                        else
                        {
                            log(resource.getId() + "   " + threadId + "号线程，错误次数： " + threads[threadId].getErrorCount() + " 未完成分配的下载任务提前停止，现重新开启，继续下载..\n");
                            String urlStr = threads[threadId].getThread().getUrl().toString();
                            int index = indexOfHost(urlStr, hosts);
                            // Rotates to the next host. Example: with hosts [A, B, C], a thread on
                            // B restarts on C, and a thread on C restarts on A.
                            String resourceNameUrl = hosts[((index + 1) % hosts.length)];

                            // The fastest URL is used unless none is known or it is the URL that
                            // just stopped.
                            String useurl = urlOverrides.get("url");
                            if ((useurl == null) || (useurl.length() <= 0) || (urlStr.equals(useurl)))
                            {
                                useurl = resourceNameUrl;
                            }
                            else
                            {
                                String msg = threadId + "号线程，使用高速地址...\n";
                                log(msg);
                            }

                            log(resource.getId() + "   " + threadId + "号线程，数据源 \n-> " + useurl + "\n");

                            DownloadThread downLoadThread = new DownloadThread(DownloadTask.this, this,
                                    resource, supportsRange, threadId, new URL(useurl), resource.getFile(),
                                    startPosition, endPosition, startPosition);

                            threads[threadId].setCheckPosition(startPosition);
                            threads[threadId].setThread(downLoadThread);
                            // The timer is reset so speed checks measure the new connection from
                            // zero.
                            threads[threadId].setTimer(0);

                            executor.execute(threads[threadId].getThread());
                        }
                    }
                    else
                    {
                        // A stopped thread with no network ends the attempt with code 205 instead
                        // of restarting.
                        resource.setErrorCode(205);
                        throw new Exception(resource.getId() + "   " + "网络不通，请稍后再试");
                    }
                }
                // isFinish becomes 1 only when every thread is pending; the first thread that is
                // not pending sets it to 0 and stops the scan.
                for (int i = 0; i < threads.length; i++)
                {
                    if (!threads[i].getThread().isPending())
                    {
                        isFinish = 0;
                        break;
                    }
                    else
                    {
                        isFinish = 1;
                    }
                }

                if (isFinish != 0)
                {
                    // State 2 records completion in the database, which the final checkLocalFile
                    // in runDownload depends on.
                    database.setState(2, resource.getId(), resource.getTaskKey());
                    break;
                }
                else
                {
                    // On the first tick the delta is 0 because the total is subtracted from
                    // itself; later it is this tick's total minus the last one.
                    int downSize = (int) (previousDownSize - (times == 1 ? previousDownSize : n));
                    if (downSize <= 0)
                    {
                        downSize = 0;
                        finish++;
                    }
                    else
                    {
                        finish = 0;
                    }

                    // Smooths the delta over the last five ticks before it is reported as speed.
                    int d_speed = calcAverageSpeed(times,
                            downSize, errorCounts);
                    checkSlowThreads(threads, urlOverrides);

                    // previousDownSize is widened to long before multiplying by 100; for example,
                    // 30,000,000 times 100 would overflow an int.
                    log(resource.getId() + "下载进度：" + (long) previousDownSize * 100 / size + "  下载速度：  " + SpeedFormatter.format(d_speed));
                    resource.setSpeed(d_speed);
                    resource.setDownloadedSize((long) previousDownSize);
                    listener.onProgress(DownloadTask.this, d_speed, previousDownSize, size);
                    if (isCancelled()) break;
                    // Fifteen consecutive ticks with no progress, about fifteen seconds, end the
                    // attempt.
                    if (finish >= 15)
                    {
                        resource.setErrorCode(2012);
                        throw new Exception(resource.getId() + "连续15秒 没有任何的数据");
                    }
                    else
                    {
                        Thread.sleep(1000L);
                    }
                }
            }

            // Every range thread is cancelled on any normal exit from the loop, including after a
            // cancel.
            for (int i = 0; i < threads.length; i++)
            {
                threads[i].getThread().setCancelled(true);
            }

            log(resource.getId() + ": 消耗了：" + times + "秒");

            // Reached when the network check before the loop failed, so the loop never ran;
            // retryCount is lowered first so that the increment in retry does not consume a retry.
            if ((isFinish == 0) && (!isCancelled()))
            {
                retryCount -= 1;
                throw new Exception(resource.getId() + " 检测到下载已经结束，但是任务却没有完成!!");
            }
        }

        /**
         * Rewrites the URL according to its host type. Type 0 appends "-" and the service URL once
         * on the first attempt, and later rebuilds the URL from hostList and relativePath in
         * backup mode. Type 1 rotates through hostList, switching to mirrorHosts on attempt
         * maxRetries - 1. Types 2 and 3 only log, and type 4 enters backup mode.
         */
        private void adjustHostByErrorType(int retry, com.pelvodex.down.bean.DownloadTask resource)
        {
            switch (getUrlType(resource))
            {
                case 0:

                    if (retry == 0)
                    {
                        if ((resource.getUrl() != null)
                                && (service.getUrl() != null)
                                && (service.getUrl().length() > 0)
                                && (!resource.getUrl().contains(service.getUrl())
                        ))
                        {
                            resource.setUrl(resource.getUrl() + "-" + service.getUrl());
                        }
                        return;
                    }
                    if (resource.getRelativePath() != null)
                    {
                        backupMode = true;
                        // Example: with three hosts, retry 4 uses hostList[1] plus the relative
                        // path.
                        resource.setUrl(hostList[(retry % hostList.length)] + resource.getRelativePath());
                    }
                    return;
                case 1:

                    // The current host is in hostList and not in mirrorHosts, so buildMirrorUrls
                    // keeps mirrorHosts' order and element 0 is the first mirror.
                    if (retry == maxRetries - 1)
                    {
                        if ((mirrorHosts != null) && (mirrorHosts.length > 0))
                        {
                            resource.setUrl(
                                    buildMirrorUrls(
                                            mirrorHosts, resource.getUrl())[0]);
                            log("继续下载,错误次数→" + retry
                                    + " 启动源站下载域名: " + resource.getUrl()
                                    + " 最大错误次数调整为：" + maxRetries);

                            listener.onSourceSiteSwitch(DownloadTask.this);
                        }
                        else
                        {
                            log("继续下载,错误次数→" + retry
                                    + " 启动源站下载域名 为 null,无法转到启动源站域名: " + resource.getUrl());
                        }

                    }
                    else
                    {
                        String[] arrayOfStringRender = buildMirrorUrls(
                                hostList,
                                resource.getUrl());
                        // buildMirrorUrls moves the current URL to index 0. Example: hosts [A, B,
                        // C] with the URL on B give [B, A, C], so retry 0 keeps B, retry 1 uses A
                        // and retry 2 uses C.
                        int k = retry % arrayOfStringRender.length;
                        resource.setUrl(arrayOfStringRender[k]);
                        log("继续下载,错误次数→" + retry + "  " + resource.getUrl());
                    }

                    break;
                case 2:

                    log("未知类型，继续下载→ 正常资源：" + resource.getUrl());
                    break;
                case 3:

                    log("打到源站,错误次数→" + retry + "  " + resource.getUrl());
                    break;
                case 4:

                    backupMode = true;
                    log("指定ip,错误次数→" + retry + "  " + resource.getUrl());

                    listener.onIpHostSwitch(DownloadTask.this);
                    break;
                default:
                    break;
            }

        }

        /**
         * In backup mode the expected MD5 is the resource's own value. Otherwise a non-empty
         * cached value is reused, or the work goes to an Md5Fetcher on the executor; this call
         * does not wait for it, and verifyFileMd5 later reads whatever md5Map holds.
         */
        private void checkServerMd5(com.pelvodex.down.bean.DownloadTask downloadResource, String longurl)
        {
            if (backupMode)
            {
                md5Map.put(downloadResource.getId(), downloadResource.getMd5());
                return;
            }

            String serverMd5 = md5Map.get(downloadResource.getId());
            log(downloadResource.getId() + ":  " + "获取服务端md5");
            if ((serverMd5 != null) && (!serverMd5.equals("")))
            {
                log("md5 已经有了,别在找见哥了");
                return;
            }

            Md5Fetcher runnable = new Md5Fetcher(DownloadWorker.this, downloadResource, longurl);
            executor.execute(runnable);
        }

        /**
         * Acts when the redirect host is unknown (type 2) or a range thread flagged a hijack. Once
         * retries are used up, a redirect that keeps the same file name is accepted. Otherwise the
         * URL may be rebuilt from ipHosts in backup mode, and the attempt fails with code 207 so
         * the next retry uses the new URL.
         */
        private void handleHijack(com.pelvodex.down.bean.DownloadTask downloadResource, boolean hijacked)
                throws Exception
        {
            int type = classifyHost(downloadResource.getJumpUrl());
            if ((type != 2) && (!hijacked)) return;

            listener.onHijacked(DownloadTask.this);

            if ((getRetryCount() >= getMaxRetries()) && (isRedirectedSameFile(downloadResource)))
            {
                String s = "下载被劫持，劫持前地址:" + downloadResource.getUrl()
                        + "  \n劫持后的地址为：" + downloadResource.getJumpUrl()
                        + "\n标识为善意的缓存，继续下载";

                log(s);
            }
            else
            {
                if (downloadResource.getRelativePath() != null)
                {
                    backupMode = true;
                    downloadResource.setUrl(ipHosts[(retryCount % ipHosts.length)] + downloadResource.getRelativePath());
                }
                String s = "下载被劫持，劫持后的地址为：" + downloadResource.getJumpUrl()
                        + "\n修正后的地址为：" + downloadResource.getUrl();

                downloadResource.setErrorCode(207);
                throw new Exception(s);
            }
        }

        /**
         * Each thread's timer counts ticks while it is not pending, and a check runs when the
         * value read before the increment is a non-zero multiple of checkInterval. A thread below
         * minSpeed is stopped so monitorThreads restarts it. The fastest thread's URL is recorded
         * in urlOverrides either way.
         */
        private void checkSlowThreads(ThreadInfo[] threads, Map<String, String> urlOverrides)
        {
            int timer = 0;
            long secondsize = 0L;

            for (int i = 0; i < threads.length; i++)
            {
                timer = threads[i].getTimer();
                if (!threads[i].getThread().isPending())
                {
                    threads[i].setTimer(threads[i].getTimer() + 1);
                }
                if ((timer == 0) || (timer % checkInterval != 0))
                {
                    continue;
                }
                secondsize = threads[i].getCurrentPosition();
                // Bytes gained since the last checkpoint, which is reset whenever the thread
                // passes a check or is restarted.
                long tempDownSize = secondsize - threads[i].getCheckPosition();
                log(i + " 号，下载时间已到 检测的时间  tempDownSize = " + tempDownSize);

                if (tempDownSize < minSpeed)
                {
                    log(i + " 号，下载速度不及格,未达到最小数据要求，暂停 → 来自每10秒的速度检测");
                    threads[i].getThread().setStopped(true);
                    threads[i].getThread().setCancelled(true);
                    threads[i].setTimer(0);
                    long[] arrayOfLong = computeSpeeds(threads);
                    int j = (int) arrayOfLong[1];
                    String str2 = threads[j].getThread().getUrl().toString();
                    log(j + " 号下载最快，下载数据为：" + arrayOfLong[0] + "  数据源：" + str2);
                    urlOverrides.put("url", str2);
                }
                else
                {
                    long[] arrayOfLong = computeSpeeds(threads);
                    int j = (int) arrayOfLong[1];
                    long l3 = arrayOfLong[0];
                    String str2 = threads[j].getThread().getUrl().toString();
                    log(j + " 号下载最快，下载数据为：" + arrayOfLong[0] + "  数据源：" + str2);
                    urlOverrides.put("url", str2);

                    if (i == j)
                    {
                        threads[i].setCheckPosition(secondsize);
                        continue;
                    }

                    String resourceNameUrl = threads[i].getThread().getUrl().toString();

                    // Example: if the fastest thread averages 100,000 bytes per tick, temp is
                    // 60,000, so a thread averaging 40,000 on a different URL is stopped when
                    // 60,000 also exceeds minSpeed.
                    int size = (int) (tempDownSize / timer);
                    int temp = (int) (l3 * 0.6D);
                    log("size * 0.6 = " + temp + "     " + size);
                    if ((temp > size) && (temp > minSpeed) && (!str2.equals(resourceNameUrl)))
                    {
                        log(i + " 号，下载速度不及格,平均速度小于最快线程的60%，暂停 → 来自每10秒的速度检测");
                        threads[i].getThread().setStopped(true);
                        threads[i].getThread().setCancelled(true);
                        // Lowering the error count cancels out the increment monitorThreads adds
                        // on restart, so switching a slower thread to another host does not count
                        // toward the limit of ten.
                        threads[i].setErrorCount(threads[i].getErrorCount() - 1);
                        threads[i].setTimer(0);
                    }
                    else if (str2.equals(resourceNameUrl))
                    {
                        log(i + " 号，下载速度不及格,平均速度小于最快线程的60%，但是已经使用了最快的地址，无需暂停 → 来自每10秒的速度检测");
                        threads[i].setCheckPosition(secondsize);
                    }
                    else if (minSpeed > temp)
                    {
                        log(i + " 号，下载速度不及格,平均速度小于最快线程的60%，但是大家下载其实都很慢，算了吧，继续下载");
                        threads[i].setCheckPosition(secondsize);
                    }
                    else
                    {
                        threads[i].setCheckPosition(secondsize);
                    }
                }
            }
        }

        /**
         * Accepts the file when its MD5 matches the predicted MD5 ignoring case, when it matches
         * the server MD5, or when there is no server MD5 and the predicted MD5 is present but
         * empty. With no server MD5, .apk files must parse as a package, .mpk files pass and other
         * types fail; a server MD5 that differs means failure.
         */
        private boolean verifyFileMd5(Context context, com.pelvodex.down.bean.DownloadTask resource, File file)
        {
            String serverMd5 = md5Map.get(resource.getId());
            String fileMd5 = Md5Util.fileMd5(file.getAbsolutePath());
            resource.setFileMd5(fileMd5);
            resource.setServerMd5(serverMd5);
            log(resource.getId() + ":predictFileMd5 = " + resource.getPredictMd5() + " serverMd5 = " + serverMd5 + "\n" + "fileMd5 = " + fileMd5 + "\n ");

            if ((fileMd5 != null) && (resource.getPredictMd5() != null) && (fileMd5.toLowerCase().equals(resource.getPredictMd5().toLowerCase())))
            {
                return true;
            }

            if ((serverMd5 != null) && (fileMd5 != null) && (fileMd5.toLowerCase().equals(serverMd5.toLowerCase())))
            {
                return true;
            }
            else if ((serverMd5 == null) && (resource.getPredictMd5() != null) && resource.getPredictMd5().equals(""))
            {
                return true;
            }

            if (serverMd5 == null)
            {
                log("该文件：" + file.getAbsolutePath() + "\n,无法获取服务端，md5值仅做简单 apk验证");
                boolean rst = false;
                if (resource.getExtension().equals(".apk"))
                {
                    rst = isValidApk(context, file);
                    return rst;
                }
                if (resource.getExtension().equals(".mpk"))
                {
                    rst = true;
                }
                return rst;
            }
            return false;
        }

        /**
         * Treats the file as valid when PackageManager can read package info from the archive; a
         * null result or any exception gives false.
         */
        private boolean isValidApk(Context context, File file)
        {
            boolean patch = true;
            try
            {
                PackageManager pm = context.getPackageManager();
                PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                if (null == info)
                {
                    patch = false;
                }
            }
            catch (Exception e)
            {
                reportError(e);
                patch = false;
            }
            return patch;
        }

        /**
         * Any header whose value list prints with "bytes", such as "Accept-Ranges: bytes", enables
         * range requests; every header is logged until the first match.
         */
        private boolean supportsResume(URLConnection conn, com.pelvodex.down.bean.DownloadTask downloadResource)
        {
            Map<String, List<String>> header = conn.getHeaderFields();

            for (Map.Entry<String, List<String>> entry : header.entrySet())
            {
                String key = (String) entry.getKey();
                List<String> val = entry.getValue();
                log(downloadResource.getId() + ": " + key + " = " + val);
                if ((val != null) && (val.toString().contains("bytes")))
                {
                    log(downloadResource.getId() + ": " + downloadResource.getJumpUrl() + "  支持分断数据包下载");
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns the largest value and its index. The comparison is strict, so ties keep the
         * earlier index and all zeros give index 0.
         */
        private long[] findFastest(long[] arrayOfLong)
        {
            long[] arrayOfLong1 = new long[2];
            for (long k = 0L; k < arrayOfLong.length; k++)
            {
                if (arrayOfLong1[0] < arrayOfLong[(int) k])
                {
                    arrayOfLong1[0] = arrayOfLong[(int) k];
                    arrayOfLong1[1] = k;
                }
            }
            return arrayOfLong1;
        }

        /**
         * Speed is bytes since the thread's start position divided by its timer; threads with a
         * timer of 0 keep a speed of 0.
         */
        private long[] computeSpeeds(ThreadInfo[] threads)
        {
            long[] arrayOfLong = new long[threads.length];
            int timer = 0;
            long secondSize = 0L;

            for (int i = 0; i < threads.length; i++)
            {
                timer = threads[i].getTimer();
                secondSize = threads[i].getThread().getCurPosition() - threads[i].getThread().getStartPosition();
                if (timer == 0)
                {
                    continue;
                }
                arrayOfLong[i] = (secondSize / timer);
            }
            return findFastest(arrayOfLong);
        }

        /**
         * Splits the file into threadCount ranges and resumes each from its saved position when
         * that lies inside the range; the saved-position array must have at least threadCount
         * entries. The last range always ends at size, so rounding leftovers are covered. Thread i
         * uses host (retry + i) mod count, for example hosts 1, 2 and 0 for three threads on retry
         * 1.
         */
        private ThreadInfo[] createThreads(int retry, int threadCount,
                                           String[] reslovedUrl, String url, int size, int chunkSize)
                throws Exception
        {
            long[] fence = database.getThreadPositions(resource.getId(), resource.getTaskKey());
            ThreadInfo[] threads = new ThreadInfo[threadCount];

            for (int i = 0; i < threadCount; i++)
            {
                long endPosition = 0L;
                long startPosition = 0L;
                long tempStart = 0L;

                tempStart = i == 0 ? 0L : (i * chunkSize) + 1;
                startPosition = i == 0 ? 0L : (i * chunkSize) + 1;

                if (fence[(int) i] >= startPosition)
                {
                    startPosition = fence[(int) i];
                }
                endPosition = (i + 1) * chunkSize;

                if (endPosition > size)
                {
                    endPosition = size;
                }
                if (i == threadCount - 1)
                {
                    endPosition = size;
                }

                log(resource.getId() + "   "
                        + i + " 号，线程"
                        + "下载到的数据大小为 -> " + (startPosition - tempStart) + "  tem_startPosition = " + tempStart + "  startPosition =  " + startPosition + "    endPosition = " + endPosition);

                String resourceNameUrl = reslovedUrl[((retry + i) % reslovedUrl.length)];

                DownloadThread downloadThread = new DownloadThread(DownloadTask.this, this, resource, supportsRange, i, new URL(resourceNameUrl), resource.getFile(), startPosition, endPosition, startPosition);

                threads[i] = new ThreadInfo(i, 0, downloadThread);

                // A range already complete from saved data is marked pending and never submitted,
                // so monitorThreads treats it as done.
                if (endPosition > startPosition)
                {
                    threads[i].setCheckPosition(startPosition);
                    executor.execute(threads[i].getThread());
                }
                else
                {
                    threads[i].getThread().setPending(true);
                }

                log(resource.getId() + "   " + i + "号线程，数据源  \n-> " + resourceNameUrl + "\n");
            }

            return threads;
        }

        private String[] buildMirrorUrls(String[] hosts, String url)
        {
            String[] urls = new String[hosts.length];

            int j = 0;
            String path = url.substring(url.indexOf("/", 10), url.length());

            for (int i = 0; i < urls.length; i++)
            {
                urls[i] = (hosts[i].toString().trim() + path);
                if (urls[i].equals(url)) j = i;
            }

            if (j != 0)
            {
                String str3 = urls[j];
                urls[j] = urls[0];
                urls[0] = str3;
            }
            return urls;
        }

        /**
         * Runs one attempt and reports the result. 1 fires onComplete and then the MD5 verdict, 2
         * fires onCancelled, and 3 fires onError and then retry, which calls back into this
         * method, so each retry adds a stack frame up to maxRetries deep. An exception escaping
         * here sets code 0 and is not retried.
         */
        private int doDownload()
        {
            int result = -1;
            try
            {
                listener.onStart(DownloadTask.this);
                result = runDownload(retryCount);

                switch (result)
                {

                    case 1:
                        listener.onComplete(DownloadTask.this);

                        boolean isFileOk = verifyFileMd5(service, resource, resource.getFile());
                        if (isFileOk)
                        {
                            listener.onVerifySuccess(DownloadTask.this);
                        }
                        else
                        {
                            listener.onVerifyFailed(DownloadTask.this);
                        }
                        return result;

                    case 3:

                        log("下载错误类型： " + resource.getErrorCode());
                        listener.onError(DownloadTask.this, retryCount, resource.getErrorCode());
                        if (isCancelled())
                        {
                            listener.onCancelled(DownloadTask.this, request);
                            log(getId() + " 下载器已经取消 ： " + request.getResource().getId() + " 任务， 该任务结束时为： 异常恢复时");
                        }
                        else
                        {
                            retry();
                        }
                        break;
                    case 2:

                        listener.onCancelled(DownloadTask.this, request);
                        log(getId() + " 下载器已经取消 ： " + request.getResource().getId() + " 任务 ，该认为结束时为：正常");
                        return result;
                    default:

                        break;
                }
            }
            catch (Exception localException)
            {
                log("down() 下载异常！ ");
                reportError(localException);
                resource.setErrorCode(0);
                resource.setErrorMessage("down() 下载异常！" + localException.getMessage());

                listener.onError(DownloadTask.this, retryCount, resource.getErrorCode());
            }

            return result;
        }

        /**
         * Only host types 1, 3 and 4 use several threads. Size in whole MiB below 1 gives 1, 1 to
         * 8 gives 3, and 9 or more gives largeFileThreads; for example 5,500,000 bytes is 5 MiB
         * and uses 3 threads.
         */
        private int chooseThreadsBySize(String url, int size)
        {
            int threadCount = 1;
            switch (classifyHost(url))
            {
                case 1:
                case 3:
                case 4:
                    int s = size / 1024 / 1024;
                    if (1 <= s)
                    {
                        threadCount = 9 > s ? 3 : largeFileThreads;
                    }

                    break;
                default:
                    break;
            }
            return threadCount;
        }

        /**
         * Tells the listener which kind of request it is before opening, and which kind failed
         * afterwards, then rethrows; only host types 0 and 1 get these callbacks.
         */
        private HttpURLConnection connect(
                com.pelvodex.down.bean.DownloadTask resource)
                throws Exception
        {
            int urltype = -1;
            try
            {
                urltype = getUrlType(resource);

                switch (urltype)
                {

                    case 0:
                        listener.onDirectRequest(DownloadTask.this);
                        break;

                    case 1:
                        if (backupMode)
                        {
                            listener.onBackupRequest(DownloadTask.this);
                        }
                        else
                        {
                            listener.onPrimaryRequest(DownloadTask.this);
                        }

                        break;

                    default:

                        break;
                }

                return openConnection(resource);
            }
            catch (Exception localException1)
            {
                switch (urltype)
                {

                    case 0:
                        listener.onDirectRequestFailed(DownloadTask.this);
                        break;

                    case 1:
                        if (backupMode)
                        {
                            listener.onBackupRequestFailed(DownloadTask.this);
                        }
                        else
                        {
                            listener.onPrimaryRequestFailed(DownloadTask.this);
                        }

                        break;
                }

                throw localException1;
            }
        }


        /**
         * Posts id, appid and the URL to the MD5 service. Only an exception causes another of up
         * to five tries; a status of 1 stores data.md5 and returns true, and any other status
         * stores null and returns false at once.
         */
        boolean fetchServerMd5(
                com.pelvodex.down.bean.DownloadTask resource, String paramString)
        {
            for (int j = 0; j < 5; j++)
            {
                try
                {
                    String[] localArrayOfString1 = {"id", "appid", "url"};
                    String[] localArrayOfString2 = {resource.getId(), resource.getAppId(), paramString};

                    log("请求获取服务端md5");
                    for (int k = 0; k < localArrayOfString1.length; k++)
                    {
                        log("请求md5值：" + localArrayOfString1[k] + " → " + localArrayOfString2[k]);
                    }
                    String jsonStr = HttpUtil.getInstance().post("http://xmlso.market.example/md5.php", localArrayOfString1, localArrayOfString2);
                    log(resource.getId() + ": " + "appid → " + resource.getAppId() + "   " + "获取服务端md5,结果：" + jsonStr);

                    JSONObject localJSONObject = new JSONObject(jsonStr);

                    if (localJSONObject.getInt("status") == 1)
                    {
                        JSONObject jsonObject = localJSONObject.getJSONObject("data");
                        String str4 = jsonObject.getString("md5");
                        md5Map.put(resource.getId(), str4);
                        return true;
                    }

                    md5Map.put(resource.getId(), null);
                    return false;
                }
                catch (Exception localException)
                {
                    reportError(localException);
                }
            }
            return false;
        }

        private boolean isHostInList(String[] arrayOfString,
                                     String paramString)
        {
            boolean bool = false;
            try
            {
                URL resourceName = new URL(paramString);
                String host = "http://" + resourceName.getHost();

                for (String str1 : arrayOfString)
                {
                    log("host = " + host + "  address = " + str1);
                    if (!str1.equals(host))
                    {
                        continue;
                    }
                    bool = true;
                    break;
                }
            }
            catch (Exception localException)
            {
                reportError(localException);
            }
            return bool;
        }

        /**
         * Type 1 uses the hostList mirrors and type 3 the mirrorHosts mirrors. Type 4 falls
         * through to the default, so IP hosts and unknown types download only from the link
         * itself.
         */
        private String[] selectHostList(String paramDownloadTask)
        {
            String[] arrayOfString = null;
            switch (classifyHost(paramDownloadTask))
            {

                case 1:
                    arrayOfString = buildMirrorUrls(hostList, paramDownloadTask);
                    break;

                case 3:
                    arrayOfString = buildMirrorUrls(mirrorHosts, paramDownloadTask);
                    break;

                case 4:
                    // the IP host list is built, but only the original link is used
                    buildMirrorUrls(ipHosts, paramDownloadTask);

                default:
                    arrayOfString = new String[]{paramDownloadTask};
            }

            return arrayOfString;
        }

        private int getUrlType(com.pelvodex.down.bean.DownloadTask downBean)
        {
            return classifyHost(downBean.getUrl());
        }


        /**
         * With the network up, the next attempt runs while retryCount stays within maxRetries.
         * With it down, one attempt is still made after a three-second pause, as long as both
         * connectFailures and retryCount are within maxRetries.
         */
        private void retry()
        {
            if (HttpHelper.isNetworkAvailable(service))
            {
                retryCount += 1;
                if (retryCount <= maxRetries)
                {
                    doDownload();
                }
            }
            else
            {
                connectFailures += 1;
                if (connectFailures <= maxRetries)
                {
                    try
                    {
                        Thread.sleep(3000L);
                    }
                    catch (Exception localException)
                    {
                        reportError(localException);
                    }

                    retryCount += 1;
                    if (retryCount <= maxRetries)
                    {
                        doDownload();
                    }
                }
            }
        }

        /**
         * Rejects a final link whose suffix is not allowed: code 201 when it points to a 404.html
         * page, 203 otherwise.
         */
        private void checkSuffix(String link)
                throws Exception
        {

            if (!hasAllowedSuffix(link))
            {
                //判断 是否404 页面
                if (link != null && link.contains("404.html"))
                {
                    resource.setErrorCode(201);
                }
                else
                {
                    resource.setErrorCode(203);
                }
                throw new Exception(resource.getId() + "   "
                        + "错误类型：后缀不匹配" + "\n"
                        + "请求地址：" + resource.getUrl() + "\n"
                        + "返回的长地址为：" + link);
            }
        }

        /**
         * A failure to open sets code 204 for direct hosts and 2013 for others, then rethrows. A
         * response that is not 200, has no positive length or has a disallowed path suffix fails
         * with code 201 for 404 pages and 208 otherwise, and the server IP and code are recorded.
         */
        private HttpURLConnection openConnection(
                com.pelvodex.down.bean.DownloadTask resource)
                throws Exception
        {
            log(resource.getId() + ": " + "请求下载地址：" + resource.getUrl());
            HttpURLConnection connection;
            try
            {
                connection = HttpHelper.openConnection(resource.getUrl());
            }
            catch (Exception localException)
            {
                int t = classifyHost(resource.getUrl());
                if (t == 0)
                {
                    resource.setErrorCode(204);
                }
                else
                {
                    resource.setErrorCode(2013);
                }

                try
                {
                    connection = (HttpURLConnection) null;
                    int responseCode = connection.getResponseCode();
                    resource.setServerInfo("ip=" + resolveHostIp(connection.getURL()) + ",code=" + responseCode);
                }
                catch (Exception localException1)
                {
                    reportError(localException);
                }
                throw localException;
            }

            int responseCode = connection.getResponseCode();
            String ip = resolveHostIp(connection.getURL());
            log(resource.getId() + "      " + "响应的ip：" + ip);
            log(resource.getId() + "      " + "服务器放回状态码：" + responseCode);
            if ((responseCode != 200) || (connection.getContentLength() <= 0)
                    || (!hasAllowedSuffix(connection.getURL().getPath())))
            {

                if ((responseCode == 404) || (connection.getURL().getPath().contains("404.html")))
                {
                    resource.setServerInfo("ip=" + ip + ",code=404");
                    resource.setErrorCode(201);
                }
                else
                {
                    resource.setServerInfo("ip=" + ip + ",code=" + responseCode);
                    resource.setErrorCode(208);
                }


                throw new Exception(resource.getId() + ": " + "请求地址："
                        + resource.getUrl() + "\n" + " 跳转后的地址："
                        + connection.getURL() + " \n" + " 返回状态码：" + responseCode + "数据长度："
                        + connection.getContentLength());
            }
            return connection;
        }

        public int getRetryCount()
        {
            return this.retryCount;
        }


        /**
         * Checks hostList first (1), then mirrorHosts (3), ipHosts (4), directHosts (0),
         * primaryHosts and backupHosts (1) and finally gives 2. A match on primaryHosts or
         * backupHosts also replaces the outer hostList, so later mirror URLs use that set.
         */
        public int classifyHost(String paramDownloadTask)
        {
            int i = 1;
            if (!isHostInList(hostList, paramDownloadTask))
            {

                if (isHostInList(mirrorHosts, paramDownloadTask))
                {
                    i = 3;
                }
                else if (isHostInList(ipHosts, paramDownloadTask))
                {
                    i = 4;
                }
                else if (isHostInList(directHosts, paramDownloadTask))
                {
                    i = 0;
                }
                else if (isHostInList(primaryHosts, paramDownloadTask))
                {
                    DownloadTask.this.hostList = primaryHosts;
                }
                else if (isHostInList(backupHosts, paramDownloadTask))
                {
                    DownloadTask.this.hostList = backupHosts;
                }
                else
                {
                    i = 2;
                }
            }
            return i;
        }

        public boolean isRedirectedSameFile(com.pelvodex.down.bean.DownloadTask downBean)
        {
            String link = downBean.getUrl();
            String affterJumpLink = downBean.getJumpUrl();

            String str3 = link.substring(link.lastIndexOf("/") + 1);
            String str4 = affterJumpLink.substring(affterJumpLink.lastIndexOf("/") + 1);
            log("link = " + str3 + "\n afterJumpLink = " + str4);

            return str3.equals(str4);
        }


        /**
         * Fires onNewTask only when the database has no record of this task, then runs the attempt
         * chain; clearing backupMode and running afterwards lets this downloader be started again.
         */
        @Override
        public void run()
        {
            if (!database.hasTask(resource.getId(), resource.getTaskKey()))
            {
                listener.onNewTask(DownloadTask.this);
            }
            this.retryCount = 0;
            doDownload();
            this.backupMode = false;
            running = false;
            log("下载结束");
            service.flushLog(true);
        }
    }
}
