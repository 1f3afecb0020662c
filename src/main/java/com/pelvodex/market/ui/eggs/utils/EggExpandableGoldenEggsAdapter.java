/*
 * Drives an expandable list of reward apps: group titles come from one list and each group's rows
 * are the News items at the same index of a parallel list. getChildView fills each row, picks the
 * button label for that group index and item state, and attaches a touch handler that routes the
 * tap to login, the task screen, opening the app, installing it or downloading it. The reward
 * download runs exeDown, then either initExchangeData followed by the not-logged-in dialog, or
 * submitRunnable, whose server status picks between starting the download and one of the error
 * dialogs. Network callbacks hand UI work to a Handler on the main looper, which also dismisses
 * the shared progress dialog on connection errors.
 */
package com.pelvodex.market.ui.eggs.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.market.bussiness.ebi.DownloadRecordsEbi;
import com.pelvodex.market.bussiness.ebi.RequestHttpListener;
import com.pelvodex.market.bussiness.ebo.EggRequestHttpListenerAdapter;
import com.pelvodex.market.bussiness.ebo.async.AsyncImageLoadApiImpl;
import com.pelvodex.market.bussiness.factory.DownloadRecordsFactry;
import com.pelvodex.market.bussiness.factory.EggHttpApiFactory;
import com.pelvodex.market.bussiness.factory.PackageUtilApiEbiFactry;
import com.pelvodex.market.bussiness.factory.SearchPackageApiEbiFactry;
import com.pelvodex.market.bussiness.util.JSONAnalysis;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.EggIntroduceGoldEggActivity;
import com.pelvodex.market.ui.eggs.EggLoginDialogActivity;
import com.pelvodex.market.ui.eggs.EggUserCenterFragment;
import com.pelvodex.market.ui.eggsjob.JobActivity;
import com.pelvodex.market.ui.util.DownServerManager;
import com.pelvodex.market.ui.util.MyDialogFactory;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.util.CommonAppDownUtil;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.util.MMYEggGetService;
import com.pelvodex.market.util.MMYToast;
import com.pelvodex.market.util.SDUtils;
import com.pelvodex.market.util.VersionManager;
import com.pelvodex.market.vo.MyAppInfo;
import com.pelvodex.market.vo.News;
import com.pelvodex.market.vo.PhoneModel;
import com.pelvodex.market.vo.UserBean;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * groupData.get(i) is the title of group i and childData.get(i) holds its rows, so the two lists
 * must have the same length and order. The adapter keeps the caller's lists themselves, and
 * clear() empties them.
 */
public class EggExpandableGoldenEggsAdapter extends BaseExpandableListAdapter {

    /**
     * Class tag passed to EggsLog in openApp.
     */
    private static final String cname = "EggExpandableGoldenEggsAdapter";// 类名
    /**
     * Codes stored in Message.arg1 (not what) and switched on in MyHandler; SUBMIT_REGISTER_DATA
     * is also passed as the request code for the uid-only egg HTTP requests.
     */
    private final static int SUBMIT_REGISTER_DATA = 2;
    private final static int CONNECT_ERROR = 3;
    private final static int CLOSE_CHECK_DIALOG = 4;
    /**
     * Reset to 0 on every notifyDataSetChanged; it is public so other code can set it between
     * refreshes.
     */
    public int scrollState = 0;
    /**
     * Built in the constructor on the context's main looper, so posted Runnables and messages from
     * network callbacks run on the UI thread in the order they were queued.
     */
    private MyHandler handler = null;
    /**
     * One field per dialog kind, so each creator can dismiss a copy of the same kind that is still
     * showing before building a new one.
     */
    private Dialog golden_eggs_dialog = null, not_golden_eggs_dialog = null, error_golden_eggs_dialog = null,
            golden_eggs_not_install_dialog = null, downed_eggs_dialog = null;
    /**
     * Single progress dialog shared by every server check; it is shown before a request and
     * dismissed by the callbacks or by the CONNECT_ERROR and CLOSE_CHECK_DIALOG messages.
     */
    private ProgressDialog check_golden_eggs_dialog = null;
    /**
     * Only index 0 is filled, by createNotLoginDialog, with the reward tip text view.
     */
    private TextView[] dialogTextView = new TextView[3];
    /**
     * At least one integer digit and exactly two decimals, for example 0.5 gives "0.50" and 12.345
     * gives "12.34" under the default half-even rounding.
     */
    private DecimalFormat myformat = new DecimalFormat("#####0.00");

    private List<String> groupData = null;// 组列表数据
    private List<List<News>> childData = null;// 子列表数据
    private Context context = null;
    private LayoutInflater inflater = null;

    /**
     * The context must be an Activity, because the touch handler casts it to start JobActivity for
     * a result. childData must hold at least one group, because the constructor reads
     * childData.get(0); an empty list throws IndexOutOfBoundsException.
     */
    public EggExpandableGoldenEggsAdapter(Context context, List<String> groupData, List<List<News>> childData) {
        super();
        this.groupData = groupData;
        this.childData = childData;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        handler = new MyHandler(context.getMainLooper());

        // Created once and reused for every check, and it cannot be dismissed by touching outside
        // it.
        check_golden_eggs_dialog = MyDialogFactory.createProgressDialog(this.context, R.string.pelvodex_golden_eggs_down_1);// 显示正在检测金蛋的Dialog
        check_golden_eggs_dialog.setCanceledOnTouchOutside(false);// 外侧点击不能取消

        List<News> children = childData.get(0);

        // Logs the title, package and version code of each row in the first group.
        for (int i = 0; i < children.size(); i++) {
            Log.i("egglist", children.get(i).getTitle() + "--- " + children.get(i).getPname() + "   " + children.get(i).getVcode());
        }
    }

    @Override
    public void notifyDataSetChanged() {
        scrollState = 0;
        super.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childData.get(groupPosition).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return groupData.get(groupPosition);
    }

