/*
 * Shows the signed-in user's egg balance and a paged egg log under two tabs, loading each over
 * HTTP. submitRunnable starts one of three requests, chosen by a type code. Each callback stores
 * its result in the UserBean singleton, in a static prize list, or in the list adapter, then sends
 * a Message whose arg1 carries the type to MyHandler on the main looper, which fills the views.
 * In-flight flags block duplicate requests, and loaded flags let a tab switch reuse data already
 * shown. Connection errors reopen the current tab up to five times before the error panel appears.
 */
package com.pelvodex.market.ui.eggs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvodex.market.bussiness.ebo.EggRequestHttpListenerAdapter;
import com.pelvodex.market.bussiness.ebo.async.AsyncImageLoadApiImpl;
import com.pelvodex.market.bussiness.factory.EggHttpApiFactory;
import com.pelvodex.market.bussiness.util.JSONAnalysis;
import com.pelvodex.market.ui.BaseActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.utils.EggLogAdapter;
import com.pelvodex.market.ui.eggs.utils.EggLogBean;
import com.pelvodex.market.ui.eggs.utils.EggPrizeBean;
import com.pelvodex.market.ui.util.view.Loading;
import com.pelvodex.market.ui.util.view.SquareLabelViewLayout;
import com.pelvodex.market.ui.util.view.TitleAndButtonTopView;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.util.MMYToast;
import com.pelvodex.market.util.VersionManager;
import com.pelvodex.market.vo.UserBean;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的金蛋
 */
public class EggMyGoldEggActivity extends BaseActivity implements AbsListView.OnScrollListener, SquareLabelViewLayout.OnClickListener {

    /**
     * Message type codes, carried in Message.arg1 rather than what. SUBMIT_DATA is also passed as
     * the fourth argument of every request call.
     */
    private static final int SUBMIT_DATA = 2;
    private static final int CONNECT_ERROR = 3;
    private static final int GOLDEN_EGGS_LOG = 4;
    private static final int PRIZES_MESS = 5;
    private static final int MY_EGG_INFO = 6;

    /**
     * Tab to open first, read from the intent extra and 0 by default; select only acts on 0
     * (library) and 1 (log).
     */
    private int firstPostion = 0;

    private TitleAndButtonTopView headerView = null;
    private SquareLabelViewLayout tabView = null;
    private Button btn_back = null;
    private ImageView iv_user_logo = null;

    //-----我的金蛋库
    private LinearLayout la_my_egg_lib = null;
    private TextView tv_my_egg_now_egg = null;
    /**
     * Prize hint for the log tab; tv_my_egg_prize_remond is the library tab's copy, and both get
     * the same text from the PRIZES_MESS handler case.
     */
    private TextView tv_egg_prize_remond_log=null;
    private TextView tv_my_egg_canuse_egg = null;
    private TextView tv_my_egg_used_egg = null;
    /**
     * Clicking these rows opens the exchange page, with isShowLog false for the first row and true
     * for the second.
     */
    private RelativeLayout ra_my_egg_canuse = null;
    private RelativeLayout ra_my_egg_used = null;
    private LinearLayout la_my_egg_get_egg = null;
    private LinearLayout la_myegg_understand_egg = null;
    //-----我的金蛋库结束

    //------我的金蛋日志
    private ListView lv_myEgg_log = null;
    private TextView tv_my_egg_none_log = null;
    //------我的金蛋日志结束
    private TextView tv_my_egg_prize_remond = null;

