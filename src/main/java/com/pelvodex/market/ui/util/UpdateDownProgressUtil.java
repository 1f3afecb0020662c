/*
 * Turns download progress reports into on-screen progress, stored percentages and a combined speed
 * string. Callers pass a Downloader's speed and sizes to the singleton's addUpdateWork, which
 * queues them for the UpdateProgressThread worker and wakes or starts it. For each queued report
 * the worker posts one task per registered adapter or View to a shared thread pool; each task
 * finds the matching News row, writes its percentage to the download records and calls the
 * UpdateDwonProgressListener instances, while DwonProgressListener instances get the raw numbers.
 * Between reports the worker sums per-downloader speeds, idles with short sleeps, and then waits
 * on its own monitor until addUpdateWork notifies it or clear stops it.
 */
package com.pelvodex.market.ui.util;

import android.content.Context;
import android.view.View;
import android.widget.Adapter;
import android.widget.BaseExpandableListAdapter;

import com.market.down.bean.DownBean;
import com.market.down.util.ComputationalUtil;
import com.market.down.util.Downloader;
import com.pelvodex.market.bussiness.ebi.DownloadRecordsEbi;
import com.pelvodex.market.bussiness.factory.DownloadRecordsFactry;
import com.pelvodex.market.ui.base.adapter.BaseListAdapter;
import com.pelvodex.market.ui.base.adapter.DownExpandableAdapter;
import com.pelvodex.market.ui.base.adapter.NecessaryExpandableListAdapter;
import com.pelvodex.market.ui.base.adapter.UserAppAdapter;
import com.pelvodex.market.ui.packageManger.adapter.SquareSortAdapter;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.vo.MyAppInfo;
import com.pelvodex.market.vo.News;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide singleton from getInstance. It holds the registered adapters, both listener queues,
 * the download-records store and the current worker, which addUpdateWork replaces once it has
 * stopped.
 */
public class UpdateDownProgressUtil {


    /**
     * Worker loop that runs on its own Thread. It shares the queue and the isRunning and isWait
     * flags with callers, and its own monitor is what addUpdateWork and clear notify.
     */
    public class UpdateProgressThread implements Runnable {

        /** 是否在运行 */
        private boolean isRunning = true;

        /** 更新下载数据队列 */
        private ConcurrentLinkedQueue<UpdateWork> queue = new ConcurrentLinkedQueue<UpdateWork>();
        private DecimalFormat myformat = new DecimalFormat("#####0.00");

        /**
         * 描述：是否在wait状态(如果队列中有数据，则isWait=false，相反则为true)
         */
        private boolean isWait = false;

        /**
         * 描述：速度集合
         */
        public int[] downloadSpeed = new int[3];

        /**
         * 描述：老速度集合
         */
        public int[] oldDownloadSpeed = new int[3];

        /**
         * 描述：速度相同的次数
         */
        public int[] sameSpeedNum = new int[3];

