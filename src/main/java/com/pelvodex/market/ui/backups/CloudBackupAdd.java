/*
 * Builds the screen for adding apps to a cloud backup list. It reads the list name and id from the
 * fragment arguments, inflates the views, and starts a FetchBackupListTask thread for that id.
 * sendMessage posts to a Handler bound to the main looper, so every view change for loaded data,
 * progress and add results happens in BackupMessageHandler. Loaded data arrives as a
 * BackupAppAdapter, which orders apps that have an apkPath ahead of the rest and keeps a checked
 * flag per position. Adding the selected apps runs AddPackageSearchTask on another thread, and
 * onDestroy clears pending messages and any progress dialog.
 */
package com.pelvodex.market.ui.backups;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.model.MyAppInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 云备份：添加应用
 */
public class CloudBackupAdd extends CloudBackupLoadIconFragment {

    // view
    private View rootView = null;
    private ProgressBar loadingProgress = null;
    private RelativeLayout contentLayout = null;
    private Button backButton = null;
    private TextView emptyText = null;
    private LinearLayout optionsLayout = null;
    private Button cancelButton = null;
    Button submitButton = null;
    private ListView appListView = null;

    public ProgressDialog progressDialog = null;

    String backupListName = null;
    String backupId = null;
    Map<String, Boolean> checkedMap = null;

    List<BackupAppEntry> backupEntries = null;
    List<MyAppInfo> selectedApps = null;
    List<MyAppInfo> allApps = null;


    private Handler messageHandler = null;

    /**
     * Message codes sent through sendMessage to BackupMessageHandler; 0 to 4 are named here, and
     * the handler also handles code 14.
     */
    private final int MSG_NETWORK_ERROR = 0;

    private final int MSG_LIST_LOADED = 1;

    private final int MSG_SHOW_PROGRESS = 2;

    private final int MSG_ADD_FAILED = 3;

    private final int MSG_ADD_SUCCESS = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates with a LayoutInflater taken from the activity instead of the one passed in;
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        LayoutInflater mInflater = (LayoutInflater) getMyActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        rootView = mInflater.inflate(R.layout.cloud_backup_add, container,
                false);

        // The handler is bound to the main looper, so messages posted from worker threads are
        // handled on the UI thread, where views may be changed.
        messageHandler = new BackupMessageHandler(
                getMyActivity().getMainLooper());

        // initViews must run first: it reads backupId from the arguments, and until then backupId
        // is still null, so the load below would be skipped.
        initViews();

        if (backupId != null) {
            loadBackupList(backupId);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // A null token matches every queued message and callback, so no late result can update the
        // views of a destroyed fragment.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        // A dialog still on screen is dismissed so it does not outlive the activity window it
        // belongs to.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
        // Clears the loaded lists; the handler checks allApps and selectedApps for null before it
        // reads them.
        backupEntries = null;
        selectedApps = null;
        allApps = null;
    }

    private void initViews() {

        // One dialog is created here and reused: MSG_SHOW_PROGRESS shows it, and the failure,
        // success and network-error cases dismiss it only while it is showing.
        progressDialog = new ProgressDialog(getMyActivity());
        getMyActivity().getIntent();
        // Both values come from the fragment arguments, so getArguments must be non-null and the
        // name must have at least two characters.
        String name = getArguments().getString("backupListName");
        backupId = getArguments().getString("id");
        // 去掉首尾字符
        backupListName = name.substring(1, name.length() - 1);

        loadingProgress = (ProgressBar) rootView
                .findViewById(R.id.pb_backup_add_loading);
        contentLayout = (RelativeLayout) rootView
                .findViewById(R.id.rl_backup_add_content);
        backButton = (Button) rootView
                .findViewById(R.id.btn_backup_add_ret);

        // The click listeners are field initializers, so they already exist when these views are
        // wired.
        backButton.setOnClickListener(backClickListener);

        emptyText = (TextView) rootView.findViewById(R.id.tv_add_list_null);

        optionsLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_backup_add_options);
        cancelButton = (Button) rootView
                .findViewById(R.id.btn_backup_add_cancel);
        cancelButton.setOnClickListener(cancelClickListener);
        submitButton = (Button) rootView
                .findViewById(R.id.btn_backup_add_submit);
        submitButton.setOnClickListener(submitClickListener);