    @Override
    public News getChild(int groupPosition, int childPosition) {
        return childData.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; because child ids repeat across groups and hasStableIds is
        // false, the list does not rely on them to track rows across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final View mView;
        ChildViewHolder holder;
        final News news = getChild(groupPosition, childPosition);
        // A News whose id is "default" stands for an empty group; it gets a message layout instead
        // of an item row. Group 0 shows the downloaded-everything text with an image and 80-pixel
        // paddings, group 1 shows the empty text, and any other group gets the layout without
        // text.
        if (news.getId() != null && news.getId().equals("default")) {
            LinearLayout mLinearLayout = (LinearLayout) inflater.inflate(R.layout.layout_new_remind, null);
            TextView tv = (TextView) mLinearLayout.findViewById(R.id.tv_new_remind);
            tv.setTag("default");
            tv.setVisibility(View.VISIBLE);
            switch (groupPosition) {
                case 0:
                    tv.setText("您太勤快了，下光了所有金蛋应用~");
                    tv.setPadding(0, 0, 0, 80);
                    ImageView iv = (ImageView) mLinearLayout.findViewById(R.id.iv_new_remind);
                    iv.setVisibility(View.VISIBLE);
                    iv.setPadding(0, 80, 0, 0);
                    break;
                case 1:
                    tv.setText("您太懒了，这里空空的哦~");
                    break;
                default:
                    break;
            }
            return mLinearLayout;
        }
        // A recycled view tagged with the string "default" is not reused for a real item, so a new
        // row is inflated for it.
        mView = null != convertView && null != convertView.getTag() && convertView.getTag().equals("default") ? null : convertView;
        // 当view为空时(加载的时候)
        if (mView == null) {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.egg_list_items, null);
            holder.logo = (ImageView) convertView.findViewById(R.id.pelvodex_list_logo);
            holder.sign = (ImageView) convertView.findViewById(R.id.pelvodex_list_installed_sign);
            holder.pay = (TextView) convertView.findViewById(R.id.pelvodex_golden_eggs_list_size);
            holder.title = (TextView) convertView.findViewById(R.id.pelvodex_golden_eggs_list_title);
            holder.content = (TextView) convertView.findViewById(R.id.pelvodex_golden_eggs_list_evaluate);
            holder.money = (TextView) convertView.findViewById(R.id.pelvodex_golden_eggs_list_money);
            holder.layout = convertView.findViewById(R.id.pelvodex_layout);
            holder.jobMess = (TextView) convertView.findViewById(R.id.pelvodex_golden_eggs_list_job_mess);
            holder.operation = (Button) convertView.findViewById(R.id.pelvodex_golden_eggs_list_button_green);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
            // A recycled view with no holder tag, such as the placeholder layout whose root has no
            // tag, cannot be reused either; a new item row replaces it.
            if (null == holder) {
                holder = new ChildViewHolder();
                convertView = inflater.inflate(R.layout.egg_list_items, null);
                holder.logo = (ImageView) convertView.findViewById(R.id.pelvodex_list_logo);
                holder.sign = (ImageView) convertView.findViewById(R.id.pelvodex_list_installed_sign);
                holder.pay = (TextView) convertView.findViewById(R.id.pelvodex_golden_eggs_list_size);
                holder.title = (TextView) convertView.findViewById(R.id.pelvodex_golden_eggs_list_title);
                holder.content = (TextView) convertView.findViewById(R.id.pelvodex_golden_eggs_list_evaluate);
                holder.money = (TextView) convertView.findViewById(R.id.pelvodex_golden_eggs_list_money);
                holder.layout = convertView.findViewById(R.id.pelvodex_layout);
                holder.jobMess = (TextView) convertView.findViewById(R.id.pelvodex_golden_eggs_list_job_mess);
                holder.operation = (Button) convertView.findViewById(R.id.pelvodex_golden_eggs_list_button_green);
                convertView.setTag(holder);
            }
        }

        // 加载图标
        loadLogo(news, holder, groupPosition + "_" + childPosition);
        // 显示标题
        holder.title.setText(news.getTitle());
        // 显示内容
        holder.content.setText(news.getRecommend());
        // Set on every bind because recycled rows may carry other gravity.
        holder.content.setGravity(Gravity.LEFT);
        // 显示奖励
        holder.pay.setText(news.getPay());
        // 显示大小
        holder.money.setText("大小:" + news.getSize() + "M");
        // 如果news中的状态为自动安装(隐藏)，显示已安装提示
        holder.sign.setVisibility(View.GONE);
        // State 1 shows the installed badge; in group 1 the size text is also replaced by a
        // formatted resource string.
        if (news.getState() == 1) {
            holder.sign.setVisibility(View.VISIBLE);
            if (groupPosition == 1) {
                holder.money.setText(Html.fromHtml(context.getString(R.string.pelvodex_eggs_area_adapter_mess_1)));
            }
        }

        // 更新按钮状态
        updateButtonState(news, holder.operation, groupPosition);
        updateJobMessState(news, holder.jobMess, groupPosition);

        // Selection 1 gets the highlight drawable; any other value restores the plain background
        // color, which matters for recycled rows.
        if (news.getSelectedState() == 1)
            holder.layout.setBackgroundResource(R.drawable.list_select_bg);
        else
            holder.layout.setBackgroundColor(context.getResources().getColor(R.color.activity_bg_2));

