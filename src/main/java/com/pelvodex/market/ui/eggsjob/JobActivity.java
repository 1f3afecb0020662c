/*
 * Displays one app's golden-egg task page: a top row with icon, name and size, a task list whose
 * header holds the sign-in button, egg totals and a line graph of sign-in rewards, and whose
 * footer holds the description and a screenshot gallery. onCreate builds the views from the News
 * passed in the intent, then loadData starts two server requests that fill that same object. Each
 * request ends by posting a Message to MyHandler, which dispatches on arg1 and rebuilds the
 * header, graph and adapter on the main thread. MyReceiver reacts to download, install and
 * task-progress broadcasts. The static context and news fields are shared with listeners and other
 * classes until clear releases them.
 */
package com.pelvodex.market.ui.eggsjob;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.market.down.bean.DownBean;
import com.pelvodex.market.bussiness.ebi.AsycnRequestApiEbi;
import com.pelvodex.market.bussiness.ebi.PackageUtilApiEbi;
import com.pelvodex.market.bussiness.ebi.RequestHttpListener;
import com.pelvodex.market.bussiness.ebi.RequestHttpListenerAdapter;
import com.pelvodex.market.bussiness.ebo.async.AsyncImageLoadApiImpl;
import com.pelvodex.market.bussiness.factory.EggHttpApiFactory;
import com.pelvodex.market.bussiness.factory.HttpApiFactry;
import com.pelvodex.market.bussiness.factory.PackageUtilApiEbiFactry;
import com.pelvodex.market.bussiness.util.JSONAnalysis;
import com.pelvodex.market.ui.BaseActivity;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.utils.EggRequestManager;
import com.pelvodex.market.ui.eggs.utils.EggsLog;
import com.pelvodex.market.ui.eggsjob.EggJobListAdapter.ViewHolder;
import com.pelvodex.market.ui.showapp.ShowImageActivity;
import com.pelvodex.market.ui.showapp.ShowQRCodeActivity;
import com.pelvodex.market.ui.showapp.uitls.ReportTypeAdapter;
import com.pelvodex.market.ui.showapp.uitls.ShowAppGalleryAdapter;
import com.pelvodex.market.ui.showapp.uitls.ShowNewsImageBean;
import com.pelvodex.market.ui.showapp.uitls.URLImageGetter;
import com.pelvodex.market.ui.showapp.views.ScreenShotGallery;
import com.pelvodex.market.ui.showapp.views.ScrollControl;
import com.pelvodex.market.ui.showapp.views.ShowAppDownButton;
import com.pelvodex.market.ui.showapp.views.ShowAppRelativeLayout;
import com.pelvodex.market.ui.util.ImageUtil;
import com.pelvodex.market.ui.util.MyDialogFactory;
import com.pelvodex.market.ui.util.SendToWXTask;
import com.pelvodex.market.ui.util.UpdateDataStateUtil;
import com.pelvodex.market.ui.util.UpdateDownProgressUtil;
import com.pelvodex.market.ui.util.UpdateDownProgressUtil.UpdateDwonProgressListener;
import com.pelvodex.market.ui.util.UpdateDownProgressUtil.UpdateProgressThread;
import com.pelvodex.market.ui.util.view.Loading;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.ui.util.view.MyProgressDialog;
import com.pelvodex.market.util.BitmapCacheUtil;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.util.MMYEggGetTask;
import com.pelvodex.market.util.MMYScreenUtil;
import com.pelvodex.market.util.VersionManager;
import com.pelvodex.market.vo.EggJobBean;
import com.pelvodex.market.vo.News;
import com.pelvodex.market.vo.UserBean;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作
 *
 */

public class JobActivity extends BaseActivity implements OnClickListener {

    /**
     * Set to this activity in onCreate. clear resets it only while it still points to this
     * instance, so closing an older page does not wipe a newer one's value. The sign-in click
     * listener casts it back to JobActivity to call downApp.
     */
    public static Context context;
    /**
     * The app being shown, taken from the "news" intent extra. Both server parsers write their
     * results into this object rather than into a copy, and MyHandler then reads the filled fields
     * from it.
     */
    public static News news;
    /**
     * An arg1 code that MyHandler handles by redrawing the egg count. LOAD_TYPE_1 messages also
     * reach this case by falling through.
     */
    private static final int REFRESH_EGG = 4;

    /**
     * Used as the arg1 code for the content response, as the "unknown" SDK level in downApp, and
     * as the arg2 of the first report message.
     */
    private final int DEFAULT = 0;

    private Map<String, ViewHolder> viewHolderMap = null;
    /**
     * 进度条更新监听
     */
    private UpdateDwonProgressListener updateDwonProgressListener = null;
    /**
     * 更新进度条线程mainger
     */
    private UpdateDownProgressUtil udpu = null;
    /**
     * 是否正在加载金蛋中
     */
    private boolean isLoadingEggsNum = false;
    /**
     * 产生VIEW
     */
    private LayoutInflater inflater = null;
    /**
     * 主程序handler
     */
    private MyHandler handler = null;
    /**
     * 接受myReceiver
     */
    private MyReceiver sReceiver = null;
    /**
     * 保留小数点
     */
    private DecimalFormat myformat = null;
    /**
     * 加载图片异步线程
     */
    private AsyncImageLoadApiImpl imageApi = null;
    /**
     * HTTP接口
     */
    private AsycnRequestApiEbi httpApi = null;
    /**
     * 更新界面
     */
    private final int UPDATE_GUI = 59;
    /**
     * 更行界面类型1
     */
    private final int LOAD_TYPE_1 = 1;
    /**
     * 更多介绍
     */
    private boolean isOpenMoreIndroduce = false;
    /**
     * 等待动画view
     */
    private Loading la_watting_dialog = null;

    private TextView appName = null;
    private ImageView appIcon = null;
    private TextView appSize = null;
    private TextView appEggs = null;
    private ImageView appEggsImg;
    private ImageView certificates_sign = null;//数字证书认证
    private RelativeLayout rl_app_item_top;
    private ImageView iv_offical = null;//塔标
    /**
     * 提交报告
     */
    private final int SUBMIT_REPORT_DATA = 10;
    private EditText et_comment = null;
    private ShowAppDownButton downButton;

    // 底部评论及输入框
    private RelativeLayout rl_show_comment_edit = null;
    /**
     * 任务列表
     */
    private ListView appJobListview = null;
    private LinearLayout listHeaderView = null;
    /**
     * The header graph of sign-in rewards. initLineGraph fills it from dataSign, and initSignList
     * sets its highlighted position to the sign-in task that is currently available.
     */
    private LineGraph lineGraph = null;
    private LinearLayout listFooterView = null;
    private TextView joblistIndoduce = null;
    private TextView myEggsNum = null;
    private ImageView refreshMyEggsNum = null;
    // app介绍
    private TextView appIndoduce = null;
    private TextView appIndoduceMore = null;
    private ScreenShotGallery appGallery = null;
    private ShowAppGalleryAdapter imageAdapter = null;
    private ArrayList<EggJobBean> jobList = null;
    /**
     * Rebuilt on every LOAD_TYPE_1 message. MyReceiver uses it to redraw single rows when a task's
     * progress broadcast arrives.
     */
    private EggJobListAdapter adapter = null;
    private ShowAppRelativeLayout sar_layout = null;
    private FrameLayout fl_job_content;
    private View contentView;
    private IWXAPI api;
    /**
     * Threshold compared with getWXAppSupportAPI() in shareByWX. When the installed client reports
     * at least this value, the user is given a choice dialog instead of an immediate send.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 553779201;

    private View navigation = null;
    private View navigationTab = null;
    private TextView navigationTitle = null;
    private ImageView navigationBack = null;
    private ImageView navigationSearch = null;
    private ImageView navigationShare = null;
    private TextView tv_job_agg_num;

    /**
     * Lives in the list header. initSignList sets both its text and its click listener from the
     * states of the sign-in tasks.
     */
    private Button btn_job_sign = null;

