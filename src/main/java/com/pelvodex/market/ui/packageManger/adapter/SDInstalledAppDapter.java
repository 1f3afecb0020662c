/*
 * Backs a list of apps installed on the SD card, showing each one's icon, name with version, size
 * and whether it can be moved to phone memory, plus a checkbox for batch selection. Tapping a row
 * builds a popup with run, detail, move, uninstall and more actions; move and uninstall run on
 * worker threads, use root commands when root is available and otherwise fall back to system
 * screens. Results return to the main thread through a handler on the context's main looper:
 * posted runnables replace MovePKActivity's SD list and adapter, and messages carrying one of the
 * four result codes raise toasts. Checkbox state lives in the static isSelected map and
 * selectedList, which the activity's option bars also follow.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;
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
import com.pelvodex.market.vo.MyAppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * <strong>Description : SD卡中已安装应用程序的适配器</strong><br>
 *
 */
public class SDInstalledAppDapter extends MovePackageBaseAdapter {

    /**
     * Keyed by list position, not by app, so it only matches rows while the list order stays the
     * same; it is static and shared by every instance.
     */
    public static Map<Integer, Boolean> isSelected;//用于记录每个CheckBox的选中状态
    /**
     * Static and shared, so any other code reading it sees the selection of whichever adapter was
     * built last.
     */
    public static List<MyAppInfo> selectedList = new ArrayList<MyAppInfo>();//记录需要被操作的程序
    private List<MyAppInfo> list = null;
    private PopupWindow window = null;
    private View resView = null;
    private Button sdAppRun;
    private Button sdAppDetail;
    private Button sdAppMove;
    private Button sdAppUninstall;
    private Button sdAppMore = null;
    /**
     * Written from the move and uninstall worker threads each time they run; it holds the last
     * root check result.
     */
    private boolean isRoot = false;

    /**
     * These four codes travel in Message.arg1, not Message.what, and MyHandler switches on arg1 to
     * pick the toast.
     */
    public static final int SUCCESS_MOVE_TO_MOBILE = 1;
    public static final int FAILED_MOVE_TO_MOBILE = 2;
    public static final int SUCCESS_UNINSTALL_SD = 5;
    public static final int FAILED_UNINSTALL_SD = 6;

    /**
     * Bound to the main looper, so runnables posted from worker threads here may touch views and
     * the activity's static fields.
     */
    private Handler handler = null;

    private AsyncImageLoadApiEbi asyncImageLoadApi = null;//图片异步加载API
    /**
     * Compared with SCROLL_STATE_FLING in the icon callback; while it equals that state, late
     * icons are not applied.
     */
    private int scrollState = 0;//图片加载标志
    private PackageUtilApiEbi package_api = null;