        if (PhoneModel.checkImei(context)) {// 能否获取imei
            holder.operation.setVisibility(View.VISIBLE);
        } else {
            holder.operation.setVisibility(View.GONE);
        }
        // The button carries its News as tag; the old click listener is dropped and focus is
        // disabled so the button does not take focus and block the list's own row handling.
        holder.operation.setTag(news);
        holder.operation.setOnClickListener(null);
        holder.operation.setFocusable(false);
        holder.operation.setVisibility(View.VISIBLE);
        // Acts only on ACTION_UP and returns false, so the button still gets its normal press
        // handling; the one exception is the path that starts a type-3 download, which returns
        // true. Throughout, a login state of "1" means the user is logged in.
        holder.operation.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final Button button = (Button) v;
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    UserBean bean = UserBean.getInstance(context);
                    DownloadRecordsEbi ebi = DownloadRecordsFactry.createDownloadRecordsEbi(context);
                    // Type 0: the action depends on the current label text, then on the item state
                    // and on whether its egg state counts as an egg app.
                    if (news.getEggapptype() == 0) {
                        // Only a label exactly equal to "试玩" leads here: a logged-out user gets
                        // the login screen, a logged-in one opens JobActivity with the News,
                        // started for a result.
                        if ("试玩".equals(button.getText())) {
                            if (!bean.getState().equals("1")) {
                                openLoginActivity();
                            } else {
                                // 显示应用任务详情
                                if (bean.getState().equals("1")) {
                                    Intent start = new Intent();
                                    start.setClass(context, JobActivity.class);
                                    start.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    start.putExtra("news", news);
                                    ((Activity) context).startActivityForResult(start, 0);
                                }
                            }
                        } else if ("下载中".equals(button.getText())) {
                            // 下载中不处理
                        } else if (news.getState() == 2 && EggRequestManager.getInstance().isEggApp(news.getEggState())) {// 首次下载
                            // 当已登录时
                            if (bean.getState().equals("1")) {
                                button.setText("下载中");
                                exeDown(news, button);
                            } else {
                                // 当未登录时
                                exeDown(news, button);
                            }
                        } else if (news.getState() == 5 || news.getState() == 1) {
                            // 窗口的下载状态是安装或者运行
                            if (EggRequestManager.getInstance().isEggApp(news.getEggState())) {// 之前是下载过拿金蛋的
                                if (isInstall(news)) {
                                    if (bean.getState().equals("1")) {
                                        // 运行安装好的应用
                                        openApp(button, news);
                                    } else {
                                        openLoginActivity();
                                    }
                                    // Looks up an existing record by package and version code; if
                                    // one exists it is hidden, gets the current check URL and the
                                    // item state through setStar, and is updated. Otherwise the
                                    // News itself is inserted.
                                    List<News> tmpList = ebi.queryByPackageNameAndCode(news.getPname(), String.valueOf(news.getVcode()));
                                    if (tmpList != null && tmpList.size() > 0) {
                                        tmpList.get(0).setHide(1);
                                        tmpList.get(0).setCheck_url(news.getCheck_url());
                                        tmpList.get(0).setStar(news.getState());
                                        ebi.update(tmpList.get(0));
                                    } else
                                        ebi.insert(news);
                                } else {
                                    // Not yet installed: installing needs external storage and,
                                    // for egg apps, a login; without storage only a toast appears.
                                    if (new SDUtils().getIsSD()) {
                                        // 当未登录时
                                        if (bean.getState().equals("1")) {
                                            PackageUtilApiEbiFactry.createPackageUtilApi(context).installApkByNews(context, news);
                                        } else
                                            openLoginActivity();
                                    } else
                                        Toast.makeText(context, R.string.toast_sd_title_1, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                // Non-egg apps in states 5 or 1 are opened or installed without
                                // any login check.
                                if (isInstall(news)) {
                                    openApp(button, news);
                                } else {
                                    // 下载安装
                                    if (new SDUtils().getIsSD()) {
                                        PackageUtilApiEbiFactry.createPackageUtilApi(context).installApkByNews(context, news);
                                    } else
                                        Toast.makeText(context, R.string.toast_sd_title_1, Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            // Any other state opens the app when installed, or asks whether to
                            // download it.
                            if (isInstall(news)) {
                                openApp(button, news);
                            } else {
                                createNotInstall(button, news);
                            }
                        }
                    } else if (news.getEggapptype() == 1) {
                        // Type 1 task apps react only when task control is 1 and the total task
                        // reward is positive, and then need a login before opening JobActivity.
                        if (news.getTaskcontrol() == 1 && news.getTaskallreward() > 0) {
                            if (!bean.getState().equals("1")) {
                                openLoginActivity();
                            } else {
                                // 显示应用任务详情
                                if (bean.getState().equals("1")) {
                                    Intent start = new Intent();
                                    start.setClass(context, JobActivity.class);
                                    start.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    start.putExtra("news", news);
                                    ((Activity) context).startActivityForResult(start, 0);
                                }
                            }
                        }
                    } else if (news.getEggapptype() == 2) {
                        // Type 2: open when installed, otherwise ask whether to download.
                        if (isInstall(news)) {
                            openApp(button, news);
                        } else {
                            // 下载安装
                            createNotInstall(button, news);
                        }
                    } else if (news.getEggapptype() == 3) {// 九一应用
                        // Type 3 needs a login. When installed, a not-yet-rewarded app (flag 0) is
                        // recorded in NINEONE_LIST before launch. When not installed, a download
                        // starts only if the package is not already in that list.
                        if (bean.getState().equals("1")) {
                            if (isInstall(news)) {
                                if (news.getIsNineOneCanGet() == 0) {
                                    EggConstants.NINEONE_LIST.put(news.getPname(), news);
                                }
                                // 运行安装好的应用
                                startAPP(news);
                            } else if (!EggConstants.NINEONE_LIST.containsKey(news.getPname())) {// 下载安装
                                // getURLParam begins with "&", so it is appended after the link's
                                // own query. The link changes on the shared News, and the
                                // containsKey guard keeps a second tap from appending the
                                // parameters again while the entry stays in the list.
                                news.setLink(news.getLink() + getURLParam());
                                news.setURL91(news.getLink());
                                EggConstants.NINEONE_LIST.put(news.getPname(), news);
                                startDownload(button, news);
                                return true;
                            }
                        } else {
                            openLoginActivity();
                        }
                    }
                }
                return false;
            }
        });
        // Empty on purpose: all actions run in the touch handler above, and this listener only
        // keeps the button clickable.
        holder.operation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // 学生版本时显示任务按钮文字
        if (VersionManager.getCurrentVersion() == VersionManager.STUDENTS && groupPosition == 0) {
            if (news.getTaskcontrol() == 1 && (news.getTaskallreward() > 0 ? true : false)) {
                holder.operation.setText(VersionManager.getCurrentEggDescribe(null, 7,
                        news.getTaskallreward()));
                holder.jobMess.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.eggs_group_item, null);
            convertView.setVisibility(View.VISIBLE);
            holder = new GroupViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_group_title);
            holder.iv_sign = (ImageView) convertView.findViewById(R.id.iv_group_sign);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        String strGroup = getGroup(groupPosition);// 获取组的名字
        holder.tv_title.setText(strGroup);// 赋值

        if (isExpanded) {// 展开时
            holder.iv_sign.setImageResource(R.drawable.eggs_group_sign_open);
        } else {
            holder.iv_sign.setImageResource(R.drawable.eggs_group_sign_close);
        }
        return convertView;
    }

    /**
     * Loads the item logo through the shared async loader with the options keyed
     * "list_defaultlogo".
     */
    private void loadLogo(News news, ChildViewHolder holder, String position) {
        AsyncImageLoadApiImpl loadImageFactry = AsyncImageLoadApiImpl.getInstance(context);
        loadImageFactry.displayImage(news.getLogo(), holder.logo, loadImageFactry.getDisplayImageOptions("list_defaultlogo"));
    }

