/*
 * Builds the game-center page as a FrameLayout with a user header, a top banner, a three-page
 * strip of hot games, a ranking grid and a category grid, and fetches data for each section.
 * Construction runs initUtil, then initView, then setListener: the views need the inflater, the
 * hot-games fetch needs the handler, and the listeners need the views. Fetch results arrive at
 * MyHandler on the main looper, keyed by msg.arg1, and the ranking, category and recommendation
 * results set public load flags. loadData and the network broadcast read those flags so that only
 * sections still missing are fetched again. A registered receiver switches the header between
 * logged-in and logged-out states, and clear must be called to unregister it.
 */
package com.pelvodex.market.ui.gamecenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.market.bussiness.ebo.async.AsyncImageLoadApiImpl;
import com.pelvodex.market.ui.MiniBrowserActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.base.view.MyGridView;
import com.pelvodex.market.ui.eggs.EggLoginDialogActivity;
import com.pelvodex.market.ui.gamecenter.adapter.GCClassifyAdapter;
import com.pelvodex.market.ui.gamecenter.adapter.TopTenAdapter;
import com.pelvodex.market.ui.gamecenter.loader.GaussianBlur;
import com.pelvodex.market.ui.gamecenter.util.ConstantUtil;
import com.pelvodex.market.ui.gamecenter.util.HttpRequestUtil;
import com.pelvodex.market.ui.gamecenter.view.CircularImage;
import com.pelvodex.market.ui.gamecenter.view.NowhotContentView;
import com.pelvodex.market.ui.showapp.ShowAppActivity;
import com.pelvodex.market.ui.util.MHandler;
import com.pelvodex.market.ui.util.view.MyFocusSpeciaViewl;
import com.pelvodex.market.ui.util.view.ScrollLayout;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.VersionManager;
import com.pelvodex.market.vo.News;
import com.pelvodex.market.vo.Sort;
import com.pelvodex.market.vo.UserBean;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户游戏中心
 */
