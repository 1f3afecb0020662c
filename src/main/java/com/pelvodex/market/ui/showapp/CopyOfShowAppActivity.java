/*
 * Shows one app's detail screen from a News object passed in the intent under "news", and lets the
 * user download, install or open the app, rate it, comment, share it and report it. onCreate wires
 * the views and then requests detail and permission data; each network reply fills the shared news
 * object and posts a message to MyHandler, which switches on msg.arg1 and updates views on the
 * main looper. Comments are paged through setCommentsData and commentRunnableView, whose flags
 * isLoadComment and isCommentRequesting keep loads from overlapping while the list footers switch
 * between a loading row and an edit box. Download progress arrives through a listener registered
 * with UpdateDownProgressUtil and through broadcasts caught by MyReceiver, and onDestroy detaches
 * both.
 */
package com.pelvodex.market.ui.showapp;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.market.down.bean.DownBean;
import com.market.down.util.ComputationalUtil;
import com.pelvodex.market.bussiness.ebi.AsycnRequestApiEbi;
import com.pelvodex.market.bussiness.ebi.RequestHttpListener;
import com.pelvodex.market.bussiness.ebi.RequestHttpListenerAdapter;
import com.pelvodex.market.bussiness.ebo.async.AsyncImageLoadApiImpl;
import com.pelvodex.market.bussiness.factory.HttpApiFactry;
import com.pelvodex.market.bussiness.factory.PackageUtilApiEbiFactry;
import com.pelvodex.market.bussiness.util.JSONAnalysis;
import com.pelvodex.market.ui.BaseActivity;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggsjob.QBManager;
import com.pelvodex.market.ui.eggsjob.ViewUtil;
import com.pelvodex.market.ui.showapp.uitls.CommentAdapter;
import com.pelvodex.market.ui.showapp.uitls.CommentsBean;
import com.pelvodex.market.ui.showapp.uitls.ReportTypeAdapter;
import com.pelvodex.market.ui.showapp.uitls.ShowAppGalleryAdapter;
import com.pelvodex.market.ui.showapp.uitls.ShowNewsImageBean;
import com.pelvodex.market.ui.showapp.uitls.URLImageGetter;
import com.pelvodex.market.ui.showapp.views.LayoutAppDetailGroupView;
import com.pelvodex.market.ui.showapp.views.ScreenShotGallery;
import com.pelvodex.market.ui.util.MyDialogFactory;
import com.pelvodex.market.ui.util.SendToWXTask;
import com.pelvodex.market.ui.util.UpdateDataStateUtil;
import com.pelvodex.market.ui.util.UpdateDownProgressUtil;
import com.pelvodex.market.ui.util.UpdateDownProgressUtil.UpdateDwonProgressListener;
import com.pelvodex.market.ui.util.UpdateDownProgressUtil.UpdateProgressThread;
import com.pelvodex.market.ui.util.view.Loading;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.ui.util.view.MyProgressDialog;
import com.pelvodex.market.util.CommonAppDownUtil;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.vo.News;
import com.pelvodex.market.vo.PhoneModel;
import com.pelvodex.market.vo.UserBean;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  应用详情页面
 */