    /**
     * Any exception from the package search is logged and counts as not installed; a null result
     * also means not installed.
     */
    private boolean isInstall(News news) {
        MyAppInfo localBean = null;
        try {

            localBean = SearchPackageApiEbiFactry.createSearchPackageApi(context, 0)
                    .searchMyAppInfoByPackageName(context, news.getPname());

        } catch (Exception e) {
            LogCat.d("EggExpandableGoldenAdapter", e.getMessage());
        }
        if (localBean == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Launches the package's main activity. If that throws, for example on a missing launch
     * intent, the error is logged and the reward service is not started. For items whose flag is
     * 0, MMYEggGetService is started with the package and type "1".
     */
    public void startAPP(News news) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(news.getPname());
            context.startActivity(intent);
            if (news.getIsNineOneCanGet() == 0) {
                Intent i = new Intent(context, MMYEggGetService.class);
                i.putExtra("pkg", news.getPname());
                i.putExtra("type", "1");
                context.startService(i);
            }
        } catch (Exception e) {
            LogCat.i("EggArea", "木有安装");
        }

    }

    /**
     * Checks the install again before opening, so an app removed since the last bind leads to the
     * download dialog instead; after a successful open, checkEggsTip runs for the package.
     */
    private void openApp(Button button, final News news) {
        EggsLog.sys(cname, "openApp()", "打开APP");
        try {
            boolean installed = SearchPackageApiEbiFactry.createSearchPackageApi(context, 0)
                    .searchMyAppInfoByPackageName(context, news.getPname()) != null;
            if (installed) {
                PackageUtilApiEbiFactry.createPackageUtilApi(context).openAppByPackageName(context, news.getPname());
                EggRequestManager.getInstance().checkEggsTip(context, news.getPname());
            } else {
                createNotInstall(button, news);
            }
        } catch (Exception e) {
            LogCat.e("EggExpandableGoldenAdapter", e.getMessage());
        }
    }