    public SDInstalledAppDapter(Context context, List<MyAppInfo> list) {
        super(context, list);
        this.list = list;
        this.context = context;
        // Clears the shared selection and rebuilds isSelected with every position false, so each
        // refresh that builds a new adapter drops all prior checks.
        selectedList.clear();
        //初始化多选checkbox
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < list.size(); i++) {
            isSelected.put(i, false);
        }
        // One PopupWindow is reused for every row; each popup action dismisses it before doing its
        // work.
        window = new PopupWindow(context);
        handler = new MyHandler(context.getMainLooper());
        asyncImageLoadApi = ImageFactry.createImageApi(context);
        package_api = PackageUtilApiEbiFactry.createPackageUtilApi(context);
    }

    /**
     * Returns the shared static list, not a copy, so changes made by callers show up in later
     * checkbox handling.
     */
    public List<MyAppInfo> getSelectedList() {
        return selectedList;
    }

    /**
     * Replaces the static reference, which affects every instance, not only this one.
     */
    public void setSelectedList(List<MyAppInfo> list) {
        selectedList = list;
    }

    public int getCount() {

        return list.size();
    }

    public MyAppInfo getItem(int position) {

        return list.get(position);
    }


    /**
     * Each row is a ViewHolder, which is itself the row view, so a recycled convertView is cast
     * back to it rather than read from a tag.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder(context);
        } else {
            holder = (ViewHolder) convertView;
        }


        // Declared final so the row's popup and checkbox listeners act on the app at this position
        // when they are created.
        final MyAppInfo myAppInfo = getItem(position);
        // 异步加载应用图标
        ImageView icon = holder.icon;
        loadIcon(icon, myAppInfo.getPackageName());
        holder.appNameTextView.setText(myAppInfo.getAppName() + " " + myAppInfo.getVersionName());
        holder.sizeTextView.setText(myAppInfo.getSize());

        // The text and badge come from the app's own canMove flag; an app that cannot be moved
        // gets the notice badge and a root hint.
        if (myAppInfo.isCanMove()) {
            holder.moveTextView.setText("可以移动至手机");
            holder.moveTextView.setBackgroundResource(R.drawable.batch_safe);
        } else {
            holder.moveTextView.setText("roor后可以强制移动");
            holder.moveTextView.setBackgroundResource(R.drawable.batch_notice);
        }
        // The popup layout and its buttons are inflated again on every tap, so the button fields
        // always point at the latest popup.
        holder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {    //点击list_item事件

                resView = View.inflate(context, R.layout.overlay_pop_user, null);
                sdAppRun = (Button) resView.findViewById(R.id.user_app_run);
                sdAppDetail = (Button) resView.findViewById(R.id.user_app_detail);
                sdAppMove = (Button) resView.findViewById(R.id.user_app_move);
                sdAppMove.setText("移至手机");
                sdAppUninstall = (Button) resView.findViewById(R.id.user_app_uninstall);
                sdAppMore = (Button) resView.findViewById(R.id.user_app_more);

                // Screen size comes from shared fields in CommonUtil; they must be set before any
                // row is tapped.
                int nowWidth = CommonUtil.nowWidth;
                int nowHeigth = CommonUtil.nowHeigth;
                int[] resXY = new int[2];
                v.getLocationInWindow(resXY);

                // Shifts the popup right by half the screen width from the tapped row.
                int offsetX = nowWidth / 2;

                int offsetY = -20;
                // A row whose top lies in the upper half of the screen gets the popup just below
                // it (offset -20); a lower row lifts it by four row heights less 15, e.g. an
                // 80-pixel row gives -(320 - 15) = -305.
                if (resXY[1] < nowHeigth / 2) {
                    offsetY = - 20;
                } else {
                    offsetY = - (v.getHeight() * 4 - 15);
                }

                sdAppRun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        window.dismiss();
                        String packageName = myAppInfo.getPackageName();
                        if (packageName != null) {
                            package_api.openAppByPackageName(context, packageName);
                        } else {
                            Toast.makeText(context, "打开失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                // The package lookup runs on a new thread so the tap handler returns at once.
                sdAppDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        window.dismiss();

                        Runnable task = new Runnable() {
                            @Override
                            public void run() {
                                searchForPackageName(myAppInfo.getPackageName());
                            }
                        };
                        Thread thread = new Thread(task);
                        thread.start();

                    }
                });
                sdAppMove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        window.dismiss();
                        final AlertDialog dialog = MyDialogFactory.showWaitingDialog(context, context.getString(R.string.dialog_content_move));
                        // When the flag is false, no thread starts and only the toast appears,
                        // leaving the waiting dialog shown above on screen.
                        if (MovePKActivity.IS_RUN_BATCH_OPERATION) {//判断系统是否为2.2及以上，如果是启动相应线程
                            Thread thread = new Thread() {
                                @Override
                                public void run() {
                                    // The root check runs on this worker thread, and a fresh root
                                    // API is made for the check and again for each command.
                                    isRoot = RootApiEbiFactory.createRootApiEbi(context).isRoot();
                                    if (isRoot) {
                                        RootApiEbiFactory.createRootApiEbi(context).doExec("chmod 771 /data/app");

                                        // Runs only after the chmod above has been issued; its
                                        // boolean result picks the success or failure message.
                                        boolean result = package_api.moveAppToMobile(context, myAppInfo, "/mnt/asec/");

                                        Message message = new Message();
                                        if (result) {//成功移动个人用户程序
                                            // The SD app list is searched again on the worker
                                            // thread, and only the finished list is handed to the
                                            // main thread.
                                            final List<MyAppInfo> newSdList = SearchPackageApiEbiFactry.createSearchPackageApi(context, 0).searchInstalledSdApps(context);

                                            // Posted before the message is sent, so on the main
                                            // looper the activity's SD list and adapter are
                                            // replaced before the success toast shows.
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    MovePKActivity.sdList = newSdList;
                                                    MovePKActivity.sdAdapter = new SDInstalledAppDapter(context, newSdList);
                                                }
                                            });
                                            message.arg1 = SUCCESS_MOVE_TO_MOBILE;
                                            message.obj = myAppInfo.getAppName();
                                            handler.sendMessage(message);
                                            MovePKActivity.isMobileChanged = true;
                                        } else {//移动用户程序失败
                                            message.arg1 = FAILED_MOVE_TO_MOBILE;
                                            message.obj = myAppInfo.getAppName();
                                            handler.sendMessage(message);
                                            // After a failed root move, an app that is marked
                                            // movable is sent to its system manage screen so the
                                            // user can move it there.
                                            if (myAppInfo.isCanMove()) {
                                                package_api.openManageAppByPackageName(context, myAppInfo.getPackageName());
                                            }
                                        }

                                        // Queued after the result message, so the waiting dialog
                                        // closes once the toast has been raised.
                                        handler.post(new MovePKActivity.UserWaitingDialogGone(dialog));
                                    } else {//未root，判断是否为第一次失败
                                        handler.post(new MovePKActivity.userOpenningView(dialog));//将对话框隐藏
                                        // Only the first no-root failure shows the explanation
                                        // dialog; the flag is cleared here, and later failures go
                                        // straight to the manage screen.
                                        if (MovePKActivity.isFirstRootFailed) {
                                            MovePKActivity.isFirstRootFailed = false;
                                            handler.post(new Runnable() {

                                                @Override
                                                public void run() {
                                                    showMoveNoRootDialog(package_api, myAppInfo);////弹出移動root后失敗提示对话框
                                                }
                                            });

                                        } else {
                                            //跳转到用户程序的管理页面
                                            package_api.openManageAppByPackageName(context, myAppInfo.getPackageName());
                                        }
                                        // Both lists are marked changed even though this path does
                                        // not know whether the user finished the move.
                                        MovePKActivity.isMobileChanged = true;
                                        MovePKActivity.isSdChanged = true;
                                    }
                                }
                            };
                            thread.start();
                        } else {
                            Toast.makeText(context, "移动到SD卡功能需系统为2.2及以上才可使用", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                sdAppUninstall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        window.dismiss();
                        // The waiting dialog reuses the move text resource for uninstall.
                        final AlertDialog dialog = MyDialogFactory.showWaitingDialog(context, context.getString(R.string.dialog_content_move));//显示正在移动对话框

                        Thread uninstallAppThread = new Thread() {
                            @Override
                            public void run() {
                                isRoot = RootApiEbiFactory.createRootApiEbi(context).isRoot();
                                if (isRoot) {//root后卸载程序
                                    // The package name is joined straight into the shell command
                                    // passed to the root API.
                                    String cmd = "pm uninstall " + myAppInfo.getPackageName();
                                    boolean result = RootApiEbiFactory.createRootApiEbi(context).doExec(cmd);
                                    Message message = new Message();
                                    if (result) {//成功卸载
                                        // Same refresh order as a successful move: search on the
                                        // worker thread, swap the adapter on the main thread, then
                                        // the toast, then dialog dismissal.
                                        final List<MyAppInfo> newSdList = SearchPackageApiEbiFactry.createSearchPackageApi(context, 0).searchInstalledSdApps(context);
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                MovePKActivity.sdList = newSdList;
                                                MovePKActivity.sdAdapter = new SDInstalledAppDapter(context, newSdList);
                                            }
                                        });
                                        message.arg1 = SUCCESS_UNINSTALL_SD;
                                        message.obj = myAppInfo.getAppName();
                                        handler.sendMessage(message);
                                    } else {//卸载失败
                                        message.arg1 = FAILED_UNINSTALL_SD;
                                        message.obj = myAppInfo.getAppName();
                                        handler.sendMessage(message);
                                    }
                                    handler.post(new MovePKActivity.UserWaitingDialogGone(dialog));//消除操作对话框
                                } else {//未root，直接跳转到卸载程序界面
                                    // Without root, the dialog is handled first, then the system
                                    // uninstall screen opens; only the SD list is marked changed.
                                    handler.post(new MovePKActivity.userOpenningView(dialog));//将对话框隐藏
                                    package_api.uninstallAppByPackageName(context, myAppInfo.getPackageName());
                                    MovePKActivity.isSdChanged = true;
                                }
                            }
                        };
                        uninstallAppThread.start();
                    }
                });
                sdAppMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        window.dismiss();
                        package_api.openManageAppByPackageName(context, myAppInfo.getPackageName());
                    }
                });
                // The popup is shown only after all five button listeners are attached.
                PopupWindowFactory.createPopupWindow(context, window, resView, v, offsetX, offsetY);
            }
        });

        // 为多选按钮绑定数据
        if (isSelected.get(position) != null) {
            // isSelected holds a value only for positions that existed when this adapter was
            // built, so positions past that keep the checkbox state left on the view.
            holder.appSelect.setChecked(isSelected.get(position));
        }
        //为多选按钮绑定监听器
        holder.appSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box's state after the click decides whether the app is added to or removed
                // from the selection.
                if (((CheckBox) v).isChecked()) {//判断多选按钮是否已被选择
                    selectedList.add(myAppInfo);
                    isSelected.put(Integer.valueOf(position), true);
                    // The SD option bar appears only on the step from zero to one selection;
                    // checking more apps leaves the bars alone.
                    if (selectedList.size() == 1) {
                        MovePKActivity.sdOptions.setVisibility(View.VISIBLE);
                        MovePKActivity.mobileOptions.setVisibility(View.GONE);
                        MovePKActivity.systemOptions.setVisibility(View.GONE);
                    }

                } else {
                    selectedList.remove(myAppInfo);
                    isSelected.put(Integer.valueOf(position), false);
                    // Hides the bar only when the last app is unchecked, e.g. check two, uncheck
                    // one leaves size 1 and no change, uncheck the other gives 0 and hides it.
                    if (selectedList.size() == 0) {
                        MovePKActivity.sdOptions.setVisibility(View.GONE);
                    }

                }
            }
        });
        myAppInfo.isInstallSD();
        myAppInfo.isSystemApp();
        myAppInfo.isCanMove();

        // Resets the row background on every bind, including recycled rows.
        holder.setBackgroundResource(R.drawable.batch_listview_style);
        return holder;
    }

    /**
     * Shows a cached icon at once or the default logo, and lets the loader's callback replace it
     * later.
     */
    private void loadIcon(final ImageView icon, final String packageName) {
        // The tag marks which package this ImageView last asked for, so a callback for an old
        // package on a recycled row is ignored.
        icon.setTag(packageName);
        Drawable cachedImage = asyncImageLoadApi.loadDrawableImage(packageName, new ImageLoadCallbackAdapter() {
            public void imageLoaded(Drawable imageDrawable, String imageUrl) {

                // A late-loaded icon is applied only when it is not null, the list is not
                // flinging and the row still shows this package. During a fling, the placeholder
                // set below stays.
                if (imageDrawable != null && scrollState != OnScrollListener.SCROLL_STATE_FLING
                        && packageName.equals(icon.getTag())) {
                    icon.setImageDrawable(imageDrawable);
                }
            }
        });
        // A non-null return means the icon was already cached; otherwise the placeholder shows
        // until the callback applies the loaded icon.
        if (cachedImage != null) {
            icon.setImageDrawable(cachedImage);
        } else {
            setDefaultImage(icon);
        }
    }

    /**
     * The default logo is fetched through the same image loader, by resource id instead of package
     * name.
     */
    private void setDefaultImage(ImageView icon) {
        Drawable defaultIcon = asyncImageLoadApi.loadDrawableImage(R.drawable.list_defaultlogo);
        icon.setImageDrawable(defaultIcon);
    }

    /**
     * A row layout that also holds its child views, so getView needs no findViewById on recycled
     * rows.
     */
    public static class ViewHolder extends LinearLayout {

        ImageView icon;
        TextView appNameTextView;
        TextView sizeTextView;
        TextView moveTextView;
        public CheckBox appSelect;

        public ViewHolder(Context context) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.app_batch_list_item, this);
            icon = (ImageView) this.findViewById(R.id.app_manage_image);
            appNameTextView = (TextView) this.findViewById(R.id.app_name_textview);
            sizeTextView = (TextView) this.findViewById(R.id.size_textview);
            moveTextView = (TextView) this.findViewById(R.id.move_textview);
            appSelect = (CheckBox) this.findViewById(R.id.app_batch_select);
            // Starts unchecked; getView sets the checked state only for positions that have an
            // entry in isSelected.
            appSelect.setChecked(false);
        }

    }

    public List<MyAppInfo> getList() {
        return list;
    }

    public void setList(List<MyAppInfo> list) {
        this.list = list;
    }

    /**
     * Turns each worker-thread result code into a toast that names the app, taken from msg.obj.
     */
    private final class MyHandler extends Handler {

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Codes other than the four result codes fall through with no toast.
            switch (msg.arg1) {
                case SUCCESS_MOVE_TO_MOBILE:
                    Toast.makeText(context, msg.obj.toString() + " 成功移动到手机内存中", Toast.LENGTH_SHORT).show();
                    break;
                case FAILED_MOVE_TO_MOBILE:
                    Toast.makeText(context, msg.obj.toString() + " 移动失败", Toast.LENGTH_SHORT).show();
                    break;
                case SUCCESS_UNINSTALL_SD:
                    Toast.makeText(context, msg.obj.toString() + " 卸载成功", Toast.LENGTH_SHORT).show();
                    break;
                case FAILED_UNINSTALL_SD:
                    Toast.makeText(context, msg.obj.toString() + " 卸载失败", Toast.LENGTH_SHORT).show();
                    break;

            }
            // Calls the base handler after the toast for every message.
            super.handleMessage(msg);
        }


    }

}
