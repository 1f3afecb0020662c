/*
 * Turns a list of installed phone apps into checkable rows, each showing an icon, name plus
 * version, size and a move hint. Tapping a row opens a popup with run, detail, move-to-SD,
 * uninstall and more actions. Move and uninstall run on worker threads: with root they run shell
 * commands, reload the installed list, rebuild MovePKActivity's static adapter and send result
 * Messages to MyHandler on the main looper, which shows toasts. Without root they hand off to the
 * package API's screens. Checkbox state lives in the static isSelected map and selectedList, which
 * MovePKActivity reads and the constructor resets; the first and last selection toggle
 * MovePKActivity's option bars.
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
 * 手机安装列表的界面适配器
 */
public class MobileInstalledAppDapter extends MovePackageBaseAdapter {
    /**
     * These four arg1 codes are carried by Messages sent to MyHandler; each one picks the toast
     * text that follows the app name in msg.obj.
     */
    public static final int FAILED_MOVE_TO_SD = 4;
    public static final int FAILED_UNINSTALL_MOBILE = 8;
    public static final int SUCCESS_MOVE_TO_SD = 3;
    public static final int SUCCESS_UNINSTALL_MOBILE = 7;
    /**
     * This is the backing list for getCount and getItem; the same list is also passed to the base
     * class.
     */
    private List<MyAppInfo> list = null;
    /**
     * Because this field is static, every instance and MovePKActivity share it. Each constructor
     * call clears it, so building a new adapter drops all current selections.
     */
    public static List<MyAppInfo> selectedList = new ArrayList<MyAppInfo>();
    /**
     * One PopupWindow is reused for every row's popup, which is why each action listener dismisses
     * it before doing its work.
     */
    private PopupWindow window = null;
    /**
     * These fields are reassigned on every row click, so they always refer to the most recent
     * popup's views.
     */
    private View resView = null;
    private Button mobileAppRun, mobileAppUninstall, mobileAppDetail, mobileAppMore, mobileAppMove;
    /**
     * This flag is written from the worker threads started by the move and uninstall actions.
     */
    private boolean isRoot = false;// 判断是否为root状态的标志
    /**
     * The handler is bound to the main looper, so toasts and adapter swaps posted from worker
     * threads run on the UI thread.
     */
    private Handler handler = null;
    private AsyncImageLoadApiEbi asyncImageLoadApi = null;
    /**
     * When this value is 2, the icon callback skips updating the icon; nothing shown here changes
     * it from 0.
     */
    private int scrollState = 0;
    private PackageUtilApiEbi package_api = null;
    /**
     * This static map is keyed by row position, not by app, so its entries stay with positions
     * when the list changes. A position missing from the map reads as null.
     */
    public static Map<Integer, Boolean> isSelected;

