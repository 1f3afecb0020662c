/*
 * Shows the detail page of one app or mini program inside ShowAppActivity: screenshots,
 * description, permissions, comments and a horizontal list of related items. onCreateView inflates
 * the layout, binds the views and then starts several asynchronous loads. Content and permission
 * requests go through the factory-built HTTP API, the related-items request through OkGo, and the
 * topic load through the comment SDK. Each callback stores its result in a field and posts a
 * message to MyHandler, whose arg1 names the kind of result, and the handler fills the views on
 * the main looper. The shared News object is handed to the JSON parsers, and the handler reads its
 * image list and permission list afterwards.
 */
package com.pelvodex.market.ui.showapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.pelvodex.market.bussiness.ebi.AsycnRequestApiEbi;
import com.pelvodex.market.bussiness.ebi.AsyncImageLoadApiEbi;
import com.pelvodex.market.bussiness.ebi.RequestHttpListenerAdapter;
import com.pelvodex.market.bussiness.factory.HttpApiFactry;
import com.pelvodex.market.bussiness.factory.ImageFactry;
import com.pelvodex.market.bussiness.util.JSONAnalysis;
import com.pelvodex.market.ui.BaseFragment;
import com.pelvodex.market.ui.CrashApplication;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.adapter.DetailsAdapter;
import com.pelvodex.market.ui.showapp.uitls.ShowAppGalleryAdapter;
import com.pelvodex.market.ui.showapp.uitls.ShowNewsImageBean;
import com.pelvodex.market.ui.showapp.uitls.URLImageGetter;
import com.pelvodex.market.ui.showapp.views.ScreenShotGallery;
import com.pelvodex.market.ui.util.ImageUtil;
import com.pelvodex.market.ui.util.view.Loading;
import com.pelvodex.market.util.AppUtils;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.Constant;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.util.LogUtil;
import com.pelvodex.market.util.MMYSharedPreferences;
import com.pelvodex.market.vo.News;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so onClick tells the views apart by identity. The fields
 * below stay null until onCreateView inflates the layout, and every message handler step relies on
 * initView having run first.
 */
