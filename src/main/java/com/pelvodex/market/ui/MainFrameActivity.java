/*
 * Hosts the market's main screen: five bottom buttons switch a lower container between the tab
 * fragments in fragmentArray, and the mmy_choose_jump broadcast carries an int jumpType to
 * chooseJump, which places other pages in that container or in the top_rl_fragment overlay,
 * caching many of them in fragmentMap behind soft references. At start the download service is
 * started and bound. Once it connects, setDownListener adds listeners to the shared
 * CommonUtil.DownServerManager that post notifications, start installs, update the download
 * records and rebroadcast each change as mmy_down_state. Install and removal broadcasts update
 * those records and a cached installed-apps file, whose list is also held in
 * EggConstants.mApplication. Much state is static and read by other screens, among it context,
 * current_position and WX_bundle.
 */
package com.pelvodex.market.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvelor.suptask.SupTask;
import com.talvelor.suptask.TaskSucceedCallBack;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.market.down.bean.DownBean;
import com.market.down.bean.Task;
import com.market.down.listener.DownLoadListener;
import com.market.down.listener.DownStatisticsListener;
import com.market.down.service.MarkServiceDown;
import com.market.down.util.Downloader;
import com.pelvodex.http.dao.HttpApi;
import com.pelvodex.http.factory.HttpApiFactory;
import com.pelvodex.market.bussiness.ebi.DownloadRecordsEbi;
import com.pelvodex.market.bussiness.ebi.ImageLoadCallbackAdapter;
import com.pelvodex.market.bussiness.ebi.InstalledRecordsEbi;
import com.pelvodex.market.bussiness.ebi.PackageUtilApiEbi;
import com.pelvodex.market.bussiness.ebi.RequestHttpListenerAdapter;
import com.pelvodex.market.bussiness.ebo.EggRequestHttpListenerAdapter;
import com.pelvodex.market.bussiness.ebo.async.AsyncImageLoadApiImpl;
import com.pelvodex.market.bussiness.factory.DownloadRecordsFactry;
import com.pelvodex.market.bussiness.factory.EggHttpApiFactory;
import com.pelvodex.market.bussiness.factory.InstalledRecordsFactory;
import com.pelvodex.market.bussiness.factory.JsonOpratorFactory;
import com.pelvodex.market.bussiness.factory.PackageUtilApiEbiFactry;
import com.pelvodex.market.bussiness.factory.SearchPackageApiEbiFactry;
import com.pelvodex.market.bussiness.util.JSONAnalysis;
import com.pelvodex.market.ui.autodown.service.AutoDownService;
import com.pelvodex.market.ui.eggs.EggAreaRightFragment;
import com.pelvodex.market.ui.eggs.EggIntroduceGoldEggActivity;
import com.pelvodex.market.ui.eggs.EggLoginDialogActivity;
import com.pelvodex.market.ui.eggs.EggRegistFragment;
import com.pelvodex.market.ui.eggs.EggUserCenterFragment;
import com.pelvodex.market.ui.eggs.UserCenterFragmentWeb;
import com.pelvodex.market.ui.eggs.utils.EggAreaUtil;
import com.pelvodex.market.ui.eggs.utils.EggConstants;
import com.pelvodex.market.ui.eggs.utils.EggRequestManager;
import com.pelvodex.market.ui.eggs.utils.EggsLog;
import com.pelvodex.market.ui.eggsjob.QBManager;
import com.pelvodex.market.ui.gamecenter.GCClassifyItemActivity;
import com.pelvodex.market.ui.packageManger.LocalApkManageFragment;
import com.pelvodex.market.ui.packageManger.LocalMpkManagerFragment;
import com.pelvodex.market.ui.packageManger.MoveBackupFragment;
import com.pelvodex.market.ui.packageManger.MovePKActivity;
import com.pelvodex.market.ui.packageManger.MpkAppFragment;
import com.pelvodex.market.ui.packageManger.NewUnMpkActivity;
import com.pelvodex.market.ui.packageManger.unzip.SDcardUtil;
import com.pelvodex.market.ui.qrcode.util.QrCodeManager;
import com.pelvodex.market.ui.util.AppCrashHandler;
import com.pelvodex.market.ui.util.DownErrorUitl;
import com.pelvodex.market.ui.util.DownServerManager;
import com.pelvodex.market.ui.util.IPAddressUtil;
import com.pelvodex.market.ui.util.ImageUtil;
import com.pelvodex.market.ui.util.MyDialogFactory;
import com.pelvodex.market.ui.util.NavigationBarUtil;
import com.pelvodex.market.ui.util.NetWorkCheckManager;
import com.pelvodex.market.ui.util.PatchUtil;
import com.pelvodex.market.ui.util.ToastUtil;
import com.pelvodex.market.ui.util.UiStackManager;
import com.pelvodex.market.ui.util.UpdateDataStateUtil;
import com.pelvodex.market.ui.util.UpdateDownProgressUtil;
import com.pelvodex.market.ui.util.receiver.CheckUpdateReceiver;
import com.pelvodex.market.ui.util.view.MainBottomButton;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.ui.util.view.TopBanner;
import com.pelvodex.market.util.AsyncTask;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.Constant;
import com.pelvodex.market.util.FileUtil;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.util.LogUtil;
import com.pelvodex.market.util.MMYEggGetService;
import com.pelvodex.market.util.MMYEggGetTask;
import com.pelvodex.market.util.MMYEggGetTaskAndroidL;
import com.pelvodex.market.util.MMYSharedPreferences;
import com.pelvodex.market.util.MMYToast;
import com.pelvodex.market.util.MMYkeyManager;
import com.pelvodex.market.util.SDUtils;
import com.pelvodex.market.util.VersionManager;
import com.pelvodex.market.vo.ErrorBean;
import com.pelvodex.market.vo.MyAppInfo;
import com.pelvodex.market.vo.News;
import com.pelvodex.market.vo.PhoneModel;
import com.pelvodex.market.vo.UserBean;
import com.evdebex.NativeManager;
import com.slidingmenu.lib.SlidingMenu;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面
 */
public class MainFrameActivity extends MainSlidingFragmentActivity {


	private final static String cname = "MainFrameActivity";
	/**
	 * Progress sink for running downloads, set in initBeasData from UpdateDownProgressUtil. Every
	 * onDownProgressChange reaches it through addUpdateWork, and initBeasData runs before the
	 * download service is bound. onDestroy clears the shared instance.
	 */
	private UpdateDownProgressUtil udpu = null;
	/**
	 * Receiver for the market's own mmy_* actions. initReceiver creates and registers it, and
	 * unRegistReciver sets it back to null so a second teardown skips it.
	 */
	private MyBroadcastReceiver receiver = null;
	/**
	 * Main-looper handler created in initUtil. onCreate posts its delayed start-up tasks through
	 * it, so initUtil has to run before those posts. Download callbacks also use it to move
	 * toasts, dialogs and installs onto the UI thread.
	 */
	private Handler myHandler = null;

	/**
	 * Created lazily by acquireWakeLock and reset to null by releaseWakeLock after a release, so
	 * the next queued download builds a fresh lock.
	 */
	private PowerManager.WakeLock wakeLock = null;
	public View contentView = null;
	/**
	 * Lower container for tab pages. showFragment(Fragment) replaces its content
	 * (R.id.rl_fragment), and showFragment() makes it visible again if it was hidden.
	 */
	private View rl_fragment = null;
	/**
	 * Overlay container. showNewFragment puts pages into it and shows it, and
	 * showFragment(Fragment) hides it again, so a tab switch drops any overlay page from view.
	 */
	public FrameLayout top_rl_fragment=null;
	private RightView rv;//对右侧侧滑View进行控制的类

	/**
	 * One slot per bottom position, created lazily and then reused: 0 MainFocusFragment, 1
	 * MainBottomAppFragment, 2 MainBottomGameFragment, 3 MainBottomAppletsFragment, 4
	 * MainBottomManageFragment. Unlike the soft references in fragmentMap, these are strong
	 * references, so tab pages are never lost to memory pressure.
	 */
	public Fragment[] fragmentArray = null;
	private TopBanner mTopBanner=null;


	public View bottom=null;
	/**
	 * logo is the home button, position 0; getVirtualMenuY reads its on-screen position.
	 */
	private MainBottomButton logo=null;
	private MainBottomButton app=null;
	private MainBottomButton game=null;
	private MainBottomButton square=null;
	private MainBottomButton manage=null;
	/**
	 * Badge over the manage button. The mmy_app_list_update handler shows it with appNum + downNum
	 * and hides it when that sum is 0 or less.
	 */
	private TextView tv_manage_sign=null;

	/**
	 * Read by checkUserLoginState. A confirmed login triggers
	 * EggRequestManager.checkHavaNotFinishEggTask only while this is true.
	 */
	public static boolean isOpenCheckEggsTask = true;
	public static boolean isOpenCheckException = LogCat.isLoggable;
	/**
	 * Static handle to the live activity, assigned in initUtil. Worker threads, receivers and
	 * listeners in this class read it, so no code path that runs before initUtil may touch it.
	 */
	public static Context context=null;
	private static boolean hasNavigationBar = false;
	/** 当前底部选中的位置 一进来默认的就是首页 */
	public static int current_position = 0;

	/**
	 * Last badge total from mmy_app_list_update, kept static so that other screens can read it
	 * without the view.
	 */
	public static int manage_sign_sum = 0;

	/**
	 * Extras bundle of a launch that came from WeChat, or null. initWX sets it on every create and
	 * every new intent, so a later ordinary intent clears it.
	 */
	public static Bundle WX_bundle = null;

	/**
	 * xtag of the last jump 74 that carried one. A later jump 74 without a tag uses it to pick the
	 * app tab (position 1) or the game tab (position 2). onDestroy resets it.
	 */
	private String cache_xtag=null;
	public Map<String,String> deviceInfo=new HashMap<String, String>();

	/**
	 * Intent the activity currently acts on: the launch intent, replaced in onNewIntent before the
	 * page is reselected. initMianFragment and initWX both read this field rather than
	 * getIntent().
	 */
	private Intent intent=null;


	private IWXAPI api;//微信api
	
	/**
	 * Device values filled by getInfo and appended to the content and statistics query strings.
	 * pkgName and link are overwritten by every mmy_down_state broadcast.
	 */
	private String ximei, macAddress, api_level, model,pkgName,link;

	/**
	 * Stays -1 until initMianFragment has once honoured a "choose" entry in the launch data; it is
	 * then 0. From then on every home request goes to the focus page, even if the same intent
	 * still carries "choose".
	 */
	private int isNeedOpenMainActivity = -1;
	/**
	 * Set by finish(). onDestroy schedules the process decision only when this is true.
	 */
	private boolean isClickFinish = false;
	/**
	 * Set by the mmy_need_restart branch just before it calls finish(). initBeasData clears it on
	 * every create.
	 */
	private boolean isNeedRestStart = false;
	/**
	 * When true, onCreate and onNewIntent select position 3 and skip the rest of their start-up.
	 * In onCreate that is the home page, the mini-version jump and the egg prompt; in onNewIntent
	 * it is the focus page update, autoDown and initWX.
	 */
	public static boolean isFirstRunGameCenter = false;


	private CyanSdk sdk;//搜狐评论入口

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppCrashHandler.getInstance().init(this);//捕捉异常
		intent = getIntent();
		// 根据是否有导航栏设置主题
		if (NavigationBarUtil.hasNavBar(this) && NavigationBarUtil.navigationBarExist(this)) {
			// setTheme only takes effect before super.onCreate and setContentView, so the
			// navigation-bar test runs first. The same test decides further down whether the
			// action bar is hidden.
			setTheme(R.style.AppThemeMain);
		} else {
			setTheme(R.style.Translucent);
		}
		super.onCreate(savedInstanceState); 
	    
		overridePendingTransition(R.anim.auto_dialog_in, R.anim.auto_dialog_out);
		// requestWindowFeature only works before setContentView, which follows once the layout is
		// chosen.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏


		overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
		// 设置main view
		if(JSONAnalysis.SDK_VERSION >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ){
			// JSONAnalysis.SDK_VERSION is compared with API 14 to choose between the two main
			// layouts. Both layouts must define every id that initBottomButton looks up.
			contentView = LayoutInflater.from(this).inflate(R.layout.fragment_main_sdk_14, null);
		}else{
			contentView = LayoutInflater.from(this).inflate(R.layout.fragment_main, null);
		}

		setContentView(contentView);

		// EventBus throws if the same subscriber registers twice, so the check keeps a repeated
		// registration from failing. onDestroy unregisters.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		//隐藏Actionbar
		if(NavigationBarUtil.hasNavBar(this) && NavigationBarUtil.navigationBarExist(this)){
		}else{
			getSupportActionBar().hide();
		}
		// Order matters. getInfo fills the device fields used by later URLs. initUtil sets context
		// and myHandler, which initBeasData and the posts below use. initBottomButton finds the
		// views that setListener and the receiver touch. startBindService comes last because the
		// download callbacks it leads to use udpu and myHandler.
		loadDefaultWord();//获取默认词
		getInfo();//获取几个参数
		initDisplayMetrics(this);//初始化一些参数
		initUtil();//初始化通用工具
		initBeasData();//初始化一些常用数据
		initBottomButton();
		setListener();
		initReceiver();
		UpdateDataStateUtil.getInstance(this);
		// CommonUtil.DownServerManager stays null until onServiceConnected runs, so code that runs
		// earlier must wait for it, as autoDown does.
		startBindService();
		rl_fragment.setVisibility(View.VISIBLE);