    /**
     * MyHandler turns result codes posted by the worker threads into short toasts on the main
     * thread.
     */
    private final class MyHandler extends Handler {
        public MyHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            // The switch is on arg1, not what. For any known code, msg.obj must be non-null
            // because toString is called on it; unknown codes show nothing.
            switch (msg.arg1) {
                case SUCCESS_MOVE_TO_SD:
                    Toast.makeText(context, msg.obj.toString() + " 成功移动到SD卡中", 0).show();
                    break;
                case FAILED_MOVE_TO_SD:
                    Toast.makeText(context, msg.obj.toString() + " 移动失败", 0).show();
                    break;
                case SUCCESS_UNINSTALL_MOBILE:
                    Toast.makeText(context, msg.obj.toString() + " 卸载成功", 0).show();
                    break;
                case FAILED_UNINSTALL_MOBILE:
                    Toast.makeText(context, msg.obj.toString() + " 卸载失败", 0).show();
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * The apps list must be non-null because its size is read here. Positions 0 to size-1 all
     * start unchecked, and the shared selections are reset.
     */
    public MobileInstalledAppDapter(Context mContext, List<MyAppInfo> apps) {
        super(mContext, apps);
        this.list = apps;
        this.context = mContext;
        selectedList.clear();
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < apps.size(); i++) {
            isSelected.put(i, false);
        }
        window = new PopupWindow(mContext);
        // Using the context's main looper keeps the handler on the UI thread no matter which
        // thread builds the adapter.
        handler = new MyHandler(context.getMainLooper());
        asyncImageLoadApi = ImageFactry.createImageApi(mContext);
        package_api = PackageUtilApiEbiFactry.createPackageUtilApi(mContext);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The cast works because getView returns the ViewHolder itself as the row view, so any
        // recycled convertView is one.
        if (convertView == null) {
            holder = new ViewHolder(context);
        } else {
            holder = (ViewHolder) convertView;
        }
        final MyAppInfo myAppInfo = getItem(position);
        // The icon is tagged with the package name before loading, so a late load for a recycled
        // row can be ignored.
        loadIcon(holder.icon, myAppInfo.getPackageName());
        holder.appNameTextView.setText(myAppInfo.getAppName() + " " + myAppInfo.getVersionName());
        holder.sizeTextView.setText(myAppInfo.getSize());
        // isCanMove picks between the two hint texts and their background drawables.
        if (myAppInfo.isCanMove()) {
            holder.moveTextView.setText("可以移动至SD卡");
            holder.moveTextView.setBackgroundResource(R.drawable.batch_safe); // 添加显示背景
        } else {
            holder.moveTextView.setText("ROOT后可以强制移动");
            holder.moveTextView.setBackgroundResource(R.drawable.batch_notice); // 添加显示背景
        }
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup layout is inflated fresh on each click, and its buttons get new
                // listeners that close over this row's myAppInfo.
                resView = View.inflate(context, R.layout.overlay_pop_user, null);
                mobileAppRun = (Button) resView.findViewById(R.id.user_app_run);
                mobileAppDetail = (Button) resView.findViewById(R.id.user_app_detail);
                mobileAppMove = (Button) resView.findViewById(R.id.user_app_move);
                mobileAppMove.setText("移至SD卡中");
                mobileAppUninstall = (Button) resView.findViewById(R.id.user_app_uninstall);
                mobileAppMore = (Button) resView.findViewById(R.id.user_app_more);
                // 计算弹出框坐标
                int width = CommonUtil.nowWidth;
                int height = CommonUtil.nowHeigth;
                int[] location = new int[2];
                v.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
                // The popup is offset horizontally by half the current screen width.
                int offsetX = width / 2;
                int offsetY;
                int a = 4;// angle约束变量,修改此变量改变弹出框大小(机器底部菜单的大小不同，弹出框可进行微量修改显示)
                int b = 15;// position约束变量,修改此变量改变弹出框大小(机器底部菜单的大小不同，弹出框可进行微量修改显示，一般与a一起修改)
                // For a row in the top half of the screen, the popup drops 20 px below it.
                // Otherwise it is lifted by the row height times a minus b; for an 80 px row that
                // is -(80*4-15) = -305.
                if (location[1] < height / 2) {
                    offsetY = -20;
                } else {
                    offsetY = -(v.getHeight() * a - b);
                }
                mobileAppRun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        window.dismiss();
                        String packageName = myAppInfo.getPackageName();
                        if (packageName != null) {
                            package_api.openAppByPackageName(context, packageName);
                        } else {
                            Toast.makeText(context, "打开失败", 1).show();
                        }
                    }
                });
                mobileAppDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        window.dismiss();
                        // searchForPackageName is inherited from the base class and runs on a new
                        // thread, away from the UI thread.
                        Runnable run = new Runnable() {
                            @Override
                            public void run() {
                                searchForPackageName(myAppInfo.getPackageName());
                            }
                        };
                        new Thread(run).start();
                    }
                });
                mobileAppMove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        window.dismiss();
                        // There are three branches: isMiMobile is refused with a toast,
                        // IS_RUN_BATCH_OPERATION starts the move work, and anything else gets the
                        // version notice.
                        if (MovePKActivity.isMiMobile()) {
                            Toast.makeText(context, "此功能暂不支持小米手机", Toast.LENGTH_SHORT).show();
                        } else if (MovePKActivity.IS_RUN_BATCH_OPERATION) {
                            // 显示等待状态信息
                            final AlertDialog alertWaiting = MyDialogFactory.showWaitingDialog(context, context.getString(R.string.dialog_content_move));
                            new Thread() {
                                @Override
                                public void run() {
                                    // 判断是否为root状态
                                    isRoot = RootApiEbiFactory.createRootApiEbi(context).isRoot();
                                    if (isRoot) {
                                        // 更改权限
                                        RootApiEbiFactory.createRootApiEbi(context).doExec("chmod o+rx /data/app");
                                        // 强制移动apk到SD卡中
                                        boolean isMoveSucess = package_api.moveAppToSd(context, myAppInfo, "/data/app");
                                        Message message = new Message();
                                        if (isMoveSucess) {
                                            // 重新获得手机应用列表
                                            final List<MyAppInfo> newMobileList = SearchPackageApiEbiFactry.createSearchPackageApi(context, 0).searchInstalledMobelApps(context);
                                            // 刷新列表显示
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    MovePKActivity.mobileList = newMobileList;
                                                    MovePKActivity.mobileAdapter = new MobileInstalledAppDapter(context, newMobileList);
                                                }
                                            });
                                            // 移动成功标志
                                            message.arg1 = SUCCESS_MOVE_TO_SD;
                                            message.obj = myAppInfo.getAppName();
                                            handler.sendMessage(message);
                                            MovePKActivity.isSdChanged = true;
                                        } else {
                                            message.arg1 = FAILED_MOVE_TO_SD;
                                            message.obj = myAppInfo.getAppName();
                                            handler.sendMessage(message);
                                            // 移动失败后
                                            if (myAppInfo.isCanMove()) {
                                                // 打开应用详情(应用可以移动才打开)
                                                package_api.openManageAppByPackageName(context, myAppInfo.getPackageName());
                                            }
                                        }
                                        // 取消等待的Dialog
                                        handler.post(new MovePKActivity.UserWaitingDialogGone(alertWaiting));
                                    } else {
                                        // 已经移动到用户处理的标志
                                        handler.post(new MovePKActivity.userOpenningView(alertWaiting));
                                        // The first time without root, the flag is cleared and the
                                        // force-move dialog is posted to the main thread. Later
                                        // times go straight to the manage page.
                                        if (!MovePKActivity.isFirstRootFailed) {
                                            // 打开应用详情
                                            package_api.openManageAppByPackageName(context, myAppInfo.getPackageName());
                                        } else {
                                            MovePKActivity.isFirstRootFailed = false;
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // 弹出强行移动的对话框
                                                    showMoveNoRootDialog(package_api, myAppInfo);
                                                }
                                            });
                                        }
                                        // 移动过后，设置相应的标志
                                        MovePKActivity.isMobileChanged = true;
                                        MovePKActivity.isSdChanged = true;
                                    }
                                }
                            }.start();
                        } else {
                            // 提醒用户只支持Android为2.2以上的系统
                            Toast.makeText(context, "移动到SD卡功能需系统为2.2及以上才可使用", 0).show();
                        }
                    }
                });
                mobileAppUninstall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        window.dismiss();
                        final AlertDialog alertWaiting = MyDialogFactory.showWaitingDialog(context, context.getString(R.string.dialog_content_uninstall));
                        new Thread() {
                            @Override
                            public void run() {
                                isRoot = RootApiEbiFactory.createRootApiEbi(context).isRoot();
                                if (isRoot) {
                                    // With root, the package is removed through the pm uninstall
                                    // shell command. doExec's boolean result decides between the
                                    // success and failure messages.
                                    String command = "pm uninstall " + myAppInfo.getPackageName();
                                    boolean isUninstallSucess = RootApiEbiFactory.createRootApiEbi(context).doExec(command);
                                    Message message = new Message();
                                    if (isUninstallSucess) {
                                        // 重新获得手机应用列表
                                        final List<MyAppInfo> newMobileList = SearchPackageApiEbiFactry.createSearchPackageApi(context, 0).searchInstalledMobelApps(context);
                                        // 刷新列表显示
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                MovePKActivity.mobileList = newMobileList;
                                                MovePKActivity.mobileAdapter = new MobileInstalledAppDapter(context, newMobileList);
                                            }
                                        });
                                        // 卸载成功标志
                                        message.arg1 = SUCCESS_UNINSTALL_MOBILE;
                                        message.obj = myAppInfo.getAppName();
                                        handler.sendMessage(message);
                                    } else {
                                        message.arg1 = FAILED_UNINSTALL_MOBILE;
                                        message.obj = myAppInfo.getAppName();
                                        handler.sendMessage(message);
                                    }
                                    // The waiting dialog is dismissed after either outcome of the
                                    // root uninstall.
                                    handler.post(new MovePKActivity.UserWaitingDialogGone(alertWaiting));
                                } else {
                                    // 已经移动到用户处理的标志
                                    handler.post(new MovePKActivity.userOpenningView(alertWaiting));
                                    // 用户卸载方式
                                    package_api.uninstallAppByPackageName(context, myAppInfo.getPackageName());
                                    // 手机应用改变
                                    MovePKActivity.isMobileChanged = true;
                                }
                            }
                        }.start();
                    }
                });
                mobileAppMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        window.dismiss();
                        // Unlike move and uninstall, this action runs directly on the UI thread.
                        package_api.openManageAppByPackageName(context, myAppInfo.getPackageName());
                    }
                });
                // The popup is shown anchored at the clicked row, using the offsets computed
                // above.
                PopupWindowFactory.createPopupWindow(context, window, resView, v, offsetX, offsetY);
            }
        });
        // 判断状态
        if (isSelected.get(position) != null) {
            holder.appSelect.setChecked(isSelected.get(position));
        }
        // By the time onClick runs, the CheckBox has already toggled, so isChecked gives the new
        // state.
        holder.appSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox box = (CheckBox) v;
                if (box.isChecked()) {
                    selectedList.add(myAppInfo);
                    isSelected.put(position, true);
                    // 第一次选中项后显示
                    if (selectedList.size() == 1) {
                        MovePKActivity.mobileOptions.setVisibility(View.VISIBLE);
                        MovePKActivity.sdOptions.setVisibility(View.GONE);
                        MovePKActivity.systemOptions.setVisibility(View.GONE);
                    }
                } else {
                    // remove relies on MyAppInfo equality to find the entry that was added
                    // earlier.
                    selectedList.remove(myAppInfo);
                    isSelected.put(position, false);
                    // 全部未被选中
                    if (selectedList.size() == 0) {
                        MovePKActivity.mobileOptions.setVisibility(View.GONE);
                    }
                }
            }
        });
        myAppInfo.isInstallSD();
        myAppInfo.isSystemApp();
        myAppInfo.isCanMove();
        // 设置背景颜色
        holder.setBackgroundResource(R.drawable.batch_listview_style);
        return holder;
    }

    /**
     * 加载图标
     *
     * @param icon
     * @param packageName
     */
    private void loadIcon(final ImageView icon, final String packageName) {
        // The tag is compared inside the callback, so a load that finishes after the view is
        // reused for another package is dropped.
        icon.setTag(packageName);
        Drawable drawable = this.asyncImageLoadApi.loadDrawableImage(packageName, new ImageLoadCallbackAdapter() {
            @Override
            public void imageLoaded(Drawable d, String url) {
                // 快速滑动时不更新图标
                if (d != null && scrollState != 2 && packageName.equals(icon.getTag())) {
                    icon.setImageDrawable(d);
                }
            }
        });
        // A non-null return is used at once. On null, the default logo shows until the callback
        // sets the real icon.
        if (drawable != null) {
            icon.setImageDrawable(drawable);
        } else {
            setDefaultImage(icon);
        }
    }

    /**
     * 设置默认图标
     *
     * @param imageView
     */
    private void setDefaultImage(ImageView imageView) {
        // The default logo is loaded through the same image API by resource id.
        Drawable d = this.asyncImageLoadApi.loadDrawableImage(R.drawable.list_defaultlogo);
        imageView.setImageDrawable(d);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MyAppInfo getItem(int position) {
        return list.get(position);
    }

    public List<MyAppInfo> getList() {
        return list;
    }

    /**
     * Replacing the list does not resize isSelected, so positions beyond the original size read as
     * null.
     */
    public void setList(List<MyAppInfo> list) {
        this.list = list;
    }

    public List<MyAppInfo> getSelectedList() {
        return selectedList;
    }

    /**
     * This setter replaces the static list, so it affects every instance and MovePKActivity.
     */
    public void setSelectedList(List<MyAppInfo> selectedList) {
        MobileInstalledAppDapter.selectedList = selectedList;
    }

    /**
     * The row view itself: it inflates the item layout into this LinearLayout and keeps direct
     * references to its children.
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
            icon = (ImageView) findViewById(R.id.app_manage_image);
            appNameTextView = (TextView) findViewById(R.id.app_name_textview);
            sizeTextView = (TextView) findViewById(R.id.size_textview);
            moveTextView = (TextView) findViewById(R.id.move_textview);
            appSelect = (CheckBox) findViewById(R.id.app_batch_select);
            // The checkbox starts unchecked; getView then sets it from isSelected when the map has
            // an entry.
            appSelect.setChecked(false);
        }
    }
}
