/*
 * Renders a grid of square tool tiles from a list of News items and turns a tap on a tile into the
 * matching action. getView binds each tile and picks its icon and title colour from the item's
 * numeric id. For five downloadable tool ids it also draws a progress overlay from the item's
 * state. A tap sends items with apitype 1 to exeNative, which broadcasts a jump intent or opens a
 * browser activity. Items with apitype 2 or 3 go to exeApk, which steps the item's state through
 * open, download, install or cancel using CommonUtil.DownServerManager and a package utility. The
 * first download may also ask for root access, with the outcome stored in shared preferences.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.market.bussiness.factory.PackageUtilApiEbiFactry;
import com.pelvodex.market.bussiness.factory.RootApiEbiFactory;
import com.pelvodex.market.ui.MiniBrowserActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.base.adapter.BaseListAdapter;
import com.pelvodex.market.ui.util.DownServerManager;
import com.pelvodex.market.ui.util.MyDialogFactory;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.util.MMYSharedPreferences;
import com.pelvodex.market.util.SDUtils;
import com.pelvodex.market.util.VersionManager;
import com.pelvodex.market.vo.News;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SquareSortAdapter extends BaseListAdapter {

    /**
     * Tile ids, compared against each News id after it is parsed as an int; the same id chooses
     * the icon in setLocalImage and the action in exeNative.
     */
    private static final int ID_CHINESE = 32;
    // 壁纸
    private static final int ID_BIZHI = 32472;
    /**
     * One of the five ids (with the wallpaper, wifi, task-manage and scan ids) that getView treats
     * as downloadable tools with a state overlay.
     */
    private static final int ID_MIAOCHUAN = 5;
    // 删除系统
    private static final int ID_DELSYSAPP = 31;
    // 用户中心
    private static final int ID_USERINFO = 11;
    private static final int ID_EGGSCENTER = 21;
    private static final int ID_WIFILINE = 6;
    private static final int ID_BIGGAMES = 36;
    private static final int ID_MINIMARKET = 121;
    // 本地APK
    private static final int ID_LOCALAPK = 33;
    private static final int ID_MOVEAPP = 51;
    // 云备份
    private static final int ID_CLOUDBACKUP = 34;
    // 任务管理
    private static final int ID_TASKMANAGE = 8133;
    private static final int ID_LOCALMPK = 35;
    // 扫一扫
    private static final int ID_ERWEIMA = 25295;
    /**
     * An id of -1 hides the logo in setLocalImage, and a tap on it only shows a toast.
     */
    private static final int ID_DEFAULT = -1;
    private LayoutInflater inflater = null;
    /**
     * Holder for the row currently being bound by getView; it is overwritten on every call, so
     * click listeners capture a final copy instead of reading this field.
     */
    private ViewHolder viewHolder = null;

    private Context context;
    private MMYSharedPreferences user;
    /**
     * Maps each News id to the holder that last displayed it; recycling can bind one holder to
     * several ids, so an entry may point at a view now showing another item.
     */
    private Map<String, ViewHolder> viewHolderMap = null;

    private int len = 0;

    public SquareSortAdapter(Context context, List<News> list) {
        super(context, list);
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.viewHolderMap = new HashMap<String, ViewHolder>();
        user = MMYSharedPreferences.getMMYSharedPreferences(context);
        len = list.size();
    }

    /**
     * Reads back the News that getView stored as the progress bar's tag, so it only works on a
     * holder that getView has already bound.
     */
    public String getTagViewId(ViewHolder viewHolder) {
        return ((News) viewHolder.app_progress_bar.getTag()).getId();
    }

    @Override
    public Object getViewHolder(News news) {
        // Returns null for any item that has not been bound since the last clear().
        return viewHolderMap.get(news.getId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated and its children looked up only when nothing can be recycled; a
        // reused view brings its ViewHolder back through the view tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.square_gridview_item,
                    parent, false);
            ViewGroup.LayoutParams params = convertView.getLayoutParams();

            // Makes each tile about a third of the screen width minus 20 pixels, e.g. a nowWidth
            // of 1080 gives a height of 353; recycled views keep the height set here.
            params.height = (CommonUtil.nowWidth - 20) / 3;
            convertView.setLayoutParams(params);
            viewHolder.downing_layout = (LinearLayout) convertView
                    .findViewById(R.id.app_downing_layout);
            viewHolder.normal_layout = (LinearLayout) convertView
                    .findViewById(R.id.app_normal_layout);
            viewHolder.app_logo = (ImageView) convertView
                    .findViewById(R.id.app_logo);
            viewHolder.app_title = (TextView) convertView
                    .findViewById(R.id.app_title);
            viewHolder.app_progress_bar = (ProgressBar) convertView
                    .findViewById(R.id.app_progress_bar);
            viewHolder.app_down_state = (ImageView) convertView
                    .findViewById(R.id.app_down_state);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 学生版中“金蛋专区”显示为“赚钱”
        final News news = getItem(position);
        // Recorded on every bind so getViewHolder can later locate the view that is showing this
        // item.
        viewHolderMap.put(news.getId(), viewHolder);
        // The title is replaced only on an exact match and only when a title exists; any other
        // title is shown unchanged.
        if (VersionManager.getCurrentVersion() == VersionManager.STUDENTS && news.getTitle() != null && news.getTitle().equals("金蛋专区")) {
            viewHolder.app_title.setText("赚钱");
        } else {
            viewHolder.app_title.setText(news.getTitle());
        }

        // setPadding depends on position and getCount, so it has to run on every bind, not just
        // when the view is inflated.
        setPadding(convertView, position);
        setLocalImage(viewHolder.app_logo, news.getId());
        // The News stored here is what getTagViewId returns for this holder.
        viewHolder.app_progress_bar.setTag(news);
        // The id must be a numeric string; a non-numeric id makes Integer.valueOf throw
        // NumberFormatException here.
        int tag = Integer.valueOf(news.getId());
        // Only these five tool ids get a state-dependent overlay; every other tile has its overlay
        // hidden so a recycled view cannot show stale progress.
        if (tag == ID_MIAOCHUAN || tag == ID_BIZHI || tag == ID_WIFILINE || tag == ID_TASKMANAGE || tag == ID_ERWEIMA) {
            viewHolder.app_title.setTextColor(context.getResources()
                    .getColorStateList(R.color.square_tools_textview_bg1));

            // checkStates may switch the title colour again to bg2, for states 1 and 5.
            checkStates(viewHolder, news);
        } else {
            viewHolder.app_title.setTextColor(context.getResources()
                    .getColorStateList(R.color.square_tools_textview_bg2));
            viewHolder.app_down_state.setVisibility(View.GONE);
            viewHolder.app_progress_bar.setVisibility(View.GONE);
            viewHolder.downing_layout.setVisibility(View.GONE);
        }
        final ViewHolder temp_viewHolder = viewHolder;
        // The listener is replaced on every bind, so a recycled view always acts on the item it
        // currently shows.
        viewHolder.normal_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int t = news.getApitype();

                // apitype 1 runs a built-in function and 2 or 3 runs the download or install flow;
                // any other value makes the tap do nothing.
                if (t == 1) {
                    exeNative(news);
                } else if (t == 2 || t == 3) {
                    exeApk(temp_viewHolder, news);
                }
            }

        });
        return convertView;
    }

    private void setPadding(View view, int position) {
        // Column index plus one, modulo 3, so a value of 0 marks the third column of a row.
        int right = (position + 1) % 3;
        int bottom = 0;
        if (right == 0) {
            right = 2;
            view.setPadding(2, 0, 2, 0);
        } else {
            view.setPadding(2, 0, 0, 0);
            right = 0;
        }
        // Items in the last three positions get bottom padding; with 10 items that is positions 7,
        // 8 and 9.
        if (position >= this.getCount() - 3) {
            bottom = 2;
            view.setPadding(0, 0, 0, 2);
        }
        // This last call sets all four sides, giving (2, 2, right, bottom); position 2 of 10
        // becomes (2, 2, 2, 0) and position 9 becomes (2, 2, 0, 2).
        view.setPadding(2, 2, right, bottom);
    }

    private void setLocalImage(ImageView view, String targetId) {
        int imageID = 0;
        int id = Integer.valueOf(targetId);
        // The cloud backup id is handled before the switch and returns early, so the matching case
        // inside the switch is never reached.
        if (id == ID_CLOUDBACKUP) {
            view.setVisibility(View.VISIBLE);
            setImageDrawable(view, R.drawable.square_tools_cloud_style);
            return;
        }
        view.setVisibility(View.VISIBLE);
        switch (id) {
            case ID_DELSYSAPP:
                //删除手机自带的系统软件
                imageID = R.drawable.square_tools_delete_style;
                break;
            case ID_CHINESE:
                imageID = R.drawable.square_tools_chinese_style;
                break;
            case ID_BIZHI:
                imageID = R.drawable.square_tools_icon_bizhi;
                break;
            case ID_MOVEAPP:
                imageID = R.drawable.square_tools_move_style;
                break;
            case ID_MINIMARKET:
                //MINI电子市场
                imageID = R.drawable.square_tools_mini_style;
                break;
            case ID_CLOUDBACKUP:
                //云备份
                imageID = R.drawable.square_tools_cloud_style;
                break;
            case ID_LOCALAPK:
                imageID = R.drawable.square_tools_apk_style;
                break;
            case ID_USERINFO:
                imageID = R.drawable.square_tools_usercenter_style;
                break;
            case ID_EGGSCENTER:
                imageID = R.drawable.square_tools_eggs_style;
                break;
            case ID_WIFILINE:
                imageID = R.drawable.square_tools_icon_wifi;
                break;
            case ID_BIGGAMES:
                imageID = R.drawable.square_tools_games_style;
                break;
            case ID_MIAOCHUAN:
                imageID = R.drawable.suqare_tools_icon_miao;
                break;
            case ID_TASKMANAGE:
                imageID = R.drawable.square_tools_icon_manage;
                break;
            case ID_LOCALMPK:
                imageID = R.drawable.square_tools_mpk_style;
                break;
            case ID_DEFAULT:
                imageID = 0;
                view.setVisibility(View.GONE);
                break;
            case ID_ERWEIMA:
                imageID = R.drawable.square_tools_icon_e;
                break;
            default:
                break;
        }
        // An id not listed in the switch leaves imageID at 0, so the view stays visible and keeps
        // whatever drawable it already held, which may come from a recycled item.
        if (imageID != 0) {
            setImageDrawable(view, imageID);
        }
    }

    private void setImageDrawable(ImageView view, int imageID) {
        // Every icon is loaded through asyncImageLoadApi, which is inherited from BaseListAdapter.
        view.setImageDrawable(asyncImageLoadApi.loadDrawableImage(imageID));
    }

    private void checkStates(ViewHolder viewHolder, News n) {
        // All overlay parts start hidden; only states 2, 3, 4 and 6 show them again, and any
        // unlisted state leaves the tile with no overlay.
        viewHolder.app_down_state.setVisibility(View.GONE);
        viewHolder.app_progress_bar.setVisibility(View.GONE);
        viewHolder.downing_layout.setVisibility(View.GONE);

        int id = 0;
        int state = n.getState();
        switch (state) {
            // State 1 uses the normal title colour and the plain style icon for the tool; because
            // getView only calls this method for the five tool ids, one of the cases always sets
            // id.
            case 1:
                viewHolder.app_title.setTextColor(context.getResources()
                        .getColorStateList(R.color.square_tools_textview_bg2));
                System.out.println("=== " + n.getTitle());
                int targetId = Integer.valueOf(n.getId());
                ImageView app_logo = viewHolder.app_logo;
                switch (targetId) {
                    case ID_MIAOCHUAN:
                        id = R.drawable.square_tools_miao_style;
                        break;
                    case ID_BIZHI:
                        id = R.drawable.square_tools_bizhi_style;
                        break;
                    case ID_WIFILINE:
                        id = R.drawable.square_tools_wifi_style;
                        break;

                    case ID_TASKMANAGE:
                        id = R.drawable.square_tools_manage_style;
                        break;
                    case ID_ERWEIMA:
                        id = R.drawable.square_tools_er_style;
                        break;
                }
                setImageDrawable(app_logo, id);
                break;
            case 2:
            case 6:
                //下载暂停
                viewHolder.app_title.setTextColor(context.getResources()
                        .getColorStateList(R.color.square_tools_textview_bg1));

                double currSize = n.getDownSize();


                // The overlay appears only when the downloaded size is above 1, and the bar shows
                // at least 20: a downSize of 10 shows 20, 45 shows 45, and 0.5 shows nothing.
                if (currSize > 1) {
                    viewHolder.app_down_state.setVisibility(View.VISIBLE);
                    viewHolder.app_progress_bar.setVisibility(View.VISIBLE);
                    viewHolder.downing_layout.setVisibility(View.VISIBLE);
                    viewHolder.app_down_state
                            .setImageResource(R.drawable.square_tools_state_suspend);
                    viewHolder.app_progress_bar
                            .setProgress((int) ((currSize > 20) ? currSize : 20));
                }
                break;
            case 3:
            case 4:
                //等待下载或正在下载
                viewHolder.app_down_state.setVisibility(View.VISIBLE);
                viewHolder.app_progress_bar.setVisibility(View.VISIBLE);
                viewHolder.downing_layout.setVisibility(View.VISIBLE);
                viewHolder.app_down_state.setImageResource(R.drawable.square_tools_state_downing);
                break;
            // State 5 draws the tile the same way as state 1, but here an unparseable id falls
            // back to 0 and then to a drawable id of 0.
            case 5:
                viewHolder.app_title.setTextColor(context.getResources()
                        .getColorStateList(R.color.square_tools_textview_bg2));
                System.out.println("=== 3 " + n.getTitle());
                int toolId = 0;
                try {
                    toolId = Integer.valueOf(n.getId());
                } catch (NumberFormatException npe) {
                    toolId = 0;
                }
                ImageView app_logo2 = viewHolder.app_logo;
                switch (toolId) {
                    case ID_MIAOCHUAN:
                        id = R.drawable.square_tools_miao_style;
                        break;
                    case ID_BIZHI:
                        id = R.drawable.square_tools_bizhi_style;
                        break;
                    case ID_WIFILINE:
                        id = R.drawable.square_tools_wifi_style;
                        break;

                    case ID_TASKMANAGE:
                        id = R.drawable.square_tools_manage_style;
                        break;
                    case ID_ERWEIMA:
                        id = R.drawable.square_tools_er_style;
                        break;

                }
                setImageDrawable(app_logo2, id);
                break;

        }
    }

    private void exeNative(final News news) {
        int id = Integer.valueOf(news.id);
        // An id of "-1" stops here with a toast and never reaches the switch; ids that match no
        // case do nothing.
        if (news.getId() != null && news.getId().equals("-1")) {
            Toast.makeText(context, "功能正在开发~", Toast.LENGTH_LONG).show();
            return;
        }
        switch (id) {
            case ID_BIGGAMES:
                // Most tools do not open a screen directly; they send a "mmy_choose_jump"
                // broadcast whose jumpType extra selects the target.
                context.sendBroadcast(new Intent("mmy_choose_jump").putExtra("jumpType", 62).putExtra("isFromSquare", true));
                break;

            case ID_CLOUDBACKUP:
                //云备份
                context.sendBroadcast(new Intent("mmy_choose_jump").putExtra("jumpType", 64));
                break;

            case ID_MINIMARKET:
                //MINI电子市场
                Intent browserIntent = new Intent(context, MiniBrowserActivity.class);
                browserIntent.putExtra("url", "http://mini.example/#fast_market");
                browserIntent.putExtra("title", "mini电子市场");
                context.startActivity(browserIntent);
                break;
            case ID_MOVEAPP:
                context.sendBroadcast(new Intent("mmy_choose_jump").putExtra("jumpType", 61).putExtra("appTag", 0));
                break;

            case ID_EGGSCENTER:
                //金蛋中心
                Intent eggsIntent = new Intent("mmy_choose_jump");
                // The Bundle sent as "data" is empty; only jumpType and jumpfrom tell this jump
                // apart from the user centre jump.
                Bundle data = new Bundle();
                eggsIntent.putExtra("jumpType", 102);
                eggsIntent.putExtra("jumpfrom", 778);
                eggsIntent.putExtra("data", data);
                context.sendBroadcast(eggsIntent);

                break;
            case ID_USERINFO:
                //用户中心
                Intent userCenterIntent = new Intent("mmy_choose_jump");
                Bundle userCenterData = new Bundle();
                userCenterIntent.putExtra("jumpType", 101);
                userCenterIntent.putExtra("jumpfrom", 777);
                userCenterIntent.putExtra("data", userCenterData);
                context.sendBroadcast(userCenterIntent);
                break;
            case ID_CHINESE:
                context.sendBroadcast(new Intent("mmy_choose_jump").putExtra("jumpType", 75).putExtra("isFromSquare", true));
                break;
            case ID_LOCALMPK:
                context.sendBroadcast(new Intent("mmy_choose_jump").putExtra("jumpType", 60));
                break;
            case ID_DELSYSAPP:
                //删除系统
                context.sendBroadcast(new Intent("mmy_choose_jump").putExtra("jumpType", 61).putExtra("appTag",1));
                break;
            case ID_LOCALAPK:
                context.sendBroadcast(new Intent("mmy_choose_jump").putExtra("jumpType", 59));
                break;
        }
    }

    private void exeApk(final ViewHolder viewHolder, final News n) {
        // State 1 opens the app if it is installed; otherwise it sets state 2 before downloading,
        // so startDownload's positive callback then moves it to 3.
        if (n.getState() == 1) {
            if (isInstall(n)) {
                //手机已安装打开
                onclickOpen(n);
            } else {
                n.setState(2);
                //未安装的需要申请下载
                onclickDown(viewHolder, n);
            }
        } else if (n.getState() == 5 || n.getState() == 9) {
            if (isInstall(n)) {
                n.setState(1);
                onclickOpen(n);
            } else {
                PackageUtilApiEbiFactry.createPackageUtilApi(context).installApkByNews(context, n);
            }
        } else if (n.getState() == 2 || n.getState() == 6) {
            onclickDown(viewHolder, n);
        } else if (n.getState() == 4 || n.getState() == 3) {
            cancleDownLoad(viewHolder, n);
        }
    }

    private void toast(String mess) {
        Toast.makeText(getContext(), mess, Toast.LENGTH_SHORT).show();
    }


    private void onclickOpen(News n) {
        try {
            // Any exception from opening the package becomes a short toast and is not propagated.
            PackageUtilApiEbiFactry.createPackageUtilApi(context).openAppByPackageName(context, n.getPname());
        } catch (Exception e) {
            Toast.makeText(context, "启动受限", Toast.LENGTH_SHORT).show();
        }
    }

    private void cancleDownLoad(ViewHolder viewHolder, News n) {
        try {
            // Tagging the state icon true records the cancel; onclickDown sets the same tag to
            // false.
            viewHolder.app_down_state.setTag(true);
            viewHolder.app_down_state
                    .setImageResource(R.drawable.square_tools_state_suspend);
            viewHolder.app_down_state.setVisibility(View.VISIBLE);
            viewHolder.app_progress_bar.setVisibility(View.VISIBLE);
            viewHolder.downing_layout.setVisibility(View.VISIBLE);
            // The state is set to 2 before cancelling, so the next tap resumes through onclickDown
            // even when no download manager exists.
            n.setState(2);
            if (CommonUtil.DownServerManager != null) {
                CommonUtil.DownServerManager.cancelDown(n.getDownBean());
            }
        } catch (Exception e) {
            L(e);
        }
    }


    private void onclickDown(ViewHolder viewHolder, News n) {
        viewHolder.app_down_state.setTag(false);
        startDownload(viewHolder, n);
    }

    private void startDownload(final ViewHolder viewHolder, final News tmpN) {

        // Requires both SD storage and the shared download manager; otherwise no download is
        // queued and at most a toast is shown.
        if (new SDUtils().getIsSD() && CommonUtil.DownServerManager != null) {
            download(tmpN, context, new DownServerManager.OnDownClickListener() {
                @Override
                public void onClickPositive() {
                    // The positive callback moves state 6 to 4 and every other state to 3, then
                    // shows the downloading overlay on the captured holder.
                    if (tmpN.getState() == 6) {
                        tmpN.setState(4);
                    } else {
                        tmpN.setState(3);
                    }

                    viewHolder.downing_layout.setVisibility(View.VISIBLE);
                    viewHolder.app_progress_bar.setVisibility(View.VISIBLE);
                    viewHolder.app_down_state.setImageResource(R.drawable.square_tools_state_downing);
                    viewHolder.app_down_state.setVisibility(View.VISIBLE);
                }

                @Override
                public void onClickNegative() {

                }

            });

            // The root prompt is shown once, right after queuing, independent of whether the user
            // confirms the download; the key is written as "isFristRequest", and reads must use
            // that exact spelling.
            boolean isOpenRoot = user.getBoolean("isOpenRoot", false);
            boolean isFirstRequest = user.getBoolean("isFristRequest", true);
            if (isFirstRequest && !isOpenRoot) {
                createRequestRootDialog();
                user.putBoolean("isFristRequest", false).commit();
            }

        } else {
            // A read-only card gets toast_sd_title_2; any other failure gets toast_sd_title_1, but
            // only when the download manager exists, so no message appears when it is null.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED_READ_ONLY)) {
                Toast.makeText(context, R.string.toast_sd_title_2, Toast.LENGTH_LONG)
                        .show();
            } else if (CommonUtil.DownServerManager != null) {
                Toast.makeText(context, R.string.toast_sd_title_1, Toast.LENGTH_LONG)
                        .show();
            }

        }

    }

    /**
     * 下载
     */
    public void download(News n, Context context,
                         DownServerManager.OnDownClickListener onDownClickListener) {

        // 加入到下载队列
        CommonUtil.DownServerManager.exeDown(context, n.getDownBean(),
                onDownClickListener);

    }


    /**
     * Builds and shows the root request dialog; the positive button dismisses it and runs
     * requestRoot, the negative button only dismisses.
     */
    public void createRequestRootDialog() {

        MyDialogContentView myDialogContentView = new MyDialogContentView(
                context);
        myDialogContentView.setIcon(R.drawable.nf_icon);
        String text = context.getString(R.string.square_request_root_title);
        myDialogContentView.setTitle(text);
        LinearLayout view = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.download_size_dialog, null);
        TextView textView = (TextView) view.findViewById(R.id.show_message);
        String string = context.getString(R.string.square_requset_root_mess);
        textView.setText(string);
        CheckBox checkBoxText = (CheckBox) view.findViewById(R.id.not_prompt);
        checkBoxText.setText("下次不再提示");
        // The checkbox from the shared layout is hidden but left checked, so the user cannot see
        // or change it.
        checkBoxText.setVisibility(View.GONE);
        checkBoxText.setChecked(true);
        myDialogContentView.addView(view);
        // The dialog is created before the buttons are set so both listeners can dismiss the same
        // final reference.
        final Dialog updateDialog = MyDialogFactory.createMyAlertDialog(context,
                myDialogContentView);
        myDialogContentView.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
                requestRoot();
            }
        });
        myDialogContentView.setNegativeButton("算了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();

            }
        });
        updateDialog.show();
    }

    private void requestRoot() {

        // The root check runs on a new thread; the Handler is bound to the main looper because a
        // Toast must be shown from the main thread.
        final Runnable runnable = new Runnable() {

            private Handler handler;

            {
                handler = new Handler(context.getMainLooper());
            }

            @Override
            public void run() {
                boolean isRoot = RootApiEbiFactory.createRootApiEbi(context)
                        .isRoot();
                // The result is always stored as "isOpenRoot", so startDownload skips the prompt
                // afterwards once root was granted.
                user.putBoolean("isOpenRoot", isRoot).commit();
                if (isRoot) {
                    // Automatic install is turned on only when root is available; a failed check
                    // only shows a toast and changes no other preference.
                    user.putBoolean("isAutoInstall", true).commit();
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "无法获取到root权限", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
                }
            }
        };
        new Thread(runnable).start();
    }


    /**
     * Any exception from the package check is logged and counts as not installed.
     */
    private boolean isInstall(News n) {
        boolean flag = false;
        try {
            flag = PackageUtilApiEbiFactry.createPackageUtilApi(context).isInstall(context,n.getPname());
        } catch (Exception e) {
            L(e);
        }
        return flag;
    }

    @Override
    public void clear() {
        // The id-to-holder map is emptied along with the list so getViewHolder cannot return
        // holders for removed items.
        viewHolderMap.clear();
        super.clear();
    }

    /**
     * Child views of one grid tile, created once per inflated view and reused through the view
     * tag.
     */
    public static class ViewHolder {
        public ImageView app_logo;
        public TextView app_title;
        public LinearLayout normal_layout;
        public LinearLayout downing_layout;
        public ProgressBar app_progress_bar;
        public ImageView app_down_state;
    }

    @Override
    public void L(String msg) {
        // Both L overloads use this adapter's class name as the log tag: info level for messages,
        // error level for throwables.
        LogCat.i(this.getClass().toString(), msg);
    }

    public void L(Throwable thr) {
        LogCat.e(this.getClass().toString(), thr);
    }
}
