/*
 * Lists the apps in one cloud backup so they can be restored. It reads the list name and id from
 * the arguments, starts RecoveryListLoader on a new thread, and shows the result through
 * RecoverMessageHandler on the main looper. RecoverAppsAdapter draws each RecoverAppInfo and hides
 * the checkbox for apps that checkedMap marks as installed or that have no description. Restoring
 * runs RecoveryInfoLoader for several apps or RecoveryAppDetailLoader for one, each on its own
 * thread; a success message pops this screen and broadcasts a jump. Selection and install state
 * sit in package-visible fields, which the tasks and listeners reach because each is constructed
 * with this fragment.
 */
package com.pelvodex.market.ui.backups;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.backups.tools.AppIconLoader;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.vo.News;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 还原列表选择
 */
public class CloudBackupAppsRecovery extends CloudBackupLoadIconFragment {

    // view
    private View rootView = null;
    private TextView titleView = null;
    private ProgressBar loadingProgress = null;
    private RelativeLayout contentLayout = null;
    private Button backButton = null;
    private TextView emptyText = null;
    private LinearLayout optionsLayout = null;
    private Button installAllButton = null;
    Button cancelButton = null;
    private ListView appListView = null;

    /**
     * The adapter that MSG_REFRESH redraws; the list on screen comes from the adapter carried by
     * MSG_LIST_LOADED.
     */
    RecoverAppsAdapter adapter = null;

    private String recoverListName = null;

    // 所选择的应用
    List<RecoverAppInfo> selectedApps = null;
    /**
     * Apps still waiting to be restored; MSG_LIST_LOADED shows the options bar only while this
     * list is non-empty.
     */
    List<RecoverAppInfo> pendingApps = null;
    // 记录各个还原应用是否已安装
    Map<RecoverAppInfo, Boolean> checkedMap = null;
    // 记录应用已经获取到的 News
    Map<RecoverAppInfo, News> iconInfoMap = null;
    // 当前列表的所有应用
    List<RecoverAppInfo> appList = null;

    private Handler messageHandler = null;

    /**
     * Message codes for sendMessage, handled by RecoverMessageHandler, which also handles code 14.
     * The values 0 to 4 match the add screen's codes but mean different things here; for example,
     * 2 is a restore success here, not a progress dialog.
     */
    private final int MSG_NETWORK_ERROR = 0;

    private final int MSG_LIST_LOADED = 1;

    private final int MSG_RECOVER_SUCCESS = 2;

    private final int MSG_NOTHING_SELECTED = 3;

    private final int MSG_REFRESH = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LayoutInflater mInflater = (LayoutInflater) getMyActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = mInflater.inflate(R.layout.cloud_recover_select, container,
                false);

        // Bound to the main looper, so loader threads can pass results to the UI thread.
        messageHandler = new RecoverMessageHandler(getMyActivity().getMainLooper());

        // initViews sets backupId from the arguments, so it must run before loadRecoverList; the
        // load starts on every view creation, even when the id is null.
        initViews();