		try {
			initWX();
		} catch (Exception e) {
			L(e);
		}
		/** 延时要网络 */
		myHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs 100 ms after create on the main looper. With no saved state it shows the
				// home page, or position 3 when isFirstRunGameCenter is set. After a recreate it
				// instead broadcasts mmy_destroy_restart 500 ms later, which the receiver turns
				// into seclectPosition(current_position).
				checkUserLoginState();
				checkDepthEggs();
				setMyAppInfor();
				NetWorkCheckManager.getInstance(MainFrameActivity.this).initReceiver();
				if(null==savedInstanceState){
					if(isFirstRunGameCenter){
						seclectPosition(3);
						return;
					}
					initMianFragment();
					// A mini build sends itself a jump. The receiver's chooseJump case 62 then
					// shows MpkAppFragment in the overlay and highlights position 0, since
					// isFromSquare is absent.
					if(VersionManager.getCurrentVersion()==VersionManager.MINI){
						Intent intent=new Intent("mmy_choose_jump");
						intent.putExtra("jumpType", 62);
						sendBroadcast(intent);
					}
				}else{
					myHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent=new Intent("mmy_destroy_restart");
							sendBroadcast(intent);
						}
					}, 500);
				}
				// The preference defaults to false, so golden eggs load here only after something
				// has set isPromptEgg.
				if(MMYSharedPreferences.getMMYSharedPreferences(MainFrameActivity.context).getBoolean("isPromptEgg", false)){
					EggAreaUtil.loadGoldenEggs(context);
				}
			}
		}, 100);

		// The sliding menu is built 500 ms after create, so the RightView stays null until then;
		// lodeEggData checks for that.
		myHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				initSlidingMenu();
			}
		}, 500);

		// Eight seconds after create, the network-check broadcast is sent a second time.
		myHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				/**再次检查网络状态*/
				sendBroadcast(new Intent("mmy_check_net_work"));
				acquireWakeLock();
				releaseWakeLock();

			}
		}, 8000);

		// Database and push setup run off the main thread. Each has its own try, so a failed
		// insertInstall still lets the push settings apply.
		new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... arg0) {
				try {
					insertInstall();
				} catch (Exception e) {
					L(e);
				}

				try{
					//配置友盟推送数据
					PushAgent pushAgent=PushAgent.getInstance(context);
					// Push stays enabled unless the isPushEnable preference was stored as false.
					boolean isPushEnable=MMYSharedPreferences.getMMYSharedPreferences(context).getBoolean("isPushEnable",true);
					if(isPushEnable){
						pushAgent.enable();
					}else{
						pushAgent.disable();
					}
					MobclickAgent.openActivityDurationTrack(false);
				}catch (Exception e){
					L(e);
				}
				return null;
			}
		}.execute("go");
	}
	//获得默认关键字
	private void loadDefaultWord() {
		// Requests the default search word asynchronously through OkGo. Only a parsed success
		// assigns Constant.DEFAULT_WORD, so a failed request or malformed JSON leaves its previous
		// value.
		OkGo.<String>get("http://api.appmarket.example/v19/search/defaultword.php").execute(new StringCallback(){
			@Override
			public void onSuccess(Response<String> response) {
				try {
					  JSONObject obj = new JSONObject(response.body());
					   Constant.DEFAULT_WORD=obj.getString("defaultword");
					   //默认词赋值
				} catch (JSONException e) {
					  e.printStackTrace();
				}
			}

		});


	}

	/**
	 * Starts from the framework bool config_showNavigationBar, which counts as false when the
	 * resource id is missing. The qemu.hw.mainkeys system property, read by reflection on the
	 * hidden SystemProperties class, then overrides it: "1" gives false, "0" gives true, and any
	 * other value keeps the resource result. Reflection failures are swallowed and also keep the
	 * resource result.
	 */
	public static boolean checkDeviceHasNavigationBar(Context activity) {
	    boolean hasNavigationBar = false;
	   Resources rs =activity.getResources();
	    int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
	    if (id > 0) {
	        hasNavigationBar = rs.getBoolean(id);
	    }
	    try {
	        Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
	        Method m = systemPropertiesClass.getMethod("get", String.class);
	        String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
	        if ("1".equals(navBarOverride)) {
	            hasNavigationBar = false;
	        } else if ("0".equals(navBarOverride)) {
	            hasNavigationBar = true;
	        }
	    } catch (Exception e) {

	    }
	    return hasNavigationBar;

	}
	/**
	 * 特殊界面需求设置背景色
	 *@param backgroud
	 */
	public void setActivityBacgroundForSpecial(int backgroud){
		// top_rl_fragment and rl_fragment are assigned only in initBottomButton; the null checks
		// make calls before that a no-op.
		if(null!=top_rl_fragment){
			top_rl_fragment.setBackgroundColor(backgroud);
		}
	}

	/**
	 * 设置主活动界面背景色
	 *@param backgroud
	 */
	public void setActivityBacground(int backgroud){
		if(null!=rl_fragment){
			rl_fragment.setBackgroundColor(backgroud);
		}
	}
	/*
	 * 标记需要检查深度金蛋
	 */
	private void checkDepthEggs(){
		// Only raises the isCheckDepthEggsNotifynotion flag in preferences; the check itself is
		// done by whatever code reads that flag.
		MMYSharedPreferences.getMMYSharedPreferences(context)
				.putBoolean("isCheckDepthEggsNotifynotion", true).commit();

	}

	/*
	 * 初始化微信数据
	*/
	private void initWX(){
	    // intentWX is the same object as the field, so every later reader of this.intent sees the
	    // "uri" extra written here.
	    Intent intentWX = intent;
		Uri uri = intentWX.getData();
		if (uri != null) {
			intentWX.putExtra("uri", uri.toString());
		}
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
		api.registerApp("WX_APP_ID_PLACEHOLDER");
		// SplashActivity hands its extras on under "data", WeChat's flag among them.
		Bundle wxData = intentWX.getBundleExtra("data");
		boolean isFormWX = wxData != null && wxData.getBoolean("isFormWX", false);
		if(isFormWX){
			 	WX_bundle = wxData;
		}else{
			WX_bundle = null;
		}
		
	}
	/*
	 * 侧滑菜单初始化
	 */
	private void initSlidingMenu() {
		// The SlidingMenu is created and attached only once; later calls only reset its menu
		// layout and its listener. The width is 80 % of CommonUtil.nowWidth truncated to int, so
		// 720 px gives 576. The 400 fallback applies only when nowWidth is 0, which
		// initDisplayMetrics already replaces with 480.
		if(null==sm){
			sm=new SlidingMenu(this);
			sm.setMode(SlidingMenu.LEFT);
			sm.setBehindWidth((int)(CommonUtil.nowWidth*0.8==0?400:CommonUtil.nowWidth*0.8));
			sm.setBehindScrollScale(0.5f);
			sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			sm.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		}
		sm.setMenu(R.layout.right_menu_view);
		// The RightView is taken from the menu layout set just above, so it is null until this
		// method has run.
		rv=(RightView) sm.getMenu().findViewById(R.id.menu_right_view);
		// Every opening of the menu refreshes its egg data.
		sm.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {
				LogUtil.d("OnOpenListener", "走了打开侧滑监听");

				lodeEggData();
			}
		});
	}
	private void lodeEggData() {
		// The RightView exists only after initSlidingMenu, which runs 500 ms after create.
		// EventBus events that arrive earlier do nothing.
		if (rv != null) {
			rv.upEggData();
		}
	}
	
	/**
	 * Runs on the start-up AsyncTask. Each app returned by the search API built with argument 1 is
	 * inserted only when no record has its package name. Repeated launches therefore add only
	 * newly seen apps and never change existing rows.
	 */
	private void insertInstall(){
		//获取已安装应用
		List list=SearchPackageApiEbiFactry.createSearchPackageApi(this,1).searchInstalledApps(this);
		  
		  //初始化Ebi			
	      InstalledRecordsEbi ire= InstalledRecordsFactory.createInstallRecordsImpl(context);
	      
	      //开始插入安装列表
	      for(MyAppInfo myAppInfo:(List<MyAppInfo>) list){
	    	 //如果表中不存在相同数据,进行添加
	    	  if(ire.queryByPackageNameAndCode(myAppInfo.getPackageName(), null) == null){
	    		  long i=ire.insert(myAppInfo);	    		  
	    		  L(myAppInfo.getAppName()+" 数据插入 "+i);
	    	  }else{
	    		  L(myAppInfo.getAppName()+" 已存在 ");
	    	  }
	      } 
	}
	

	/**
	 * 获取屏幕的尺寸信息
	 *@param context
	 */
	private static void initDisplayMetrics(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		CommonUtil.nowWidth = dm.widthPixels;
		CommonUtil.nowHeigth = dm.heightPixels;
		CommonUtil.nowWidth =(CommonUtil.nowWidth==0)?480:CommonUtil.nowWidth;

	}
	
	/**
	 * Must run before initBeasData and before the delayed posts in onCreate. It supplies the
	 * static context, the main-looper handler, the db records store and the package API that the
	 * download callbacks use.
	 */
	private void initUtil(){
		context=this;
		myHandler=new Handler(context.getMainLooper());
		db = DownloadRecordsFactry.createDownloadRecordsEbi(this);
		packageApi= PackageUtilApiEbiFactry.createPackageUtilApi(context);

	}
	private DownloadRecordsEbi db=null;
	private PackageUtilApiEbi packageApi=null;
	/**
	 * Stores the new intent before reselecting, because seclectPosition(0) reaches
	 * initMianFragment, which reads this.intent. Example: current_position is 0 and the intent
	 * carries auto_down. initMianFragment's autoDown consumes the flag first, so the autoDown call
	 * below sees an empty string and starts nothing.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		showFragment();
		this.intent=intent;
		if(isFirstRunGameCenter){
			seclectPosition(3);
			return;
		}
		seclectPosition(current_position);
		// The focus page receives the new intent and its browser query only if it has already been
		// created.
		if(fragmentArray[0]!=null&&(MainFocusFragment)fragmentArray[0]!=null){
			((MainFocusFragment)fragmentArray[0]).setData(intent);
			((MainFocusFragment)fragmentArray[0]).queryFromBrowser(intent);
		}
		autoDown(intent);
		try {
			initWX();
		} catch (Exception e) {
			L(e);
		}

		super.onNewIntent(intent);
	}
	/****
	 * 内容是否自动下载判断.
	 * @param intent
	 */
	private void autoDown(Intent intent){

		String flag = intent.getStringExtra("auto_down");

		// Only the exact value "auto_down" triggers a download. The extra is overwritten on this
		// same intent object, so when initMianFragment and onNewIntent both call this method with
		// that intent, at most one download starts.
		if(null!=flag&&flag.equals("auto_down")){
			//如果是自动下载的,去除信息..防止下次进入主界面又自动下载.
			intent.putExtra("auto_down", "");
			new Thread(){
				@Override
				public void run() {

					try {
						// Worker thread. It fetches the content JSON for the id with the device
						// fields appended, fills a News from it, then waits for the download
						// manager.
						String id=intent.getStringExtra("id");
						String contentUrl="http://api.appmarket.example/v19/content.php?"+
										"id="+id+
										"&packagename="+pkgName+
										"&ximei="+ximei+
										"&xwifimac="+macAddress+
										"&model="+model+
										"&api_level="+api_level;

						byte[] b=HttpApiFactory.getHttpApi(HttpApi.HTTP_CONNECT_GET).getUrlContentByte(contentUrl);
						String s=new String(b);
						L(s);
						final News news=new News();
						news.setId(id);
						JSONAnalysis.getShowNewsData(new JSONObject(s), news);


						// Sleeps in 500 ms steps until onServiceConnected has set the shared
						// manager; the wait has no limit.
						while(null==CommonUtil.DownServerManager){
							Thread.sleep(500);
						}
						// The download and the switch to the manage tab happen on the main thread.
						// manage_tag "downlaod" makes seclectPosition(4) open the download list.
						new Handler(getMainLooper()).post(new Runnable() {

							@Override
							public void run() {
								CommonUtil.DownServerManager.exeDown(MainFrameActivity.context, news.getDownBean());
								manage_tag="downlaod";
								seclectPosition(4);
							}
						});
					} catch (Exception e) {
						L(e);
					}

					super.run();
				}
			}.start();

		}
	}

	// 初始化key
	private void initMayiKey() {

		MMYkeyManager.getInstance(this, UserBean.getInstance(this))
				.exeLoadMaYiKey();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An SDK_INT above KITKAT_WATCH (20), meaning API 21 or later, gets the Android L variant
		// of the egg check.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
			MMYEggGetTaskAndroidL.backPelvodexCheck(context);
		} else {
			MMYEggGetTask.backPelvodexCheck(context);
		}

		MobclickAgent.onPageStart(getClass().toString());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().toString());

		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful QR scan results are processed; other request codes are left to super.
		if (requestCode == QrCodeManager.SCANNIN_GREQUEST_CODE && resultCode == RESULT_OK) {
			QrCodeManager.getInstance().dataProces(this, data);
		}
	}
	



	/**
	 * Chooses between the home page and the manage tab. Example: a first launch with data {choose:
	 * "downlaod"} sets manage_tag, sets isNeedOpenMainActivity to 0, and seclectPosition(4) opens
	 * the download list. A later home tap takes the first branch because the flag is no longer -1.
	 * fragmentArray must already exist from initBeasData.
	 */
	private void initMianFragment() {
		Bundle b = intent.getBundleExtra("data");
		if( isNeedOpenMainActivity != -1 || b==null || b.getString("choose")==null){
			UiStackManager.getInstance().pushInStack(70);
			if(fragmentArray[0]==null){
				fragmentArray[0]= new MainFocusFragment();
			}
			((MainFocusFragment)fragmentArray[0]).setData(this.intent);
			showFragment(fragmentArray[0]);
			resetBottomMeun(0);
		}else{
			// choose "user_app" only sets the flag; manage_tag stays null. seclectPosition(4) then
			// opens the first manage item, unless downloads are running.
			if(b.getString("choose").equals("user_app")){
				this.isNeedOpenMainActivity = 0;
			}else if(b.getString("choose").equals("downlaod")){
				this.manage_tag = "downlaod";
			}
			this.isNeedOpenMainActivity = 0;
			seclectPosition(4);

		}
		//如果是自动下载的,去除信息..防止下次进入主界面又自动下载.
		autoDown(intent);
	}


	/**
	 * Allocates the five tab slots and fragmentMap, and clears isNeedRestStart so a fresh create
	 * never restarts. initMyAppInfor loads the installed-apps list in the background.
	 */
	private void initBeasData(){
		fragmentArray=new Fragment[5];
		fragmentMap=new HashMap<>();
		udpu = UpdateDownProgressUtil.getInstance(context);
		isNeedRestStart = false;
		EggRequestManager.getInstance().loadNetWorkConfiguration(this);
		initMyAppInfor();
	}

	/**
	 * Every view that setListener, resetBottomMeun and the receiver later touch is found here, so
	 * this must run before them.
	 */
	private void initBottomButton() {
		mTopBanner = (TopBanner) this.findViewById(R.id.topBanner);
		rl_fragment=this.findViewById(R.id.rl_fragment);
		top_rl_fragment=(FrameLayout)this.findViewById(R.id.rl_new_fragment);
		bottom=this.findViewById(R.id.fl_layout);
		app=(MainBottomButton)this.findViewById(R.id.app);
		game=(MainBottomButton)this.findViewById(R.id.game);
		square=(MainBottomButton)this.findViewById(R.id.search);
		tv_manage_sign=(TextView)this.findViewById(R.id.tv_manage_sign);
		manage=(MainBottomButton)this.findViewById(R.id.manage);
		logo=(MainBottomButton)this.findViewById(R.id.logo);
		logo.setMyView("首页", R.drawable.meun_logo_off, R.drawable.meun_logo_on);
		game.setMyView("游戏", R.drawable.public_navigation_bottom_game_enabled, R.drawable.public_navigation_bottom_game_pressed);
		app.setMyView("应用", R.drawable.public_navigation_bottom_app_enabled, R.drawable.public_navigation_bottom_app_pressed);
		square.setMyView("小程序", R.drawable.public_navigation_bottom_search_enabled, R.drawable.public_navigation_bottom_search_pressed);
		manage.setMyView("管理", R.drawable.public_navigation_bottom_manage_enabled, R.drawable.public_navigation_bottom_manage_pressed);
	}

	/**
	 * Each button pushes its page code into UiStackManager and selects its position. The home
	 * button replaces the top stack entry with 70 and re-runs initMianFragment directly.
	 */
	private void setListener(){
		logo.addCallBack(new MainBottomButton.ClickCallback() {
			@Override
			public void onClick(View v) {
				UiStackManager.getInstance().popFromStack();
				UiStackManager.getInstance().pushInStack(70);
				initMianFragment();
				current_position = 0;
			}
		});
		app.addCallBack(new MainBottomButton.ClickCallback() {
			@Override
			public void onClick(View v) {
				LogCat.d(cname, "进入应用界面");
				UiStackManager.getInstance().pushInStack(104);
				seclectPosition(1);
			}
		});
		game.addCallBack(new MainBottomButton.ClickCallback() {
			@Override
			public void onClick(View v) {
				LogCat.d(cname, "进入管游戏界面");
				UiStackManager.getInstance().pushInStack(103);
				seclectPosition(2);
			}
		});
		square.addCallBack(new MainBottomButton.ClickCallback() {

			@Override
			public void onClick(View v) {
				LogCat.d(cname, "进入广场界面");
				UiStackManager.getInstance().pushInStack(121);
				seclectPosition(3);
			}
		});
		manage.addCallBack(new MainBottomButton.ClickCallback() {
			
			@Override
			public void onClick(View v) {
				LogCat.d(cname, "进入管理界面");
				UiStackManager.getInstance().pushInStack(106);
				if(fragmentArray[4]==null){
					fragmentArray[4]=new MainBottomManageFragment();
				}
				seclectPosition(4);
			}
		});
	}


	/**
	 * Stores p and highlights the matching button. Any other value, such as -1 from the user pages
	 * in chooseJump, leaves every button unselected and current_position at that value; a later
	 * reselect then reaches home through the default case.
	 */
	private void  resetBottomMeun(int p){

		current_position=p;
		app.setMySelect(false);
		game.setMySelect(false);
		square.setMySelect(false);
		manage.setMySelect(false);
		logo.setMySelect(false);
		showFragment();
		//配置的一些数据进行网络检测
		if(NetWorkCheckManager.getInstance(MainFrameActivity.this).getNetType()==-1){
			// While the network type reads -1, each tab change asks for a network check.
			sendBroadcast(new Intent("mmy_check_net_work"));
		}
		switch(p){
		case 0:
			logo.setMySelect(true);
			break;
		case 1:
			app.setMySelect(true);
			break;
		case 2:
			game.setMySelect(true);
			break;
		case 3:
			square.setMySelect(true);		
			break;
		case 4:
			manage.setMySelect(true);			
			break;
		default:
			break;
		}
	}
	
	// 让展示底部的fragment
		private void showFragment(){
			if(rl_fragment!= null&&rl_fragment.getVisibility()!=View.VISIBLE){
				rl_fragment.setVisibility(View.VISIBLE);
			}
		}

	private void initReceiver() {
		receiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("mmy_choose_jump");
		filter.addAction("mmy_destroy_restart");
		filter.addAction("mmy_app_list_update");
		filter.addAction("mmy_package_added");
		filter.addAction("mmy_package_removed");
		filter.addAction("mmy_user_login_error");
		filter.addAction("mmy_need_restart");
		filter.addAction("mmy_market_scan_result");
		filter.addAction("mmy_refresh_top_banner");
		filter.addAction("mmy_down_state");
		// Registered with a permission argument, so only senders that hold that permission reach
		// this receiver.
		this.registerReceiver(receiver, filter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);

		checkReceiver = new CheckUpdateReceiver();
		IntentFilter filterReceiver = new IntentFilter();
		filterReceiver.addAction("android.intent.action.PACKAGE_ADDED");
		filterReceiver.addAction("android.intent.action.PACKAGE_REMOVED");
		// The second receiver gets the system install and removal broadcasts.
		// addDataScheme("package") is needed because those intents carry a package: URI and would
		// not match a filter without a scheme.
		filterReceiver.addDataScheme("package");
		this.registerReceiver(checkReceiver, filterReceiver);

	}

	private CheckUpdateReceiver checkReceiver;	
	/**
	 * Dispatches on the action string, on the main thread. appNum and downNum persist across
	 * broadcasts, so the badge total combines the latest value of each.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {
		private int appNum = 0;
		private int downNum = 0;

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("mmy_refresh_top_banner")) {
				if("1".equals(UserBean.getInstance().getState())){
					QBManager.getInstance(context).requestQB(context, "qb_login");
				}
				if(CommonUtil.isAutoGoToUserCenter){
					CommonUtil.isAutoGoToUserCenter = false;
					
					QrCodeManager.getInstance().requestGift(context, CommonUtil.qrGiftCode);
				}
			} else if (action.equals("mmy_market_scan_result")) {
				QrCodeManager.getInstance().dataProces(context,intent);
			} else if (action.equals("mmy_need_restart")) {
				isNeedRestStart = true;
				finish();
			} else if (action.equals("mmy_destroy_restart")) {
				seclectPosition(current_position);

			} else if (action.equals("mmy_choose_jump")) {
				try {
					chooseJump(intent);
				} catch (Exception e) {
					L(e);
				}

			} else if (action.equals("mmy_app_list_update")) {

				// An absent appNum reads as 0 and resets the stored count; only a negative value
				// keeps it. Example: with stored appNum 3, the broadcast {appNum: -1, tag: 1,
				// downNum: 2} gives 3 + 2 = 5, while the same broadcast without appNum gives 0 + 2
				// = 2.
				int num = intent.getIntExtra("appNum", 0);
				int type = intent.getIntExtra("type", 0);

				if (num >= 0) {
					appNum = num;
				}
				int tag = intent.getIntExtra("tag", -1);
				if (tag == 1) {
					// downNum changes only when tag is 1. The local variable shadows the field,
					// hence this.downNum.
					int downNum = intent.getIntExtra("downNum", 0);
						this.downNum = downNum;
				}
				int sum = appNum + downNum;
				if (sum <= 0) {
					tv_manage_sign.setVisibility(View.GONE);
				} else {
					tv_manage_sign.setVisibility(View.VISIBLE);
				}
				manage_sign_sum = sum;
				tv_manage_sign.setText(String.valueOf(sum));
			}else if (action.equals("mmy_package_added")) {
				//获取安装的包名
				final String pkgName=intent.getStringExtra("packageName");
				EggsLog.sys("------MainFrameActivity--------");
				EggsLog.sys("监听到"+pkgName+"安装");
				System.out.println("监听到-----"+pkgName+"安装-----");

				//修改数据库中该应用的标记
				Runnable backPelvodexCheck = new Runnable() {
					@Override
					public void run() {

				// Runs on a new thread because it queries the records store and rewrites the
				// cached list file. The first record for the package decides the outcome. An egg
				// app that is not the top task is opened through runApp; any other record is set
				// to state 1 and mmy_eggs_update_data is sent.
				PackageUtilApiEbi pkg = PackageUtilApiEbiFactry.createPackageUtilApi(MainFrameActivity.this);
				SDUtils sdUtils=SDUtils.getInteance();
					/**
					 * 金蛋应用且当前栈顶程序不是该应用时启动它,
					 * 否则更新该应用的状态
					 */
					DownloadRecordsEbi db =  DownloadRecordsFactry.createDownloadRecordsEbi(MainFrameActivity.this);
					List<News> newsList = db.queryByPackageNameAndCode(pkgName, null);
					//默认第一个应用存在
					if(newsList!=null && EggRequestManager.getInstance().isEggApp(newsList.get(0).getEggState())){
						EggsLog.sys("isEggsApp:true");
						boolean isTopRunning = pkg.isTopRunning(MainFrameActivity.this,pkgName);
						if(!isTopRunning){
							EggsLog.sys("当前栈顶程序是电子市场");
							System.out.println("这个应用是金蛋应用或者是签到应用 runApp走了吗-----");
							runApp(pkgName);
						}
					}else if(newsList!=null){
						EggsLog.sys("isEggsApp:false");
						newsList.get(0).setState(1);
						db.update(newsList.get(0));
						sendBroadcast(new Intent("mmy_eggs_update_data"));
					}

					    // When external storage is present, the cached installed-apps file is
					    // rewritten. If writing fails the file is deleted, so the next
					    // setMyAppInfor or initMyAppInfor finds no list and rebuilds it from the
					    // system.
					    if (sdUtils.getIsSD()) {// 当设备有sd卡时 更新已安装列表文件
						 try {
							FileUtil.getInstance().writeMyAppInfo("pelvodex/alreadyIntstall/",
								"intstall.db", pkg.getInstalledApp(MainFrameActivity.this));
							 L("更新本地已安装列表记录    ");
						}	 catch (Exception e) {
								L(e);
						  try {
							   File file= new File(Environment.getExternalStorageDirectory(), "pelvodex/alreadyIntstall/");
							    file = new File(file, "intstall.db");
							     if(file.exists()){
							      file.delete();
							     }
							}catch (Exception e1) {
								  L(e1);
							}
						 }
					    }
					}
				};
				new Thread(backPelvodexCheck).start();
			} else if (action.equals("mmy_package_removed")) {
				// 获取卸载的包名
				final String pkgName = intent.getStringExtra("packageName");
				LogCat.fd("EGG_TRACE", "——————卸载的包名:"+pkgName);
				Runnable backPelvodexCheck = new Runnable() {
					@Override
					public void run() {

				// An uninstall sets the first record to state 2 and refreshes the egg data. It
				// then keeps the cached list file in step the same way the install branch does.
				PackageUtilApiEbi pkg = PackageUtilApiEbiFactry.createPackageUtilApi(MainFrameActivity.this);
				SDUtils sdUtils=SDUtils.getInteance();
                  /**
                   * 修改数据库中的状态
                   */
				DownloadRecordsEbi db = DownloadRecordsFactry.createDownloadRecordsEbi(MainFrameActivity.this);
				List<News> newsList = db.queryByPackageNameAndCode(pkgName, null);
				if(newsList!=null){
					LogCat.fd("EGG_TRACE", "更改应用状态为可重新下载");
					
					newsList.get(0).setState(2);
					db.update(newsList.get(0));
					sendBroadcast(new Intent("mmy_eggs_update_data"));
				}
					   if (sdUtils.getIsSD()) {// 当设备有sd卡时 更新已安装列表文件
						try {
							FileUtil.getInstance().writeMyAppInfo("pelvodex/alreadyIntstall/",
								"intstall.db", pkg.getInstalledApp(MainFrameActivity.this));
							LogUtil.i("market", "更新本地已安装列表记录    ");
						 }catch(Exception e){
								L(e);
							 try {
								   File file= new File(Environment.getExternalStorageDirectory(), "pelvodex/alreadyIntstall/");
								    file = new File(file, "intstall.db");
								     if(file.exists()){
								      file.delete();
								     }
								}catch (Exception e1) {
									  L(e);
								}
							}
					    }
					}
				};
				new Thread(backPelvodexCheck).start();
			}else if(action.equals("mmy_user_login_error")){
				// A failed login reported anywhere opens the login dialog activity from here.
				Intent login_intent=new Intent(MainFrameActivity.this,EggLoginDialogActivity.class);
				MainFrameActivity.this.startActivity(login_intent);
			}
			else if(action.equals("mmy_down_state")){
						// sendDownBroadcast sends this action, so every state change from the
						// download listeners also arrives here.
						final News bean = (News)intent.getSerializableExtra("bean");
						LogUtil.e("下载状态---state---", bean.getState()+"");
						pkgName = bean.pname;
						link=bean.getLink();
						Runnable runnable = new Runnable() {
							@Override
							public void run() {
								// Only state 3 triggers the statistics request, and only for links
								// that start with one fixed host prefix.
								if(null!=bean&&bean.getState()==3){
									final String url = "http://api.appmarket.example/v19/statis.php?packagename="+bean.pname+"&ximei="+ximei+"&xwifimac="+macAddress+"&model="+model+"&api_level="+api_level;
									LogUtil.e("STATIS", "统计的地址----"+url);
									final long currentTimeMillis = System.currentTimeMillis();
									LogUtil.e("currentTimeMillis---", currentTimeMillis+"");
									// The class-level lock and the shared time field allow at most
									// one request per 1000 ms across all worker threads. Example:
									// state-3 events at 5000 and 5600 ms send once; one at 6200 ms
									// sends again, because time was only advanced to 5000. time
									// also advances when the link prefix does not match.
									synchronized (MainFrameActivity.class) {
										if(currentTimeMillis-time>1000){
											if(bean.getLink().startsWith("http://apps.wandoujia.com")){
												L("tototo---");
												requestByGet(url);
												L("gogogo---");
											}
											time=currentTimeMillis;
										}
									}
								}
							}
						};
						new Thread(runnable).start();
					}
				}
			}

	/**
	 * Replaces only the two-argument overload and does not call super, so nothing is stored on
	 * that path. The one-argument onSaveInstanceState is inherited unchanged.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState,
			PersistableBundle outPersistentState) {
		// 不保存状态
	}

	/**
	 * 在底部主容器中展示fragment
	 */
	private void showFragment(Fragment targetFragment) {
		// The overlay is hidden first so the tab page underneath becomes visible.
		top_rl_fragment.setVisibility(View.GONE);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.setTransition(4096);
		ft.replace(R.id.rl_fragment, targetFragment);
		// Each tab page goes on the back stack under its class name. commitAllowingStateLoss does
		// not throw when the activity state has already been saved, which a plain commit would.
		ft.addToBackStack(targetFragment.getClass().toString());
		//trsansaction操作完 确定提交
		ft.commitAllowingStateLoss();
	}
	/**
	 *在顶层容器中展示fragment
	 *@param targeFragment
	 */
	private void showNewFragment(final Fragment targeFragment) {
		// Overlay pages opened this way are not added to the back stack.
		showNewFragment(targeFragment, false);
	}

	/** @param backStack the page goes on the fragment back stack, which its popBackStack() returns from */
	private void showNewFragment(final Fragment targeFragment, final boolean backStack) {

		// The views are removed at once, while the replace waits 10 ms on the overlay's queue. The
		// container is shown only after that commit is queued.
		top_rl_fragment.removeAllViews();
		//展示fragmnet  10毫秒后展示
		top_rl_fragment.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				//Fragment transactions 操作
				FragmentManager fragmentManager = getSupportFragmentManager();
				//开始添加一个Fragment的transaction
				FragmentTransaction	ft = fragmentManager.beginTransaction();
				ft.setTransition(4096);
				ft.replace(R.id.rl_new_fragment, targeFragment);
				if (backStack) ft.addToBackStack(targeFragment.getClass().toString());
				//trsansaction操作完 确定提交
				ft.commitAllowingStateLoss();
				top_rl_fragment.setVisibility(View.VISIBLE);
			}
		}, 10);
	}

	private int notify_id = 20131128;

	/**
	 * Shows the page for a bottom position and highlights it; 0 and unknown values rebuild home
	 * through initMianFragment. Positions 1, 2 and 4 also send a QB request, and position 3
	 * registers its fragment as "355" for jump 121.
	 */
	private void seclectPosition(int position) {
		int count = 0;
		switch (position) {
		case 0:
			UiStackManager.getInstance().popFromStack();
			UiStackManager.getInstance().pushInStack(70);
			initMianFragment();
			resetBottomMeun(0);
			break;
		case 1:
			LogCat.d(cname, "进入应用界面");
			QBManager.getInstance(this).requestQB(this, "qb_open_app");
			UiStackManager.getInstance().pushInStack(104);
			if (fragmentArray[1] == null) {
				fragmentArray[1] = new MainBottomAppFragment();
			}
			showFragment(fragmentArray[1]);
			resetBottomMeun(1);
			break;
		case 2:
			LogCat.d(cname, "进入游戏界面");
			QBManager.getInstance(this).requestQB(this, "qb_open_game");
			UiStackManager.getInstance().pushInStack(103);
			if (fragmentArray[2] == null) {
				fragmentArray[2] = new MainBottomGameFragment();
			}
			showFragment(fragmentArray[2]);
			resetBottomMeun(2);
			break;
		case 3:
			LogCat.d(cname, "进入广场界面");
			UiStackManager.getInstance().pushInStack(121);
			if(fragmentArray[3]==null){
				fragmentArray[3]= new MainBottomAppletsFragment();
				fragmentMap.put("355", new SoftReference<Fragment>(fragmentArray[3]));
			}
			showFragment(fragmentArray[3]);
			resetBottomMeun(3);
			break;
		case 4:
			LogCat.d(cname, "进入管理界面");
			QBManager.getInstance(this).requestQB(this, "qb_open_manager");
			if (CommonUtil.DownServerManager != null) {
				count = CommonUtil.DownServerManager.getDowningNumber();
			}
			
			// Running downloads steer the manage tab to its download list, unless the request came
			// from the side menu. isFromRight is one-shot and is reset right after.
			if (!isFromRight && count > 0) {
				manage_tag = "downlaod";// 有正在下载的任务时进入下载管理
			} 
			isFromRight = false;
			
			UiStackManager.getInstance().pushInStack(106);
			if (fragmentArray[4] == null) {
				fragmentArray[4] = new MainBottomManageFragment();
			}
			// count is reused as the manage tab index: 1 for the download list, 0 otherwise.
			// Example: with two downloads running and no side-menu flag, manage_tag becomes
			// "downlaod", so setData gets choose 1.
			if (manage_tag != null && manage_tag.equals("downlaod")) {
				Bundle b = new Bundle();
				b.putInt("choose", 1);
				((MainBottomManageFragment) fragmentArray[4]).setData(b);
				count = 1;// 选中下载管理条目
			} else {
				Bundle b = new Bundle();
				b.putInt("choose", 0);
				((MainBottomManageFragment) fragmentArray[4]).setData(b);
				count = 0;
			}
			// When the manage tab is already showing, the existing fragment switches item
			// directly. If that throws, the index is passed again through setData and the fragment
			// is shown again.
			if (current_position == 4) {
				try {
					((MainBottomManageFragment) fragmentArray[4]).selectPosition(count);
				} catch (Exception e) {// 如果fragment不存在就重新赋参启动
					Bundle b = new Bundle();
					b.putInt("choose", count);
					((MainBottomManageFragment) fragmentArray[4]).setData(b);
					showFragment(fragmentArray[4]);
				}
			} else {
				showFragment(fragmentArray[4]);
			}
			// manage_tag is consumed here, so a later tap without new input opens the default
			// item.
			manage_tag=null;
			resetBottomMeun(4);
			break;
		default:
			UiStackManager.getInstance().popFromStack();
			UiStackManager.getInstance().pushInStack(70);
			initMianFragment();
			resetBottomMeun(0);
			break;
		}
	}
	

	
	/**
	 * One-shot selector for the manage tab, set by initMianFragment, autoDown and jump 106. Only
	 * the value "downlaod" changes the result.
	 */
	private String manage_tag=null;
	/**
	 * Set by jump 106; it suppresses the automatic switch to the download list once.
	 */
	private boolean isFromRight = false;
	private ServiceConnection serverConn;

	/**
	 * The download service is both started and bound, so unbinding alone does not end it;
	 * onDestroy therefore also stops it. AutoDownService is only started, never bound.
	 */
	private void startBindService() {
		Intent downIntent = new Intent(this, MarkServiceDown.class);
		startService(downIntent);
		startService(new Intent(this, AutoDownService.class));// 自动下载的服务
		serverConn = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName arg0) {
				new Handler(getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MainFrameActivity.this,
								"下载服务已经断开，请重新启动软件进行恢复", Toast.LENGTH_SHORT).show();
					}
				});

			}

			@Override
			public void onServiceConnected(ComponentName arg0, IBinder service) {
				// Once the service is bound, the shared DownServerManager wraps it, takes the
				// channel from PhoneModel and gets this activity's listeners. This releases
				// everything that waits for CommonUtil.DownServerManager.
				MarkServiceDown down = ((MarkServiceDown.DownServiceBinder) service)
						.getDownService(1);// 获取下载服务
				CommonUtil.DownServerManager = DownServerManager.getInstance(
						MainFrameActivity.this, down);
				CommonUtil.DownServerManager.setChannel(PhoneModel.getValueForKey(MainFrameActivity.this, CommonUtil.CHANNERL));
				setDownListener();
			}
		};

		bindService(downIntent, serverConn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Single id for the running-downloads notification. Each start replaces it, and
	 * clearNotifyAndReleaseWakeLock cancels it when nothing is left downloading.
	 */
	private int downNotifiId = 20131111;

	/**
	 * Adds two listeners to the shared manager. The first drives notifications, installs, error
	 * dialogs and record updates through sendDownBroadcast; the second only sends MobclickAgent
	 * events. Each download event becomes a (status, state) pair for sendDownBroadcast, such as
	 * (3, 2) for a queued task.
	 */
	private void setDownListener() {

		CommonUtil.DownServerManager
				.addOnDownListener(new DownLoadListener() {

					@Override
					public void onVerifyMd5Success(final Downloader downloader) {
						// The install notification goes out before any patch merge. For a download
						// saved to DOWN_FILE_APK_PATCH, a failed PatchUtil.CombinationApk reports
						// error 2017, marks the task failed, resets its size and returns before
						// any install.
						try {
							QBManager.getInstance(MainFrameActivity.this).requestQB(MainFrameActivity.this, "qb_down_app_finish");
							final DownBean downBean = downloader.getDownBean();
							File file = downBean.getSaveFile();
							String path = file.getAbsolutePath();
							sendInstallNotification(downBean.getId(), path, downBean.getTitle(), (News) downBean.getTag());
							clearNotifyAndReleaseWakeLock();
							if (downBean.getSavePath().equals(Constant.DOWN_FILE_APK_PATCH)) {
								News n = (News) downBean.getTag();
								if(!PatchUtil.CombinationApk(n)){
									myHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											toast("增量合成失败,请重新下载:)");
										}
									},500);
									sendDownErrorData(downBean, 2017);
									sendDownBroadcast(downloader.getId(), downloader.getDownBean(), 2, 8);
									// The record is written while the increment is still attached
									// and marked invalid; only the in-memory News drops it
									// afterwards.
									n.getIncrement().setValidationSuccess(false);
									n.setDownSize(0);
									db.update(n);
									n.setIncrement(null);
									sendBroadcast(new Intent("mmy_rest_down_list"));
									return;
								}
							}
							// Status 5 here is what lets sendDownBroadcast set the golden-egg
							// state.
							sendDownBroadcast(downloader.getId(), downloader.getDownBean(), 5, 1);
							final News news = (News) downBean.getTag();
							// Data type "2" installs at once unless NewUnMpkActivity is running.
							// Other types install after 500 ms, and only when checkAoutInstall
							// accepts the device's SDK level.
							if (news.getDataType().equals("2")) {
								if(!NewUnMpkActivity.isRunning){
									packageApi.installApkByNews(context,(News) downBean.getTag());
								}
								
							} else {
								// 延时自动安装
								myHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										if(checkAoutInstall(news)){
											packageApi.installApkByNews(context,(News) downBean.getTag());
										}
									}
								}, 500);

							}
						} catch (Exception e) {
							L(e);
						}
					}

					@Override
					public void onVerifyMd5Fail(Downloader downloader) {
						// A checksum failure keeps the link and reports error 202, for which
						// sendDownErrorData adds both MD5 values. It then marks the task failed
						// and shows the error dialog on the main thread.
						try {
						DownBean downBean =downloader.getDownBean();
						if(downBean.getTag()!=null){
							if(downBean.getTag() instanceof News){
								News n=(News)downBean.getTag();
								saveLink(n,downBean);
							}
						}
						sendDownErrorData(downBean, 202);
						sendDownBroadcast(downloader.getId(), downloader.getDownBean(), 2, 8);
						myHandler.post(new Runnable() {

							@Override
							public void run() {
								DownErrorUitl.getInstance().showErrorDialog(
										context, (News)downBean.getTag(), 202,downBean.getException());
							}
						});
						clearNotifyAndReleaseWakeLock();
						} catch (Exception e) {
							L(e);
						}
					}

					@Override
					public void onVerifyMd5(Downloader downloader) {
						sendDownBroadcast(downloader.getId(), downloader.getDownBean(), 2, 7);//验证信息
					}

					@Override
					public void onDownQueueOffer(Task task) {
						// The wake lock is taken as soon as a task is queued, and repeated
						// queueing keeps the same lock. clearNotifyAndReleaseWakeLock releases it
						// once nothing is downloading.
						acquireWakeLock();

						sendDownBroadcast(-1, task.getDownBean(), 3, 2);//等待下载
					}

					@Override
					public void onDownStart(Downloader downloader) {

						DownBean downBean = downloader.getDownBean();
						sendDownBroadcast(downloader.getId(), downBean, 3, 4);//开始下载
						// Every start reuses downNotifiId, so a single notification shows the
						// current count.
						sendDowningNotification(downNotifiId,
								downBean.getTitle(),
								(News) downBean.getTag());
					}

					@Override
					public void onDownProgressChange(
							Downloader downloader, int currentCount,
							int totalCount, int percentage) {
						addUpdateWork(downloader, currentCount, totalCount,percentage);
					}

					@Override
					public void onDownError(Downloader downloader,
											int DownErrorType, int errorKind) {
						// Error type 4 is only reported, and type 5 gets the full handling in
						// downError. Other types are ignored here.
						if (DownErrorType == 4) {
							try {
								sendDownErrorData(downloader.getDownBean(),
										errorKind);
							} catch (Exception e) {
								L(e);
							}
						} else if (DownErrorType == 5) {
							downError(downloader.getId(),
									downloader.getDownBean(), errorKind);
						}
					}

					@Override
					public void onDownCanceled(Downloader downloader,
							Task task) {
						// Without a downloader, the queued task's bean is used; with neither, only
						// the cleanup runs.
						if (downloader == null && task != null) 
							sendDownBroadcast(-1, task.getDownBean(), 2, 0);
						else if (downloader != null)
							sendDownBroadcast(downloader.getId(), downloader.getDownBean(), 2, 0);
						clearNotifyAndReleaseWakeLock();
					}

					/**
					 * 判断应用是否能自动安装
					 * @param bean
					 * @return
					 */
					private boolean checkAoutInstall(News bean) {
						// Example: a package that needs SDK 23 is not auto-installed on a device
						// at 21; at 23 or above it is.
						if (bean.getSdkversion() <= JSONAnalysis.SDK_VERSION) {
							return true;
						} else {
							return false;
						}
					}

					private void clearNotifyAndReleaseWakeLock() {
						// Waits 1 s, then cancels the downloading notification and releases the
						// wake lock only if getDowningNumber is 0 or less. Both stay while another
						// task is still running.
						myHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (CommonUtil.DownServerManager.getDowningNumber() <= 0) {
									NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

									notificationManager.cancel(downNotifiId);
									releaseWakeLock();
								}
							}
						}, 1000);
					}

					private void downError(final int downloaderId,
							final DownBean downBean, final int errorKind) {
						// Cleanup and the error report come first; the failed-state broadcast
						// follows 1 s later.
						clearNotifyAndReleaseWakeLock();

						try {
							if(downBean.getTag()!=null){
								if(downBean.getTag() instanceof News){
									News n=(News)downBean.getTag();
									saveLink(n,downBean);
								}
							}
							sendDownErrorData(downBean, errorKind);
						} catch (Exception e) {
							L(e);
						}
						myHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								sendDownBroadcast(downloaderId, downBean, 2, 8);
							}
						}, 1000);
						// An SD card message takes precedence and is shown as a long toast, with
						// the link put back to afterJumpLink when one exists. Otherwise error type
						// 206 gets its own toast. With no network (type -1), the link is put back
						// in the same way.
						String errorMess = SDcardUtil.getInteance().getSdcardErrorMess();
						if (errorMess != null) {
							myHandler.post(new Runnable() {

								@Override
								public void run() {
									toastLong(errorMess);
									if(downBean.getAfterJumpLink()!=null){
										downBean.setLink(downBean.getAfterJumpLink());
									}
								}
							});
						} else {
							if(downBean.getErrorType()==206){
								myHandler.post(new Runnable() {

									@Override
									public void run() {
										toast("sdcard异常：device or resource busy \n如仍无法下载，建议您重启手机试试 ：）");
									}
								});
								
							}else{
								
								if(NetWorkCheckManager.getInstance(MainFrameActivity.this)
										.getNetType()==-1){
									if(downBean.getAfterJumpLink()!=null){
										downBean.setLink(downBean.getAfterJumpLink());
									}
								}
							
							}
						}
						myHandler.post(new Runnable() {

							@Override
							public void run() {
								// The error dialog is posted in every case, guarded only by the
								// static context.
								if (context != null) {
								DownErrorUitl.getInstance().showErrorDialog(
										context, (News)downBean.getTag(), errorKind,downBean.getException());
								System.out.println("错误 的类型-------------"+errorKind);
								System.out.println("错误 的类型>>>>>>>>>>>>>"+downBean.getException());
								}

							}
						});

					}

					//判断是否数据被劫持了
					@Override
					public void onRequestHijacked(Downloader downloader) {
						// A hijacked request is reported and the user is told that the download
						// switched channel; nothing else changes here.
						ErrorBean.sendDownHijacked(context, downloader.getDownBean());
						myHandler.post(new Runnable() {
							@Override
							public void run() {
								toast("您的网络通道阻塞，市场助手已帮您切换到智能下载通道");
							}
						});
					}

					@Override
					public void onHijackedIsGood(Downloader downloader) {
					}

					@Override
					public void onPelvoDexDomainNameCorrection(Downloader downloader,boolean isGood) {
						try {
							// Reported as error 2018 whether or not isGood is true.
							sendDownErrorData(downloader.getDownBean(), 2018);
						} catch (Exception e) {
							L(e);
						}
					}

					@Override
					public void onAppDownFirst(Downloader downloader) {

					}
				});
		// Statistics only. In the event names, dataType "1" counts as apk and any other value as
		// mpk.
		CommonUtil.DownServerManager.addOnDownStatisticsListener(new DownStatisticsListener() {

			@Override
			public void onVerifyMd5Success(Downloader downloader) {
				MobclickAgent.onEvent(MainFrameActivity.this,"new_down_verify_success");//验证成功
				DownBean bean = downloader.getDownBean();
				if(bean!=null&&bean.getDataType().equals("1")){
					MobclickAgent.onEvent(MainFrameActivity.this,"new_down_verify_success_apk");//验证成功apk
				}else{
					MobclickAgent.onEvent(MainFrameActivity.this,"new_down_verify_success_mpk");//验证成功mpk
				}
			}

			@Override
			public void onVerifyMd5Fail(Downloader downloader) {
			}

			@Override
			public void onVerifyMd5(Downloader downloader) {
				MobclickAgent.onEvent(MainFrameActivity.this,"new_down_down_finish");//下载完成
				DownBean bean = downloader.getDownBean();
				if(bean!=null&&bean.getDataType().equals("1")){
					MobclickAgent.onEvent(MainFrameActivity.this,"new_down_down_finish_apk");//下载完成apk
				}else{
					MobclickAgent.onEvent(MainFrameActivity.this,"new_down_down_finish_mpk");//下载完成mpk
				}
			}

			@Override
			public void onDownQueueOffer(Task task) {
				
			}

			@Override
			public void onAppDownFirst(Downloader downloader) {
				
				MobclickAgent.onEvent(MainFrameActivity.this,"new_app_down");//下载包含应用
				DownBean bean = downloader.getDownBean();
				if(bean!=null&&bean.getDataType().equals("1")){
					if(bean.getLink()!=null&&bean.getLink().contains("egg")){
						//金蛋来源
						MobclickAgent.onEvent(MainFrameActivity.this,"new_app_apk_egg_down");//下载apk 包含 金蛋包含
					}else{
						//普通来源
						MobclickAgent.onEvent(MainFrameActivity.this,"new_app_apk_normal_down");//下载apk 包含 金蛋不包含
					}
					
					MobclickAgent.onEvent(MainFrameActivity.this,"new_app_apk_down");//下载包含应用apk
					
				}else{
					MobclickAgent.onEvent(MainFrameActivity.this,"new_app_mpk_down");//下载包含应用mpk
				}
			}

			@Override
			public void onDownStart(Downloader downloader) {
				// Besides being counted, the start is also recorded as (3, 6) through
				// sendDownBroadcast.
				sendDownBroadcast(downloader.getId(), downloader.getDownBean(), 3, 6);
				MobclickAgent.onEvent(MainFrameActivity.this,"new_execute_down_method");//执行下载方法.
				
			}

			@Override
			public void onDownProgressChange(Downloader downloader,
					int currentCount, int totalCount, int percentage) {
			}

			@Override
			public void onRequestDownStart(Downloader downloader) {
				MobclickAgent.onEvent(MainFrameActivity.this,"new_down_request_down_start");//请求下载方法执行
				
				if(downloader.getDownBean().getDataType().equals("1")){
					MobclickAgent.onEvent(MainFrameActivity.this,"new_down_request_down_start_apk");//请求下载方法执行 -apk
				}else{
					MobclickAgent.onEvent(MainFrameActivity.this,"new_down_request_down_start_mpk");//请求下载方法执行-mpk
				}
			}

			@Override
			public void onRequestDownSuccess(Downloader downloader) {
				MobclickAgent.onEvent(MainFrameActivity.this,"new_down_request_down_success");//请求下载url成功
				if(downloader.getDownBean().getDataType().equals("1")){
					MobclickAgent.onEvent(MainFrameActivity.this,"new_down_request_down_success_apk");//请求下载url成功 -apk
				}else{
					MobclickAgent.onEvent(MainFrameActivity.this,"new_down_request_down_success_mpk");//请求下载url成功-mpk
				}
				
			}

			@Override
			public void onRequestDownError(Downloader downloader) {
				MobclickAgent.onEvent(MainFrameActivity.this,"new_down_request_down_error");//请求下载url错误
				if(downloader.getDownBean().getDataType().equals("1")){
					MobclickAgent.onEvent(MainFrameActivity.this,"new_down_request_down_error_apk");//请求下载url错误 -apk
				}else{
					MobclickAgent.onEvent(MainFrameActivity.this,"new_down_request_down_error_mpk");//请求下载url错误-mpk
				}
			}

			@Override
			public void onDownError(Downloader downloader,
					int DownErrorType, int errorKind) {
				
			}

			@Override
			public void onDownCanceled(Downloader downloader,
					Task task) {
				MobclickAgent.onEvent(MainFrameActivity.this,"new_down_cancle");//取消下载出发方法
				DownBean bean=null;
				// Takes the bean from the downloader when there is one, otherwise from the task.
				if(downloader != null && task != null){
					bean = downloader.getDownBean();
				}else if(downloader == null && task != null){
					
					bean= task.getDownBean();
				}else if(downloader != null ){
					
					bean=downloader.getDownBean();
				}
				if(bean.getDataType().equals("1")){
					MobclickAgent.onEvent(MainFrameActivity.this,"new_down_cancle_apk");//取消下载应用 - apk
				}else{
					MobclickAgent.onEvent(MainFrameActivity.this,"new_down_cancle_mpk");//取消下载应用- mpk
				}
			}

			@Override
			public void onRequestStandbyDownStart(Downloader downloader) {
				//备用方法执行
				MobclickAgent.onEvent(MainFrameActivity.this,"new_down_standby_start");//备用下载方法执行
				if(downloader.getDownBean().getDataType().equals("1")){
					MobclickAgent.onEvent(MainFrameActivity.this,"new_down_standby_start_apk");//备用下载方法执行 -apk
				}else{
					MobclickAgent.onEvent(MainFrameActivity.this,"new_down_standby_start_mpk");//备用下载方法执行 -mpk
				}
			}

			@Override
			public void onRequestStandbyDownSuccess(Downloader downloader) {
				MobclickAgent.onEvent(MainFrameActivity.this,"new_down_standby_success");//备用下载成功
				if(downloader.getDownBean().getDataType().equals("1")){
					MobclickAgent.onEvent(MainFrameActivity.this,"new_down_standby_success_apk");//备用下载成功 -apk
				}else{
					MobclickAgent.onEvent(MainFrameActivity.this,"new_down_standby_success_mpk");//备用下载成功-mpk
				}
			}

			@Override
			public void onRequestStandbyDownError(Downloader downloader) {
				MobclickAgent.onEvent(MainFrameActivity.this,"new_down_request_standby_error");//备用下载错误
				if(downloader.getDownBean().getDataType().equals("1")){
					MobclickAgent.onEvent(MainFrameActivity.this,"new_down_request_standby_error_apk");//备用下载错误 -apk
				}else{
					MobclickAgent.onEvent(MainFrameActivity.this,"new_down_request_standby_error_mpk");//备用下载错误 -mpk
				}
			}

			@Override
			public void onRequestSourceStation(Downloader downloader) {
				MobclickAgent.onEvent(MainFrameActivity.this,"new_down_request_apke");//智能通道下载
			}

			@Override
			public void onRequestContinueDownStart(Downloader downloader) {
				MobclickAgent.onEvent(MainFrameActivity.this,"new_down_type_continue_start");//断点下载开始
				// Written as "1".equals, so a null dataType counts as mpk here.
				if("1".equals(downloader.getDownBean().getDataType())){
					MobclickAgent.onEvent(MainFrameActivity.this,"new_down_type_continue_start_apk");//断点下载开始-apk
				}else{
					MobclickAgent.onEvent(MainFrameActivity.this,"new_down_type_continue_start_mpk");//断点下载开始-mpk
				}
			}

			@Override
			public void onRequestContinueDownSuccess(Downloader downloader) {
				MobclickAgent.onEvent(MainFrameActivity.this,"new_down_type_continue_success");//断点下载成功
				if(downloader.getDownBean().getDataType().equals("1")){
					MobclickAgent.onEvent(MainFrameActivity.this,"new_down_type_continue_success_apk");//断点下载成功-apk
				}else{
					MobclickAgent.onEvent(MainFrameActivity.this,"new_down_type_continue_success_mpk");//断点下载成功-mpk
				}
			}

			@Override
			public void onRequestContinueDownError(Downloader downloader) {
				MobclickAgent.onEvent(MainFrameActivity.this,"new_down_request_continue_error");//断点下载错误
				if(downloader.getDownBean().getDataType().equals("1")){
					MobclickAgent.onEvent(MainFrameActivity.this,"new_down_request_continue_error_apk");//断点下载错误-apk
				}else{
					MobclickAgent.onEvent(MainFrameActivity.this,"new_down_request_continue_error_mpk");//断点下载错误-mpk
				}
			}

			@Override
			public void onRequestHijacked(Downloader downloader) {
				MobclickAgent.onEvent(MainFrameActivity.this,"new_down_request_hijacked");//请求过程中上报被劫持了
			}

			@Override
			public void onRequestIpDown(Downloader downloader) {
				MobclickAgent.onEvent(MainFrameActivity.this,"new_down_request_ip");//切换ip下载
			}

			@Override
			public void onHijackedIsGood(Downloader downloader) {
				MobclickAgent.onEvent(MainFrameActivity.this,"new_down_request_hijacked_is_good");//被劫持了但是因为我们自己过滤的原因，没有劫持
			}

			@Override
			public void onPelvoDexDomainNameCorrection(Downloader downloader, boolean isGood) {
			}

			
		});
	}

	/**
	 * Posts one download log entry. pname and pvalue are parallel arrays matched by index,
	 * downtime is in Unix seconds, and the response is ignored.
	 */
	private void DownloadStatistics(DownBean bean) {
		UserBean ub = UserBean.getInstance();
		String [] pname = new String[]{"uid","uname","downtime","appid","appname","ip","port","imei","pagename"};
		String [] pvalue = new String[]{ub.getUid(),ub.getName(),System.currentTimeMillis()/1000+"",bean.getId(),bean.getTitle(),IPAddressUtil.GetNetIp(),IPAddressUtil.getIpAddress(this)+"",ub.getImei(this),bean.getPackageName()};
		EggHttpApiFactory.createEggHttpApi().request(this, "http://api.appmarket.example/user_down_log.php", pname, pvalue, 2, new EggRequestHttpListenerAdapter(2) {
			
			@Override
			public <T> void onLoadDataSuccess(T obj) {
				
			}
			
			@Override
			public void onLoadDataError() {
				
			}
		});
	}
	/**
	 * Copies the downloader's current link into the News only when tag2 is null; otherwise the
	 * News keeps its own link.
	 */
	private void saveLink(final News n,final DownBean downBean) {
		if(downBean.tag2==null){
			n.setLink(downBean.getLink());
		}
	}
	/**
	 * Time of the last statistics request in ms. It starts at 0, so the first state-3 event always
	 * passes the 1000 ms check. It is read and written only under the MainFrameActivity.class
	 * lock.
	 */
	private Long time=0l;

	/**
	 * Synchronized, so concurrent download callbacks update records one at a time. For a News tag
	 * it sets status and state, saves the record through updateDB and sends mmy_down_state. State
	 * 2 suppresses that broadcast and sends mmy_rest_down_list 500 ms later instead. Example:
	 * onDownQueueOffer passes (3, 2), so the queued task is saved but only the list refresh goes
	 * out.
	 */
	private synchronized void sendDownBroadcast(final int downloaderId,
			final DownBean bean, int status, final int state) {
		Intent intent = new Intent("mmy_down_state");
		Object object = bean.getTag();
		if (object instanceof News) {

			LogCat.fd("EGG_TRACE", "应用状态："+status);
			News n = (News) object;
			// On status 5 with a non-blank golden-eggs value, an egg app moves to egg state 2. A
			// user who is not logged in gets 100 instead, whatever the state was before.
			if (status == 5 && n.getGoldenEggs() != null && n.getGoldenEggs().trim().length() > 0) {
				LogCat.fd("EGG_TRACE", "监听到应用安装");
				LogCat.fd("EGG_TRACE", "有金蛋");
				/**
				 * 金蛋应用安装后将金蛋状态设置为2
				 */
				if(EggRequestManager.getInstance().isEggApp(n.getEggState())){
					LogCat.fd("EGG_TRACE", "金蛋状态 - eggState:"+n.getEggState());
					n.setEggState(2);
				}
				
				boolean islogined = UserBean.getInstance(this).getState().equals("1");
				if(!islogined){
					//用户没有登录,设置不可点击.
					n.setEggState(100);
				}
				
				LogCat.fd("EGG_TRACE", "金蛋状态 - eggState:"+n.getEggState());
				
			}else if(status == 5 && (n.getGoldenEggs() == null || n.getGoldenEggs().trim().length() <1)){
				LogCat.fd("EGG_TRACE", "监听到应用安装");
				LogCat.fd("EGG_TRACE", "没有金蛋");
				
			}
			//应该将链接保存到数据库中.
			saveLink(n, bean);
			n.setState(status);
			if(state!=2){
				intent.putExtra("state", status);
				n.setDownloadState(state);
			}
			n.setDownloadState(state);
			updateDB(n);
			intent.putExtra("downloaderId", downloaderId);
			intent.putExtra("bean", n);
			if(state!=2){
				sendBroadcast(intent);
			}
			// This query only feeds the trace log.
			DownloadRecordsEbi recordsEbi = DownloadRecordsFactry.createDownloadRecordsEbi(this);
			List<News> news = recordsEbi.queryByPackageNameAndCode(n.getPname(), null);
			if(news!=null){
				LogCat.fd("EGG_TRACE", "查询这个应用的did:"+news.get(0).getGolden_eggs_did());
			}
		}
		if(state==2){
			myHandler.postDelayed(new Runnable() {
	                @Override
	                public void run() {
	                	
	    				sendBroadcast(new Intent("mmy_rest_down_list"));
	                }
	           }, 500);
	    
		}
	}

	/**
	 * Declares Exception, so every caller wraps it in a try. Only error 202 carries the local and
	 * server MD5 values.
	 */
	private void sendDownErrorData(final DownBean bean, int errorKind)
			throws Exception {
		String afterJumpLink = bean.getAfterJumpLink();
		ErrorBean errorBean = new ErrorBean(this,(News) bean.getTag(), bean,
				afterJumpLink, errorKind);
		if(errorKind==202){
			errorBean.setLocalmd5(bean.getLocalMd5());
			errorBean.setServerMd5(bean.getServerMd5());
		}
		errorBean.sendDownErrorData();
	}

	/**
	 * 添加下载队列数据，刷新界面进度
	 *@param downloader
	 *@param percentage
	 */
	public void addUpdateWork(Downloader downloader, int totalCount,
			int currentCount, int percentage) {
		udpu.addUpdateWork(downloader, totalCount, currentCount, percentage);
	}

	/**
	 * 更新数据库 新增数据时间
	 *@param news
	 */
	private synchronized void updateDB(News news) {
		// Records with downloadState 3 are never written. Others are updated when queryOneData
		// finds them and inserted otherwise.
		if (news.getDownloadState() != 3) {//downloadState为3时不写数据库
			if (db.queryOneData(news) != null) {
				db.update(news);
			} else {
				db.insert(news);
			}
		}
	}

	/**
	 * The notification id is the numeric download id. A non-numeric id falls back to 0, so such
	 * notifications replace each other. Tapping opens the system package installer on the file
	 * path. The notification is posted only from the icon-load callback: on success with the app
	 * icon, on failure with the default icon.
	 */
	public void sendInstallNotification(String id, String path, String appName,final News news) {

		int notifiId = 0;
		try {
			notifiId = Integer.parseInt(id);
		} catch (Exception e) {
		}
		final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder =  new Notification.Builder(this);
		builder.setSmallIcon(R.drawable.nf_icon);
		builder.setTicker(Html.fromHtml(appName));
		builder.setWhen(System.currentTimeMillis());
		final Notification n = builder.build();
		n.contentView = builder.createContentView(); // build() leaves it null since API 24; the icon is set in it below
		n.flags = Notification.FLAG_AUTO_CANCEL;
		// Sound and vibration are added only when the isFinishDownTip preference is true.
		if(MMYSharedPreferences.getMMYSharedPreferences(context).getBoolean("isFinishDownTip", false)){
			n.defaults = Notification.DEFAULT_SOUND
					| Notification.DEFAULT_VIBRATE;
		}
		Uri uri = Uri.parse(path);
		Intent installIntent = new Intent(Intent.ACTION_VIEW, uri);
		installIntent.setData(uri);
		installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		installIntent.setClassName("com.android.packageinstaller",
				"com.android.packageinstaller.PackageInstallerActivity");
		PendingIntent pi = PendingIntent.getActivity(this, 0, installIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		n.contentIntent = pi;
		File file = new File(FileUtil.getInstance().getAbsolutePath(news));
		final int id_notification = notifiId;
		AsyncImageLoadApiImpl.getInstance(context).loadDrawableImage(file,news.getPname(),news.getVcode(), new ImageLoadCallbackAdapter() {

			@Override
			public void imageLoaded(Drawable d, String i) {
				n.contentView.setImageViewBitmap( android.R.id.icon, ImageUtil.drawableToBitmap(d));
				notificationManager.notify(id_notification, n);
			}

			@Override
			public void imageLoadedFailure(String pn, String vc) {
				n.contentView.setImageViewResource( android.R.id.icon, R.drawable.icon);
				notificationManager.notify(id_notification, n);
			}
		});
	}

	/**
	 * The title shows the manager's current downloading count. FLAG_ONLY_ALERT_ONCE makes a repeat
	 * notify with the same id update silently. Tapping opens NotifyManager with NOTIFY_TYPE_DOWN.
	 */
	public void sendDowningNotification(final int notifiId, String appName,final News news) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		String downTitle = "有" + CommonUtil.DownServerManager.getDowningNumber()
				+ " 个任务在下载..";
		Intent mangerIntent=new Intent(this,NotifyManager.class);
		mangerIntent.putExtra("type", NotifyManager.NOTIFY_TYPE_DOWN);//表明是跳转到管理界面
		PendingIntent mangerPendingIntent = PendingIntent.getActivity(this, 0, mangerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new NotificationCompat.Builder(context)
		.setSmallIcon(R.drawable.nf_icon)
		.setTicker(Html.fromHtml(appName) + "开始下载...")
		.setContentTitle(downTitle)
		.setContentText("点击查看")
		.setAutoCancel(true)
		.setContentIntent(mangerPendingIntent)
		.setWhen(System.currentTimeMillis()).build();
		notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
		notificationManager.notify(notifiId, notification);
	}
	/****
	 * 检测用户是否被冻结
	 */
	private void checkUserIsExist(){
		// Status 0 means the account is frozen. The user is logged out locally, the state is
		// saved, and the server message is shown as a toast and in createFreezeDialog. Status 1,
		// any other value and a null response change nothing.
		EggHttpApiFactory.createEggHttpApi().request(this, "http://eggs.appmarket.example/v16/userstatus.php", null, null, 2, new RequestHttpListenerAdapter() {

			@Override
			public <T> void onRequestEnd(T obj) {
				try{
					String src = (String) obj;
					if(src==null){
						return;
					}
					JSONObject json = new JSONObject(src);
					int status = json.getInt("status");
					if(status==1){
						
					}else if(status==0){
						String message = json.getString("message");
						MMYToast.toastLong(context, message);
						UserBean ub = UserBean.getInstance(context);
						ub.loginOut(false, "server,用户被冻结");
						UserBean.saveUserInfor(context, ub);
						createFreezeDialog(context,message);
					}
				}catch(JSONException e){
					L(e);
				}catch(NullPointerException e){
					L(e);
				}catch(Exception e){
					L(e);
				}

			}
			
		});
	
		
	}

	/****
	 * 检测用户是否已经登录
	 */
	private void checkUserLoginState(){
		// Sends the stored uid. xlogin 1 marks the user logged in and, 500 ms later, broadcasts
		// mmy_refresh_top_banner with type 2 and the bean. This activity's own receiver handles
		// that action too and sends the qb_login request, because the state is now "1". Any other
		// xlogin value logs the user out locally, and request errors change nothing.
		String [] pname = new String[]{"uid"};
		String [] pvalue = new String[]{UserBean.getInstance(this).getUid()};
		LogUtil.d("EGG_TRACE", "checkUserLoginState uid:"+UserBean.getInstance(this).getUid());
		EggHttpApiFactory.createEggHttpApi().request(this, "http://passport.appmarket.example/egg/market/index/checklogin", pname, pvalue, 2,new EggRequestHttpListenerAdapter(2) {
			
			@Override
			public <T> void onLoadDataSuccess(T obj) {
				try {
					String src = (String) obj;
					JSONObject json = new JSONObject(src);
					int state = json.getInt("xlogin");
					final UserBean ub = UserBean.getInstance(MainFrameActivity.this);
					LogUtil.d("EGG_TRACE", "state : "+state);
					if(state==1){
						
						ub.setState("1");
						//刷新一下.
						new Handler(context.getMainLooper()).postDelayed(new Runnable() {
							
							@Override
							public void run() {
								LogUtil.d("EGG_TRACE", "更新top");
								//刷新一下.
								Intent in = new Intent("mmy_refresh_top_banner");
								in.putExtra("type", 2);
								in.putExtra("bean", ub);
								sendBroadcast(in);
								if(isOpenCheckEggsTask){
									
								EggRequestManager.getInstance().checkHavaNotFinishEggTask(context);
								}
							}
						}, 500);
					}else {
						ub.setState("0");
						ub.loginOut(false, "server,未登录");
						
					}
				} catch (Exception e) {
					L(e);
				}
			}
			
			@Override
			public void onLoadDataError() {
				
			}
		});
	}

	/****
	 * 创建冻结对话框
	 * @param context
	 * @param messsage
	 */
	private void createFreezeDialog(Context context,String messsage){
		// The do-not-prompt checkbox is hidden and fixed as checked. The confirm button only
		// closes the dialog; the customer-service button also opens EggIntroduceGoldEggActivity.
		final Dialog d;
		MyDialogContentView dialogContentView=new MyDialogContentView(context);
		dialogContentView.setIcon(R.drawable.nf_icon);
		dialogContentView.setTitle(R.string.pelvodex_dialog_error_title);
		LayoutInflater inflater =LayoutInflater.from(context);
		LinearLayout contentView=(LinearLayout)inflater.inflate(R.layout.download_size_dialog, null);
		TextView tvMessages=(TextView) contentView.findViewById(R.id.show_message);
		tvMessages.setText(messsage);
		CheckBox checkBox =(CheckBox) contentView.findViewById(R.id.not_prompt);
		checkBox.setText("下次不再提示");
		checkBox.setVisibility(View.GONE);
		checkBox.setChecked(true);
		dialogContentView.addView(contentView);
		d=MyDialogFactory.createMyAlertDialog(this, dialogContentView);
		dialogContentView.setButton_3("确定", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					d.dismiss();
			}
		});
		dialogContentView.setButton_1("联系客服", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				d.dismiss();
				Intent custom_service=new Intent(context,EggIntroduceGoldEggActivity.class);
				MainFrameActivity.this.startActivity(custom_service);
			}
		});
		d.show();
	}

	/**
	 * Five seconds after the call, a new Timer thread loads the rows with submit_state "0". If
	 * there are any, it posts the uid together with the full current installed-app list as JSON.
	 * On status 1 each of those pending rows is marked "1"; any other status leaves them pending.
	 */
	private void timerSubmitInstallList() {
		Timer timer = new Timer();
		TimerTask tt = new TimerTask() {

			@Override
			public void run() {
				try {
					final String[] s = new String[] { "0" };
					final InstalledRecordsEbi irp = InstalledRecordsFactory
							.createInstallRecordsImpl(context);// 记录ebi

					List list = irp.queryList("submit_state=?", s);// 获取要提交到服务器的记录
					if (list != null && list.size() > 0) {
						// 组织接口参数
						String param[] = new String[] { "uid", "jsonapplist" };

						String uid = UserBean.getInstance(context).getUid();
						List mapList = PackageUtilApiEbiFactry
								.createPackageUtilApi(context)
								.getInstalledApp(context);// 实际获取本地的列表
						String jsondatastr = JsonOpratorFactory
								.createJsonBuilderFactory()
								.createInstalledAppJson(mapList).toString();

						String value[] = new String[] { uid, jsondatastr };

						final List<MyAppInfo> list2 = list;
						EggHttpApiFactory.createEggHttpApi().request(context, "http://eggs.appmarket.example/v16/memberapp.php", param,
								value, 2,
								new RequestHttpListenerAdapter() {

									@Override
									public <T> void onRequestEnd(T obj) {
										try {
											String src = (String) obj;
											LogCat.i("MainframeActivity", "提交安装数据  "+src);
											if (src == null) {
												return;
											}
											JSONObject json = new JSONObject(
													src);
											int success = json.getInt("status");
											if (success == 1) {// 是否更新成功
												for (MyAppInfo m : list2) {
													News n = new News();
													n.setId(m.getId());
													n.setSubmit_state("1");// 1 已经提交
													n.setDataType(m.getData_type());

													irp.update(n);// 更新记录表
												}

											} else {
												LogCat.e("MainframeActivity", "提交安装数据失败 ");
											}
										} catch (NullPointerException e) {
											L(e);
										} catch (JSONException e) {
											L(e);
										} catch (Exception e) {
											L(e);
										}
									}
								});
					} else {
						LogCat.d("MainframeActivity", "需要提交安装数据为空不提交  " + list);
					}
				} catch (Exception e) {
					L(e);
				}
			}
		};
		timer.schedule(tt, 5000);// 延迟5000毫秒

	}


	//初始化基本种子数据
	private void setMyAppInfor(){
		// Returns early when EggConstants.mApplication is already filled. The check runs before
		// the thread starts, so if the load begun by initMyAppInfor has not finished, both threads
		// load the list and the later assignment stands.
		if(EggConstants.mApplication!=null){
		return;
		}
		
		final Runnable backPelvodexCheck = new Runnable() {
			@Override
			public void run() {
		try {
			String path = SDUtils.getSDPath(MainFrameActivity.this)+"/pelvodex/alreadyIntstall/";
			List<MyAppInfo> list = (List<MyAppInfo>) FileUtil.getInstance().readObject(path,"intstall.db");
			// A non-empty cached file wins. Otherwise the list comes from the system and is cached
			// when external storage is present. The catch path rebuilds the list from the system
			// without caching it.
			if(list!=null&&list.size()>0){
				EggConstants.mApplication = list;
			for(int i=0;i<EggConstants.mApplication.size();i++){
				LogCat.fd("EGG_TRACE", "首页所有安装应用- appName:"+EggConstants.mApplication.get(i).getAppName());
			}
			}else{
			//首页安装列表
			EggConstants.mApplication = SearchPackageApiEbiFactry.createSearchPackageApi(MainFrameActivity.context, 0).searchInstalledUserApps(MainFrameActivity.context);
			SDUtils   sd =SDUtils.getInteance();
			if(sd.getIsSD()){
			FileUtil.getInstance().writeObject(path,"intstall.db",EggConstants.mApplication);
			}
			
			for(int i=0;i<EggConstants.mApplication.size();i++){
				LogCat.fd("EGG_TRACE", "首页所有安装应用- appName:"+EggConstants.mApplication.get(i).getAppName());
			}
			}
		} catch (Exception e) {
			L(e);
			EggConstants.mApplication = SearchPackageApiEbiFactry.createSearchPackageApi(MainFrameActivity.context, 0).searchInstalledUserApps(MainFrameActivity.context);
		
			}
		}
		};
		new Thread(backPelvodexCheck).start(); 
	}
	/**
	 * Collects the device identifiers once at start-up into the fields, deviceInfo and
	 * preferences. Spaces are removed from the model, so "AB 12 X" becomes "AB12X"; the value is
	 * concatenated unencoded into query strings.
	 */
	private void getInfo(){
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		ximei = tm.getDeviceId();
		WifiManager wm = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		android.net.wifi.WifiInfo info = wm.getConnectionInfo();
		macAddress = info.getMacAddress();
		model=android.os.Build.MODEL;
		model=model.replaceAll(" ", "");
		api_level=android.os.Build.VERSION.SDK_INT+"";
		deviceInfo.put("ximei", ximei);
		deviceInfo.put("macAddress", macAddress);
		deviceInfo.put("model", model);
		deviceInfo.put("api_level", api_level);
		MMYSharedPreferences.getMMYSharedPreferences(getApplicationContext()).putString("ximei", ximei).commit();
		MMYSharedPreferences.getMMYSharedPreferences(getApplicationContext()).putString("macAddress", macAddress).commit();
		MMYSharedPreferences.getMMYSharedPreferences(getApplicationContext()).putString("model", model).commit();
		MMYSharedPreferences.getMMYSharedPreferences(getApplicationContext()).putString("api_level", api_level).commit();
	}
	/**
	 * Blocking GET, called only from the receiver's worker thread, with an 8 s connect timeout.
	 * The status code is only logged and errors are printed. The connection is closed in finally
	 * in every case.
	 */
	private void requestByGet(String urlLink) {
		L("requestByGet----");
		HttpURLConnection conn = null;
		try {
		    URL url = new URL(urlLink);
		    conn = (HttpURLConnection) url.openConnection();
		    conn.setRequestMethod("GET");
		    conn.setConnectTimeout(8 * 1000);
		    conn.connect();
		    if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
		        L("统计链接OK...");
		    } else {
		        L("统计失败...");
		    }

		} catch (Exception e) {
			e.printStackTrace();
		}finally {
		    if(conn != null)
		        conn.disconnect();
		}
	}
	/**
	 * Same load as setMyAppInfor, started from initBeasData. Its catch path falls back to
	 * PackageUtilApiEbi.getInstalledApp rather than the search API.
	 */
	private void initMyAppInfor() {
		if(EggConstants.mApplication!=null){
			return;
		}
		
		final Runnable backPelvodexCheck = new Runnable() {
			@Override
			public void run() {
				try {
					String  path = SDUtils.getSDPath(MainFrameActivity.this)+"/pelvodex/alreadyIntstall/";
					List<MyAppInfo> list = (List<MyAppInfo>) FileUtil.getInstance().readObject(path,"intstall.db");
					if(list!=null&&list.size()>0){
						EggConstants.mApplication = list;
					}else{
						EggConstants.mApplication = SearchPackageApiEbiFactry.createSearchPackageApi(MainFrameActivity.this, 0).searchInstalledUserApps(MainFrameActivity.this);
						SDUtils   sd =SDUtils.getInteance();
						if(sd.getIsSD()){
						FileUtil.getInstance().writeObject(path,"intstall.db",EggConstants.mApplication);
						}
					}
						
				} catch (Exception e) {
					LogCat.e(cname, e.getMessage());
					EggConstants.mApplication =PackageUtilApiEbiFactry.createPackageUtilApi(MainFrameActivity.this).getInstalledApp(MainFrameActivity.this);
				}
			}
		};
		new Thread(backPelvodexCheck).start(); 
	}
	
	//启动应用并保存到已打开列表
	private void runApp(final String packageName){
		Intent intent=new Intent("mmy_aout_open_app");
		intent.putExtra("packageName", packageName);
		this.sendBroadcast(intent);
		EggRequestManager.getInstance().checkEggsTip(this, packageName);
		packageApi.openAppByPackageName(this,packageName);
		EggConstants.ALREADY_OPENED_LIST.add(packageName);
	}
	
	/**
	 * Central router for mmy_choose_jump; the jumpType (-1 when absent) is pushed onto
	 * UiStackManager first. Pages cached in fragmentMap are reused while their soft reference
	 * still holds one; others are built anew each time. Overlay pages go through showNewFragment
	 * and tab-area pages through showFragment, and the bottom highlight is set to match, with -1
	 * for user pages.
	 */
	private void chooseJump(Intent intent){
		hideSoftInput();
		UiStackManager manager= UiStackManager.getInstance();
		int jumpType= intent.getIntExtra("jumpType",  -1);
		manager.pushInStack(jumpType);
		LogCat.d(cname, "要跳转到:"+jumpType);
		Bundle b = null;
		int tag = 0;
		switch(jumpType){
		/*************** 首页展示跳转****************/
		case 110://首页最新最热
			MainRecentlyHotFragment mainRecentlyHotFragment =null;
			// Reuse pattern for jumps 110 to 118: a missing key or a cleared soft reference builds
			// a new fragment; otherwise the cached one is shown again.
			if(fragmentMap.get("30")==null||fragmentMap.get("30").get()==null){
				mainRecentlyHotFragment =new MainRecentlyHotFragment();
				fragmentMap.put("30",new SoftReference<Fragment>(mainRecentlyHotFragment));
			}
			showNewFragment(fragmentMap.get("30").get());	
			break;
		case 112://首页排行
			MainRankingFragment mainRankingFragment =null;
			if(fragmentMap.get("32")==null||fragmentMap.get("32").get()==null){
				mainRankingFragment=new MainRankingFragment();
				fragmentMap.put("32", new SoftReference<Fragment>(mainRankingFragment));
			}
			showNewFragment(fragmentMap.get("32").get());
			break;
		case 113://首页手游
			MainHandSwimFragment mainHandSwimFragment=null;
			if(fragmentMap.get("33")==null||fragmentMap.get("33").get()==null){
				mainHandSwimFragment=new MainHandSwimFragment();
				fragmentMap.put("33", new SoftReference<Fragment>(mainHandSwimFragment));
			}
			showNewFragment(fragmentMap.get("33").get());	
			break;
		case 114://首页必备
			MainNecessaryFragment mainNecessaryFragment =null;
			if(fragmentMap.get("34")==null||fragmentMap.get("34").get()==null){
				mainNecessaryFragment=new MainNecessaryFragment();
				fragmentMap.put("34", new SoftReference<Fragment>(mainNecessaryFragment));
			}
			showNewFragment(fragmentMap.get("34").get());
			break;
		case 115://首页专题
			MainSpecialFragment mainSpecialFragment=null;
			if(fragmentMap.get("35")==null||fragmentMap.get("35").get()==null){
				mainSpecialFragment=new MainSpecialFragment();
				fragmentMap.put("35", new SoftReference<Fragment>(mainSpecialFragment));
			}
			showNewFragment(fragmentMap.get("35").get());
			break;
		case 116://首页福利
			MainWelfareFragment mainWelfareFragment=null;
			if(fragmentMap.get("36")==null||fragmentMap.get("36").get()==null){
				mainWelfareFragment=new MainWelfareFragment();
				fragmentMap.put("36", new SoftReference<Fragment>(mainWelfareFragment));
			}
			showNewFragment(fragmentMap.get("36").get());
			break;
		case 117:
			MainFindFragment mainFindFragment =null;
			if(fragmentMap.get("37")==null||fragmentMap.get("37").get()==null){
				mainFindFragment=new MainFindFragment();
				fragmentMap.put("37", new SoftReference<Fragment>(mainFindFragment));
			}
			showNewFragment(fragmentMap.get("37").get());
			break;
		case 118:
			MainStarCoinsFragment mainStarCoinsFragment =null;
			if(fragmentMap.get("38")==null||fragmentMap.get("38").get()==null){
				mainStarCoinsFragment=new MainStarCoinsFragment();
				fragmentMap.put("38", new SoftReference<Fragment>(mainStarCoinsFragment));
			}
			showNewFragment(fragmentMap.get("38").get());
			break;
		case 119:
			MainHongBaoFragment mainHongBaoFragment=new MainHongBaoFragment();
			fragmentMap.put("39", new SoftReference<Fragment>(mainHongBaoFragment));
			showNewFragment(fragmentMap.get("39").get());
			break;
		/***************局部推荐详情**********************/
		case 120:
			ChannelDetailsFragment channelDetailsFragment = new ChannelDetailsFragment();
			fragmentMap.put("345", new SoftReference<Fragment>(channelDetailsFragment));
			showNewFragment(fragmentMap.get("345").get());
			resetBottomMeun(0);
			break;
		case 121:
			// Relies on the "355" entry that seclectPosition(3) registers.
			showFragment(fragmentMap.get("355").get());
			break;


		/*************** 专题跳转****************/
		case 1:				
			SpecialDetailedFragment fram = new SpecialDetailedFragment();
			fram.setBaseData(intent.getBundleExtra("data"));
			fragmentMap.put("5", new SoftReference<Fragment>(fram));
			showNewFragment(fragmentMap.get("5").get());
			resetBottomMeun(0);
			break;
		/*************** 分类排行跳转****************/
		case 74:	
			// With a tag, the cached ShowSortFragment is cleared and a fresh one replaces it. The
			// highlight follows isApplets first, then the tag: "app" gives 1 and "game" gives 2.
			// Without a tag, the cached xtag picks the tab again; with neither, the game tab
			// opens. Example: a call with tag "app" followed by one without a tag reopens position
			// 1.
			ShowSortFragment showSortFragment = null;
			b = new Bundle();
			LogUtil.d("chooseJump: 加入成功 :74");
			UiStackManager.getInstance().pushInStack(74);
			String xtag=intent.getStringExtra("tag");
			String cid = intent.getStringExtra("cid");
			String type = intent.getStringExtra("type");
			String category = intent.getStringExtra("title");
			String count = intent.getStringExtra("count");
			String tagpy=intent.getStringExtra("tagpy");
			boolean isApplets=intent.getBooleanExtra("isApplets", false);
			
			
			if(xtag!=null){
				cache_xtag=xtag;
				b.putString("cid", cid);
				b.putString("type", type);
				b.putString("title", category);
				b.putString("count", count);
				b.putString("tagpy", tagpy);
				b.putBoolean("isApplets", isApplets);
				if(fragmentMap.get("22")!=null&&fragmentMap.get("22").get()!=null){
					((ShowSortFragment)fragmentMap.get("22").get()).clear();
				}
				showSortFragment = new ShowSortFragment();
				showSortFragment.setArguments(b);
				fragmentMap.put("22", new SoftReference<Fragment>(showSortFragment));
				showFragment(showSortFragment);
				//如果是小程序展列排名，就用小程序标识高亮显示
				if(isApplets){
					resetBottomMeun(3);
				}else{
					if(xtag.equals("app")){
						resetBottomMeun(1);
					}else if(xtag.equals("game")){
						resetBottomMeun(2);					
					}
				}	
			}else {
				if(xtag==null&&cache_xtag!=null){
					if(cache_xtag.equals("app")){
						seclectPosition(1);
					}else if(cache_xtag.equals("game")){
						seclectPosition(2);					
					}
				}else{
					seclectPosition(2);
				}		
			}
			break;	
		/*************** 中文界面跳转****************/
		case 75:			
			ChineseFragment CHINESE = null;
			// isFromSquare only changes which bottom button is highlighted: 3 when true, 0
			// otherwise.
			boolean isFromSquare = intent.getBooleanExtra("isFromSquare", false);
			if(fragmentMap.get("23")==null||fragmentMap.get("23").get()==null){
				CHINESE = new ChineseFragment();
				fragmentMap.put("23", new SoftReference<Fragment>(CHINESE));
			}
			showFragment(fragmentMap.get("23").get());
			if(isFromSquare){
				resetBottomMeun(3);
			}else {
				resetBottomMeun(0);
			}
			break;
		/*************** 小程序与论坛界面跳转****************/
		case 76:
			MiniAndBBSFragment mbFrag = null;
			if(fragmentMap.get("24")==null||fragmentMap.get("24").get()==null){
				mbFrag = new MiniAndBBSFragment();
				fragmentMap.put("24", new SoftReference<Fragment>(mbFrag));
			}			
			showFragment(fragmentMap.get("24").get());		
			break;
		case 801:
			b = new Bundle();
			String id = intent.getStringExtra("id");
			String title = intent.getStringExtra("title");
			String url = intent.getStringExtra("url");
			b.putString("id", id);
			b.putString("title", title);
			b.putString("url", url);
			// Any previous classify page is cleared and its entry replaced before a new one
			// receives the id, title and url.
			if(fragmentMap.get("25")!=null&&fragmentMap.get("25").get()!=null){
				((GCClassifyItemActivity)fragmentMap.get("25").get()).clear();
				fragmentMap.get("25").clear();
				fragmentMap.put("25", null);
			}
			GCClassifyItemActivity classifyFragment = new GCClassifyItemActivity();			
			fragmentMap.put("25",new SoftReference<Fragment>(classifyFragment));
			
			classifyFragment.setArguments(b);
			showNewFragment(classifyFragment);
			resetBottomMeun(3);
			break;
		/*************** 搜索栏跳转****************/
		case 73:
			Bundle searchArgs = new Bundle();
			String key = intent.getStringExtra("search_key");
			boolean isMpk = intent.getBooleanExtra("isMpk", false);
			Serializable seriData = intent.getSerializableExtra("data");
			if(seriData != null){
				searchArgs.putSerializable("data", seriData);
			}
			// Without a new key, the previous SearchFragment's cached key is carried over before
			// that fragment's reference is cleared.
			if (key!=null) {
				searchArgs.putString("key", key);
			}else{
				if(fragmentMap.get("21")!=null&&fragmentMap.get("21").get()!=null)
					searchArgs.putString("key",((SearchFragment)fragmentMap.get("21").get()).getCacheKey());
			}
			searchArgs.putBoolean("isMpk", isMpk);
			SearchFragment search = new SearchFragment();
			if(fragmentMap.get("21")!=null&&fragmentMap.get("21").get()!=null){
				fragmentMap.get("21").clear();
			}
			fragmentMap.put("21",new SoftReference<Fragment>(search));
			search.setArguments(searchArgs);
			showNewFragment(search);
			break;
		/*************** 浏览器传入的应用列表展示****************/
		case 107:
			Bundle browserArgs = new Bundle();
			boolean isMpkList = intent.getBooleanExtra("isMpk", false);
			boolean isFromSquareList = intent.getBooleanExtra("isFromSquare", false);
			Serializable listData = intent.getSerializableExtra("list");
			// The last resetBottomMeun call decides the highlight: 3 when the jump came from the
			// square, 0 otherwise. A missing list only shows a toast and returns.
			if(listData != null){
				browserArgs.putSerializable("data", listData);
				browserArgs.putString("flag", "browser");
				browserArgs.putBoolean("isMpk", isMpkList);
				SearchFragment browserSearch = new SearchFragment();
				browserSearch.setArguments(browserArgs);
				showFragment(browserSearch);
				resetBottomMeun(3);
				if(isFromSquareList){
					resetBottomMeun(3);
				}else{
					resetBottomMeun(0);
				}
			}else{
				toast("亲,您查看的应用暂未收录！");
				return;
			}
			break;
		/*************** 回到主界面****************/
		case 70:
			LogCat.d(cname, "手动回到首页");
			// Posted, so the return home runs after chooseJump and the current broadcast callback
			// have finished.
			myHandler.post(new Runnable() {
				
				@Override
				public void run() {
					UiStackManager.getInstance().popFromStack();
					UiStackManager.getInstance().pushInStack(70);
					initMianFragment();
					resetBottomMeun(0);
				}
			});
			LogCat.d(cname, "手动回到首页");
			break;
		case 104:
			// selectPosition picks the inner tab of the app page and defaults to 0.
			int appTabPosition = intent.getIntExtra("selectPosition", 0);
			if (fragmentArray[1] == null) {
				fragmentArray[1] = new MainBottomAppFragment();
			}			
			((MainBottomAppFragment) fragmentArray[1])
					.setCurrentPosition(appTabPosition);
			showFragment(fragmentArray[1]);
			resetBottomMeun(1);
			break;
		case 103:
			if(fragmentArray[2]==null){
				fragmentArray[2]= new MainBottomGameFragment();
			}
			int gameTabPosition = intent.getIntExtra(
					"selectPosition", 0);
			((MainBottomGameFragment)fragmentArray[2]).setCurrentPosition(gameTabPosition);
			showFragment(fragmentArray[2]);	
			resetBottomMeun(2);
			break;
		case 105:
			MainBottomSquareFragment squareFragment =new MainBottomSquareFragment();
			// Only selectPosition 1 is kept; any other value, such as 2, opens inner tab 0.
			int selectposition = intent.getIntExtra("selectPosition", 0);
			squareFragment.setFromActionBar(intent.getBooleanExtra("fromActionBar", false));
			if(selectposition==1){
				squareFragment.setCurrentPosition(selectposition);
			}else{
				squareFragment.setCurrentPosition(0);
			}
			fragmentMap.put("346", new SoftReference<Fragment>(squareFragment));
			showNewFragment(fragmentMap.get("346").get());
			break;
		/*****************管理展示***********************/
		case 106:
			if(fragmentArray[4]==null){
				fragmentArray[4]= new MainBottomManageFragment();
			}
			// selectPosition overrides the choose extra: 0 gives "user_app", 1 gives "downlaod",
			// and other values keep the extra.
			manage_tag=intent.getStringExtra("choose");
			isFromRight = intent.getBooleanExtra("isFromRight",false);
			int position =intent.getIntExtra("selectPosition", -1);
			if(position==0){
			manage_tag="user_app";
			}else if(position==1){
				manage_tag="downlaod";
			}
			seclectPosition(4);
			break;
		case 100:
			// comeFrom true writes the url into the same data bundle and opens the web user
			// center. Otherwise the registration page receives that bundle.
			if(intent.getBundleExtra("data").getBoolean("comeFrom",false)){
				intent.getBundleExtra("data").putString("url","http://user.appmarket.example/m/?a=retrievepass");
				if(fragmentMap.get("26")!=null&&fragmentMap.get("26").get()!=null){
					((UserCenterFragmentWeb)fragmentMap.get("26").get()).setData(intent.getBundleExtra("data"));
					
				}else{
					UserCenterFragmentWeb userCenterFragment = new UserCenterFragmentWeb();
					userCenterFragment.setData(intent.getBundleExtra("data"));
					fragmentMap.put("26", new SoftReference<Fragment>(userCenterFragment));
				}
				showFragment(fragmentMap.get("26").get());
			}else{
				if(fragmentMap.get("6")!=null&&fragmentMap.get("6").get()!=null){
					((EggRegistFragment)fragmentMap.get("6").get()).setData(intent.getBundleExtra("data"));
				}else{
					EggRegistFragment registerFragment=new EggRegistFragment();
					registerFragment.setData(intent.getBundleExtra("data"));
					fragmentMap.put("6", new SoftReference<Fragment>(registerFragment));
				}
				showFragment(fragmentMap.get("6").get());
			}

			resetBottomMeun(-1);
			break;			
		case 108:
			if(fragmentMap.get("26")!=null&&fragmentMap.get("26").get()!=null){
				((UserCenterFragmentWeb)fragmentMap.get("26").get()).setData(intent.getBundleExtra("data"));
			}else{
				UserCenterFragmentWeb web = new UserCenterFragmentWeb();
				web.setData(intent.getBundleExtra("data"));
				fragmentMap.put("26", new SoftReference<Fragment>(web));
			}
			showFragment(fragmentMap.get("26").get());
			break;
		/***************个人中心跳转****************/	
		case 101:
			if(fragmentMap.get("7")==null||fragmentMap.get("7").get()==null){
				EggUserCenterFragment eug=new EggUserCenterFragment();				
				fragmentMap.put("7", new SoftReference<Fragment>(eug));
			}
			UserBean uuu=UserBean.getInstance(MainFrameActivity.this);
			// Only a logged-in user (state "1") sees the user center; others get the login dialog
			// activity. The fragment is cached either way.
			if(uuu.getState().equals("1")){
				showFragment(fragmentMap.get("7").get());
				resetBottomMeun(-1);
			}else{
				Intent login_intent=new Intent(MainFrameActivity.this,EggLoginDialogActivity.class);
				MainFrameActivity.this.startActivity(login_intent);
			}
			break;	
		/**************金蛋******************/
		case 102:
			QBManager.getInstance(this).requestQB(this, "qb_open_egg");
			EggAreaRightFragment eggs;
			if(fragmentMap.get("8")==null||fragmentMap.get("8").get()==null){
				eggs=new EggAreaRightFragment();				
				fragmentMap.put("8", new SoftReference<Fragment>(eggs));
			}else{
				// The cached egg area is reused and given fresh arguments each time.
				eggs=(EggAreaRightFragment)fragmentMap.get("8").get();
			}		
			String appid = intent.getStringExtra("appid");
			boolean isFromToUserCenter = intent.getBooleanExtra("isFromToUserCenter",false);
			Bundle eggAreaArgs = new Bundle();		
			eggAreaArgs.putString("appid",appid);
			eggAreaArgs.putBoolean("isFromToUserCenter",isFromToUserCenter);
			eggs.setData(eggAreaArgs);	
			showFragment(eggs);
			resetBottomMeun(-1);			
			break;
		/***************本地apk管理******************/
		case 59:
			LocalApkManageFragment localApkFragment=new LocalApkManageFragment();				
			fragmentMap.put("12", new SoftReference<Fragment>(localApkFragment));
			showNewFragment(fragmentMap.get("12").get());
			resetBottomMeun(3);
			break;
		/**
		 * 移动备份
		 */
		case 64: case 65: case 66: case 67: case 68:// cloud backup: home, recover, add, edit, create
			Fragment cloud = jumpType == 65 ? new com.pelvodex.market.ui.backups.CloudBackupAppsRecovery() : jumpType == 64 ? new com.pelvodex.market.ui.backups.CloudBackupFragment() : jumpType == 66 ? new com.pelvodex.market.ui.backups.CloudBackupAdd() : jumpType == 67 ? new com.pelvodex.market.ui.backups.CloudBackupEdit() : new com.pelvodex.market.ui.backups.CloudBackupCreate();
			cloud.setArguments(intent.getExtras());
			// These five jumps are the only ones that put their overlay page on the back stack.
			showNewFragment(cloud, true);
			resetBottomMeun(3);
			break;
		case 69:
			MoveBackupFragment mbp = new MoveBackupFragment();
			showFragment(mbp);
			resetBottomMeun(3);
			break;
		case 62:	
			boolean isFromSquareMpk=intent.getBooleanExtra("isFromSquare", false);
				if(fragmentMap.get("13")==null||fragmentMap.get("13").get() == null){
					MpkAppFragment mpkAppfragment = new MpkAppFragment();				
					fragmentMap.put("13",new SoftReference<Fragment>(mpkAppfragment));
				}
					showNewFragment(fragmentMap.get("13").get());
					if(isFromSquareMpk){
						resetBottomMeun(3);
					}else{
						resetBottomMeun(0);
					}
			break;	
		/**
		 * 移动拼快
		 */
		case 61: 
			// appTag goes to the MovePKActivity constructor and is 0 when absent.
			tag = intent.getIntExtra("appTag", 0);
			MovePKActivity mpk = new MovePKActivity(tag);
			showNewFragment(mpk);
			resetBottomMeun(3);
			break;
		case 60:
			LocalMpkManagerFragment localMpkFragment = new LocalMpkManagerFragment();				
			fragmentMap.put("mpkManager", new SoftReference<Fragment>(localMpkFragment));
			showNewFragment(fragmentMap.get("mpkManager").get());
			resetBottomMeun(3);
			break;
		case 122:
			manager.popFromStack(); // an activity of its own: its back finishes it, the shell's page stays
			startActivity(new Intent(this, Channell360Activity.class));
			break;
		case 123:
			manager.popFromStack();
			startActivity(new Intent(this, BoutiqueCollectionTianHanActivity.class));
			break;
		case 124:
			manager.popFromStack();
			startActivity(new Intent(this, FocusYouShiActivity.class));
			break;
		//金币逻辑 - 浮窗权限与金币专区
		case 125:
			final UserBean instance = UserBean.getInstance(this);
			String uid = instance.getUid();
			// A uid equal to the empty string ends the jump with a login toast. On API 23 and
			// later the overlay permission is also required; without it FloatWindowDialog is shown
			// and the jump ends.
			if(uid.equals("")){
				ToastUtil.toastShort(this,"请先登录!再来体验金蛋专区！");
				return;
			}else{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					boolean canDrawOverlays = Settings.canDrawOverlays(this);
					if(!canDrawOverlays){
						new FloatWindowDialog(this).show();
						return;
					}
				}
				// SupTask shows the ad wall with the egg unit set; the callback only shows a toast
				// with the coin count.
				SupTask.setUnit("金蛋");
				SupTask.showAdWall(this, uid, new TaskSucceedCallBack() {
					@Override
					public void succeed(Context context, String coinNum) {
						ToastUtil.toastShort(MainFrameActivity.this,"成功获得了"+coinNum+"金蛋");
					}
				});
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Hides the keyboard only when some view has focus, so jumps made from a text field close it
	 * first.
	 */
	private void hideSoftInput(){
		try {
			View v=MainFrameActivity.this.getCurrentFocus();
			if(v!=null){
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			L(e);
		}
	
		
	}
	
	@Override
	public void finish() {
		L("finish()");
		// Marks the finish for onDestroy; the mmy_need_restart branch also reaches this.
		isClickFinish = true;
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Teardown runs in this order: receivers, the bound and started download service, the
		// shared progress, network and data-state helpers, then the menu, banner, image cache,
		// notifications and wake lock. Only after finish(), 500 ms after super.onDestroy, it kills
		// every process, or starts SplashActivity with CLEAR_TOP when a restart was requested.
		L("onDestroy()");
		try {
			unRegistReciver();		
			if(serverConn!=null){
				unbindService(serverConn);
				stopService(new Intent(this,MarkServiceDown.class));
				serverConn=null;
			}
			
			UpdateDownProgressUtil.getInstance(this).clear();
			NetWorkCheckManager.getInstance(this).clear();
			UpdateDataStateUtil.getInstance(this).clear();

		} catch (Exception e) {
			L(e);
		}

		if (null != rv) {
			rv.clear();
		}

		if(mTopBanner!=null){
			mTopBanner.clearReceive();
		}
		AsyncImageLoadApiImpl.getInstance(this).clearMemory();
		MobclickAgent.onKillProcess(this);
		// cancelAll also removes install notifications that have not been tapped yet.
		clearTestNotif();//清除通知
		releaseWakeLock();

		cache_xtag=null;//清空最后退出标识

		EggsLog.clear();
        stopGetEggService();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		if (isClickFinish) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isNeedRestStart) {
						L("Handler().postDelayed  --  android.os.Process.killProcess(android.os.Process.myPid());");
						System.gc();
						NativeManager.killAllProcesses(MainFrameActivity.this);
						android.os.Process.killProcess(android.os.Process.myPid());
					} else {
						Intent intent = new Intent(MainFrameActivity.this, SplashActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				}
			}, 500);
		}
	}

	
	private void clearData(){
		udpu=null;
		myHandler=null;
		db=null;
		packageApi=null;
		wakeLock=null;
		rl_fragment=null;
		
		logo=null;
		app=null;
		game=null;
		square=null;
		manage=null;
		tv_manage_sign=null;
		manage_tag=null;
		contentView=null;
		
		if(fragmentArray!=null){
			for(Fragment a:fragmentArray){
				a=null;
			}
			fragmentArray=null;
		}
		fragmentMap.clear();
		fragmentArray = null;
	}
	private void stopGetEggService(){
        Intent i = new Intent(this, MMYEggGetService.class);
        this.stopService(i);
	}
	// 反初始化广播
	private void unRegistReciver() {
		// The fields are nulled after unregistering, because unregistering the same receiver twice
		// throws IllegalArgumentException.
		if (receiver != null) {
			this.unregisterReceiver(receiver);
			receiver = null;
		}
		if (checkReceiver != null) {
			unregisterReceiver(checkReceiver);
			checkReceiver = null;
		}
	}

	private void acquireWakeLock() {
		try {
			// A new lock is made only when no lock object exists, so repeated queue events share
			// one lock. SCREEN_DIM_WAKE_LOCK keeps the screen on, dimmed, while it is held.
			if (wakeLock == null) {
				PowerManager pm = null;
				L("Acquiring wake lock");
				pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
				wakeLock = pm.newWakeLock(
						(PowerManager.SCREEN_DIM_WAKE_LOCK), getClass()
								.getCanonicalName());
				wakeLock.acquire();
			}
		} catch (Exception e) {
			L(e);
		}

	}

	private void releaseWakeLock() {
		try {
			// Releases only a held lock and then drops the object, so acquireWakeLock creates a
			// new one next time.
			if (wakeLock != null && wakeLock.isHeld()) {
				wakeLock.release();
				wakeLock = null;
			}
		} catch (Exception e) {
			L(e);
		}

	}
	
	/**
	 * 清空所有通知
	 */
	private void clearTestNotif() {
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancelAll();

	}
	public int getVirtualMenuY() {
		// Returns the home button's top y in screen pixels; the value is meaningful only once the
		// layout is attached.
		int[] location = new int[2];
		logo.getLocationOnScreen(location);
		return location[1];
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGetEventBusBean(BaseEventBusEvent bean){
		// Runs on the main thread. Only UpDataEggsEvent refreshes the menu's egg data; other
		// events are ignored.
		if(bean!=null&&bean instanceof UpDataEggsEvent){
			lodeEggData();
		}
	}

}