public class CopyOfShowAppActivity extends BaseActivity implements
        OnClickListener, OnScrollListener, OnTouchListener {

    public static int index = -1;

    /**
     * 默认是主要数据--基本信息
     */
    private final int DEFAULT = 1;
    /**
     * Set once the basic data was requested again for a reply without type or star.
     */
    private boolean defaultReloaded = false;
    /**
     * 权限设置
     */
    private final int PERMISSION = 2;
    /**
     * 评论
     */
    private final int COMMENT = 3;
    /**
     * 设置评论数据为空
     */
    private final int NULL = 4;
    /**
     * Score
     */
    private final int SCORE = 5;
    /**
     * 更新下载操作信息
     */
    private final int UPDATE_GUI = 59;

    /**
     * 小图标签
     */
    public static final String TAG_SMALL_IMAGE = "thumb/thumb_";

    /**
     * Lowest client API level for which shareByWX opens the target-choice dialog; clients below it
     * send directly through SendToWXTask without asking.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    /**
     * 微信api
     */
    private IWXAPI api;

    /**
     * 四个选项卡 Tab
     */
    private LinearLayout tab_basic, tab_introduce, tab_screenshot;
    /**
     * Text labels of the tabs; setTabViewColor recolours each one together with its layout.
     */
    private TextView tv_comment, tv_introduce, tv_screen;

    private String model, api_level, ximei, macAddress;

    /**
     * Handler kind for report progress; like the other kinds it travels in msg.arg1, with the step
     * 0 to 3 in msg.arg2.
     */
    private final int SUBMIT_REPORT_DATA = 10;
    /**
     * Detail record taken from the intent; the JSON parsers write the server's fields into this
     * same object, so views read it again after each handler message.
     */
    private News news = null;
    /**
     * Value sent as the "id" parameter of a report; it is taken from news once, in onCreate.
     */
    private String reportId = null;

    private LayoutInflater inflater = null;

    /**
     * Registered with udpu by setDownUpdateListener on a background thread; onDestroy removes it
     * and sets it to null so it is removed only once.
     */
    private UpdateDwonProgressListener updateDwonProgressListener = null;

    /**
     * Number of comments previewed on the details page, and the length of the three preview view
     * arrays.
     */
    private static final int COMMENT_OF_ONE_PAGE = 3;

    /**
     * Formats percentages with two decimals and at least one integer digit, e.g. 12.5 becomes
     * "12.50" and 0.3 becomes "0.30".
     */
    private DecimalFormat myformat = null;

    /**
     * Shared progress utility from getInstance; setListener adds newsOperate to it as an adapter,
     * and onDestroy removes that adapter and the listener.
     */
    private UpdateDownProgressUtil udpu = null;

    private MyReceiver sReceiver = null;


    /**
     * Created from the first non-empty page of comments; later pages are appended to its item
     * list, and a locally inserted comment goes to the front.
     */
    private CommentAdapter adapter = null;

    private ShowAppGalleryAdapter imageAdapter = null;

    /**
     * Selected tab as read by tabChange: 0 basic, 1 screenshots, 2 introduction, 3 comments.
     */
    private int tab_index = 0;

    /**
     * Set after a non-empty page is shown; while it is true setCommentsData returns at once, so
     * every caller that wants another page clears it first.
     */
    private boolean isLoadComment = false;

    /**
     * True from the start of a comment request until its result is handled or the request fails;
     * the scroll listener starts no new page while it is set. It is volatile because request
     * callbacks write it and the scroll listener reads it.
     */
    private volatile boolean isCommentRequesting = false;

    /**
     * Latest page of comments, replaced by each load; exeShowComments copies its items into the
     * adapter.
     */
    private ArrayList<CommentsBean> comment_list = null;

    /**
     * Total comment count read from the first bean of the latest page; it stays 0 until a page
     * arrives and decides when the list counts as complete.
     */
    private int commentSum = 0;

    /**
     * Next page number to request: starts at 1, rises by one after each non-empty page and goes
     * back to 1 after a posted comment.
     */
    private int commentPage = 1;

    /**
     * Last rating picked on any rating bar; sendScoreData sends it and the list and dialog rating
     * bars are set from it.
     */
    private float score = 0;

    /**
     * Query fragment placed before the page number in comment URLs.
     */
    private String key = "&page=";

    /**
     * Last comment body built by getCommentData; setCommentsData reads its "id" and "content" to
     * show the user's new comment without fetching the list again.
     */
    private JSONObject obj = null;

    /**
     * Name shown on a locally inserted comment; a successful comment reply replaces it with the
     * reply's "address" field.
     */
    private String userName = "小蚂蚁";

    /**
     * Toast text for failed submits; a comment the server rejects overwrites it with the server's
     * message, which later failures then reuse.
     */
    private String Mesage_Error = "提交失败，服务器过于繁忙，请稍后提交.";

    private MyHandler handler = null;

    /**
     * Stays true until a rating bar is touched; a submit only sends a score while it is false and
     * then sets it back to true, so one touch allows one score upload.
     */
    private boolean isNotOperation = true;

    /**
     * Index of the last visible list row, refreshed by onScroll and compared in
     * onScrollStateChanged.
     */
    private int lastItem = 0;

    /**
     * isPreFinish becomes true once the screenshot gallery is built and isConFinish once a comment
     * page arrives; a network-enabled broadcast reloads data while either is still false.
     */
    private boolean isPreFinish = false;

    private boolean isConFinish = false;

    // top
    private TextView tv_app_name = null, tv_app_size = null,
            tv_app_creater = null;
    private ImageView iv_app_offical = null, iv_digital_certificates_sign = null;
    private TextView tv_app_free = null;
    private ImageView iv_app_icon = null;

    private TextView newsBack = null;

    private RelativeLayout newsOperate = null;

    /**
     * Bottom progress bar, hidden until progress is reported or a paused download with some
     * progress is drawn.
     */
    private ProgressBar downloadbar = null;

    private TextView downresult = null;

    /**
     * Pager holding the details, comments and permission pages in that order; SroollMyView posts a
     * page index to its handler.
     */
    private LayoutAppDetailGroupView la_showapp_content = null;

    /**
     * 加载等待视图
     */
    private Loading la_watting_dialog = null;

    // content
    private ScrollView scroll_showapp_content = null;
    private LinearLayout la_showapp_tab = null, tab_comment = null;
    private TextView tv_base = null;
    private LinearLayout la_app_comment = null, la_app_details = null,
            la_app_permission = null;

    // basic
    private RelativeLayout ra_showapp_basic = null;

    private TextView tv_app_downNums = null, tv_app_updateTimes = null,
            tv_app_language = null, tv_app_userComment = null;

    private RatingBar news_ratingBar = null;
    private TextView news_ratingBar_text = null;

    private Button news_ratingBar_submit = null;

    private LinearLayout la_showapp_egg = null;
    private TextView tv_app_egg = null;

    // screenshot
    private LinearLayout la_title_screen = null;
    private TextView tv_title_screen = null;
    private RelativeLayout ra_showapp_screenshot = null;
    private ScreenShotGallery gallery_screenshot = null;
    private TextView screen_no_data = null;

    // introduce
    private LinearLayout la_title_introduce = null;
    private LinearLayout la_showapp_introduce = null;
    private TextView tv_showapp_introduce = null, introduce_no_data = null,
            tv_showapp_introduceLog = null;

    // comment
    private LinearLayout btn_showapp_comment_share = null,
            btn_showapp_comment_permisson = null,
            btn_showapp_comment_more_comment = null;

    private TextView btn_more_comment = null, tv_no_comments = null,
            comment_no_data = null;

    private LinearLayout la_title_comment = null;
    /**
     * Preview rows filled by initContentView with one inflated child per slot and written by
     * exeShowComments; the three arrays share indexes.
     */
    private LinearLayout[] la_showapp_comment_child = new LinearLayout[COMMENT_OF_ONE_PAGE];
    private TextView[] tv_showapp_commentstr = new TextView[COMMENT_OF_ONE_PAGE];
    private TextView[] tv_showapp_commentAddress = new TextView[COMMENT_OF_ONE_PAGE];
    private TextView tv_showapp_commentNum = null;

    // comment_main
    private LinearLayout la_comment_back = null, la_comment_gocomment = null;
    private TextView tv_comment_total = null;

    /**
     * Full comment list; a loading row and an edit box are added and removed as footers as the
     * paging state changes.
     */
    private ListView lv_comment = null;
    private LinearLayout la_comment_loading = null;
    private LinearLayout la_comment_edit = null;
    private TextView tv_submit_comment = null;

    private RatingBar listview_ratingBar = null;
    private TextView listview_ratingBar_text = null;

    private Button listview_ratingBar_submit = null;

    private EditText et_comment_content = null;

    // permission
    private TextView tv_permission_mess = null;

    private LinearLayout la_permission_back = null;

    private TextView tv_permisson_total = null;

    /**
     * Static reference to the running instance, set in initUtil and cleared in onDestroy only
     * while it still points to this instance, so a newer instance's value is kept.
     */
    public static Context context = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
        setContentView(R.layout.activity_app_show_main);

        // news is dereferenced at once, so the "news" extra must be present; reportId and every
        // later step read from it.
        news = (News) getIntent().getSerializableExtra("news");
        reportId = news.getId();
        // initUtil must run before initView: it creates the inflater used by initContentView, the
        // formatter used by initDownloadState and the handler and udpu used by setListener.
        initUtil();
        initView();
        setListener();
        // Values from the intent are shown first, and this also starts page 1 of comments;
        // loadDetailData then replaces the values when the server replies.
        initDefaultData();
        loadDetailData();
        QBManager.getInstance(this).requestQB(this, "qb_open_app_details");
    }

    @Override
    protected void onDestroy() {
        // Unregisters what initUtil and setListener registered; udpu was set by initUtil before
        // either the listener or the adapter existed.
        if (sReceiver != null)
            unregisterReceiver(sReceiver);
        if (updateDwonProgressListener != null) {
            udpu.removeListener(updateDwonProgressListener);
            updateDwonProgressListener = null;
        }
        if (newsOperate != null) {
            udpu.removeAdapter(newsOperate);
        }

        if (context == this)
            context = null;
        // closeShowNewsPage resets the progress bar and calls finish again before the platform
        // teardown in super.onDestroy.
        closeShowNewsPage();
        System.gc();
        super.onDestroy();
    }


    /**
     * 初始化
     */
    private void initUtil() {
        // Logs the intent's values first; after that, context and the inflater serve view setup
        // and the handler serves every network callback.
        initNews();
        context = this;
        inflater = LayoutInflater.from(this);
        // Bound to the main looper so that messages posted from worker threads update views on the
        // UI thread.
        handler = new MyHandler(getMainLooper());
        udpu = UpdateDownProgressUtil.getInstance(this);
        myformat = new DecimalFormat("#####0.00");
        readSharedPreferences();
        // readSharedPreferences has an empty body; the receiver registration that follows is what
        // connects the download and package broadcasts.
        registerMyReceiver();
    }

    /**
     * 注册广播
     */
    private void registerMyReceiver() {
        IntentFilter mFilter = new IntentFilter();
        sReceiver = new MyReceiver();
        // Actions handled by MyReceiver: download state, package added, network enabled, jump, and
        // return from the comments screen, plus package removed.
        mFilter.addAction("mmy_down_state");
        mFilter.addAction("mmy_package_added");
        mFilter.addAction("mmy_package_removed");
        mFilter.addAction("mmy_net_work_enable");
        mFilter.addAction("mmy_choose_jump");
        mFilter.addAction("commentsBack_ShowNewsActivity");
        // Only senders holding the app's broadcast permission can reach this receiver.
        registerReceiver(sReceiver, mFilter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
    }

    /**
     * 遍历news的值
     */
    private void initNews() {
        // Debug logging of the incoming record; nothing is changed.
        L("app id = " + news.getId());
        L("app star = " + news.getStar());
        L("app logo = " + news.getLogo());
        L("app eggState = " + news.getEggState());
        L("app eggNum = " + news.getGoldenEggs());
    }

    /**
     * 初始化UI 变量
     */
    private void initView() {
        initTopView();
        initContentView();
        initBottomView();
    }

    /**
     * 给视图设置监听器
     */
    private void setListener() {
        // The four tabs share one listener class, which maps each tab to its tab_index and calls
        // tabChange.
        tab_basic.setOnClickListener(new TabClickListener());
        tab_comment.setOnClickListener(new TabClickListener());
        tab_introduce.setOnClickListener(new TabClickListener());
        tab_screenshot.setOnClickListener(new TabClickListener());
        // Touches on the scroll view re-evaluate which tab to highlight as sections pass under the
        // tab bar.
        scroll_showapp_content.setOnTouchListener(this);
        la_showapp_egg.setOnClickListener(this);
        la_comment_back.setOnClickListener(this);
        la_comment_gocomment.setOnClickListener(this);
        btn_showapp_comment_share.setOnClickListener(this);
        btn_showapp_comment_permisson.setOnClickListener(this);
        btn_showapp_comment_more_comment.setOnClickListener(this);
        tv_submit_comment.setOnClickListener(this);
        la_permission_back.setOnClickListener(this);
        newsBack.setOnClickListener(this);
        newsOperate.setOnClickListener(this);
        news_ratingBar
                .setOnRatingBarChangeListener(new MyOnRatingBarChangeListener());
        // Touching either rating bar marks a user action so later rating changes show the submit
        // buttons; returning false lets the bar still handle the touch itself.
        news_ratingBar.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                isNotOperation = false;
                return false;
            }
        });
        listview_ratingBar
                .setOnRatingBarChangeListener(new MyOnRatingBarChangeListener());
        listview_ratingBar.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                isNotOperation = false;
                return false;
            }
        });
        news_ratingBar_submit.setOnClickListener(this);
        listview_ratingBar_submit.setOnClickListener(this);

        // setDownUpdateListener runs on a new thread, so the progress listener may be registered a
        // little after onCreate returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                startBindService();
            }
        }).start();
        // The tag carries the News for the progress utility; the progress listener accepts only
        // updates whose object is this same view.
        newsOperate.setTag(news);
        udpu.addAdapter(newsOperate);

        iv_digital_certificates_sign.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initDefaultData() {
        // Called from onCreate and again by MyReceiver when the network comes back; each call also
        // requests a page of comments.
        initTopData();
        initBasicData();
        initCommentData();
        initPermissionData();
    }

    /**
     * 加载远程服务器数据
     */
    private void loadDetailData() {
        if (news != null) {
            // 下载基本信息---------------------不要改变顺序
            String url = "http://xml.market.example/v19/content.php" + "?id=" + news.getId();
            // Both requests are asynchronous; the waiting view is hidden by the DEFAULT message or
            // by showDetailLoadError, not by the permission reply.
            downloadServerData(url, DEFAULT, news);

            // 下载权限信息---------------------不要改变顺序
            url = "http://xml.market.example/v18/permission_separate.php" + "?id=" + news.getId();
            downloadServerData(url, PERMISSION, news);
        }
    }

    /**
     * 初始化 顶部视图
     */
    private void initTopView() {
        iv_app_icon = (ImageView) findViewById(R.id.iv_showapp_icon);
        iv_app_offical = (ImageView) findViewById(R.id.iv_showapp_type);
        tv_app_creater = (TextView) findViewById(R.id.tv_showapp_creater);
        tv_app_free = (TextView) findViewById(R.id.tv_showapp_free);
        tv_app_name = (TextView) findViewById(R.id.tv_showapp_name);
        tv_app_size = (TextView) findViewById(R.id.tv_showapp_size);
        iv_digital_certificates_sign = (ImageView) findViewById(R.id.iv_digital_certificates_sign);
        // The certificate badge stays hidden until setServerData finds certificate data in the
        // reply.
        iv_digital_certificates_sign.setVisibility(View.GONE);

        // Official apps show the badge in place of the free label, so exactly one of the two is
        // visible.
        if (ViewUtil.getInstance().isShowOffical(news)) {
            iv_app_offical.setVisibility(View.VISIBLE);
            tv_app_free.setVisibility(View.GONE);
        } else {
            iv_app_offical.setVisibility(View.GONE);
            tv_app_free.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化 内容区
     */
    private void initContentView() {

        la_watting_dialog = (Loading) findViewById(R.id.show_app_waiting_dialog);

        la_showapp_content = (LayoutAppDetailGroupView) findViewById(R.id.la_showapp_content);
        // Pages are inflated without a parent and added to the pager in the order details,
        // comments, permissions; SroollMyView indexes and reAddViewGroupChild depend on this
        // order.
        la_app_details = (LinearLayout) inflater.inflate(
                R.layout.layout_showapp_content, null);
        la_app_comment = (LinearLayout) inflater.inflate(
                R.layout.layout_showapp_comment, null);
        la_app_permission = (LinearLayout) inflater.inflate(
                R.layout.layout_showapp_permission, null);

        scroll_showapp_content = (ScrollView) la_app_details
                .findViewById(R.id.scroll_showapp_content);

        ra_showapp_basic = (RelativeLayout) la_app_details
                .findViewById(R.id.ra_showapp_basic);
        ra_showapp_screenshot = (RelativeLayout) la_app_details
                .findViewById(R.id.ra_showapp_screenshot);
        la_showapp_introduce = (LinearLayout) la_app_details.findViewById(R.id.la_showapp_introduce);
        la_showapp_content.addView(la_app_details);
        la_showapp_content.addView(la_app_comment);
        la_showapp_content.addView(la_app_permission);
        la_showapp_content.setOnScreenChangeListener(new onScreenChangeListener());

        la_showapp_tab = (LinearLayout) findViewById(R.id.la_showapp_tab);
        tab_basic = (LinearLayout) findViewById(R.id.la_showapp_tab_basic);
        tab_introduce = (LinearLayout) findViewById(R.id.la_showapp_tab_introduce);
        tab_screenshot = (LinearLayout) findViewById(R.id.la_showapp_tab_screenshot);
        tab_comment = (LinearLayout) findViewById(R.id.la_showapp_tab_comment);
        tv_comment = (TextView) findViewById(R.id.tv_showapp_tab_comment);
        tv_introduce = (TextView) findViewById(R.id.tv_showapp_tab_introduce);
        tv_screen = (TextView) findViewById(R.id.tv_showapp_tab_screenshot);
        tv_base = (TextView) findViewById(R.id.tv_showapp_tab_basic);

        // The basic tab starts highlighted.
        setTabViewColor(tab_basic, tv_base);

        // basic
        tv_app_downNums = (TextView) findViewById(R.id.tv_showapp_downcount);
        // These lookups go through the activity, which finds views inside the inflated pages only
        // because those pages were added to the pager above.
        tv_app_language = (TextView) findViewById(R.id.tv_showapp_language);
        tv_app_userComment = (TextView) findViewById(R.id.tv_showapp_uesrcomment);
        tv_app_updateTimes = (TextView) findViewById(R.id.tv_showapp_updatetime);

        la_showapp_egg = (LinearLayout) findViewById(R.id.la_showapp_egg);
        tv_app_egg = (TextView) findViewById(R.id.tv_showapp_egg);

        news_ratingBar = (RatingBar) findViewById(R.id.rbar_showapp_state);
        news_ratingBar_text = (TextView) findViewById(R.id.tv_showapp_statestr);
        news_ratingBar_submit = (Button) findViewById(R.id.news_score_submit);

        la_title_introduce = (LinearLayout) findViewById(R.id.la_title_introduce);
        tv_showapp_introduce = (TextView) findViewById(R.id.tv_showapp_introduce);
        introduce_no_data = (TextView) findViewById(R.id.tv_indroduce_no_data);
        tv_showapp_introduceLog = (TextView) findViewById(R.id.tv_showapp_introducelog);

        // screenshot
        la_title_screen = (LinearLayout) findViewById(R.id.la_title_screen);
        tv_title_screen = (TextView) findViewById(R.id.tv_showapp_screenshot);
        gallery_screenshot = (ScreenShotGallery) findViewById(R.id.gallery_showapp_screenshot);
        screen_no_data = (TextView) findViewById(R.id.tv_screen_no_data);

        // comment
        la_title_comment = (LinearLayout) findViewById(R.id.la_title_comment);
        tv_showapp_commentNum = (TextView) findViewById(R.id.tv_showapp_comment);
        LinearLayout la_showapp_comment = (LinearLayout) findViewById(R.id.la_showapp_comment);
        // 动态添加 子控件视图
        for (int i = 0; i < COMMENT_OF_ONE_PAGE; i++) {
            // Each slot gets its own inflated row; the three arrays keep matching indexes for
            // exeShowComments.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            View view = inflater.inflate(R.layout.showapp_comment_childview_item, null);
            la_showapp_comment.addView(view, i, params);
            la_showapp_comment_child[i] = (LinearLayout) view.findViewById(R.id.tv_showapp_comment_parent);
            tv_showapp_commentstr[i] = (TextView) view.findViewById(R.id.tv_showapp_comment_str);
            tv_showapp_commentAddress[i] = (TextView) view.findViewById(R.id.tv_showapp_comment_address);
        }
        btn_showapp_comment_share = (LinearLayout) findViewById(R.id.btn_showapp_share_report);
        btn_showapp_comment_permisson = (LinearLayout) findViewById(R.id.btn_showapp_look_permisson);
        btn_showapp_comment_more_comment = (LinearLayout) findViewById(R.id.btn_showapp_look_more_comment);
        // The more-comments label is taken as the first child of its button layout, so that layout
        // must keep a TextView at index 0.
        btn_more_comment = (TextView) btn_showapp_comment_more_comment
                .getChildAt(0);
        tv_no_comments = (TextView) la_app_details
                .findViewById(R.id.tv_no_comments);
        comment_no_data = (TextView) la_app_details
                .findViewById(R.id.tv_comment_no_data);

        // comments_main
        lv_comment = (ListView) findViewById(R.id.lv_comment);
        lv_comment.setOnScrollListener(this);

        la_comment_back = (LinearLayout) findViewById(R.id.comment_back);
        la_comment_gocomment = (LinearLayout) findViewById(R.id.la_gocomment);
        tv_comment_total = (TextView) findViewById(R.id.tv_comments_total);

        // The loading footer's first child is hidden so the row starts blank; exeShowComments
        // later toggles the whole row.
        la_comment_loading = (LinearLayout) inflater.inflate(
                R.layout.list_footer_view, null);
        la_comment_loading.getChildAt(0).setVisibility(View.GONE);

        la_comment_edit = (LinearLayout) inflater.inflate(
                R.layout.layout_comments_edit, null);
        la_comment_edit.setVisibility(View.GONE);

        // Both footers are attached before any adapter is set; later code removes and re-adds them
        // to change which one is present.
        lv_comment.addFooterView(la_comment_loading);
        lv_comment.addFooterView(la_comment_edit);

        listview_ratingBar_text = (TextView) la_comment_edit
                .findViewById(R.id.listview_comment_ratingBar_text);
        listview_ratingBar = (RatingBar) la_comment_edit
                .findViewById(R.id.listview_comment_ratingbar);
        listview_ratingBar_submit = (Button) la_comment_edit.findViewById(R.id.comment_score_submit);
        tv_submit_comment = (TextView) la_comment_edit.findViewById(R.id.listview_comments_button);
        et_comment_content = (EditText) la_comment_edit
                .findViewById(R.id.listview_comment_edittext);

        // permission
        tv_permission_mess = (TextView) findViewById(R.id.permission_mess);
        la_permission_back = (LinearLayout) findViewById(R.id.permission_back);
        tv_permisson_total = (TextView) findViewById(R.id.tv_permisson_total);
    }

    /**
     * 初始化 底部视图
     */
    private void initBottomView() {
        newsBack = (TextView) findViewById(R.id.tv_news_back);
        newsOperate = (RelativeLayout) findViewById(R.id.rl_news_operate);
        downloadbar = (ProgressBar) findViewById(R.id.news_downloadbar);
        downloadbar.setVisibility(View.GONE);
        downresult = (TextView) findViewById(R.id.news_downresult);
        // Draws the bottom button from news.getState(); the downloading case uses myformat, so
        // initUtil must already have run.
        initDownloadState(news);
    }

    /**
     * 初始化服务器端数据
     */
    private void initTopData() {
        if (news != null) {
            if (news.getTitle() != null) {
                // The title may contain HTML; the parsed text is joined with "V" and the version
                // name, e.g. "Foo" and "1.2" give "FooV1.2".
                tv_app_name.setText(Html.fromHtml(news.getTitle()) + "V"
                        + news.getVname());
            }
            tv_app_creater.setText(news.getAuthor());
            // Size is shown with an "M" suffix, e.g. 12.3 becomes "12.3M".
            tv_app_size.setText(news.getSize() + "M");

            AsyncImageLoadApiImpl asyncLoadImage = AsyncImageLoadApiImpl
                    .getInstance(this);
            asyncLoadImage.displayImage(news.getLogo(), iv_app_icon,
                    asyncLoadImage.getDisplayImageOptions("list_defaultlogo"));
        }
    }

    /**
     * 初始化 文本数据
     */
    private void initBasicData() {
        if (news != null) {
            if (news.getDowns() != null)
                tv_app_downNums.setText(news.getDowns());

            if (news.getPubdate() != null)
                tv_app_updateTimes.setText(Html.fromHtml(news.getPubdate()));

            if (news.getLanguage() != null) {
                tv_app_language.setText(news.getLanguage());
            }

            if (news.getRecommend() != null)
                tv_app_userComment.setText(news.getRecommend());

            // The egg row appears only when the golden egg count parses to a number above 0.
            if (isEggShow()) {
                la_showapp_egg.setVisibility(View.VISIBLE);
                tv_app_egg.setText("送" + news.getGoldenEggs() + "个金蛋");

                // Without a valid IMEI the egg state is set to 100 on the shared news object,
                // where later code reads it.
                if (!PhoneModel.checkImei(this)) {
                    news.setEggState(100);
                }
            } else {
                la_showapp_egg.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 解析服务器上返回的 权限数据
     */
    private void initPermissionData() {
        setServerPermissionData(news);
    }

    /**
     * 异步下载服务器端数据
     *
     * @param url
     * @param type
     * @param news
     */
    private void downloadServerData(String url, final int type,
                                    final News news) {
        // Both branches use the request object from factory type 4; the reply arrives as a String
        // in onRequestEnd.
        AsycnRequestApiEbi httpApiEbiFor4 = HttpApiFactry
                .createHttpApiEbi(4);

        switch (type) {
            case DEFAULT:// 基本数据
                RequestHttpListener listener = new RequestHttpListenerAdapter() {
                    // Parses the reply into the shared news object, then posts DEFAULT so views
                    // are filled on the main thread; any exception, such as malformed JSON, ends
                    // in showDetailLoadError.
                    public <T> void onRequestEnd(T result) {
                        try {
                            String url_result = (String) result;
                            JSONObject jsobj = new JSONObject(url_result);
                            JSONAnalysis.getShowNewsData(jsobj, news);
                            Message msg = handler.obtainMessage();
                            msg.arg1 = DEFAULT;// 基本数据
                            handler.sendMessage(msg);

                        } catch (NullPointerException e) {
                            L(e);
                            showDetailLoadError();
                        } catch (Exception e) {
                            L(e);
                            showDetailLoadError();
                        }
                    }
                };
                httpApiEbiFor4.request(url, listener);
                break;
            case PERMISSION:// 权限数据
                RequestHttpListener permissionListener = new RequestHttpListenerAdapter() {
                    // A failed permission parse is only logged and no message is posted, so the
                    // permission views keep their defaults.
                    public <T> void onRequestEnd(T result) {
                        try {
                            String url_result = (String) result;

                            JSONObject jsobj = new JSONObject(url_result);
                            JSONAnalysis.getNewsPermission(jsobj, news);

                            Message permisson_msg = handler.obtainMessage();
                            permisson_msg.arg1 = PERMISSION;
                            handler.sendMessage(permisson_msg);
                        } catch (NullPointerException e) {
                            LogCat.e("ShowAppActivity", e.getMessage());
                        } catch (Exception e) {
                            LogCat.e("ShowAppActivity", e.getMessage());
                        }
                    }
                };
                httpApiEbiFor4.request(url, permissionListener);
                break;
            // Other types start no request.
            default:
                break;
        }

    }

    private void showDetailLoadError() {
        // Posted because the caller may be a network callback off the main thread; it hides the
        // spinner and shows the connection error.
        handler.post(new Runnable() {
            @Override
            public void run() {
                la_watting_dialog.setVisibility(View.GONE);
                toastMessage(R.string.pelvodex_connection_error);
            }
        });
    }

    /**
     * 初始化 评论数据
     */
    private void initCommentData() {
        System.out.println("showapp initCommentData");
        // Builds the page URL from the id, the "&page=" key and commentPage; e.g. id 42 on page 1
        // ends in "?id=42&page=1".
        String url = "http://xml.market.example/v18/comment_score.php" + "?id="
                + news.getId() +
                key +
                commentPage;

        setCommentsData(url, false);
    }

    // 初始化更新下载进度对象
    private void setDownUpdateListener() {
        updateDwonProgressListener = new UpdateDwonProgressListener() {

            @Override
            public void onUpdateProgress(Object object,
                                         UpdateProgressThread updateProgressThread,
                                         DownBean downBean, int state, int l, int m,
                                         News news, Object obj) {

                if (object != null) {
                    // Only updates for this screen's button are used: the object must be
                    // newsOperate itself and a News must accompany it.
                    if (news != null && object == newsOperate) {
                        TextView view = (TextView) downresult;
                        ComputationalUtil.getDownloadSpeed(state);
                        Message msg = handler.obtainMessage();
                        msg.arg1 = UPDATE_GUI;
                        msg.what = 1;

                        Bundle data = new Bundle();
                        // (float) l / m casts before dividing, so 300 of 1200 gives 25.0 instead
                        // of 0 from integer division; an m of 0 yields infinity or NaN.
                        data.putFloat("down_size", (float) l / m * 100f);
                        msg.obj = view;
                        data.putSerializable("bean", news);
                        msg.setData(data);
                        // Sent with a 100 ms delay to the main-thread handler, which reads the
                        // News from "bean" and the TextView from msg.obj.
                        handler.sendMessageDelayed(msg, 100);
                    }
                }

            }

            @Override
            public void onUpdateDownloadSpeed(
                    UpdateProgressThread updateProgressThread,
                    String downloadSpeed) {
            }

            @Override
            public void onDownMessUpdate(Object obj, News news,
                                         Object oldObject) {
            }

            @Override
            public void onDownServiceNotWork() {
            }
        };

        udpu.addListener(updateDwonProgressListener);
    }

    /**
     * 加载评论数据，正在加载时直接返回
     *
     * @param url
     * @param initLocal 为 true 时只展示本地刚提交的评论
     */
    private synchronized void setCommentsData(final String url,
                                              final boolean initLocal) {

        // Returns without doing anything while a page is on screen, until a caller clears
        // isLoadComment; synchronized keeps two callers from passing this check together.
        if (isLoadComment)
            return;

        // Marked busy before the request starts so the scroll listener does not fire a second one.
        isCommentRequesting = true;
        Log.i("appmarket", " 评论数据的地址： " + url);
        // The loading footer is re-added on the main thread for every request.
        handler.post(new Runnable() {
            @Override
            public void run() {
                lv_comment.addFooterView(la_comment_loading);
                System.out.println("添加==========");
            }
        });
        if (initLocal) {
            try {
                // Local mode builds a one-item page from obj, the last submitted comment, with the
                // total raised by one so counters update without a round trip; if obj lacks a
                // field the error is logged and the page stays empty.
                comment_list = new ArrayList<CommentsBean>();
                CommentsBean tempbean = new CommentsBean();
                tempbean.setSum(commentSum + 1);
                tempbean.setNews_Id(obj.getString("id"));
                tempbean.setContent(obj.getString("content"));
                tempbean.setUsername(userName);
                tempbean.setSon(0);
                comment_list.add(tempbean);

            } catch (Exception e) {
                Log.e("appmarket",
                        "假象加载本地的数 评论数据出错! -> " + e.getMessage(), e);
            }
            commentRunnableView(initLocal);
        } else {
            AsycnRequestApiEbi httpApiEbi = HttpApiFactry
                    .createHttpApiEbi(4);
            RequestHttpListener httpListener = new RequestHttpListenerAdapter() {
                @Override
                public <T> void onRequestEnd(T result) {
                    try {
                        String response = (String) result;
                        // Parser kind 22 yields a list of CommentsBean; a null reply or parse
                        // error still reaches commentRunnableView, which clears the busy flag.
                        comment_list = (ArrayList<CommentsBean>) JSONAnalysis
                                .getAnalysisData(response.getBytes(),
                                        22);

                        commentRunnableView(initLocal);
                    } catch (NullPointerException e) {
                        commentRunnableView(initLocal);
                        LogCat.e("ShowAppActivity", e.getMessage());
                    } catch (Exception e) {
                        commentRunnableView(initLocal);
                        LogCat.e("ShowAppActivity", e.getMessage());
                    }
                }

                @Override
                public void onRequestError(Throwable e) {
                    super.onRequestError(e);
                    // A transport failure only clears the busy flag so scrolling can retry; the
                    // views and paging state stay as they were.
                    isCommentRequesting = false;
                }
            };
            httpApiEbi.request(url, httpListener);
        }
    }

    private void commentRunnableView(final boolean initLocal) {
        // A non-empty page advances commentPage, sets isLoadComment and posts the view update; the
        // adapter is notified in that same runnable, after exeShowComments has merged the items.
        if (comment_list != null && comment_list.size() > 0)// 表示有评论数据
        {
            isConFinish = true;
            commentPage = commentPage + 1;
            isLoadComment = true;
            Log.i("appmarket", " 评论的数据长度为 : " + comment_list.size());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    exeShowComments(initLocal);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        System.out.println("移除1==========");
                        lv_comment.removeFooterView(la_comment_loading);
                    }
                }
            });
        } else {
            // When no comments were ever loaded, a placeholder row and the edit footer are shown;
            // an empty page after earlier pages leaves the view unchanged.
            if (commentSum == 0)// 加载不到评论数据
            {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("appmarket", "***** 加载不到 评论数据 *****");
                        tv_no_comments.setVisibility(View.VISIBLE);
                        comment_no_data.setVisibility(View.GONE);
                        btn_more_comment.setText("抢沙发");

                        // The placeholder uses a separate local adapter while the field adapter
                        // stays null, so the first real page later creates its own adapter.
                        List<CommentsBean> beans = new ArrayList<CommentsBean>();
                        CommentsBean bean = new CommentsBean();
                        bean.setSum(0);
                        bean.setId("-1");
                        bean.setUsername("小蚂蚁");
                        bean.setCreated("-1");
                        bean.setContent("一起来抢沙发吧。");
                        beans.add(bean);
                        CommentAdapter adapter = new CommentAdapter(CopyOfShowAppActivity.this, beans);
                        lv_comment.setAdapter(adapter);
                        lv_comment.removeFooterView(la_comment_loading);
                        lv_comment
                                .removeFooterView(la_comment_loading);
                        la_comment_edit.setVisibility(View.VISIBLE);
                        listview_ratingBar.setRating(score);
                        la_comment_loading.setVisibility(View.GONE);
                        // Removing before adding keeps a single copy of the edit footer on the
                        // list.
                        lv_comment.removeFooterView(la_comment_edit);
                        System.out.println("移除2==========");
                        lv_comment.addFooterView(la_comment_edit);

                    }
                });
            }
        }
        // Cleared synchronously for every outcome, although the view update itself is only posted.
        isCommentRequesting = false;
    }

    /**
     * 展示评论
     *
     * @param initLocal
     */
    private void exeShowComments(boolean initLocal) {
        try {
            // A visibility of 0 means VISIBLE; the no-comment label is hidden once real comments
            // exist.
            if (tv_no_comments != null && tv_no_comments.getVisibility() == 0) {
                tv_no_comments.setVisibility(View.GONE);
                comment_no_data.setVisibility(View.GONE);
            }
            btn_more_comment.setText("查看更多评论");
            comment_no_data.setVisibility(View.GONE);
            // The total is read from the first bean of the page and written to both the preview
            // title and the list header.
            commentSum = comment_list.get(0).getSum();
            tv_showapp_commentNum.setText("评论" + "(" + commentSum + ")");
            tv_comment_total.setText("共有" + "  " + commentSum + " 条评论");

            // Fills at most three preview rows: the loop breaks after index 2, so a longer page
            // shows only its first three items, and each later page overwrites the previews too.
            for (int i = 0; i < comment_list.size(); i++) {
                CommentsBean bean = comment_list.get(i);
                tv_showapp_commentAddress[i].setText(Html.fromHtml(bean
                        .getUsername()));
                tv_showapp_commentstr[i].setText(Html.fromHtml(bean
                        .getContent()));

                la_showapp_comment_child[i].setVisibility(View.VISIBLE);
                // 详情页最多展示 COMMENT_OF_ONE_PAGE 条评论
                if (i == COMMENT_OF_ONE_PAGE - 1) {
                    break;
                }
            }

            // The first page creates the adapter over comment_list; later pages copy their items
            // into the adapter's list, to the front for a local comment and to the end for a
            // fetched page.
            if (adapter == null) {
                adapter = new CommentAdapter(this, comment_list);
                lv_comment.setAdapter(adapter);
            } else {
                // Each local item is inserted at index 0, so several items would end up reversed;
                // the local page built in setCommentsData holds one item.
                if (initLocal) {
                    List<CommentsBean> evans1 = adapter.getItems();
                    for(CommentsBean commentsBean :comment_list){
                        evans1.add(0,commentsBean);
                    }
                } else {
                    List<CommentsBean> evans1 = adapter.getItems();
                    for(CommentsBean commentsBean :comment_list){
                        evans1.add(commentsBean);
                    }
                }
            }

            if (adapter != null) {
                // When the adapter's count equals commentSum, e.g. 12 of 12, the edit box replaces
                // the loading footer; otherwise the loading footer stays so scrolling can request
                // more.
                if (adapter.getCount() == commentSum) {
                    lv_comment.removeFooterView(la_comment_edit);
                    lv_comment.removeFooterView(la_comment_edit);
                    listview_ratingBar.setRating(score);
                    lv_comment.addFooterView(la_comment_edit);
                    la_comment_edit.setVisibility(View.VISIBLE);
                    lv_comment.removeFooterView(la_comment_loading);
                    lv_comment.removeFooterView(la_comment_loading);
                    la_comment_loading.setVisibility(View.GONE);
                } else {
                    la_comment_edit.setVisibility(View.GONE);
                    la_comment_loading.setVisibility(View.VISIBLE);
                    lv_comment.removeFooterView(la_comment_edit);
                    lv_comment.removeFooterView(la_comment_loading);
                    lv_comment.removeFooterView(la_comment_loading);
                    lv_comment.addFooterView(la_comment_loading);
                }
            }
        } catch (Exception e) {
            // Any exception, such as an empty page or a missing view, is logged and the rest of
            // the update is skipped.
            L(e);
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Example: first visible row 10 with 5 rows visible gives lastItem 14.
        lastItem = firstVisibleItem + visibleItemCount - 1;

    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        System.out.println("showapp onScrollStateChanged");
        try {
            // 滚动到列表底部附近时加载下一页评论
            System.out.println(lv_comment.getAdapter().getCount() - lastItem);
            System.out.println(lv_comment.getAdapter().getCount());
            System.out.println(commentSum);
            // Loads the next page only when the list is idle, fewer than three rows remain past
            // lastItem, no request is running and the rows minus footers are fewer than
            // commentSum; e.g. 17 rows with one footer, lastItem 15 and a total of 40 passes.
            if (lv_comment.getAdapter().getCount() - lastItem < 3// 只剩3个以下可见
                    && scrollState == OnScrollListener.SCROLL_STATE_IDLE// 滚动状态为空闲，不再滚动
                    && !isCommentRequesting
                    && (lv_comment.getAdapter().getCount() - lv_comment.getFooterViewsCount() < commentSum)) {
                // isLoadComment is cleared so setCommentsData does not return early.
                isLoadComment = false;
                String url = "http://xml.market.example/v18/comment_score.php" + "?id="
                        + news.getId() + key + commentPage;
                setCommentsData(url, false);
                System.out.println(url);
            }
        } catch (Exception e) {
            // A null adapter before the first setAdapter, among other failures, ends up logged
            // here.
            SystemLogCat(e);
        }
    }

    /**
     * 去掉 content 视图
     *
     * @param view
     */
    private void removeViewGroupChild(View view) {
        // Removing a page shifts the pager index of every page after it; reAddViewGroupChild
        // restores all three.
        la_showapp_content.removeView(view);
    }

    /**
     * 重新回填进去
     */
    private void reAddViewGroupChild() {
        // Clears first so no page is added twice, then restores the order details, comments,
        // permissions.
        la_showapp_content.removeAllViews();
        la_showapp_content.addView(la_app_details);
        la_showapp_content.addView(la_app_comment);
        la_showapp_content.addView(la_app_permission);
    }

    /**
     * tab切换
     */
    private void tabChange() {
        // Each case highlights its tab and scrolls to the summed heights of the sections above it;
        // e.g. for screenshots a basic block of 300 px and a title of 40 px scroll to 340.
        switch (tab_index) {
            case 0:// 基本
                setTabViewColor(tab_basic, tv_base);
                scroll_showapp_content.smoothScrollTo(0, 0);
                break;
            case 1:// 截图
                setTabViewColor(tab_screenshot, tv_screen);
                int basic1 = ra_showapp_basic.getHeight();
                int screen1 = la_title_screen.getHeight();
                scroll_showapp_content.smoothScrollTo(0, (basic1 + screen1));
                break;
            case 2:// 介绍
                setTabViewColor(tab_introduce, tv_introduce);
                int basic2 = ra_showapp_basic.getHeight();
                int screen2 = ra_showapp_screenshot.getHeight();
                int screen2_title = la_title_screen.getHeight();
                int introduce_title = la_title_introduce.getHeight();
                scroll_showapp_content.smoothScrollTo(0, (basic2 + screen2 + screen2_title + introduce_title));
                break;
            case 3:// 评论
                setTabViewColor(tab_comment, tv_comment);
                int basic3 = ra_showapp_basic.getHeight();
                int screen3 = ra_showapp_screenshot.getHeight();
                int introduce3 = la_showapp_introduce.getHeight();
                int screen3_title = la_title_screen.getHeight();
                int introduce_title3 = la_title_introduce.getHeight();
                int comment_title3 = la_title_comment.getHeight();
                // The comment offset adds every block and title above the comment list; heights
                // are 0 before the first layout pass, so an early tap scrolls to the top.
                scroll_showapp_content.smoothScrollTo(0, (basic3 + screen3
                        + introduce3 + screen3_title + introduce_title3 + comment_title3));
                break;
        }
    }

    private void exeOnTouch() {
        // Compares the screen positions of the section titles with the bottom edge of the tab bar;
        // e.g. a bar at y 200 with height 60 gives an edge of 260, and the last title above that
        // edge picks the tab.
        int[] outccoordinate = new int[2];
        la_showapp_tab.getLocationOnScreen(outccoordinate);
        int[] title_screen_coordinate = new int[2];
        la_title_screen.getLocationOnScreen(title_screen_coordinate);
        int[] title_introduce_coordinate = new int[2];
        la_title_introduce.getLocationOnScreen(title_introduce_coordinate);
        int[] title_comment_coordinate = new int[2];
        la_title_comment.getLocationOnScreen(title_comment_coordinate);

        int outCoordinateY = outccoordinate[1] + la_showapp_tab.getHeight();
        int screenCoordinateY = title_screen_coordinate[1];
        int introduceCoordinateY = title_introduce_coordinate[1];
        int commentCoordinateY = title_comment_coordinate[1];

        // 动态切换tab
        if ((scroll_showapp_content.getChildAt(0).getMeasuredHeight() <= scroll_showapp_content.getHeight()
                + scroll_showapp_content.getScrollY())
                && (commentCoordinateY > outCoordinateY)) {
            // Reaching the bottom of the scroll content selects the comment tab even if its title
            // is still below the bar; unlike the other branches this calls tabChange, which also
            // scrolls to the comment section.
            tab_index = 3;
            tabChange();
        } else if (screenCoordinateY > outCoordinateY) {
            setTabViewColor(tab_basic, tv_base);
        } else if (screenCoordinateY <= outCoordinateY
                && (introduceCoordinateY > outCoordinateY)) {
            setTabViewColor(tab_screenshot, tv_screen);
        } else if (introduceCoordinateY <= outCoordinateY
                && (commentCoordinateY > outCoordinateY)) {
            setTabViewColor(tab_introduce, tv_introduce);

        } else if (commentCoordinateY <= outCoordinateY) {
            setTabViewColor(tab_comment, tv_comment);
        }
    }

    /**
     * Resets every tab to a green background with white text; setTabViewColor then inverts the
     * chosen one.
     */
    private void initTabViewColor() {
        tab_basic.setBackgroundColor(getResources().getColor(R.color.text_green));
        tab_comment.setBackgroundColor(getResources().getColor(R.color.text_green));
        tab_introduce.setBackgroundColor(getResources().getColor(R.color.text_green));
        tab_screenshot.setBackgroundColor(getResources().getColor(R.color.text_green));
        tv_comment.setTextColor(getResources().getColor(R.color.text_white));
        tv_introduce.setTextColor(getResources().getColor(R.color.text_white));
        tv_screen.setTextColor(getResources().getColor(R.color.text_white));
        tv_base.setTextColor(getResources().getColor(R.color.text_white));
    }

    private void setTabViewColor(LinearLayout layout, TextView view) {
        initTabViewColor();
        layout.setBackgroundColor(getResources().getColor(R.color.text_white));
        view.setTextColor(getResources().getColor(R.color.text_green));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both move and release re-check the tab; returning false leaves the scrolling itself to
        // the ScrollView.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
                exeOnTouch();
                break;
            case MotionEvent.ACTION_MOVE:
                exeOnTouch();
                break;
        }
        return false;
    }

    public void onClick(View view) {
        if (view == newsBack) {
            closeShowNewsPage();
        } else if (view == newsOperate) {//执行更新
            // A zero on either side skips the check; otherwise an app needing a newer SDK than the
            // device, e.g. 21 against 19, shows a toast and stops.
            if (news.getSdkversion() != 0 && JSONAnalysis.SDK_VERSION != 0) {
                if (news.getSdkversion() > JSONAnalysis.SDK_VERSION) {
                    toast("报告主人：本软件暂时无法在你的设备上使用，只有安卓"
                            + (ViewUtil.getInstance().getAndroidSdk(news
                            .getSdkversion()))
                            + "以上才可以安装，请您升级手机系统再下载。");
                    return;
                }
            }
            // Acts on the News state: install, open, pause, resume or start a download.
            updateDownloadState(news);
        } else if (view == btn_showapp_comment_share) {
            onClickShare();
            MobclickAgent.onEvent(this, "new_share_report");
        } else if (view == btn_showapp_comment_permisson) {
            // The comments page is taken out of the pager before scrolling; a comments-back
            // broadcast later restores it through reAddViewGroupChild.
            removeViewGroupChild(la_app_comment);
            SroollMyView(2);


        } else if (view == btn_showapp_comment_more_comment) {
            System.out.println("查看更多评论");
            // The permission page is taken out so only details and comments remain before the
            // pager is moved to page 1.
            removeViewGroupChild(la_app_permission);
            SroollMyView(1);


            // Clearing isLoadComment lets this tap request page commentPage, the one after the
            // last loaded, instead of returning early.
            isLoadComment = false;
            String url = "http://xml.market.example/v18/comment_score.php" + "?id="
                    + news.getId() +
                    key +
                    commentPage;
            setCommentsData(url, false);
            System.out.println("http://xml.market.example/v18/comment_score.php?id="
                    + news.getId() +
                    key +
                    commentPage);
            et_comment_content.setText("");
            MobclickAgent.onEvent(this, "look_comments");
        } else if (view == la_comment_back || view == la_permission_back) {
            SroollMyView(0);
        } else if (view == la_comment_gocomment) {
            createDialog();
        } else if (view == tv_submit_comment) {
            sendCommentData(et_comment_content);
        } else if (view == news_ratingBar_submit) {
            // A score is sent only after the user touched a rating bar; the flag is reset, so a
            // second tap without a new touch sends nothing.
            if (!isNotOperation) {
                sendScoreData("http://xmlso.market.example/v18/score.php", news);
                isNotOperation = true;
            }

        } else if (listview_ratingBar_submit == view) {
            if (!isNotOperation) {
                sendScoreData("http://xmlso.market.example/v18/score.php", news);
                isNotOperation = true;
            }
        }

        else if (la_showapp_egg == view) {
            // Closes this screen, then broadcasts a jump of type 102 with the app id.
            closeShowNewsPage();

            Intent intent = new Intent("mmy_choose_jump");
            intent.putExtra("jumpType", 102);
            intent.putExtra("appid", news.getAppid());
            this.sendBroadcast(intent);

        }
        else if (view == iv_digital_certificates_sign) {
            createDigitalCertificatesDialog();
        }


    }


    /**
     * 结束
     */
    private void closeShowNewsPage() {
        // Resets the progress bar to zero and hides it before finish.
        downloadbar.setMax(0);
        downloadbar.setProgress(0);
        downloadbar.setVisibility(View.GONE);
        finish();
    }

    /**
     * 绑定服务
     */
    private void startBindService() {
        // Only registers the progress listener; it runs on the thread started in setListener.
        setDownUpdateListener();

    }

    /**
     * 从微信分享
     */
    private void shareByWX(Dialog dialog) {

        // The API object is created and registered again each time the share option is tapped.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        if (api.isWXAppInstalled()) {
            int support = api.getWXAppSupportAPI();
            // A non-null bundle on MainFrameActivity sends at once; otherwise clients at or above
            // TIMELINE_SUPPORTED_VERSION get the choice dialog and older ones send directly.
            if (MainFrameActivity.WX_bundle != null) {
                new SendToWXTask(CopyOfShowAppActivity.this, news).execute(false);
            } else {
                if(support >= TIMELINE_SUPPORTED_VERSION){
                    dialog.dismiss();
                    createWXShareDialog();
                }else{
                    new SendToWXTask(CopyOfShowAppActivity.this, news).execute(false);
                }
            }
        } else {
            // Without the client installed, the dialog closes, a toast shows, a search broadcast
            // for that package is sent and this screen finishes.
            dialog.dismiss();
            toastMessage(R.string.wx_share_toast_mess);
            sendBroadcast(new Intent("mmy_search_for_package_name").putExtra("package_name", "com.tencent.mm"));
            finish();
        }

    }

    private void SroollMyView(int x) {
        // Sends the page index in arg1 to the pager's own handler, which carries out the move.
        Handler mHandler = la_showapp_content.getmHandler();
        Message msg = mHandler.obtainMessage();
        msg.arg1 = x;
        mHandler.sendMessage(msg);
    }

    /**
     * 加载应用的截图
     *
     * @param news
     */
    private void setShowMyGallery(News news) {
        // A null or empty image list shows the no-data label instead of the gallery.
        if (news.getImagelist() != null && news.getImagelist().length() > 0) {
            gallery_screenshot.setVisibility(View.VISIBLE);
            setMyGallery(news);
            gallery_screenshot.setVisibility(View.VISIBLE);
            screen_no_data.setVisibility(View.GONE);
        } else {
            gallery_screenshot.setVisibility(View.GONE);
            screen_no_data.setVisibility(View.VISIBLE);
        }
    }

    private void setMyGallery(News news) {
        String[] urls = null;
        if (news.getImagelist() == null) {
            return;
        }
        // Image URLs are separated by '#'; e.g. "a.png#b.png" yields two entries.
        urls = news.getImagelist().split("#");
        try {
            // getSmallImageUrl returns the array unchanged, so the gallery uses the URLs as split.
            urls = getSmallImageUrl(urls);
        } catch (Exception e) {
            Log.e("appmarket", e.getMessage());
        }
        List<ShowNewsImageBean> imageList = new ArrayList<ShowNewsImageBean>();
        for (int i = 0; i < urls.length; i++) {
            ShowNewsImageBean imagesNews = new ShowNewsImageBean();
            // Ids follow id + "smallscreenshots" + index; the share code builds cache file names
            // from the same pattern, so both must change together.
            imagesNews.setId(news.getId() + "smallscreenshots" + i);
            imagesNews.setSmall_url(urls[i]);
            imageList.add(imagesNews);
        }
        imageAdapter = new ShowAppGalleryAdapter(this, imageList);
        gallery_screenshot.setAdapter(imageAdapter);
        // Selection starts at a multiple of the image count near the middle of the adapter's
        // count; e.g. 1000 items and 3 URLs give 500 / 3 * 3 = 498.
        int totalSize = imageAdapter.getCount() / 2;
        int itemSize = urls.length;
        int position = totalSize / itemSize * itemSize;
        gallery_screenshot.setSelection(position);
        tv_title_screen.setText("截图 ( " + imageList.size() + " )");
        isPreFinish = true;
        gallery_screenshot
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // In mode 0 an image that has not loaded forces a reload and a toast
                        // instead of opening the viewer; other modes always try to open it.
                        if (CommonUtil.IMAGELOADMODE == 0) {
                            if (imageAdapter.getItem(position).isLoadImage()) {

                                startShowImageActivity(position);

                            } else {
                                imageAdapter.notifyDataSetChanged(1);
                                Toast.makeText(CopyOfShowAppActivity.this, "图片正在加载", 0).show();
                                Log.d("appmarket", "强制加载图片");
                            }

                        } else {
                            startShowImageActivity(position);

                        }
                    }

                });

        gallery_screenshot
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                                   int position, long id) {
                        startShowImageActivity(position);
                        return false;
                    }
                });
        // Touching the gallery highlights the screenshot tab and scrolls to it; returning false
        // keeps the gallery's own gesture handling.
        gallery_screenshot.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tab_index = 1;
                tabChange();
                return false;
            }
        });
    }

    private void startShowImageActivity(int position) {
        // Opens only when the tapped item is already selected, so a tap on a side item just moves
        // the selection; the viewer gets the full URL array, the position and the News.
        if (gallery_screenshot.getSelectedItemPosition() == position) {
            Intent intent = new Intent(CopyOfShowAppActivity.this, ShowImageActivity.class);
            intent.putExtra("type", "show_news");
            intent.putExtra("imageUrl", news.getImagelist() == null ? null : news
                    .getImagelist().split("#"));
            intent.putExtra("position", position);
            intent.putExtra("news", news);
            startActivity(intent);
        }
    }

    public MyHandler getHandler() {
        return handler;
    }

    /**
     * Runs every message on the main looper; msg.arg1 carries the kind and msg.arg2 the outcome,
     * while msg.what is not switched on.
     */
    private class MyHandler extends Handler {

        /**
         * Kept across messages so a later report step can dismiss the dialog opened by step 0.
         */
        private MyProgressDialog progressDialog = null;

        public MyHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case DEFAULT:
                    // 设置服务器数据
                    if (news.getType() != null
                            && (float) news.getStar() != -1) {
                        // Complete data has a type and a star other than -1; the waiting view is
                        // hidden and every detail view is filled.
                        la_watting_dialog.setVisibility(View.GONE);
                        setServerData();
                    } else if (!defaultReloaded) {
                        // A reply missing either is requested once more; defaultReloaded allows a
                        // single retry.
                        defaultReloaded = true;
                        String url = "http://xml.market.example/v19/content.php"
                                + "?id=" + news.getId();

                        downloadServerData(url, DEFAULT, news);
                    } else {
                        // The second reply still lacks the type or star: shown as a failed load.
                        showDetailLoadError();
                    }
                    break;
                case COMMENT:
                    if (msg.arg2 == 1) {
                        Toast.makeText(CopyOfShowAppActivity.this,
                                "评论发布成功,正在加载最新评论...", Toast.LENGTH_LONG).show();
                        // After a posted comment, paging restarts at page 1 and the new comment is
                        // shown locally; local mode does not use the URL.
                        commentPage = 1;
                        isLoadComment = false;
                        String url = "http://xml.market.example/v18/comment_score.php"
                                + "?id=" + news.getId() + key
                                + commentPage;
                        setCommentsData(url, true);
                        et_comment_content.setText("");
                    } else if (msg.arg2 == NULL) {
                        Toast.makeText(CopyOfShowAppActivity.this, "提交失败，内容含有非法字符或少于2个字节",
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(CopyOfShowAppActivity.this, Mesage_Error,
                                Toast.LENGTH_LONG).show();
                    }
                    break;
                case SCORE:
                    if (msg.arg2 == 1) {
                        Toast.makeText(CopyOfShowAppActivity.this, "评分提交成功.",
                                Toast.LENGTH_LONG).show();
                        // A saved score hides both submit buttons and shows the rating labels
                        // again.
                        news_ratingBar_submit.setVisibility(View.GONE);
                        listview_ratingBar_submit.setVisibility(View.GONE);
                        news_ratingBar_text.setVisibility(View.VISIBLE);
                        listview_ratingBar_text.setVisibility(View.VISIBLE);
                    } else
                        Toast
                                .makeText(CopyOfShowAppActivity.this, Mesage_Error,
                                        Toast.LENGTH_LONG).show();
                    break;
                case SUBMIT_REPORT_DATA:
                    // Report steps: 0 opens the progress dialog, 1 and 2 close it and show the
                    // server's prompt, 3 closes it and shows a connection error.
                    switch (msg.arg2) {
                        case 0:
                            progressDialog = MyDialogFactory
                                    .createMyProgressDialog(CopyOfShowAppActivity.this);
                            progressDialog.setMessage("正在提交...");
                            progressDialog.show();
                            break;
                        case 1:
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            String message = (String) msg.obj;
                            toastMessage(message);
                            break;
                        case 2:
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            String SubmitResult = (String) msg.obj;
                            toastMessage(SubmitResult);
                            break;
                        case 3:
                            toastMessage(R.string.pelvodex_connection_error);
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            break;
                    }
                    break;
                case UPDATE_GUI:
                    Bundle bundle = msg.getData();
                    News n = (News) bundle.getSerializable("bean");
                    // Only states 3 and 4 update the bar; finished states are drawn by MyReceiver.
                    if (n.getState() == 3
                            || n.getState() == 4) {

                        n.getSize();
                        float downSize = bundle.getFloat(
                                "down_size", 0);
                        bundle.getString("tempSpeed");
                        TextView dispalyTextView = (TextView) msg.obj;
                        dispalyTextView.setText("下载中( " + myformat.format(downSize)
                                + " % )");
                        downresult.setTextColor(getResources().getColor(
                                R.color.text_light_green));
                        setProgressDrawable(R.drawable.showapp_downing_bar_style);

                        // The first progress update makes the bar visible and removes the button
                        // background.
                        if (downloadbar.getVisibility() == View.GONE) {
                            downloadbar.setVisibility(View.VISIBLE);
                            newsOperate.setBackgroundDrawable(null);
                        }
                        downloadbar.setMax(100);
                        // Progress is truncated to an int, e.g. 25.7 becomes 25.
                        downloadbar.setProgress((int) downSize);
                    }
                    break;
            }
        }
    }

    /**
     * 显示服务器返回的 值
     */
    private void setServerData() {
        if (news.getTitle() != null) {
            tv_app_name.setText(Html.fromHtml(news.getTitle()) + "V"
                    + news.getVname());
        }
        tv_app_creater.setText(news.getAuthor());
        tv_app_downNums.setText(news.getDowns());

        if (news.getPubdate() != null && news.getPubdate().length() > 0) {
            tv_app_updateTimes.setText(Html.fromHtml(news.getPubdate()));
        }

        float star = 0;
        try {
            // Any failure while converting leaves star at 0, so the bar shows no stars.
            star = Float.valueOf(news.getStar());
        } catch (Exception e) {

        }
        news_ratingBar.setRating(star);

        tv_app_language.setText(news.getLanguage());
        tv_app_userComment.setText(news.getRecommend());
        tv_app_size.setText(news.getSize() + "M");
        String description = news.getDescription();
        if (description != null && description.length() > 0) {
            // The description is HTML; URLImageGetter supplies its inline images for the
            // introduction text view.
            URLImageGetter imgGetter = new URLImageGetter(this,
                    tv_showapp_introduce);
            tv_showapp_introduce.setText(Html.fromHtml(description,
                    imgGetter, null));
            tv_showapp_introduce.setVisibility(View.VISIBLE);
            introduce_no_data.setVisibility(View.GONE);
        }

        String log = news.getVersionlog();
        if (log != null && log.length() > 0) {
            tv_showapp_introduceLog.setText(Html.fromHtml(log));
        } else {
            // An empty or missing version log hides its view.
            tv_showapp_introduceLog.setVisibility(View.GONE);
        }

        // Certificate data makes the badge visible; a click on it opens
        // createDigitalCertificatesDialog, which reads that data.
        if (news.getDcb() != null) {
            iv_digital_certificates_sign.setVisibility(View.VISIBLE);
        }

        // The gallery is built last; building it also sets isPreFinish.
        setShowMyGallery(news);
    }

    /**
     * 提交评论到服务器
     */
    private void sendCommentData(EditText editText) {
        System.out.println("开始提交评论数据到服务器---------");
        QBManager.getInstance(this).requestQB(
                this, "qb_comments_app");
        // The text is read inside the worker thread, so it is whatever the EditText holds when the
        // thread runs.
        final EditText dialogView = editText;
        Runnable runnable = new Runnable() {
            public void run() {

                try {
                    Log.i("appmarket", "开始提交评论数据到服务器");
                    System.out.println("开始提交评论数据到服务器---------");
                    JSONObject comment_json = null;
                    comment_json = getCommentData(dialogView.getText()
                                    .toString(),
                            "0", news.getId(), news.getTitle());

                    // getCommentData returns null for empty text, which is reported with the NULL
                    // outcome.
                    if (comment_json == null) {
                        Message msg = handler.obtainMessage();
                        msg.arg1 = COMMENT;
                        msg.arg2 = NULL;
                        handler.sendMessage(msg);
                    } else {
                        HttpResponse response = sendCommentServiceJSON(
                                CopyOfShowAppActivity.this,
                                "http://xmlso.market.example/v18/comment_score.php",
                                comment_json
                        );
                        // A null response from sendCommentServiceJSON throws here and is reported
                        // as a failure by the catch below.
                        String string = EntityUtils.toString(response.getEntity());
                        Log.i("appmarket", "提交评论数据 :" + "服务器返回的内容 ->" + string);
                        if (string != null && string.length() > 0) {
                            JSONObject object = new JSONObject(string);
                            int result = object.getInt("result");
                            if (result == 1)// 提交成功
                            {
                                // Success stores the returned address as the name for the locally
                                // shown comment before COMMENT with outcome 1 is posted, so the
                                // handler sees the new name.
                                JSONObject _object = object.getJSONObject("data");
                                userName = _object.getString("address");
                                Log.i("appmarket", result + "   " + object.getJSONObject("data").getString("address"));
                                Message msg = handler.obtainMessage();
                                msg.arg1 = COMMENT;
                                msg.arg2 = 1;
                                handler.sendMessage(msg);

                            } else {
                                // A rejection replaces Mesage_Error with the server's message,
                                // which the handler then shows.
                                String Resulterror = object.getJSONObject("data").getString("message");
                                Mesage_Error = Resulterror;
                                Message msg = handler.obtainMessage();
                                msg.arg1 = COMMENT;
                                msg.arg2 = 0;
                                handler.sendMessage(msg);
                            }
                        } else {
                            // 提交失败
                            Message msg = handler.obtainMessage();
                            msg.arg1 = COMMENT;
                            msg.arg2 = 0;
                            handler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    Log.e("appmarket", "提交评论的数据出现异常: -> " + e.getMessage());
                    Message msg = handler.obtainMessage();
                    msg.arg1 = COMMENT;
                    msg.arg2 = 0;
                    handler.sendMessage(msg);
                }
            }
        };
        new Thread(runnable).start();

        // A pending rating is sent alongside the comment, whatever the comment's result.
        if (!isNotOperation) {
            sendScoreData("http://xmlso.market.example/v18/score.php", news);
            isNotOperation = true;
        }
    }

    /***
     * 以post方式提交数据到服务器
     *
     * @param context
     * @param url
     * @param data
     * @return HttpResponse
     */
    private HttpResponse sendCommentServiceJSON(Context context, String url,
                                                JSONObject data) {
        // Posts form fields: "comment" holds the body wrapped as {"comment": {...}}, plus uid,
        // IMEI and Wi-Fi MAC from UserBean.
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpPost httpPost = new HttpPost(url);
            BasicHttpParams params = new BasicHttpParams();
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            JSONObject comment = new JSONObject();
            comment.put("comment", data);
            parameters.add(new BasicNameValuePair("comment", comment
                    .toString()));
            parameters.add(new BasicNameValuePair("uid",
                    UserBean.getInstance(context).getUid()));
            parameters.add(new BasicNameValuePair("ximei",
                    UserBean.getInstance(context).getImei(this)));
            parameters.add(new BasicNameValuePair("xwifimac",
                    UserBean.getInstance(context).getWifimac(this)));
            httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));

            httpPost.setParams(params);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            if (httpResponse.getEntity() != null) {
                // The entity is buffered because the finally block shuts down the connection
                // manager before the caller reads the body.
                httpResponse.setEntity(new BufferedHttpEntity(httpResponse.getEntity()));
            }
            return httpResponse;
        } catch (Exception e) {
            Log.e("appmarket", "提交评论请求失败 -> " + e.getMessage(), e);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        // Any failure returns null.
        return null;
    }

    /**
     * 获得提交评论的JSON数据
     *
     * @param newsDescription
     * @param type
     * @param id
     * @param title
     * @return JSONObject
     * @throws JSONException
     */
    private JSONObject getCommentData(String newsDescription,
                                      String type,
                                      String id,
                                      String title)
            throws JSONException {
        Log.i("appmarket", "提交的内容   " + newsDescription);
        if (newsDescription == null) {
            return null;
        } else {
            // Null or empty text returns null; a single character is accepted here.
            if (newsDescription.length() < 1) {
                return null;
            }

            TelephonyManager tp = (TelephonyManager) this
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String netWorkName = tp.getNetworkOperatorName();
            String version = Build.VERSION.RELEASE;
            String PhoneModel = Build.MODEL;
            UserBean user = UserBean.getInstance(this);
            // A user whose state is "1" sends their name; otherwise the name is empty.
            String userName = "";
            if (user.getState().equals("1")) {
                userName = user.getName();
            }
            // The object is also kept in obj so a successful post can show the comment locally.
            obj = new JSONObject();
            obj.put("content", newsDescription);
            obj.put("id", id);
            obj.put("sdkversionrelease", version);
            obj.put("mobiletype", PhoneModel);
            obj.put("network", netWorkName);
            obj.put("username", userName);
            obj.put("title", title);

            return obj;
        }

    }

    /**
     * 提交评分到服务器
     */
    private void sendScoreData(final String url, final News news) {
        QBManager.getInstance(this).requestQB(
                this, "qb_score_app");
        Runnable runnable = new Runnable() {
            public void run() {
                // HttpPost请求
                HttpClient httpClient = new DefaultHttpClient();
                try {
                    HttpPost httpPost = new HttpPost(url);
                    BasicHttpParams params = new BasicHttpParams();
                    List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                    // score is the last rating chosen, e.g. 4.5 is sent as "4.5".
                    parameters.add(new BasicNameValuePair("score", String
                            .valueOf(score)));
                    parameters.add(new BasicNameValuePair("id", news.getId()));
                    httpPost.setEntity(new UrlEncodedFormEntity(parameters,
                            "UTF-8"));
                    httpPost.setParams(params);
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    if (httpResponse != null) {
                        String jsonData = EntityUtils.toString(httpResponse
                                .getEntity());
                        JSONObject jsobj = new JSONObject(jsonData);
                        // Only result 1 counts as success; any other value, a parse error or a
                        // network error posts SCORE with outcome 2.
                        int result = jsobj.getInt("result");
                        if (result == 1)// 提交成功
                        {
                            Message msg = handler.obtainMessage();
                            msg.arg1 = SCORE;
                            msg.arg2 = 1;
                            handler.sendMessage(msg);
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.arg1 = SCORE;
                            msg.arg2 = 2;
                            handler.sendMessage(msg);
                        }
                        Log.i("appmarket", "提交星星评分数据 :" + "服务器返回的内容 ->" + jsonData);
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.arg1 = SCORE;
                        msg.arg2 = 2;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    Log.e("appmarket", "HttpResponse :" + e.getMessage());
                    Message msg = handler.obtainMessage();
                    msg.arg1 = SCORE;
                    msg.arg2 = 2;
                    handler.sendMessage(msg);
                } finally {
                    // The client is shut down whatever the outcome.
                    httpClient.getConnectionManager().shutdown();
                }
            }
        };
        new Thread(runnable).start();
    }

    /**
     * 设置进度条显示的颜色
     *
     * @param drawableId
     */
    private void setProgressDrawable(int drawableId) {
        Resources res = getResources();
        Drawable drawable = res.getDrawable(drawableId);
        // Copies the current bounds so the new drawable draws at the same size.
        drawable.setBounds(downloadbar.getProgressDrawable().getBounds());
        downloadbar.setProgressDrawable(drawable);
    }

    /**
     * 添加 StateList drawable
     */
    private StateListDrawable addStateDrawable(Drawable pressed,
                                               Drawable unState) {
        StateListDrawable stateDrawable = new StateListDrawable();
        // States are matched in order: pressed first, then enabled, then the empty set as a
        // catch-all, so the first argument shows while pressed.
        stateDrawable.addState(new int[]{android.R.attr.state_pressed,
                android.R.attr.state_enabled}, pressed);
        stateDrawable.addState(
                new int[]{android.R.attr.state_pressed}, pressed);
        stateDrawable.addState(new int[]{android.R.attr.state_enabled},
                unState);
        stateDrawable.addState(new int[]{}, unState);
        return stateDrawable;
    }

    /**
     * 初始化下载状态信息
     *
     * @param news
     */
    private void initDownloadState(News news) {
        // Maps the News state to button text, colour and background; unlisted states fall to the
        // download button, e.g. size 12.3 shows "下载( 12.3M )".
        switch (news.getState()) {
            case 1:// 已安装
                downresult.setText("运行");
                downresult.setTextColor(getResources()
                        .getColor(R.color.text_black));

                Drawable unstateDrawable_01 = getResources().getDrawable(
                        R.drawable.showapp_bottom_btn_pressed);
                Drawable stateDrawable_01 = getResources().getDrawable(
                        R.drawable.showapp_bottom_btn);
                newsOperate.setBackgroundDrawable(addStateDrawable(
                        unstateDrawable_01, stateDrawable_01));
                break;
            case 3:// 下载中
                downresult.setText("下载中( "
                        + myformat.format(news.getDownSize()) + " % )");
                downresult.setTextColor(getResources().getColor(
                        R.color.text_light_green));
                setProgressDrawable(R.drawable.showapp_downing_bar_style);

                break;
            case 5:// 下载完成
                downresult.setText("安装");
                downresult.setTextColor(getResources()
                        .getColor(R.color.text_black));

                Drawable unstateDrawable_02 = getResources().getDrawable(
                        R.drawable.showapp_bottom_btn_pressed);
                Drawable stateDrawable_02 = getResources().getDrawable(
                        R.drawable.showapp_bottom_btn);
                newsOperate.setBackgroundDrawable(addStateDrawable(
                        unstateDrawable_02, stateDrawable_02));
                break;
            case 2:// 暂停
                // A paused download with progress shows the resume text and the bar; with no
                // progress it looks like a fresh download.
                if (news.getDownSize() > 0) {
                    downresult.setText("继续( "
                            + myformat.format(news.getDownSize()) + "% )");
                    downresult.setTextColor(getResources().getColor(
                            R.color.text_black));
                    downloadbar.setVisibility(View.VISIBLE);
                    downloadbar.setMax(100);
                    downloadbar.setProgress((int) news.getDownSize());
                    setProgressDrawable(R.drawable.showapp_down_suppend_bar_style);
                } else {
                    downresult.setText("下载( " + news.getSize() + "M )");
                    downresult.setTextColor(getResources().getColor(
                            R.color.menu_select));
                    Drawable unstateDrawable_03 = getResources().getDrawable(
                            R.drawable.showapp_btn_down_pressed);
                    Drawable stateDrawable_03 = getResources().getDrawable(
                            R.drawable.showapp_btn_down);
                    newsOperate.setBackgroundDrawable(addStateDrawable(
                            unstateDrawable_03, stateDrawable_03));
                }

                break;
            default:
                downresult.setText("下载( " + news.getSize() + "M )");
                downresult.setTextColor(getResources().getColor(
                        R.color.menu_select));
                Drawable unstateDrawable_04 = getResources().getDrawable(
                        R.drawable.showapp_btn_down_pressed);
                Drawable stateDrawable_04 = getResources().getDrawable(
                        R.drawable.showapp_btn_down);

                newsOperate.setBackgroundDrawable(addStateDrawable(
                        unstateDrawable_04, stateDrawable_04));
                break;
        }
    }

    /**
     * 更新下载状态
     *
     * @param news
     */
    private void updateDownloadState(News news) {
        L(news.toString());
        switch (news.getState()) {
            case 5:// 下载完成，安装
                PackageUtilApiEbiFactry
                        .createPackageUtilApi(this)
                        .installApkByNews(this, news);
                break;
            case 1:// 已安装，打开
                PackageUtilApiEbiFactry
                        .createPackageUtilApi(this)
                        .openAppByPackageName(this, news.getPname());
                break;
            case 3:// 下载中，暂停
                // Pausing sets the local state to 2 before cancelling, so the next tap resumes;
                // nothing happens while the download manager is null.
                if (CommonUtil.DownServerManager != null) {
                    downresult.setText("继续( "
                            + myformat.format(news.getDownSize()) + "% )");
                    downresult.setTextColor(getResources().getColor(
                            R.color.text_black));
                    setProgressDrawable(R.drawable.showapp_down_suppend_bar_style);
                    news.setDownloadState(5);
                    news.setState(2);
                    CommonUtil.DownServerManager.cancelDown(news.getDownBean());
                }
                break;
            case 2:// 暂停，继续下载
                // Egg downloads with progress resume the stored DownBean, egg downloads without
                // progress go through CommonAppDownUtil, and other apps go through exeDown with
                // the News.
                boolean isInstall = isEggDown();
                if (isInstall) {
                    if (news.getDownSize() > 0 && CommonUtil.DownServerManager != null) {
                        news.setDownloadState(2);
                        downresult.setText("等待");
                        CommonUtil.DownServerManager.exeDown(CopyOfShowAppActivity.this,
                                news.getDownBean());
                    } else {
                        if (CommonUtil.DownServerManager != null) {
                            CommonAppDownUtil util = CommonAppDownUtil.getInstance();
                            util.exeDown(this, news, handler, new CommonAppDownUtil.OnDownListener() {
                                @Override
                                public void onDownload(int appid, News news) {
                                }

                                @Override
                                public void onDownloadCancel(int appid, News news) {

                                }
                            });
                        }
                    }

                } else {
                    if (CommonUtil.DownServerManager != null) {
                        L("正常的下载");
                        news.setDownloadState(2);
                        downresult.setText("等待");
                        CommonUtil.DownServerManager.exeDown(CopyOfShowAppActivity.this,
                                news);
                    }
                }

                break;
            default:
                if (CommonUtil.DownServerManager != null) {
                    news.setDownloadState(2);
                    downresult.setText("等待");
                    CommonUtil.DownServerManager.exeDown(CopyOfShowAppActivity.this,
                            news);
                }
                break;
        }
    }

    /**
     * 提示
     *
     * @param messageId
     */
    private void toastMessage(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 提示
     *
     * @param message
     */
    private void toastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private static void SystemLogCat(Throwable e) {
        LogCat.e(CopyOfShowAppActivity.class.toString(), e);
    }

    private final class TabClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Maps the tapped tab to tab_index for tabChange.
            if (v == tab_basic) {
                tab_index = 0;
                tabChange();
            } else if (v == tab_screenshot) {
                tab_index = 1;
                tabChange();
            } else if (v == tab_introduce) {
                tab_index = 2;
                tabChange();
            } else if (v == tab_comment) {
                tab_index = 3;
                tabChange();
            }
        }
    }

    private final class MyOnRatingBarChangeListener implements
            OnRatingBarChangeListener {

        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating,
                                    boolean fromUser) {
            Log.i("appmarket", " 评分等级 " + rating);
            // Shared by all three rating bars, so score holds the last change from any of them.
            score = rating;
            // Thresholds are strict: 4.5 gives the top label, 4.0 the second, and 1.5 and 0.5
            // share the last label.
            if (rating > 4) {
                news_ratingBar_text.setText("强烈推荐");
                listview_ratingBar_text.setText("强烈推荐");
            } else if (rating > 3) {
                news_ratingBar_text.setText("还不错");
                listview_ratingBar_text.setText("还不错");
            } else if (rating > 2) {
                news_ratingBar_text.setText("一般");
                listview_ratingBar_text.setText("一般");
            } else if (rating > 1) {
                news_ratingBar_text.setText("不给力");
                listview_ratingBar_text.setText("不给力");
            } else {
                news_ratingBar_text.setText("不给力");
                listview_ratingBar_text.setText("不给力");
            }

            // While isNotOperation is true, as for setRating calls before any touch, the labels
            // stay and no submit button appears.
            if (!isNotOperation) {
                news_ratingBar_text.setVisibility(View.GONE);
                listview_ratingBar_text.setVisibility(View.GONE);
                news_ratingBar_submit.setVisibility(View.VISIBLE);
                listview_ratingBar_submit.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 统一清理方法
     */
    @Override
    public void clear() {
    }

    /**
     * Handles broadcasts on the main thread: finishes on a jump, restores the pager pages, shows
     * finished downloads and installs, and retries loads when the network returns.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("mmy_choose_jump")) {
                finish();
            } else if (action.equals("commentsBack_ShowNewsActivity")) {
                reAddViewGroupChild();
            } else if (action.equals("mmy_down_state")) {//结束   下载监听
                News beans = (News) intent.getSerializableExtra("bean");
                if (beans != null
                        && (beans.getState() == 1
                        || beans.getState() == 5)) {
                    // State 1 or 5 means finished: the bar is filled then hidden and the text
                    // shows run or install.
                    downloadbar.setProgress(100);
                    downloadbar.setVisibility(View.GONE);
                    downresult.setText(beans.getState() == 1 ? "运行" : "安装");
                    downresult.setTextColor(getResources().getColor(
                            R.color.text_black));

                    Drawable unstateDrawable_02 = getResources().getDrawable(
                            R.drawable.showapp_bottom_btn_pressed);
                    Drawable stateDrawable_02 = getResources().getDrawable(
                            R.drawable.showapp_bottom_btn);
                    newsOperate.setBackgroundDrawable(addStateDrawable(
                            unstateDrawable_02, stateDrawable_02));
                }
            } else if (action.equals("mmy_package_added")) {
                String pcakageName = intent.getStringExtra("packageName");
                // The package name extra must be present; only this app's package updates the
                // button.
                if (pcakageName.equals(news.getPname())) {
                    downresult.setText("运行");
                    downresult.setTextColor(getResources().getColor(
                            R.color.text_black));

                    Drawable unstateDrawable_02 = getResources().getDrawable(
                            R.drawable.showapp_bottom_btn_pressed);
                    Drawable stateDrawable_02 = getResources().getDrawable(
                            R.drawable.showapp_bottom_btn);
                    newsOperate.setBackgroundDrawable(addStateDrawable(
                            unstateDrawable_02, stateDrawable_02));
                }
            } else if (action.equals("mmy_net_work_enable")) {
                // Reloads everything while either the comments or the gallery has not loaded; the
                // comment request inside returns early if a page is already shown.
                if (!isConFinish || !isPreFinish) {
                    initDefaultData();
                    loadDetailData();
                }
            }
        }
    }

    private boolean isEggDown() {
        return news.isNeesEggDown(this, UpdateDataStateUtil.installAppList);
    }

    private boolean isEggShow() {
        int eggNum = 0;
        try {
            // A null or non-numeric count throws and leaves 0, so no egg row shows; "3" gives
            // true.
            eggNum = Integer.valueOf(news.getGoldenEggs());
        } catch (Exception e) {

        }
        return (eggNum > 0 ? true : false);
    }

    public void readSharedPreferences() {
    }


    /**
     * 分享/举报对话框
     */
    private void onClickShare() {
        final MyDialogContentView view = new MyDialogContentView(this);
        view.setIcon(null);
        view.setTitle("分享/举报");
        view.addView(getCartDialogView(this));
        final Dialog ad = MyDialogFactory.createMyAlertDialog(this, view);
        view.setNegativeButton("取消", new OnClickListener() {

            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
        ad.show();

        // The views are looked up after show(), once the dialog holds the share layout: img_sms
        // starts shareByWX, img_qq_weibo shares a cached screenshot and img_sina_weibo opens the
        // report dialog.
        ImageView img_qr = (ImageView) ad.findViewById(R.id.img_qr);
        img_qr.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CopyOfShowAppActivity.this, ShowQRCodeActivity.class);
                // The code viewer gets the image and the app id.
                intent.putExtra("qrimage", news.getQrimage());
                intent.putExtra("news_id",news.id);
                startActivity(intent);
                ad.dismiss();
                MobclickAgent.onEvent(CopyOfShowAppActivity.this, "new_share_barcode");
            }
        });
        ImageView img_sms = (ImageView) ad.findViewById(R.id.img_sms);
        img_sms.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareByWX(ad);
                MobclickAgent.onEvent(CopyOfShowAppActivity.this, "new_share_weixin");
            }
        });

        ImageView img_qq_weibo = (ImageView) ad.findViewById(R.id.img_qq_weibo);
        img_qq_weibo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();


                // File checks run on a worker thread; the first screenshot already in the cache is
                // shared with its image, otherwise text only.
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        String[] urls = null;
                        if (news.getImagelist() == null) {
                            return;
                        }
                        urls = news.getImagelist().split(
                                "#");
                        if (urls == null) {
                            return;
                        }
                        try {
                            urls = getSmallImageUrl(urls);
                            boolean flag = false;
                            for (int i = 0; i < urls.length; i++) {
                                String url_tag = news.getId() + "smallscreenshots"
                                        + i;
                                String url = urls[i];
                                // The cache name joins the id tag and the URL's last segment plus
                                // ".pelvodex"; e.g. tag "7smallscreenshots0" and ".../a.png" give
                                // "7smallscreenshots0_a.png.pelvodex".
                                String fileName = url_tag + "_"
                                        + url.substring(url.lastIndexOf("/") + 1,
                                        url.length());
                                File newsCacheImageFile = new File(new File(
                                        Environment.getExternalStorageDirectory(),
                                        "pelvodex/cacheImage/"),
                                        fileName + ".pelvodex");
                                if (newsCacheImageFile.exists()) {
                                    sendShare(url, url_tag);
                                    flag = true;
                                    break;
                                }
                            }
                            if (!flag) {
                                sendShare();
                            }

                        } catch (Exception e) {
                            Log.e("appmarket",
                                    "调用本地分享图片出错 -> " + e.getMessage());
                        }

                    }
                };
                new Thread(run).start();
            }
        });

        ImageView img_sina_weibo = (ImageView) ad.findViewById(R.id.img_sina_weibo);
        img_sina_weibo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                createReportDialog();
                MobclickAgent.onEvent(CopyOfShowAppActivity.this, "new_one_key_report");
            }
        });
    }

    private void sendShare(String url, String url_tag) {
        // Rebuilds the same cache name the caller found on disk.
        String fileName = url_tag + "_" + url.substring(url.lastIndexOf("/") + 1, url.length());
        String logo = news.getLogo();
        File cacheImageFile = new File(new File(
                Environment.getExternalStorageDirectory(), "pelvodex/cacheImage/"),
                fileName + ".pelvodex");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // From SDK 24 a content URI from the FileProvider is used, since file URIs can no longer
        // be passed to other apps; the read grant lets the receiver open it.
        intent.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(this, "com.pelvodex.market.ui.TTFileProvider", cacheImageFile)
                : Uri.fromFile(cacheImageFile));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_TEXT, news.getTitle() + news.getVname() + "出来啦，我已经装上，"
                + news.getRecommend() + "，强烈推荐！下载地址：http://m.market.example/" + news.getId() + "  @示例市场手机应用");
        startActivity(Intent.createChooser(intent, "蚂蚁分享"));
    }

    private void sendShare() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        news.getType().equals("game");
        // Text-only share with the title, recommendation and link.
        intent.putExtra(Intent.EXTRA_TEXT, "我在示例市场发现" + news.getTitle() + "，"
                + "挺不错的，" + news.getRecommend() + "，推荐！下载地址："
                + news.getLink());
        startActivity(Intent.createChooser(intent, "蚂蚁分享"));
    }

    // 举报
    private void sendReportDate(final String type) {
        // Step 0 opens the progress dialog before the request starts.
        sendMessage(SUBMIT_REPORT_DATA, 0);

        String[] paramsName = {"id", "type"};
        String[] paramsValue = {reportId, type};
        // Factory type 3 takes parallel name and value arrays: the app id and the chosen report
        // type.
        AsycnRequestApiEbi httpApiEbi = HttpApiFactry
                .createHttpApiEbi(3);
        RequestHttpListener httpListener = new RequestHttpListener() {

            @Override
            public <T> void onRequestEnd(T result) {
                String data = (String) result;
                // A null reply counts as a connection error, step 3.
                if (data == null) {
                    sendMessage(SUBMIT_REPORT_DATA, 3);
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(data);
                    int result_code = obj.getInt("result");
                    String str = obj.getString("prompt");
                    // result 1 is step 1 and any other value step 2; both show the server's prompt
                    // text, and a JSON error is step 3.
                    if (result_code == 1) {
                        sendMessage(SUBMIT_REPORT_DATA, 1, str);
                    } else {
                        sendMessage(SUBMIT_REPORT_DATA, 2, str);
                    }
                } catch (JSONException e) {
                    sendMessage(SUBMIT_REPORT_DATA, 3);
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestError(Throwable e) {
                // onRequestEnd follows with a null reply, which sends step 3.
            }

            @Override
            public void onRequestStart() {

            }
        };
        httpApiEbi
                .request("http://xmlso.market.example/v18/safe12321.php", paramsName,
                        paramsValue, httpListener);
    }

    /**
     * Puts the kind in arg1 and the step in arg2, matching MyHandler's switch.
     */
    private void sendMessage(int what, int arg1) {
        Message msg = handler.obtainMessage();
        msg.arg1 = what;
        msg.arg2 = arg1;
        handler.sendMessage(msg);
    }

    private void sendMessage(int what, int arg1, Object obj) {
        Message msg = handler.obtainMessage();
        msg.arg1 = what;
        msg.arg2 = arg1;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * 微信分享方式选择对话框
     */
    private void createWXShareDialog() {
        MyDialogContentView view = new MyDialogContentView(this);
        view.setIcon(null);
        view.setTitle(R.string.wx_share_dialog_title);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.news_wx_share_layout, null);
        view.addView(layout);
        final Dialog dialog = MyDialogFactory.createMyAlertDialog(this, view);
        // Children 0 and 2 of the share layout are the two targets, sent with execute(false) and
        // execute(true).
        layout.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SendToWXTask(CopyOfShowAppActivity.this, news).execute(false);
                dialog.dismiss();
            }
        });
        layout.getChildAt(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SendToWXTask(CopyOfShowAppActivity.this, news).execute(true);
                dialog.dismiss();
            }
        });
        view.setNegativeButton("算    了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private static View getCartDialogView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View shareView = inflater.inflate(R.layout.share_dialog, null);
        return shareView;
    }

    /**
     * Returns the given array unchanged; callers still catch its declared Exception.
     */
    private String[] getSmallImageUrl(String[] urls) throws Exception {
        return urls;
    }

    /**
     * 提交举报类型
     */
    private void createReportDialog() {
        final MyDialogContentView dialogView = new MyDialogContentView(this);
        dialogView.setIcon(null);
        dialogView.setTitle(R.string.dialog_report_type_title);
        // Report reasons come from a string array; position 0 is sent as type "1".
        String[] report = getResources().getStringArray(
                R.array.news_report_type);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.news_list, null);
        ListView reports = (ListView) layout.getChildAt(0);
        ReportTypeAdapter adapter = new ReportTypeAdapter(report, this);
        reports.setAdapter(adapter);
        dialogView.addView(layout);
        final Dialog dialog = MyDialogFactory.createMyAlertDialog(this,
                dialogView);
        dialogView.setNegativeButton("算    了",
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        reports.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                final String type = String.valueOf(position + 1);
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        sendReportDate(type);
                    }
                };
                // The report runs on a new thread and the dialog closes at once; progress and
                // result are shown through the handler.
                new Thread(run).start();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void setServerPermissionData(News news) {
    }

    /**
     * 数字签名认证对话框
     */
    private void createDigitalCertificatesDialog() {
        final MyDialogContentView dialogView = new MyDialogContentView(this);
        dialogView.setIcon(R.drawable.nf_icon);
        dialogView.setTitle("数字签名认证");
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.download_size_dialog, null);
        TextView textView = (TextView) layout.findViewById(R.id.show_message);
        // Reads the certificate's name, developer, issuer and validity range; reachable only after
        // setServerData showed the badge for non-null certificate data.
        textView.setText("该程序使用认证机构颁发的数字证书签名，确保由开发者发布且发布后 未经篡改。\n程序名称：" + news.getDcb().getSoftname() + "\n开发者： " + news.getDcb().getDeveloper() +
                "\n认证 机构：" + news.getDcb().getInstitution() +
                "\n证书有效期：" + news.getDcb().getStart() + " 至 " + news.getDcb().getEnd());
        final CheckBox checkBox = (CheckBox) layout.findViewById(R.id.not_prompt);
        checkBox.setText("下次不再提示");
        // The checkbox is hidden and pre-checked, so the dialog shows only the message and one
        // button.
        checkBox.setVisibility(View.GONE);
        checkBox.setChecked(true);
        dialogView.addView(layout);
        final Dialog clear_dialog = MyDialogFactory.createMyAlertDialog(this,
                dialogView);
        dialogView.setButton_2("我知道了",
                new View.OnClickListener() {
                    public void onClick(View v) {
                        clear_dialog.dismiss();
                    }
                });
        clear_dialog.show();
    }

    /**
     * 创建 评论dialog
     */
    private void createDialog() {
        final MyDialogContentView dialogView = new MyDialogContentView(this);
        dialogView.setIcon(R.drawable.nf_icon);
        dialogView.setTitle(getResources().getString(R.string.comments_dialog_title).toString());
        dialogView.setTitleVisible(View.GONE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.comment_dialog, null);

        final EditText edit = (EditText) layout.findViewById(R.id.comment_edit);

        RatingBar ratingBar = (RatingBar) layout
                .findViewById(R.id.comment_ratingbar);
        // The dialog's rating bar shares MyOnRatingBarChangeListener and starts at the current
        // score.
        ratingBar
                .setOnRatingBarChangeListener(new MyOnRatingBarChangeListener());
        ratingBar.setRating(score);
        dialogView.addView(layout);
        final Dialog dialog = MyDialogFactory.createMyAlertDialog(this,
                dialogView);
        dialogView.setButton_1(R.string.comments_dialog_cancle,
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialogView.setButton_3(R.string.comments_dialog_ok,
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Dismisses first, then submits the dialog's own EditText rather than the
                        // list footer's.
                        sendCommentData(edit);
                    }
                });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Page and session timing for the analytics agent; onPause ends both.
        MobclickAgent.onPageStart(this.getClass().toString());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().toString());
        MobclickAgent.onPause(this);
    }

    class onScreenChangeListener implements LayoutAppDetailGroupView.ZDYOnScreenChangeListener {

        @Override
        public void OnScreenChange(int currentPage, int preScreenIndex, Boolean direction, int num) {
            // Only logs page changes; tab highlighting is driven by touches on the scroll view
            // instead.
            Log.e(" OnScreenChange ", currentPage + "   " + preScreenIndex + "    " + direction + "    " + num);
        }
    }

}
