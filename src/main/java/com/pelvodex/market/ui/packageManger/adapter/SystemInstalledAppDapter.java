/*
 * Backs a list of installed system apps. Each row shows an icon, the name with its version, the
 * size and an optional description, plus a checkbox for batch selection. Tapping a row opens a
 * popup to run, inspect, back up, uninstall or open settings for that app. The constructor marks
 * the packages that appear in a JSON list of package names, read from shared preferences or a
 * bundled raw resource; those rows lose the checkbox and the backup and uninstall entries. Backup
 * and uninstall run on worker threads that check root access and report back through a handler on
 * the main looper, which shows one toast per result code. Selection state lives in static fields
 * shared with MovePKActivity, whose option bars this adapter shows and hides.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.market.bussiness.ebi.AsyncImageLoadApiEbi;
import com.pelvodex.market.bussiness.ebi.ImageLoadCallbackAdapter;
import com.pelvodex.market.bussiness.ebi.PackageUtilApiEbi;
import com.pelvodex.market.bussiness.factory.ImageFactry;
import com.pelvodex.market.bussiness.factory.PackageUtilApiEbiFactry;
import com.pelvodex.market.bussiness.factory.RootApiEbiFactory;
import com.pelvodex.market.bussiness.factory.SearchPackageApiEbiFactry;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.packageManger.MovePKActivity;
import com.pelvodex.market.ui.util.MyDialogFactory;
import com.pelvodex.market.ui.util.PopupWindowFactory;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.FileUtil;
import com.pelvodex.market.vo.MyAppInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class SystemInstalledAppDapter extends MovePackageBaseAdapter {

    /**
     * The rows to show. getCount and getItem read this list, and the position keys of isSelected
     * and isCantUninstall refer to its indexes as they were at construction.
     */
    private List<MyAppInfo> list = null;
    /**
     * One popup is reused for every row. Each tap replaces its content view, and each action
     * dismisses it before doing its work.
     */
    private PopupWindow window = null;
    /**
     * Popup content and its buttons are rebuilt on every row tap, so these fields always refer to
     * the most recently opened popup.
     */
    private View resView = null;
    private Button sysAppRun, sysAppDetail, sysAppBackup, sysAppUninstall, sysAppMore = null;
    private ImageView backup_line, uninstall_line = null;
    private AsyncImageLoadApiEbi asyncImageLoadApi = null;
    /**
     * Checked state per row position. It is static and replaced by each new adapter, so it belongs
     * to the most recently built instance; the constructor gives it a key for every index of its
     * list.
     */
    public static Map<Integer, Boolean> isSelected;
    /**
     * Apps currently ticked, held in a static field and cleared whenever a new adapter is
     * constructed. Its size decides whether the system option bar is shown.
     */
    public static List<MyAppInfo> selectedList = new ArrayList<MyAppInfo>();
    /**
     * True for positions whose package name appears in the JSON list; those rows get no checkbox
     * and no backup or uninstall actions. A missing key counts as false.
     */
    private Map<Integer, Boolean> isCantUninstall;
    /**
     * Compared with SCROLL_STATE_FLING before an asynchronously loaded icon is applied; it starts
     * at 0, the idle state.
     */
    private int scrollState = 0;
    /**
     * JSON array text of package names, taken from the system_app_list preference or, when that is
     * absent, from the raw resource.
     */
    private String noticeApps = null;
    /**
     * Written from the root check on a backup or uninstall worker thread, then read on that same
     * thread.
     */
    private boolean isRoot = false;
    /**
     * Bound to the main looper, so toasts and runnables sent from worker threads run on the UI
     * thread in the order they were sent.
     */
    private Handler handler = null;
    private PackageUtilApiEbi package_api = null;
    /**
     * Result codes carried in Message.arg1 from the worker threads; MyHandler.handleMessage
     * matches them to pick the toast text and duration.
     */
    public static final int SUCCESS_BACKUP = 9;
    public static final int FAILED_BACKUP = 10;
    public static final int SUCCESS_BACKUP_UNINSTALL = 11;
    public static final int FAILED_SYSTEM_UNINSTALL = 12;
    public static final int FAILED_BACKUP_UNINSTALL = 13;


    /**
     * The static selection state is reset first, then the list of listed packages is loaded, then
     * each row is matched against it by exact string comparison. For example, with apps a, c, b
     * and the list ["a","b"], the flags become true, false, true.
     */
    public SystemInstalledAppDapter(Context context,
                                    List<MyAppInfo> list) {
        super(context, list);
        this.list = list;
        this.context = context;
        // Clearing keeps the same list object, so a reference obtained earlier through
        // getSelectedList sees the reset.
        selectedList.clear();
        isSelected = new HashMap<Integer, Boolean>();
        handler = new MyHandler(context.getMainLooper());
        for (int i = 0; i < list.size(); i++) {
            isSelected.put(i, false);
        }
        window = new PopupWindow(context);
        asyncImageLoadApi = ImageFactry
                .createImageApi(context);
        isCantUninstall = new HashMap<Integer, Boolean>();
        package_api = PackageUtilApiEbiFactry.createPackageUtilApi(context);
        // Mode 0 is MODE_PRIVATE. A stored value takes priority over the bundled list; null means
        // nothing was stored.
        SharedPreferences sp = context.getSharedPreferences("system_app_list", 0);
        noticeApps = sp.getString("system_app_list", null);
        if (noticeApps == null) {
            // The bundled list is read whole into memory and decoded with the platform default
            // charset.
            InputStream in = context.getResources().openRawResource(R.raw.mobile_system_apk);
            byte[] data = FileUtil.getInstance().read(in);
            noticeApps = new String(data);
        }
        // If the text is not valid JSON, the exception is only printed. isCantUninstall then stays
        // empty or partly filled, and rows without an entry are shown as removable, with a
        // checkbox and the caution label.
        try {
            JSONArray jsonArray = new JSONArray(noticeApps);
            for (int i = 0; i < list.size(); i++) {
                isSelected.put(i, false);
                boolean isSys = false;
                for (int j = 0; j < jsonArray.length(); j++) {
                    if (jsonArray.get(j).toString().equals(list.get(i).getPackageName())) {
                        isSys = true;
                        break;
                    }
                }
                isCantUninstall.put(i, isSys);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The row view itself. It inflates the item layout into this LinearLayout and keeps references
     * to the child views, so getView can reuse a recycled row by casting convertView instead of
     * looking the children up again.
     */
    public static class ViewHolder extends LinearLayout {

        ImageView icon;
        TextView appNameTextView;
        TextView sizeTextView;
        TextView moveTextView;
        CheckBox appSelect;
        TextView appDescView;
        LinearLayout appDescLayout;

        public ViewHolder(Context context) {
            super(context);
            ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.app_batch_list_item, this);

            this.icon = (ImageView) findViewById(R.id.app_manage_image);
            this.appNameTextView = (TextView) findViewById(R.id.app_name_textview);
            this.sizeTextView = (TextView) findViewById(R.id.size_textview);
            this.moveTextView = (TextView) findViewById(R.id.move_textview);
            this.appSelect = (CheckBox) findViewById(R.id.app_batch_select);
            this.appDescView = (TextView) findViewById(R.id.tv_system_desc);
            this.appDescLayout = (LinearLayout) findViewById(R.id.ll_system_desc);
            // Starts unchecked; getView then applies the stored state for its position when one
            // exists.
            this.appSelect.setChecked(false);

        }
    }


    /**
     * convertView is cast directly, so recycled rows must be ViewHolder instances. Every call
     * re-binds the text, visibility, icon and click listeners, because a recycled row still
     * carries the previous position's state.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(this.context);
        } else {
            holder = (ViewHolder) convertView;
        }
        final MyAppInfo myAppInfo = this.getItem(position);
        loadIcon(holder.icon, myAppInfo.getPackageName());
        holder.appNameTextView.setText(myAppInfo.getAppName() + " " + myAppInfo.getVersionName());
        holder.sizeTextView.setText(myAppInfo.getSize());
        // Listed packages hide the label and the checkbox. Any other row, including one with no
        // entry in the map, shows the caution label and a checkbox.
        if ((isCantUninstall != null && isCantUninstall.get(position) != null && isCantUninstall.get(position))) {
            holder.moveTextView.setVisibility(View.GONE);
            holder.appSelect.setVisibility(View.GONE);
        } else {
            holder.moveTextView.setVisibility(View.VISIBLE);
            holder.moveTextView.setText("慎重卸载");
            holder.moveTextView.setBackgroundResource(R.drawable.batch_notice);
            holder.appSelect.setVisibility(View.VISIBLE);
        }
        if (myAppInfo.getAppDesc() != null && !"".equals(myAppInfo.getAppDesc())) {
            holder.appDescLayout.setVisibility(View.VISIBLE);
            holder.appDescView.setText(myAppInfo.getAppDesc());
        } else {
            holder.appDescLayout.setVisibility(View.GONE);
        }
        // The listener captures position and myAppInfo, so each new listener on a recycled row
        // acts on the app that row now shows.
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resView = View.inflate(context, R.layout.overlay_pop_system, null);
                sysAppRun = (Button) resView.findViewById(R.id.system_app_run);
                sysAppDetail = (Button) resView.findViewById(R.id.system_app_detail);
                sysAppBackup = (Button) resView.findViewById(R.id.system_app_backup);
                sysAppUninstall = (Button) resView.findViewById(R.id.system_app_uninstall);
                sysAppMore = (Button) resView.findViewById(R.id.system_app_more);
                backup_line = (ImageView) resView.findViewById(R.id.system_app_backup_line);
                uninstall_line = (ImageView) resView.findViewById(R.id.system_app_uninstall_line);
                // Screen size comes from CommonUtil. xoff places the popup at half the screen
                // width, and yoff depends on whether the row lies in the lower half of the screen
                // and how tall the popup will be.
                int nowWidth = CommonUtil.nowWidth;
                int nowHeigth = CommonUtil.nowHeigth;
                int[] location = new int[2];
                v.getLocationInWindow(location);
                int xoff = nowWidth / 2;
                int yoff;
                // Listed apps get a shorter popup without the backup and uninstall entries, so the
                // upward shift is smaller. With a row height of 100 in the lower half, yoff is
                // -(200+28) = -228 with a description and -(300-41) = -259 without; upper-half
                // rows use -20.
                if (isCantUninstall.get(position) != null && isCantUninstall.get(position)) {
                    sysAppBackup.setVisibility(View.GONE);
                    sysAppUninstall.setVisibility(View.GONE);
                    backup_line.setVisibility(View.GONE);
                    uninstall_line.setVisibility(View.GONE);
                    if (location[1] >= nowHeigth / 2) {
                        if (myAppInfo.getAppDesc() != null && !"".equals(myAppInfo.getAppDesc())) {
                            yoff = -(v.getHeight() * 2 + 28);
                        } else {
                            yoff = -(v.getHeight() * 3 - 41);
                        }

                    } else {
                        yoff = -20;
                    }
                } else {
                    sysAppBackup.setVisibility(View.VISIBLE);
                    sysAppUninstall.setVisibility(View.VISIBLE);
                    backup_line.setVisibility(View.VISIBLE);
                    uninstall_line.setVisibility(View.VISIBLE);
                    // All entries are visible here, so the lower-half shift is larger. With a row
                    // height of 100, yoff is -(300+17) = -317 with a description and -(400-15) =
                    // -385 without.
                    if (location[1] >= nowHeigth / 2) {
                        if (myAppInfo.getAppDesc() != null && !"".equals(myAppInfo.getAppDesc())) {
                            yoff = -(v.getHeight() * 3 + 17);
                        } else {
                            yoff = -(v.getHeight() * 4 - 15);
                        }

                    } else {
                        yoff = -20;
                    }
                }

                //运行
                sysAppRun.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        window.dismiss();
                        String packageName = myAppInfo.getPackageName();
                        package_api.openAppByPackageName(context, packageName);
                    }
                });
                //详情
                sysAppDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        window.dismiss();
                        // searchForPackageName runs off the UI thread; nothing here waits for it
                        // or reports its result.
                        Runnable searchRunnable = new Runnable() {

                            @Override
                            public void run() {
                                searchForPackageName(myAppInfo.getPackageName());
                            }
                        };
                        new Thread(searchRunnable).start();
                    }
                });
                //系统备份
                sysAppBackup.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        window.dismiss();
                        // The waiting dialog is shown on the UI thread before the worker starts,
                        // and it is passed into the posted runnables that close it.
                        final AlertDialog waitingAlertDialog = MyDialogFactory.showWaitingDialog(context, context.getString(R.string.dialog_content_backup));
                        Thread backupThread = new Thread() {
                            public void run() {
                                // The root check runs on the worker thread. Without root, no
                                // backup is attempted, and the no-root dialog is posted after the
                                // waiting view is handled.
                                isRoot = RootApiEbiFactory.createRootApiEbi(context).isRoot();
                                if (isRoot) {
                                    boolean isBackup = package_api.backupSysApp(context, myAppInfo);
                                    Message msg = new Message();
                                    if (isBackup) {
                                        // MovePKActivity reads this flag; it is set only when the
                                        // backup reports success.
                                        MovePKActivity.isBackupChanged = true;
                                        msg.arg1 = SUCCESS_BACKUP;
                                        msg.obj = myAppInfo.getAppName();
                                        // The toast message is queued before the dialog-closing
                                        // runnable on the same looper, so the toast is handled
                                        // first.
                                        handler.sendMessage(msg);
                                    } else {
                                        msg.arg1 = FAILED_BACKUP;
                                        msg.obj = myAppInfo.getAppName();
                                        handler.sendMessage(msg);
                                    }
                                    handler.post(new MovePKActivity.UserWaitingDialogGone(waitingAlertDialog));
                                } else {
                                    handler.post(new MovePKActivity.userOpenningView(waitingAlertDialog));
                                    handler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            showNoRootDialog();
                                        }
                                    });

                                }
                            }

                        };
                        backupThread.start();
                    }
                });
                //系统卸载
                sysAppUninstall.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        window.dismiss();
                        final AlertDialog waitingAlertDialog = MyDialogFactory.showWaitingDialog(context, context.getString(R.string.dialog_content_uninstall));
                        Thread backupThread = new Thread() {
                            public void run() {
                                isRoot = RootApiEbiFactory.createRootApiEbi(context).isRoot();

                                if (isRoot) {
                                    // Uninstall always backs up first. The removal from
                                    // /system/app/ is attempted only when the backup returns true;
                                    // otherwise FAILED_BACKUP_UNINSTALL is reported and no
                                    // uninstall is tried.
                                    boolean isBackup = package_api.backupSysApp(context, myAppInfo);
                                    Message msg = new Message();
                                    if (isBackup) {
                                        boolean isUnstal = RootApiEbiFactory.createRootApiEbi(context).unstallSysApp("/system/app/", myAppInfo);

                                        if (isUnstal) {
                                            // After a successful uninstall the system list is
                                            // scanned again and a new adapter is built on the UI
                                            // thread through the handler. Building it clears the static
                                            // selectedList and replaces isSelected, so any current
                                            // selection is lost.
                                            MovePKActivity.systemList = SearchPackageApiEbiFactry.createSearchPackageApi(context, 0).searchInstalledSystemApps(context);
                                            // The rescan runs on the worker thread, and only the
                                            // adapter construction is posted. The static list is
                                            // therefore already replaced by the time the runnable
                                            // runs.
                                            handler.post(new Runnable() {

                                                @Override
                                                public void run() {
                                                    MovePKActivity.systemAdapter = new SystemInstalledAppDapter(context, MovePKActivity.systemList);
                                                }
                                            });
                                            msg.arg1 = SUCCESS_BACKUP_UNINSTALL;
                                            msg.obj = myAppInfo.getAppName();
                                            handler.sendMessage(msg);
                                        } else {
                                            msg.arg1 = FAILED_SYSTEM_UNINSTALL;
                                            msg.obj = myAppInfo.getAppName();
                                            handler.sendMessage(msg);
                                        }
                                        handler.post(new MovePKActivity.UserWaitingDialogGone(waitingAlertDialog));
                                    } else {
                                        msg.arg1 = FAILED_BACKUP_UNINSTALL;
                                        msg.obj = myAppInfo.getAppName();
                                        handler.sendMessage(msg);
                                        handler.post(new MovePKActivity.UserWaitingDialogGone(waitingAlertDialog));
                                    }
                                } else {
                                    handler.post(new MovePKActivity.userOpenningView(waitingAlertDialog));
                                    handler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            showNoRootDialog();
                                        }
                                    });

                                }
                            }

                        };
                        backupThread.start();
                    }
                });
                //系统设置
                sysAppMore.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        window.dismiss();
                        package_api.openManageAppByPackageName(context, myAppInfo.getPackageName());
                    }
                });
                // The factory receives the shared window, the newly built content, the tapped row
                // as anchor and the offsets computed above.
                PopupWindowFactory.createPopupWindow(context, window, resView, v, xoff, yoff);
            }

        });
        //check box
        if (isSelected.get(position) != null) {
            holder.appSelect.setChecked(isSelected.get(position));
        }
        // The branch depends on the checkbox's state after the click. Ticking adds the app without
        // checking for duplicates, and unticking removes one equal element. isSelected is updated
        // by position, so the state survives recycling.
        holder.appSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckBox box = (CheckBox) v;
                if (box.isChecked()) {
                    selectedList.add(myAppInfo);
                    isSelected.put(position, true);
                    // The first selection shows the system option bar and hides the mobile and SD
                    // bars; the last deselection hides the system bar again.
                    if (selectedList.size() == 1) {
                        MovePKActivity.systemOptions.setVisibility(View.VISIBLE);
                        MovePKActivity.mobileOptions.setVisibility(View.GONE);
                        MovePKActivity.sdOptions.setVisibility(View.GONE);
                    }
                } else {
                    selectedList.remove(myAppInfo);
                    isSelected.put(position, false);
                    if (selectedList.size() == 0) {
                        MovePKActivity.systemOptions.setVisibility(View.GONE);
                    }
                }

            }
        });
        holder.setBackgroundResource(R.drawable.batch_listview_style);
        return holder;
    }

    /**
     * The tag records which package the ImageView currently shows. A drawable returned at once is
     * used directly; on null, the default logo stands in until the callback arrives.
     */
    private void loadIcon(final ImageView icon, final String packageName) {
        icon.setTag(packageName);
        Drawable drawable = asyncImageLoadApi.loadDrawableImage(packageName, new ImageLoadCallbackAdapter() {
            @Override
            public void imageLoaded(Drawable backgroundDrawable, String imageUrl) {
                // The callback is ignored if no drawable arrived, if the list is flinging, or if
                // the view has since been rebound to another package, which the tag comparison
                // detects.
                if (backgroundDrawable != null && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING
                        && packageName.equals(icon.getTag())) {
                    icon.setImageDrawable(backgroundDrawable);
                }
            }
        });
        if (drawable != null) {
            icon.setImageDrawable(drawable);
        } else {
            setDefaultImage(icon);
        }
    }

    private void setDefaultImage(ImageView icon) {
        icon.setImageDrawable(asyncImageLoadApi
                .loadDrawableImage(R.drawable.list_defaultlogo));
    }

    public List<MyAppInfo> getList() {
        return list;
    }

    /**
     * Only the backing list is replaced. isSelected and isCantUninstall keep the keys built for
     * the constructor's list, so row flags follow positions, not packages.
     */
    public void setList(List<MyAppInfo> list) {
        this.list = list;
    }

    public List<MyAppInfo> getSelectedList() {
        return selectedList;
    }

    /**
     * This replaces the static list that every instance of the adapter shares.
     */
    public void setSelectedList(List<MyAppInfo> selectedList) {
        SystemInstalledAppDapter.selectedList = selectedList;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public MyAppInfo getItem(int position) {
        return list.get(position);
    }

    /**
     * The class is non-static so it can use the adapter's context for toasts, and it runs on the
     * main looper passed in by the constructor. Only arg1 is inspected, and obj must hold the app
     * name, which every sender sets.
     */
    private final class MyHandler extends Handler {

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case SUCCESS_BACKUP:
                    Toast.makeText(context, msg.obj.toString() + " 备份成功", Toast.LENGTH_SHORT).show();
                    break;
                case FAILED_BACKUP:
                    Toast.makeText(context, msg.obj.toString() + " 备份失败，可能是SD卡没有装载或者没有足够空间", Toast.LENGTH_SHORT).show();
                    break;
                case SUCCESS_BACKUP_UNINSTALL:
                    Toast.makeText(context, msg.obj.toString() + " 备份并卸载成功", Toast.LENGTH_SHORT).show();
                    break;
                case FAILED_SYSTEM_UNINSTALL:
                    // Uninstall failures use the long toast duration; the other results use the
                    // short one.
                    Toast.makeText(context, msg.obj.toString() + " 卸载失败", Toast.LENGTH_LONG).show();
                    break;
                case FAILED_BACKUP_UNINSTALL:
                    Toast.makeText(context, msg.obj.toString() + " 备份失败，未卸载", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
