/*
 * Shows the download progress of one News item, and a size and speed line in an optional TextView.
 * A background thread attaches a listener to CommonUtil.DownServerManager. Its callbacks record a
 * real state and a real progress on the bean, then call update(), which runs on the main looper
 * and moves the shown progress toward the real one by one point every 100 ms while the shown state
 * is 5. For incremental updates, the share already covered by the local source APK is held in the
 * primary progress, and the download moves the secondary progress. clear() stops the binding and
 * detaches the receiver and the listener.
 */
package com.pelvodex.market.ui.util.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.market.down.bean.DownBean;
import com.market.down.bean.Task;
import com.market.down.listener.DownLoadListener;
import com.market.down.util.ComputationalUtil;
import com.market.down.util.Downloader;
import com.pelvodex.market.bussiness.ebi.DownloadRecordsEbi;
import com.pelvodex.market.bussiness.factory.DownloadRecordsFactry;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.vo.Increment;
import com.pelvodex.market.vo.News;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 下载进度框组件类
 */
public class DownProgressBar extends ProgressBar {

    /**
     * The item this bar follows; callbacks act only when their tag equals it, so while it is null
     * every callback is ignored.
     */
    private News bean = null;
    /**
     * Built on the main looper, so runnables posted here touch the views on the UI thread.
     */
    private Handler handler = null;

    /**
     * Used only to save the item after its incremental source file turns out to be missing;
     * clear() drops it.
     */
    private DownloadRecordsEbi db = null;

    /**
     * Recomputed on each progress callback; true only when the item has a validated increment
     * whose source APK exists as a file.
     */
    private boolean isIncrementUpdate = false;// 是否是可排除已下载更新数据方式处理
    /**
     * Percent of the total (source plus patch) that the source file already covers; in incremental
     * mode the primary progress is pinned to it.
     */
    private int deafultIncrementUpdateDownSize = 0;
    private MyBroadcastReceiver receiver = null;
    /**
     * Written by clear() and read by the binding thread, hence volatile.
     */
    private volatile boolean cleared = false;

    /**
     * Formats megabytes with two decimals, for example 65.00.
     */
    private DecimalFormat sizeFormat = null;
    public TextView textView = null;
    /**
     * Byte size of the file being downloaded, which is the patch in incremental mode; it stays
     * zero until the first progress callback, and that keeps updateMsg silent.
     */
    private long downFileSize = 0;
    /**
     * Byte size of the local source APK, added to downFileSize for the incremental totals.
     */
    private long sourceSize = 0;
    public long downloadSpeed = 0;

    /**
     * Index 0 is normal, 1 suspended and 2 incremental, matching the argument of
     * setMyProgressDrawable.
     */
    public Drawable[] progressDrawable = null;

    public DownProgressBar(Context context) {
        super(context);
        init();
    }


    public DownProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DownProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Optional; without it the progress methods skip updateMsg.
     */
    public void setMsgView(TextView textView) {
        this.textView = textView;
    }

    /**
     * Every constructor ends here, so each instance registers a receiver and starts a binding
     * thread, and clear() must undo both.
     */
    private void init() {

        handler = new Handler(getContext().getMainLooper());
        sizeFormat = new DecimalFormat("#####0.00");
        db = DownloadRecordsFactry.createDownloadRecordsEbi(getContext());
        initReceiver();
        setDownListener();
        initView();
        progressDrawable = new Drawable[3];
        progressDrawable[0] = getContext().getResources().getDrawable(R.drawable.progressbar_style);
        // Each drawable gets the bounds of the current progress drawable, so a swapped-in drawable
        // keeps the bar's drawing area.
        progressDrawable[0].setBounds(getProgressDrawable().getBounds());
        progressDrawable[1] = getContext().getResources().getDrawable(R.drawable.progressbar_suspend_style);
        progressDrawable[1].setBounds(getProgressDrawable().getBounds());
        progressDrawable[2] = getContext().getResources().getDrawable(R.drawable.progressbar_incremental_style);
        progressDrawable[2].setBounds(getProgressDrawable().getBounds());
    }