        loadRecoverList(backupId);
        return rootView;
    }

    private String backupId = null;
    private FrameLayout headerLayout = null;

    private void initViews() {

        headerLayout = (FrameLayout) rootView.findViewById(R.id.ra_apk_top);
        titleView = (TextView) headerLayout
                .findViewById(R.id.tv_layout_header_item_title);

        getMyActivity().getIntent();
        String name = getArguments().getString("recoverListName");

        // 去掉首尾字符
        try {
            // Unlike the add screen, a null name or one shorter than two characters is caught
            // here. The exception is printed, and recoverListName stays null when it is passed to
            // the title.
            recoverListName = name.substring(1, name.length() - 1);
        } catch (Exception e) {
            System.out.println("Exception:" + e.toString());
        }

        backupId = getArguments().getString("id");
        // logDebug writes to standard output with a fixed prefix.
        logDebug("id=" + backupId);

        // The title starts as the bare list name; MSG_LIST_LOADED appends the app count, so a list
        // of 5 shows name(5).
        titleView.setText(recoverListName);

        loadingProgress = (ProgressBar) rootView
                .findViewById(R.id.pb_recover_apps_loading);
        contentLayout = (RelativeLayout) rootView
                .findViewById(R.id.rl_recover_content);
        // The back button and title are looked up under headerLayout, not rootView.
        backButton = (Button) headerLayout
                .findViewById(R.id.btn_header_back);

        backButton.setOnClickListener(backClickListener);

        emptyText = (TextView) rootView.findViewById(R.id.tv_recover_list_null);

        optionsLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_recover_options);
        installAllButton = (Button) rootView
                .findViewById(R.id.btn_recover_select_submit);

        // This button is relabeled to install everything and goes to installAllClickListener. The
        // button held in cancelButton later gets the install-selected label with a count.
        installAllButton.setText("安装全部");

        installAllButton.setOnClickListener(installAllClickListener);

        cancelButton = (Button) rootView
                .findViewById(R.id.btn_recover_select_cancel);
        cancelButton.setOnClickListener(cancelClickListener);

        appListView = (ListView) rootView
                .findViewById(R.id.lv_recover_apps_list);
    }

    // 单个
    class RecoverItemView extends LinearLayout {
        /**
         * Uses the same row layout as the add screen and keeps the child views, including the
         * installed sign, for getView.
         */
        public ImageView iconView = null;
        public TextView nameView = null;
        public TextView descView = null;
        public CheckBox checkBox = null;
        // 是否安装标志
        public ImageView installedSign = null;

        public RecoverItemView(Context context) {
            super(context);
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mInflater.inflate(R.layout.cloud_backup_apps_item, this);

            iconView = (ImageView) findViewById(R.id.iv_backup_apps_icon);

            nameView = (TextView) findViewById(R.id.tv_backup_app_name);

            descView = (TextView) findViewById(R.id.tv_backup_app_desc);
            checkBox = (CheckBox) findViewById(R.id.cb_backup_apps_select);
            installedSign = (ImageView) findViewById(R.id.iv_cloud_installed_sign);
        }

    }

    // 还原应用实体
    class RecoverAppInfo {
        /**
         * One app in the restore list. Instances are the keys of checkedMap and iconInfoMap, and
         * equals and hashCode are not overridden, so a lookup matches only the same object.
         */
        String appName;
        String appDesc;
        String downloadUrl;
        String packageName;
        String iconUrl;
        String iconKey;
        String iconPath;

    }

    /**
     * Listeners are built at construction with this fragment. The field names do not match the
     * listener classes: installAllClickListener is a RecoveryRetryClickListener and
     * cancelClickListener is a RecoveryReloadClickListener.
     */
    View.OnClickListener backClickListener = new RecoveryBackClickListener(this);

    View.OnClickListener installAllClickListener = new RecoveryRetryClickListener(this);

    View.OnClickListener cancelClickListener = new RecoveryReloadClickListener(this);

    // 在新线程中处理所选应用
    void recoverApps(List<RecoverAppInfo> apps) {
        // The chosen apps go to RecoveryInfoLoader on a new thread, which keeps that work off the
        // UI thread.
        RecoveryInfoLoader task = new RecoveryInfoLoader(this, apps);
        new Thread(task).start();
    }

    private void loadRecoverList(String id) {
        RecoveryListLoader loader = new RecoveryListLoader(this, id);
        new Thread(loader).start();
    }

    /**
     * Posts the code and payload to messageHandler, which exists only after onCreateView has run.
     */
    void sendMessage(int message, Object content) {
        Message msg = new Message();
        msg.what = message;
        msg.obj = content;
        messageHandler.sendMessage(msg);
    }

    class RecoverAppsAdapter extends ArrayAdapter {

        final CloudBackupAppsRecovery recovery = CloudBackupAppsRecovery.this;

        private Context context;
        private List<RecoverAppInfo> apps;

        // 记录当前列表的选择状态
        Map<Integer, Boolean> checkedState = null;

        AppIconLoader imageLoader = AppIconLoader.getInstance();

        @Override
        public void add(Object object) {

            addApp((RecoverAppInfo) object);
        }

        @Override
        public Object getItem(int position) {

            return getApp(position);
        }

        public RecoverAppsAdapter(Context context, List<RecoverAppInfo> objects) {

            super(context, 0, objects);
            this.context = context;
            this.apps = objects;

            // Every initial position starts unchecked; getView unboxes this entry, so each row
            // needs one.
            checkedState = new HashMap<Integer, Boolean>();

            for (int i = 0; i < objects.size(); i++) {
                checkedState.put(i, false);
            }
        }

        public void addApp(RecoverAppInfo app) {
            super.add(app);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        public RecoverAppInfo getApp(int position) {
            return (RecoverAppInfo) super.getItem(position);
        }

        @Override
        public View getView(final int position, View view, final ViewGroup parent) {

            // Rows come from the list passed to the constructor, indexed by position.
            final RecoverAppInfo app = apps.get(position);

            RecoverItemView backupView = null;
            if (view != null) {
                backupView = (RecoverItemView) view;
            } else {
                backupView = new RecoverItemView(context);
            }
            backupView.nameView.setText(app.appName);

            Bitmap bitmap = null;

            final ImageView imageView = backupView.iconView;
            // The image view is tagged with its row position as a string. The icon loader gets the
            // same string as its last argument, along with a callback that holds this view.
            imageView.setTag(String.valueOf(position));
            // checkedMap must be non-null before the first bind. A missing entry is treated as not
            // installed.
            if (recovery.checkedMap.get(app) != null && recovery.checkedMap.get(app)) {
                // 若已安装，显示安装标识,并隐藏复选框，显示已安装图标
                backupView.installedSign.setVisibility(View.VISIBLE);
                // An installed app gets the installed sign and no checkbox, and its icon goes
                // through the inherited loadIcon with downloadUrl.
                backupView.checkBox.setVisibility(View.GONE);
                loadIcon(imageView, app.downloadUrl);

            } else {

                // An app that is not installed can be checked only if it has a description; the
                // check mark is set again on every bind because rows are recycled.
                backupView.installedSign.setVisibility(View.GONE);

                if (app.appDesc != null) {
                    backupView.checkBox.setVisibility(View.VISIBLE);
                } else {
                    backupView.checkBox.setVisibility(View.GONE);
                }

                if (checkedState.get(position)) {
                    backupView.checkBox.setChecked(true);
                } else {
                    backupView.checkBox.setChecked(false);
                }

                if (imageLoader != null) {

                    // Loads the icon by iconUrl and iconKey, caching under CommonUtil.iconCacheDir
                    // at the configured width and height. The bitmap returned here is used if it
                    // is present.
                    bitmap = imageLoader.loadIcon(app.iconUrl, new IconLoadCallback(this, imageView), app.iconKey, CommonUtil.iconCacheDir,
                            CommonUtil.iconWidth, CommonUtil.iconHeight,
                            String.valueOf(position));
                }

                // A null or recycled bitmap falls back to the default logo, so a recycled row does
                // not keep the previous app's icon.
                if (bitmap == null || bitmap.isRecycled()) {
                    imageView.setImageResource(R.drawable.list_defaultlogo);
                } else {
                    imageView.setImageBitmap(bitmap);
                }
            }

            // Description text follows the same rule as the checkbox: apps with appDesc show it in
            // golden text, and the others show no_app_notice in red.
            if (app.appDesc != null) {
                backupView.descView.setText(app.appDesc);
                backupView.descView
                        .setTextColor(context.getResources().getColor(R.color.pelvodex_golden_golden_eggs_text));
            } else {
                backupView.descView.setText(R.string.no_app_notice);
                backupView.descView.setTextColor(Color.RED);
            }

            backupView.setBackgroundResource(R.drawable.batch_listview_style);

            // Listeners are replaced on every bind, so a recycled row reports its own position and
            // app.
            backupView.checkBox
                    .setOnClickListener(new RecoveryCheckListener(
                            this, position, app));
            backupView.setOnClickListener(new RecoveryItemClickListener(this, app));

            return backupView;
        }
    }


    class RecoverMessageHandler extends Handler {

        public RecoverMessageHandler(Looper looper) {

            super(looper);

        }

        @Override
        public void handleMessage(Message message) {
            // A thread that outlives the screen reports to a fragment that has left its manager.
            if (getFragmentManager() == null) return;

            // Each case runs on the main thread, after the fragment-manager check.
            switch (message.what) {
                case MSG_NETWORK_ERROR:
                    // On a network error the spinner and options are hidden and the empty text is
                    // shown; this screen has no progress dialog to close.
                    loadingProgress.setVisibility(View.GONE);
                    optionsLayout.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    Toast.makeText(getMyActivity(), "网络连接失败",
                            Toast.LENGTH_SHORT).show();
                    break;
                case MSG_LIST_LOADED:
                    if (message.obj == null) {
                        break;
                    }
                    RecoverAppsAdapter listAdapter = (RecoverAppsAdapter) message.obj;

                    loadingProgress.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);

                    appListView.setAdapter(listAdapter);

                    // selectedApps must be non-null when the list arrives. The button held in
                    // cancelButton shows the selection count, for example 安装所选(2).
                    cancelButton.setText("安装所选" + "("
                            + selectedApps.size() + ")");
                    if (appList != null) {
                        titleView.setText(recoverListName + "(" + appList.size()
                                + ")");
                        optionsLayout.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);
                    }
                    if (appList != null && appList.size() == 0) {
                        optionsLayout.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                    }
                    // This overrides both blocks above: options show only while pendingApps is
                    // non-empty, even when appList has entries.
                    if (pendingApps != null && pendingApps.size() > 0)
                        optionsLayout.setVisibility(View.VISIBLE);
                    else
                        optionsLayout.setVisibility(View.GONE);
                    break;
                case MSG_RECOVER_SUCCESS:
                    // The screen is popped first, then the activity is sent a broadcast with
                    // jumpType and choose extras. The payload must be an Integer count for the
                    // toast: 3 gives 已成功将 3 个应用加入下载队列.
                    getFragmentManager().popBackStack();
                    // 跳转下载队列
                    getMyActivity().sendBroadcast(
                            new Intent("mmy_choose_jump")
                                    .putExtra("jumpType",
                                            106)
                                    .putExtra("choose", "downlaod"));
                    Toast.makeText(getMyActivity(),
                            "已成功将 " + (Integer) message.obj + " 个应用加入下载队列",
                            Toast.LENGTH_SHORT).show();

                    break;
                case MSG_NOTHING_SELECTED:
                    // Only a toast appears; the list and the selection stay as they are.
                    Toast.makeText(getMyActivity(), "没有选择可还原的应用",
                            Toast.LENGTH_SHORT).show();
                    break;
                case MSG_REFRESH:
                    // adapter may still be null if a refresh arrives before it is assigned.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;

                case 14:

                    // Code 14 carries an Integer: 2 shows the not-yet-listed notice, 3 shows the
                    // connection-error string, and other values show nothing before control falls
                    // into default.
                    if (message.obj.equals(2)) {
                        Toast.makeText(
                                getMyActivity(),
                                "该应用尚未收录，已反馈至星河市场.请稍后再试",
                                0).show();
                    } else if (message.obj.equals(3)) {
                        Toast.makeText(getMyActivity(), R.string.pelvodex_connection_error,
                                Toast.LENGTH_SHORT).show();
                    }

                default:
                    break;
            }
            super.handleMessage(message);
        }
    }

    // 在新线程中还原单个应用
    public void recoverApp(Activity context, RecoverAppInfo app) {
        // Restores one app on a new thread; the task receives this fragment, the app and the
        // activity.
        RecoveryAppDetailLoader task = new RecoveryAppDetailLoader(this, app, context);

        new Thread(task).start();
    }

    private void logDebug(String text) {
        System.out.println("robin  backup  " + text);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here and page end in onPause share the class-name key, so the analytics
        // library counts them as one page visit.
        MobclickAgent.onPageStart(getClass().toString());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().toString());
    }
}