    /**
     * The sign-in tasks (check type 1) in server order. initSignList fills it, initLineGraph draws
     * it, and its indices are used to compute the day gap between consecutive sign-ins.
     */
    private List<EggJobBean> dataSign;

    public JobActivity() {
        // Created here so the list is non-null before the first LOAD_TYPE_1 message. initSignList
        // only clears and refills it.
        dataSign = new ArrayList<EggJobBean>();
    }

    /**
     * Order matters here. The inflated layout is kept as contentView because setItemTopBackGround
     * and ScrollControl use it. news must be set before initData and loadData read it, and
     * initView must run before initData and setListener touch the view fields. The listener
     * registration runs on a worker thread; loadData then starts the requests.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater factory = LayoutInflater.from(this);
        contentView = factory.inflate(R.layout.activity_app_show_job, null);
        setContentView(contentView);
        context = this;
        // news is dereferenced right away by initTitleData and loadData, so the intent must carry
        // this extra.
        news = (News) getIntent().getSerializableExtra("news");

        initUtil();
        initView();
        initData();
        setListener();
        new Thread(new Runnable() {
            @Override
            public void run() {
                startBindService();
            }
        }).start();
        loadData();
        QBManager.getInstance(JobActivity.this).requestQB(JobActivity.this,
                "qb_open_app_details");
    }

    /**
     * 初始化类
     */
    private void initUtil() {
        // This client serves only the DEFAULT content request. The report and egg requests create
        // their own clients through the factories.
        httpApi = HttpApiFactry.createHttpApiEbi(4);

        imageApi = AsyncImageLoadApiImpl.getInstance(this);
        // Always prints two decimals and at least one integer digit: 42.5 becomes "42.50" and
        // 0.123 becomes "0.12". UPDATE_GUI uses it for the download percentage.
        myformat = new DecimalFormat("#####0.00");
        inflater = LayoutInflater.from(this);
        // Bound to the main looper, so messages posted from HTTP callback threads are handled on
        // the UI thread, where views may be touched.
        handler = new MyHandler(getMainLooper());
        udpu = UpdateDownProgressUtil.getInstance(this);
        // Registered here and unregistered in onDestroy, so broadcasts reach the page for its
        // whole lifetime.
        registerMyReceiver();
    }

    private void initData() {
        initTitleData();
        // Gives the download button the same News object, so its state and clicks refer to this
        // app.
        downButton.setBean(news);
    }