    private void initReceiver() {
        receiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("mmy_down_state");
        intentFilter.addAction("mmy_root_installing");
        intentFilter.addAction("exit_pelvodex_market");
        // Only senders holding this permission can deliver these broadcasts; of the three actions,
        // onReceive acts on exit_pelvodex_market alone.
        getContext().registerReceiver(receiver, intentFilter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
    }

    private void initView() {
        // The bar works in percent, so all progress values here run from 0 to 100.
        setMax(100);
        setProgress(0);// 初始化为0
    }


    /**
     * Any thread may call this, because the work is posted to the main looper.
     */
    public void update() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isIncrementUpdate) {
                    updateIncrementProgeress();
                    setMyProgressDrawable(2);
                } else {
                    setMyProgressDrawable(0);
                    updateProgeress();
                }
                // This check comes after the mode's drawable is set, so states 4 and 1 replace it
                // with the suspended drawable while the progress values still update.
                if (bean.getShowUserDownState() == 4
                        || bean.getShowUserDownState() == 1) {
                    setMyProgressDrawable(1);
                }
            }
        });
    }

    /**
     * position must be 0, 1 or 2; after clear() the array is null and this does nothing.
     */
    private void setMyProgressDrawable(int position) {
        if (progressDrawable != null) {
            this.setProgressDrawable(progressDrawable[position]);
        }
    }

    /**
     * @Description: 设置  增量 应用更新下载进度
     */
    private void updateIncrementProgeress() {
        // The primary progress stays at the source's share; only the secondary progress animates,
        // using the same three cases as updateProgeress.
        setProgress(deafultIncrementUpdateDownSize);

        if (bean.showDownProgress >= 100) {
            setSecondaryProgress(100);
            if (textView != null)
                updateMsg(100);
        } else if (bean.getShowDownProgress() >= bean.getRealDownProgress()) {
            setSecondaryProgress(bean.getRealDownProgress());
            if (textView != null)
                updateMsg(bean.getRealDownProgress());
        } else {

            bean.setShowDownProgress(bean.getShowDownProgress() + 1);
            if (getSecondaryProgress() < 100)
                setSecondaryProgress(bean.getShowDownProgress());

            // Each tick calls this method again, so the secondary progress climbs one point per
            // 100 ms until it meets the real value.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After the delay this steps the incremental progress again.
                    // It continues only while the shown state is 5.
                    if (bean.getShowUserDownState() == 5) {
                        updateIncrementProgeress();
                    }
                }
            }, 100);

        }

    }

    /**
     * Turns a percent into downloaded and total megabytes; nothing is written unless a size is
     * known and the shown state is 5.
     */
    public void updateMsg(int downprogress) {
        if (downFileSize <= 0) return;
        if (bean.getShowUserDownState() == 5) {
            String msg = "";
            if (isIncrementUpdate) {
                // This is downprogress percent of sourceSize plus downFileSize. For
                // example, a 30 MB source and a 70 MB patch at 65 give "65.00M / 100.00M".
                msg = sizeFormat.format((float) (sourceSize + downFileSize) * downprogress / 100f / 1024f / 1024f) + "M / "
                        + sizeFormat.format((double) (downFileSize + sourceSize) * 1d / 1024d / 1024d) + "M";
            } else {
                // The expression reduces to downprogress percent of downFileSize: a 50 MB file at
                // 40 gives "20.00M / 50.00M".
                msg = sizeFormat.format(((downFileSize * downprogress * 0.01f) / (float) (downFileSize) * 100f) * downFileSize / 100f / 1024f / 1024f) + "M / "
                        + sizeFormat.format((double) (downFileSize) * 1d / 1024d / 1024d) + "M";
            }

            String speedStr = ComputationalUtil.getDownloadSpeed(downloadSpeed);
            msg += "   " + speedStr;
            textView.setText(msg);
        }
    }

    /**
     * Brings the shown progress up to the real one, one point at a time. Example: shown 40 and
     * real 43 give 41, 42 and 43 on successive 100 ms ticks; the next tick finds them equal, sets
     * 43 and writes the message.
     */
    private void updateProgeress() {

        // At 100 or more the bar is set full and no further tick is scheduled.
        if (bean.showDownProgress >= 100) {
            this.setProgress(100);
            if (textView != null) updateMsg(100);
        } else if (bean.getShowDownProgress() >= bean.getRealDownProgress()) {
            setProgress(bean.getRealDownProgress());
            if (textView != null)
                updateMsg(bean.getRealDownProgress());
        } else {

            bean.setShowDownProgress(bean.getShowDownProgress() + 1);
            // This branch leaves the message text as it is; the text is rewritten once the shown
            // value reaches the real one.
            if (getProgress() < 100)
                setProgress(bean.getShowDownProgress());

            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (bean.getShowUserDownState() == 5) {
                        updateProgeress();
                    }
                }
            }, 100);
        }
    }

    /**
     * Each callback skips downloads for other items through isNeedUpdate, then records a real
     * state and calls update(): 1 on queue offer; 2 on start, progress, first, hijack and
     * verification start; 4 on cancel; 6 on error; 7 and 8 on MD5 success and failure.
     */
    private DownLoadListener downListenern = new DownLoadListener() {

        @Override
        public void onVerifyMd5Success(Downloader downloader) {
            if (isNeedUpdate(downloader.getDownBean())) {
                bean.setRealDownState(7);
                update();
            }
        }

        @Override
        public void onVerifyMd5Fail(Downloader downloader) {
            if (isNeedUpdate(downloader.getDownBean())) {
                bean.setRealDownState(8);
                update();
            }
        }

        @Override
        public void onVerifyMd5(Downloader downloader) {
            if (isNeedUpdate(downloader.getDownBean())) {
                bean.setRealDownState(2);
                // The real progress jumps to 100, so the shown progress climbs to full whatever
                // the last progress callback reported.
                bean.setRealDownProgress(100);
                update();
            }
        }

        @Override
        public void onRequestHijacked(Downloader downloader) {
            if (isNeedUpdate(downloader.getDownBean())) {
                bean.setRealDownState(2);
                update();
                //下载请求被劫持时，更新下载UI
            }
        }

        @Override
        public void onPelvoDexDomainNameCorrection(Downloader downloader, boolean isSuccess) {
        }

        @Override
        public void onHijackedIsGood(Downloader downloader) {
        }

        @Override
        public void onDownStart(Downloader downloader) {
            if (isNeedUpdate(downloader.getDownBean())) {
                bean.setRealDownState(2);
                update();
            }
        }

        @Override
        public void onDownQueueOffer(Task task) {
            if (isNeedUpdate(task.getDownBean())) {
                bean.setRealDownState(1);
                update();
            }
        }

        @Override
        public void onDownProgressChange(final Downloader downloader, int speed, final int downSize, final int fileSize) {
            if (isNeedUpdate(downloader.getDownBean())) {
                downloadSpeed = speed;
                bean.setRealDownState(2);
                DownBean downBean = downloader.getDownBean();
                final News tag = (News) downBean.getTag();

                if (bean != null && tag.getId().equals(bean.getId())) {
                    final float downPercent = ((float) downSize / (float) fileSize) * 100f;
                    Increment increment = tag.getIncrement();
                    File file = null;
                    isIncrementUpdate = false;
                    if (increment != null && increment.isValidationSuccess()) {
                        file = new File(increment.getSourceApkPath());
                        // When the source APK is missing, the download is canceled, the increment
                        // is marked unvalidated, saved, and removed from the item, and this
                        // callback falls back to the plain percent.
                        if (!file.exists() || !file.isFile()) {
                            CommonUtil.DownServerManager.cancelDown(downBean);
                            tag.getIncrement().setValidationSuccess(false);
                            if (db != null) {
                                db.update(tag);
                            }
                            tag.setIncrement(null);
                        } else {
                            // The flag is reset on every callback and set again only here.
                            isIncrementUpdate = true;
                        }
                    }

                    if (isIncrementUpdate && file != null) {
                        // Read on the callback thread; the posted runnable copies it into the
                        // field.
                        final long sourceSize = file.length();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                //增量 更新ui
                                float defaultProgress = ((float) (sourceSize) / (float) (fileSize + sourceSize) * 100f);
                                // Example: a 30 MB source, a 70 MB patch and 35 MB downloaded give
                                // default 30 and download 65, so the shown value restarts at 30
                                // and climbs to 65.
                                float downloadProgress = ((float) (downSize + sourceSize) / (float) (fileSize + sourceSize)) * 100f;

                                downFileSize = fileSize;
                                DownProgressBar.this.sourceSize = sourceSize;
                                int progress = (int) downloadProgress;
                                bean.setRealDownProgress(progress);
                                // The shown progress is reset to the source share on every
                                // callback, so the animation restarts from there, capped at the
                                // real value just below.
                                bean.setShowDownProgress((int) defaultProgress);
                                if (bean.getShowDownProgress() > bean.getRealDownProgress())
                                    bean.setShowDownProgress(bean.getRealDownProgress());

                                deafultIncrementUpdateDownSize = (int) defaultProgress;
                                update();
                            }
                        });
                    } else {
                        downFileSize = fileSize;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                //正常 更新ui
                                bean.setRealDownProgress((int) downPercent);
                                // The shown progress never runs ahead of the real one; it only
                                // drops to it, and update() climbs from there.
                                if (bean.getShowDownProgress() > bean.getRealDownProgress())
                                    bean.setShowDownProgress(bean.getRealDownProgress());
                                update();
                                L("-=------------ 正常更新 -------------------");
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onDownError(Downloader downloader, int error, int errorrank) {
            if (isNeedUpdate(downloader.getDownBean())) {
                bean.setRealDownState(6);
                update();
            }
        }

        @Override
        public void onDownCanceled(Downloader downloader, Task runingTask) {
            if (isNeedUpdate(downloader.getDownBean())) {
                bean.setRealDownState(4);
                update();
            }
        }

        @Override
        public void onAppDownFirst(Downloader downloader) {
            if (isNeedUpdate(downloader.getDownBean())) {
                bean.setRealDownState(2);
                update();
            }
        }
    };


    /**
     * 设置下载异步通知
     */
    private void setDownListener() {
        // The sleeping loop runs on its own thread, which keeps the one-second waits off the
        // thread that builds the view.
        new Thread(new Runnable() {
            @Override
            public void run() {
                bindService();
            }

            // Retries once a second until the download manager exists or the view is cleared.
            // Only then is the listener attached.
            private void bindService() {
                if (cleared) return;
                if (CommonUtil.DownServerManager != null) {
                    CommonUtil.DownServerManager.addOnDownListener(downListenern);
                } else {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    bindService();
                }
            }
        }).start();
    }

    public News getBean() {
        return bean;
    }

    public void setBean(News bean) {
        this.bean = bean;
    }

    /**
     * Casts the tag to News; both overloads return false while this view has no bean.
     */
    private boolean isNeedUpdate(DownBean downBean) {
        News bean = (News) downBean.getTag();
        return isNeedUpdate(bean);
    }

    private boolean isNeedUpdate(News bean) {
        if (this.bean != null && bean.equals(this.bean))
            return true;
        return false;
    }


    /**
     * cleared is set first, so a binding thread that checks it afterwards gives up. The receiver
     * field is nulled, so this method and the exit broadcast unregister it at most once.
     * Afterwards setMyProgressDrawable does nothing.
     */
    public void clear() {
        cleared = true;
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
            receiver = null;
        }
        if (CommonUtil.DownServerManager != null) {
            CommonUtil.DownServerManager.removeDownListener(downListenern);
            downListenern = null;
        }
        if (progressDrawable != null) {
            progressDrawable = null;
        }
        if (db != null) {
            db = null;
        }
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The other two registered actions reach here and are ignored.
            String acton = intent.getAction();
            if (acton.equals("exit_pelvodex_market")) {
                // A null receiver means clear() already unregistered it; unregistering it a second
                // time would throw IllegalArgumentException.
                if (receiver != null) {
                    getContext().unregisterReceiver(receiver);
                    receiver = null;
                }
            }
        }

    }

    protected void L(String msg) {
        LogCat.i(getClass().toString(), msg);
    }
}
