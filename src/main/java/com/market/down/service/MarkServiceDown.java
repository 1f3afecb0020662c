/*
 * Runs an Android bound service that queues download and cancel requests and hands them to a fixed
 * pool of Downloader workers. Callers get the service instance through the binder and then call
 * down, downAadClear, cancelDown or cancelDownAll. These push Task objects into two concurrent
 * queues and wake the QueueManager thread, which removes duplicates, handles cancellations first
 * and then assigns waiting downloads to free slots. On creation two background threads fetch host
 * lists and an IP list as JSON into static arrays shared across the process. Log text collects in
 * a StringBuffer that SaveLogThread writes to logFile when woken.
 */
package com.market.down.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.market.down.bean.DownBean;
import com.market.down.bean.Task;
import com.market.down.listener.DownLoadListener;
import com.market.down.listener.DownStatisticsListener;
import com.market.down.listener.ListenerManager;
import com.market.down.util.Downloader;
import com.market.down.util.HTTPTools;
import com.market.down.util.MMYLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 电子市场下载Service
 * <p>
 * 通过 Android的Binder 交互 <br>
 * 如果和调用者在同一个进程中, 那么直接调用MarkServiceDown暴露的接口很方便 <br>
 */

public class MarkServiceDown extends Service {

    /**
     * Replaced as a whole by updateIpHost when the server returns a non-empty list; until then
     * these defaults stay in use.
     */
    public static String[] marketIpList = new String[]{"http://203.0.113.10" /* 默认ip */,
                                                       "http://203.0.113.10"
    };

    /**
     * Number of Downloader slots; init creates the array with this length, and exeDownTask fills
     * the slots lazily.
     */
    private final int maxDownloaderArray = 3;

    /**
     * Slots start null and are created on first assignment. A null slot counts as free in
     * getFreeDownloaderIndex and is skipped by the counting and lookup methods.
     */
    private Downloader[] downloaderArray = null;

    /**
     * Waiting tasks of both WORK_DOWN and WORK_CLEAR_DOWN. It is concurrent because callers offer
     * from their own threads while QueueManager polls and iterates.
     */
    private ConcurrentLinkedQueue<Task> downQueue = null;

    /**
     * Pending cancel tasks; each QueueManager pass drains this queue completely before assigning
     * any download.
     */
    private ConcurrentLinkedQueue<Task> cancelQueue = null;

    /**
     * Receives every queue and cancel callback and is passed into each Downloader, so one set of
     * listeners sees all events.
     */
    private ListenerManager listener = null;

    /**
     * Worker thread, started in init, so it is running before any down or cancel call arrives.
     */
    private QueueManager mQueueManager = null;

    private String channel = "";

    /**
     * These arrays start empty and are replaced by upWhiteList. An empty array in the server
     * response keeps the previous contents.
     */
    public static String[] localHost = {};
    public static String[] sourceHost = {};
    public static String[] shortDownHost = {};
    public static String[] ipHost = {};
    public static String[] IgnoreHost = {};
    public static String[] IgnoreMd5 = {};
    /**
     * 市场标识
     **/
    public static final int IDENTITY_MARKET = 1;

    /**
     * 日志记录
     **/
    private StringBuffer downLog = new StringBuffer(" * * * * * 示例电子市场下载日志  * * * * * \n" +
                                                      "下载过程遇到问题，可查看下载日志, 本功能记录相关下载的信息，主要解决不能成功下载的问题。" +
                                                      "如果您的下载还有问题的话，就截个异常信息图片告诉我们吧(*^__^*) ，  世界因你精彩，示例点亮移动生活!" + "\n" + "主站: http://www.market.example  " + "\n" + "论坛 : http://bbs.market.example  " + "\n" + "技术QQ: 10000 " + "\n" + "(注：下载日志是用来让我们帮助您解决问题的，不提倡经常查看.不然会卡死(*^__^*) 嘻嘻……)" + "\n");

    /**
     * When false, L only forwards to MMYLog. Nothing accumulates in downLog, so L never triggers a
     * save.
     */
    private boolean isRecordLog = true;

