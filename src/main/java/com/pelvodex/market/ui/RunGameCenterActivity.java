/*
 * Launch screen that goes full-screen, starts loading the network configuration, fills the shared
 * installed-app list on a worker thread and records the screen size. It then opens
 * MainFrameActivity with this activity's intent data and extras, and broadcasts a jump request to
 * the main screen. It closes itself one second later.
 */
package com.pelvodex.market.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.pelvodex.market.bussiness.factory.PackageUtilApiEbiFactry;
import com.pelvodex.market.bussiness.factory.SearchPackageApiEbiFactry;
import com.pelvodex.market.ui.eggs.utils.EggConstants;
import com.pelvodex.market.ui.eggs.utils.EggRequestManager;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.FileUtil;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.util.SDUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class RunGameCenterActivity extends BaseActivity {

     private IWXAPI api;
     public static  Bundle WX_bundle;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and fullscreen flags are set before setContentView because the
        // platform rejects requestWindowFeature once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_change);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa);
        EggRequestManager.getInstance().loadNetWorkConfiguration(this);
        
        // Returns at once: the app list is filled on its own thread, so the steps below do not
        // wait for file or package-manager work.
        setMyAppInfor();
        MobclickAgent.openActivityDurationTrack(false);
        initDisplayMetrics(RunGameCenterActivity.this);
        openMainActivity();
        overridePendingTransition(R.anim.activity_in, R.anim.activity_alpha_out);
        MainFrameActivity.isFirstRunGameCenter = true;

        //发送广播通知主界面跳转
        Intent gameIntent = new Intent("mmy_choose_jump");
        // Receivers of the "mmy_choose_jump" action read the jumpType extra; 105 is the value this
        // launcher always sends.
        gameIntent.putExtra("jumpType", 105);
        sendBroadcast(gameIntent);

        // The Handler binds to the main looper because onCreate runs on the UI thread, so finish()
        // runs there 1000 ms after the main screen was started.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    @Override
    public void clear() {
    }
    
    
    /**
     * The data URI is copied as is, and the whole extras Bundle is nested under the single key
     * "data". If the launching intent had no extras, that key holds null.
     */
    private void openMainActivity(){
        Intent intent = new Intent(this,MainFrameActivity.class);
          Intent mainIntent= getIntent();
          intent.setData(mainIntent.getData());
          intent.putExtra("data", mainIntent.getExtras());
          startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().toString());    //统计页面
        MobclickAgent.onResume(this);                             //统计时长
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().toString());
        MobclickAgent.onPause(this);
    }
    
    /**
     * ctx must be an Activity, or the cast throws. Only the width has a fallback: a reported width
     * of 0 becomes 480, while a height of 0 is stored unchanged.
     */
    private static void initDisplayMetrics(Context ctx) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);
        CommonUtil.nowWidth = dm.widthPixels;
        CommonUtil.nowHeigth = dm.heightPixels;
        CommonUtil.nowWidth = (CommonUtil.nowWidth == 0 ? 480 : CommonUtil.nowWidth);
    }
    
    /**
     * This runs only while the shared list is still null. The worker first reads the serialized
     * list from "intstall.db" under the SD path. If that is null or empty, it queries the
     * installed user apps and writes them back only when an SD card is present. Any exception logs
     * the message and falls back to a second package API.
     */
    private void setMyAppInfor() {
        
        if (EggConstants.mApplication == null) {
            Runnable run = new Runnable() {
                public void run() {
                    try {
                        String pelvodexPath = SDUtils.getSDPath(
                                RunGameCenterActivity.this) + "/pelvodex/alreadyIntstall/";
                        EggConstants.mApplication = (List) FileUtil
                                .getInstance().readObject(pelvodexPath,
                                        "intstall.db");
                        if (EggConstants.mApplication == null || EggConstants.mApplication.size() <= 0) {
                            EggConstants.mApplication = SearchPackageApiEbiFactry
                                    .createSearchPackageApi(
                                            RunGameCenterActivity.this,
                                            0)
                                    .searchInstalledUserApps(
                                            RunGameCenterActivity.this);
                            if (SDUtils.getInteance().getIsSD()) {
                                FileUtil.getInstance().writeObject(pelvodexPath,
                                        "intstall.db", EggConstants.mApplication);
                            }
                        }
                    } catch (Exception e) {
                        LogCat.e("MainFrameActivity", e.getMessage());
                        EggConstants.mApplication = PackageUtilApiEbiFactry
                                .createPackageUtilApi(
                                        RunGameCenterActivity.this)
                                .getInstalledApp(RunGameCenterActivity.this);
                    }
                }
            };
            new Thread(run).start();
        }
    }
}