    /**
     * Next log page to request, starting at 1 and advanced by updateGoldenEggsLog after each
     * non-empty page.
     */
    private int log_page = 1;
    private EggLogAdapter adapter = null;
    /**
     * True while a log request is in flight, so scrolling cannot start a second request for the
     * same page.
     */
    private boolean isLoadLog = false;
    /**
     * First visible list row, recorded on each scroll state change and used to count the rows
     * still below it.
     */
    private int listView_position = 0;
    /**
     * Total log pages reported by the server; 0 means no page has arrived yet, so the first
     * request is always allowed.
     */
    private int allPage = 0;
    private boolean isLoadLib = false;
    /**
     * Set by the handler once the balance is shown; after that openEggsLibrary only redisplays it
     * without a new request.
     */
    private boolean isLoadSuccessLibData = false;
    /**
     * Guards initPrizeInfo so that only one prize request runs at a time.
     */
    private boolean isLoadPrizes = false;
    /**
     * Set after any parsed log response, including status 0, so later openEggsLog calls just show
     * the list.
     */
    private boolean isLoadSuccessEggLog = false;
    /**
     * Nulled in finish; both sendMessage overloads and updateGoldenEggsLog check it, so late
     * callbacks send nothing.
     */
    private MyHandler handler = null;
    private MyOnclickListener onClickListener = null;