public class PageItemGameCenterView extends FrameLayout implements
        ScrollLayout.ZDYOnScreenChangeListener, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Static, so every instance and the static px2dip share it. Each constructor overwrites it, so
     * the most recently built view decides which context all instances use for startActivity,
     * broadcasts and the Activity casts.
     */
    public static Context context = null;

    /**
     * The inflate call in initView passes this view as the root, so this holds the page itself,
     * and every findViewById lookup goes through it.
     */
    private View gameCenterView = null;

    private ImageView recommendImageBig = null;

    private TextView userinfoBgBottom = null;

    private Button btnLogin = null;

    private CircularImage icon = null;

    private RelativeLayout iconLayout = null;

    private TextView tv_uname = null;

    private TextView tv_ueggs_num = null;

    private TextView tv_ueggs_title = null;

    private TextView tv_days_title = null;

    private TextView tv_days_num = null;

    private Bitmap bitmapCut = null;
    private List<ImageView> recommendImageList = null;

    private ImageView recommendImage1 = null;

    private ImageView recommendImage2 = null;

    private ImageView recommendImage3 = null;

    private ImageView recommendImage4 = null;

    /**
     * Static so that the static setNowhotSign path and loadNowhotData reach the same pager. It is
     * assigned in initNowhotView before loadNowhotData first snaps it.
     */
    public static ScrollLayout scrollLayout = null;
    /**
     * Static, so one value covers all instances. loadData and isNeedLoadAgain read it to decide
     * whether the hot-games section is fetched again.
     */
    public static boolean isNowHotLoadSuc = false;

    private List<NowhotContentView> nowHotViewList = null;

    private MyGridView top10gridview = null;
    private TopTenAdapter top10Adapter = null;

    private MyGridView classifyGridview = null;

    private TextView loading = null;
    public static TextView noDataView = null;
    private TextView top10NoDataView = null;
    private TextView classifyNoDataView = null;

    /**
     * Holds the indicator row whose first three children become the dots in signlist.
     */
    public static LinearLayout signLayout = null;
    /**
     * Always three dots after initNowhotView, indexed the same as the pager's pages. It is static
     * so that setNowhotSign can be static.
     */
    public static List<ImageView> signlist = null;

    private LinearLayout control = null;
    private Button left = null;
    private Button right = null;
    private TextView mess = null;
    private int iterations = 50;

    private LayoutInflater inflater = null;

    /**
     * Singleton that performs the section requests and reports each result to the handler passed
     * in.
     */
    private HttpRequestUtil httpUtil = null;
    /**
     * Bound to the context's main looper in initUtil, so delayed fetches and their results run on
     * the UI thread whatever thread posts them.
     */
    private MyHandler handler = null;

    /**
     * Non-null from construction until clear, which unregisters it and sets it to null so a second
     * clear skips the call.
     */
    private GCBroadcastReceiver receiver = null;
    private GaussianBlur imageUtil = null;
    private int MOHU_TIME = 2000;

    /**
     * True while the header shows the logged-in layout. The receiver checks it so that a repeated
     * login broadcast refreshes the egg count without rebuilding the header.
     */
    boolean isRuning = false;// 是否登录

    /**
     * Each of these flags starts false, and isNeedLoadAgain reports true while any one of them, or
     * the static hot-games flag, is still false.
     */
    public boolean isUserinfoLoadSuc = false;
    public boolean isRecommendFourLoadSuc = false;
    public boolean isRecommendOneLoadSuc = false;
    public boolean isTopTenLoadSuc = false;
    public boolean isClassifyLoadSuc = false;

    /**
     * 顶部banner
     */
    private MyFocusSpeciaViewl mFocusSpeciaViewl;
    // 包含有轮播图的布局
    private RelativeLayout mRl_gallery;

    private RelativeLayout mSquareGameCenterTestRl;
    private ImageView mImageEggSquareGameCenterTest;
    private ImageView mImageDaysSquareGameCenterTest;
    private ImageView mImgJianTouGameCenterTest;

    /**
     * Each constructor stores the context in the static field before init, because init and
     * everything it calls read that field rather than getContext().
     */
    public PageItemGameCenterView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        PageItemGameCenterView.context = context;
        init();
    }

    public PageItemGameCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        PageItemGameCenterView.context = context;
        init();
    }

    public PageItemGameCenterView(Context context) {
        super(context);
        PageItemGameCenterView.context = context;
        init();
    }

    /**
     * The order matters. initUtil must create the inflater and handler first, because initView
     * inflates and initNowhotView already posts a fetch on the handler. setListener runs last
     * because it needs the views found in initView.
     */
    private void init() {
        initUtil();
        initView();
        setListener();
    }

    /**
     * Creates the helpers the rest of the class depends on. It also registers the receiver for the
     * banner-refresh and network-enabled actions.
     */
    private void initUtil() {
        this.inflater = LayoutInflater.from(context);
        this.httpUtil = HttpRequestUtil.getInstance(context);
        this.handler = new MyHandler(context.getMainLooper());
        this.imageUtil = GaussianBlur.getInstance();
        this.receiver = new GCBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("mmy_refresh_top_banner");
        filter.addAction("mmy_net_work_enable");
        // Registering with a permission string means only senders holding that permission reach
        // this receiver. The registration lasts until clear is called.
        context.registerReceiver(receiver, filter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
    }

    /**
     * inflate with a non-null root attaches the layout to this FrameLayout and returns the root.
     * Later lookups therefore search this view's own children.
     */
    private void initView() {
        gameCenterView = inflater.inflate(R.layout.square_gamecenter_test,
                this);
        // The user section is built first and ends in the logged-out state. The hot-games section
        // starts its fetch during this same pass.
        initUserinfoView();
        initBannner();
        initNowhotView();
        iniTopTenView();
        initClassifyView();
    }

    /**
     * 顶部banner
     */
    private void initBannner() {
        // Finds the container that holds the rotating banner gallery.
        mRl_gallery = (RelativeLayout) gameCenterView
                .findViewById(R.id.rl_gallery_index_square_gamecenter);
        // The banner view is handed its container here. loadRecommendData later asks it to fetch
        // content.
        mFocusSpeciaViewl = new MyFocusSpeciaViewl(getContext(), mRl_gallery);
    }

    private final int TITLE_POSTION = 0;
    private final int PROGRESS_WAIT_VISIBLE = 2014;
    private final int PROGRESS_WAIT_GONE = 2015;
    Bitmap tmpBitmapLogin = null;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PROGRESS_WAIT_VISIBLE:
                    ((Activity) context).setProgressBarIndeterminateVisibility(true);
                    break;
                case PROGRESS_WAIT_GONE:
                    ((Activity) context).setProgressBarIndeterminateVisibility(false);
                    tmpBitmapLogin = (Bitmap) msg.obj;
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            TransitionDrawable td = getTransitionDrawable(getResources().getDrawable(R.drawable.gc_userinfo_bg_begin_login),
                                    tmpBitmapLogin);
                            td.startTransition(MOHU_TIME);
                            mess.setText(":)  " + iterations);
                        }
                    });
                    break;
            }
        }
    };

    /**
     * This view handles clicks on the login button, the avatar, the egg count and the arrow, plus
     * item clicks on the ranking grid. Clicks on any other view never reach onClick.
     */
    private void setListener() {
        btnLogin.setOnClickListener(this);

        top10gridview.setOnItemClickListener(this);

        icon.setOnClickListener(this);
        tv_ueggs_num.setOnClickListener(this);
        mImgJianTouGameCenterTest.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Compares the clicked view by identity to pick an action, so a view must be registered in
        // setListener to reach a branch.
        if (v == btnLogin) {
            // Tapping login opens the login dialog activity. Its result comes back later through
            // the banner-refresh broadcast, not through a return value here.
            Intent intent = new Intent(context, EggLoginDialogActivity.class);
            context.startActivity(intent);
        }
        // 推荐位
        else if (v == recommendImageBig || v == recommendImage1
                || v == recommendImage2 || v == recommendImage3
                || v == recommendImage4) {
            chooseAdType((News) v.getTag());
        } else if (v == icon) {
            if (UserBean.getInstance().getState().equals("1")) {
                Intent intent = new Intent("mmy_choose_jump");
                Bundle bundle = new Bundle();
                intent.putExtra("jumpType", 101);
                intent.putExtra("jumpfrom", 778);
                intent.putExtra("data", bundle);
                context.sendBroadcast(intent);
            }
        } else if (v == tv_ueggs_num || v == tv_ueggs_title) {
            // The egg count only shows a long toast and starts no navigation.
            Toast.makeText(context, "友情提示：未来金蛋可以兑换游戏中的积分或相关福利，后续版本请期待哦~ ", Toast.LENGTH_LONG).show();
        } else if (v == mImgJianTouGameCenterTest) {
            if (UserBean.getInstance().getState().equals("1")) {
                Intent intent = new Intent("mmy_choose_jump");
                Bundle bundle = new Bundle();
                intent.putExtra("jumpType", 101);
                intent.putExtra("jumpfrom", 778);
                intent.putExtra("data", bundle);
                context.sendBroadcast(intent);
            }

        }
    }

    /**
     * Recommendations are fetched on every call. Each other section is fetched only while its flag
     * is false. For example, once the ranking result has set isTopTenLoadSuc, later calls skip
     * loadTopTenData.
     */
    public void loadData() {
        if (!isUserinfoLoadSuc)
            loadUserinfoData();
        loadRecommendData();
        if (!isNowHotLoadSuc)
            loadNowhotData();
        if (!isTopTenLoadSuc)
            loadTopTenData();
        if (!isClassifyLoadSuc)
            loadClassifyData();
    }

    /**
     * Looks up the header views. The login-only widgets stay in whatever visibility the layout
     * gives them until a login broadcast arrives.
     */
    private void initUserinfoView() {
        userinfoBgBottom = (TextView) gameCenterView
                .findViewById(R.id.iv_gc_userinfo_bg_bottom);
        btnLogin = (Button) gameCenterView
                .findViewById(R.id.btn_gc_userinfo_login_);
        mSquareGameCenterTestRl = (RelativeLayout) gameCenterView.findViewById(R.id.square_gamecenter_test_rl);
        mImageEggSquareGameCenterTest = (ImageView) gameCenterView.findViewById(R.id.img_egg_square_gamecenter_test);
        mImageDaysSquareGameCenterTest = (ImageView) gameCenterView.findViewById(R.id.img_days_square_gamecenter_test);
        mImgJianTouGameCenterTest = (ImageView) gameCenterView.findViewById(R.id.img_jiantou_square_gamecenter_test);


        icon = (CircularImage) gameCenterView
                .findViewById(R.id.iv_userinfo_icon);

        tv_uname = (TextView) gameCenterView
                .findViewById(R.id.iv_gc_userinfo_username);
        tv_ueggs_num = (TextView) gameCenterView
                .findViewById(R.id.tv_gc_userinfo_egg_num);

        tv_days_num = (TextView) gameCenterView
                .findViewById(R.id.tv_gc_userinfo_days_num);
        // Starts with empty name, egg and day texts and isRuning false, so the first login
        // broadcast builds the logged-in header.
        setNotLoginView();
    }

    /**
     * Posting to the handler defers the login check to the main looper. The request reports its
     * results back to the same handler.
     */
    public void loadUserinfoData() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                httpUtil.checkUserLogin(handler);
            }
        });
    }

    /**
     * Delegates the fetch to the banner view with a fixed endpoint, so the result goes to the
     * banner and not to MyHandler.
     */
    public void loadRecommendData() {
        mFocusSpeciaViewl.loadSpecialData("http://xml.appmarket.example/v20/gamecenter/four.php");
    }

    /**
     * Snaps the pager back to page 0 before fetching. scrollLayout must already be assigned, which
     * initNowhotView does before its own call here.
     */
    private void loadNowhotData() {
        scrollLayout.snapToScreen(0);
        // The request starts 1200 ms after posting.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                httpUtil.loadNowHotData(handler);
            }
        }, 1200);
    }

    /**
     * Ranking uses an 800 ms delay, so it is requested before the hot-games and category requests,
     * which both wait 1200 ms.
     */
    public void loadTopTenData() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                httpUtil.loadTopTenData(handler);
            }
        }, 800);
    }

    /**
     * Category data is requested 1200 ms after posting, like the hot-games data.
     */
    public void loadClassifyData() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                httpUtil.loadClassifyData(handler);
            }
        }, 1200);
    }

    /**
     * The strip is built with three pages and three dots, and the loops below assume the indicator
     * row has at least three children.
     */
    private void initNowhotView() {
        TextView tv_now_hot = (TextView) gameCenterView
                .findViewById(R.id.tv_game_center_now_hot_sign);
        tv_now_hot.setText("最近很火");

        noDataView = (TextView) gameCenterView
                .findViewById(R.id.gc_nowhot_no_data_view);

        scrollLayout = (ScrollLayout) gameCenterView
                .findViewById(R.id.scrolllayout_gc_nowhot_content);
        signLayout = (LinearLayout) gameCenterView
                .findViewById(R.id.ll_gc_nowhot_sign_layout);

        signlist = new ArrayList<ImageView>();
        for (int i = 0; i < 3; i++) {
            ImageView imgSignView = (ImageView) signLayout.getChildAt(i);
            // A final copy of the loop index is captured so that each dot's listener snaps to its
            // own page, for example the third dot to page 2.
            final int position = i;
            imgSignView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a dot moves the pager and highlights that dot directly, without
                    // waiting for a screen-change callback.
                    scrollLayout.snapToScreen(position);
                    setNowhotSign(position);
                }
            });
            signlist.add(imgSignView);
        }

        // Pages are added in list order, so page i of the pager is nowHotViewList.get(i). The
        // hot-games message case relies on this when it passes i to requestData.
        nowHotViewList = new ArrayList<NowhotContentView>(3);
        for (int i = 0; i < 3; i++) {
            NowhotContentView view = new NowhotContentView(context);
            nowHotViewList.add(i, view);
        }
        for (NowhotContentView view : nowHotViewList) {
            scrollLayout.addView(view);
        }
        // Swipes report back through OnScreenChange, which keeps the highlighted dot in step with
        // the page shown.
        scrollLayout.setOnScreenChangeListener(this);
        // The hot-games fetch starts during construction, before any caller invokes loadData.
        loadNowhotData();
    }

    /**
     * Sets the section title and finds the ranking grid and its no-data text. The message handler
     * later swaps them when data arrives.
     */
    private void iniTopTenView() {
        TextView tv_top10 = (TextView) gameCenterView
                .findViewById(R.id.tv_game_center_game_rank_sign);
        tv_top10.setText("游戏排行");
        top10NoDataView = (TextView) gameCenterView
                .findViewById(R.id.gc_top10_no_data_view);
        top10gridview = (MyGridView) gameCenterView
                .findViewById(R.id.gv_gc_top10_grid_view);
        top10gridview.setScroll(false);
    }

    /**
     * Same setup as the ranking section for the category grid, which the category message case
     * fills.
     */
    private void initClassifyView() {
        TextView tv_top10 = (TextView) gameCenterView
                .findViewById(R.id.tv_game_center_game_classfy_sign);
        tv_top10.setText("游戏分类");
        classifyNoDataView = (TextView) gameCenterView
                .findViewById(R.id.gc_classify_no_data_view);
        classifyGridview = (MyGridView) gameCenterView
                .findViewById(R.id.gv_gc_classify_grid_view);
        classifyGridview.setScroll(false);
    }

    /**
     * Sizes an image from the screen width. The big slot spans the width minus two paddings. Each
     * small slot is half of the width minus three paddings, which covers the two outer gaps and
     * the gap between two side-by-side tiles. Height is always 12/25 of width.
     */
    private void setImageView(ImageView imageView, Bitmap bitmap) {
        int imgHight, imgWidth;
        if (imageView == recommendImageBig) {
            // Example: with a screen width of 720 and padding 20, the big width is 680 and the
            // height is 680*12/25 = 326.
            imgWidth = (int) (CommonUtil.nowWidth
                    - context.getResources().getDimension(
                    R.dimen.gc_padding_normal) * 2);
            imgHight = (imgWidth * 12 / 25);
            imageView.setBackgroundColor(context.getResources().getColor(
                    R.color.gc_recommend_default_bg));
        } else {
            // The int cast applies before the division by 2. Example: (720 - 60) / 2 = 330, and
            // the height is 330*12/25 = 158.
            imgWidth = (int) (CommonUtil.nowWidth
                    - context.getResources().getDimension(
                    R.dimen.gc_padding_normal) * 3) / 2;
            imgHight = (imgWidth * 12 / 25);
            imageView.setBackgroundColor(context.getResources().getColor(
                    R.color.gc_recommend_default_bg));
        }
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = imgHight;
        params.width = imgWidth;
        imageView.setLayoutParams(params);
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // A successful image sets the one-slot or four-slot flag, depending on which view it
        // filled.
        if (imageView == recommendImageBig)
            isRecommendOneLoadSuc = true;
        else
            isRecommendFourLoadSuc = true;
    }

    /**
     * Resets all three dots to unselected, then highlights one. The index must be 0 to 2, or
     * signlist.get throws IndexOutOfBoundsException.
     */
    public static void setNowhotSign(int index) {
        for (ImageView imgView : signlist) {
            imgView.setImageResource(R.drawable.gc_nothot_sign);
        }
        signlist.get(index).setImageResource(R.drawable.gc_nothot_sign_slected);
    }

    /**
     * Called by the pager after a page change, whether from a swipe or from snapToScreen.
     */
    @Override
    public void OnScreenChange(int currentScreen, int oldScreen,
                               Boolean isFromUser, int id) {
        setNowhotSign(currentScreen);
    }

    /**
     * Only the ranking grid is handled, and only once an adapter with at least one item exists, so
     * taps before data arrives do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (parent == top10gridview && top10Adapter != null
                && top10Adapter.getCount() > 0) {
            News news = top10Adapter.getItem(position);
            startShowNewsActivity(news);
        }
    }

    // 按广告类型跳转：1 软件介绍，2 外部链接，3 专题
    private void chooseAdType(News news) {
        // A null item, such as an untagged view, is ignored. An adtype outside 1 to 3 matches no
        // case and does nothing.
        if (news == null)
            return;
        int adType = news.getAdtype();
        switch (adType) {
            case 1:
                startShowNewsActivity(news);
                break;
            case 2:
                Intent intent = new Intent(context, MiniBrowserActivity.class);
                intent.putExtra("title", news.getAdtitle());
                intent.putExtra("url", news.getAdurl());
                context.startActivity(intent);
                break;
            case 3:
                // The topic jump puts the item's adurl into the bundle twice, as a one-element
                // list_id array and as albumId, and broadcasts it with jumpType 1.
                Intent albumIntent = new Intent("mmy_choose_jump");
                albumIntent.putExtra("jumpType", 1);
                Bundle bundle = new Bundle();
                bundle.putStringArray("list_id", new String[]{news.getAdurl()});
                bundle.putString("albumId", news.getAdurl());
                albumIntent.putExtra("data", bundle);
                context.sendBroadcast(albumIntent);
                break;
        }
    }

    /**
     * Opens the app detail screen for the item. A null item is ignored.
     */
    private void startShowNewsActivity(News news) {
        if (news == null)
            return;
        Intent intent = new Intent();
        intent.setClass(context, ShowAppActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing ShowAppActivity instance forward instead of
        // stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("news", news);
        ((Activity) context).startActivityForResult(intent, 0);
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Returns true when any of the six section flags is still false. For example, if only the
     * category load failed, this is true and the network broadcast calls loadData again.
     */
    public boolean isNeedLoadAgain() {
        if (!isUserinfoLoadSuc || !isRecommendFourLoadSuc
                || !isRecommendOneLoadSuc || !isNowHotLoadSuc
                || !isTopTenLoadSuc || !isClassifyLoadSuc)
            return true;
        return false;
    }

    /**
     * Clears isRuning so that the next login broadcast rebuilds the header. Only the texts are
     * blanked here, and visibility is not changed.
     */
    private void setNotLoginView() {
        isRuning = false;
        tv_uname.setText(null);
        tv_ueggs_num.setText(null);
        tv_days_num.setText(null);

    }

    /**
     * Reads the shared UserBean singleton. The registration-days message calls this after the
     * request has updated that singleton.
     */
    private void setRegnum() {
        setRegnum(UserBean.getInstance());
    }

    /**
     * Marks user info as loaded and shows the logged-in widgets. It fills the name and day count,
     * and loads the avatar asynchronously.
     */
    private void setLoginView(UserBean userBean) {
        isUserinfoLoadSuc = true;
        isRuning = true;
        btnLogin.setVisibility(Button.GONE);
        userinfoBgBottom.setVisibility(TextView.GONE);
        icon.setVisibility(CircularImage.VISIBLE);
        tv_uname.setVisibility(TextView.VISIBLE);

        tv_ueggs_num.setVisibility(TextView.VISIBLE);
        tv_days_num.setVisibility(TextView.VISIBLE);
        mImageEggSquareGameCenterTest.setVisibility(ImageView.VISIBLE);
        mImageDaysSquareGameCenterTest.setVisibility(ImageView.VISIBLE);
        mImgJianTouGameCenterTest.setVisibility(ImageView.VISIBLE);
        tv_uname.setText(userBean.getName());
        setRegnum(userBean);
        // A null or empty logo URL skips the network load and shows the default avatar. A failed
        // load falls back to the same default, while a cancelled load leaves the icon unchanged.
        if (userBean.getLogo() != null && !userBean.getLogo().equals("")) {
            AsyncImageLoadApiImpl.getInstance(context).loadImage(
                    userBean.getLogo(), new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            icon.setImageResource(R.drawable.gc_userinfo_icon);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            icon.setImageBitmap(loadedImage);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
        } else {
            icon.setImageResource(R.drawable.gc_userinfo_icon);
        }
    }

    /**
     * Converts pixels to dp and rounds by adding 0.5 before truncating. Example: at density 2.0,
     * 45 px gives 22.5 + 0.5 = 23.0, which becomes 23. It depends on the static context being set
     * by a constructor.
     */
    public static int px2dip(float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    private void setDefaultImageView(ImageView imageView) {
        Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.list_defaultlogo);
        int imgHight, imgWidth;
        if (imageView == recommendImageBig) {
            imgWidth = (int) (CommonUtil.nowWidth
                    - context.getResources().getDimension(
                    R.dimen.gc_padding_normal) * 2);
            imgHight = (imgWidth * 12 / 25);
            imageView.setBackgroundColor(context.getResources().getColor(
                    R.color.gc_recommend_default_bg));
        } else {
            imgWidth = (int) (CommonUtil.nowWidth
                    - context.getResources().getDimension(
                    R.dimen.gc_padding_normal) * 3) / 2;
            imgHight = (imgWidth * 12 / 25);
            imageView.setBackgroundColor(context.getResources().getColor(
                    R.color.gc_recommend_default_bg));
        }
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = imgHight;
        params.width = imgWidth;

        imageView.setLayoutParams(params);
        imageView.setImageBitmap(defaultBitmap);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
    }

    // 设置注册天数
    private void setRegnum(UserBean userbean) {
        // A missing or non-numeric registration count throws inside the try block and is
        // swallowed, so days_int stays 0 and the text shows 0天.
        String days_str = userbean.getRegnum();
        int days_int = 0;
        try {
            days_int = Integer.valueOf(days_str);
        } catch (Exception e) {
        }
        // Under a year, the count is shown as days, for example 100 becomes 100天.
        if (days_int < 365) {
            days_str = days_int + "天";
            int length = days_str.length();
            SpannableString ss = new SpannableString(days_str);
            tv_days_num.setText(ss);
        } else {
            // A year is counted as 365 days with no leap adjustment. The remainder y decides
            // whether a day part is shown.
            int y = days_int % 365;
            // An exact number of years shows only years, for example 730 becomes 2年.
            if (y == 0) {
                days_str = "" + (days_int / 365) + "年";
                int length = days_str.length();
                SpannableString ss = new SpannableString(days_str);
                tv_days_num.setText(ss);
            } else {
                // Otherwise both parts are shown, for example 400 gives 400/365 = 1 and 400%365 =
                // 35, which becomes 1年35天.
                days_str = "" + (days_int / 365) + "年" + y + "天";
                int length = days_str.length();
                for (int i = 0; i < length; i++) {
                    if (("" + days_str.charAt(i)).equals("年")) {
                    }
                }
                SpannableString ss = new SpannableString(days_str);

                tv_days_num.setText(ss);
            }
        }
    }

    /**
     * Loads the item's special image asynchronously. Only a non-null bitmap reaches setImageView,
     * which sizes the view and sets its load flag. Failures and cancellations leave the view as it
     * was, so its flag stays false.
     */
    public void loadImage(News news, final ImageView imageView) {
        AsyncImageLoadApiImpl.getInstance(getContext()).loadImage(
                news.getSpecialimg(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        if (loadedImage != null)
                            setImageView(imageView, loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
    }

    private TransitionDrawable getTransitionDrawable(Drawable img, Bitmap bitmap) {
        Drawable[] array = new Drawable[2];
        array[0] = img;
        array[1] = new BitmapDrawable(context.getResources(), bitmap);
        return new TransitionDrawable(array);
    }

    private void exeBoxBlurFilter(final int num) {
        mess.setText("模糊中...");
        new Thread() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(PROGRESS_WAIT_VISIBLE);
                Bitmap bitmap = imageUtil.blur(bitmapCut, num);

                android.os.Message msg = new android.os.Message();
                msg.obj = bitmap;
                msg.what = PROGRESS_WAIT_GONE;

                mHandler.sendMessage(msg);
            }
        }.start();
    }

    private void resetUserinfoView() {
        icon.setVisibility(CircularImage.GONE);
        tv_uname.setVisibility(TextView.GONE);
        tv_ueggs_num.setVisibility(TextView.GONE);
        tv_ueggs_title.setVisibility(TextView.GONE);
        tv_days_title.setVisibility(TextView.GONE);
        tv_days_num.setVisibility(TextView.GONE);

        mess.setVisibility(TextView.GONE);
        left.setVisibility(Button.GONE);
        right.setVisibility(Button.GONE);
    }

    /**
     * Must be called before the context is destroyed, because the receiver was registered on that
     * context. Nulling the list afterwards makes the hot-games message case skip its work.
     */
    public void clear() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        if (nowHotViewList != null) {
            nowHotViewList.clear();
            nowHotViewList = null;
        }
    }

    /**
     * Reacts to login-state and network broadcasts. It runs on the main thread because it was
     * registered without a handler.
     */
    private class GCBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            if (action.equals("mmy_refresh_top_banner")) {
                // A missing type defaults to 1, which takes the logged-out branch below.
                int type = intent.getIntExtra("type", 1);
                // type 2: 已登录
                if (type == 2) {
                    UserBean userbean = (UserBean) intent
                            .getSerializableExtra("bean");
                    // The logged-in path needs a bean whose state is "1". Any other bean with type
                    // 2 changes nothing.
                    if (userbean != null
                            && userbean.getState().equals("1")) {
                        // The egg text is refreshed on every login broadcast, even when the header
                        // is already in the logged-in state.
                        CharSequence currentEgg = VersionManager.getCurrentEggDescribe(userbean, 4);
                        tv_ueggs_num.setText(currentEgg);
                        if (!isRuning)
                            setLoginView(userbean);
                    }
                } else {
                    // Switches the header back to the logged-out look and clears isRuning.
                    // isUserinfoLoadSuc stays true, so loadData does not recheck the login.
                    isRuning = false;
                    btnLogin.setVisibility(Button.VISIBLE);
                    userinfoBgBottom.setVisibility(TextView.VISIBLE);
                    mImageDaysSquareGameCenterTest.setVisibility(ImageView.GONE);
                    mImageEggSquareGameCenterTest.setVisibility(ImageView.GONE);
                    mImgJianTouGameCenterTest.setVisibility(ImageView.GONE);


                    icon.setVisibility(CircularImage.GONE);
                    tv_days_num.setVisibility(TextView.GONE);
                    tv_ueggs_num.setVisibility(TextView.GONE);

                    tv_uname.setVisibility(TextView.GONE);

                }
            } else if (action.equals("mmy_net_work_enable")) {
                // When the network returns, a reload runs only if some section has not finished
                // loading.
                if (isNeedLoadAgain()) {
                    loadData();
                }
            }
        }

    }

    /**
     * Dispatches on msg.arg1 rather than msg.what, so the request helper must put its result code
     * in arg1.
     */
    public class MyHandler extends MHandler {

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                // The registration-days result re-reads the shared UserBean singleton rather than
                // the message payload.
                case ConstantUtil.HANDLER_REQUEST_REGNUM_ITEM_SUCCESS:// 注册天数
                    setRegnum();
                    break;
                // Every page receives the same list along with its own index. Nothing happens
                // after clear has nulled the page list, and the dots are reset to the first page.
                case ConstantUtil.HANDLER_REQUEST_NOWHOT_ITEM_SUCCESS://最近很火
                    if (msg.obj != null) {
                        List<News> nowHotList = (List<News>) msg.obj;
                        if (nowHotViewList != null) {
                            for (int i = 0; i < nowHotViewList.size(); i++) {
                                NowhotContentView view = nowHotViewList.get(i);
                                view.requestData(i, nowHotList);
                                setNowhotSign(0);
                            }
                        }
                    }
                    break;
                // A new adapter replaces any previous one. onItemClick reads items from it, and
                // the no-data text is hidden once the grid is shown.
                case ConstantUtil.HANDLER_REQUEST_TOP10_DATA_SUCCESS://游戏排行
                    if (msg.obj != null) {
                        List<News> topTenList = (List<News>) msg.obj;
                        top10Adapter = new TopTenAdapter(context, topTenList);
                        top10gridview.setAdapter(top10Adapter);
                        top10NoDataView.setVisibility(TextView.GONE);
                        top10gridview.setVisibility(MyGridView.VISIBLE);
                        isTopTenLoadSuc = true;
                    }
                    break;
                // Builds the category adapter from the list, shows the grid in place of the
                // no-data text, and marks the category section loaded.
                case ConstantUtil.HANDLER_REQUEST_CLASSIFY_DATA_SUCCESS://游戏分类
                    if (msg.obj != null) {
                        List<Sort> sorts = (List<Sort>) msg.obj;
                        for (int j = 0; j < sorts.size(); j++) {
                            Sort sort = sorts.get(j);
                        }
                        GCClassifyAdapter adapter = new GCClassifyAdapter(
                                context, sorts);
                        classifyGridview.setAdapter(adapter);
                        classifyNoDataView.setVisibility(TextView.GONE);
                        classifyGridview.setVisibility(MyGridView.VISIBLE);
                        isClassifyLoadSuc = true;
                    }
                    break;
                case ConstantUtil.HANDLER_REQUEST_RECOMMEND_DATA_SUCCESS://4个推荐位
                    if (msg.obj != null) {
                        List<News> recommendFourlist = (List<News>) msg.obj;
                        if (recommendFourlist.size() > 4) {
                            for (int i = 0; i < recommendFourlist.size(); i++) {
                                if (i > 3) {
                                    recommendFourlist.remove(i);
                                }
                            }
                        }
                        for (int i = 0; i < 4; i++) {// 推荐位最多有4个
                            ImageView view = recommendImageList.get(i);
                            view.setTag(recommendFourlist.get(i));
                            loadImage(recommendFourlist.get(i),
                                    recommendImageList.get(i));
                        }
                        isRecommendFourLoadSuc = true;
                    }
                    break;
                case ConstantUtil.HANDLER_REQUEST_RECOMMEND_IMG_DATA_SUCCESS:
                    if (msg.obj != null) {
                        List<News> recommendOnelist = (List<News>) msg.obj;
                        News news = recommendOnelist.get(0);
                        recommendImageBig.setTag(news);
                        loadImage(news, recommendImageBig);
                    }
                    break;
            }
        }

    }
}
