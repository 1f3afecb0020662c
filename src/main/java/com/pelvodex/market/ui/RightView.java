/*
 * Builds and runs a slide-out side menu: a grid of top entries and installed helper apps, a column
 * of operation rows, a user header and an exit row. The constructors run init once, which fills
 * two bean lists, inflates the layout, turns the lists into views and wires listeners. Every click
 * goes through onclick: it toggles the sliding menu and, 500 ms later, runs exeOnClick, which acts
 * on the view itself or on the bean's function code. A broadcast receiver registered during
 * construction updates the header, the grid's badges and the egg flag until clear() unregisters
 * it. upEggData fetches the egg balance over HTTP into the header label.
 */
package com.pelvodex.market.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.talvelor.suptask.SupTask;
import com.talvelor.suptask.TaskSucceedCallBack;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.pelvodex.market.bussiness.ebi.AsyncImageLoadApiEbi;
import com.pelvodex.market.bussiness.ebi.PackageUtilApiEbi;
import com.pelvodex.market.bussiness.ebi.SearchPackageApiEbi;
import com.pelvodex.market.bussiness.ebo.async.AsyncImageLoadApiImpl;
import com.pelvodex.market.bussiness.factory.ImageFactry;
import com.pelvodex.market.bussiness.factory.PackageUtilApiEbiFactry;
import com.pelvodex.market.bussiness.factory.SearchPackageApiEbiFactry;
import com.pelvodex.market.bussiness.util.JSONAnalysis;
import com.pelvodex.market.ui.base.adapter.MenuAdapter;
import com.pelvodex.market.ui.base.view.MyGridView;
import com.pelvodex.market.ui.detection.DetectionActivity;
import com.pelvodex.market.ui.eggs.EggLoginDialogActivity;
import com.pelvodex.market.ui.util.MenuUtil;
import com.pelvodex.market.ui.util.SettingUtil;
import com.pelvodex.market.ui.util.ToastUtil;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.HttpParamUtil;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.util.LogUtil;
import com.pelvodex.market.vo.MenuItemBean;
import com.pelvodex.market.vo.UserBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用程序菜单界面
 */
