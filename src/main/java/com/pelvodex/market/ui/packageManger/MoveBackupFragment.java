/*
 * Lists the backup APKs found in the backupapps folder under the SD path, sorts them by name, size
 * or time, and deletes them all when root access is available. onCreateView loads the list on a
 * worker thread when no list is cached or MovePKActivity.isBackupChanged is set. Work is handed
 * back to the main thread by posting the static backupWaitingDialogGone runnable to mainHandler,
 * which dismisses the waiting dialog and shows either the list or the empty view. The list,
 * adapter, views and handler are static fields shared by every instance, so onCreate must set
 * mainHandler before onCreateView posts to it, and onDestroyView clears the views only while they
 * still belong to this instance.
 */
package com.pelvodex.market.ui.packageManger;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.market.bussiness.ebi.FileApiEbi;
import com.pelvodex.market.bussiness.ebi.PackageUtilApiEbi;
import com.pelvodex.market.bussiness.ebi.RootApiEbi;
import com.pelvodex.market.bussiness.factory.FileApiFactory;
import com.pelvodex.market.bussiness.factory.PackageUtilApiEbiFactry;
import com.pelvodex.market.bussiness.factory.RootApiEbiFactory;
import com.pelvodex.market.ui.BaseFragment;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.packageManger.adapter.BackupAppAdapter;
import com.pelvodex.market.ui.packageManger.util.CurrentUtil;
import com.pelvodex.market.ui.util.MyDialogFactory;
import com.pelvodex.market.ui.util.PopupWindowFactory;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.util.MMYSharedPreferences;
import com.pelvodex.market.util.SDUtils;
import com.pelvodex.market.vo.MyAppInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

public class MoveBackupFragment extends BaseFragment implements OnClickListener {

    private View layout = null;
    private Button backup_back, backup_delete_all = null;
    private RelativeLayout backup_sort = null;
    /**
     * Static so the static backupWaitingDialogGone can reach the current views without a fragment
     * reference; onDestroyView sets these to null.
     */
    public static ListView backupListView;
    public static LinearLayout backupAppContent = null;
    public static RelativeLayout noBackupApp = null;
    public static BackupAppAdapter backupAdapter = null;
    /**
     * Cached across fragment instances, so reopening the screen skips the scan unless
     * MovePKActivity.isBackupChanged is set; worker threads assign it and the main thread reads
     * it.
     */
    public static List<MyAppInfo> backupList = null;
    /**
     * Handler on the main looper; the loading and deleting threads touch views only through
     * runnables posted here.
     */
    public static Handler mainHandler = null;

    /**
     * dialog_load covers the first load and dialog_delete covers a delete-all run; onDestroyView
     * dismisses whichever is still showing.
     */
    private AlertDialog dialog_load, dialog_delete = null;
    private View resView = null;

    private Button sortByName, sortBySize, sortByTime = null;
    private PopupWindow window = null;

    private PackageUtilApiEbi package_api = null;
    private RootApiEbi root_api = null;// Root操作对象
    private FileApiEbi file_api = null;// 文件操作对象
    /**
     * Set again from root_api.isRoot() at the start of each DeleteAllThread run.
     */
    private boolean isRoot = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One PopupWindow is reused for every sort popup this fragment opens.
        window = new PopupWindow(getMyActivity());
        root_api = RootApiEbiFactory.createRootApiEbi(getMyActivity());
        package_api = PackageUtilApiEbiFactry.createPackageUtilApi(getMyActivity());
        file_api = FileApiFactory.createFileApiEbi(getMyActivity());
        mainHandler = new Handler(getMyActivity().getMainLooper());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater layoutInflater = (LayoutInflater) getMyActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = layoutInflater.inflate(R.layout.activity_move_package_backup_main, container, false);

        backupListView = (ListView) layout.findViewById(R.id.backup_app_list);

        backupAppContent = (LinearLayout) layout.findViewById(R.id.backup_app_content);
        noBackupApp = (RelativeLayout) layout.findViewById(R.id.no_backup_app);
        backup_back = (Button) layout.findViewById(R.id.backup_ret);
        backup_delete_all = (Button) layout.findViewById(R.id.backup_delete_all);
        backup_sort = (RelativeLayout) layout.findViewById(R.id.sort_backup);