    /**
     * 依赖当前的Service的身份
     */
    public int identity = 0; // @IDENTITY_MARKET

    /**
     * Target of SaveLogThread. While it is null, no pass writes anything and downLog keeps every
     * appended line.
     */
    public File logFile = null;

    private SaveLogThread logThread = null;

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every binder returns this same service instance.
        return new DownServiceBinder();
    }

    @Override
    public void onCreate() {
        // init has to come first because the fetch threads log through L, which checks logThread.
        // Both fetches run on their own threads, so onCreate returns without waiting for the
        // network.
        init();
        updateIpHost();
        upWhiteList();
        super.onCreate();
    }

    /**
     * 更新下载白名单
     */
    private void upWhiteList () {
    // Every key is read before any array is replaced. A missing key or an unparsable response
    // throws into the catch and leaves all six static arrays unchanged.
    Runnable run = new Runnable() {
        @Override
        public void run () {

            try {
                String str = HTTPTools.getInstance().sendGetRegData("http://xml.market.example/download_wl.php");
                JSONObject json = new JSONObject(str);
                JSONArray localJSONArray = json.getJSONArray("locallHost");
                JSONArray sourceJSONArray = json.getJSONArray("sourceHost");
                JSONArray shortJSONArray = json.getJSONArray("shortDownHost");
                JSONArray ipJSONArray = json.getJSONArray("ipHost");
                JSONArray IgnoreJSONArray = json.getJSONArray("ignoreHost");
                JSONArray IgnoreMd5JSONArray = json.getJSONArray("ignoreMd5");

                // Each block fills a fresh array and then swaps the static reference in one
                // assignment, so a reader never sees a partly filled list.
                if (localJSONArray.length() > 0) {
                    String[] temp = new String[localJSONArray.length()];

                    for (int i = 0; i < temp.length; i++) {
                        temp[i] = localJSONArray.getString(i);
                        Log.e("更新local:", temp[i]);
                    }
                    localHost = temp;
                }
                if (sourceJSONArray.length() > 0) {
                    String[] temp = new String[sourceJSONArray.length()];

                    for (int i = 0; i < temp.length; i++) {
                        temp[i] = sourceJSONArray.getString(i);
                        Log.e("更新source:", temp[i]);
                    }

                    sourceHost = temp;
                }
                if (shortJSONArray.length() > 0) {
                    String[] temp = new String[shortJSONArray.length()];

                    for (int i = 0; i < temp.length; i++) {
                        temp[i] = shortJSONArray.getString(i);
                        Log.e("更新shortData:", temp[i]);
                    }

                    shortDownHost = temp;
                }
                if (ipJSONArray.length() > 0) {
                    String[] temp = new String[ipJSONArray.length()];

                    for (int i = 0; i < temp.length; i++) {
                        temp[i] = ipJSONArray.getString(i);
                        Log.e("更新ipdata:", temp[i]);
                    }

                    ipHost = temp;
                }
                if (IgnoreJSONArray.length() > 0) {
                    String[] temp = new String[IgnoreJSONArray.length()];


                    for (int i = 0; i < temp.length; i++) {
                        temp[i] = IgnoreJSONArray.getString(i);
                        Log.e("更新ignoredata:", temp[i]);
                    }

                    IgnoreHost = temp;
                }
                if (IgnoreMd5JSONArray.length() > 0) {
                    String[] temp = new String[IgnoreMd5JSONArray.length()];


                    for (int i = 0; i < temp.length; i++) {
                        temp[i] = IgnoreMd5JSONArray.getString(i);
                        Log.e("ignoreMd5data:", temp[i]);
                    }

                    IgnoreMd5 = temp;
                }

            } catch (Exception e) {
                Log.e("下载的白名单:", "" + e);
            }
        }
    };
    new Thread(run).start();
}

    private void init() {
        // Slots and queues are created before QueueManager starts, because its run loop reads all
        // three immediately.
        downloaderArray = new Downloader[maxDownloaderArray];
        listener = new ListenerManager();
        downQueue = new ConcurrentLinkedQueue<Task>();
        cancelQueue = new ConcurrentLinkedQueue<Task>();

        mQueueManager = new QueueManager();
        mQueueManager.start();

        logThread = new SaveLogThread();
        logThread.start();

    }

    /**
     * 更新下载的Ip
     */
    private void updateIpHost() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    String jsonStr = HTTPTools.getInstance().sendGetRegData("http://xml.market.example/v18/iplist_for_hijacking.txt");
                    L("开始更新服务器端ip下载列表:" + jsonStr);
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray ipList = jsonObj.getJSONArray("iplist");

                    if (ipList.length() > 0) {
                        String[] temp = new String[ipList.length()];

                        for (int i = 0; i < temp.length; i++) {
                            temp[i] = ipList.getString(i);
                            temp[i] = "http://" + temp[i];
                            L("更新服务器ip下载列表:" + temp[i]);
                        }
                        marketIpList = temp;
                    }
                } catch (Exception e) {
                    L(e);
                }
            }
        };
        Thread updateThread = new Thread(runnable);
        updateThread.start();

    }

    /**
     * 给外部设置监听
     *
     * @param listener
     */
    public void setListener(DownLoadListener listener) {
        this.listener.setListener(listener);
    }

    public void setDownStatisticsListener(DownStatisticsListener listener) {
        this.listener.setDownStatisticsListener(listener);
    }

    /**
     * 获得渠道号
     *
     * @return
     */
    public String getChannel() {
        return channel;
    }

    /**
     * 设置渠道号
     *
     * @param channel
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 加入一个任务 <br>
     *
     * 这个方法会创建一个下载类型的Task
     *
     * @param card 下载实体
     */
    public void down(DownBean card) {
        // onDownQueueOffer fires at once on the caller's thread, before QueueManager removes
        // duplicates, so a repeated request still produces the callback.
        Task task = new Task(card, Task.WORK_DOWN);
        mQueueManager.addTask(task);
        listener.onDownQueueOffer(task);
    }

    public void downAadClear(DownBean card) {
        // Takes the same path as down. addTask also routes WORK_CLEAR_DOWN into downQueue, so the
        // queue worker schedules it exactly like a download.
        Task task = new Task(card, Task.WORK_CLEAR_DOWN);
        mQueueManager.addTask(task);
        listener.onDownQueueOffer(task);
    }

    /**
     * 取消一个任务
     *
     * 这个方法会创建一个取消类型的Task
     *
     * @param card 下载实体
     */
    public void cancelDown(DownBean card) {
        // No callback here. exeCancelTask reports the cancel later, either when it removes the
        // task from downQueue or when the task is found nowhere.
        Task task = new Task(card, Task.WORK_CANCEL);
        mQueueManager.addTask(task);
    }

    /**
     * 取消所有任务
     */
    public void cancelDownAll() {
        mQueueManager.clear();
    }

    /**
     * 获得日志
     *
     * @return
     */
    public StringBuffer getDownLog() {
        // Returns the live buffer. SaveLogThread deletes already-written text from its front, and
        // a failed write replaces this field with a new buffer.
        return this.downLog;
    }

    /**
     * ===========================================================<br>
     * 获得一个正在执行的Task信息 其实就是用来判断这个任务是否在 下载器中 <br>
     * （其他信息，其实不没必要全。卡总要Task本身就有） <br>
     * <br>
     * ===========================================================
     *
     * @param fileId
     * @return
     */
    public int getDownLoaderIndexById(String fileId) {
        // Only running downloaders count, so an idle slot still holding an earlier DownBean is
        // skipped. The result is the first matching slot index, or -1.
        for (int i = 0; i < downloaderArray.length; i++) {
            Downloader downloader = null;
            if (downloaderArray[i] == null) {
                continue;
            }
            downloader = downloaderArray[i];
            if (downloader.isRunning()) {
                DownBean currentCard = downloader.getDownBean();
                if (currentCard != null) {
                    if (currentCard.getId().equals(fileId)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * ===========================================================<br>
     * 获得正在执行的Downloader <br>
     *
     *
     * ===========================================================
     * @return
     */

    public Downloader[] getDownloaderArray() {
        // Returns the live array; some slots may still be null.
        return this.downloaderArray;
    }

    /**
     * ===========================================================<br>
     * 获得下载队列大小 <br>
     ** <br>
     *
     * ===========================================================
     */
    public int getDownTaskQueueSize() {
        // Counts waiting tasks only; tasks already held by downloaders are not included.
        return this.downQueue.size();
    }

    public ConcurrentLinkedQueue<Task> getDownTaskQueue() {
        return this.downQueue;
    }

    /**
     * ===========================================================<br>
     * 获得正在在下载的个数 <br>
     * <p>
     * 如果为0 则说明下载器目前都是空闲的 <br>
     * <p>
     * ===========================================================
     */
    public int getDowningNumber() {
        // For example, slots [running, null, idle] give 1.
        int i = 0;
        for (Downloader downloader : downloaderArray) {
            if (downloader == null) {
                continue;
            }
            if (downloader.isRunning()) {
                i++;
            }
        }
        return i;
    }

    /**
     * ===========================================================<br>
     * 判断 下载队列和下载器 是否 为空
     * <p>
     * 通过 isEmpty方法判断下载队列是否为空 , 只有这个为空的时候才会判断
     * <p>
     * 判断下载器是否在下载状态,如果都空表示都没有任务
     * <p>
     * ===========================================================
     * @return
     */
    public boolean isEmpty() {
        // Downloaders are scanned only when downQueue is empty. cancelQueue is not considered at
        // all.
        boolean result = downQueue.isEmpty();
        if (result) {
            for (Downloader downloader : downloaderArray) {
                if (downloader == null) {
                    continue;
                }
                if (downloader.isRunning()) {
                    result = false;
                    break;
                }
            }
            return result;
        }
        return result;
    }

    /**
     * 是否记录日记
     *
     * @param isRecordLog
     */
    public void setRecordLog(boolean isRecordLog) {
        this.isRecordLog = isRecordLog;
    }

    /**
     * 自定义一个Log系统
     *
     * @param info
     */
    public void L(String info) {
        // After appending, a buffer longer than 2048 characters wakes the log thread through
        // saveLog(false). The message always reaches MMYLog, whatever isRecordLog says.
        if (isRecordLog) {
            this.downLog.append(info + "\n");
            if (downLog != null && downLog.toString().length() > 2048 && logThread != null) {
                saveLog(false);
            }
        }
        MMYLog.i(this.getClass().toString(), info);
    }

    /**
     * 自定义一个Log系统
     *
     * @param e
     */
    public void L(Throwable e) {
        if (isRecordLog) {
            // Only the exception message is buffered, which may be the text "null"; the full
            // throwable goes to MMYLog.
            this.downLog.append(e.getMessage() + "\n");
            if (downLog != null && downLog.toString().length() > 2048 && logThread != null) {
                saveLog(false);
            }
        }
        MMYLog.e(this.getClass().toString(), e);
    }

    /**
     * 保存 Log线程
     */
    private class SaveLogThread extends Thread {
       private boolean isLooper = true;
        /**
         * Set by saveLog(boolean) just before notify. When true, the next pass writes even a
         * buffer under 2048 characters, provided logFile is set.
         */
        public boolean isNotCheck = false;

        @Override
        public void run() {

            // Each pass takes a snapshot of downLog and then blocks inside saveLog until the next
            // notify, so the loop runs once per wake-up instead of spinning.
            while (isLooper) {
                saveLog(downLog.toString(), isNotCheck);
            }
            super.run();
        }

        private void saveLog(String log, boolean isNotCheck) {

            // Writes when forced with a file set, or when the snapshot exceeds 2048 characters and
            // logFile exists as a regular file. Otherwise the else branch only prepares the file.
            if ((logFile != null && isNotCheck) || (log != null && log.length() > 2048 && logFile != null && logFile.isFile() && logFile.exists())) {
                PrintStream ps = null;
                try {
                   // Holds the service's monitor, the same one synchronized saveLog(boolean) uses,
                   // so a save request cannot interleave with the write.
                   synchronized (MarkServiceDown.this) {
                       // 超过1M就覆盖写，否则追加
                       if (logFile.length() > (1024 * 1024L)) {
                           ps = new PrintStream(new BufferedOutputStream(new FileOutputStream(logFile, false)));
                       } else {
                           ps = new PrintStream(new BufferedOutputStream(new FileOutputStream(logFile, true)));
                       }
                       ps.write(log.getBytes());
                       ps.flush();
                       ps.close();

                       // Deletes only the snapshot's length from the front. Lines that L appended
                       // after the snapshot was taken stay in the buffer for the next write.
                       downLog.delete(0, log.length());
                   }//synchronized

                } catch (Exception e) {
                    MMYLog.e(this.getClass().toString(), e);
                    // After a failed write the buffer is replaced with an empty one, so the
                    // unsaved text is dropped rather than retried.
                    downLog = new StringBuffer();
                } finally {
                    if (ps != null) {
                        ps.close();
                    }
                }
            } else {
                // A missing file is created, with its parent directories, on this pass; the
                // snapshot stays buffered until a later pass can write it.
                if (logFile != null && !logFile.exists()) {
                    try {
                        logFile.getParentFile().mkdirs();
                        logFile.createNewFile();
                    } catch (Exception e) {
                        MMYLog.e(this.getClass().toString(), e);
                    }
                }
            }
            // 每保存一次都会停！
            synchronized (this) {
                // notify only wakes a thread that is already waiting on this object, and
                // saveLog(boolean) notifies exactly this object.
                try {
                    this.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 在必要的时候调用 将日志文件保存下来
     *
     * @param isNotCheck 是否不进行字符串在规则的长度判断直接保存
     */
    public synchronized void saveLog(boolean isNotCheck) {
        // Does nothing until init has created logThread.
        if (downLog == null || logThread == null) {
            return;
        }
        // Set before notify so the woken thread reads it on its next loop pass. It stays set until
        // the next call overwrites it.
        logThread.isNotCheck = isNotCheck;
        synchronized (logThread) {
            logThread.notify();//唤醒保存日志的线程
        }
    }

    /**
     * 设置日志文件
     *
     * @param logFile
     */
    public void setLogFile(File logFile) {
        this.logFile = logFile;
    }

    /**
     * 队列管理
     */
    private final class QueueManager extends Thread {

        /**
         * 用来关闭线程的
         */
        private boolean running = false;

        public QueueManager() {
            super();
        }

        /**
         * Drains downQueue, marks each task type 2 (the addTask comment lists 2 as cancel) and
         * reports it with a null downloader. It then wakes the worker and cancels every running
         * downloader. cancelQueue is left as it is.
         */
        public void clear() {
            if (downQueue != null) {
                Task remove;
                while ((remove = downQueue.poll()) != null) {
                    remove.setType(2);
                    listener.onDownCanceled(null, remove);
                }
            }
            synchronized (this) {
                this.notify();
            }

            for (int i = 0; i < downloaderArray.length; i++) {
                if (downloaderArray[i] != null) {
                    if (downloaderArray[i].isRunning()) {
                        downloaderArray[i].cancelDown();
                    }
                }
            }

        }

        /**
         * 添加任务的执行方式 2 取消 1 下载 3 下载并清除
         *
         * @param task
         */
        public void addTask(Task task) {

            // An unknown type is dropped without a callback, but the worker is still woken.
            int type = task.getType();
            switch (type) {
                case Task.WORK_DOWN:
                    downQueue.offer(task);
                    break;
                case Task.WORK_CANCEL:
                    cancelQueue.offer(task);
                    break;
                case Task.WORK_CLEAR_DOWN:
                    downQueue.offer(task);
                    break;

                default:
                    break;
            }
            // Notifies on the same monitor the run loop waits on, so a sleeping worker wakes to
            // handle the new task.
            synchronized (this) {
                this.notify();
            }
        }

        @Override
        public void run() {
            this.running = true;

            while (running) {
                try {

                    // Order matters: duplicates are removed first so one request is not assigned
                    // twice, and cancels run before downloads so a task cancelled while waiting
                    // leaves the queue before it could be assigned in the same pass.
                    filerQueue();

                    // cancel
                    exeCancelTask();

                    // down
                    exeDownTask();

                    // wait
                    if (cancelQueue != null && cancelQueue.isEmpty() && downQueue != null && downQueue.isEmpty()) {
                        // Reached only when both queues are empty. Otherwise, for example with all
                        // slots busy and a task still queued, the loop sleeps 2 seconds and
                        // retries. The second check under the lock catches a task that addTask
                        // offered just before the worker took the monitor. A later offer makes
                        // addTask block until wait releases the monitor, and its notify then wakes
                        // the worker.
                        synchronized (this) {
                            if (cancelQueue.isEmpty() && downQueue.isEmpty()) {
                                this.wait();
                            }
                        }
                    } else {
                        // 队列中还有任务, 就等2秒在判断
                        Thread.sleep(2000);
                    }
                } catch (Exception e) {
                    // An exception in one pass is logged and the loop continues with the next
                    // pass.
                    L(e);
                }
            }

            // 清空
            clear();
            super.run();
        }

        /**
         * 过滤重复数据
         */
        private void filerQueue() {
            if (downQueue != null && !downQueue.isEmpty()) {
                deleteDuplicates(downQueue);
            }
            if (cancelQueue != null && !cancelQueue.isEmpty()) {
                deleteDuplicates(cancelQueue);
            }
        }

        /**
         * 取消任务的执行方法,其实没什么可以讲的 只有一种操作 “停止正在下载的或都下载队列里等待的,没开始下载的 <br>
         */
        private void exeCancelTask() {

            if (cancelQueue == null || cancelQueue.isEmpty()) {
                return;
            }

            // 不为空执行操作
            while (cancelQueue.peek() != null) {

                // downQueue.contains and remove rely on Task.equals, so the cancel task removes a
                // waiting download only if Task.equals treats the two as equal.
                Task t = cancelQueue.poll();
                boolean canceled = false;

                // 查找当前的头部的cancel信息是否,在downQueue中 有的话就移除
                if (downQueue != null && !downQueue.isEmpty()) {
                    if (downQueue.contains(t)) {
                        downQueue.remove(t);
                        canceled = true;
                        listener.onDownCanceled(null, t);
                        L(t.getDownBean().getId() + " 还在下载等待队列中，  已经被取消");
                    }
                }

                // 直接通知下载器 取消当前的任务
                int containsIndex = contains(downloaderArray, t);
                if (containsIndex != -1) {
                    downloaderArray[containsIndex].cancelDown();
                    L(t.getDownBean().getId() + " 在 " + containsIndex + " 中， 已通知该下载器取消该任务");
                }
                // When neither the queue nor a downloader held the task, the cancel is reported
                // directly so the caller still gets onDownCanceled.
                if (containsIndex == -1) {
                    if (!canceled) {
                        L(t.getDownBean().getId() + " 在下载器 和 下载队列中，均未发现该任务，直接取消");
                        listener.onDownCanceled(null, t);
                    }
                }

            }

        }

        /**
         * 如果下载器中有空闲的,或者下载器未创建,那么可以分配任务
         */
        private void exeDownTask() {

            if (downQueue == null || downQueue.isEmpty()) {
                return;
            }
            // 当前下载任务队列不为空,而且有下载器空闲
            while (downQueue.peek() != null) {
                // Each run of this for handles the head task at most once. If its id already runs
                // in a slot, it is just dropped. Otherwise the first null or idle slot from index
                // 0 takes it. Example: slots [busy, null, idle] put head A into a new Downloader
                // 1, and the next head B into slot 2. If every slot is busy, the for ends without
                // polling.
                for (int i = 0; i < downloaderArray.length; i++) {
                    Task headTask = downQueue.peek();
                    // 判断进入的这个任务是否在下载器中
                    int currentIndex = getDownLoaderIndexById(headTask.getDownBean().getId());
                    if (currentIndex != -1) {
                        downQueue.poll();
                        L(headTask.getDownBean().getId() + " 任务,已经在  " + currentIndex + " 号下载器中下载，改任务无需分配新下载器，只退出下载任务队列");
                        break;
                    } else {
                        if (downloaderArray[i] == null) {
                            downloaderArray[i] = new Downloader(i, MarkServiceDown.this, listener);
                            // 从队头取出一个任务进行添加到下载器中
                            Task task = downQueue.poll();
                            downloaderArray[i].executeTask(task);
                            L("创建 " + i + " 下载器，下载 " + task.getDownBean().getId() + " 任务");
                            break;
                        } else if (downloaderArray[i] != null && !downloaderArray[i].isRunning()) {
                            // 从队头取出一个任务进行添加到下载器中
                            Task task = downQueue.poll();
                            downloaderArray[i].executeTask(task);
                            L(i + " 下载器 空闲中，分配去下载 " + task.getDownBean().getId() + " 任务");
                            break;
                        }
                    }
                }
                // 如果下载器都在下载了, 就先退出
                if ((getFreeDownloaderIndex(downloaderArray) == -1)) {
                    break;
                }
            }
        }

        /**
         * 判断每一个下载器中的任务是否与传递下来的Task相同 <br>
         * (可以防止传入相同的任务,防止一个软件分配到俩个或者多个下载器中) <br>
         * <p>
         *
         * @return 返回匹配成功的下载器的索引号
         */
        private int contains(Downloader[] downloaderArray, Task task) {
            // Scans every slot, so when more than one matches, the last matching index is
            // returned; -1 means no running match.
            int index = -1;
            for (int i = 0; i < downloaderArray.length; i++) {
                if (downloaderArray[i] != null && downloaderArray[i].isRunning()) {
                    if (downloaderArray[i].getDownBean() != null) {
                        if (downloaderArray[i].getDownBean().equals(task.getDownBean())) {
                            index = i;
                        }
                    }
                }
            }
            return index;
        }

        /**
         * 返回空闲的下载器编号 <br>
         * <p>
         * 如果没有空闲的就返回-1
         *
         * @return
         */
        private int getFreeDownloaderIndex(Downloader[] downloaderArray) {
            // Returns the highest free index, not the first. Callers here only compare the result
            // with -1.
            int i = -1;
            for (int index = 0; index < downloaderArray.length; index++) {
                if (downloaderArray[index] == null || !downloaderArray[index].isRunning()) {
                    i = index;
                }
            }
            return i;
        }

        /**
         * 去重过滤 用来去除重复的 Task
         * <p>
         *
         * @param list
         */
        private <E> void deleteDuplicates(ConcurrentLinkedQueue<E> list) {
            // Keeps the first occurrence according to equals and hashCode and removes later ones
            // through the queue's own iterator. For example, [A, B, A'] with A'.equals(A) becomes
            // [A, B].
            Set<E> set = new HashSet<E>();
            Iterator<E> iterator = list.iterator();
            while (iterator.hasNext()) {
                if (!set.add(iterator.next())) {
                    iterator.remove();
                }
            }
        }

        public void stopThread() {
            // The loop reads this flag only at the top of a pass; when it exits, run calls clear.
            this.running = false;
        }
    }

    public class DownServiceBinder extends Binder {

        /**
         * Records the caller's ident in identity, where IDENTITY_MARKET is the one value defined,
         * and returns the service object itself.
         */
        public MarkServiceDown getDownService(int ident) {
            identity = ident;
            return MarkServiceDown.this;
        }
    }

}