        appListView = (ListView) rootView
                .findViewById(R.id.lv_backup_add_list);
    }


    /**
     * Row view for the app list: it inflates cloud_backup_apps_item into itself and keeps the
     * child views, so getView can fill a recycled row without looking them up again.
     */
    class BackupItemView extends LinearLayout {
        public ImageView iconView = null;
        public TextView nameView = null;
        public TextView descView = null;
        public CheckBox checkBox = null;
        // 是否安装标志
        public ImageView installedSign = null;

        public BackupItemView(Context context) {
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

    /**
     * Each listener and task is built with this fragment, which gives it access to package-visible
     * state such as checkedMap, selectedApps and submitButton.
     */
    View.OnClickListener backClickListener = new BackClickListener(this);

    View.OnClickListener cancelClickListener = new AddCancelClickListener(this);

    View.OnClickListener submitClickListener = new StartBackupClickListener(this);

    Runnable backupAddRunnable = new EditBackupListTask(this);

    /**
     * The fetch runs on a plain new thread; views may be changed only on the main thread, which is
     * why results go through sendMessage.
     */
    private void loadBackupList(String backupId) {
        FetchBackupListTask loader = new FetchBackupListTask(this, backupId);

        new Thread(loader).start();
    }

    /**
     * Wraps the code and payload in a Message for messageHandler. The handler is created in
     * onCreateView, so this must not be called before that.
     */
    void sendMessage(int message, Object content) {
        Message msg = new Message();
        msg.what = message;
        msg.obj = content;
        messageHandler.sendMessage(msg);
    }

    /**
     * Adapter that puts apps with the server's line (apkPath) first and tracks a checked flag per position.
     */
    class BackupAppAdapter extends ArrayAdapter {

        private Context context;
        private List<MyAppInfo> apps;
        /**
         * Checked flags keyed by index in the reordered list. The constructor sets every position
         * present at construction to false, and getView unboxes that entry.
         */
        Map<Integer, Boolean> checkedState = null;
        final CloudBackupAdd outer = CloudBackupAdd.this;

        /**
         * add and getItem go through addApp and getApp, so callers work with MyAppInfo instead of
         * the raw ArrayAdapter element type.
         */
        @Override
        public void add(Object object) {
            addApp((MyAppInfo) object);
        }

        @Override
        public Object getItem(int position) {
            return getApp(position);
        }

        public BackupAppAdapter(Context context, List<MyAppInfo> apps) {

            super(context, 0, apps);
            this.context = context;

            checkedState = new HashMap<Integer, Boolean>();

            List<MyAppInfo> recommendApps = new ArrayList<MyAppInfo>();
            List<MyAppInfo> othersApps = new ArrayList<MyAppInfo>();

            // j counts the apps with an apkPath seen so far, so i - j is the number of others seen
            // so far and each add appends to the end of its list. Example: A (path), B (no path),
            // C (path) gives recommendApps [A, C] and othersApps [B].
            int i = 0, j = 0;
            for (i = 0; i < apps.size(); i++) {
                // 有描述的应用排在前面
                if (apps.get(i).getApkPath() != null) {
                    recommendApps.add(j++, apps.get(i));
                } else {
                    othersApps.add(i - j, apps.get(i));
                }
            }

            // Writes the partition back into the caller's list in place. With the example above,
            // apps becomes [A, C, B] and checkedState maps 0, 1 and 2 to false, so the caller's
            // list is reordered too.
            for (i = 0; i < recommendApps.size(); i++) {
                apps.set(i, recommendApps.get(i));
                checkedState.put(i, false);
            }

            for (i = 0; i < othersApps.size(); i++) {
                apps.set(recommendApps.size() + i, othersApps.get(i));
                checkedState.put(recommendApps.size() + i, false);
            }

            this.apps = apps;
        }

        public void addApp(MyAppInfo app) {
            super.add(app);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        public MyAppInfo getApp(int position) {
            return (MyAppInfo) super.getItem(position);
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Rows are read from the reordered list, so position matches the keys of checkedState.
            final MyAppInfo app = apps.get(position);

            BackupItemView backupView = null;
            // A recycled view can be cast to BackupItemView because this adapter only ever returns
            // that type.
            if (view != null)
                backupView = (BackupItemView) view;
            else
                backupView = new BackupItemView(context);

            // 初始化控件并填充数据
            ImageView iconView = backupView.iconView;
            // loadIcon is inherited from CloudBackupLoadIconFragment and is given the app's icon
            // path.
            loadIcon(iconView, app.getIconPath());
            backupView.nameView.setText(app.getAppName());

            backupView.setBackgroundResource(R.drawable.batch_listview_style);

            // Apps with an apkPath show it as the description in the golden text color; the rest
            // show the no_app_notice string in red.
            if (app.getApkPath() != null) {
                backupView.descView.setText(app.getApkPath());
                backupView.descView
                        .setTextColor(context.getResources().getColor(R.color.pelvodex_golden_golden_eggs_text));
            } else {
                backupView.descView.setText(R.string.no_app_notice);
                backupView.descView.setTextColor(Color.RED);
            }


            // 设置复选框状态

            if (checkedState.get(position)) {
                backupView.checkBox.setChecked(true);
            } else {
                backupView.checkBox.setChecked(false);
            }
            // On every bind the checkbox is set from checkedState above and new listeners are
            // attached here, because a recycled row still carries the previous row's check mark
            // and listeners.
            backupView.checkBox.setOnClickListener(new AddItemCheckListener(
                    this, position, app));
            backupView.setOnClickListener(new AddItemClickListener(this, app));

            return backupView;
        }

    }

    // 异步添加应用
    public void addBackupApps(Activity activity, String selectedIds) {
        // The search-and-add task runs on a new thread. It receives this fragment, the selected
        // ids joined into one string, and the activity.
        AddPackageSearchTask task = new AddPackageSearchTask(this, selectedIds,
                activity);

        new Thread(task).start();
    }

    class BackupMessageHandler extends Handler {

        public BackupMessageHandler(Looper looper) {

            super(looper);
        }

        @Override
        public void handleMessage(Message message) {

            // Every case runs on the main looper, so views are changed directly.
            switch (message.what) {
                case MSG_NETWORK_ERROR:
                    // A network error hides the spinner and the options, closes any progress
                    // dialog, and shows the empty text with a short toast; a duration of 0 is
                    // Toast.LENGTH_SHORT.
                    loadingProgress.setVisibility(View.GONE);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    emptyText.setVisibility(View.VISIBLE);
                    optionsLayout.setVisibility(View.GONE);
                    Toast.makeText(getMyActivity(), "网络连接失败", 0).show();

                    break;

                case MSG_LIST_LOADED:
                    // A null payload is ignored, and the spinner stays visible.
                    if (message.obj == null) {
                        break;
                    }
                    BackupAppAdapter adapter = (BackupAppAdapter) message.obj;

                    loadingProgress.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);

                    appListView.setAdapter(adapter);
                    // The empty check comes second, so it wins: a non-null allApps shows the
                    // options, but an empty one switches back to the empty text. While allApps is
                    // null neither block runs, and both views keep their earlier visibility.
                    if (allApps != null) {
                        emptyText.setVisibility(View.GONE);
                        optionsLayout.setVisibility(View.VISIBLE);
                    }

                    if (allApps != null && allApps.size() == 0) {
                        emptyText.setVisibility(View.VISIBLE);
                        optionsLayout.setVisibility(View.GONE);
                    }
                    // The submit label shows how many apps are selected, for example 添加所选(3) for
                    // three.
                    if (selectedApps != null) {
                        submitButton
                                .setText("添加所选" + "(" + selectedApps.size() + ")");
                    }
                    break;
                // Shows the dialog as modal; MSG_ADD_FAILED, MSG_ADD_SUCCESS, MSG_NETWORK_ERROR or
                // onDestroy closes it.
                case MSG_SHOW_PROGRESS:
                    progressDialog.setMessage("正在添加...");
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                    break;
                case MSG_ADD_FAILED:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(getMyActivity(), "添加失败", 0).show();
                    break;
                case MSG_ADD_SUCCESS:
                    // The payload is an adapter for the refreshed list. It replaces the current
                    // adapter under the same visibility and label rules as MSG_LIST_LOADED. With a
                    // null payload the dialog stays open and only the toast appears.
                    if (message.obj != null) {
                        BackupAppAdapter addAdapter = (BackupAppAdapter) message.obj;
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        appListView.setAdapter(addAdapter);
                        if (allApps != null) {
                            emptyText.setVisibility(View.GONE);
                            optionsLayout.setVisibility(View.VISIBLE);
                        }

                        if (allApps != null && allApps.size() == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                            optionsLayout.setVisibility(View.GONE);
                        }
                        if (selectedApps != null) {
                            submitButton
                                    .setText("添加所选" + "(" + selectedApps.size() + ")");
                        }
                    }
                    Toast.makeText(getMyActivity(), "添加成功", 0).show();

                    break;

                // Code 14 carries an Integer: 2 shows the not-yet-listed notice, 3 shows the
                // connection-error string, and any other value shows nothing before control falls
                // into default.
                case 14:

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

    /**
     * Plain holder for one app's name, package, version, download URL and icon data; backupEntries
     * is a list of these.
     */
    class BackupAppEntry {
        String appName;
        String packageName;
        String version;
        String downloadUrl;
        String iconUrl;
        String description;
        String iconKey;
        String iconPath;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here and page end in onPause use the same key, the class-name string, so the
        // analytics library pairs them into one page visit.
        MobclickAgent.onPageStart(getClass().toString());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().toString());
    }

}