    private RelativeLayout la_error = null;
    private TextView tv_error_content = null;
    private ImageView img_btn_refesh = null;
    private Loading waiting_dialog = null;
    /**
     * 0 for the library tab and 1 for the log tab; retry and refresh reopen whichever tab this
     * names.
     */
    private int current_positon = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initUtil creates the click listener before setListener uses it,
        // initView finds views before resetView hides them, and initData runs last because it
        // starts requests.
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_egg_myegg_main);
        initUtil();
        initView();
        resetView();
        setListener();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end uses the same class-name key as the page start in onResume, so the analytics
        // agent can pair them.
        MobclickAgent.onPageEnd(this.getClass().toString());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().toString());
        MobclickAgent.onResume(this);
    }

    private void initUtil() {
        firstPostion = getIntent().getIntExtra("firstPostion", 0);

        // Bound to the main looper so that handleMessage and posted runnables touch views on the
        // UI thread, whatever thread the request callbacks use.
        handler = new MyHandler(getMainLooper());
        onClickListener = new MyOnclickListener();
    }

    private void initView() {

        la_my_egg_lib = (LinearLayout) findViewById(R.id.la_egg_myegg_lib);
        tabView = (SquareLabelViewLayout) findViewById(R.id.la_egg_myegg_tab);

        tabView.setLabel(new String[] { VersionManager.getEggTitle(4).toString(),
                VersionManager.getEggTitle(5).toString() });
        // Starts on the first label; select then moves the tab to firstPostion.
        tabView.setSeletc(0);
        tabView.setOnClickListener(this);

        View header = findViewById(R.id.ra_egg_myegg_top);
        headerView = new TitleAndButtonTopView(this, header);
        headerView.setTitle("我的金蛋");
        btn_back = headerView.findButtonView();
        iv_user_logo = headerView.findImageView();
        // The avatar is shown in the header, and clicking it closes the activity.
        iv_user_logo.setVisibility(View.VISIBLE);

        initEggLibView();

        initEggLogView();

        initErrorView();
    }

    private void initEggLibView() {
        tv_my_egg_now_egg = (TextView) findViewById(R.id.tv_egg_canuse);
        tv_my_egg_prize_remond = (TextView) findViewById(R.id.tv_egg_prize_remond);
        tv_egg_prize_remond_log = (TextView) findViewById(R.id.tv_egg_prize_remond_log);

        tv_my_egg_canuse_egg = (TextView) findViewById(R.id.tv_my_egg_canuse);
        tv_my_egg_used_egg = (TextView) findViewById(R.id.tv_my_egg_used);

        ra_my_egg_canuse = (RelativeLayout) findViewById(R.id.ra_myegg_canuse);
        ra_my_egg_used = (RelativeLayout) findViewById(R.id.ra_myegg_used);

        la_my_egg_get_egg = (LinearLayout) findViewById(R.id.la_getEgg);

        // The text view comes from the get-egg row's own layout, so it is looked up inside that
        // row.
        TextView btn_get_egg = (TextView) la_my_egg_get_egg.findViewById(R.id.pelvodex_button_text);
        btn_get_egg.setText(VersionManager.getEggTitle(2) + " >");

        la_myegg_understand_egg = (LinearLayout) findViewById(R.id.la_understande);

    }

    private void initEggLogView() {
        lv_myEgg_log = (ListView) findViewById(R.id.lv_egg_myegg_log);
        tv_my_egg_none_log = (TextView) findViewById(R.id.tv_egg_myegg_none_log);
    }

    private void initErrorView() {

        la_error = (RelativeLayout) findViewById(R.id.error_my_egg);
        tv_error_content = (TextView) la_error.findViewById(R.id.text_error);
        img_btn_refesh = (ImageView) la_error.findViewById(R.id.image_error);
        // The error panel stays hidden until the retry limit in the CONNECT_ERROR handler case is
        // reached.
        setErrorGone();
        waiting_dialog = (Loading) findViewById(R.id.waiting_dialog);

    }

    /**
     * The child views are toggled too; resetView hides only the parent, so after a refresh the
     * children can still be marked visible inside a hidden panel.
     */
    private void setErrorVisible() {
        la_error.setVisibility(View.VISIBLE);
        tv_error_content.setVisibility(View.VISIBLE);
        img_btn_refesh.setVisibility(View.VISIBLE);
    }

    private void setErrorGone() {
        la_error.setVisibility(View.GONE);
        tv_error_content.setVisibility(View.GONE);
        img_btn_refesh.setVisibility(View.GONE);
    }

    private void resetView() {

        // Run before every tab is opened: it shows the waiting indicator and hides both tabs'
        // content. The prize hint texts are left as they are, because the show methods toggle
        // them.
        waiting_dialog.setVisibility(View.VISIBLE);
        la_my_egg_lib.setVisibility(View.GONE);
        la_error.setVisibility(View.GONE);
        lv_myEgg_log.setVisibility(View.GONE);
        la_my_egg_get_egg.setVisibility(View.GONE);
        la_myegg_understand_egg.setVisibility(View.GONE);
        tv_my_egg_now_egg.setVisibility(View.GONE);
        tv_my_egg_none_log.setVisibility(View.GONE);
    }

    private void setListener() {
        btn_back.setOnClickListener(onClickListener);
        ra_my_egg_canuse.setOnClickListener(onClickListener);
        ra_my_egg_used.setOnClickListener(onClickListener);
        iv_user_logo.setOnClickListener(onClickListener);
        la_my_egg_get_egg.setOnClickListener(onClickListener);
        la_myegg_understand_egg.setOnClickListener(onClickListener);
        img_btn_refesh.setOnClickListener(onClickListener);

    }

    private void initData() {

        // Opens the tab from the intent; initUserLogo then loads the avatar and replaces the
        // header title with the user's name.
        select(firstPostion);

        initUserLogo();
    }

    /**
     * 初始化我的金蛋库信息
     */
    private void initEggLibData() {
        waiting_dialog.setVisibility(View.VISIBLE);
        // Sends only the user id; the reply is handled in the MY_EGG_INFO case of submitRunnable.
        submitRunnable("http://eggserver.appstore.example/v16/myegg.php", new String[] { "uid" },
                new String[] { UserBean.getInstance(this).getUid() }, MY_EGG_INFO);

    }

    private void initUserLogo() {
        UserBean user = UserBean.getInstance(this);
        LogCat.d("EggMyGoldActivity", user.getLogo());

        AsyncImageLoadApiImpl asyncLoadImage = AsyncImageLoadApiImpl.getInstance(this);
        asyncLoadImage.displayImage(user.getLogo(), iv_user_logo, asyncLoadImage.getDisplayImageOptions("egg_user_logo"));

        // Replaces the fixed title set in initView.
        headerView.setTitle(user.getName());
    }

    private void initPrizeInfo() {
        if (!isLoadPrizes) {
            submitRunnable("http://eggserver.appstore.example/v16/exchange.php", new String[] { "uid" },
                    new String[] { UserBean.getInstance(this).getUid() }, PRIZES_MESS);
        }

    }

    /**
     * 初始化金蛋日志数据
     */
    private void initEggsLog() {

        // A page is requested only when no request is in flight and either the total is unknown or
        // log_page is within it. For example, with allPage 3 and log_page 4 the else branch just
        // shows the rows already loaded.
        if (!isLoadLog && (allPage >= log_page || allPage == 0)) {
            waiting_dialog.setVisibility(View.VISIBLE);
            UserBean user = UserBean.getInstance(this);
            String url = VersionManager.getUrl(0);

            String[] key = new String[] { "uid", "page" };
            String[] value = new String[] { user.getUid(), log_page + "" };
            // Once rows exist, the next page is fetched only near the end: with 20 rows and the
            // first visible row at 16, 20 - 16 = 4 is below 5, so the request is sent. With no
            // adapter yet, the first page is always requested.
            if (adapter != null && adapter.getCount() - listView_position < 5) {
                submitRunnable(url, key, value, GOLDEN_EGGS_LOG);
            } else if (adapter == null) {
                submitRunnable(url, key, value, GOLDEN_EGGS_LOG);
            }
        } else {

            // Reached when paging is finished or a request is already running, so the existing
            // list is shown.
            waiting_dialog.setVisibility(View.GONE);
            showEggLogView();
        }
    }

    private void openEggsLibrary() {
        tabView.setSeletc(0);
        current_positon = 0;
        if (!isLoadSuccessLibData) {
            initEggLibData();
            // Prize info is requested from both tabs because each tab shows its own copy of the
            // prize hint.
            initPrizeInfo();
        } else {
            waiting_dialog.setVisibility(View.GONE);
            showEggLibView();
        }
    }

    private void openEggsLog() {
        tabView.setSeletc(1);
        current_positon = 1;
        // Unlike the library tab, the log tab can also be reopened by scroll paging through
        // initEggsLog.
        if (!isLoadSuccessEggLog) {
            initEggsLog();
            initPrizeInfo();
        } else {
            showEggLogView();
            waiting_dialog.setVisibility(View.GONE);
        }
    }

    private void showEggLibView() {



        la_myegg_understand_egg.setVisibility(View.VISIBLE);
        la_my_egg_lib.setVisibility(View.VISIBLE);
        tv_my_egg_now_egg.setVisibility(View.VISIBLE);
        la_my_egg_get_egg.setVisibility(View.VISIBLE);
        la_myegg_understand_egg.setVisibility(View.VISIBLE);
        tv_my_egg_prize_remond.setVisibility(View.VISIBLE);
        // The library tab shows the library hint, and showEggLogView swaps it for the log hint.
        tv_egg_prize_remond_log.setVisibility(View.GONE);

        //学生版隐藏奖品提示和金蛋介绍
        if (VersionManager.getCurrentVersion() == VersionManager.STUDENTS) {
            // The student version hides both prize hints and the introduction link, overriding the
            // visibility set above.
            tv_my_egg_prize_remond.setVisibility(View.GONE);
            tv_egg_prize_remond_log.setVisibility(View.GONE);
            la_myegg_understand_egg.setVisibility(View.GONE);
        }
    }

    private void showEggLogView() {
        lv_myEgg_log.setVisibility(View.VISIBLE);
        // Swaps the prize hint to the log tab's copy; the same text is already in both views.
        tv_my_egg_prize_remond.setVisibility(View.GONE);
        tv_egg_prize_remond_log.setVisibility(View.VISIBLE);

        if(VersionManager.getCurrentVersion()==VersionManager.STUDENTS){
            tv_my_egg_prize_remond.setVisibility(View.GONE);
            tv_egg_prize_remond_log.setVisibility(View.GONE);
            la_myegg_understand_egg.setVisibility(View.GONE);
        }
    }

    private void updateGoldenEggsLog(final List<EggLogBean> list) {
        // An empty or null list leaves log_page and allPage unchanged; the caller still marks the
        // log as loaded.
        if (list == null)
            return;
        if (list.size() == 0)
            return;
        // Every page carries the total page count, read here from its first item; a non-numeric
        // value throws inside the caller's try block and is reported as CONNECT_ERROR.
        allPage = Integer.parseInt(list.get(0).getAllpage());
        // The page counter advances here, before the caller clears isLoadLog, so the next
        // initEggsLog call asks for the page after the one just received.
        log_page++;
        // 页面已关闭时不再更新列表
        MyHandler currentHandler = handler;
        // The handler is copied to a local first, so a finish that nulls the field after this
        // check cannot make the post below fail.
        if (currentHandler == null)
            return;
        // Posted to the main thread because list and adapter changes must happen on the UI thread.
        currentHandler.post(new Runnable() {

            @Override
            public void run() {
                // The first page creates the adapter; each later page is appended to it item by
                // item.
                if (adapter == null) {
                    adapter = new EggLogAdapter(EggMyGoldEggActivity.this, list);
                    lv_myEgg_log.setAdapter(adapter);
                    // The scroll listener is attached only once rows exist, since its paging check
                    // depends on the adapter.
                    lv_myEgg_log.setOnScrollListener(EggMyGoldEggActivity.this);
                } else {
                    for (EggLogBean gameBean : list) {
                        adapter.add(gameBean);
                    }
                }

                waiting_dialog.setVisibility(View.GONE);
                showEggLogView();
            }
        });
    }

    /**
     * 按请求类型提交接口请求
     */
    private void submitRunnable(String url, String[] key, String[] value, final int TYPE) {

        switch (TYPE) {

            case MY_EGG_INFO:
                // Set before the request starts and cleared in every callback path, success or
                // failure.
                isLoadLib = true;
                EggHttpApiFactory.createEggHttpApi().request(this, url, key, value, SUBMIT_DATA, new EggRequestHttpListenerAdapter(1) {

                    @Override
                    public <T> void onLoadDataSuccess(T jsonData) {
                        // The payload is assumed to be a String; any other type would throw a
                        // ClassCastException outside the try block.
                        String data = (String) jsonData;
                        LogCat.i("EggMyGoldEggActivity", "请求我的金蛋接口,返回数据" + data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // useegg is stored as the golden egg count and freezegg as the silver
                            // egg count; the SUBMIT_DATA handler case reads both back from the
                            // singleton.
                            int useegg = jsonObject.getInt("useegg");
                            int freezegg = jsonObject.getInt("freezegg");

                            UserBean user = UserBean.getInstance(EggMyGoldEggActivity.this);
                            user.setGolden_eggs(useegg);
                            user.setSilver_eggs(freezegg);
                            // The 0 goes into arg2, which the handler does not read.
                            EggMyGoldEggActivity.this.sendMessage(SUBMIT_DATA, 0);
                            isLoadLib = false;
                        } catch (NullPointerException e) {
                            LogCat.e("EggMyGoldEggActivity", e.getMessage());
                            String error_mess = "出错啦! -> " + e.getMessage();
                            isLoadLib = false;
                            EggMyGoldEggActivity.this.sendMessage(CONNECT_ERROR, error_mess);
                        } catch (JSONException e) {
                            LogCat.e("EggMyGoldEggActivity", e.getMessage());
                            String error_mess = "出错啦! -> " + e.getMessage();
                            isLoadLib = false;
                            EggMyGoldEggActivity.this.sendMessage(CONNECT_ERROR, error_mess);
                        }
                    }

                    @Override
                    public void onLoadDataError() {
                        // The message text is null here; the CONNECT_ERROR case never reads
                        // msg.obj.
                        String error_mess = null;
                        isLoadLib = false;
                        EggMyGoldEggActivity.this.sendMessage(CONNECT_ERROR, error_mess);
                    }
                });

                break;
            case PRIZES_MESS:
                isLoadPrizes = true;
                EggHttpApiFactory.createEggHttpApi().request(this, url, key, value, SUBMIT_DATA, new EggRequestHttpListenerAdapter(1) {

                    @Override
                    public <T> void onLoadDataSuccess(T jsonData) {
                        String data = (String) jsonData;
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            int status = jsonObject.getInt("status");
                            // Any other status leaves the stored prize list untouched and sends no
                            // message, so the prize hint keeps its previous text.
                            if (status == 1) {
                                String solutionJSON = jsonObject.getString("data");
                                // The parsed prize list goes into a static field of
                                // EggUserCenterFragment, where the handler reads its first entry.
                                EggUserCenterFragment.Min_PrizeBean = (List<EggPrizeBean>) JSONAnalysis.getAnalysisData(solutionJSON.getBytes(),
                                        14);

                                EggMyGoldEggActivity.this.sendMessage(PRIZES_MESS, 0);

                            }
                            isLoadPrizes = false;
                        } catch (Exception e) {
                            LogCat.e("EggMyGoldEggActivity", e.getMessage());
                            isLoadPrizes = false;
                        }

                    }

                    @Override
                    public void onLoadDataError() {
                        isLoadPrizes = false;
                    }
                });
                break;
            case GOLDEN_EGGS_LOG:
                isLoadLog = true;
                EggHttpApiFactory.createEggHttpApi().request(this, url, key, value, SUBMIT_DATA, new EggRequestHttpListenerAdapter(1) {

                    @Override
                    public <T> void onLoadDataSuccess(T jsonData) {
                        String data = (String) jsonData;
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            int status = jsonObject.getInt("status");
                            List<EggLogBean> list = null;
                            // Status 1 appends the page. Status 0 passes the server's message to
                            // the handler, which shows the empty-log label when the message has a
                            // known phrase and a toast otherwise.
                            if (status == 1) {
                                String solutionJSON = jsonObject.getString("data");
                                list = (List<EggLogBean>) JSONAnalysis.getAnalysisData(solutionJSON.getBytes(), 16);
                                updateGoldenEggsLog(list);
                            } else if (status == 0) {
                                String error_mess = jsonObject.getString("message");
                                EggMyGoldEggActivity.this.sendMessage(GOLDEN_EGGS_LOG, error_mess);
                            }
                            // Reached for every status, so even an empty or rejected log counts as
                            // loaded.
                            isLoadLog = false;
                            isLoadSuccessEggLog = true;
                        } catch (Exception e) {
                            String error_mess = e.getMessage();
                            LogCat.e("EggMyGoldEggActivity", error_mess);
                            isLoadLog = false;
                            EggMyGoldEggActivity.this.sendMessage(CONNECT_ERROR, error_mess);
                        }
                    }

                    @Override
                    public void onLoadDataError() {
                        String error_mess = null;
                        isLoadLog = false;
                        EggMyGoldEggActivity.this.sendMessage(CONNECT_ERROR, error_mess);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 去金蛋兑换页面
     */
    private void go2ExchangeEggActivity(boolean isLog) {
        // Opens the exchange web page, passing its entry URL, header colours and whether to show
        // the log view.
        Intent intent = new Intent(EggMyGoldEggActivity.this, DuiBaActivity.class);
        intent.putExtra("url", "http://eggserver.appstore.example/v19/duiba/duiba_entry.php?");
        intent.putExtra("navColor", "#3A3949");
        intent.putExtra("titleColor", "#ffffff");
        intent.putExtra("isShowLog", isLog);
        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // The position is read from the list itself, because the scroll listener receives no
        // position on a state change.
        listView_position = lv_myEgg_log.getFirstVisiblePosition();
        // Near the end of the list another page is loaded whatever the scroll state; otherwise,
        // when scrolling stops (state 0, idle), the rows are redrawn.
        if (adapter != null && !isLoadLog && (adapter.getCount() - listView_position) < 5) {
            initEggsLog();
        } else if (scrollState == 0) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();

            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Dispatches on msg.arg1, which holds one of the type codes above; msg.what is left at its
     * default.
     */
    private class MyHandler extends Handler {
        /**
         * Counts connection errors since the last reset; it is reset to 0 by a successful balance
         * load or when the error panel is shown.
         */
        private int times = 0;

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case SUBMIT_DATA:
                    LogCat.d("EggMyGoldEggActivity", "position = " + current_positon);
                    UserBean user = UserBean.getInstance(EggMyGoldEggActivity.this);

                    // A zero balance shows a fixed prompt instead of the formatted balance.
                    if (user.getGolden_eggs() == 0) {
                        tv_my_egg_now_egg.setText("您是个穷光蛋，快去赚金蛋吧");
                    } else {
                        CharSequence golden_eggs_desc = VersionManager.getCurrentEggDescribe(user);
                        tv_my_egg_now_egg.setText(golden_eggs_desc);
                    }
                    tv_my_egg_canuse_egg.setText(VersionManager.getCurrentEggDescribe(user, 1));
                    tv_my_egg_used_egg.setText(VersionManager.getSilverEggDescribe(user, 0));
                    isLoadSuccessLibData = true;
                    waiting_dialog.setVisibility(View.GONE);

                    showEggLibView();
                    times = 0;

                    break;

                case GOLDEN_EGGS_LOG:
                    waiting_dialog.setVisibility(View.GONE);
                    // GOLDEN_EGGS_LOG is only sent with the server's message string, so obj holds
                    // that text here.
                    String error = (String) msg.obj;
                    if (error.contains("暂无金蛋下载记录")) {
                        tv_my_egg_none_log.setVisibility(View.VISIBLE);
                    } else {
                        MMYToast.toastShort(EggMyGoldEggActivity.this, error);
                    }
                    break;
                case CONNECT_ERROR:
                    // Errors one to five each reopen the current tab, which sends its requests
                    // again while its loaded flag is still false. The sixth error shows a toast
                    // and the error panel and resets the count.
                    if (times < 5) {
                        times++;
                        if (current_positon == 0) {
                            openEggsLibrary();

                        } else {
                            openEggsLog();
                        }
                    } else if (times >= 5) {
                        MMYToast.toastShort(EggMyGoldEggActivity.this, R.string.pelvodex_connection_error);
                        LogCat.d("EggMyGoldEggActivity", "我日 " + times);
                        setErrorVisible();
                        waiting_dialog.setVisibility(View.GONE);
                        times = 0;
                    }

                    break;
                case PRIZES_MESS:
                    // The hint uses only the first prize in the shared list; with no prizes the
                    // hint text stays unchanged.
                    if (EggUserCenterFragment.Min_PrizeBean != null && EggUserCenterFragment.Min_PrizeBean.size() > 0) {
                        EggPrizeBean prize = EggUserCenterFragment.Min_PrizeBean.get(0);
                        UserBean user_info = UserBean.getInstance(EggMyGoldEggActivity.this);
                        // The prize cost string is parsed and the balance subtracted: a cost of
                        // 100 with 80 eggs gives 20, so the hint asks the user to earn 20 more.
                        int number = Integer.parseInt(prize.getEgg()) - user_info.getGolden_eggs();
                        Spanned prize_info;
                        // number is the count of eggs still missing for the prize. Zero or a negative
                        // count shows the can-exchange wording; more shows the earn-more one.
                        if (number <= 0) {
                            prize_info = Html.fromHtml("<font color='#99cc33'>哇，您现在可以兑换【" + prize.getTitle() + "】了</font>");
                        } else {
                            // The count is wrapped in the fragment's shared font prefix, closed by
                            // the literal closing tag that follows the number.
                            prize_info = Html.fromHtml("<font color='#99cc33'>加油，再赚</font>" + EggUserCenterFragment.golden_eggs_font + number + "</font>个金蛋就可以兑换【"
                                    + prize.getTitle() + "】了");
                        }
                        tv_my_egg_prize_remond.setText(prize_info);
                        tv_egg_prize_remond_log.setText(prize_info);
                    }

                    break;
            }

            // Passes the message on to the base Handler once the cases above have run.
            super.handleMessage(msg);
        }
    }

    /**
     * Compares the clicked view by identity with each stored view, so only views registered in
     * setListener trigger an action.
     */
    private class MyOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == btn_back) {
                finish();
            } else if (v == ra_my_egg_canuse) {
                go2ExchangeEggActivity(false);
            } else if (v == ra_my_egg_used) {
                go2ExchangeEggActivity(true);
            } else if (v == iv_user_logo) {
                // The avatar click closes the activity, like the back button.
                finish();
            } else if (v == la_my_egg_get_egg) {
                LogCat.d("EggMyGoldEggActivity", "你丫没有监听到？");
                go2GetEgg();
            } else if (v == la_myegg_understand_egg) {
                LogCat.d("EggMyGoldEggActivity", "你丫没有监听到？");
                go2UnderStandEgg();
            } else if (v == img_btn_refesh) {
                // Refresh hides everything through resetView, including the error panel, then
                // reopens the tab that failed.
                if (current_positon == 0) {
                    resetView();
                    openEggsLibrary();
                } else {
                    resetView();
                    openEggsLog();
                }
            }
        }
    }

    // 金蛋获取
    private void go2GetEgg() {
        // Broadcasts a jump request with type, source and an empty bundle for a receiver elsewhere
        // in the app, then closes this page.
        Intent mIntent = new Intent("mmy_choose_jump");
        Bundle bundle = new Bundle();
        mIntent.putExtra("jumpType", 102);
        mIntent.putExtra("jumpfrom", 778);
        mIntent.putExtra("data", bundle);
        sendBroadcast(mIntent);
        finish();
    }

    // 了解金蛋
    private void go2UnderStandEgg() {
        Intent intent = new Intent(EggMyGoldEggActivity.this, EggIntroduceGoldEggActivity.class);
        startActivity(intent);
    }

    /**
     * Puts the type code in arg1 and an int in arg2; once finish has nulled the handler, the
     * message is dropped.
     */
    private void sendMessage(int what, int arg2) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.arg1 = what;
            msg.arg2 = arg2;
            handler.sendMessage(msg);
        }
    }

    /**
     * Same as the int overload, but carries a String in obj, which the GOLDEN_EGGS_LOG case reads.
     */
    private void sendMessage(int what, String error) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.arg1 = what;
            msg.obj = error;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void clear() {

    }

    @Override
    public void finish() {
        // Nulling the handler turns later sendMessage calls into no-ops and stops
        // updateGoldenEggsLog from posting to the list.
        if (handler != null) {
            handler = null;
        }
        if (headerView != null) {
            headerView = null;
        }

        if (adapter != null) {
            // The adapter is emptied before the reference is dropped.
            adapter.clear();
            adapter = null;
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Tab clicks from SquareLabelViewLayout go through select, the same path used for the first
     * tab.
     */
    @Override
    public void onClick(int position, View view) {
        select(position);
    }

    /**
     * Each case resets the views and opens its tab; positions other than 0 and 1 do nothing.
     */
    private void select(int position) {
        switch (position) {
            case 0:
                resetView();
                openEggsLibrary();
                break;

            case 1:
                resetView();
                openEggsLog();

                break;
        }

    }

}
