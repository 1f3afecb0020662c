/*
 * Shows the launch screen. It first asks for phone, storage and location permissions. With them
 * granted, it either jumps straight to MainFrameActivity when that screen already exists, or it
 * shows a splash and opens the main screen later; the splash is a GIF on old systems and otherwise
 * an ad, with local images as the fallback. In the promote build it may also start and bind
 * MarkServiceDown for a pending automatic download, which lengthens the wait. A timed fallback
 * opens the main screen unless a shown ad has set isOpenMainActivity, in which case the ad's skip
 * or countdown end opens it.
 */
package com.pelvodex.market.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.talvelor.suptask.SupTask;
import com.pelvodex.market.ui.util.ToastUtil;
import com.market.down.service.MarkServiceDown;
import com.pelvodex.market.bussiness.ebi.SplashManagerEbi;
import com.pelvodex.market.bussiness.factory.SplashManagerFactory;
import com.pelvodex.market.bussiness.util.JSONAnalysis;
import com.pelvodex.market.ui.autodown.AutoDownRunnable;
import com.pelvodex.market.ui.eggs.exchange.EggEncryptionUtil;
import com.pelvodex.market.ui.util.DownServerManager;
import com.pelvodex.market.ui.util.IPAddressUtil;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.Constant;
import com.pelvodex.market.util.FileUtil;
import com.talvelor.suptask.util.IpUtilThread;
import com.pelvodex.market.util.LogUtil;
import com.pelvodex.market.util.MMYSharedPreferences;
import com.pelvodex.market.util.TTAdManagerHolder;
import com.pelvodex.market.util.VersionManager;
import com.pelvodex.market.vo.News;
import com.pelvodex.market.vo.PhoneModel;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 开屏页
 *
 */
public class SplashActivity extends BaseActivity {

    /**
     * Root of the inflated splash layout. It stays null when permissions are denied or the main
     * screen already exists, and it is handed to AutoDownRunnable.
     */
    private FrameLayout contentView = null; //开屏界面View

    private ImageView mSplashImg;//开屏图
    /**
     * Receives the ad view; any previous child is removed before an ad is added.
     */
    private FrameLayout mSplashContainer = null;

    /**
     * Non-null only between startBindService and unService, which is how unService tells whether
     * this screen holds a binding.
     */
    private ServiceConnection serverConn = null;
    private boolean mFirstInstall = false;
    private MMYSharedPreferences sharedPreferences = null;

    /**
     * Set to true once an ad is shown. The delayed fallback in onCreate then skips opening the
     * main screen and leaves that to the ad's skip or countdown callbacks.
     */
    public boolean isOpenMainActivity = false;

    private TTAdNative adNative;
    private TTAdManager ttAdManager;

