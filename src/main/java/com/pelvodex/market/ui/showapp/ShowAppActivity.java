/*
 * Shows one app's detail screen, built from the News object passed in the launching Intent. The
 * screen has a header with the title, size, star image and tag icons, a download button, and a
 * pager with a details tab and, outside mini-program mode, a comments tab. onCreate sets up the
 * views, then fills in the data, registers a receiver and wires the listeners, and last prepares
 * the Cyan comment SDK topic and account. Comment submission uses that SDK once a topic id has
 * loaded. Report steps, QR-image saves and comment results come back to the main thread as
 * Messages whose arg1 selects the case in MyHandler. The share dialog branches to a QR code,
 * WeChat, a report or a plain-text share. In mini-program mode the bottom button opens a WeChat
 * mini program or a QR dialog instead of downloading.
 */
package com.pelvodex.market.ui.showapp;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.market.bussiness.ebi.RequestHttpListener;
import com.pelvodex.market.bussiness.ebo.async.AsyncImageLoadApiImpl;
import com.pelvodex.market.bussiness.factory.HttpApiFactry;
import com.pelvodex.market.ui.BaseFragmentActivity;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.EggLoginDialogActivity;
import com.pelvodex.market.ui.showapp.adapter.FragmentListAdapter;
import com.pelvodex.market.ui.showapp.uitls.ReportTypeAdapter;
import com.pelvodex.market.ui.showapp.uitls.ClearEditText;
import com.pelvodex.market.ui.showapp.uitls.DownLoadImageService;
import com.pelvodex.market.ui.showapp.uitls.ImageDownLoadCallBack;
import com.pelvodex.market.ui.showapp.uitls.ShowAppQrCallBack;
import com.pelvodex.market.ui.showapp.views.ScrollControl;
import com.pelvodex.market.ui.showapp.views.ShowAppDownButton;
import com.pelvodex.market.ui.showapp.views.ShowAppPromptDialog;
import com.pelvodex.market.ui.showapp.views.ShowAppQRDialog;
import com.pelvodex.market.ui.showapp.views.ShowAppRelativeLayout;
import com.pelvodex.market.ui.showapp.views.ShowAppViewPager;
import com.pelvodex.market.ui.showapp.views.TabPagerIndicator;
import com.pelvodex.market.ui.util.ImageUtil;
import com.pelvodex.market.ui.util.MyDialogFactory;
import com.pelvodex.market.ui.util.SendToWXTask;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.ui.util.view.MyProgressDialog;
import com.pelvodex.market.util.BitmapCacheUtil;
import com.pelvodex.market.util.LogUtil;
import com.pelvodex.market.util.MMYScreenUtil;
import com.pelvodex.market.vo.NewDownBean;
import com.pelvodex.market.vo.News;
import com.pelvodex.market.vo.UserBean;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用详情页.
 */