        /**
         * Each pass handles at most one queued report. When the queue is empty the worker sleeps,
         * checks the download service and then waits; the loop ends only when isRunning goes
         * false.
         */
        public void run() {
            while (isRunning) {
                isWait = false;
                try {
                    boolean isSleep = false;
                    if (!queue.isEmpty() && queue.size() > 0) {
                        final UpdateWork temp = queue.poll();
                        if (temp != null && adapter_list != null) {
                            // With no adapters registered, the raw listeners are still told about
                            // the report once.
                            if (adapter_list.isEmpty()) {
                                sExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            UpdateProgress(temp.downBean, temp.downloadSpeed, temp.downSize, temp.fileSize);
                                        } catch (Exception e) {
                                            L(e);
                                        }
                                    }
                                });
                            }
                            // One pool task per adapter. Each task also calls the raw listeners,
                            // so with two adapters a DwonProgressListener hears the same report
                            // twice. Iterating the CopyOnWriteArrayList uses a snapshot, so
                            // adapters added or removed meanwhile do not disturb this loop.
                            for (final Object adapter : adapter_list) {
                                sExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            UpdateProgress(temp.downBean, temp.downloadSpeed, temp.downSize, temp.fileSize);
                                            UpdateProgress(adapter, UpdateProgressThread.this, temp.downloader.getId(), temp.downBean, temp.downloadSpeed, temp.downSize, temp.fileSize);
                                        } catch (Exception e) {
                                            L(e);
                                        }
                                    }
                                });
                            }
                            // The speed is stored after the tasks are posted. The 300 ms pause
                            // then limits the worker to roughly three reports per second before it
                            // refreshes the speed display.
                            downloadSpeed[temp.downloader.getId()] = temp.downloadSpeed;
                            Thread.sleep(300);
                            updateDownloadSpeed(updateProgressThread);
                        } else {
                            isSleep = true;
                        }

                    } else {
                        isSleep = true;
                    }

                    // Idle path: the speed is refreshed first, so stalled slots can be zeroed
                    // while no reports arrive.
                    if (isSleep) {
                        logInfo("需要休息下了 ,更新队列中的数据为： " + queue.size());
                        updateDownloadSpeed(updateProgressThread);
                        boolean isContinueWait = false;
                        // Polls up to three times, one second apart. Work that arrives in that
                        // window sends the loop back to the top without waiting.
                        for (int i = 0; i < 3; i++) {
                            if (!queue.isEmpty() && queue.size() > 0) {
                                logInfo("cccccccccc 队列中还有数据; " + i + " cccccccccccccc");
                                isContinueWait = true;
                                break;
                            } else {
                                logInfo("cccccccccc Thread.sleep(1000); " + i + " cccccccccccccc");
                                Thread.sleep(1000);
                            }
                        }

                        if (isContinueWait) {
                            continue;
                        }
                        // 检查桌面路下载服务
                        if (checkDownStop()) {
                            updateDownServiceNotWork();
                        }

                        // isRunning and the queue are checked again inside the monitor, and
                        // addUpdateWork and clear notify under the same monitor. A report offered
                        // or a stop requested just before this check therefore prevents the wait
                        // instead of being missed.
                        synchronized(this){
                            isWait = true;
                            if (isRunning && queue.isEmpty()) {
                                wait();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception from a pass, including InterruptedException from the sleeps or
                    // the wait, is logged and the loop simply continues.
                    logInfo("出错了,更新队列中的数据为： " + queue.size());
                    L(e);
                }

            }
            // After the loop exits, leftover reports are dropped. A stopped worker is never
            // restarted; addUpdateWork creates a new one instead.
            isRunning = false;
            queue.clear();
        }

        /**
         * Only enqueues the report. Waking the worker is left to the outer addUpdateWork.
         */
        public void addUpdateWork(final UpdateWork work) {
            queue.offer(work);
            logInfo("入队" + queue.size());
        }

        /**
         * True while the worker is idling or waiting; it is reset to false at the start of every
         * loop pass.
         */
        public boolean isWait() {
            return isWait;
        }

        public void setWait(boolean isWait) {
            this.isWait = isWait;
        }

        /**
         * 描述：通知Downloader的Listener
         */
        public void UpdateProgress(DownBean bean, int downloadSpeed, int downSize, int fileSize) {
            if (downlistener_list != null && downlistener_list.size() > 0) {
                for (DwonProgressListener temp : downlistener_list) {
                    try {
                        temp.onUpdateProgress(bean, downloadSpeed, downSize, fileSize);
                    } catch (Exception e) {
                        L(e);
                    }
                }
            }
        }

        /**
         * 描述：通过Adapter通知界面更新进度显示
         */
        public void UpdateProgress(Object adapter, UpdateProgressThread thread, int downloadId, DownBean bean, int downloadSpeed, int downSize, int fileSize) {
            if( adapter instanceof Adapter ){
                updateAdapter((Adapter)adapter,thread,bean,downloadSpeed,downSize,fileSize);
            }else if( adapter instanceof BaseExpandableListAdapter ){
                updateBaseExpandableListAdapter((BaseExpandableListAdapter)adapter,thread,bean,downloadSpeed,downSize,fileSize);
            }else if( adapter instanceof View ){
                updateView((View)adapter,thread,bean,downloadSpeed,downSize,fileSize);
            }
        }

        /**
         * 描述：更新Adapter的进度显示
         */
        private void updateAdapter(Adapter adapter, UpdateProgressThread thread, DownBean bean, int downloadSpeed, int downSize, int fileSize){
            if( adapter == null || adapter.getCount() <= 0 ){
                return;
            }
            int count = adapter.getCount();
            // The bean's tag must be a News, otherwise the cast throws and the pool task only logs
            // it.
            News temp_news = (News) bean.getTag();
            // 循环Adapter中的News
            Object viewHolder = null;
            for (int i=0;i<count;i++){

                Object tempObject = adapter.getItem(i);
                News news = null;
                if( tempObject instanceof News ){
                    news = (News) tempObject;
                } else if(tempObject instanceof MyAppInfo){
                    news  = ((MyAppInfo)tempObject).getNews() ;
                }
                if( news == null ){
                    continue;
                }
                if( news.equals(temp_news) ){
                    if( adapter instanceof UserAppAdapter ){
                        viewHolder = ((UserAppAdapter)adapter).getViewHolder(news) ;
                    } else  if(adapter instanceof BaseListAdapter){
                        viewHolder = ((BaseListAdapter)adapter).getViewHolder(news) ;
                    }
                    // This check runs after the ones above, so for a SquareSortAdapter its holder
                    // replaces any holder they found.
                    if( adapter instanceof SquareSortAdapter){
                        viewHolder = ((SquareSortAdapter)adapter).getViewHolder(news) ;
                    }
                    exeUpdate(news, temp_news, adapter, viewHolder, thread, bean, downloadSpeed, downSize, fileSize);
                    break;
                }
            }
        }

        /**
         * 描述：更新BaseExpandableListAdapter的进度显示
         */
        private void updateBaseExpandableListAdapter(BaseExpandableListAdapter adapter, UpdateProgressThread thread, DownBean bean, int downloadSpeed, int downSize, int fileSize){
            if( adapter == null || adapter.getGroupCount() <= 0 ){
                return;
            }
            int count  = adapter.getGroupCount();

            News temp_news = (News) bean.getTag();
            News news = null;
            Object viewHolder = null;
            out: for (int i=0;i<count;i++){
                int child_count = adapter.getChildrenCount(i);
                for (int j=0;j<child_count;j++){
                    news = (News) adapter.getChild(i, j);
                    if( !news.equals(temp_news)){
                        continue;
                    }
                    if( adapter instanceof NecessaryExpandableListAdapter){
                        viewHolder = ((NecessaryExpandableListAdapter)adapter).getViewHolder(news) ;
                    } else if(adapter instanceof DownExpandableAdapter){
                        viewHolder = ((DownExpandableAdapter)adapter).getViewHolder(news) ;
                    }
                    exeUpdate(news, temp_news, adapter, viewHolder, thread, bean, downloadSpeed, downSize, fileSize);
                    break out;
                }
            }
        }

        /**
         * 描述：更新View的进度显示
         */
        private void updateView(View view, UpdateProgressThread thread, DownBean bean, int downloadSpeed, int downSize, int fileSize){
            News news = null;
            News temp_news = (News) bean.getTag();
            if( temp_news != null ){
                // view.getTag 是News对象
                news = (News) view.getTag();
                if( news != null && news.equals(temp_news) ){
                    exeUpdate(news, temp_news, view, view, thread, bean, downloadSpeed, downSize, fileSize) ;
                }
            }
        }

        /**
         * 描述：执行更新操作
         */
        private void exeUpdate(News news,News temp_news,Object object,Object viewHolder,UpdateProgressThread thread, DownBean bean, int downloadSpeed, int downSize, int fileSize){
            float tempDown = (float)(downSize)/fileSize*100;
            // Progress is written only for rows whose state is 3 or 4 and only when some bytes
            // have arrived.
            if (tempDown > 0 && ((news.getState() == 3) || (news.getState() == 4))) {
                if (tempDown >= 99) {
                    tempDown = 99;
                }
                temp_news.setDownSize(tempDown);
                news.setDownSize(tempDown);
                // The percentage is saved through the records store even when no row holder is
                // found.
                db.update(temp_news);

                if( viewHolder != null ){
                    // The holder's tag id must match the News id, so a holder that is currently
                    // showing a different item is left untouched.
                    String tag_view_id = getTagViewId(object, viewHolder) ;
                    if (tag_view_id.equals(temp_news.getId())) {
                        if ( listener_list != null && listener_list.size() > 0) {
                            for (UpdateDwonProgressListener temp : listener_list) {
                                temp.onUpdateProgress(object,thread,bean,downloadSpeed,downSize, fileSize,news,viewHolder);
                            }
                        }
                    }
                }else{
                    logInfo("viewHolder  === "+viewHolder );
                }
            }
            //下载被停止
            else if (downSize == 0 && (temp_news.getDownloadState() != 1)) {
                if( viewHolder != null && getTagViewId(object, viewHolder).equals(temp_news.getId())){
                    // 50毫秒之后,消除进度显示,并设置按钮状态为继续
                    if (listener_list != null && listener_list.size() > 0) {
                        try {
                            // Waits 50 ms before the stop message. An interrupt here is logged and
                            // the listeners are still called.
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            UpdateDownProgressUtil.this.L(e);
                        }
                        for (UpdateDwonProgressListener temp : listener_list) {
                            temp.onDownMessUpdate(object,temp_news,viewHolder);
                        }
                    }
                }
            }
        }

        /**
         * 描述：获取Adapter中标记的viewId
         */
        public String getTagViewId( Object adapter,Object viewholder ){
            String id  = null;
            if( adapter  instanceof  UserAppAdapter ){
                id  = ((UserAppAdapter)adapter).getTagViewId((UserAppAdapter.ViewHolder) viewholder);
            } else if( adapter instanceof SquareSortAdapter){
                id  = ((SquareSortAdapter)adapter).getTagViewId((SquareSortAdapter.ViewHolder) viewholder);
            }else if( adapter instanceof  BaseListAdapter ){
                id  = ((BaseListAdapter)adapter).getTagViewId((BaseListAdapter.ViewHolder) viewholder);
            }else if( adapter instanceof  NecessaryExpandableListAdapter ){
                id  = ((NecessaryExpandableListAdapter)adapter).getTagViewId((BaseListAdapter.ViewHolder) viewholder);
            }else if( adapter instanceof  DownExpandableAdapter ){
                id  = ((DownExpandableAdapter)adapter).getTagViewId((DownExpandableAdapter.ViewHolder) viewholder);
            }else if( adapter instanceof View ){
                id  =  ((News)(((View)(adapter)).getTag())).getId();
            }
            return id ;
        }

        /**
         * 描述：关闭下载线程
         */
        public void stop(){
            isRunning = false;
            queue.clear();
        }

        /**
         *描述： 更新下载速度显示
         */
        private void updateDownloadSpeed(UpdateProgressThread thread){

            // With no manager at all the method just returns. With an empty manager it signals
            // that the service is not working, which blocks the worker.
            if (CommonUtil.DownServerManager == null || checkDownStop() ) {
                if( CommonUtil.DownServerManager != null ){
                    updateDownServiceNotWork();
                }
                return ;
            }
            int sumDownloadSpeed = 0;
            for (int i = 0; i < downloadSpeed.length; i++) {
                sumDownloadSpeed += downloadSpeed[i];
                if ((oldDownloadSpeed[i] == downloadSpeed[i]) && oldDownloadSpeed[i] != 0) {
                    sameSpeedNum[i]++;

                    if (sameSpeedNum[i] >= 1) {
                        // 速度未变化时视为已停止，清零
                        downloadSpeed[i] = 0;
                        sameSpeedNum[i] = 0;
                    }
                } else {
                    sameSpeedNum[i] = 0;
                }
                oldDownloadSpeed[i] = downloadSpeed[i];
            }

            // The summed value is turned into display text by ComputationalUtil before being
            // passed to every listener.
            String currenSpeed = ComputationalUtil.getDownloadSpeed(sumDownloadSpeed);

            if (listener_list != null && listener_list.size() > 0) {
                for (UpdateDwonProgressListener temp : listener_list) {
                    temp.onUpdateDownloadSpeed(thread,currenSpeed);
                }
            }
        }

        /**
         * 描述：桌面路下载服务停止
         */
        private void updateDownServiceNotWork(){
            queue.clear();
            if (listener_list != null && listener_list.size() > 0) {
                for (UpdateDwonProgressListener temp : listener_list) {
                    temp.onDownServiceNotWork();
                }
            }
            synchronized (updateProgressThread){
                isWait = true ;
                try {
                    if (isRunning) {
                        updateProgressThread.wait();
                    }
                } catch (Exception e) {
                    UpdateDownProgressUtil.this.L(e);
                }
            }
        }

        /**
         * 描述：桌面路下载服务是否停止
         */
        private boolean checkDownStop(){
            if( CommonUtil.DownServerManager == null || CommonUtil.DownServerManager.isEmpty() ){
                return true ;
            }
            return false ;
        }

        public boolean isRunning() {
            return isRunning;
        }

        public void setRunning(boolean isRunning) {
            this.isRunning = isRunning;
        }
    }

    /**
     * Both log helpers use this class's name as the tag.
     */
    private void logInfo( String msg ){
        LogCat.i(getClass().toString(), msg);
    }

    public void L(Throwable thr){
        LogCat.e(getClass().toString(), thr);
    }

    /**
     * One progress report. The DownBean is read from the downloader when the report is built, so
     * later changes to the downloader's bean are not reflected in it.
     */
    public class UpdateWork {

        public DownBean downBean;
        public Downloader downloader;
        public int downloadSpeed;
        public int downSize;
        public int fileSize;
        public UpdateWork(Downloader downloader,int downloadSpeed, int downSize, int fileSize ) {
            this.downloader = downloader ;
            this.downBean = downloader.getDownBean() ;
            this.downloadSpeed = downloadSpeed;
            this.downSize = downSize;
            this.fileSize = fileSize;
        }
    }

    /**
     * Called on pool threads with the unprocessed numbers of each report.
     */
    public interface DwonProgressListener {
        public void onUpdateProgress(DownBean downBean,int downloadSpeed, int downSize,int fileSize);
    }

    /**
     * onUpdateProgress and onDownMessUpdate are called on pool threads. onUpdateDownloadSpeed and
     * onDownServiceNotWork are called on the worker thread.
     */
    public interface UpdateDwonProgressListener {
        public void onUpdateProgress(Object adapter, UpdateProgressThread thread, DownBean downBean,int downloadSpeed, int downSize,int fileSize,News news, Object viewholder );
        public void onDownServiceNotWork();
        public void onDownMessUpdate(Object adapter,News news,Object viewholder);
        public void onUpdateDownloadSpeed(UpdateProgressThread thread,String speed);
    }

    /**
     * Created on the first getInstance call. Later calls return this same instance and ignore the
     * context they pass.
     */
    private  static UpdateDownProgressUtil updateDownProgressUtil = null ;
    private  List<Object> adapter_list  = null ;
    private  Context context = null ;
    private  DownloadRecordsEbi db = null;
    private  ConcurrentLinkedQueue<UpdateDwonProgressListener> listener_list = null;
    private  ConcurrentLinkedQueue<DwonProgressListener> downlistener_list = null ;
    private  UpdateProgressThread updateProgressThread = null ;
    /**
     * Numbers pool threads from 1 upwards in their names.
     */
    private  static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "UpdateDownProgressUtil #" + mCount.getAndIncrement());
        }
    };

    private static final BlockingQueue<Runnable> sWorkQueue =
            new LinkedBlockingQueue<Runnable>();

    /**
     * Because the work queue is an unbounded LinkedBlockingQueue, ThreadPoolExecutor never grows
     * beyond its two core threads. At most two UI update tasks run at once, and the rest queue in
     * order.
     */
    private static final ThreadPoolExecutor sExecutor =
            new ThreadPoolExecutor(2, 5, 10, TimeUnit.SECONDS, sWorkQueue, sThreadFactory);

    /**
     * The listener queues and the adapter list are concurrent collections, because the UI
     * registers into them while the worker and pool threads iterate them.
     */
    private UpdateDownProgressUtil(Context context){
        this.db = DownloadRecordsFactry
                .createDownloadRecordsEbi(context);
        listener_list = new ConcurrentLinkedQueue<UpdateDwonProgressListener>() ;
        downlistener_list = new ConcurrentLinkedQueue<DwonProgressListener>() ;
        adapter_list =  new CopyOnWriteArrayList<Object>();
        this.context = context ;
    }

    /**
     * The context passed on the first call is the only one used, both for the records store and
     * for the stored field.
     */
    public  static UpdateDownProgressUtil getInstance(Context context){
        if (updateDownProgressUtil == null) {
            updateDownProgressUtil = new UpdateDownProgressUtil(context);
        }
        return updateDownProgressUtil ;
    }

    /**
     * Duplicates are allowed, so a listener added twice is called twice per event.
     */
    public boolean addListener( UpdateDwonProgressListener listener ){
        return listener_list.add(listener) ;
    }

    public  boolean addListener( DwonProgressListener listener ){
        return downlistener_list.add(listener) ;
    }

    /**
     * Removes a single registration of the listener.
     */
    public boolean removeListener( UpdateDwonProgressListener listener ){
        return listener_list.remove(listener) ;
    }

    /**
     * A duplicate is kept as well, so an adapter added twice gets two tasks for every report.
     */
    public boolean addAdapter( Object adapter ){
        logInfo(this+"addAdapter()");
        return adapter_list.add(adapter) ;
    }

    public boolean removeAdapter( Object adapter ){
        logInfo(this+"removeAdapter()");
        return adapter_list.remove(adapter) ;
    }

    /**
     * Three cases: a running worker gets the report and a notify under its own monitor; with no
     * worker yet, one is created and started; and a worker that has stopped is replaced by a new
     * started worker. Being synchronized on the singleton, two callers cannot both start a worker.
     */
    public  synchronized void addUpdateWork(final Downloader downloader,final int downloadSpeed,final int downSize, final int fileSize  ){
            if( updateProgressThread != null && updateProgressThread.isRunning ) {
                updateProgressThread.addUpdateWork(new UpdateWork(downloader,downloadSpeed, downSize, fileSize));
                synchronized(updateProgressThread){
                    updateProgressThread.notify();
                }
            } else if(updateProgressThread == null) {
                updateProgressThread  = new UpdateProgressThread() ;
                updateProgressThread.addUpdateWork(new UpdateWork(downloader,downloadSpeed, downSize, fileSize));
                new Thread(updateProgressThread).start();
            } else if(updateProgressThread != null  ){
                updateProgressThread  = new UpdateProgressThread() ;
                updateProgressThread.addUpdateWork(new UpdateWork(downloader,downloadSpeed, downSize, fileSize));
                new Thread(updateProgressThread).start();
            }

    }

    public  synchronized  void removeUpdateWork(final Downloader downloader ){

    }

    /**
     * 唤醒并停止更新线程
     */
    public void clear(){
       // isRunning is cleared and notify sent under the thread's monitor, so a thread about to
       // wait sees isRunning false and a waiting thread wakes.
       if( this.updateProgressThread != null &&  this.updateProgressThread.isRunning ){
           // The queue is not cleared here. The worker drops any leftover reports itself after its
           // loop exits.
           synchronized(updateProgressThread){
               updateProgressThread.isRunning = false ;
               updateProgressThread.notify();
           }
       }
    }

}