public class RightView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Top entries (codes 6, 20, 21) followed by whichever helper apps are installed (codes 8 to
     * 13). MenuAdapter wraps this same list, so the receiver can change items in place and then
     * call notifyDataSetChanged.
     */
    private List<MenuItemBean> gridList = null;         // 分类的list数据
    /**
     * Operation rows (codes 7, 14, 15, 16); addDataView inflates one row into la_content for each.
     */
    private List<MenuItemBean> operationList = null;    // 操作的list数据
    private AsyncImageLoadApiEbi imageApi = null;
    private SettingUtil settingUtil = null;
    private PackageUtilApiEbi packApi = null;
    private SearchPackageApiEbi searApi = null;
    /**
     * Created in initUtil on the constructing thread; it delays click handling in onclick.
     */
    private Handler handler = null;
    /**
     * Registered in initReceiver during construction; clear() unregisters it and sets it back to
     * null.
     */
    private MyBroadcastReceiver receiver = null;
    private View contextView = null;
    private LinearLayout la_content = null;        // 操作项容器
    private View rl_top = null;                    // 上部区域
    private TextView tv_user = null;            // 用户名
    private TextView tv_user_egg = null;
    private ImageView logo = null;                // 用户头像
    private TextView manageSign = null;
    private MyGridView gridView = null;
    private View tv_exit = null;
    /**
     * Top edge of the window's visible frame, measured once in initStatusBarHeight and used as the
     * view's top padding.
     */
    private int statusBarTop = 0;
    /**
     * Read from the hosting MainFrameActivity inside the delayed padding task; stays 0 under any
     * other host.
     */
    private int virtualMenuY = 0;

    public RightView(Context context) {
        super(context);
        init();
    }

    public RightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Order matters: initUtil must run before initBaseData, because building items uses imageApi
     * and packApi. initView must run before addDataView and setListener, because those use
     * gridView, la_content, rl_top and tv_exit.
     */
    private void init() {
        this.initUtil();
        this.initBaseData();
        this.initReceiver();
        this.initStatusBarHeight();
        this.initView();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        this.addDataView(inflater);
        this.setListener();
    }

    /*
     * 获取状态栏高度
     */
    private void initStatusBarHeight() {
        Rect rectgle = new Rect();
        // The context must be an Activity, or this cast throws ClassCastException while the view
        // is still being constructed.
        Window window = ((Activity) getContext()).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
        statusBarTop = rectgle.top;
    }

    /*
     * 初始化控件
     */
    private void initView() {
        // Both layouts are inflated with this view as the attach root, so inflate returns this
        // view and contextView refers to RightView itself.
        if (JSONAnalysis.SDK_VERSION >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            contextView = LayoutInflater.from(getContext()).inflate(R.layout.right_menu_sdk_14, this);
        } else {
            contextView = LayoutInflater.from(getContext()).inflate(R.layout.right, this);
        }
        rl_top = findViewById(R.id.rl_top);
        tv_user = (TextView) findViewById(R.id.tv_user_name);
        tv_user_egg = (TextView) findViewById(R.id.tv_user_egg);
        logo = (ImageView) findViewById(R.id.iv_logo);
        la_content = (LinearLayout) findViewById(R.id.la_content);
        tv_exit = findViewById(R.id.tv_exit);
        Drawable drawable = getResources().getDrawable(R.drawable.menu_exit);
        // setCompoundDrawables draws using the drawable's own bounds, so the bounds must be set
        // first or the exit icon has zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        ((TextView) tv_exit.findViewById(R.id.tv_title)).setCompoundDrawables(drawable, null, null, null);
        gridView = (MyGridView) findViewById(R.id.grid_view);
        gridView.setScroll(false);

        /*
         * 设置第一层view的padding
         */
        contextView.postDelayed(new Runnable() {

            // Runs one second after posting, so tv_exit has normally been laid out by then and
            // getLocationOnScreen returns real screen coordinates.
            @Override
            public void run() {
                // 只对4.4以上做处理
                if (JSONAnalysis.SDK_VERSION >= Build.VERSION_CODES.KITKAT) {
                    Context context = RightView.this.getContext();
                    if (context instanceof MainFrameActivity) {
                        virtualMenuY = ((MainFrameActivity) context).getVirtualMenuY();
                    }

                    // 获取tv_exit的数据
                    int[] location = new int[2];
                    // location receives the view's screen x and y; only the y value is used for
                    // padding.
                    tv_exit.getLocationOnScreen(location);
                    int lastLeft = location[0];
                    int lastTop = location[1];

                    // Example: exit row top at y=1800 and virtualMenuY=1700 gives bottom padding
                    // 1800-1700+3=103. Outside MainFrameActivity virtualMenuY is 0, so the padding
                    // becomes lastTop+3.
                    int paddingButtom = lastTop - virtualMenuY + 3;
                    contextView.setPadding(0, statusBarTop, 0, paddingButtom);
                }
            }
        }, 1000);
    }

    /*
     * 初始化广播监听器
     */
    private void initReceiver() {
        receiver = new MyBroadcastReceiver();
        // The three actions handled in MyBroadcastReceiver.onReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("mmy_refresh_top_banner");
        filter.addAction("mmy_app_list_update");
        filter.addAction("mmy_prompt_egg");
        // Passing a permission means only senders holding that permission reach this receiver. It
        // stays registered until clear() is called.
        getContext().registerReceiver(receiver, filter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
    }

    /*
     * 初始化基础的工具类
     */
    private void initUtil() {
        this.imageApi = ImageFactry.createImageApi(getContext());
        this.settingUtil = SettingUtil.getInstance();
        this.packApi = PackageUtilApiEbiFactry.createPackageUtilApi(getContext());
        this.searApi = SearchPackageApiEbiFactry.createSearchPackageApi(getContext(), 0);
        this.handler = new Handler();
    }

    /**
     * 初始化数据
     */
    @SuppressWarnings("deprecation")
    private void initBaseData() {
        // New lists on every init, so items are not duplicated across the three constructor paths.
        gridList = new ArrayList<MenuItemBean>();
        operationList = new ArrayList<MenuItemBean>();
        // 设置功能编号
        int[] topColumnId = {6, 20, 21};
        int[] operationId = {7, 14, 15, 16};
        int[] applicationId = {8, 9, 10, 11, 12, 13};
        // 设置图标定义
        int[] topColumnImage = {
                R.drawable.menu_isu_icon_icon,
                R.drawable.menu_bbs,
                R.drawable.eggicon};
        int[] applicationImage = {
                R.drawable.menu_zxing_icon_apk,
                R.drawable.menu_task_icon_apk,
                R.drawable.menu_wifi_icon_apk,
                R.drawable.menu_bizhi_icon_apk,
                R.drawable.menu_miaochuan_icon_apk,
                R.drawable.menu_mini_icon_apk};
        // 设置图标title
        String[] topColumnTitle = {"极速版", "论坛", "金蛋专区"};
        String[] operationTitle = {"清空缓存", "反馈", "设置", "关于"};
        String[] applicationTitle = {"二维码", "一键任务管理器", "虚拟数据线", "一键壁纸风景版", "妙传", "MINI版电子市场"};
        String[] moreTitle = {"更多"};
        // 需检测是否已安装的应用
        String[] applicationPackage = {
                "com.google.zxing.android",
                "com.yiyijiu.taskmanager.activity",
                "com.pelvodex.wiftp",
                "com.yiyijiu.wallpaper.scenery",
                "com.android.miaochuan",
                "com.pelvodex.market3g.ui"};

        // Type 1 entries have no package, so all three are always added.
        createMenuItemBeanData(gridList, topColumnId, topColumnImage, topColumnTitle, null, 1); // 加入无需安装检测的入口
        // Type 2 entries are added only if their package is installed; gridList therefore holds 3
        // to 9 items.
        createMenuItemBeanData(gridList, applicationId, applicationImage, applicationTitle, applicationPackage, 2); // 加入应用
        // Type 3 operations go through the shorter overload, which passes null images and null
        // packages, so all four are added without logos.
        createMenuItemBeanData(operationList, operationId, operationTitle, null, 3); // 加入操作
    }

    /**
     * 创建菜单数据
     */
    private void createMenuItemBeanData(List<MenuItemBean> data, int[] id, String[] title, String[] packagesname,
                                        int type) {
        // Delegates with imageid set to null, so no logo is loaded.
        createMenuItemBeanData(data, id, null, title, packagesname, type);
    }

    /**
     * 创建菜单数据
     */
    private void createMenuItemBeanData(List<MenuItemBean> data, int id[], int[] imageid, String[] title,
                                        String[] packagesname, int type) {
        // The loop runs over title.length; id, and imageid and packagesname when not null, must be
        // at least that long or indexing throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < title.length; i++) {

            //更多按钮取消
            if (type == 1 && i == 3) {
                continue;
            }

            MenuItemBean item = new MenuItemBean();
            item.setId(id[i]);
            item.setFunction_code(id[i]);
            item.setTitle(title[i]);
            item.setType(type);
            if (imageid != null) {
                // The drawable is loaded before the install check, so it is loaded even for apps
                // that end up skipped.
                Drawable img = imageApi.loadDrawableImage(imageid[i]);
                item.setLogo(img);
            }
            if (packagesname != null) {
                // Example: if only the third package is installed, one item with code 10 and that
                // package name is added; the other five are dropped.
                if (packApi.isInstall(getContext(), packagesname[i])) {
                    item.setPackage_name(packagesname[i]);
                    data.add(item);
                }
            } else {
                data.add(item);
            }
        }
    }

    /**
     * 添加数据
     */
    private void addDataView(LayoutInflater inflater) {
        // The adapter shares gridList itself, not a copy made here.
        MenuAdapter gridAdapter = new MenuAdapter(getContext(), gridList);
        gridView.setAdapter(gridAdapter);

        int length = operationList.size();
        for (int i = 0; i < length; i++) {
            MenuItemBean item = operationList.get(i);
            // Operation rows are built by hand in order rather than through an adapter; the row at
            // index 0 is the top one.
            View v = inflater.inflate(R.layout.right_menu_operation_item, null);
            TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
            tv_title.setText(item.getTitle());
            tv_title.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.menu_operation_item_height);
            v.setBackgroundResource(R.drawable.menu_pressed_style);
            // The first row hides its divider, so there is no line above the top row.
            if (i == 0) { // 不显示第一个ImageView
                ((ImageView) v.findViewById(R.id.iv_divider)).setVisibility(GONE);
            }
            // onClick reads this tag back to find the bean. rl_top and tv_exit carry no tag, so
            // for them the bean is null.
            v.setTag(item);                // 数据设置到item
            v.setOnClickListener(this);

            la_content.addView(v);

            // Long-press handlers are attached by matching the title text, so renaming these
            // titles also removes the handlers.
            if (item.getTitle() != null && item.getTitle().equals("关于")) {
                // 长按开启调试模式
                v.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Logging is switched on only when DownServerManager exists; otherwise the
                        // long press does nothing but is still consumed.
                        if (CommonUtil.DownServerManager!=null) {
                            CommonUtil.DownServerManager.setRecordLog(true);
                            LogCat.isLoggable=true;
                            toast("调试模式已经开启,感谢您的支持:）");
                        }
                        // Returning true consumes the long press, so no ordinary click follows it.
                        return true;
                    }
                });
            }

            if (item.getTitle() != null && item.getTitle().equals("反馈")) {
                // 长按打开检测页面
                v.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Starts the activity from this view's context, which is the hosting
                        // Activity.
                        Intent intent=new Intent(getContext(), DetectionActivity.class);
                        getContext().startActivity(intent);

                        return true;
                    }
                });
            }

        }
    }

    /**
     * 设置监听
     */
    private void setListener() {
        // The header and exit row use this class's onClick; grid cells use onItemClick, and both
        // paths reach onclick.
        this.rl_top.setOnClickListener(this);
        this.tv_exit.setOnClickListener(this);
        this.gridView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The bean is null for untagged views (header and exit); exeOnClick tells those apart by
        // view identity.
        MenuItemBean item = (MenuItemBean) v.getTag();
        this.onclick(v, item);
    }

    /**
     * 菜单响应
     *
     * @param v    ：view点击的实例
     * @param item ：对应view的实例
     */
    public void onclick(final View v, final MenuItemBean item) {
        // 关闭菜单
        ((BaseSlidingFragmentActivity) getContext()).getSlidingMenu().toggle();
        // 延时500毫秒后执行
        handler.postDelayed(new Runnable() {

            // Runs 500 ms after toggling the menu, which gives the menu time to close before the
            // action starts. The host context must be a BaseSlidingFragmentActivity for that
            // toggle cast to succeed.
            @Override
            public void run() {
                exeOnClick(v, item);
            }
        }, 500);
    }

    /**
     * 处理点击事件
     *
     * @param v    ：view点击的实例
     * @param item ：对应view的实例
     */
    private void exeOnClick(View v, MenuItemBean item) {
        // Identity checks come first because the header and exit row have no bean.
        if (rl_top == v) { // 头
            // A state of "1" means logged in: a jump broadcast with type 101 is sent. Any other
            // state opens the login dialog.
            if (UserBean.getInstance().getState().equals("1")) {
                Intent intent = new Intent("mmy_choose_jump");
                Bundle bundle = new Bundle();
                intent.putExtra("jumpType", 101);
                intent.putExtra("jumpfrom", 778);
                intent.putExtra("data", bundle);
                getContext().sendBroadcast(intent);
            } else {
                Intent intent = new Intent(getContext(), EggLoginDialogActivity.class);
                this.getContext().startActivity(intent);
            }

        } else if (tv_exit == v) {
            MenuUtil.getInstance().showExitDialog(this.getContext());

        } else if (item != null) {
            // The analytics event is recorded for every tagged click, before the code is checked,
            // even when no case matches.
            MobclickAgent.onEvent(this.getContext(),"right_menu_use"); //应用点击
            int id = item.getFunction_code();
            // initBaseData produces only codes 6 to 16, 20 and 21; any other code falls to default
            // and does nothing.
            switch (id) {
                case 0:
                    Intent intent = new Intent("mmy_choose_jump");
                    Bundle bundle = new Bundle();
                    intent.putExtra("jumpType", 102);
                    intent.putExtra("jumpfrom", 778);
                    intent.putExtra("data", bundle);
                    getContext().sendBroadcast(intent);
                    break;
                case 1:
                    chooseJump(106);
                    break;
                case 3:
                    chooseJump(61);
                    break;
                case 4:
                    chooseJump(59);
                    break;
                case 5:// ISU
                    Intent intent_isu = new Intent(getContext(), MainHttpSpecialActivity.class);
                    intent_isu.putExtra("title", "木蚂蚁极速版");
                    intent_isu.putExtra("url", "http://m.market.example/?f=appmarket");
                    intent_isu.putExtra("res_logo", R.drawable.menu_isu_icon_icon);
                    this.getContext().startActivity(intent_isu);
                    break;
                case 6:// 极速版
                    Intent intent_isu_new = new Intent(getContext(), MainHttpSpecialActivity.class);
                    intent_isu_new.putExtra("title", "木蚂蚁极速版");
                    intent_isu_new.putExtra("url", "http://m.market.example/?f=appmarket");
                    intent_isu_new.putExtra("res_logo", R.drawable.menu_isu_icon_icon);
                    this.getContext().startActivity(intent_isu_new);
                    break;
                case 7:// 清空缓存
                    // Passes a new Handler created on the thread running this delayed task.
                    settingUtil.createClearLocalData(this.getContext(), new Handler());
                    break;
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:// 打开已安装的应用
                    // Codes 8 to 13 are added only when the app is installed, and only then is the
                    // package name set.
                    packApi.openAppByPackageName(getContext(), item.getPackage_name());
                    break;
                case 14:// 反馈
                    FeedbackAPI.openFeedbackActivity();
                    break;
                case 15:// 设置
                    Intent intent_setting = new Intent(getContext(), SettingActivity.class);
                    this.getContext().startActivity(intent_setting);
                    break;
                case 16:// 关于
                    try {
                        // An exception while showing the About dialog is only logged, so the click
                        // cannot crash the menu.
                        MenuUtil.getInstance().showAbout(this.getContext());
                    } catch (Exception e) {
                        logException(e);
                    }
                    break;
                case 17:
                    this.chooseJump(105);
                    break;
                case 20:// BBS
                    Intent intent_bbs = new Intent(getContext(), MainHttpSpecialActivity.class);
                    intent_bbs.putExtra("title", "木蚂蚁论坛");
                    intent_bbs.putExtra("url", "http://bbs.market.example/forum.php?mod=guide&view=hot&mobile=2&f=appmarket");
                    intent_bbs.putExtra("res_logo", R.drawable.menu_bbs);
                    this.getContext().startActivity(intent_bbs);
                    break;
                case 21:// EGG
                    LogUtil.d("RightView", "点击了新金蛋专区");
                    UserBean userBean = UserBean.getInstance(getContext());
                    // An empty uid means no logged-in user: a short toast is shown and the method
                    // returns.
                    if (userBean.getUid().equals("")) {
                        ToastUtil.toastShort(getContext(), "请先登录!再来体验金蛋专区！");
                        return;
                    } else {
                    	// From API 23 on, the overlay permission is checked first; without it a
                    	// FloatWindowDialog is shown instead of the ad wall.
                    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M  && !Settings.canDrawOverlays(getContext())){
                            FloatWindowDialog floatWindowDialog=new FloatWindowDialog(getContext());
                            floatWindowDialog.show();
                    	} else {
                    	    // 显示广告墙
                            SupTask.setUnit("金蛋");
                            SupTask.showAdWall(getContext(), userBean.getUid(), new TaskSucceedCallBack() {
                                @Override
                                public void succeed(Context context, String integral) {
                                    ToastUtil.toastShort(getContext(), "成功获得了" + integral + "金蛋");
                                }

                            });
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public static boolean hasPermission(Context mContext) {
        // Returns true when some activity resolves the usage-access settings intent. It checks
        // that the screen exists, not whether access was granted.
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        final PackageManager mPackageManager = mContext.getApplicationContext().getPackageManager();
        return mPackageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * 跳转到对应home
     **/
    private void chooseJump(int type) {

        // Every jump goes out as the same broadcast action with jumpType. Type 106 also adds
        // choose and isFromRight, and type 105 adds selectPosition 1.
        Intent intent = new Intent("mmy_choose_jump");
        intent.putExtra("jumpType", type);
        if (type == 106) {
            intent.putExtra("choose", "user_app");
            intent.putExtra("isFromRight", true);
        } else if (type == 105) {
            intent.putExtra("selectPosition", 1);
        }

        getContext().sendBroadcast(intent);
    }

    public void clear() {
        // The null check and reset make repeat calls harmless; without a call the receiver stays
        // registered with the context.
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * 吐丝
     */
    private void toast(String msg) {
        Toast.makeText(this.getContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 异常
     */
    private void logException(Throwable e) {
        // The class name string is used as the log tag.
        LogCat.e(this.getClass().toString(), e);
    }

    /**
     * 广播接收
     */
    final private class MyBroadcastReceiver extends BroadcastReceiver {
        /**
         * Keeps the last nonzero count, so an update broadcast without appNum (read as 0) shows
         * the stored count again.
         */
        private int appNum = 0;

        @Override
        public void onReceive(Context con, Intent intent) {
            // Only the three filtered actions arrive here, so action is compared directly.
            String action = intent.getAction();
            if (action.equals("mmy_refresh_top_banner")) {
                // 更新用户信息
                final UserBean userBean = UserBean.getInstance();
                // When logged in, shows the name and the egg label and loads the avatar
                // asynchronously. Otherwise, shows the login prompt text, hides the egg label and
                // sets a placeholder image.
                if (userBean.getState().equals("1")) {
                    tv_user.setText(userBean.getName());
                    tv_user_egg.setVisibility(View.VISIBLE);
                    AsyncImageLoadApiImpl mAsyncImageLoad = AsyncImageLoadApiImpl.getInstance(getContext());
                    mAsyncImageLoad.displayImage(userBean.getLogo(), logo,
                            mAsyncImageLoad.getDisplayImageOptions("menu_egg_user_logo"));

                } else {
                    tv_user.setText("登陆/注册");
                    tv_user_egg.setVisibility(View.GONE);
                    logo.setBackgroundDrawable(imageApi.loadDrawableImage(R.drawable.side_pic));
                }

            } else if (action.equals("mmy_app_list_update") && gridList != null) {//更新程序消息
                // Example: appNum=5 stores and shows 5. A later broadcast with no extra gives 0,
                // keeps 5 and still shows 5. A negative value is stored and hides the badge.
                int num = intent.getIntExtra("appNum", 0);
                int type = intent.getIntExtra("type", 0);
                if (num != 0) {
                    appNum = num;
                }
                num = appNum;
                // The badge always goes on the item at index 1 of gridList, which requires
                // gridList to hold at least two items.
                MenuItemBean item = gridList.get(1);
                if (num <= 0) {
                    item.setShowManagerMess(false);
                } else {
                    item.setShowManagerMess(true);
                }
                item.setUpdateNum(num);
                ((MenuAdapter) gridView.getAdapter()).notifyDataSetChanged();

            } else if (action.equals("mmy_prompt_egg")) {
                // Guards against a missing grid or adapter, so a broadcast arriving early returns
                // without acting.
                if (gridView == null) {
                    return;
                }
                boolean isChange = intent.getBooleanExtra("isChange", false);
                if (gridView.getAdapter() == null) {
                    return;
                }
                // Sets or clears the egg flag on the first adapter item, then redraws the grid.
                if (isChange) {
                    ((MenuAdapter) gridView.getAdapter()).getItem(0).setShowEggMess(true);
                    ((MenuAdapter) gridView.getAdapter()).notifyDataSetChanged();
                } else {
                    ((MenuAdapter) gridView.getAdapter()).getItem(0).setShowEggMess(false);
                    ((MenuAdapter) gridView.getAdapter()).notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View v, int pos, long id) {
        // The parent is always gridView, the only view given this listener.
        MenuAdapter adapter = (MenuAdapter) ((MyGridView) parent).getAdapter();
        MenuItemBean item = adapter.getItem(pos);
        this.onclick(v, item);
    }

    /**
     * 更新金蛋数据
     */
    public void upEggData() {
        // Public entry that logs and then reloads the egg balance.
        LogUtil.d("upEggData", "更新了侧滑金蛋数据");
        lodeEggData();
    }

    /**
     * 加载金蛋数据
     */
    private void lodeEggData() {
        UserBean userBean = UserBean.getInstance(getContext());

        // Without a uid no request is sent, and the label keeps its current text.
        if (userBean.getUid().equals("")) {
            return;
        } else {
            String url = "http://xml.market.example/egg/egg_center.php";

            GetRequest<String> request = OkGo.get(url);
            // Sends uid plus the common parameters from HttpParamUtil as query parameters.
            request.params("uid", userBean.getUid(), new boolean[0]);
            request.params(HttpParamUtil.getParams());
            // The request runs asynchronously and only onSuccess is handled. A status of 0 writes
            // the egg count into tv_user_egg; any other status shows the server's message in a
            // toast.
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String json = response.body();
                    try {
                        JSONObject javaIns = new JSONObject(json);
                        if (javaIns.getInt("status") == 0) {
                            JSONObject data = javaIns.getJSONObject("data");
                            String egg = data.getString("egg");
                            tv_user_egg.setText("金蛋账户:" + egg);
                        } else {
                            Toast.makeText(
                                    RightView.this.getContext(), javaIns.getString("message"), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } catch (JSONException e) {
                        // Malformed JSON or missing fields only print a stack trace, and the label
                        // stays unchanged.
                        e.printStackTrace();
                    }
                }
            });

        }
    }
}