public class DetailsFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG_SMALL_IMAGE = "thumb/thumb_";
    protected AsyncImageLoadApiEbi asyncImageLoadApi = null;
    /**
     * 违规举报
     */
    private TextView tv_weigui;
    /**
     * riskwarning   风险提醒
     */
    private TextView tvIntroductionPrompt;
    /**
     * Root of the inflated layout; the private findViewById searches under it, and the touch
     * listener forwards events to it.
     */
    private View contentView = null;
    /**
     * Floating egg label owned by the host activity. Its tag is the show state: "1" means shown
     * and "0" means hidden; in() and out() check and flip it.
     */
    private TextView tv_egg = null;
    /**
     * 加载对话框
     */
    private Loading loading = null;
    private ScreenShotGallery gallery_screenshot = null;

    /**
     * Base address for the related-items request; LodeServerQYSData appends device, version and
     * paging parameters to it.
     */
    static String url = "http://xml.market.example/v19/partner.php?listtype=new360zhushou";
    /**
     * 网络请求成功的新闻数据
     */
    private News showNewsData;
    /**
     * 传递进来的新闻数据
     */
    private News news = null;
    private ShowAppGalleryAdapter imageAdapter = null;
    /**
     * Created in onCreate on the main looper, so request callbacks that arrive on other threads
     * can still update views through it.
     */
    private MyHandler handler = null;
    /**
     * 是否加载错误
     */
    private boolean isLoadError = false;
    //用户评价
    private TextView tv_showapp_uesrcomment = null;
    //简介内容
    private TextView tv_introduction_content = null;
    //the logo of expend and close introduction content
    private ImageView iv_introduction_sign = null;

    private TextView tv_showapp_type = null;
    private TextView tv_showapp_time = null;
    private TextView tv_showapp_time_label = null;
    //软件版本
    private TextView tv_showapp_vname = null;
    //评论统计
    private TextView tv_comments_statistical = null;
    //评论标题
    private TextView tv_comments_title = null;
    //评论内容
    private LinearLayout ll_comments_content = null;
    //权限统计
    private TextView tv_permissions_statistical = null;
    //权限内容
    private TextView tv_permissions_content = null;
    //版本
    private TextView tv_showapp_vname_label;
    //权限标题
    private TextView tv_permissions_title;
    //开发者公司信息
    private TextView tv_showapp_company_information;
    //趣元素标题
    private TextView re_showapp_quyuansu_title;
    //详细信息标题
    private TextView view_details;
    private RecyclerView mRecyclerView;
    private ExpandableListView mExpandableListView = null;

    private CyanSdk sdk;  // 评论SDK
    /**
     * Top-level comments from the last successful topic load; COMMENTS rendering iterates it, and
     * null or empty shows the empty-comments layout.
     */
    private List<Comment> ComentList;  // 评论列表

    private String sumComment = "";  // 评论总数

    //消息状态值
    private final int DEFAULT = 0x01;
    /**
     * Message kinds carried in Message.arg1, not in what, and matched by the switch in
     * MyHandler.handleMessage.
     */
    private final int PERMISSION = 0x02;
    private final int COMMENTS = 0x03;
    private final int POPULAR = 0x04;
    // 每个评论下面的回复列表
    private HashMap<Long, List<Comment>> ReplyComentMap = new HashMap();
    /**
     * Filled by loadData and reused by refresh when it rebuilds the content URL. Calling refresh
     * before loadData would put the text "null" into the query.
     */
    private String packageName;
    private String ximei;
    private String macAddress;
    private String model;
    private Boolean isApplets = false;
    private String api_level;
    private int replace;

    /**
     * The egg view must not be null, because its tag is set here. Tag "1" marks it as shown, so
     * the first downward swipe sequence can hide it.
     */
    public DetailsFragment(News news, TextView tv_egg, boolean isApplets) {
        this.news = news;
        this.tv_egg = tv_egg;
        this.isApplets = isApplets;

        tv_egg.setTag("1");
    }


    /**
     * Used when the framework recreates the fragment. With news left null, onCreateView recovers
     * the data from the host activity.
     */
    public DetailsFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The handler must exist before onCreateView starts any request, because every callback
        // posts to it. That is why it is created here and not lazily.
        handler = new MyHandler(getActivity().getMainLooper());
        // Image API used as a bitmap cache for the comment star images keyed by score.
        asyncImageLoadApi = ImageFactry.createImageApi(getActivity());
        super.onCreate(savedInstanceState);

    }
    /**
     * 加载评论数据
     */
    private void initCY() {
        // Loads the comment topic for this news id. On success it keeps the comment list and the
        // total, indexes the replies, and hands rendering to the handler. A failure is only
        // printed, so the comment area keeps its previous content.
        sdk = CyanSdk.getInstance(getActivity());
        sdk.loadTopic(news.getId(), " ", "title", null, 10, 1, null, "", 0, 0, new CyanRequestListener<TopicLoadResp>() {
            @Override
            public void onRequestSucceeded(TopicLoadResp commentLoadResp) {
                // 更新UI操作
                ComentList = commentLoadResp.comments;
                sumComment = String.valueOf(commentLoadResp.cmt_sum);

                // Walks every top-level comment and stores its nested replies under its
                // comment_id. Two comments with the same id keep only the later reply list.
                for (int j = 0; j < ComentList.size(); j++) {
                    ReplyComentMap.put(ComentList.get(j).comment_id, ComentList.get(j).comments);
                }

                // The listener may not run on the main thread, so the view work is posted as a
                // COMMENTS message instead of being done here.
                Message message = handler.obtainMessage();
                message.arg1 = COMMENTS;
                handler.sendMessage(message);

            }

            @Override
            public void onRequestFailed(CyanException exception) {
                System.out.println(exception.error_msg);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rebuilt by the framework through the empty constructor: the app, its egg view and the
        // mini-program flag are taken from the host page, as ShowAppActivity passes them.
        if (news == null) {
            news = (News) getActivity().getIntent().getSerializableExtra("news");
            tv_egg = (TextView) getActivity().findViewById(R.id.tv_egg);
            isApplets = getActivity().getIntent().getBooleanExtra("isApplets", false);
        }

        // Inflates without attaching; the fragment manager adds the returned view to the
        // container.
        contentView = inflater.inflate(R.layout.details_fragment, container, false);

        // Order matters. initView binds the views that the handler later touches, loadData and
        // initCY start the requests whose results need those views, and setListener needs the same
        // views to be bound.
        initView();
        loadData();
        setListener();
        initCY();
        return contentView;
    }

    /**
     * Shadows the activity lookup so every id is resolved inside this fragment's layout. It only
     * works after contentView is inflated.
     */
    private View findViewById(int id) {
        return contentView.findViewById(id);
    }


    /**
     * Binds all detail views. For mini programs it hides the related-items section, the version
     * label and the permission block, and then starts the related-items request.
     */
    private void initView() {


        loading = (Loading) findViewById(R.id.show_app_waiting_dialog);
        tv_showapp_uesrcomment = (TextView) findViewById(R.id.tv_showapp_uesrcomment);   //用户评价
        tv_introduction_content = (TextView) findViewById(R.id.tv_introduction_content);  //软件简介
        iv_introduction_sign = (ImageView) findViewById(R.id.iv_introduction_sign);
        tv_showapp_type = (TextView) findViewById(R.id.tv_showapp_type);
        tv_showapp_time = (TextView) findViewById(R.id.tv_showapp_time);
        tv_showapp_time_label = (TextView) findViewById(R.id.tv_showapp_time_label);
        tv_showapp_vname = (TextView) findViewById(R.id.tv_showapp_vname);        //版本信息
        tv_comments_statistical = (TextView) findViewById(R.id.tv_comments_statistical);//评论统计
        tv_comments_title = (TextView) findViewById(R.id.tv_comments_title);  //评论标题
        ll_comments_content = (LinearLayout) findViewById(R.id.ll_comments_content);  //评论内容(列表)
        tv_showapp_vname_label = (TextView) findViewById(R.id.tv_showapp_vname_label);  //版本
        tv_permissions_content = (TextView) findViewById(R.id.tv_permissions_content);  //权限内容
        tv_permissions_title = (TextView) findViewById(R.id.tv_permissions_title);
        tv_permissions_statistical = (TextView) findViewById(R.id.tv_permissions_statistical);//权限
        tv_showapp_company_information = (TextView) findViewById(R.id.tv_showapp_company_information); //开发者
        re_showapp_quyuansu_title = (TextView) findViewById(R.id.re_showapp_quyuansu_title);//趣元素标题
        view_details = (TextView) findViewById(R.id.view_details);
        tv_weigui = (TextView) findViewById(R.id.tv_weigui);  //违规举报
        tvIntroductionPrompt = (TextView) findViewById(R.id.tv_introduction_prompt);  //风险提醒

        mRecyclerView = (RecyclerView) findViewById(R.id.re_showapp_quyuansu);  //趣元素
        // Mini programs have no version or permission data and no related items, so those sections
        // are hidden before any data arrives.
        if (isApplets) { //小程序 //隐藏版本,权限模块
            re_showapp_quyuansu_title.setVisibility(View.GONE);
            view_details.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            tv_showapp_vname_label.setVisibility(View.GONE);
            tv_permissions_title.setVisibility(View.GONE);
            tv_permissions_statistical.setVisibility(View.GONE);
            tv_permissions_content.setVisibility(View.GONE);
        }

        // The layout manager must be set before the POPULAR message assigns an adapter; a
        // RecyclerView without one lays out no items.
        initRecyclerView();
        LodeServerQYSData();
        ((ShowAppActivity) getActivity()).setScrollLimitView(contentView);

        initGallery();
    }

    /**
     * 初始化趣元素的RecyclerView
     */
    private void initRecyclerView() {

        // Horizontal, non-reversed list, so the related items scroll sideways.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        mRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 初始化截图
     */
    private void initGallery() {
        gallery_screenshot = (ScreenShotGallery) findViewById(R.id.gallery_showapp_screenshot);
    }

    /**
     * Attaches click handling and a touch listener that hides or shows the egg label after
     * sustained vertical movement.
     */
    private void setListener() {
        tv_weigui.setOnClickListener(this);
        tv_introduction_content.setOnClickListener(this);
        iv_introduction_sign.setOnClickListener(this);
        tv_permissions_content.setOnClickListener(this);
        tv_permissions_statistical.setOnClickListener(this);
        ll_comments_content.setOnClickListener(this);

        //监听竖直滚动
        contentView.setOnTouchListener(new View.OnTouchListener() {

            // Starts at 0, so the first event counts as a rise for any positive y.
            float oldY = 0;
            int nowUpNum = 0;
            int nowDownNum = 0;
            int max = 5;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Forwards the event to the root view so its own touch handling still runs.
                // Returning true afterwards consumes the event.
                contentView.onTouchEvent(event);
                float y = event.getY();
                if (y > oldY) {
                    nowUpNum++;
                    nowDownNum = 0;
                } else if (y < oldY) {
                    nowDownNum++;
                    nowUpNum = 0;
                }

                if (nowDownNum >= max) {
                    nowDownNum = 0;
                    out();
                }
                if (nowUpNum >= max) {
                    nowUpNum = 0;
                    in();
                }

                oldY = y;
                return true;
            }

            // Runs only when the tag is "0", so repeated upward sequences do not replay the
            // animation. Alpha is restored to full and the tag goes back to "1".
            private void in() {
                if (tv_egg.getTag() != null && tv_egg.getTag().equals("0")) {
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.show_app_egg_in);
                    tv_egg.startAnimation(animation);
                    tv_egg.setAlpha(1.0f);
                    tv_egg.setTag("1");
                }
            }

            // Runs only when the tag is "1". The color change is posted with the animation's
            // duration as the delay, so it happens after the out animation has played.
            private void out() {
                if (tv_egg.getTag() != null && tv_egg.getTag().equals("1")) {
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.show_app_egg_out);
                    tv_egg.startAnimation(animation);
                    tv_egg.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tv_egg.setTextColor(Color.argb(255, 0, 255, 0));
                        }
                    }, animation.getDuration());
                    tv_egg.setTag("0");
                }
            }
        });

    }

    /**
     * 展示基本数据
     *
     * @param news
     */
    private void setBaseData(final News news) {
        tv_showapp_uesrcomment.setText(Html.fromHtml(news.getRecommend()));
        tvIntroductionPrompt.setText(news.getRiskwarning());   //风险提示

        String descriptionStr = news.getDescription();
        // An empty or null description leaves the introduction view untouched, keeping its layout
        // default.
        if (descriptionStr != null && descriptionStr.length() > 0) {
            URLImageGetter imageGetter = new URLImageGetter(getActivity(), tv_introduction_content);
            Spanned spanned = Html.fromHtml(descriptionStr, imageGetter, null);
            tv_introduction_content.setText(spanned);
            tv_introduction_content.setVisibility(View.VISIBLE);
        }
        tv_showapp_type.setText(news.getType());
        // A null publish date makes equals throw; the catch prints it and skips the date row, and
        // the lines after the block still run.
        try {
            if (news.getPubdate().equals("趣元素")) {
                tv_showapp_time_label.setVisibility(View.GONE);
                tv_showapp_time.setVisibility(View.GONE);
            } else {
                tv_showapp_time.setText(Html.fromHtml(news.getPubdate()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isApplets) {
            // Prefixes the version, for example "2.1" becomes "v2.1". Mini programs keep the label
            // empty because that row is hidden.
            tv_showapp_vname.setText("v" + news.getVname());
        }
    }

    /**
     * 显示权限数据
     *
     * @param news
     */
    private void showPermissionData(News news) {

        if (news.getPermission() != null && news.getPermission().size() > 0) {
            tv_permissions_statistical.setText("共" + news.getPermissionNum() + "项权限");
            tv_permissions_content.setText(Html.fromHtml(news.getPermission().get(0).getTitle()).toString());
        } else {
            tv_permissions_statistical.setText("共--项权限");
            tv_permissions_content.setText("未加载到权限信息");
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        ximei = MMYSharedPreferences.getMMYSharedPreferences(getActivity()).getString("ximei", "");
        macAddress = MMYSharedPreferences.getMMYSharedPreferences(getActivity()).getString("macAddress", "");
        model = MMYSharedPreferences.getMMYSharedPreferences(getActivity()).getString("model", "");
        api_level = MMYSharedPreferences.getMMYSharedPreferences(getActivity()).getString("api_level", "");

        // Kept in a field because refresh builds the same content URL later without access to
        // these locals.
        packageName = news.pname;
        if (isApplets) {//小程序content
            downloadServerData("http://xml.market.example/v19/xiaochengxu/content.php?id="
                    + news.getId()
                    , 1, news);
            LogUtil.e("详情加载数据", "loadData: http://xml.market.example/v19/xiaochengxu/content.php?id="
                    + news.getId());
        } else {//新闻的content
            downloadServerData(
                    "http://xml.market.example/v19/content.php"
                            + "?xchannel=" + AppUtils.getAppChannel(getActivity()) +"&packagename=" + packageName
                            + "&ximei=" + ximei +"&model=" + model + "&xwifimac=" + macAddress + "&api_level=" + api_level
                            + "&id=" + news.getId() + "&packagename=" + news.getPname()
                    , 1, news);
        }
        downloadServerData(
                "http://xml.market.example/v18/permission_separate.php?id="
                        + news.getId()
                , 2, news);
        downloadServerData(
                "http://xml.market.example/v18/comment_score.php?id="
                        + news.getId()
                        + "&page=1"
                , 3, news);
    }

    /**
     * 输入评论后第一时间加载最新的评论数据
     */
    public void refreshComment() {
        initCY();
        downloadServerData(
                "http://xml.market.example/v18/comment_score.php?id="
                        + news.getId()
                        + "&page=1"
                , 3, news);
    }

    /**
     * Repeats the loadData requests using the device values cached by loadData, so it must only be
     * called after onCreateView has run.
     */
    public void refresh() {
        if (isApplets) {//小程序content
            downloadServerData("http://xml.market.example/v19/xiaochengxu/content.php?id="
                    + news.getId()
                    , 1, news);
        } else {//新闻的content
            downloadServerData(
                    "http://xml.market.example/v19/content.php"
                            + "?xchannel=" + AppUtils.getAppChannel(getActivity()) +"&packagename=" + packageName
                            + "&ximei=" + ximei +"&model=" + model + "&xwifimac=" + macAddress + "&api_level=" + api_level
                            + "&id=" + news.getId()
                    , 1, news);
        }
        downloadServerData(
                "http://xml.market.example/v18/permission_separate.php?id="
                        + news.getId()
                , 2, news);
        downloadServerData(
                "http://xml.market.example/v18/comment_score.php?id="
                        + news.getId()
                        + "&page=1"
                , 3, news);
    }

    /**
     * 使数据显示到手机上
     */
    private void showDetailsData() {
        // Screenshots first, then text. Both read the shared news, which was updated by the
        // content parser before the DEFAULT message.
        setMyGallery(news);//显示图片
        setBaseData(news);//显示新闻数据
    }

    /**
     * Splits the "#"-separated image list into gallery items. For example "a.jpg#b.jpg" becomes
     * two beans with ids "<id>smallscreenshots0" and "<id>smallscreenshots1". A null list leaves
     * the gallery empty.
     */
    private void setMyGallery(News news) {

        String[] imageUrl = news.getImagelist() == null ? null : news.getImagelist().split("#");
        if (imageUrl == null) {//当图片为空的时候则直接返回即可
            return;
        }
        //将截图URL转化为小图URL地址
        try {
            // A failure here is only logged, and the loop below then uses the unconverted URLs.
            imageUrl = getSmallImageUrl(imageUrl);
        } catch (Exception e) {
            LogUtil.e("market", e.getMessage());
        }

        List<ShowNewsImageBean> imageBeans = new ArrayList<ShowNewsImageBean>();
        for (int i = 0; i < imageUrl.length; i++) {
            ShowNewsImageBean bean = new ShowNewsImageBean();
            bean.setId(news.getId() + "smallscreenshots" + i);
            bean.setSmall_url(imageUrl[i]);

            imageBeans.add(bean);
        }

        imageAdapter = new ShowAppGalleryAdapter(getActivity(), imageBeans);
        gallery_screenshot.setAdapter(imageAdapter);

        //将Gallery滚动至中间
        int totalCount = imageAdapter.getCount();
        int onceCount = imageUrl.length;
        int half = totalCount / onceCount / 2;
        int pos = half * onceCount;
        gallery_screenshot.setSelection(pos);

        gallery_screenshot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In mode 0 an image that has not loaded yet is not opened. Instead the adapter is
                // asked to load and a toast tells the user to wait. In any other mode the viewer
                // opens directly.
                if (CommonUtil.IMAGELOADMODE == 0) {//当为mode为有图模式的时候
                    if (imageAdapter.getItem(position).isLoadImage()) {
                        startShowImageActivity(position);
                    } else {
                        imageAdapter.notifyDataSetChanged(1);
                        toast("图片正在加载");
                        LogUtil.d("强制加载图片");
                    }
                } else {
                    startShowImageActivity(position);
                }
            }
        });
        gallery_screenshot.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the viewer directly without the load check. Returning false leaves the
                // event unconsumed.
                startShowImageActivity(position);
                return false;
            }
        });
    }

    /**
     * 启动图片显示页面
     *
     * @param position
     */
    private void startShowImageActivity(int position) {
        // Opens only when the tapped item is the one currently centered, so tapping a neighbouring
        // screenshot only scrolls the gallery. It passes the full URL list, the tapped position
        // and the news.
        if (gallery_screenshot.getSelectedItemPosition() == position) {
            Intent intent = new Intent(getActivity(), ShowImageActivity.class);
            intent.putExtra("type", "show_news");
            String[] imageUrl = news.getImagelist() == null ? null : news.getImagelist().split("#");
            intent.putExtra("imageUrl", imageUrl);
            intent.putExtra("position", position);
            intent.putExtra("news", news);
            startActivity(intent);
        }
    }

    /**
     * 加载服务器趣元素的数据
     */
    private void LodeServerQYSData() {
        // Builds the request from the base url plus version, device, screen, network and cell
        // values gathered at call time, asking for page 1 with 5 items. Only a success posts to
        // the handler; an error leaves the list empty.
        OkGo.get(url + "&xversionname=" + AppUtils.getVersionName(CrashApplication.context) + "&xversioncode="
                + AppUtils.getVersionCode(CrashApplication.context) + "&ip=" + Constant.XIP + "&xwifimac=" + AppUtils.getPhoneMacAddr(CrashApplication.context)
                + "&ximei=" + AppUtils.getPhoneImei(CrashApplication.context)
                + "&ximsi=" + AppUtils.getPhoneImsi(CrashApplication.context) + "&xphonemodel=" + AppUtils.getquyuansuPhoneModel()
                + "&brand=" + AppUtils.getPhoneBrand() + "&api_level=" + AppUtils.getSystemApi() + "&osv=" + AppUtils.getSystemVersion()
                + "&aid=" + AppUtils.getAndroidID(CrashApplication.context) + "&seriaino=" + AppUtils.getSeriaIno()
                + "&sw=" + AppUtils.getDeviceWidth(CrashApplication.context) + "&sh=" + AppUtils.getDeviceHeight(CrashApplication.context) + "&dip=" + AppUtils.getPhoneDensity(CrashApplication.context)
                + "&so=" + AppUtils.getOrientation(CrashApplication.context) + "&nt=" + AppUtils.getNetWorkType(CrashApplication.context)
                + "&info_la=" + AppUtils.getLac(CrashApplication.context) + "&info_ci=" +AppUtils.getCid(CrashApplication.context)
                + "&ua=" + AppUtils.getSystemUa()
                + "&page=1&pagesize=5&reqfrom=details").execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<String> response) {
                Message message = handler.obtainMessage();
                message.arg1 = POPULAR;
                // The raw response body is carried in obj and parsed on the main thread by the
                // POPULAR branch.
                message.obj = response.body();
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 请求服务器数据
     *
     * @param url  请求的URL
     * @param type 要请求哪种数据(此处是1和2)
     */
    private void downloadServerData(String url, int type, final News news) {
        final AsycnRequestApiEbi asycnRequestApiEbi = HttpApiFactry.createHttpApiEbi(4);
        switch (type) {
            case 1:
                asycnRequestApiEbi.request(url, new RequestHttpListenerAdapter() {

                    @Override
                    public <T> void onRequestEnd(T result) {
                        try {
                            String resultStr = (String) result;
                            System.out.println("result是啥----"+resultStr);
                            if (resultStr != null) {
                                // Parses against the fragment's own news field, not the news
                                // parameter; both point to the same object in the shown callers.
                                showNewsData = JSONAnalysis.getShowNewsData(new JSONObject(resultStr), DetailsFragment.this.news);
                            }
                        } catch (NullPointerException e) {
                            L(e);
                        } catch (Exception e) {
                            L(e);
                        }
                        // Posted even when parsing failed, so the handler can set isLoadError and
                        // the loading view is not left waiting without a result.
                        Message message = handler.obtainMessage();
                        message.arg1 = DEFAULT;

                        handler.sendMessage(message);
                    }
                });
                break;
            case 2:
                //权限
                asycnRequestApiEbi.request(url, new RequestHttpListenerAdapter() {
                    @Override
                    public <T> void onRequestEnd(T result) {
                        String resultStr = null;
                        try {
                            resultStr = (String) result;
                            // A null result gives a null JSONObject source and fails; the catches
                            // only log, and PERMISSION is still posted below.
                            JSONAnalysis.getNewsPermission(new JSONObject(resultStr), DetailsFragment.this.news);
                        } catch (NullPointerException e) {
                            LogCat.e("ShowAppActivity", e.getMessage());
                        } catch (Exception e) {
                            LogCat.e("ShowAppActivity", e.getMessage());
                        }
                        // The handler shows permissions only if the list is non-empty, so a failed
                        // parse keeps whatever text the views had.
                        Message message = handler.obtainMessage();
                        message.arg1 = PERMISSION;
                        handler.sendMessage(message);
                    }
                });
                break;
        }
    }

    /**
     * All click events
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Toggles the introduction between 6 lines and 100 lines and swaps the arrow icon. The tag
        // holds the current state. It starts null, so the first click lands in the else branch and
        // collapses to 6 lines; the next click expands.
        if (tv_introduction_content == v || iv_introduction_sign == v) {
            if (tv_introduction_content.getTag() != null && tv_introduction_content.getTag().equals("6")) {
                tv_introduction_content.setMaxLines(100);
                tv_introduction_content.setTag("100");
                iv_introduction_sign.setImageResource(R.drawable.show_app_introducti_up);
            } else {
                tv_introduction_content.setMaxLines(6);
                tv_introduction_content.setTag("6");
                iv_introduction_sign.setImageResource(R.drawable.show_app_introducti_down);
            }
        } else if ((tv_permissions_statistical == v || tv_permissions_content == v)) {//权限
            // Opens the permission list only when there is at least one entry; with placeholder
            // text shown, the click does nothing.
            if (news.getPermission() != null && news.getPermission().size() > 0) {
                Intent intent = new Intent(getMyActivity(), ShowAppPermissionsActivity.class);
                intent.putExtra("news", news);
                startActivity(intent);
            }
        } else if (ll_comments_content == v) {
            // Tapping the comment preview switches the host's indicator to tab 1, which COMMENTS
            // retitles as the comment tab.
            if (getActivity() != null && getActivity() instanceof ShowAppActivity) {
                ((ShowAppActivity) getActivity()).indicator.onCheckedChanged(1);
            }
        } else if (tv_weigui == v) {
            ((ShowAppActivity) getActivity()).createReportDialog();
        }


    }


    /**
     * 是否加载错误
     *
     * @return
     */
    public boolean isLoadError() {
        return isLoadError;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private String[] getSmallImageUrl(String[] imageUrl) throws Exception {
        String[] urls = imageUrl;

        return urls;
    }

    /**
     * Runs on the main looper given in onCreate and dispatches on msg.arg1. Messages that arrive
     * after the fragment lost its activity are dropped.
     */
    private class MyHandler extends Handler {

        int max = 5;

        public MyHandler(Looper looper) {
            super(looper);
        }


        @Override
        public void handleMessage(Message msg) {
            // A request can finish after the fragment is detached; without this check
            // getActivity() calls below would return null.
            if (getActivity() == null) {
                return;
            }
            switch (msg.arg1) {
                case DEFAULT:
                    if (showNewsData != null) {
                        tv_showapp_company_information.setText(showNewsData.getDevelopername()); //展示的开发者信息
                    }
                    // Treats a present image list as a successful content load. It hides the
                    // loading view, renders the details and lets the activity fill its header.
                    // Otherwise the load is marked as failed and the loading view stays up.
                    if (news.getImagelist() != null && getActivity() != null) {
                        loading.setVisibility(View.GONE);
                        showDetailsData();
                        if (getActivity() instanceof ShowAppActivity) {
                            ((ShowAppActivity) getActivity()).initTopData();//初始化顶部标题
                        }
                        isLoadError = false;
                    } else {
                        isLoadError = true;//没有成功
                    }
                    break;
                case PERMISSION:
                    if (news.getPermission() != null && news.getPermission().size() > 0) {
                        showPermissionData(news);
                    }
                    break;
                case COMMENTS:
                    if (ComentList != null && ComentList.size() > 0) {
                        // Old rows are removed first, so a refresh after posting a comment does
                        // not append duplicates.
                        ll_comments_content.removeAllViews();
                        LayoutInflater mInflater = LayoutInflater.from(getActivity());
                        for (int i = 0; i < ComentList.size(); i++) {
                            Comment comment = ComentList.get(i);
                            // Only the first row renames tab 1, so the tab text changes once per
                            // load and only when comments exist.
                            if (i == 0) {
                                //改变选项卡标题
                                if (getActivity() instanceof ShowAppActivity) {
                                    ((ShowAppActivity) getActivity()).setTabText(1, "评论");
                                }
                            }

                            View view = mInflater.inflate(
                                    R.layout.show_app_comment_item, null);
                            ll_comments_content.addView(view);
                            TextView tv_user = (TextView) view.findViewById(R.id.tv_user);
                            ImageView iv_score = (ImageView) view.findViewById(R.id.iv_score);
                            // The star image is cached by score with 5 stars total. For example
                            // score 4 uses key "4_star_5", and later rows with the same score
                            // reuse the cached bitmap. A score of 0 or less hides the star view.
                            if (comment.score > 0) {
                                String key = comment.score + "_star_5";
                                Bitmap bitmap = asyncImageLoadApi.getBitmap(key);
                                if (bitmap == null) {
                                    bitmap = ImageUtil.createStarBitmap(getActivity(), comment.score, 5);
                                    asyncImageLoadApi.putBitmap(key, bitmap);
                                }
                                SoftReference<Bitmap> softReference = new SoftReference<Bitmap>(bitmap);
                                iv_score.setImageBitmap(softReference.get());
                            } else {
                                iv_score.setVisibility(View.GONE);
                            }
                            TextView tv_comment_content = (TextView) view.findViewById(R.id.tv_comment_content);
                            // A missing nickname is shown as "匿名用户"; otherwise the nickname is
                            // rendered as HTML.
                            if (comment.passport.nickname == null) {
                                tv_user.setText("匿名用户");
                            } else {
                                tv_user.setText(Html.fromHtml(comment.passport.nickname));
                            }
                            tv_comment_content.setText(Html.fromHtml(comment.content));
                            L("增加数据： " + comment.toString());
                        }
                    } else {
                        // With no comments, a placeholder layout is shown whose button asks the
                        // host activity to open the comment input.
                        ll_comments_content.removeAllViews();
                        LayoutInflater mInflater = LayoutInflater.from(getActivity());
                        View view = mInflater.inflate(R.layout.show_app_not_comment, null);
                        view.findViewById(R.id.btn_to_comment).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((ShowAppActivity) getActivity()).showComments();
                            }
                        });
                        ll_comments_content.addView(view);
                    }
                    //小程序：隐藏标题和布局
                    if (isApplets) {
                        // Mini programs hide the whole comment section after it has been filled,
                        // so the tab title change above still happens.
                        tv_comments_statistical.setVisibility(View.GONE);
                        tv_comments_title.setVisibility(View.GONE);
                        ll_comments_content.setVisibility(View.GONE);
                    }
                    break;
                case POPULAR:  // 趣元素
                    String s = (String) msg.obj;
                    try {
                        // Parses the body with mode 3 into a list for the adapter. A null body
                        // makes getBytes throw, and a null parse result leaves the list without an
                        // adapter; both cases end with no items.
                        Object o = JSONAnalysis.getAnalysisData(s.getBytes(), 3);

                        if (o != null) {
                            DetailsAdapter adapter = new DetailsAdapter((List) o, getActivity());
                            mRecyclerView.setAdapter(adapter);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtil.d("handleMessage: " + s);
                    break;
            }
        }

    }
}