    private void initTitleData() {
        // The title's HTML is rendered to plain text and joined with a "V" and the version name: a
        // title "Foo" with version "1.2" gives "FooV1.2".
        navigationTitle.setText(Html.fromHtml(news.getTitle())+"V"+news.getVname());
        appEggs.setText("送" + news.getTaskallreward() + "个金蛋");

        // Constructed only for its side effects on the passed views; the instance itself is not
        // kept.
        new ScrollControl(this, contentView, navigation, navigationTab, sar_layout, et_comment);
        sar_layout.setListView(appJobListview);

        // Heights are read after a 100 ms delay because getHeight() returns 0 until a layout pass
        // has run. The delay gives the first pass a chance to finish.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int listH = appJobListview.getHeight();
                int footerH = downButton.getHeight();
                int heightTitle = getResources().getDimensionPixelSize(R.dimen.actionbar_height);
                int linegraphMargin = MMYScreenUtil.dip2Px(context, 50);
                int jobContentTop = rl_app_item_top.getHeight();

                // Example: list 1000, button 120, action bar 96, margin 150 (50 dp at density 3),
                // top row 300 gives 1000 + 120 − 96 − 150 + 300 = 1174 px.
                int finalheight = listH + footerH - heightTitle - linegraphMargin + jobContentTop;

                // All three nested views get the same height so the scroll container, the frame
                // and the list agree on how far they extend.
                sar_layout.getLayoutParams().height = finalheight;
                fl_job_content.getLayoutParams().height = finalheight;
                appJobListview.getLayoutParams().height = finalheight;

                sar_layout.requestLayout();
                fl_job_content.requestLayout();

                appJobListview.requestLayout();
            }
        }, 100);
    }

    /**
     * Splits news.getTaskList(). Sign-in tasks go to dataSign and their eggs are summed. State 1
     * makes the button an active sign-in, the first state 2 supplies a countdown text, and state 5
     * counts as claimed. Other tasks in states 5–7 are moved to the end. This must run before
     * initLineGraph and before the adapter is built, since both rely on the reshaped lists.
     */
    private void initSignList() {
        dataSign.clear();
        List<EggJobBean> dataCps = new ArrayList<EggJobBean>();
        String signBtnTz = null;
        boolean isHasSign = false;
        int sumEggs = 0;
        int useEggs = 0;
        int k = 0;
        // Removal is deferred until after the loop, so the iteration itself never modifies the
        // list it walks.
        for (EggJobBean eggJobBean : news.getTaskList()) {
            if (eggJobBean.getJob_checkType() == 1) {
                sumEggs += eggJobBean.getJob_eggs_num();
                dataSign.add(eggJobBean);
                // If several sign-in tasks are in state 1, each one overwrites the listener and
                // the graph position, so the last one wins.
                if (eggJobBean.getJob_state() == 1) {
                    btn_job_sign.setText("签到");
                    btn_job_sign.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When the app is installed, the task is stored as news's tag, the app
                            // is opened and the egg tip check is started. Otherwise the download
                            // goes through downApp, which first checks the SDK level.
                            PackageUtilApiEbi packageUtil = PackageUtilApiEbiFactry.createPackageUtilApi(context);
                            if (packageUtil.isInstall(context, news.getPname())) {
                                news.setTag(eggJobBean);
                                packageUtil.openAppByPackageName(context, news.getPname());
                                EggRequestManager.getInstance().checkEggsTip(context, news.getPname());
                            } else {
                                if (CommonUtil.DownServerManager != null) {
                                    ((JobActivity) context).downApp(news);
                                } else {
                                    Toast.makeText(context, "下载服务异常，请重启尝试恢复:)", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                    // k counts only sign-in tasks, so it is this task's index in dataSign and thus
                    // its place on the graph.
                    lineGraph.setCurrentTitlePosition(k);
                    isHasSign = true;
                } else if (eggJobBean.getJob_state() == 2) {
                    if (signBtnTz == null) {
                        // Only the first waiting task sets the text. The gap is its day limit
                        // minus the previous sign-in's limit: "3天" at k=2 after "1天" gives 3−1=2,
                        // so "2天后签到". At k=0 the full limit is used.
                        signBtnTz = (getStrInNum(eggJobBean.getJob_time_limit()) - (k > 0 ? getStrInNum(dataSign.get(k - 1).getJob_time_limit()) : 0)) + "天后签到";
                    }
                } else if (eggJobBean.getJob_state() == 5) {
                    useEggs += eggJobBean.getJob_eggs_num();
                }
                k++;
            } else {
                // Non-sign-in tasks in these states are collected so they can be moved to the end
                // of the list.
                if (eggJobBean.getJob_state() == 5
                        || eggJobBean.getJob_state() == 6
                        || eggJobBean.getJob_state() == 7) {
                    dataCps.add(eggJobBean);
                }
            }
        }
        // Sign-in tasks leave the list because they are shown in the header, not as rows.
        // removeAll matches by equals.
        news.getTaskList().removeAll(dataSign);
        news.getTaskList().removeAll(dataCps);
        // Appending keeps the collected tasks in their relative order: [A(5), B(1), C(6)] becomes
        // [B] after removal and then [B, A, C].
        news.getTaskList().addAll(news.getTaskList().size(), dataCps);
        // With no sign-in currently available, the button shows either the wait text or
        // "finished", and its listener is removed so taps do nothing.
        if (!isHasSign) {
            if (signBtnTz != null) {
                btn_job_sign.setText(signBtnTz);
            } else {
                btn_job_sign.setText("签到完毕");
            }
            btn_job_sign.setOnClickListener(null);
        }
        tv_job_agg_num.setText("共" + sumEggs + "金蛋，已领取" + useEggs + "金蛋");
    }

    /**
     * Keeps only the ASCII digits, in order, and parses them: " 3天 " gives 3 and "1a2" gives 12. A
     * string with no digits leaves retStr empty, so parseInt throws NumberFormatException. When
     * called from MyHandler, that exception lands in its catch block, which re-requests the task
     * data.
     */
    private int getStrInNum(String d) {
        String retStr="";
        d=d.trim();
        if(d!=null&&!"".equals(d)){
            for(int i=0;i<d.length();i++){
                if(d.charAt(i)>='0'&&d.charAt(i)<='9'){
                    retStr+=d.charAt(i);
                }
            }
        }
        return Integer.parseInt(retStr);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // First fills the top row and button from what the intent carried. It then fires the
        // content request (DEFAULT) and the task request (LOAD_TYPE_1); their answers may arrive
        // in either order.
        updateDownloadState();
        loadTopData();
        downloadServerData("http://xml.market.example/v19/content.php?id=" + news.getId(), DEFAULT, news);

        downloadServerData(VersionManager.getUrl(2), LOAD_TYPE_1, news);

        // Posted rather than run inline, so the login check runs on the main thread after onCreate
        // returns. The egg count and refresh icon appear only for a logged-in user.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (checkLogin()) {
                    myEggsNum.setVisibility(View.VISIBLE);
                    refreshMyEggsNum.setVisibility(View.VISIBLE);
                    loadEggsNum();
                } else {
                    myEggsNum.setVisibility(View.GONE);
                    refreshMyEggsNum.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Returns true only when the stored user state equals "1".
     */
    private boolean checkLogin() {
        UserBean bean = UserBean.getInstance(this);
        if (bean.getState().equals("1")) {
            if (bean.getState().equals("1")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设置图片
     */
    private void setMyGallery() {
        // The gallery is made visible before the list check, so it stays visible even when there
        // are no images. URLs are "#"-separated, and each bean's id is the news id plus
        // "smallscreenshots" plus its index.
        appGallery.setVisibility(View.VISIBLE);
        String[] imageUrl = null;
        if (news.getImagelist() == null) {
            imageUrl = null;
        } else {
            imageUrl = news.getImagelist().split("#");
        }

        if (imageUrl == null)
            return;
        try {
            // getSmallImageUrl returns its argument unchanged. If it throws, the error is logged
            // and the split URLs are kept.
            imageUrl = getSmallImageUrl(imageUrl);
        } catch (Exception e) {
            Log.e("market", e.getMessage());
        }
        List<ShowNewsImageBean> gallerySim = new ArrayList<ShowNewsImageBean>();
        for (int j = 0; j < imageUrl.length; j++) {
            ShowNewsImageBean bean = new ShowNewsImageBean();
            bean.setId(news.getId() + "smallscreenshots" + j);
            bean.setSmall_url(imageUrl[j]);
            gallerySim.add(bean);
        }
        imageAdapter = new ShowAppGalleryAdapter(this, gallerySim);
        appGallery.setAdapter(imageAdapter);
        // Integer arithmetic picks a multiple of the URL count near the adapter's middle. Count
        // 1000 with 4 URLs gives 1000/4=250, /2=125, ×4=500, which is the first image. A count of
        // 4 with 4 URLs gives 0.
        int position = imageAdapter.getCount() / imageUrl.length / 2
                * imageUrl.length;
        appGallery.setSelection(position);
        appGallery.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In load mode 0, the viewer opens only once the tapped image has loaded;
                // otherwise the adapter is notified and a "loading" toast is shown. Other modes
                // open the viewer directly.
                if (CommonUtil.IMAGELOADMODE == 0) {
                    if (imageAdapter.getItem(position).isLoadImage()) {
                        startShowImageActivity(position);
                    } else {
                        imageAdapter.notifyDataSetChanged(1);
                        Toast.makeText(JobActivity.this, "图片正在加载", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // show image activity
                    startShowImageActivity(position);
                }
            }
        });
        appGallery.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns false, so the long press is reported as not consumed.
                startShowImageActivity(position);
                return false;
            }
        });
    }

    /**
     * Acts only when the tapped item is the one already selected, so a tap on a side image just
     * scrolls it into place. The viewer receives the full URL list and the adapter position.
     */
    private void startShowImageActivity(int position) {
        if (appGallery.getSelectedItemPosition() == position) {
            Intent intent = new Intent(JobActivity.this, ShowImageActivity.class);
            intent.putExtra("type", "show_news");
            intent.putExtra("imageUrl", news.getImagelist() == null ? null : news
                    .getImagelist().split("#"));
            intent.putExtra("position", position);
            intent.putExtra("news", news);
            startActivity(intent);
        }
    }

    /**
     * 刷新，我的金蛋数
     */
    private void loadEggsNum() {
        // Starts the refresh spin before the request. A synchronous failure stops the spin here;
        // the request callbacks stop it on completion.
        ViewUtil.getInstance().startAnimation(this, refreshMyEggsNum);
        try {
            exeLoadEggsNum();
        } catch (Throwable e) {
            ViewUtil.getInstance().stopAnimation(this, refreshMyEggsNum);
        }
    }

    /**
     * Dispatches by view identity. The search button broadcasts "mmy_choose_jump", which
     * MyReceiver answers by finishing this page.
     */
    @Override
    public void onClick(View view) {
        if (navigationBack.equals(view)) {
            finish();
        } else if (navigationSearch.equals(view)) {
            Intent send = new Intent("mmy_choose_jump");
            send.putExtra("jumpType", 105);
            send.putExtra("fromActionBar", true);
            sendBroadcast(send);
        } else if (navigationShare.equals(view)) {
            onClickShare();
        } else if (view == refreshMyEggsNum) {
            loadEggsNum();
        } else if (view == appIndoduceMore || view == appIndoduce) {
            // Toggles the description between 4 lines and 100 lines and flips the hint text to
            // match.
            if (isOpenMoreIndroduce) {
                isOpenMoreIndroduce = false;
                appIndoduce.setMaxLines(4);
                appIndoduceMore.setText("点击展开");
            } else {
                appIndoduce.setMaxLines(100);
                appIndoduceMore.setText("点击收起");
                isOpenMoreIndroduce = true;
            }
        } else if (view == certificates_sign) {
            createDigitalCertificatesDialog();
        } else if (view == downButton) {
            downButton.onClick(view);
        }
    }

    /**
     * 分享
     */
    private void onClickShare() {
        // The share dialog's icons are wired by id: the QR icon opens the QR page, img_sms shares
        // through the WX API, img_sina_weibo opens the report dialog and img_qq_weibo starts the
        // system share chooser. The first three also log an analytics event.
        final MyDialogContentView view = new MyDialogContentView(this);
        view.setIcon(null);
        view.setTitle("分享/举报");
        view.addView(getCartDialogView(context));

        final Dialog dialog = MyDialogFactory.createMyAlertDialog(this, view);

        view.setNegativeButton("取消", new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

        ImageView qr_image = (ImageView) dialog.findViewById(R.id.img_qr);
        ImageView sms_image = (ImageView) dialog.findViewById(R.id.img_sms);
        ImageView shearh_image = (ImageView) dialog.findViewById(R.id.img_sina_weibo);
        ImageView share_qrcode_image = (ImageView) dialog.findViewById(R.id.img_qq_weibo);
        qr_image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(JobActivity.context, ShowQRCodeActivity.class);
                intent.putExtra("qrimage", news.getQrimage());
                intent.putExtra("news_id", news.id);
                JobActivity.this.startActivity(intent);
                dialog.dismiss();

                MobclickAgent.onEvent(JobActivity.context, "new_share_barcode");
            }
        });
        // 微信分享
        sms_image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareByWX(dialog);
                MobclickAgent.onEvent(JobActivity.context, "new_share_weixin");
            }

        });
        shearh_image.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                createReportDialog();
                MobclickAgent.onEvent(JobActivity.context, "new_one_key_report");
            }

        });
        share_qrcode_image.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                sendShare();
            }

        });
    }

    /**
     * 举报
     */
    private void createReportDialog() {
        // Report reasons come from a string array resource. The chosen position plus one is sent
        // as the type on a new thread, and the dialog closes at once without waiting for the
        // reply.
        final MyDialogContentView view = new MyDialogContentView(this);
        view.setIcon(null);
        view.setTitle(R.string.dialog_report_type_title);
        final String[] strarr = getResources().getStringArray(R.array.news_report_type);
        LinearLayout inflate = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.news_list, null);
        // The list is taken as the first child of the inflated layout, so that layout must keep
        // the ListView at index 0.
        ListView news_mb_list = (ListView) inflate.getChildAt(0);
        ReportTypeAdapter adapter = new ReportTypeAdapter(strarr, context);
        news_mb_list.setAdapter(adapter);
        view.addView(inflate);

        final Dialog dialog = MyDialogFactory.createMyAlertDialog(this, view);
        view.setNegativeButton("算    了", new OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        news_mb_list.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Report types are 1-based: tapping the third entry (position 2) sends "3".
                final String type = String.valueOf(position + 1);
                Runnable run = new Runnable() {
                    public void run() {
                        sendReportDate(type);
                    }
                };
                new Thread(run).start();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * arg2 encodes the outcome: DEFAULT when the request starts, 1 when the server returns result
     * 1, 2 for any other result, and 3 when the reply isn't valid JSON. The server's prompt text
     * travels in obj.
     */
    private void sendReportDate(final String type) {
        sendMessage(SUBMIT_REPORT_DATA, DEFAULT);
        String url = "http://xmlso.market.example/v18/safe12321.php";
        String[] keys = {"id","type"};

        String[] values = {news.getId(),type};
        // keys and values are parallel arrays, so "id" pairs with the news id and "type" pairs
        // with the chosen reason.
        HttpApiFactry.createHttpApiEbi(3).request(url, keys, values, new RequestHttpListener() {
            public void onRequestStart() {

            }

            public <T> void onRequestEnd(T data) {
                String src = (String) data;
                try {
                    JSONObject jsonO = new JSONObject(src);
                    final int reuslt = jsonO.getInt("result");
                    String prompt = jsonO.getString("prompt");
                    if (reuslt == 1) {
                        sendMessage(SUBMIT_REPORT_DATA, 1, prompt);
                    } else {
                        sendMessage(SUBMIT_REPORT_DATA, 2, prompt);
                    }
                } catch (JSONException e) {
                    sendMessage(SUBMIT_REPORT_DATA, 3);
                    e.printStackTrace();
                }
            }

            public void onRequestError(Throwable e) {

            }

        });

    }

    /**
     * The code goes into arg1, not what, because MyHandler switches on arg1.
     */
    private void sendMessage(int what, int arg2) {
        Message msg = handler.obtainMessage();
        msg.arg1 = what;
        msg.arg2 = arg2;
        handler.sendMessage(msg);
    }

    private void sendMessage(int what, int arg2, Object obj) {
        Message msg = handler.obtainMessage();
        msg.arg1 = what;
        msg.arg2 = arg2;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * Inflated without a parent, so the layout's root layout parameters are not applied until the
     * dialog adds the view.
     */
    private static View getCartDialogView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.share_dialog, null);
    }

    /**
     * Not installed: the dialog closes, a toast is shown, a search for the client's package is
     * broadcast and the page finishes. Installed: a non-null MainFrameActivity.WX_bundle or a
     * client below TIMELINE_SUPPORTED_VERSION sends immediately with false. Otherwise a choice
     * dialog is offered.
     */
    private void shareByWX(Dialog dialog) {
        api = WXAPIFactory.createWXAPI(JobActivity.context, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        if (api.isWXAppInstalled()) {
            int wxSdkVersion = api.getWXAppSupportAPI();
            if (MainFrameActivity.WX_bundle != null) {
                new SendToWXTask(JobActivity.context, news).execute(false);
            } else {
                if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
                    dialog.dismiss();
                    createWXShareDialog();
                } else {
                    new SendToWXTask(JobActivity.context, news).execute(false);
                }
            }
        } else {
            dialog.dismiss();
            JobActivity.this.toast(R.string.wx_share_toast_mess);
            sendBroadcast(new Intent("mmy_search_for_package_name").putExtra(
                    "package_name", "com.tencent.mm"));
            JobActivity.this.finish();
        }
    }

    private void createWXShareDialog() {
        final MyDialogContentView view = new MyDialogContentView(this);
        view.setIcon(null);
        view.setTitle(R.string.wx_share_dialog_title);
        // Children 0 and 2 of this layout are the two tap targets. Changing the layout's child
        // order changes which one sends true.
        LinearLayout inflate = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.news_wx_share_layout, null);
        view.addView(inflate);
        final Dialog dialog = MyDialogFactory.createMyAlertDialog(this, view);

        View friendsG = inflate.getChildAt(0);
        View freindsC = inflate.getChildAt(2);

        friendsG.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends with false; the other target (child 2) sends with true.
                new SendToWXTask(JobActivity.context, news).execute(false);
                dialog.dismiss();
            }
        });
        freindsC.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new SendToWXTask(JobActivity.context, news).execute(true);
                dialog.dismiss();
            }
        });

        view.setNegativeButton("算    了", new OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * 分享 2
     */
    private void sendShare() {
        String photoUri = news.getLogo();
        Intent intent_sina = new Intent(Intent.ACTION_SEND);
        intent_sina.setType("text/plain");
        intent_sina.setType("image/*");// 设置分享内容的类型
        intent_sina.putExtra(Intent.EXTRA_STREAM, Uri.parse(photoUri));

        intent_sina.putExtra(Intent.EXTRA_TEXT, news.getTitle() + news.getVname() + "出来啦，" + "我已经装上，"
                + news.getRecommend() + "，强烈推荐！下载地址：" + "http://m.market.example/" + news.getId() + "  " + "@应用市场");

        intent_sina = Intent.createChooser(intent_sina, "应用分享");
        startActivity(intent_sina);
    }

    /**
     * 下载服务
     *
     * @param news
     */
    public void downApp(News news) {
        // The check runs only when both SDK levels are known (non-zero). For example, if the app
        // needs 21 and the device reports 19, a toast is shown; otherwise the download button's
        // click handler is invoked with a null view.
        if (news.getSdkversion() != DEFAULT && JSONAnalysis.SDK_VERSION != DEFAULT
                && news.getSdkversion() > JSONAnalysis.SDK_VERSION) {
            toast("报告主人：本软件暂时无法在你的设备上使用，只有安卓" + ViewUtil.getInstance().getAndroidSdk(news.getSdkversion())
                    + "以上才可以安装，请您升级手机系统再下载。");
        } else {
            downButton.onClick(null);
        }
    }

    /**
     * 下载是否需要金蛋
     *
     * @return
     */
    private boolean isEggDown() {
        return news.isNeesEggDown(this, UpdateDataStateUtil.installAppList);
    }

    /**
     * 刷新我的金蛋数
     */
    private void exeLoadEggsNum() {
        // isLoadingEggsNum blocks overlapping refreshes. It is set before the request and cleared
        // on error, on success and on a parse failure. On success, "useegg" and "freezegg" are
        // saved to the user bean before the UI is told to redraw.
        if (!isLoadingEggsNum) {
            String url = "http://eggserver.market.example/v16/myegg.php";

            String[] keys = {"uid"};
            String[] values = {UserBean.getInstance(this).getUid()};

            isLoadingEggsNum = true;
            System.out.println("laiba----------------------------------------------------");
            EggHttpApiFactory.createEggHttpApi().request(this, url, keys, values, 2,
                    new RequestHttpListener() {
                        public void onRequestStart() {
                            LogCat.d("EggUserCenterFragment", "开始刷新金蛋");
                        }

                        public void onRequestError(Throwable ms) {
                            isLoadingEggsNum = false;
                            ViewUtil.getInstance().stopAnimation(JobActivity.this, refreshMyEggsNum);
                            LogCat.d("EggUserCenterFragment", "刷新金蛋失败" + ms.getMessage());
                        }

                        public <T> void onRequestEnd(T data) {
                            String src = (String) data;
                            EggsLog.sys("请求金蛋数结果 result : " + src);
                            try {
                                UserBean bean = UserBean.getInstance(JobActivity.this);

                                JSONObject jsonO = new JSONObject(src);
                                int useegg = jsonO.getInt("useegg");
                                int freezegg = jsonO.getInt("freezegg");
                                bean.setGolden_eggs(useegg);
                                bean.setSilver_eggs(freezegg);
                                UserBean.saveUserInfor(JobActivity.this, bean);
                                isLoadingEggsNum = false;
                                sendMessage(handler, REFRESH_EGG);
                                ViewUtil.getInstance().stopAnimation(JobActivity.this, refreshMyEggsNum);

                            } catch (Exception e) {
                                LogCat.e("EggUserCenterFragment", e);
                                isLoadingEggsNum = false;
                                ViewUtil.getInstance().stopAnimation(JobActivity.this, refreshMyEggsNum);
                            }
                        }
                    });
        }
    }

    /**
     * On API 33 and above, the receiver is registered as not exported. Below that, senders must
     * hold the app's broadcast permission. Either way it is unregistered in onDestroy.
     */
    private void registerMyReceiver() {
        IntentFilter filter = new IntentFilter();
        sReceiver = new MyReceiver();
        filter.addAction("mmy_down_state");
        filter.addAction("mmy_package_added");
        filter.addAction("mmy_package_removed");
        filter.addAction("mmy_net_work_enable");
        filter.addAction("mmy_choose_jump");
        filter.addAction("mmy_egg_sd_submit_success");
        filter.addAction("mmy_eggs_update_data");

        filter.addAction("ssssssssssssssssss");
        filter.addAction("dep_refresh_adapter");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(sReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(sReceiver, filter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // The header and footer are added before any adapter is set. On older Android versions
        // addHeaderView must precede setAdapter, and the adapter is only attached later in
        // MyHandler.
        fl_job_content = (FrameLayout) findViewById(R.id.fl_job_content);

        la_watting_dialog = (Loading) findViewById(R.id.job_app_waiting_dialog);

        //应用
        appName = (TextView) findViewById(R.id.tv_title);
        appIcon = (ImageView) findViewById(R.id.iv_logo);
        appSize = (TextView) findViewById(R.id.tv_msg);
        appEggs = (TextView) findViewById(R.id.iv_sign_3);
        appEggsImg = (ImageView) findViewById(R.id.iv_sign_0);
        appEggsImg.setBackgroundResource(R.drawable.list_title_tag_goldegg_small);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both dimensions.
        appEggsImg.getLayoutParams().width = -2;
        appEggsImg.getLayoutParams().height = -2;

        findViewById(R.id.iv_sign_1).setVisibility(View.GONE);
        findViewById(R.id.iv_sign_2).setVisibility(View.GONE);

        certificates_sign = (ImageView) findViewById(R.id.iv_digital_certificates_sign);
        // Hidden until MyHandler finds certificate data on news. That also keeps the dialog, which
        // dereferences getDcb(), out of reach until the data exists.
        certificates_sign.setVisibility(View.GONE);

        rl_app_item_top = (RelativeLayout) findViewById(R.id.rl_app_item_top);
        iv_offical = (ImageView) findViewById(R.id.iv_showapp_type);

        downButton = (ShowAppDownButton) findViewById(R.id.show_app_down);

        sar_layout = (ShowAppRelativeLayout) findViewById(R.id.sar_layout);
        // Set true until the task data has arrived; MyHandler sets it back to false.
        sar_layout.setStopOnTouch(true);

        navigation = findViewById(R.id.show_app_navigation);
        navigationTitle = (TextView) navigation.findViewById(R.id.tv_title);
        navigationBack = (ImageView) navigation.findViewById(R.id.iv_back);
        navigationSearch = (ImageView) navigation.findViewById(R.id.iv_search);
        navigationShare = (ImageView) navigation.findViewById(R.id.iv_share);
        navigationTab = findViewById(R.id.job_app_navigation_tab);

        et_comment = (EditText) findViewById(R.id.et_comment);
        rl_show_comment_edit = (RelativeLayout) findViewById(R.id.rl_show_comment_edit);
        rl_show_comment_edit.setVisibility(View.GONE);
        appJobListview = (ListView) findViewById(R.id.listview);
        appJobListview.setVerticalScrollBarEnabled(false);

        listHeaderView = (LinearLayout) inflater.inflate(R.layout.activity_app_show_job_header_item, null);

        btn_job_sign = (Button) listHeaderView.findViewById(R.id.btn_job_sign);
        tv_job_agg_num = (TextView) listHeaderView.findViewById(R.id.tv_job_agg_num);
        lineGraph = (LineGraph) listHeaderView.findViewById(R.id.linegraph);
        listFooterView = (LinearLayout) inflater.inflate(R.layout.activity_app_show_job_footer_item, null);
        appJobListview.addHeaderView(listHeaderView);
        appJobListview.addFooterView(listFooterView);

        joblistIndoduce = (TextView) listHeaderView.findViewById(R.id.tv_job_indoduce);

        joblistIndoduce.setText("");
        myEggsNum = (TextView) listHeaderView.findViewById(R.id.tv_eggs_num);

        refreshMyEggsNum = (ImageView) listHeaderView.findViewById(R.id.iv_refrsh_rewards);
        // Both stay hidden until loadData's login check decides whether to show them.
        myEggsNum.setVisibility(View.GONE);
        refreshMyEggsNum.setVisibility(View.GONE);

        appIndoduce = (TextView) listFooterView.findViewById(R.id.tv_title_app_indoduce);
        appIndoduceMore = (TextView) listFooterView.findViewById(R.id.tv_title_app_indoduce_more);
        appIndoduceMore.setText("点击展开");
        appGallery = (ScreenShotGallery) listFooterView.findViewById(R.id.gallery_showapp_screenshot);
        setItemTopBackGround();
    }

    //应用详情顶部背景图
    private void setItemTopBackGround() {
        // Picks one of five backgrounds from the current milliseconds mod 5: a time ending in …3
        // gives case 3, so bg_4. The decoded image is cached under its resource id, and its blend
        // with the action bar image is cached under "action" plus the id. The top row's background
        // is set only inside the miss branch.
        Bitmap tempImg = null;
        long t = System.currentTimeMillis();
        int h = (int) (t % 5);
        int baseResID = 0;
        switch (h) {
            case 0:
                baseResID = R.drawable.show_app_top_bg_1;
                break;
            case 1:
                baseResID = R.drawable.show_app_top_bg_2;
                break;
            case 2:
                baseResID = R.drawable.show_app_top_bg_3;
                break;
            case 3:
                baseResID = R.drawable.show_app_top_bg_4;
                break;
            case 4:
                baseResID = R.drawable.show_app_top_bg_5;
                break;
            default:
                break;
        }

        tempImg = BitmapCacheUtil.getBitmapByName("action" + baseResID);
        if (tempImg == null) {
            Bitmap title = BitmapCacheUtil.getBitmapByName("" + baseResID);
            if (title == null) {
                title = BitmapFactory.decodeResource(getResources(), baseResID);
                BitmapCacheUtil.putBitmapToCache("" + baseResID, title);
            }
            BitmapDrawable drawable = new BitmapDrawable(title);
            rl_app_item_top.setBackgroundDrawable(drawable);

            Bitmap bg = BitmapCacheUtil.getBitmapByName("action_bar_bg");
            if (bg == null) {
                bg = BitmapFactory.decodeResource(getResources(), R.drawable.action_bar_bg);
                BitmapCacheUtil.putBitmapToCache("action_bar_bg", bg);
            }
            tempImg = ImageUtil.createBitmap(title, bg);
            BitmapCacheUtil.putBitmapToCache("action" + baseResID, tempImg);
        }
        BitmapDrawable drawable = new BitmapDrawable(tempImg);
        contentView.setBackgroundDrawable(drawable);
        // The drawable is also kept as the view's tag, alongside being its background.
        contentView.setTag(drawable);
    }


    private void setListener() {
        // Every one of these views is routed to this activity's onClick, which tells them apart by
        // identity.
        navigationBack.setOnClickListener(this);
        navigationSearch.setOnClickListener(this);
        navigationShare.setOnClickListener(this);
        refreshMyEggsNum.setOnClickListener(this);
        appIndoduce.setOnClickListener(this);
        appIndoduceMore.setOnClickListener(this);
        certificates_sign.setOnClickListener(this);
        downButton.setOnClickListener(this);
    }

    private void initLineGraph() {
        // Each sign-in task becomes a point at x = 0, 2, 4 … with its egg reward as y. Rewards 5,
        // 10 and 30 give (0,5), (2,10) and (4,30), and the 30 switches the graph to its large
        // range. That flag is not cleared here.
        GraphPointSeries series = new GraphPointSeries();
        int i = 0;
        for (EggJobBean eggJobBean : dataSign) {
            series.addPoint(new GraphPoint(i, eggJobBean.getJob_eggs_num()));
            i += 2;
            if (eggJobBean.getJob_eggs_num() >= 30) {
                lineGraph.setRangeBig(true);
            }
        }
        lineGraph.setDataSign(dataSign);
        lineGraph.getLines().clear();
        lineGraph.addLine(series);
        lineGraph.setLineToFill(0);
    }

    /**
     * 更新下载状态
     */
    private void updateDownloadState() {
        // Maps the server state to a display state before the button redraws: 1→7, 2→1, 3→5, 5→6,
        // and anything else →1.
        switch (news.getState()) {
            case 1:
                news.setShowUserDownState(7);
                break;
            case 2:
                news.setShowUserDownState(1);
                break;
            case 3:
                news.setShowUserDownState(5);
                break;
            case 5:
                news.setShowUserDownState(6);
                break;
            default:
                news.setShowUserDownState(1);
                break;
        }
        downButton.updateShowButton();
    }

    /**
     * 数字证书签名
     */
    private void createDigitalCertificatesDialog() {
        // Builds the certificate text from news.getDcb(), so it must only run when that is
        // non-null. The checkbox is hidden and pre-checked.
        final MyDialogContentView view = new MyDialogContentView(this);
        view.setIcon(R.drawable.nf_icon);
        view.setTitle("数字签名认证");
        LinearLayout infate = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.download_size_dialog, null);
        TextView message = (TextView) infate.findViewById(R.id.show_message);
        String str1 = "该程序使用认证机构颁发的数字证书签名，确保由开发者发布且发布后 未经篡改。\n";
        String str2 = str1 + "程序名称：" + news.getDcb().getSoftname();
        String str3 = str2 + "\n开发者： " + news.getDcb().getDeveloper();
        String str4 = str3 + "\n认证 机构：" + news.getDcb().getInstitution();
        String str5 = str4 + "\n证书有效期：" + news.getDcb().getStart() + " 至 " + news.getDcb().getEnd();
        message.setText(str5);
        CheckBox box = (CheckBox) infate.findViewById(R.id.not_prompt);
        box.setText("下次不再提示");
        box.setVisibility(View.GONE);
        box.setChecked(true);
        view.addView(infate);
        final Dialog clear_dialog = MyDialogFactory.createMyAlertDialog(this, view);

        view.setButton_2("我知道了", new OnClickListener() {
            @Override
            public void onClick(View v) {
                clear_dialog.dismiss();
            }
        });

        clear_dialog.show();
    }

    /**
     * 加载 top 数据
     */
    private void loadTopData() {
        // Runs twice: once from loadData with the intent's data, and again on the DEFAULT message
        // after the content response. A download count that is null or "-1" gives "12.5M";
        // otherwise it gives "12.5M,3000人下载".
        if (news != null) {
            if (news.getTitle() != null) {
                appName.setText(Html.fromHtml(news.getTitle()) + "V" + news.getVname());
            }
            if (news.getDowns() == null || news.getDowns().equals("-1"))
                appSize.setText(news.getSize() + "M");
            else
                appSize.setText(news.getSize() + "M" + "," + news.getDowns() + "人下载");

            iv_offical.setVisibility(View.VISIBLE);
            imageApi.displayImage(news.getLogo(), appIcon, imageApi.getDisplayImageOptions("list_defaultlogo"));
        }
    }

    /**
     * 从服务器获取数据
     *
     * @param url
     * @param downType
     */
    private void downloadServerData(String url, int downType, final News news) {
        // Both branches parse into the static news field, not into the parameter. Each sends its
        // message even when parsing failed, so the matching UI step still runs on whatever news
        // holds.
        if (downType == DEFAULT) {
            httpApi.request(url, new RequestHttpListenerAdapter() {
                public <T> void onRequestEnd(T data) {
                    try {
                        String json = (String) data;
                        JSONAnalysis.getShowNewsData(new JSONObject(json), JobActivity.news);
                    } catch (NullPointerException e) {
                        L(e);
                    } catch (Exception e) {
                        L(e);
                    }
                    // Sent after the try block, so loadTopData runs whether or not the JSON
                    // parsed.
                    Message msg = handler.obtainMessage();
                    msg.arg1 = DEFAULT;
                    handler.sendMessage(msg);
                }

            });

        } else if (downType == LOAD_TYPE_1) {
            UserBean bean = UserBean.getInstance(this);
            String[] keys = {"appid", "uid"};
            // The task request is keyed by the app id and the current user's uid.
            String[] values = {JobActivity.news.getAppid(), bean.getUid()};

            EggHttpApiFactory.createEggHttpApi().request(this, url, keys, values, 2,
                    new RequestHttpListenerAdapter() {
                        @Override
                        public <T> void onRequestEnd(T data) {
                            try {
                                String json = (String) data;
                                JSONAnalysis.getShowEggNewsData(new JSONObject(json), JobActivity.news);
                            } catch (Exception e) {
                                L(e);
                            }
                            // Sent regardless of parse success. MyHandler decides what to do based
                            // on whether the task list is non-empty.
                            Message msg = handler.obtainMessage();
                            msg.arg1 = LOAD_TYPE_1;
                            handler.sendMessage(msg);
                        }
                    });
        }
    }

    private StateListDrawable addStateDrawable(Drawable pressed, Drawable normal) {
        // A StateListDrawable uses the first matching state set, so the pressed sets come before
        // the enabled set, and the empty set is the catch-all normal image.
        StateListDrawable sd = new StateListDrawable();
        sd.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
        sd.addState(new int[]{android.R.attr.state_pressed}, pressed);
        sd.addState(new int[]{android.R.attr.state_enabled}, normal);
        sd.addState(new int[]{}, normal);
        return sd;
    }

    private Dialog createSubmitDialog() {
        // Shows the dialog before returning it, so the caller receives an already visible dialog
        // it can dismiss.
        EggsJobDialogView view = new EggsJobDialogView(this, R.layout.job_dialog_log);
        view.setMess("嘛蛋。。。0");
        Dialog dialog = MyDialogFactory.createMyAlertDialog(this, view);
        dialog.show();
        view.setSubmitButton("xx", new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return dialog;
    }


    /**
     * 接收广播
     *
     */
    class MyReceiver extends BroadcastReceiver {
        /**
         * Runs on the main thread because it was registered without a handler, so it may touch
         * views directly.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("mmy_choose_jump")) {
                finish();
            } else if (action.equals("mmy_down_state")) {
                News n = (News) intent.getSerializableExtra("bean");
                if (n == null) return;
                // States 1 and 5 relabel the button "安装".
                if (n.getState() == 1 || n.getState() == 5) {
                    downButton.getTextView().setText("安装");
                }
            } else if (action.equals("mmy_package_added")) {
                String packName = intent.getStringExtra("packageName");
                if (packName.equals(news.getPname())) {
                    downButton.getTextView().setText("运行");
                }
            } else if (action.equals("mmy_net_work_enable")) {
                // Re-requests tasks only if no adapter has ever been set, meaning the first task
                // load never produced a list.
                if (appJobListview != null && appJobListview.getAdapter() == null) {
                    downloadServerData(VersionManager.getUrl(2), LOAD_TYPE_1, news);
                }
            } else if (action.equals("mmy_egg_sd_submit_success")) {
                if (appJobListview != null) {
                    downloadServerData(VersionManager.getUrl(2), LOAD_TYPE_1, news);
                }
            } else if (action.equals("mmy_eggs_update_data")) {
                if (appJobListview != null) {
                    lineGraph.requestRedraw();
                    downloadServerData(VersionManager.getUrl(2), LOAD_TYPE_1, news);
                }
            } else if (action.equals("ssssssssssssssssss")) {
                Bundle b = intent.getBundleExtra("data");
                News n = (News) b.getSerializable("bean");
                // Matches on package name (by reference or equals) and on version code, then
                // downloads through downApp so the SDK check still applies.
                if (n.getPname() == news.getPname() || n.getPname().equals(news.getPname())) {
                    if (n.getVcode() == news.getVcode()) {
                        downApp(news);
                    }
                }
            } else if (action.equals("dep_refresh_adapter")) {
                // taskclick true removes the task id from the shared submitting list, and false
                // adds it without duplicates. Each matching task's row is then redrawn in place
                // through its view holder. A progress of -1 means the extra was absent, so the
                // variant without progress is used.
                String taskid = intent.getStringExtra("taskid");
                boolean taskclick = intent.getBooleanExtra("taskclick", false);
                double progress = intent.getDoubleExtra("taskprogress", -1);
                if (taskclick) {
                    if (CommonUtil.depImgSubmitingList.contains(taskid)) {
                        CommonUtil.depImgSubmitingList.remove(taskid);
                    }
                } else {
                    if (!CommonUtil.depImgSubmitingList.contains(taskid)) {
                        CommonUtil.depImgSubmitingList.add(taskid);
                    }
                }
                if (adapter != null && news != null && news.getTaskList() != null && news.getTaskList().size() > 0) {
                    for (int i = 0; i < news.getTaskList().size(); i++) {
                        if (news.getTaskList().get(i).getJob_id() == taskid || news.getTaskList().get(i).getJob_id().equals(taskid)) {
                            EggJobBean eggJobBean = news.getTaskList().get(i);
                            eggJobBean.setCanClick(taskclick);
                            ViewHolder viewHolder = (ViewHolder) adapter.getViewHolder(eggJobBean);
                            if (viewHolder != null) {
                                if (progress != -1) {
                                    adapter.setView(eggJobBean, viewHolder, progress);
                                } else {
                                    adapter.setView(eggJobBean, viewHolder);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置界面更新
     *
     */
    private class MyHandler extends Handler {

        private MyProgressDialog progressDialog = null;

        public MyHandler(Looper looper) {
            super(looper);
        }

        /**
         * Switches on arg1. LOAD_TYPE_1 deliberately falls into REFRESH_EGG, so a task load also
         * refreshes the egg count and re-sends the banner broadcasts.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case DEFAULT:
                    loadTopData();
                    break;
                case LOAD_TYPE_1:
                    // With an empty or missing task list, the rebuild is skipped, but the waiting
                    // view is still hidden and the footer is still filled.
                    if (news.getTaskList() != null && news.getTaskList().size() > 0) {
                        try {
                            initSignList();
                            initLineGraph();

                            if (adapter != null) {
                                // The old adapter is cleared before replacement so its resources
                                // go with it.
                                adapter.clear();
                                adapter = null;
                            }
                            // With no sign-in tasks, the tasks are requested again and the method
                            // returns early, which leaves the waiting view showing. An exception
                            // also re-requests, but then continues to build the adapter from the
                            // list as it stands.
                            if (dataSign == null || dataSign.size() == 0) {
                                downloadServerData(VersionManager.getUrl(2), LOAD_TYPE_1, news);
                                return;
                            }
                        } catch (Exception e) {
                            downloadServerData(VersionManager.getUrl(2), LOAD_TYPE_1, news);
                            e.printStackTrace();
                        }
                        adapter = new EggJobListAdapter(JobActivity.this, news.getTaskList(), news, handler);
                        appJobListview.setAdapter(adapter);
                    }
                    // Once data is in, the waiting view is hidden and the touch-stop flag set in
                    // initView is released.
                    la_watting_dialog.setVisibility(View.GONE);
                    sar_layout.setStopOnTouch(false);
                    String jobintroduction = news.getTaskintroduction();

                    if (jobintroduction != null && jobintroduction.length() > 0) {
                        joblistIndoduce.setText(Html.fromHtml(jobintroduction, new URLImageGetter(JobActivity.this, joblistIndoduce), null));
                        joblistIndoduce.setVisibility(View.VISIBLE);
                    }

                    //appdesc
                    String description = news.getDescription();
                    if (description != null && description.length() > 0) {
                        appIndoduce.setText(Html.fromHtml(description, new URLImageGetter(JobActivity.this, appIndoduce), null));
                        appIndoduce.setVisibility(View.VISIBLE);
                    }

                    //证书
                    if (news.getDcb() != null) {
                        certificates_sign.setVisibility(View.VISIBLE);
                    }

                    setMyGallery();
                    // 继续执行金蛋数刷新
                case REFRESH_EGG:
                    // The count shown is read from the saved user bean, which exeLoadEggsNum
                    // updates before posting REFRESH_EGG.
                    UserBean bean = UserBean.getInstance(JobActivity.this);
                    myEggsNum.setText(VersionManager.getCurrentEggDescribe(bean));

                    sendBroadcast(new Intent("reset_exchange_top_view"));

                    Intent intent = new Intent("mmy_refresh_top_banner");
                    intent.putExtra("type", 2);
                    intent.putExtra("bean", bean);
                    sendBroadcast(intent);
                    break;
                case UPDATE_GUI:
                    Bundle data = msg.getData();

                    News sn = (News) data.getSerializable("bean");
                    // Only states 3 and 4 are drawn. msg.obj must be the TextView to update: a
                    // value of 42.5 shows "下载中( 42.50 % )".
                    if (sn.getState() != 3 && sn.getState() != 4) {
                        return;
                    }
                    sn.getSize();
                    float value = 0;
                    value = data.getFloat("down_size");
                    String speed = data.getString("tempSpeed");
                    ((TextView) msg.obj).setText("下载中(" + " " + myformat.format(value) + " % )");
                    break;

            }
        }
    }

    private void startBindService() {
        // Called from the worker thread started in onCreate; all it does is register the progress
        // listener.
        setDownUpdateListener();
    }

    /**
     * 下载线程条回调函数
     */
    private void setDownUpdateListener() {
        // Kept in a field so clear can remove exactly this listener from the shared progress
        // manager.
        updateDwonProgressListener = new UpdateDwonProgressListener() {
            public void onUpdateProgress(Object beans, UpdateProgressThread thread, DownBean db, int allLenth,
                                         int result, int downState, News news, Object obj) {
            }

            public void onUpdateDownloadSpeed(final UpdateProgressThread thread, final String speed) {
            }

            public void onDownServiceNotWork() {
            }

            public void onDownMessUpdate(Object obj, News news, Object obj2) {
            }
        };
        udpu.addListener(updateDwonProgressListener);
    }

    @Override
    protected void onResume() {
        // The check runs before super.onResume().
        MMYEggGetTask.backPelvodexCheck(JobActivity.this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void clear() {
        if (adapter != null) {
            adapter.clear();
            adapter = null;
        }
        if (updateDwonProgressListener != null) {
            udpu.removeListener(updateDwonProgressListener);
            updateDwonProgressListener = null;
        }
        if (listHeaderView != null) {
            listHeaderView.removeAllViews();
            listHeaderView = null;
        }
        if (listFooterView != null) {
            listFooterView.removeAllViews();
            listFooterView = null;
        }
        // If a second JobActivity opened later, context points to it, so this instance's clear
        // leaves both statics untouched.
        if (context == this) {
            news = null;
            context = null;
        }
        if (lineGraph != null) {
            lineGraph.recycleBitmaps();
            lineGraph = null;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // clear runs first, then the receiver is unregistered, so no broadcast arrives after this
        // point.
        clear();
        if (sReceiver != null) {
            unregisterReceiver(sReceiver);
        }
        downButton.clear();
        super.onDestroy();
    }

    private void setProgressDrawable(int id) {
    }

    private void updateDownloadState(News news) {
    }

    private String[] getSmallImageUrl(String[] imgUrl) throws Exception {
        // Returns the same array it was given, so setMyGallery shows the URLs exactly as split.
        return imgUrl;
    }
}