    /**
     * Asks whether to download an app that is not installed. The checkbox stays hidden but
     * checked. Confirming sets egg state 1 for egg apps, or shows a toast and sets 100
     * (downloading without the reward). It then sets state 3 and hands off to startDownload.
     */
    private void createNotInstall(final Button down, final News news) {
        MyDialogContentView mView = new MyDialogContentView(context);
        mView.setIconVisible(View.GONE);
        mView.setTitle(context.getString(R.string.pelvodex_golden_egss_down_14).toString());
        LayoutInflater Inflater = LayoutInflater.from(context);
        LinearLayout mLinearLayout = (LinearLayout) Inflater.inflate(R.layout.download_size_dialog, null);
        TextView message = (TextView) mLinearLayout.findViewById(R.id.show_message);
        message.setText(context.getString(R.string.pelvodex_golden_egss_down_13));
        CheckBox mCheckBox = (CheckBox) mLinearLayout.findViewById(R.id.not_prompt);
        mCheckBox.setText(R.string.dialog_mess_check_box);
        mCheckBox.setVisibility(View.GONE);
        mCheckBox.setChecked(true);
        mView.addView(mLinearLayout);
        if (golden_eggs_not_install_dialog != null && golden_eggs_not_install_dialog.isShowing()) {
            golden_eggs_not_install_dialog.dismiss();
        }
        golden_eggs_not_install_dialog = MyDialogFactory.createMyAlertDialog(context, mView);

        mView.setNegativeButton(R.string.dialog_btn_negative, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                golden_eggs_not_install_dialog.dismiss();
            }
        });
        mView.setPositiveButton(R.string.dialog_btn_down_now, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                golden_eggs_not_install_dialog.dismiss();
                if (EggRequestManager.getInstance().isEggApp(news.getEggState())) {
                    news.setEggState(1);
                } else {
                    MMYToast.toastShort(context, R.string.pelvodex_toast_mess_1);
                    news.setEggState(100);
                }
                news.setState(3);
                startDownload(down, news);
            }
        });
        golden_eggs_not_install_dialog.show();
    }

    /**
     * Logged-out users see the progress dialog while the prize list is fetched for the
     * not-logged-in dialog. Logged-in users go straight to the server check in submitRunnable,
     * where the progress dialog is shown only on a retry from the error dialog.
     */
    private void exeDown(News news, Button button) {
        try {
            // 请求服务器获得金蛋 apk信息
            UserBean userBean = UserBean.getInstance(context);
            if (!userBean.getState().equals("1")) {
                check_golden_eggs_dialog.show();
                initExchangeData(news, button);
            } else {
                if (userBean.getState().equals("1")) {
                    submitRunnable(null, null, null, news, button);
                }
            }

        } catch (Exception e) {
            LogCat.e("EggExpandableGoldenAdatper", e.getMessage());
        }
    }

    /**
     * 请求可兑换奖品的信息，为创建未登录提示用
     *
     * @param news
     * @param down
     */
    private void initExchangeData(final News news, final Button down) {
        String url = "http://eggserver.appstore.example/v16/exchange.php";
        String[] key = new String[]{"uid"};
        UserBean userBean = UserBean.getInstance(context);
        String[] value = new String[]{userBean.getUid()};

        try {
            EggHttpApiFactory.createEggHttpApi().request(context, url, key, value, SUBMIT_REGISTER_DATA, new EggRequestHttpListenerAdapter(1) {
                @Override
                public void onRequestError(Throwable error) {
                    sendMessage(CONNECT_ERROR, error.getMessage());
                    check_golden_eggs_dialog.dismiss();
                    createNotLoginDialog(down, news);
                    super.onRequestError(error);
                }

                @Override
                public <T> void onLoadDataSuccess(T t) {
                    try {
                        String exchange_result = (String) t;
                        JSONObject jb = new JSONObject(exchange_result);
                        if (jb.getInt("status") == 1) {// 刷新可兑换奖品成功
                            EggUserCenterFragment.Min_PrizeBean = (List) JSONAnalysis.getAnalysisData(jb.getString("data").getBytes(),
                                    14);
                            check_golden_eggs_dialog.dismiss();
                            createNotLoginDialog(down, news);
                        } else {
                            check_golden_eggs_dialog.dismiss();
                            createNotLoginDialog(down, news);
                        }
                    } catch (Exception e) {
                        LogCat.e("EggExpandableGoldenEggAdapter", e.getMessage());
                        sendMessage(CONNECT_ERROR, e.getMessage());
                    }
                }

                @Override
                public void onLoadDataError() {
                    sendMessage(CONNECT_ERROR, null);
                }
            });
        } catch (Exception e) {
            LogCat.e("Exception", e.getMessage());
        }
    }

    /**
     * Background drawables replace the view's padding, so the left and right padding are saved
     * first and put back at the end with top 0 and bottom 10. Group 0 uses the middle label for
     * type 1 and the top labels otherwise; group 1 uses updateButton91 and group 2 the bottom
     * labels. Other group indexes get only the style reset.
     */
    private void updateButtonState(News item, Button button, int position) {
        int right = button.getPaddingRight();
        int left = button.getPaddingLeft();
        button.setTextAppearance(context, R.style.text_14_black);
        button.setShadowLayer(0, 0, 0, 0);
        if (position == 0) {
            button.setBackgroundResource(R.drawable.pelvodex_user_center_bt_style);
            if (item.getEggapptype() == 1) {
                updateMidButtonState(item, button);
            } else {
                updateTopButtonState(item, button);
            }
        } else if (position == 1) {
            button.setBackgroundResource(R.drawable.showapp_btn_style);
            button.setShadowLayer(0, 0, 0, 0);
            updateButton91(item, button);
        } else if (position == 2) {
            button.setBackgroundResource(R.drawable.showapp_btn_style);
            button.setShadowLayer(0, 0, 0, 0);
            updateBottomButtonState(item, button);
        }
        button.setPadding(left, 0, right, 10);
        button.setGravity(Gravity.CENTER);
    }

    /**
     * Starts from the item's send type, or the default string when it is null or empty, with HTML
     * tags stripped, then lets the state override it in order: state 2 with egg state 1, rewards
     * that can be collected ("拾取N金蛋", for example N = 5), 3 downloading, 5 install, 7 installing.
     * Any other state keeps the base text.
     */
    private void updateTopButtonState(News item, Button button) {
        String mess = null;
        if (item.getSendtype() != null && !item.getSendtype().equals("")) {
            mess = item.getSendtype();
        } else {
            mess = context.getString(R.string.pelvodex_eggs_area_adapter_btn_mess_1);
        }

        String buttonStr = Html.fromHtml(mess).toString();
        button.setText(buttonStr);
        button.setTextColor(Color.WHITE);
        if (item.getState() == 2 && item.getEggState() == 1) {// 提示下载
            button.setText(Html.fromHtml(buttonStr));
        } else if (isCanRequestEgg(item)) {// 请求获得金蛋的状态
            button.setText("拾取" + item.getGoldenEggs() + "金蛋");
            button.setShadowLayer(0, 0, 0, 0);
            button.setTextAppearance(context, R.style.text_14_white_shadow);
        } else if (item.getState() == 3) {
            button.setText("下载中");
        } else if (item.getState() == 5) {
            button.setText("安装");
        } else if (item.getState() == 7) {
            button.setText("安装中");
        }
    }

    /**
     * Asks the manager only for states 1, 5 and 9. A bundle "state" of 1 or 2 means the reward can
     * be collected; a missing bundle or key (default -1) means it cannot. For example item state 5
     * with bundle state 2 gives true, and item state 3 gives false without a query.
     */
    private boolean isCanRequestEgg(News item) {
        boolean isCan = false;
        if (item.getState() == 1 || item.getState() == 5 || item.getState() == 9) {
            // 查询拾取金蛋的状态
            Bundle mBundle = EggRequestManager.getInstance().checkEggsState(context, item.getPname());
            if (mBundle != null) {
                int state = mBundle.getInt("state", -1);
                if (state == 2 || state == 1) {
                    isCan = true;
                }
            }
        }
        return isCan;
    }

    /**
     * Task apps in group 0 always show the trial label in white, whatever their state.
     */
    private void updateMidButtonState(News item, Button button) {
        button.setTextColor(Color.WHITE);
        button.setText("试用");
    }

    /**
     * Group 2 labels: state 1 run, 5 install, 9 installing, anything else re-download.
     */
    private void updateBottomButtonState(News item, Button button) {
        button.setText("重新下载");
        if (item.getState() == 1) {
            button.setText("运行");
        } else if (item.getState() == 5) {
            button.setText("安装");
        } else if (item.getState() == 9) {
            button.setText("安装中");
        } else {
            button.setText("重新下载");
        }

    }

    /**
     * 更新九一应用的按钮
     *
     * @param item
     * @param button
     */
    private void updateButton91(News item, Button button) {
        if (item.getState() == 1) {
            if (item.getIsNineOneCanGet() == 0) {
                button.setText("运行");
                button.setShadowLayer(0, 0, 0, 0);
                button.setTextAppearance(context, R.style.text_14_white_shadow);
                button.setBackgroundResource(R.drawable.pelvodex_user_center_bt_style);
            } else {
                button.setText("运行");
            }
        } else if (item.isIgnoreHijacked() && item.getIsNineOneCanGet() == 0 && item.getState() == 2) {
            button.setText("下载获取" + item.getGoldenEggs() + "金蛋");
            button.setShadowLayer(0, 0, 0, 0);
            button.setTextAppearance(context, R.style.text_14_white_shadow);
            button.setBackgroundResource(R.drawable.pelvodex_user_center_bt_style);
        } else if (item.isIgnoreHijacked() && item.getIsNineOneCanGet() == 0 && item.getState() == 3) {
            button.setText("下载中");
            button.setShadowLayer(0, 0, 0, 0);
            button.setTextAppearance(context, R.style.text_14_white_shadow);
            button.setBackgroundResource(R.drawable.pelvodex_user_center_bt_style);
        } else if (item.getState() == 5 || item.getState() == 9) {
            button.setText("安装");
        } else {
            button.setText("重新下载");
        }
    }

    /**
     * In group 0, items with task control 1 and a positive total reward show the description, code
     * 8 for type 1 and code 7 for other types; otherwise the text is hidden. Groups 1 and 2 always
     * hide it; other indexes leave the visibility the recycled view had.
     */
    private void updateJobMessState(News item, TextView v, int position) {
        if (position == 0) {
            if (item.getEggapptype() == 1) {
                if (item.getTaskcontrol() == 1 && item.getTaskallreward() > 0) {
                    v.setText(VersionManager.getCurrentEggDescribe(null, 8, item.getTaskallreward()));
                    v.setVisibility(View.VISIBLE);
                } else {
                    v.setVisibility(View.GONE);
                }
            } else {
                if (item.getTaskcontrol() == 1 && item.getTaskallreward() > 0) {
                    v.setText(VersionManager.getCurrentEggDescribe(null, 7, item.getTaskallreward()));
                    v.setVisibility(View.VISIBLE);
                } else {
                    v.setVisibility(View.GONE);
                }
            }
        } else if (position == 1) {
            v.setVisibility(View.GONE);
        } else if (position == 2) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * 提示未登录的 Dialog
     *
     * @param down
     * @param news
     */
    private void createNotLoginDialog(final Button down, final News news) {
        MyDialogContentView view = new MyDialogContentView(context);
        view.setIconVisible(View.GONE);
        view.setTitle(R.string.pelvodex_dialog_title);

        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.dialog_golden_eggs_not_login_item, null);
        /** 未登录可兑换的礼品金蛋提示文字 */
        dialogTextView[0] = (TextView) linearLayout.getChildAt(0);
        String tip = "登录电子市场并安装此应用您获得" + EggUserCenterFragment.golden_eggs_font + news.getGoldenEggs() + "</font>个金蛋。\n"
                + (EggUserCenterFragment.Min_PrizeBean != null && EggUserCenterFragment.Min_PrizeBean.size() > 0 ? "攒足" + EggUserCenterFragment.golden_eggs_font + EggUserCenterFragment.Min_PrizeBean.get(0).getEgg() + "</font>个金蛋后，即可兑换 " + "【" + EggUserCenterFragment.Min_PrizeBean.get(0).getTitle() + "】啦！" : "");
        dialogTextView[0].setText(Html.fromHtml(tip));

        view.addView(linearLayout);

        view.setButtonStyle(3, R.drawable.pelvodex_user_center_bt_style);
        TextView tv = (TextView) linearLayout.findViewById(R.id.tv_not_Login_understand_egg);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EggIntroduceGoldEggActivity.class);
                context.startActivity(intent);
            }
        });
        if (golden_eggs_dialog != null && golden_eggs_dialog.isShowing()) {
            golden_eggs_dialog.dismiss();
        }
        // Creation and show are posted to the same handler, so the dialog field is assigned before
        // the later show Runnable reads it; the button listeners are set on the content view in
        // between.
        handler.post(new Runnable() {
            @Override
            public void run() {
                golden_eggs_dialog = MyDialogFactory.createMyAlertDialog(context, view);
            }
        });

        view.setNegativeButton(R.string.dialog_btn_negative, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                golden_eggs_dialog.dismiss();
            }
        });
        view.setButton_2(R.string.dialog_btn_down_now, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                golden_eggs_dialog.dismiss();
                MMYToast.toastShort(context, R.string.pelvodex_toast_mess_1);
                news.setEggState(100);
                startDownload(down, news);
            }
        });
        view.setPositiveButton(R.string.dialog_btn_login, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                golden_eggs_dialog.dismiss();
                openLoginActivity();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                golden_eggs_dialog.show();
            }
        });
    }

    /**
     * 非登录版展开icon
     *
     * @param button
     * @param news
     */
    private void createSignNotLoginDialog(final Button button, final News news) {
        // Hands the download to CommonAppDownUtil with this adapter's handler and a listener that
        // ignores download and cancel events.
        CommonAppDownUtil.getInstance().exeDown(context, news, handler, new CommonAppDownUtil.OnDownListener() {

            @Override
            public void onDownload(int position, News news) {
            }

            @Override
            public void onDownloadCancel(int position, News news) {
            }
        });
    }

    /**
     * 创建服务器金蛋不足的Dialog
     *
     * @param down
     * @param news
     * @param message
     */
    private void createNotGoldenEggsDialog(final Button down, final News news, String message) {
        MyDialogContentView view = new MyDialogContentView(context);
        view.setIconVisible(View.GONE);
        view.setTitle(context.getString(R.string.pelvodex_golden_eggs_down_2).toString());
        LayoutInflater Inflater = LayoutInflater.from(context);
        LinearLayout mLinearLayout = (LinearLayout) Inflater.inflate(R.layout.download_size_dialog, null);
        final TextView tv = (TextView) mLinearLayout.findViewById(R.id.show_message);
        if (null != message && !message.equals("") && message.length() > 0) {
            tv.setText(message);
        } else {
            tv.setText(context.getString(R.string.pelvodex_golden_eggs_down_3));
        }
        CheckBox mCheckBox = (CheckBox) mLinearLayout.findViewById(R.id.not_prompt);
        mCheckBox.setText(R.string.dialog_mess_check_box);
        mCheckBox.setVisibility(View.GONE);
        mCheckBox.setChecked(true);
        view.addView(mLinearLayout);
        if (not_golden_eggs_dialog != null && not_golden_eggs_dialog.isShowing()) {
            not_golden_eggs_dialog.dismiss();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                not_golden_eggs_dialog = MyDialogFactory.createMyAlertDialog(context, view);
            }
        });

        view.setNegativeButton(R.string.pelvodex_golden_egss_down_5, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                not_golden_eggs_dialog.dismiss();
            }
        });
        view.setPositiveButton(R.string.pelvodex_golden_eggs_down_4, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                not_golden_eggs_dialog.dismiss();
                MMYToast.toastShort(context, R.string.pelvodex_toast_mess_1);
                news.setEggState(100);
                startDownload(down, news);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                not_golden_eggs_dialog.show();
            }
        });
    }

    /**
     * 创建本账号已经下载过的Dialog
     *
     * @param down
     * @param news
     * @param message
     */
    private void createDownedEggDialog(final Button down, final News news, String message) {
        MyDialogContentView view = new MyDialogContentView(context);
        view.setIconVisible(View.GONE);
        view.setTitle(context.getString(R.string.pelvodex_golden_eggs_down_2).toString());
        LayoutInflater Inflater = LayoutInflater.from(context);
        LinearLayout mLinearLayout = (LinearLayout) Inflater.inflate(R.layout.download_size_dialog, null);
        TextView tv = (TextView) mLinearLayout.findViewById(R.id.show_message);
        if (null != message && !message.equals("") && message.length() > 0) {
            tv.setText(message);
        } else {
            tv.setText(context.getString(R.string.pelvodex_golden_egss_down_13));
        }

        CheckBox mCheckBox = (CheckBox) mLinearLayout.findViewById(R.id.not_prompt);
        mCheckBox.setText(R.string.dialog_mess_check_box);
        mCheckBox.setVisibility(View.GONE);
        mCheckBox.setChecked(true);
        view.addView(mLinearLayout);
        if (downed_eggs_dialog != null && downed_eggs_dialog.isShowing()) {
            downed_eggs_dialog.dismiss();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                downed_eggs_dialog = MyDialogFactory.createMyAlertDialog(context, view);
            }
        });
        view.setNegativeButton(R.string.pelvodex_golden_egss_down_5, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                downed_eggs_dialog.dismiss();
            }
        });
        view.setPositiveButton(R.string.pelvodex_golden_eggs_down_4, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                downed_eggs_dialog.dismiss();
                MMYToast.toastShort(context, R.string.pelvodex_toast_mess_1);
                news.setEggState(100);
                startDownload(down, news);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                downed_eggs_dialog.show();
            }
        });
    }

    /**
     * 错误 Dialog
     *
     * @param down
     * @param news
     * @param mes
     */
    private void createErrorConnectionDialog(final Button down, final News news, String mes) {
        // Delegates with no throwable, so the message has no long-press detail.
        createErrorConnectionDialog(down, news, mes, null);
    }

    /**
     * 错误 Dialog
     *
     * @param down
     * @param news
     * @param mess
     * @param e
     */
    private void createErrorConnectionDialog(final Button down, final News news, String mess, final Throwable e) {
        // Offers close, retry and download without the reward. Retry shows the progress dialog and
        // calls exeDown again, so the user's current login state decides the path. When a
        // throwable is given, a long press on the message shows its text in a toast.
        MyDialogContentView view = new MyDialogContentView(context);
        view.setIconVisible(View.GONE);
        view.setTitle(context.getString(R.string.pelvodex_golden_egss_down_6).toString());
        LayoutInflater Inflater = LayoutInflater.from(context);
        LinearLayout mLinearLayout = (LinearLayout) Inflater.inflate(R.layout.download_size_dialog, null);
        TextView tv = (TextView) mLinearLayout.findViewById(R.id.show_message);
        if (null != mess && !mess.equals("") && mess.length() > 0) {
            tv.setText(mess);
        } else {
            tv.setText(context.getString(R.string.pelvodex_golden_eggs_down_7));
        }
        CheckBox mCheckBox = (CheckBox) mLinearLayout.findViewById(R.id.not_prompt);
        mCheckBox.setText("下次不再提示");
        mCheckBox.setVisibility(View.GONE);
        mCheckBox.setChecked(true);
        view.addView(mLinearLayout);
        // 长按得到错误信息
        if (null != e) {
            tv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                    return false;
                }
            });
        }

        if (error_golden_eggs_dialog != null && error_golden_eggs_dialog.isShowing()) {
            error_golden_eggs_dialog.dismiss();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                error_golden_eggs_dialog = MyDialogFactory.createMyAlertDialog(context, view);
            }
        });

        view.setNegativeButton(R.string.pelvodex_golden_egss_down_5, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                error_golden_eggs_dialog.dismiss();
            }
        });
        view.setButton_2(R.string.pelvodex_golden_egss_down_8, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                error_golden_eggs_dialog.dismiss();
                check_golden_eggs_dialog.show();
                exeDown(news, down);
            }
        });
        view.setPositiveButton(R.string.pelvodex_golden_eggs_down_4, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                error_golden_eggs_dialog.dismiss();
                MMYToast.toastShort(context, R.string.pelvodex_toast_mess_1);
                news.setEggState(100);
                startDownload(down, news);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                error_golden_eggs_dialog.show();
            }
        });
    }

    /**
     * 开始下载
     *
     * @param button
     * @param news
     */
    private void startDownload(final Button button, final News news) {
        // Downloads only when external storage is available and the shared DownServerManager
        // exists. Otherwise a read-only card gets its own toast, and a missing card gets the
        // no-storage toast only when the manager exists. With no manager and a card that is not
        // read-only, nothing is shown.
        SDUtils sd = new SDUtils();
        DownServerManager downServerManager = CommonUtil.DownServerManager;
        if (sd.getIsSD() && null != downServerManager) {
            download(news, context, new DownServerManager.OnDownClickListener() {
                // On confirmation the item moves to state 3 and the list is redrawn, so the row
                // shows the downloading label.
                public void onClickPositive() {
                    news.setState(3);
                    Toast.makeText(context, R.string.down_continue, Toast.LENGTH_LONG).show();
                    System.out.println("startDownload---download----2131755164");
                    notifyDataSetChanged();
                }

                public void onClickNegative() {
                }
            });
        } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            Toast.makeText(context, R.string.toast_sd_title_2, Toast.LENGTH_LONG).show();
            System.out.println("startDownload------2131755631");
        } else if (null != downServerManager) {
            Toast.makeText(context, R.string.toast_sd_title_1, Toast.LENGTH_LONG).show();
            System.out.println("startDownload ******2131755630");
        }
    }

    /**
     * Passes the item's download bean to the shared DownServerManager; does nothing while that
     * static is null.
     */
    public void download(News news, Context context, DownServerManager.OnDownClickListener listener) {
        if (null != CommonUtil.DownServerManager) {
            CommonUtil.DownServerManager.exeDown(context, news.getDownBean(), listener);
            LogCat.i("EggExpandableGoldenAdapter", news.getTitle() + "  " + news.getPname() + " " + news.getVcode());
        }
    }

    /**
     * 验证下载的接口 验证本应用能不能下载
     *
     * @param button
     * @param news
     */
    public void VerifyDown91(final Button button, final News news) {
        // Sends the item id, link, download type "0", reward, package and uid. Status "1"
        // registers the package in NINEONE_LIST and starts the download on the main looper; any
        // other status shows the server message in a toast. A response that does not parse sends
        // CONNECT_ERROR.
        String url = "http://eggserver.appstore.example/v20/cpdapp/verifydown.php";
        String[] key = new String[]{"id", "download_url", "downtype", "egg", "packagename", "uid"};
        String[] value = new String[]{news.getId(), news.getLink(), "0", news.getGoldenEggs(), news.getPname(),
                UserBean.getInstance(context).getUid()};
        EggHttpApiFactory.createEggHttpApi().request(context, url, key, value, 1, new RequestHttpListener() {

            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestError(Throwable error) {
                sendMessage(CONNECT_ERROR, error.getMessage());
            }

            @Override
            public <T> void onRequestEnd(T obj) {
                try {
                    final JSONObject jsonObject = new JSONObject((String) obj);
                    if (jsonObject.getString("status").equals("1")) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("验证的接口走了么-------", jsonObject.toString());
                                EggConstants.NINEONE_LIST.put(news.getPname(), news);
                                startDownload(button, news);
                            }
                        });
                    } else {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {

                                try {
                                    MMYToast.toastLong(context, jsonObject.getString("message"));
                                    Log.e("tag2", "点击下载土司的啥 :" + jsonObject.getString("message"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                } catch (JSONException e1) {
                    sendMessage(CONNECT_ERROR, e1.getMessage());
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts only the uid to the item's own check URL. On a response the progress dismissal is
     * queued first. Status 1 stores the returned did on the News and starts the download; statuses
     * 0, 2 and 3 open the retry, not-enough-eggs and already-downloaded dialogs with the server
     * message. Other statuses only close the progress. Parse failures go to doError.
     */
    public void submitRunnable(final String uuid, String[] key, final String[] value, final News news, final Button down) {
        String url = news.getCheck_url();
        String[] key1 = new String[]{"uid"};
        UserBean _mUserBean = UserBean.getInstance(context);
        String[] value1 = new String[]{_mUserBean.getUid()};

        EggHttpApiFactory.createEggHttpApi().request(context, url, key1, value1, SUBMIT_REGISTER_DATA, new EggRequestHttpListenerAdapter(1) {

            @Override
            public void onRequestError(Throwable error) {
                doError(news, down, error);
                super.onRequestError(error);
            }

            @Override
            public <T> void onLoadDataSuccess(T t) {
                int state = -1;
                try {
                    String result = (String) t;
                    LogCat.fd("EGGSUBMIT", "submit result " + result);
                    JSONObject jsonObject = new JSONObject(result);
                    state = jsonObject.getInt("status");
                    LogCat.i("EggExpandableGodenAdapter", " state = " + state);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            check_golden_eggs_dialog.dismiss();
                        }
                    });
                    if (state == 1) {// 请求成功
                        // The did is kept as a string on the News for later use by the download
                        // and reward code.
                        final int did = jsonObject.getInt("did");
                        news.setGolden_eggs_did(String.valueOf(did));
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                startDownload(down, news);
                            }
                        });
                    } else {// 其他状态按服务器返回的信息提示
                        String message = jsonObject.getString("message");
                        LogCat.i("EggExpandableGodenAdapter", state + "  " + message);
                        final String finalMessage = message;
                        final int finalState = state;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                switch (finalState) {
                                    case 0:// 服务器判定网络错误，是否重试
                                        createErrorConnectionDialog(down, news, finalMessage);
                                        break;
                                    case 2:// 服务器判定金蛋不足
                                        createNotGoldenEggsDialog(down, news, finalMessage);
                                        break;
                                    case 3:// 服务器判定本账号已经下载过
                                        createDownedEggDialog(down, news, finalMessage);
                                        break;
                                }
                            }
                        });
                    }
                } catch (NullPointerException e) {
                    doError(news, down, e);
                } catch (JSONException e) {
                    doError(news, down, e);
                } catch (Exception e) {
                    doError(news, down, e);
                }
            }

            @Override
            public void onLoadDataError() {
                // A load error closes the progress, shows the retry dialog without detail and
                // redraws the list so the row leaves the downloading label set at tap time.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        check_golden_eggs_dialog.dismiss();
                        createErrorConnectionDialog(down, news, null);
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Queues the error dialog, carrying the throwable for the long-press detail, then sends
     * CONNECT_ERROR. Both run in order on the same handler, so the user gets the dialog and a
     * connection toast, and the progress is dismissed twice.
     */
    private void doError(final News news, final Button down, final Throwable e) {
        LogCat.fd("EGGSUBMIT", e.getMessage());
        handler.post(new Runnable() {
            @Override
            public void run() {
                check_golden_eggs_dialog.dismiss();
                createErrorConnectionDialog(down, news, null, e);
            }
        });
        sendMessage(CONNECT_ERROR, e.getMessage());
    }

    /**
     * 打开登陆dialog
     */
    private void openLoginActivity() {
        Intent localLogin = new Intent(context, EggLoginDialogActivity.class);
        context.startActivity(localLogin);
    }

    /**
     * These overloads store the code in arg1 because MyHandler switches on arg1. A literal null,
     * as in onLoadDataError, resolves to the Bundle overload since Bundle is more specific than
     * Object.
     */
    private void sendMessage(int what, int arg2) {
        Message msg = handler.obtainMessage();
        msg.arg1 = what;
        msg.arg2 = arg2;
        handler.sendMessage(msg);
    }

    private void sendMessage(int what, Bundle data) {
        Message msg = handler.obtainMessage();
        msg.arg1 = what;
        msg.setData(data);
        handler.sendMessage(msg);
    }

    private void sendMessage(int what, Object obj) {
        Message msg = handler.obtainMessage();
        msg.arg1 = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * Drops every pending post and message first, so no queued dialog or download runs after the
     * data is gone; then it empties the caller's lists.
     */
    public void clear() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        groupData.clear();
        childData.clear();
    }

    /**
     * Builds the session query suffix in a fixed key order ending with the current time in
     * milliseconds, for example uid 42 gives "&uid=42&xsession=…&xtime=…". Values are appended as
     * they are, and a null value appears as the text "null".
     */
    public String getURLParam() {
        UserBean _mUserBean = UserBean.getInstance(context);

        final String xsession = _mUserBean.getSession_id();
        final String ximei = _mUserBean.getImei(context);
        final String xwifimac = _mUserBean.getWifimac(context);
        final String xchannel = _mUserBean.getChannel(context);
        final String xversioncode = String.valueOf(_mUserBean.getVersionCode(context));
        final String token = _mUserBean.getMayiKey();

        String U_key_Sess[] = new String[]{"uid", "xsession", "ximei", "xwifimac", "xchannel", "xversioncode", "token", "xtime"};
        String U_Values_Sess[] = new String[]{_mUserBean.getUid(), xsession, ximei, xwifimac, xchannel, xversioncode, token,
                String.valueOf(System.currentTimeMillis())};

        StringBuffer buffer = new StringBuffer();
        buffer.append("&");
        try {
            for (int iii = 0; iii < U_Values_Sess.length; iii++) {
                if (iii == 0) {
                    buffer.append(U_key_Sess[iii] + "=" + U_Values_Sess[iii]);
                } else {
                    buffer.append("&" + U_key_Sess[iii] + "=" + U_Values_Sess[iii]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    // ~~~~~~~~~~~~~~~~~~~内部类~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

    /**
     * 视图对象值类
     */
    public static class ChildViewHolder {

        ImageView logo;
        TextView pay;
        Button operation;
        TextView title;
        TextView money;
        TextView content;
        ImageView sign;
        TextView jobMess;
        View layout;
    }

    /**
     * 接收异步线程消息的Handler
     */
    private final class MyHandler extends Handler {
        /**
         * Handles the codes from sendMessage: SUBMIT_REGISTER_DATA takes no action, CONNECT_ERROR
         * closes the progress and shows the connection toast, and CLOSE_CHECK_DIALOG only closes
         * the progress.
         */
        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case SUBMIT_REGISTER_DATA:
                    if (msg.arg2 != 1) {// 网络获取数据出错
                    }
                    break;
                case CONNECT_ERROR:
                    check_golden_eggs_dialog.dismiss();
                    MMYToast.toastShort(context, R.string.pelvodex_connection_error);
                    break;
                case CLOSE_CHECK_DIALOG:
                    check_golden_eggs_dialog.dismiss();
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Cached title and arrow views of a group row.
     */
    static class GroupViewHolder {
        TextView tv_title = null;
        ImageView iv_sign = null;
    }
}