public class ShowAppActivity extends BaseFragmentActivity implements
        View.OnClickListener, ViewPager.OnPageChangeListener,
        ClearEditText.ClearCallback {

    // 评论提交结果
    private final int COMMENT = 3;
    // 为空
    private final int NULL = 4;
    /**
     * These are arg1 codes read by MyHandler.handleMessage, alongside COMMENT and NULL. SAVE is
     * posted after the QR image download succeeds, and SUBMIT_REPORT_DATA carries the report
     * progress step in arg2.
     */
    private final int SAVE = 5;
    private final int SUBMIT_REPORT_DATA = 10;

    private String userName = "小蚂蚁";
    /**
     * MyHandler shows this for every COMMENT result other than 1 and 4. submitComment shows it
     * when no topic id has loaded yet.
     */
    private String Mesage_Error = "提交失败，服务器过于繁忙，请稍后提交.";

    // 广播接收
    private MyBroadcastReceiver receiver = null;
    // handler
    private MyHandler handler = null;

    /**
     * Both fragments are created in setViewPager. MyHandler and the broadcast receiver call into
     * them, so they stay null until that method has run.
     */
    private CommentsFragment commentsFragment = null;
    private DetailsFragment detailsFragment = null;
    // 父类容器
    private RelativeLayout contentView = null;
    private View navigation = null;
    private View navigationTab = null;
    private RadioGroup navigationTabRadioGroup = null;
    private ShowAppRelativeLayout sar_layout = null;
    private ShowAppViewPager viewPager = null;
    public TabPagerIndicator indicator = null;
    /**
     * Holds one radio button per tab, indexed like the pager pages. onPageSelected and
     * selectPostion index it directly, so every page index the pager can report needs a matching
     * button.
     */
    private RadioButton[] btnArraynavigation;
    private RelativeLayout rl_app_item_top = null;

    // 打開
    private ShowAppDownButton downButton = null;

    private RelativeLayout rl_show_comment_edit = null;
    private ClearEditText et_comment = null;
    private MyEditOnFocusChangeListener mMyEditOnFocusChangeListener = null;
    private Button btn_send_comment = null;
    private RatingBar rb_star = null;
    private MyRatingBarChangeListener mMyRatingBarChangeListener = null;
    private TextView tv_star = null;
    private RelativeLayout rl_star = null;
    private TextView tv_egg = null;

    /**
     * Comes from the "news" Intent extra. Every later step dereferences it without a check, which
     * holds only because onCreate finishes early when the extra is missing.
     */
    private News news = null;

    private TextView navigationTitle;

    private ImageView navigationBack;
    private ImageView navigationSearch;
    private ImageView navigationShare;

    private TextView title = null;
    private ImageView logo = null;
    private TextView msg = null;
    private ImageView iv_score = null;

    /**
     * Two tag-icon slots. initTopData fills them from the first two entries of news.getFlag(), and
     * any further flags are ignored.
     */
    private ImageView sign[] = null;

    /**
     * shareByWX compares this against getWXAppSupportAPI() to decide whether to offer the
     * friend/timeline choice dialog or to send straight to a friend.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    private IWXAPI api;
    /**
     * Static; each onCreate overwrites it with the newest instance, and onDestroy clears it while it
     * still holds that instance. The IMEI lookup reads it.
     */
    public static Context context;

    /**
     * Created in initCY. submitComment uses it together with topicID, so it must exist before the
     * send button can post a comment.
     */
    private CyanSdk sdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before content is added, so this line has to stay
        // ahead of setContentView or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The static reference is set before initView and initCY run, because the guest-account
        // branch in initCY reads it for the IMEI lookup.
        context = ShowAppActivity.this;
        contentView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.show_app_activity, null);
        setContentView(contentView);
        news = (News) getIntent().getSerializableExtra("news");
        //跳转小程序
        isApplets = (Boolean) getIntent().getSerializableExtra("isApplets");
        // finish() followed by return also skips initCY, which would otherwise call news.getId()
        // on a null object.
        if (news == null) {
            finish();
            return;
        } else {
            initView();
            initData();
            setListener();
        }
        //初始化畅言的话题和用户信息
        initCY();
    }

    /**
     * Starts the asynchronous topic load for this app and sets the SDK account. Neither call
     * blocks, so the screen works while the topic id is still missing.
     */
    private void initCY() {
        // 创建sdk对象, 仅在使用的地方初始化一次即可
        sdk = CyanSdk.getInstance(this);
        //加载该应用对应的评论话题
        sdk.loadTopic(news.getId(), " ", "title", null, 30, 1, null, "", 0, 0, new CyanRequestListener<TopicLoadResp>() {
            @Override
            public void onRequestFailed(CyanException e) {

            }

            @Override
            public void onRequestSucceeded(TopicLoadResp topicLoadResp) {
                // topicID is set only on success. Until then, and for good if loading fails,
                // submitComment reports a failure instead of submitting.
                topicID = topicLoadResp.topic_id;

            }
        });
        //设置畅言账户信息
        UserBean bean = UserBean.getInstance(this);
        AccountInfo accountInfo = new AccountInfo();
        // A logged-in user (state "1") is identified by uid, with the nickname formed as name +
        // "_" + phone name.
        if (bean.getState().equals("1")) {
            accountInfo.isv_refer_id = bean.getUid();
            accountInfo.nickname = bean.getName() + "_" + bean.getPhoneName();
        } else {
            try {
                // subSequence(10, 14) takes the characters at indexes 10 to 13, which is the 11th
                // to 14th characters of a 15-character IMEI. A shorter or null value throws, and
                // the catch falls back to a fixed id with the same nickname form.
                accountInfo.isv_refer_id = (String) ((bean.getImei(context)).subSequence(10, 14));
                accountInfo.nickname = "小蚂蚁" + "_" + bean.getPhoneName();
            } catch (Exception e) {
                accountInfo.isv_refer_id = "25555";
                accountInfo.nickname = "小蚂蚁" + "_" + bean.getPhoneName();
            }
        }

        // Both callbacks are empty, so neither success nor failure of the account setup changes
        // anything on screen.
        sdk.setAccountInfo(accountInfo, new CallBack() {
            @Override
            public void success() {

            }

            @Override
            public void error(CyanException ce) {
            }
        });
    }

    private void initData() {
        // The handler is bound to the main looper, so messages sent from the report and
        // QR-download threads run on the UI thread. It must exist before sendMessage or any
        // download callback fires, which is why initData runs before setListener enables those
        // paths.
        handler = new MyHandler(getMainLooper());
        // Both fill-in steps rely on views that findView already looked up, because onCreate calls
        // initView before initData.
        initTopData();
        initBootmData();


        // 接収广播
        initReceiver();
    }

    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        receiver = new MyBroadcastReceiver();
        // 下载状态更改在，广播
        filter.addAction("mmy_down_state");
        filter.addAction("mmy_package_removed");
        filter.addAction("mmy_net_work_enable");// 网络变更广播
        filter.addAction("mmy_choose_jump");
        // Registering with a permission string means only broadcasters holding that permission
        // reach this receiver. onDestroy unregisters it.
        registerReceiver(receiver, filter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
    }

    /**
     * Fills the header from news: the title in two places, the size and download text, the logo, a
     * cached star bitmap and up to two tag icons.
     */
    public void initTopData() {
        if (news != null) {
            if (news.getTitle() != null) {
                //跳转小程序
                String titleText;
                if(isApplets){
                     // Both branches end with the plain-text form of the parsed HTML title, shown
                     // in the header and in the navigation bar.
                     titleText = "" + Html.fromHtml(news.getTitle());
                }else{
                    titleText  = Html.fromHtml(news.getTitle()).toString();

                }
                LogUtil.d("这是 360 的详情页的  title  :" + titleText);
                title.setText(titleText);
                navigationTitle.setText(titleText);
            }
            // Mini-program entries show a view count in place of size and downloads.
            if (isApplets){
                msg.setText("查看次数:"+news.getFrontviews()+"次");
            }else{
                if (news == null) {
                    return;
                }
                // When downs is null the method returns here, so the logo, star image and tag
                // icons keep their layout defaults.
                if (news.getDowns() == null) {
                    return;
                }
                // A downs value of "-1" shows only the size. Otherwise, for example, size "12.5"
                // and downs "300" give "12.5M,300人下载".
                if (news.getDowns().equals("-1")) {
                    msg.setText(news.getSize() + "M");
                } else {
                    msg.setText(news.getSize() + "M," + news.getDowns() + "人下载");
                }
            }


            AsyncImageLoadApiImpl asyncImageLoader = AsyncImageLoadApiImpl.getInstance(this);
            // 设置logo
            asyncImageLoader.displayImage(news.getLogo(), logo, asyncImageLoader.getDisplayImageOptions("list_defaultlogo"));
            // 设置星级Bitmap
            String key = news.getStar() + "_star_5";
            Bitmap starBitmap = asyncImageLoader.getBitmap(key);
            // A recycled cached bitmap counts as a miss. It is drawn again and put back under the
            // same key before it is shown.
            if (starBitmap == null || starBitmap.isRecycled()) {
                starBitmap = ImageUtil.createStarBitmap(this, news.getStar(), 5);
                asyncImageLoader.putBitmap(key, starBitmap);
                iv_score.setImageBitmap(starBitmap);
            } else {
                iv_score.setImageBitmap(starBitmap);
            }

            if (news.getFlag() != null) {
                int[] flag = news.getFlag();
                // The loop is bounded by both the flag count and the two slots. For flags {5, 2,
                // 7} only the hot and cn icons are shown.
                for (int i = 0; i < flag.length && i < 2; i++) {
                    setSign(sign[i], flag[i], asyncImageLoader);
                }
            }

        }

    }

    /**
     * Types 2 to 8 map to tag drawables. Any other type leaves icon null, but the view is still
     * made visible with that null drawable.
     */
    private void setSign(ImageView img, int type, AsyncImageLoadApiImpl asyncImageLoader) {
        Drawable icon = null;
        switch (type) {
            case 2:
                icon = asyncImageLoader.loadDrawableImage(R.drawable.list_title_tag_cn);
                break;
            case 3:
                icon = asyncImageLoader.loadDrawableImage(R.drawable.list_title_tag_goldegg);
                break;
            case 4:
                icon = asyncImageLoader.loadDrawableImage(R.drawable.list_title_tag_first);
                break;
            case 5:
                icon = asyncImageLoader.loadDrawableImage(R.drawable.list_title_tag_hot);
                break;
            case 6:
                icon = asyncImageLoader.loadDrawableImage(R.drawable.list_title_tag_best);
                break;
            case 7:
                icon = asyncImageLoader.loadDrawableImage(R.drawable.list_title_tag_top);
                break;
            case 8:
                icon = asyncImageLoader.loadDrawableImage(R.drawable.list_title_tag_official);
                break;
            default:
                break;
        }
        img.setVisibility(View.VISIBLE);
        img.setImageDrawable(icon);

    }

    /**
     * 初始化底部下载按钮
     */
    private void initBootmData() {
        // The button gets the news bean before update() so that it renders from that bean.
        downButton.setBean(news);
        // A state of 1 marks the app as installed for display, and update() redraws the button for
        // that state.
        if (news.getState() == 1) {
            news.setShowUserDownState(NewDownBean.SHOW_STATE_INSTALLED);
            downButton.update();
        }
    }

    private void initView() {
        // findView must run first because every later step uses its views. initEggView must run
        // before setViewPager because DetailsFragment is constructed with tv_egg.
        findView();
        setItemTopBackGround();
        initEggView();
        setViewPager();
    }

    /**
     * Kept as Boolean rather than boolean because it receives the raw Intent extra, which can be
     * absent.
     */
    private Boolean isApplets = false;

    private void findView() {
        navigation = findViewById(R.id.show_app_navigation);
        navigationTitle = (TextView) navigation.findViewById(R.id.tv_title);
        navigationBack = (ImageView) navigation.findViewById(R.id.iv_back);
        navigationSearch = (ImageView) navigation.findViewById(R.id.iv_search);
        navigationShare = (ImageView) navigation.findViewById(R.id.iv_share);
        navigationTab = findViewById(R.id.show_app_navigation_tab);
        sar_layout = (ShowAppRelativeLayout) findViewById(R.id.sar_layout);
        rl_app_item_top = (RelativeLayout) findViewById(R.id.rl_app_item_top);
        title = (TextView) findViewById(R.id.tv_title);
        iv_score = (ImageView) findViewById(R.id.iv_sign_0);
        logo = (ImageView) findViewById(R.id.iv_logo);
        msg = (TextView) findViewById(R.id.tv_msg);
        sign = new ImageView[2];
        sign[0] = (ImageView) findViewById(R.id.iv_sign_1);
        sign[1] = (ImageView) findViewById(R.id.iv_sign_2);
        navigationTabRadioGroup = (RadioGroup) navigationTab
                .findViewById(R.id.rg_button);
        viewPager = (ShowAppViewPager) findViewById(R.id.viewpager);
        downButton = (ShowAppDownButton) findViewById(R.id.show_app_down);
        rl_show_comment_edit = (RelativeLayout) findViewById(R.id.rl_show_comment_edit);
        et_comment = (ClearEditText) findViewById(R.id.et_comment);
        btn_send_comment = (Button) findViewById(R.id.btn_send);
        rl_star = (RelativeLayout) findViewById(R.id.rl_star);
        rb_star = (RatingBar) rl_star.findViewById(R.id.rb_star);
        tv_star = (TextView) rl_star.findViewById(R.id.tv_star);
        mShowAppletsView = (Button) findViewById(R.id.show_applets_view);
        if(et_comment.getHint().toString().endsWith("我要说两句")){
            et_comment.updateClearIcon(et_comment.getHint().length(), true);
        }
        // This is the first normalisation point for an absent extra. setViewPager repeats the same
        // check.
        if (isApplets == null)
            isApplets = false;
        if (isApplets) {
            // INVISIBLE keeps the button's layout space, so the delayed height calculation in
            // setViewPager still counts downButton.getHeight().
            downButton.setVisibility(View.INVISIBLE);
            mShowAppletsView.setVisibility(View.VISIBLE);
        }

    }

    private void setViewPager() {
        // The scroll controller receives the root view, both navigation bars, the sliding layout
        // and the comment field. Nothing here keeps a reference to it.
        new ScrollControl(this, contentView, navigation, navigationTab, sar_layout, et_comment);

        // The array size follows the radio group's child count, and the cast assumes each child is
        // a RadioButton. Each button forwards its index through RadioButtOnOnClick.
        btnArraynavigation = new RadioButton[navigationTabRadioGroup.getChildCount()];
        for (int i = 0; i < btnArraynavigation.length; i++) {
            btnArraynavigation[i] = (RadioButton) navigationTabRadioGroup.getChildAt(i);
            btnArraynavigation[i].setOnClickListener(new RadioButtOnOnClick(i));
        }

        //跳转小程序
        detailsFragment = new DetailsFragment(news, tv_egg, isApplets);
        commentsFragment = new CommentsFragment(news);
        if (isApplets == null)
            isApplets = false;
        // In mini-program mode the pager has only the details page. The tab bar is hidden further
        // down.
        if (isApplets) {
            fragmentArray = new Fragment[]{detailsFragment};
        } else {
            fragmentArray = new Fragment[]{detailsFragment, commentsFragment};
        }

        FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager(), fragmentArray);
        viewPager.setAdapter(adapter);

        indicator = (TabPagerIndicator) findViewById(R.id.indicator);
        indicator.setExternalCursor((RelativeLayout) navigationTab.findViewById(R.id.sign));
        // The indicator is bound to the pager, and the sliding layout gets the same pager so its
        // scroll handling follows the current page.
        indicator.setViewPager(viewPager);
        sar_layout.setViewPager(viewPager);
        // The page-change listener is attached only later in setListener, so the first tab's
        // highlight and the hidden comment box are applied by hand here.
        onPageSelected(0);
        final FrameLayout fl = (FrameLayout) findViewById(R.id.tab_viewpager);
        // Runs after 100 ms so that the views have been measured, because getHeight() returns 0
        // before layout. For example, a pager of 1000 px, a button of 120 px and a header of 300
        // px, minus a 96 px action bar and 15 dp (30 px at density 2), give 1294 px for both
        // containers.
        navigationTabRadioGroup.postDelayed(new Runnable() {

            @Override
            public void run() {
                // 这个地方高度需要非常的确定
                int h = viewPager.getHeight() + downButton.getHeight()
                        - getResources().getDimensionPixelSize(R.dimen.actionbar_height)
                        - MMYScreenUtil.dip2Px(ShowAppActivity.this, 15);
                h = h + rl_app_item_top.getHeight();
                sar_layout.getLayoutParams().height = h;
                fl.getLayoutParams().height = h;
                sar_layout.invalidate();
                viewPager.invalidate();
                fl.invalidate();
            }
        }, 100);

        // In mini-program mode the indicator, radio group, cursor and the whole tab bar are
        // removed from layout.
        if (isApplets == null)
            isApplets = false;
        if (isApplets) {
            indicator.setVisibility(View.GONE);
            navigationTabRadioGroup.setVisibility(View.GONE);
            ((RelativeLayout) navigationTab.findViewById(R.id.sign)).setVisibility(View.GONE);
            navigationTab.setVisibility(View.GONE);
        }


    }

    /**
     * The egg badge is shown with the count text only when isEggShow finds a positive number.
     */
    private void initEggView() {
        tv_egg = (TextView) findViewById(R.id.tv_egg);
        if (isEggShow()) {
            tv_egg.setVisibility(View.VISIBLE);
            tv_egg.setText(news.getGoldenEggs());
        } else {
            tv_egg.setVisibility(View.GONE);
        }
    }

    /**
     * A value such as "12" gives true. Values like "0", "-3", an empty string, a non-number or
     * null leave egg at 0, because the parse exception is swallowed, so the result is false.
     */
    private boolean isEggShow() {
        int egg = 0;
        try {
            egg = Integer.valueOf(news.getGoldenEggs());
        } catch (Exception e) {
        }

        if (egg > 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 设置顶部背景
     */
    private void setItemTopBackGround() {
        int id = 0;
        // The current time modulo 5 picks one of five backgrounds. For example, a time ending in
        // ...7 gives 7 % 5 = 2, which selects show_app_top_bg_3.
        switch ((int) (System.currentTimeMillis() % 5)) {
            case 0:
                id = R.drawable.show_app_top_bg_1;
                break;
            case 1:
                id = R.drawable.show_app_top_bg_2;
                break;
            case 2:
                id = R.drawable.show_app_top_bg_3;
                break;
            case 3:
                id = R.drawable.show_app_top_bg_4;
                break;
            case 4:
                id = R.drawable.show_app_top_bg_5;
                break;

            default:
                break;
        }
        // There are two cache layers. "action"+id holds the finished combined bitmap, and the
        // plain id string holds the decoded header background.
        Bitmap bm = BitmapCacheUtil.getBitmapByName("action" + id);
        if (bm == null) {
            Bitmap bg = BitmapCacheUtil.getBitmapByName(id + "");
            // When the combined bitmap is missing, the header background is decoded once and
            // cached under its id, then set on the top item.
            if (bg == null) {
                bg = BitmapFactory.decodeResource(this.getResources(), id);
                BitmapCacheUtil.putBitmapToCache(id + "", bg);
            }
            BitmapDrawable topbd = new BitmapDrawable(bg);
            rl_app_item_top.setBackgroundDrawable(topbd);
            // ActionBar
            Bitmap action = BitmapCacheUtil.getBitmapByName("action_bar_bg");
            if (action == null) {
                action = BitmapFactory.decodeResource(ShowAppActivity.this.getResources(),
                        R.drawable.action_bar_bg);
                BitmapCacheUtil.putBitmapToCache("action_bar_bg", action);
            }
            // The header background and the action-bar image are combined into one bitmap. It is
            // cached under "action"+id, so the next entry that picks the same background skips
            // decoding and combining.
            bm = ImageUtil.createBitmap(bg, action);
            BitmapCacheUtil.putBitmapToCache("action" + id, bm);
        }

        BitmapDrawable bd = new BitmapDrawable(bm);
        contentView.setBackgroundDrawable(bd);
        contentView.setTag(bd);

    }

    private void setListener() {
        // The listener is attached to the indicator rather than the pager, so page changes reach
        // onPageSelected through the indicator.
        indicator.setOnPageChangeListener(this);
        navigationBack.setOnClickListener(this);
        navigationSearch.setOnClickListener(this);
        navigationShare.setOnClickListener(this);
        downButton.setOnClickListener(this);
        mShowAppletsView.setOnClickListener(this);
        mMyEditOnFocusChangeListener = new MyEditOnFocusChangeListener();
        et_comment.setOnFocusChangeListener(mMyEditOnFocusChangeListener);
        et_comment.setCallBack(this);
        btn_send_comment.setOnClickListener(this);
        mMyRatingBarChangeListener = new MyRatingBarChangeListener();
        rb_star.setOnRatingBarChangeListener(mMyRatingBarChangeListener);
        tv_egg.setOnClickListener(this);
    }

    /**
     * click事件
     */
    @Override
    public void onClick(View v) {
        // Clicks are dispatched by comparing view identity with the stored fields.
        if (navigationBack == v) {
            finish();
        } else if (navigationSearch == v) {
            // The search broadcast uses the action that this activity's own receiver registers.
            // When it is delivered, the receiver also finishes this screen.
            Intent intent = new Intent("mmy_choose_jump");
            intent.putExtra("jumpType", 105);
            intent.putExtra("fromActionBar", true);
            sendBroadcast(intent);
        } else if (navigationShare == v) {

            onClickShare();

        } else if (downButton == v) {
            downButton.onClick(v);
        } else if (btn_send_comment == v) {
            // An empty comment field makes the send button do nothing.
            if (et_comment.getText() == null || et_comment.getText().length() <= 0) {
                return;
            }
            // A user who is not logged in is sent to the login dialog activity instead, and the
            // typed text stays in the field.
            if (!UserBean.getInstance(this).getState().equals("1")) {
                Intent intent = new Intent(ShowAppActivity.this, EggLoginDialogActivity.class);
                startActivity(intent);
                return;
            }
            submitComment();
        } else if (tv_egg == v) {
            Intent intent = new Intent("mmy_choose_jump");
            intent.putExtra("jumpType", 102);
            sendBroadcast(intent);
        } else if (mShowAppletsView == v) {
            // An adwxstatus of "1" launches the mini program directly using its own app id and the
            // news id. Any other value shows the QR-code dialog.
            if(news.getAdwxstatus().equals("1")){
                sentWX(news.getSelfwxappid(),news.getId());
            }else {

                showQRCodeDialog();
            }
        }
    }
    private Button mShowAppletsView;
    /**
     * 显示小程序码对话框
     */
    public void showQRCodeDialog() {
        // The QR dialog has two callbacks. ScanIt goes through the storage permission check and
        // then downloads the code image. SearchFor copies the title to the clipboard and shows the
        // copy prompt.
        ShowAppQRDialog appQRCodeDialog = new ShowAppQRDialog(this, R.style.BottomDialog, new ShowAppQrCallBack() {
            @Override
            public void ScanIt() {
                checkPermission();

            }

            @Override
            public void SearchFor() {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(news.getTitle());

                showCopyDialog();

            }
        });
        appQRCodeDialog.setNews(news);
        appQRCodeDialog.setCanceledOnTouchOutside(true);
        appQRCodeDialog.show();

    }

    public void showCopyDialog() {
        ShowAppPromptDialog appPromptDialog = new ShowAppPromptDialog(this);
        appPromptDialog.setTitle("已复制小程序搜索词");
        appPromptDialog.setDetail("请点击下方按钮,粘贴搜索词搜索小程序");
        appPromptDialog.setDetermine("去微信搜索");
        appPromptDialog.setMark(2);
        appPromptDialog.show();

    }
    /**
     * Storage permission is checked before the QR image is saved. Without it, a rationale toast
     * may be shown and permission is requested with request code 101, and nothing is downloaded in
     * this call.
     */
    private void checkPermission() {

        //判断是否开启了存储权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                Toast.makeText(ShowAppActivity.this, "请开通相关权限，否则无法正常使用本功能！", Toast.LENGTH_SHORT).show();

            }
            //申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},101);

        } else {
            // With the permission already granted, the QR code URL from news is downloaded and
            // saved under the app title.
            onDownLoad(news.getQrcode());
        }

    }

    /**
     * The download runs on a new plain thread. The bitmap-success callback only sends SAVE through
     * the main-looper handler, so the prompt dialog is built on the UI thread whichever thread
     * calls back.
     */
    private void onDownLoad(String url) {

        DownLoadImageService service = new DownLoadImageService(url,
                ShowAppActivity.this,
                new ImageDownLoadCallBack() {
                    @Override
                    public void onDownLoadSuccess(File file) {

                    }

                    @Override
                    public void onDownLoadSuccess(Bitmap bitmap) {
                        // 图片保存成功

                        Message message = new Message();
                        message.arg1 = SAVE;
                        handler.sendMessage(message);
                        LogUtil.d("onDownLoadSuccess: ");

                    }

                    @Override
                    public void onDownLoadFailed() {
                        // 图片保存失败
                        LogUtil.d("onDownLoadFailed: ");
                    }
                }, news.getTitle());
        new Thread(service).start();
    }

    /**
     * Switches to tab 1 first. After 200 ms the comment field is made focusable and focused, and
     * the soft keyboard is requested, by which time the tab switch has been processed.
     */
    public void showComments() {
        indicator.onCheckedChanged(1);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (et_comment != null) {
                    et_comment.setFocusable(true);
                    et_comment.setFocusableInTouchMode(true);
                    et_comment.requestFocus();
                    et_comment.requestFocusFromTouch();
                }
                showSoftInput();
            }

        }, 200);
    }

    /**
     * Any exception from the input method lookup is caught and printed, so a failure to show the
     * keyboard leaves the screen otherwise unaffected.
     */
    private void showSoftInput() {
        try {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.showSoftInput(et_comment, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Called by the indicator's listener and once directly from setViewPager. It restyles the
     * buttons and checks the radio button whose index equals the page.
     */
    @Override
    public void onPageSelected(int index) {
        selectPostion(index);
        navigationTabRadioGroup.check(btnArraynavigation[index].getId());
    }

    /**
     * 选中position
     */
    private void selectPostion(int position) {
        // Every button is first reset to unchecked with the normal colour, so exactly one button
        // ends up checked and highlighted.
        for (int i = 0; i < btnArraynavigation.length; i++) {
            btnArraynavigation[i].setChecked(false);
            btnArraynavigation[i].setTextColor(getResources().getColor(
                    R.color.text_back_3));
        }
        btnArraynavigation[position].setChecked(true);
        btnArraynavigation[position].setTextColor(getResources().getColor(
                R.color.text_green_3));
        // Page 0 fades the egg badge in and hides the comment input. Any other page fades it out
        // and shows the input. setFillAfter(true) keeps the final alpha once each 500 ms animation
        // ends.
        if (position == 0) {
            AlphaAnimation animation = new AlphaAnimation(0f, 1.0f);
            animation.setDuration(500);
            animation.setFillAfter(true);
            tv_egg.startAnimation(animation);
            rl_show_comment_edit.setVisibility(View.GONE);
        } else {
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0f);
            animation.setDuration(500);
            animation.setFillAfter(true);
            tv_egg.startAnimation(animation);
            rl_show_comment_edit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 切换Fragment-架包
     */
    private Fragment[] fragmentArray;

    /**
     * 点击分享按钮
     */
    private void onClickShare() {
        // Builds the share dialog from the share_dialog layout, with four image actions and a
        // cancel button. The image views are looked up only after show(), once the dialog's
        // content exists.
        MyDialogContentView view = new MyDialogContentView(this);
        view.setIcon(null);
        view.setTitle("分享/举报");

        view.addView(getCartDialogView(this));
        final Dialog shareDialog = MyDialogFactory.createMyAlertDialog(this, view);

        // 设置按钮
        view.setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
        shareDialog.show();

        // The QR action opens ShowQRCodeActivity with the QR image and the news id, closes the
        // dialog and logs an analytics event.
        ImageView iv_qr = (ImageView) shareDialog.findViewById(R.id.img_qr);//生成二维码分享
        iv_qr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ShowAppActivity.this, ShowQRCodeActivity.class);
                intent.putExtra("qrimage", news.getQrimage());
                intent.putExtra("news_id", news.id);
                startActivity(intent);
                shareDialog.dismiss();
                MobclickAgent.onEvent(ShowAppActivity.this,"new_share_barcode");

            }
        });

        ImageView iv_sms = (ImageView) shareDialog.findViewById(R.id.img_sms);
        // The img_sms view starts the WeChat share. The dialog is not dismissed here because
        // shareByWX decides per branch whether to close it.
        iv_sms.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareByWX(shareDialog);
                MobclickAgent.onEvent(ShowAppActivity.this,"new_share_weixin");

            }
        });

        ImageView iv_sinaWeibo = (ImageView) shareDialog.findViewById(R.id.img_sina_weibo);
        // The img_sina_weibo view closes the share dialog and opens the report-type dialog.
        iv_sinaWeibo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                shareDialog.dismiss();

                createReportDialog();

                MobclickAgent.onEvent(ShowAppActivity.this,"new_one_key_report");

            }
        });

        ImageView iv_qqWeibo = (ImageView) shareDialog.findViewById(R.id.img_qq_weibo);
        // The img_qq_weibo view closes the share dialog and starts the system text share.
        iv_qqWeibo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                shareDialog.dismiss();

                sendShare();

            }
        });

    }

    /**
     * 分享到微信
     */
    private void shareByWX(final Dialog shareDialog) {

        // A WeChat API object is created and registered with the same app id before any install
        // check or send.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        if (api.isWXAppInstalled()) {
            int wxSdkVersion = api.getWXAppSupportAPI();
            // When MainFrameActivity.WX_bundle is set, the friend share is sent straight away
            // without the choice dialog, and the share dialog stays open in this branch.
            if (MainFrameActivity.WX_bundle != null) {//说明在首页进行了WX分享的初步数据的请求
                SendToWXTask sendToWXTask = new SendToWXTask(this, news);
                sendToWXTask.execute(false);
            } else {
                // Clients at or above the timeline API level get the friend/timeline choice
                // dialog. Older clients send to a friend directly.
                if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
                    shareDialog.dismiss();
                    createWXShareDialog();//弹出朋友圈.分享到好友选择对话框
                } else {//如果没有朋友圈,则之间发给好友分享;
                    SendToWXTask sendToWXTask = new SendToWXTask(this, news);
                    sendToWXTask.execute(false);
                }

            }
        } else {//没有安装微信
            // Without WeChat installed, the user sees a toast, a search broadcast is sent for the
            // WeChat package name, and this screen finishes.
            shareDialog.dismiss();
            toast(R.string.wx_share_toast_mess);
            Intent intent = new Intent("mmy_search_for_package_name");
            intent.putExtra("package_name", "com.tencent.mm");
            sendBroadcast(intent);
            finish();
        }
    }

    /**
     * 微信分享 -->创建dialog
     */
    private void createWXShareDialog() {
        MyDialogContentView dialogView = new MyDialogContentView(this);
        dialogView.setIcon(null);
        dialogView.setTitle(R.string.wx_share_dialog_title);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.news_wx_share_layout, null);
        dialogView.addView(layout);
        final Dialog dialog = MyDialogFactory.createMyAlertDialog(this, dialogView);
        //分享给朋友
        layout.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendToWXTask sendToWXTask = new SendToWXTask(ShowAppActivity.this, news);
                sendToWXTask.execute(false);
                dialog.dismiss();
            }
        });
        //分享到朋友圈
        layout.getChildAt(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendToWXTask sendToWXTask = new SendToWXTask(ShowAppActivity.this, news);
                sendToWXTask.execute(true);
                dialog.dismiss();

            }
        });
        //取消
        dialogView.setNegativeButton("算    了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * 发送分享内容
     */
    private void sendShare() {

        news.getLogo();

        // Sends plain text through the system chooser. The text joins the title, version name and
        // recommendation with a download link ending in the news id.
        Intent intent = new Intent(Intent.ACTION_SEND);
        // 当分享不是图片时，type的取值如下
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, news.getTitle() + news.getVname() + "出来啦，我已经装上，"
                + news.getRecommend() + "，强烈推荐！下载地址：http://m.appmarket.example/"+news.getId()+"  @示例应用市场");

        startActivity(Intent.createChooser(intent, "蚂蚁分享"));

    }

    /**
     * 显示上报的类型dialog
     */
    public void createReportDialog() {

        // 显示一个ListView
        MyDialogContentView dialogView = new MyDialogContentView(this);
        dialogView.setIcon(null);
        dialogView.setTitle(R.string.dialog_report_type_title);
        // The report types come from a string array resource shown in a ListView, and the row
        // position decides the type that is sent.
        String[] typeArray = getResources().getStringArray(R.array.news_report_type);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.news_list, null);
        final ListView lv = (ListView) layout.getChildAt(0);
        lv.setAdapter(new ReportTypeAdapter(typeArray, this));
        dialogView.addView(layout);
        final Dialog dialog = MyDialogFactory.createMyAlertDialog(this, dialogView);
        dialogView.setNegativeButton("算    了", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Types are 1-based, so tapping the first row sends "1" and the third row sends
                // "3".
                final String type = String.valueOf(position + 1);
                Runnable runnable = new Runnable() {

                    @Override
                    public void run() {
                        sendReportDate(type);
                    }
                };
                // The network request runs off the main thread and the dialog closes at once.
                // Progress is shown through the handler's step-0 message.
                new Thread(runnable).start();
                dialog.dismiss();

            }
        });
        dialog.show();

    }

    /**
     * 上报 软件
     */
    private void sendReportDate(String type) {
        // arg2 steps for SUBMIT_REPORT_DATA: 0 shows the progress dialog, 1 is accepted, 2 is
        // rejected (both carry the server prompt), 3 means the request failed or the reply could
        // not be parsed.
        sendMessage(SUBMIT_REPORT_DATA, 0);
        // Keys and values are parallel arrays: "id" pairs with the news id and "type" with the
        // chosen report type.
        String[] key = new String[]{"id", "type"};
        String value[] = new String[]{news.getId(), type};
        HttpApiFactry.createHttpApiEbi(3).request("http://xmlso.appmarket.example/v18/safe12321.php", key, value,
                new RequestHttpListener() {

                    @Override
                    public void onRequestStart() {

                    }

                    @Override
                    public void onRequestError(Throwable e) {
                        // onRequestEnd follows with a null reply, which sends step 3.
                    }

                    @Override
                    public <T> void onRequestEnd(T reqRet) {
                        // The cast assumes the listener delivers the reply body as a String. A
                        // null reply, which is what follows a request error, sends step 3.
                        String json = (String) reqRet;
                        if (json == null) {
                            sendMessage(SUBMIT_REPORT_DATA, 3);
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // A missing "result" or "prompt" key, or malformed JSON, throws
                            // JSONException and sends step 3. A result of 1 sends step 1 and any
                            // other result sends step 2, both with the server prompt.
                            int reuslt = jsonObject.getInt("result");
                            String prompt = jsonObject.getString("prompt");
                            if (reuslt == 1) {//提交成功
                                sendMessage(SUBMIT_REPORT_DATA, 1, prompt);
                            } else {//提交失败
                                sendMessage(SUBMIT_REPORT_DATA, 2, prompt);
                            }


                        } catch (JSONException e) {
                            sendMessage(SUBMIT_REPORT_DATA, 3);
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Inflates the share layout with no parent, so its own root attributes decide its size once
     * the dialog content view adds it.
     */
    private static View getCartDialogView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 获得dialog的view:
        View contentView = inflater.inflate(R.layout.share_dialog, null);

        return contentView;
    }

    private class RadioButtOnOnClick implements View.OnClickListener {
        private int position = 0;

        public RadioButtOnOnClick(int position) {
            super();
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A tab tap only moves the indicator. The resulting page change comes back through
            // onPageSelected, which updates the buttons.
            indicator.onCheckedChanged(position);


        }

    }

    public void setTabText(int position, String name) {
        // Both the radio button label and the indicator label are updated. Each step is skipped
        // when setViewPager has not yet created its object.
        if(btnArraynavigation != null){
            if (btnArraynavigation[position] != null) {
                btnArraynavigation[position].setText(name);

            }
        }

        if (indicator != null) {
            indicator.setTabText(position, name);
        }
    }

    public void setScrollLimitView(View view) {
        // Hands the sliding layout the scrollable child that limits its scrolling. Views that are
        // neither a ScrollView nor a ListView are ignored.
        if (view instanceof ScrollView) {
            sar_layout.setScrollView((ScrollView) view);
        } else if (view instanceof ListView){
            sar_layout.setListView((ListView) view);
        }
    }

    /**
     * 创建评论数据
     */
    private JSONObject getCommentData(String content, String nickName,
                                      String appId, String title) throws JSONException {

        LogUtil.i("pelvodex", "提交的内容   " + content);
        // Null or empty content returns null before any device information is read.
        if (content == null) {
            return null;
        }

        if (content.length() < 1) {
            return null;
        }

        TelephonyManager tm = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
        String operator = tm.getNetworkOperatorName();
        String systemVersion = Build.VERSION.RELEASE;
        String mobileType = Build.MODEL;
        UserBean ubean = UserBean.getInstance(this);
        // This local variable shadows the field of the same name. Guests get an empty username.
        String userName = "";
        if (ubean.getState().equals("1")) {//登录状态
            userName = ubean.getName();
        }

        JSONObject jsonObj = new JSONObject();
        jsonObj.put("content", content);
        jsonObj.put("id", appId);
        jsonObj.put("sdkversionrelease", systemVersion);
        jsonObj.put("mobiletype", mobileType);
        jsonObj.put("network", operator);
        jsonObj.put("username", userName);
        jsonObj.put("title", title);
        // The current rating is stored as a float, for example 3.5 for three and a half stars.
        jsonObj.put("score", rb_star.getRating());
        return jsonObj;
    }

    /**
     * 发送消息
     */
    private void sendMessage(int arg1, int arg2) {
        // obtainMessage reuses pooled Message objects. The handler from initData must already
        // exist, otherwise this call fails.
        Message message = handler.obtainMessage();
        message.arg1 = arg1;
        message.arg2 = arg2;
        handler.sendMessage(message);
    }

    /**
     * 发送消息
     */
    private void sendMessage(int arg1, int arg2, Object obj) {
        Message message = handler.obtainMessage();
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = obj;
        handler.sendMessage(message);
    }

    /**
     * Runs on the main looper and is the single place where background results touch the UI. It
     * switches on arg1 and then, for COMMENT and SUBMIT_REPORT_DATA, on arg2.
     */
    private class MyHandler extends Handler {
        /**
         * The progress dialog is kept as a field so that the dialog created by step 0 can be
         * dismissed by step 1, 2 or 3. Each new step 0 replaces the reference.
         */
        private MyProgressDialog progressDialog = null;

        public MyHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.arg1) {
                case COMMENT:
                    // Result 1 shows a toast and refreshes both fragments after 2000 ms. Any
                    // exception from the refresh is handed to L instead of being thrown.
                    if (msg.arg2 == 1) {
                        Toast.makeText(ShowAppActivity.this, "评论发布成功,正在加载最新评论...", Toast.LENGTH_LONG).show();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    detailsFragment.refreshComment();
                                    commentsFragment.refresh();

                                } catch (Exception e) {
                                    L(e);
                                }
                            }
                        }, 2000);

                    } else if (msg.arg2 == 4) {
                        // Result 4 is the invalid-content result and gets its own message. Every
                        // other result uses the generic busy message.
                        Toast.makeText(ShowAppActivity.this, "提交失败，内容含有非法字符或少于2个字节", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ShowAppActivity.this, Mesage_Error, Toast.LENGTH_LONG).show();
                    }
                    break;
                // NULL is accepted and ignored.
                case NULL:
                    break;
                case SAVE:
                    // This prompt uses mark 1, while showCopyDialog uses mark 2 for the
                    // search-word prompt.
                    ShowAppPromptDialog appPromptDialog = new ShowAppPromptDialog(ShowAppActivity.this);
                    appPromptDialog.setTitle("图片保存成功");
                    appPromptDialog.setDetail("请点击下方按钮,手动选择相册中的小程序码");
                    appPromptDialog.setDetermine("打开微信扫一扫");
                    appPromptDialog.setMark(1);
                    appPromptDialog.show();
                    break;
                case SUBMIT_REPORT_DATA://提交上报申请
                    switch (msg.arg2) {
                        case 0:
                            // Step 0 creates and shows the progress dialog before the report
                            // request is sent.
                            progressDialog = MyDialogFactory.createMyProgressDialog(ShowAppActivity.this);
                            progressDialog.setMessage("正在提交...");
                            progressDialog.show();
                            break;
                        case 1:
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            toast((String) msg.obj);
                            break;
                        case 2:
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            toast((String) msg.obj);
                            break;
                        case 3:
                            // Step 3 shows the connection-error string resource rather than a
                            // server prompt, then closes any open progress dialog.
                            toast(R.string.pelvodex_connection_error);
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            break;

                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The class name is the page name, and the start/resume calls here pair with the end/pause
        // calls in onPause.
        MobclickAgent.onPageStart(this.getClass().toString());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().toString());
        MobclickAgent.onPause(this);
    }

    /**
     * 广播接收内部类
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Another part of the app sending mmy_choose_jump closes this screen. This includes
            // this screen's own search and egg buttons.
            if (action.equals("mmy_choose_jump")) {
                finish();
            } else if (action.equals("mmy_down_state")) {

            }// 网络变更
            else if (action.equals("mmy_net_work_enable")) {
                // When the network comes back, the details page reloads only if its last load
                // failed.
                if (detailsFragment != null && detailsFragment.isLoadError()) {
                    detailsFragment.refresh();
                }

            }
        }
    }

    public void setEt_comment(String replyName, Long replyId) {
        // Focuses the comment field, puts the reply target's name in the hint and stores the reply
        // id for submitComment. showComments then switches to the comments tab and opens the
        // keyboard.
        et_comment.setFocusable(true);
        et_comment.setFocusableInTouchMode(true);
        et_comment.requestFocus();
        et_comment.setHint(replyName);
        this.replyId = replyId;
        showComments();
    }

    public void submitComment() {

        try {
            // Submission needs the topic id from initCY. Until it arrives, the user gets the busy
            // message and nothing is sent.
            if (topicID == null) {
                Toast.makeText(this, Mesage_Error, Toast.LENGTH_SHORT).show();
                return;
            }
            // The text and rating are saved in public fields before the asynchronous submit.
            txt = et_comment.getText().toString();
            score = rb_star.getRating();
            // replyId is 0 unless setEt_comment set a target, and onClearTap puts it back to 0.
            sdk.submitComment(topicID, txt, replyId, null, 42, 0, "metadata", new CyanRequestListener<SubmitResp>() {
                @Override
                public void onRequestSucceeded(SubmitResp submitResp) {
                    // On success the field text and hint are cleared, the rating and its label are
                    // reset, and the comments tab reloads.
                    if (et_comment != null) {
                        et_comment.setText("");
                        et_comment.setHint("");
                    }
                    rb_star.setRating(0);
                    tv_star.setText("你当前的评分");
                    System.out.println("走了这里么----");
                    Toast.makeText(ShowAppActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    commentsFragment.refresh();
                }

                @Override
                public void onRequestFailed(CyanException e) {
                    Toast.makeText(ShowAppActivity.this, "提交失败", Toast.LENGTH_SHORT).show();

                }
            });

        } catch (CyanException e) {

            // A synchronous CyanException from the submit call is shown with the SDK's own error
            // message.
            Toast.makeText(this, e.error_msg, Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered first so that no broadcast reaches views that are about to
        // be released.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        if (downButton != null) {
            downButton.clear();
            downButton = null;
        }
        mMyRatingBarChangeListener = null;
        mMyEditOnFocusChangeListener = null;
        if (rl_show_comment_edit != null) {
            rl_show_comment_edit.removeAllViews();
            rl_show_comment_edit = null;
        }
        if (et_comment != null) {
            et_comment.setOnFocusChangeListener(null);
            et_comment.release();
            et_comment = null;
        }
        if (sar_layout != null) {
            // The rating bar listener is cleared inside this block, so it is removed only when
            // sar_layout is still set.
            rb_star.setOnRatingBarChangeListener(null);
            sar_layout.removeAllViews();
            sar_layout = null;
        }
        if (contentView != null) {
            contentView.removeAllViews();
            contentView = null;
        }
        if (context == this) {
            context = null;
        }
        // The parent's onDestroy runs last, after every local reference has been released.
        super.onDestroy();
    }

    private class MyRatingBarChangeListener implements RatingBar.OnRatingBarChangeListener {

        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            // The label goes by thresholds on the float rating. For example, 3.5 is above 3 and
            // shows "还不错", while any rating of 2 or less shows "不给力".
            if (rating > 4) {
                tv_star.setText("强烈推荐");
            } else if (rating > 3) {
                tv_star.setText("还不错");
            } else if (rating > 2) {
                tv_star.setText("一般");
            } else if (rating > 1) {
                tv_star.setText("不给力");
            } else {
                tv_star.setText("不给力");
            }

        }

    }

    private class MyEditOnFocusChangeListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // While the comment field has focus the star row is visible, and it is hidden as soon
            // as focus leaves.
            if (hasFocus) {
                rl_star.setVisibility(View.VISIBLE);
                // When the hint is still the default prompt, the clear icon is refreshed as if one
                // character were present.
                if(et_comment.getHint().toString().equals("我要说两句")){
                    et_comment.updateClearIcon(1, true);
                }
            } else {
                rl_star.setVisibility(View.GONE);
            }

        }

    }

    public static int index;
    /**
     * txt and score are written by submitComment just before each submit.
     */
    public String txt;
    public Float score;
    public Long topicID;
    /**
     * Holds the reply target for the next comment. It starts at 0L, and setEt_comment sets it to
     * the comment being replied to.
     */
    public Long replyId=0L;

    @Override
    public void onTextEmpty() {

    }

    @Override
    public void onClearTap() {
        // Clearing the field resets the reply id, so the next submission no longer carries the
        // reply target set by setEt_comment.
        replyId=0L;
    }

    //小程序跳转微信
    public void sentWX(String id,String newsID){
        // A fresh API object is created on each call, and the request opens the release build of
        // the mini program whose id is given.
        com.tencent.mm.opensdk.openapi.IWXAPI api = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id; // 填小程序原始id
        // For a news id of "123" the path becomes "pages/detail/index?uid=0&id=123".
        req.path = "pages/detail/index"+"?"+"uid=0"+"&id="+newsID;                      //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);

    }
}