        backup_back.setOnClickListener(this);
        backup_delete_all.setOnClickListener(this);
        backup_sort.setOnClickListener(this);
        if (backupList == null || MovePKActivity.isBackupChanged) {//如果数据为空或数据已改变则进入这里
            dialog_load = MyDialogFactory.showWaitingDialog(getMyActivity(), "正在加载备份应用");
            // The folder scan, the filtering and the adapter construction all run off the main
            // thread; the results reach the UI only through the static fields read by the posted
            // runnable.
            new Thread() {
                @Override
                public void run() {
                    L("进入加载备份应用的线程");
                    // 获取备份文件夹中的所有文件对象
                    String path = SDUtils.getSDPath(getMyActivity()) + "/pelvodex/backupapps/";
                    List<File> backupFileList = file_api.getApkFilesByPath(path);
                    // 筛选非空的备份文件
                    backupList = CurrentUtil.getBacukupList(getMyActivity(), backupFileList);// 工具类对象
                    L("backupList.size = " + backupList.size());
                    backupAdapter = new BackupAppAdapter(getMyActivity(), backupList);
                    // The runnable reads backupAdapter and backupList when it runs, not when it is
                    // posted, so it shows whatever the statics hold at that moment.
                    mainHandler.post(new backupWaitingDialogGone(dialog_load));
                };
            }.start();
        } else {
            // Reuses the cached list with a new adapter for this activity. dialog_load may still
            // be null here, which backupWaitingDialogGone allows for.
            backupAdapter = new BackupAppAdapter(getMyActivity(), backupList);
            mainHandler.post(new backupWaitingDialogGone(dialog_load));
        }
        // In the loading branch this runs before the thread finishes; the rows appear later, when
        // the posted runnable sets the adapter.
        backupListView.postInvalidate();
        return layout;
    }

    /**
     * Holds no fragment reference and works only through the static fields and the dialog it is
     * given. It dismisses that dialog if showing, then attaches backupAdapter and picks a view:
     * for example, a list of 3 items shows backupAppContent, while an empty or null list shows
     * noBackupApp.
     */
    public static class backupWaitingDialogGone implements Runnable {
        AlertDialog dialog = null;

        public backupWaitingDialogGone(AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void run() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // After onDestroyView has cleared the static views the runnable only dismisses the
            // dialog and stops, so a load that finishes late leaves no view to update.
            if (backupListView == null) {
                return;
            }
            backupListView.setAdapter(backupAdapter);
            if (backupList != null && backupList.size() > 0) {
                backupAppContent.setVisibility(View.VISIBLE);
                noBackupApp.setVisibility(View.GONE);
            } else {
                backupAppContent.setVisibility(View.GONE);
                noBackupApp.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * The back button pops the fragment back stack, delete-all asks for confirmation only when at
     * least one backup is listed, and the sort area opens a popup with three sort choices.
     */
    @Override
    public void onClick(View v) {
        if (v == backup_back) {//点击返回按钮
            getFragmentManager().popBackStack();
        } else if (v == backup_delete_all) {//点击完全删除按钮
            if (backupList != null && backupList.size() > 0) {
                LinearLayout message = new LinearLayout(getMyActivity());
                message.setOrientation(LinearLayout.VERTICAL);
                TextView text1 = new TextView(getMyActivity());
                TextView text2 = new TextView(getMyActivity());
                text1.setText(R.string.batch_backup_delete_all_message1);
                text1.setTextColor(Color.BLACK);
                text1.setTextSize(15);
                text2.setText(R.string.batch_backup_delete_all_message2);
                text2.setTextColor(Color.RED);
                text2.setTextSize(15);
                message.addView(text1);
                message.addView(text2);

                MyDialogContentView myDialogContentView = new MyDialogContentView(getMyActivity());
                myDialogContentView.setIcon(R.drawable.batch_backup_delete_all);
                myDialogContentView.setTitle(R.string.batch_backup_delete_all);
                myDialogContentView.addView(message);

                // Declared final so both button listeners can dismiss this same dialog.
                final Dialog dialog = MyDialogFactory.createMyAlertDialog(getMyActivity(), myDialogContentView);

                myDialogContentView.setPositiveButton("确认", new OnClickListener() {
                    @Override
                    public void onClick(View v) {//确定要删除所有的备份文件
                        dialog.dismiss();
                        //显示删除等待界面
                        dialog_delete = MyDialogFactory.showWaitingDialog(getMyActivity(), getString(R.string.dialog_content_backup_delete));
                        // The thread receives dialog_delete so that the runnable it posts
                        // dismisses exactly this waiting dialog.
                        new DeleteAllThread(dialog_delete).start();
                    }
                });


                myDialogContentView.setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            } else {
                Toast.makeText(getMyActivity(), "当前没有备份文件", Toast.LENGTH_SHORT).show();
            }
        } else if (v == backup_sort) {//点击排序
            // The popup layout and its three buttons are inflated again on every sort click, each
            // time with fresh listeners.
            resView = View.inflate(getMyActivity(), R.layout.overlay_pop_backup_sort, null);
            sortByName = (Button) resView.findViewById(R.id.sort_backup_by_name);
            sortBySize = (Button) resView.findViewById(R.id.sort_backup_by_size);
            sortByTime = (Button) resView.findViewById(R.id.sort_backup_by_time);
            // 按名称排序
            sortByName.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.dismiss();
                    // Sorts backupList in place through package_api, then builds a new adapter
                    // over the same reordered list and sets it; the name, size and time handlers
                    // differ only in the sort call.
                    package_api.sortByName(backupList);
                    backupAdapter = new BackupAppAdapter(getMyActivity(), backupList);
                    backupListView.setAdapter(backupAdapter);
                    backupListView.postInvalidate();
                }
            });
            // 按大小排序
            sortBySize.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.dismiss();
                    package_api.sortBySize(backupList);
                    backupAdapter = new BackupAppAdapter(getMyActivity(), backupList);
                    backupListView.setAdapter(backupAdapter);
                    backupListView.postInvalidate();
                }
            });
            // 按时间排序
            sortByTime.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.dismiss();
                    package_api.sortByTime(backupList);
                    backupAdapter = new BackupAppAdapter(getMyActivity(), backupList);
                    backupListView.setAdapter(backupAdapter);
                    backupListView.postInvalidate();
                }
            });
            // Shows resView in the shared window, anchored to the clicked sort view with zero x
            // and y offsets.
            PopupWindowFactory.createPopupWindow(getMyActivity(), window, resView, v, 0, 0);
        }
    }

    /**
     * Non-static so it can use this fragment's root_api, file_api and getMyActivity. With root it
     * deletes through root_api, rescans the folder, rebuilds backupList and backupAdapter, and
     * posts the refresh. Without root it posts the dismissal and then the no-root dialog;
     * mainHandler runs them in posting order, so the waiting dialog is gone before the prompt
     * shows.
     */
    class DeleteAllThread extends Thread {
        AlertDialog dialog = null;

        public DeleteAllThread(AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void run() {
            isRoot = root_api.isRoot();
            if (isRoot) {
                // 获得备份文件夹路径
                String path = SDUtils.getSDPath(getMyActivity()) + "/pelvodex/backupapps/";
                // The path string is built the same way as in onCreateView, so the delete targets
                // the folder that was listed.
                root_api.deleteAllBackupApps(path);
                // 更新数据
                List<File> backupFileList = file_api.getApkFilesByPath(path);
                // 筛选非空的备份文件
                backupList = CurrentUtil.getBacukupList(getMyActivity(), backupFileList);// 工具类对象
                backupAdapter = new BackupAppAdapter(getMyActivity(), backupList);
                mainHandler.post(new backupWaitingDialogGone(dialog));
            } else {
                mainHandler.post(new backupWaitingDialogGone(dialog));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showNoRootDialog();
                    };
                });
            }

        }
    }

    /**
     * 非ROOT用户弹出Dialog提示
     */
    public void showNoRootDialog() {
        // Called on the main thread through mainHandler. Confirming checks root again with a fresh
        // RootApiEbi; on success it saves isOpenRoot and isAutoInstall as true, commits them and
        // shows a toast, otherwise it shows the get_root_fail toast. It does not restart the
        // delete, so the user must press delete-all again.
        LinearLayout message = new LinearLayout(getMyActivity());
        message.setOrientation(LinearLayout.VERTICAL);

        TextView text = new TextView(getMyActivity());
        text.setText(R.string.batch_no_root_message);
        text.setTextColor(Color.BLACK);
        text.setTextSize(15);

        message.addView(text);

        MyDialogContentView myDialogContentView = new MyDialogContentView(getMyActivity());
        myDialogContentView.setTitle(R.string.batch_no_root_title);
        myDialogContentView.setIcon(null);
        myDialogContentView.addView(message);

        final Dialog dialog = MyDialogFactory.createMyAlertDialog(getMyActivity(), myDialogContentView);

        myDialogContentView.setPositiveButton("确定", new OnClickListener() {
            @Override
            public void onClick(View v) {//点击了确定按钮
                dialog.dismiss();
                RootApiEbi rootApiEbi = RootApiEbiFactory.createRootApiEbi(getMyActivity());
                if (rootApiEbi.isRoot()) {// 获取了ROOT权限
                    MMYSharedPreferences preferences = MMYSharedPreferences.getMMYSharedPreferences(getMyActivity());
                    preferences.putBoolean("isOpenRoot", true);// 设置是否开启root的标记
                    preferences.putBoolean("isAutoInstall", true);// 设置自动安装的标记
                    preferences.commit();
                    Toast.makeText(getMyActivity(), "您已成功取得ROOT权限", Toast.LENGTH_SHORT).show();
                } else {//获取ROOT权限失败
                    Toast.makeText(getMyActivity(), getMyActivity().getResources().getString(R.string.get_root_fail), Toast.LENGTH_LONG).show();
                }
            }
        });


        myDialogContentView.setNegativeButton("取消", new OnClickListener() {
            @Override
            public void onClick(View v) {//点击“取消”按钮
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is the class's toString, such as "class
        // com.pelvodex.market.ui.packageManger.MoveBackupFragment"; onPause passes the same
        // string, so each start has a matching end.
        MobclickAgent.onPageStart(this.getClass().toString());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().toString());
    }

    @Override
    public void onDestroyView() {
        // Dismissing here keeps a waiting dialog from staying on screen after its fragment's view
        // is gone.
        if (dialog_load != null && dialog_load.isShowing()) {
            dialog_load.dismiss();
        }
        if (dialog_delete != null && dialog_delete.isShowing()) {
            dialog_delete.dismiss();
        }
        // Only while the static views are still this view's: a newer instance may hold them now.
        if (backupListView == layout.findViewById(R.id.backup_app_list)) {
            // backupList is kept, so the next onCreateView can reuse it without scanning again.
            backupListView = null;
            backupAppContent = null;
            noBackupApp = null;
            backupAdapter = null;
        }
        super.onDestroyView();
    }
}
