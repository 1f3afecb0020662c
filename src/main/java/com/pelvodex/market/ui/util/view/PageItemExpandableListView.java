/*
 * Shows one page of grouped list data in an expandable list with every group expanded, fetched
 * with OkGo from the set url and parsed by JSONAnalysis according to type. A loading view is shown
 * first. On success it is swapped for a footer and the adapter. On failure an error layout
 * appears, and tapping it or a network-enabled broadcast retries. Download-state and package
 * broadcasts, scroll-idle events and the first data load queue refresh work on
 * UpdateDataStateUtil, and a progress listener feeds MyHandler. Callers set url and type, call
 * loadData, and must call clear to unregister the receiver and listener.
 */
package com.pelvodex.market.ui.util.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;

import com.lidroid.xutils.util.LogUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.market.down.bean.DownBean;
import com.market.down.util.ComputationalUtil;
import com.pelvodex.market.bussiness.util.JSONAnalysis;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.base.adapter.BaseListAdapter;
import com.pelvodex.market.ui.base.adapter.NecessaryExpandableListAdapter;
import com.pelvodex.market.ui.util.UpdateDataStateUtil;
import com.pelvodex.market.ui.util.UpdateDownProgressUtil;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.vo.News;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageItemExpandableListView extends FrameLayout implements
        OnScrollListener {
    private String url = null;
    private String savePath = null;
    /**
     * Passed to JSONAnalysis.getAnalysisData to select how the response is parsed; defaults to 3
     * when no constructor or setter supplies one.
     */
    private int type = 3;
    private NecessaryExpandableListAdapter adapter = null;
    private MyExpandableListView listView = null;
    private Context context = null;
    /**
     * Bound to the main looper, so runnables posted from OkGo callbacks and broadcasts touch views
     * on the UI thread.
     */
    private MyHandler handler = null;

    private Map<String, List<Map<String, Object>>> listMap = null;
    private int lastItem = 0;
    /**
     * Last scroll state from the list; only 0 (SCROLL_STATE_IDLE) lets download progress through
     * the listener and MyHandler.
     */
    private int scrollState = 0;
    /**
     * Read by the progress listener and MyHandler; while true, progress updates are dropped.
     */
    private boolean isTouch = false;
    private Loading loading = null;
    private ErrorAnimLayout errorlayout = null;

    /**
     * Footer added to the list at most once, the first time the loading view is removed.
     */
    private View bottomTip = null;

    private MyBroadcastReceiver receiver = null;
    private UpdateDownProgressUtil udpu = null;
    private DecimalFormat myformat = null;
    private UpdateDownProgressUtil.UpdateDwonProgressListener updateDwonProgressListener = null;

    public PageItemExpandableListView(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public PageItemExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    public PageItemExpandableListView(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(context);
    }

    /**
     * Stores url, savePath and type before init runs; init does not start a request, so loadData
     * still has to be called.
     */
    public PageItemExpandableListView(final Context context, String url,
                                      String savePath, int type) {
        super(context);
        this.context = context;
        this.url = url;
        this.savePath = savePath;
        this.type = type;
        init(context);
    }

    /**
     * Only stores the values; nothing is reloaded until loadData is called.
     */
    public void init(String url, String savePath, int type) {
        this.url = url;
        this.savePath = savePath;
        this.type = type;
    }

    /**
     * Order matters: the handler and progress util must exist before views and listeners use them,
     * the list must be inflated before the scroll listener is set, and the receiver comes last
     * because its callbacks use handler and adapter.
     */
    private void init(Context context) {
        initUtil();
        initView();
        setListener();
        regReceiver();
    }

    private void initUtil() {
        handler = new MyHandler(context.getMainLooper());
        myformat = new DecimalFormat("#####0");
        udpu = UpdateDownProgressUtil.getInstance(getContext());
        listMap = new HashMap<String, List<Map<String, Object>>>();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.list_view_expandable,
                this);
        listView = (MyExpandableListView) findViewById(R.id.listview);
        listView.setGroupIndicator(null);
        addCenterLoadingView();
    }

    /**
     * The broadcast permission argument means only senders holding that permission reach this
     * receiver; it stays registered until clear is called.
     */
    private void regReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("mmy_down_state");
        filter.addAction("mmy_root_installing");
        filter.addAction("mmy_package_added");
        filter.addAction("mmy_package_removed");
        filter.addAction("mmy_net_work_enable");
        receiver = new MyBroadcastReceiver();
        context.registerReceiver(receiver, filter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
        L("注册广播");
    }

    /**
     * The null check keeps the footer from being added again, since removeCenterLoadingView runs
     * after every success and every error.
     */
    private void addBottomTipView() {
        if (bottomTip == null) {
            bottomTip = LayoutInflater.from(getContext()).inflate(
                    R.layout.list_footer_view_2, null);
            listView.addFooterView(bottomTip);
        }
    }

    /**
     * Inflates and adds a full-size loading view only when none exists; otherwise it just makes
     * the existing one visible again.
     */
    private void addCenterLoadingView() {
        if (loading == null) {
            loading = (Loading) LayoutInflater.from(context).inflate(
                    R.layout.my_loading, null);
            addView(loading, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        } else {
            loading.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Nulling loading makes the next addCenterLoadingView inflate a fresh view; the footer is
     * added on both the success and the error path.
     */
    public void removeCenterLoadingView() {
        if (loading != null) {
            loading.setVisibility(View.GONE);
            removeView(loading);
            loading = null;
        }
        addBottomTipView();
    }

    private void setListener() {
        listView.setOnScrollListener(this);
    }

    /**
     * With the error layout visible, refresh hides it and calls back here, and that second call
     * then passes this check and issues the request.
     */
    public void loadData() {
        if (isShowError()) {
            refresh();
            return;
        }
            String nextPageUrl = getNextPageUrl();
            LogUtils.d("装机必备1"+nextPageUrl);
        	// Both callbacks post their view work to handler instead of touching views directly.
        	OkGo.get(nextPageUrl).execute(new StringCallback() {
                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showError(response.getException());
                        }
                    });
                }
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        @SuppressWarnings("unchecked")
                        final List<Map<String, Object>> data = (List<Map<String, Object>>) JSONAnalysis
                                .getAnalysisData(response.body().getBytes(), type);
                        LogUtils.d("装机必备2"+data);
                        // On null data nothing is posted, so the loading view stays on screen; a
                        // parse exception shows the error layout.
                        if (data != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    removeCenterLoadingView();
                                    setAdapterData(data);
                                }
                            });
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showError(e);
                            }
                        });
                    }
                }
            });
    }

    /**
     * Only the first call builds the adapter, expands all groups, records the expanded state and
     * registers with the progress util; later calls leave the adapter as it is and only queue a
     * state refresh.
     */
    private void setAdapterData(List<Map<String, Object>> data) {
        if (adapter == null) {
            adapter = new NecessaryExpandableListAdapter(context, data);
            listView.setAdapter(adapter);
            int groupCount = adapter.getGroupCount();
            if(groupCount>0){
            	for(int i=0;i<groupCount;i++){
            		listView.expandGroup(i);
            	}
            }
            // The Boolean tag records whether groups are expanded; setVisibility casts it, and
            // because it is set together with the adapter, a non-null adapter implies the tag
            // exists.
            listView.setTag(true);
            udpu.addAdapter(adapter);
            startBindService();
            adapter.notifyDataSetChanged();
            // The first data-state refresh is queued one second after the adapter is attached.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateListDataState();
                }
            }, 1000);
        } else {
            updateListDataState();
        }
    }
 
    @Override
    public void setVisibility(int visibility) {
        // Only expands or collapses the groups; the view's own visibility is left unchanged
        if(listView!=null&&adapter!=null&&visibility==View.VISIBLE){
        	 // The tag prevents repeated work: for example GONE collapses every group and stores
        	 // false, then VISIBLE expands them again and stores true, while a second VISIBLE does
        	 // nothing.
        	 if(! (Boolean) listView.getTag()){
        		int groupCount = adapter.getGroupCount();
             	if(groupCount>0){
             		for(int i=0;i<groupCount;i++){
             			listView.expandGroup(i);
             		}
             	}
             	listView.setTag(true);
        	}
        }else if(listView!=null&&adapter!=null&&visibility==View.GONE){
        	 if((Boolean) listView.getTag()){
        		int groupCount = adapter.getGroupCount();
             	if(groupCount>0){
             		for(int i=0;i<groupCount;i++){
             			listView.collapseGroup(i);
             		}
             	}
             	listView.setTag(false);
        	}
        }
    }

    /**
     * Always returns the same url, so every load requests the same single page.
     */
    private String getNextPageUrl() {
        return url;
    }

    /**
     * A hidden existing layout is just reshown with its old message, a missing one is created with
     * this error and wired to refresh, and an already visible one is left alone; the loading view
     * is removed in every case.
     */
    private void showError(Throwable e) {
        if (errorlayout != null && errorlayout.getVisibility() == View.GONE) {
            errorlayout.setVisibility(View.VISIBLE);
        } else if (errorlayout == null) {
            errorlayout = new ErrorAnimLayout(context, 3);
            errorlayout.setErrorMessage(e);
            this.addView(errorlayout, LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT);
            errorlayout.setOnClickListener(new ErrorAnimLayout.OnClickListener() {
                @Override
                public void onClick() {
                    refresh();
                }
            });
        }
        removeCenterLoadingView();
    }

    /**
     * Nulling the field lets the next showError build a new layout carrying the new exception's
     * message.
     */
    private void removerErrorView() {
        if (errorlayout != null) {
            errorlayout.setVisibility(View.GONE);
            this.removeView(errorlayout);
            errorlayout = null;
        }
    }

    /**
     * The error view is removed first so isShowError is false when loadData runs; otherwise
     * loadData would call refresh again.
     */
    private void refresh() {
        removerErrorView();
        addCenterLoadingView();
        loadData();
    }

    public boolean isShowError() {
        return errorlayout != null && errorlayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    /**
     * Passes each scroll state to the adapter, and when scrolling stops, queues a refresh of the
     * visible rows' state.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        adapter.setScrollState(this.scrollState);
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            updateListDataState();
        }
    }

    /**
     * Hands the list, adapter and handler to the shared UpdateDataStateUtil instance, which does
     * the state update work.
     */
    private void updateListDataState() {
        UpdateDataStateUtil.getInstance(context).addUpdateWork(context,
                listView, adapter, handler);
    }

    private void startBindService() {
        setDownUpdateListener();
    }

    /**
     * Registered once, when the adapter is first created, and removed in clear.
     */
    private void setDownUpdateListener() {
        updateDwonProgressListener = new UpdateDownProgressUtil.UpdateDwonProgressListener() {
            @Override
            public void onUpdateProgress(Object notification,
                                         UpdateDownProgressUtil.UpdateProgressThread t, DownBean bean, int downSpeed,
                                         int downedSize, int fileSize, News news, Object object) {
                // Updates are skipped while touching or scrolling, and when the notifying object
                // is not this view's adapter, so events for other lists sharing the progress util
                // are ignored.
                if (isTouch || scrollState != 0 || notification == null
                        || notification != adapter)
                    return;

                if (object != null
                        && object instanceof BaseListAdapter.ViewHolder) {
                    final BaseListAdapter.ViewHolder holder = (BaseListAdapter.ViewHolder) object;
                    ComputationalUtil.getDownloadSpeed(downSpeed);
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    Bundle bundle = new Bundle();
                    // Percentage as a float: 512 of 2048 bytes gives 512f / 2048 * 100 = 25.0; a
                    // fileSize of 0 gives Infinity, or NaN when downedSize is also 0.
                    bundle.putFloat("down_size",
                            (downedSize + 0f) / fileSize * 100);
                    message.obj = holder;
                    bundle.putSerializable("bean", news);

                    message.setData(bundle);
                    // Delivered to MyHandler after 100 ms, with the row holder as obj and the News
                    // under "bean".
                    handler.sendMessageDelayed(message, 100);
                }
            }

            @Override
            public void onUpdateDownloadSpeed(UpdateDownProgressUtil.UpdateProgressThread t,
                                              String netSpeed) {

            }

            @Override
            public void onDownMessUpdate(Object notification, News down,
                                         Object object) {

            }

            @Override
            public void onDownServiceNotWork() {

            }

        };
        udpu.addListener(this.updateDwonProgressListener);
    }

    /**
     * @param url the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @param savePath the savePath to set
     */
    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    /**
     * @param type the type to set
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Detaches the adapter and listener from the progress util and unregisters the receiver;
     * nulling the receiver makes a second clear call skip unregisterReceiver.
     */
    public void clear() {
        if (listMap != null) {
            listMap.clear();
        }
        if (adapter != null) {
            udpu.removeAdapter(adapter);
            adapter.clear();
        }

        if (this.updateDwonProgressListener != null) {
            udpu.removeListener(this.updateDwonProgressListener);
            this.updateDwonProgressListener = null;
        }
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Logs with the class's toString as the tag.
     */
    private void L(String msg) {
        LogCat.i(getClass().toString(), msg);
    }

    private void L(Throwable e) {
        LogCat.e(getClass().toString(), e);
    }

    /**
     * Download-state and root-install broadcasts refresh a single item; root install forces state
     * 7 first. Package add and remove refresh the whole list after one second, and network-enabled
     * retries only while the error layout is showing.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            L("接收到广播---" + action);
            if (action.equals("mmy_down_state")) {
                News bean = (News) intent.getSerializableExtra("bean");
                updataAdapterItem(bean);
            } else if (action.equals("mmy_root_installing")) {
                News bean = (News) intent.getSerializableExtra("bean");
                bean.setState(7);
                updataAdapterItem(bean);
            } else if (action.equals("mmy_package_added")) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateListDataState();
                    }
                }, 1000);
            } else if (action.equals("mmy_package_removed")) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateListDataState();
                    }
                }, 1000);
            } else if (action.equals("mmy_net_work_enable")) {
                if (isShowError()) {
                    refresh();
                }
            }
        }

        /**
         * Queues a single-item update on UpdateDataStateUtil for the given News rather than a
         * whole-list refresh.
         */
        public void updataAdapterItem(News bean) {
            UpdateDataStateUtil.getInstance(context).addUpdateWork(context,
                    adapter, handler, bean);
        }
    }

    private class MyHandler extends Handler {

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The bundle is read only when the user is not touching, an adapter exists and the
            // list is idle, the same conditions the progress listener checks.
            if (!isTouch && adapter != null && scrollState == 0) {
                Bundle bundle = msg.getData();
                News down = (News) bundle.getSerializable("bean");
                if (down.getState() != 3) {
                    down.getState();
                }
            }
            super.handleMessage(msg);
        }

    }

}