    /**
     * Left empty, since this screen releases its views and its service binding in onDestroy.
     */
    @Override
    public void clear() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        overridePendingTransition(R.anim.activity_in,
                R.anim.activity_change);
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        //请求必要的权限
        PermissionX.init(this).permissions(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        // If any permission is denied, a toast is shown and this screen closes: no
                        // layout is set and the main screen is never opened from here.
                        if (allGranted) {
                            //当主界面已存在时 直接打开主界面
                            if (MainFrameActivity.context != null) {
                                // An existing main screen means the app is already running, so the
                                // splash, the analytics setup and the download checks are not
                                // repeated.
                                openMainActivity();
                                overridePendingTransition(R.anim.activity_in, R.anim.activity_alpha_out);
                            } else {
                                //当主界面不存在时，显示开屏页
                                //设置布局
                                contentView = (FrameLayout) LayoutInflater.from(SplashActivity.this).inflate(
                                        R.layout.activity_splash_main, null);
                                setContentView(contentView);
                                //初始化组件
                                mSplashImg = findViewById(R.id.splash_img);//加载gif图
                                mSplashContainer = (FrameLayout) findViewById(R.id.splash_container);//穿山甲广告展示容器
                                //初始化ui
                                sharedPreferences = MMYSharedPreferences.getMMYSharedPreferences(SplashActivity.this);
                                // Turns off automatic activity tracking in the analytics SDK, so
                                // the manual onPageStart and onPageEnd calls in onResume and
                                // onPause are what count for this page.
                                MobclickAgent.openActivityDurationTrack(false);
                                SupTask.initSDK(CrashApplication.crashApplication, "1", true);
                                //初始化显示参数
                                initDisplayMetrics(SplashActivity.this);
                                //加载开屏页
                                initSplash();
                                //加载ip地址
                                new IpUtilThread(SplashActivity.this).start();
                                // Only the promote build runs automatic downloads.
                                if (VersionManager.getCurrentVersion() == VersionManager.PROMOTE) {
                                    initAutoDown();
                                }
                                //执行一些特殊操作
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        //将渠道号写到SD卡中去
                                        writeChannel2SD();
                                    }
                                }, 3000);
                                //耗时操作放在子线程中执行
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Runs off the main thread because fetching the public IP
                                        // is network work.
                                        Constant.NET_IP = IPAddressUtil.GetNetIp();
                                        // Wait before the fallback opens the main screen: 3000 ms
                                        // normally, raised to 8000 ms below when an automatic
                                        // download still has to start, giving the service time to
                                        // bind.
                                        int delayedTime = 3000;
                                        if (VersionManager.getCurrentVersion() == VersionManager.PROMOTE) {
                                            try {
                                                // The bundled auto_down JSON holds a "data" array
                                                // that is parsed as type 19 into News items; only
                                                // the first item is checked.
                                                InputStream inputStream = getResources().openRawResource(R.raw.auto_down);
                                                byte[] data = FileUtil.getInstance().read(inputStream);
                                                JSONObject jsonObject = new JSONObject(new String(data));
                                                List<News> adverts = (List<News>) JSONAnalysis.getAnalysisData(
                                                        jsonObject.getString("data").getBytes(), 19);
                                                if (adverts != null && adverts.size() > 0) {
                                                    News news = adverts.get(0);
                                                    // Completion is stored per item under
                                                    // "<id>_auto_down", so an item with id 42 uses
                                                    // "42_auto_down"; a missing key counts as not
                                                    // finished.
                                                    boolean isAutoDownFinished =
                                                            sharedPreferences.getBoolean(news.getId() + "_auto_down", false);
                                                    // 如果自动下载没完成 就自动下载
                                                    if (!isAutoDownFinished) {
                                                        // Called from this worker thread; the service
                                                        // connection callbacks still arrive on the main
                                                        // thread.
                                                        startBindService();
                                                        // Added to this screen's own intent, so
                                                        // openMainActivity forwards it to the main screen
                                                        // inside the "data" bundle.
                                                        getIntent().putExtra("choose", "downlaod");
                                                        delayedTime = 8000;
                                                    }
                                                }
                                            } catch (Exception e) {
                                                L(e);
                                            }
                                        }
                                        // The worker thread has no looper, so the delayed open is
                                        // posted to the main looper.
                                        new Handler(getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Skipped when an ad has already been shown, because
                                                // the ad callbacks then open the main screen.
                                                if (!isOpenMainActivity) {
                                                    openMainActivity();
                                                }
                                            }
                                        }, delayedTime);
                                    }
                                }).start();
                            }

                        } else {
                            ToastUtil.toastShort(SplashActivity.this, "请开启权限,否则程序将无法使用");
                            finish();
                        }
                    }
                });
    }

    /**
     * 启动自动下载任务
     */
    private void initAutoDown() {
        // Runs on its own thread and gets the splash root view.
        new Thread(new AutoDownRunnable(this, contentView)).start();
    }

    /**
     * 启动绑定服务
     * 开启后台下载服务
     */
    private void startBindService() {
        Intent intent = new Intent(this, MarkServiceDown.class);
        // The service is started as well as bound. unService only unbinds it, so it keeps running.
        startService(intent);
        serverConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName arg0) {

                // The toast is posted to the main looper so it is shown from the UI thread.
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SplashActivity.this, "下载服务已经断开，请重新启动软件进行恢复",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onServiceConnected(ComponentName arg0, IBinder arg1) {
                // Takes the service from its binder and keeps a DownServerManager for it in the
                // static CommonUtil.DownServerManager, so other screens can use it. That manager
                // also gets the channel value read from PhoneModel.
                MarkServiceDown downService = ((MarkServiceDown.DownServiceBinder) arg1)
                        .getDownService(1);
                CommonUtil.DownServerManager = DownServerManager.getInstance(
                        SplashActivity.this, downService);

                CommonUtil.DownServerManager.setChannel(PhoneModel.getValueForKey(SplashActivity.this, CommonUtil.CHANNERL));

            }
        };
        // Flag 1 is Context.BIND_AUTO_CREATE, so binding also creates the service if needed.
        bindService(intent, serverConn, 1);
    }

    /**
     * 将渠道号加密后写入SD卡
     *
     */
    private void writeChannel2SD() {
        // Can be null when reading the manifest metadata failed.
        String channel = getMetaData();
        String encode = EggEncryptionUtil.encode(channel);
        // The encoded channel is stored as my.dat under Constant.CHANNEL_FILE.
        FileUtil.getInstance().write(Constant.CHANNEL_FILE, "my.dat", encode.getBytes());
    }

    /**
     * 从清单文件获取渠道号
     */
    private String getMetaData() {
        PackageManager pm = getPackageManager();
        ApplicationInfo appInfo = null;
        String channel = null;

        try {
            appInfo = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                // String.valueOf turns a missing key into the text "null". A missing metadata
                // bundle throws instead, which is caught below and leaves channel null.
                channel = String.valueOf(appInfo.metaData.get("PELVODEX_CHANNELCODE"));
            }
        } catch (Exception e) {
            L(e);
        }
        return channel;
    }

    /**
     * 打开主界面
     */
    private void openMainActivity() {
        /*
         * 创建意图对象，一个参数是当前Activity的上下文，另一个是要启动的Activity的类名
         */
        Intent intent = new Intent(this, MainFrameActivity.class);
        // The incoming data URI is copied as is, while all incoming extras travel together as one
        // Bundle under the "data" key rather than as separate extras.
        Intent i = getIntent();
        /* 设置Uri */
        intent.setData(i.getData());
        intent.putExtra("data", i.getExtras());
        startActivity(intent);

        // Finishing runs onDestroy, which unbinds MarkServiceDown if this screen started it.
        finish();
    }

    /**
     * 初始化启动页
     */
    private void initSplash() {
        // loadSplashData runs first so that getSplashData and getSplashFile below can find the
        // splash content.
        SplashManagerEbi loader = SplashManagerFactory.getSplashManager();
        loader.loadSplashData(this);
        ttAdManager = TTAdManagerHolder.getInstance(this);
        adNative = ttAdManager.createAdNative(this);
        try {
            // Below API 14 a GIF splash is shown; from API 14 on an ad is requested instead.
            if (JSONAnalysis.SDK_VERSION < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                GifDrawable gifFromStream = null;
                InputStream is = loader.getSplashData(this);
                // The stream only shows that downloaded splash content exists; it is closed at
                // once and the GIF is read from the file, with the bundled GIF used if that fails.
                if (is != null) {
                    is.close();

                    try {
                        File file = loader.getSplashFile(this);
                        gifFromStream = new GifDrawable(file);
                    } catch (Exception e) {
                        L(e);
                        gifFromStream = new GifDrawable(getResources(), R.drawable.splash_gif);
                    }
                } else {
                    gifFromStream = new GifDrawable(getResources(), R.drawable.splash_gif);
                }
                mSplashImg.setImageDrawable(gifFromStream);
                final GifDrawable tempDrawable = gifFromStream;
                // Stops the GIF near its end: a 4000 ms GIF stops at 3500 ms, while any GIF
                // shorter than 2000 ms stops at 5000 ms.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        tempDrawable.stop();
                    }
                }, gifFromStream.getDuration() < 2000 ? 5000 : gifFromStream.getDuration() - 500);
            } else {
                // The final 3000 is the time limit in milliseconds for loading the ad.
                adNative.loadSplashAd(lodeAdSlot(), new TTAdNative.SplashAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        LogUtil.d("onTimeout: " + "今日头条开屏广告onError");
                        // When the ad fails, a local or previously downloaded image takes its
                        // place.
                        lodeSpicyImage();
                    }

                    @Override
                    public void onTimeout() {
                        // Only logs; the delayed fallback in onCreate still opens the main screen.
                        LogUtil.d("onTimeout: " + "今日头条开屏广告加载超时");
                    }

                    @Override
                    public void onSplashAdLoad(TTSplashAd ad) {
                        // A null ad leaves the current image and the timed fallback in charge.
                        if (ad == null) {
                            return;
                        }
                        View view = ad.getSplashView();
                        mSplashContainer.removeAllViews();
                        //把SplashView 添加到ViewGroup中,注意开屏广告view：width >=70%屏幕宽；height >=50%屏幕高
                        mSplashContainer.addView(view);
                        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {
                                LogUtil.d("开屏广告点击");
                            }

                            @Override
                            public void onAdShow(View view, int type) {
                                LogUtil.d("开屏广告展示");
                                // Marks the main screen as handled by the ad so the timed fallback
                                // will not open it.
                                isOpenMainActivity = true;
                            }

                            @Override
                            public void onAdSkip() {
                                LogUtil.d("开屏广告跳过");
                                // Skip and countdown end both open the main screen, which also
                                // finishes this one.
                                openMainActivity();
                            }

                            @Override
                            public void onAdTimeOver() {
                                LogUtil.d("开屏广告倒计时结束");
                                openMainActivity();
                            }
                        });
                    }
                }, 3000);
            }
        } catch (Exception e) {
            {
                // Any failure while setting up the splash falls back to the default image.
                LogUtil.e("当前图片的名字  77  ", e + "");
                mSplashImg.setImageResource(R.drawable.splash_default);
                L(e);
            }
        }
    }

    /**
     * Picks the image shown when the ad fails. On the first run it shows the bundled GIF and
     * clears the first-run flag. After that it loads the PNG named by "splash_pic" from
     * Constant.DOWN_FILE_SPLASH, so a value of "7" loads 7.png. A value of "0" or null shows the
     * default image.
     */
    public void lodeSpicyImage() {
        mFirstInstall = MMYSharedPreferences.getMMYSharedPreferences(SplashActivity.this)
                .getBoolean("first_install_splash", true);

        if (mFirstInstall) {

            GifDrawable gifDrawable = null;
            try {
                //加载本地图片
                gifDrawable = new GifDrawable(getResources(),
                        R.drawable.splash_gif);
            } catch (IOException e) {
                // If decoding fails, gifDrawable stays null and the image view is left empty.
                e.printStackTrace();
            }
            //加载本地图片
            mSplashImg.setImageDrawable(gifDrawable);
            //设置为不是第一次开始
            MMYSharedPreferences.getMMYSharedPreferences(SplashActivity.this)
                    .putBoolean("first_install_splash", false);
        } else {
            String fileName = sharedPreferences.getString("splash_pic", "0");
            if (fileName != null && !fileName.equals("0")) {
                File file = new File(Constant.DOWN_FILE_SPLASH, fileName
                        + ".png");
                LogUtil.e("当前图片的名字  88  ", file.getName() + "");
                RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.splash_default);
                // Glide shows the default image while the file loads.
                Glide.with(this).load(file).apply(requestOptions).into(mSplashImg);
            } else {
                mSplashImg.setImageResource(R.drawable.splash_default);
            }
        }
    }

    /**
     * Builds the ad request, asking for a 1080x1920 pixel creative and allowing deep links.
     */
    public AdSlot lodeAdSlot() {
        //设置请求广告的参数
        AdSlot adSlot = new AdSlot.Builder()
                //请求广告的id
                .setCodeId("YOUR_AD_CODE_ID")
                //广告尺寸（单位为PX）
                .setImageAcceptedSize(1080, 1920)
                //开发者是否会处理深度链接
                .setSupportDeepLink(true)
                .build();
        return adSlot;
    }

    /**
     * Stores the screen size in pixels in CommonUtil's static fields for use elsewhere. A width of
     * 0 becomes 480; the height is kept as reported.
     */
    private static void initDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        CommonUtil.nowWidth = dm.widthPixels;
        CommonUtil.nowHeigth = dm.heightPixels;
        CommonUtil.nowWidth = (CommonUtil.nowWidth == 0) ? 480
                : CommonUtil.nowWidth;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name is the class's toString, for example "class
        // com.pelvodex.market.ui.SplashActivity", and it has to match the name passed to
        // onPageEnd.
        MobclickAgent.onPageStart(SplashActivity.this.getClass().toString()); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(SplashActivity.this.getClass().toString()); //统计页面
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        if (sharedPreferences != null) {
            sharedPreferences = null;
        }
        // Unbinds only if this screen bound the service, and does so before super.onDestroy.
        unService();
        super.onDestroy();

        try {
            if (contentView != null) {
                // Detaches the splash views, including any ad view inside the container.
                contentView.removeAllViews();
                contentView = null;
            }
        } catch (Exception e) {
            L(e);
        }

        L("gifview 资源释放");

    }

    /**
     * 解除服务
     */
    private void unService() {
        if (serverConn != null) {
            unbindService(serverConn);

            serverConn = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the splash closes only through openMainActivity or a
        // permission denial.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
