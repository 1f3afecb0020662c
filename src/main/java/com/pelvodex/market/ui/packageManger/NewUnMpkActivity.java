/*
 * Takes the path of an MPK package, reads the manifest stored in it, unpacks its data into a
 * directory under external storage, then installs the bundled APK and checks that the install
 * succeeded. The path comes either from a file URI or from extras. Control runs onCreate →
 * checkIntent → initDatabeas → check → unzip, which runs unZip on a worker thread. Its MyZip
 * callbacks post UI work to handler, and a successful unpack goes through move → install. The
 * install result reaches updateInstall either through MyReceiver or through onResume, and success
 * ends in installMyFinish and refreshUI. The fields current_un_state, isUning,
 * isNeedUpdateNotification and isExeFinish decide which notification is shown when the activity
 * goes to the background.
 */
package com.pelvodex.market.ui.packageManger;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.market.down.util.ComputationalUtil;
import com.pelvodex.market.bussiness.ebi.PackageUtilApiEbi;
import com.pelvodex.market.bussiness.factory.PackageUtilApiEbiFactry;
import com.pelvodex.market.bussiness.util.Constants;
import com.pelvodex.market.bussiness.util.JSONAnalysis;
import com.pelvodex.market.ui.BaseActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.packageManger.unzip.AppInfoBean;
import com.pelvodex.market.ui.packageManger.unzip.InstallActivity;
import com.pelvodex.market.ui.packageManger.unzip.MyZip;
import com.pelvodex.market.ui.packageManger.unzip.SDcardUtil;
import com.pelvodex.market.ui.util.MyDialogFactory;
import com.pelvodex.market.ui.util.view.LoadingImageView;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.util.FileUtil;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.vo.MainfestBean;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewUnMpkActivity extends BaseActivity implements OnClickListener {

	/**
	 * Stage codes 1 to 5 in pipeline order; current_un_state holds one of them, and
	 * sendNotification switches on them to choose the notification text.
	 */
	private final int UNMPK_BEFORE = 1;
	private final int UNMPK_ING = UNMPK_BEFORE + 1;
	private final int UNMPK_INSTALL = UNMPK_ING + 1;
	private final int UNMPK_INSTALL_FINISH = UNMPK_INSTALL + 1;
	private final int UNMPK_ERROR = UNMPK_INSTALL_FINISH + 1;
	private LinearLayout ll_second, ll_bottom;
	private TextView tv_unzip_game_title, tv_unzip_check, tv_unzip, tv_unzip_install, tv_unzip_install_finish, tv_unzip_path, tv_install_mess, tv_check_path;
	private LoadingImageView bar_unzip_check, bar_unzip, bar_unzip_install, bar_unzip_install_finish;
	private ImageView iv_unzip_error, iv_check_error, iv_install_error;
	private Button btn_unzip_min, run_game, btn_back_market, delete_data_package;
	/**
	 * Moves to UNMPK_ING in check, UNMPK_INSTALL in install and UNMPK_INSTALL_FINISH in
	 * updateInstall; a failed manifest read or a failed unpack sets UNMPK_ERROR.
	 */
	private int current_un_state = UNMPK_BEFORE;
	/**
	 * mpk_path identifies the package being handled; checkIntent compares incoming paths against
	 * it to tell a new package from a repeat of the current one.
	 */
	private String mpk_path, mpk_id, mpk_name;
	private MyZip zipUtil;
	private ScrollView scrollView = null;
	/**
	 * Static, so it is shared by every instance; it is true from onStart until onStop or
	 * onDestroy.
	 */
	public static boolean isRunning;
	private LinearLayout la_bottom = null;
	private Button btn_bottom_back = null;
	/**
	 * 内存卡路径
	 */
	private String sdcard = Environment.getExternalStorageDirectory().toString();

	/**
	 * MPK 中的 Mainifest 配置信息
	 */
	private MainfestBean mb;

	/**
	 * 来自市场时传入的包名
	 */
	private String miniApkPackage = null;

	/**
	 * 数据的大小
	 */
	private int data_size = 0;

	/**
	 * Created on the main thread in initUtil, so runnables posted to it from the unzip worker
	 * thread run on the UI thread.
	 */
	private MyHandler handler = null;

	private SDcardUtil sdUtil = null;

	/**
	 * Set true when an unpack starts and cleared by the success, cancel and exception callbacks,
	 * which run on the worker thread.
	 */
	private boolean isUnRunning = false;

	int pro1 = 0;
	int pro2 = 0;
	int pro3 = 0;
	int pro4 = 0;
	int pro5 = 0;

	private SimpleDateFormat sdf = null;
	/**
	 * Collects the storage summary lines (total, free, required) appended by initsdUtil.
	 */
	private StringBuffer sb_text = new StringBuffer();
	/**
	 * Set when install() finds extracted files. MyReceiver and onResume clear it before calling
	 * updateInstall, so one install attempt is checked only once.
	 */
	private boolean isExeInstall = false;

	//安装广播的action
	private String PACKAGE_ADDED = "android.intent.action.PACKAGE_ADDED";
	private AppInfoBean newInfo;
	MyReceiver myReceiver;
	/**
	 * Holds the result of exeUnzip and is only logged.
	 */
	private boolean isUnSuccess = false;
	//==================用于通知栏部分的变量==================开始====================
	private int notification_id = 20131203;
	/**
	 * True from check() until refreshUI; it selects the exit dialog message and gates progress
	 * notifications.
	 */
	private boolean isUning = false;
	/**
	 * True after onStop and false after onResume or finish, so progress notifications are posted
	 * only while the screen is in the background.
	 */
	private boolean isNeedUpdateNotification = false;
	/**
	 * Set by MyFinish so that onStop and the unzip error path post no further notification after
	 * the user has exited.
	 */
	private boolean isExeFinish = false;
	/**
	 * Last formatted unpack percentage, for example "25.00"; it is "-" until the first progress
	 * callback.
	 */
	private String un_progress = "-";
	//==================用于通知栏部分的变量==================结束=====================

	boolean isFromNotifi;

	/**
	 * 控制是否是从市场点过来的，true：从市场过来的。false：从sdcard跳过来的
	 */
	private boolean isFromMarket = false;
	/**
	 * Set by the back-to-market button; with isFromMarket true it makes MyFinish broadcast a jump
	 * request before finishing.
	 */
	private boolean isBackFirstPage = false;

	private PackageUtilApiEbi package_api = null;

	PowerManager.WakeLock wakeLock;

	/**
	 * Absolute path of the third extracted file, which the market path passes to installAPKFile.
	 */
	private String gameApkPath = null;

	/**
	 * Set just before installAPKFile runs, so that the next onResume checks the install result and
	 * cancels notifications.
	 */
	private boolean isCheck = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView adds content, or Android
		// rejects the request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_unzip_main);
		// Views, the handler and the receiver must exist before initDatabeas, because check()
		// updates views and posts to handler.
		init();
		Intent intent = this.getIntent();
		checkIntent(intent);
		intent.getBooleanExtra("isConfirm", true);
		// createDialog is false here, so unpacking starts without the confirmation dialog.
		initDatabeas(intent, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		isRunning = true;
	}

	@Override
	public void clear() {

	}

	/**
	 * 对界面控件和变量进行初始化
	 */
	private void init() {
		// initView must run before setListener, which attaches listeners to the views it finds;
		// initUtil creates the handler and the package API used afterwards.
		initView();
		initUtil();
		setListener();
		initReceiver();
	}

	/**
	 * 注册广播接收器，接收安装的广播
	 */
	private void initReceiver() {
		myReceiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(PACKAGE_ADDED);
		// An IntentFilter without a data scheme matches only intents without data; PACKAGE_ADDED
		// carries package data, so the scheme is required.
		intentFilter.addDataScheme("package");
		registerReceiver(myReceiver, intentFilter);
	}

	/**
	 * 绑定View
	 */
	private void initView() {
		scrollView = (ScrollView) findViewById(R.id.sv_scroll_view);
		tv_unzip_game_title = (TextView) findViewById(R.id.tv_unzip_game_title);
		btn_unzip_min = (Button) findViewById(R.id.btn_unzip_min);
		tv_unzip_check = (TextView) findViewById(R.id.tv_unzip_check);
		tv_unzip = (TextView) findViewById(R.id.tv_unzip);
		tv_unzip_install = (TextView) findViewById(R.id.tv_unzip_install);
		tv_unzip_install_finish = (TextView) findViewById(R.id.tv_unzip_install_finish);
		tv_unzip_path = (TextView) findViewById(R.id.tv_unzip_path);
		tv_check_path = (TextView) findViewById(R.id.tv_check_path);
		tv_install_mess = (TextView) findViewById(R.id.tv_install_mess);
		iv_unzip_error = (ImageView) findViewById(R.id.iv_unzip_error);
		iv_check_error = (ImageView) findViewById(R.id.iv_check_error);
		iv_install_error = (ImageView) findViewById(R.id.iv_install_error);
		bar_unzip_check = (LoadingImageView) findViewById(R.id.bar_unzip_check);
		bar_unzip = (LoadingImageView) findViewById(R.id.bar_unzip);
		bar_unzip_install = (LoadingImageView) findViewById(R.id.bar_unzip_install);
		bar_unzip_install_finish = (LoadingImageView) findViewById(R.id.bar_unzip_install_finish);
		ll_second = (LinearLayout) findViewById(R.id.ll_second);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		delete_data_package = (Button) findViewById(R.id.delete_data_package);
		run_game = (Button) findViewById(R.id.run_game);
		btn_back_market = (Button) findViewById(R.id.btn_back_market);

		//-------底部快速返回市场按钮---------------
		la_bottom = (LinearLayout) findViewById(R.id.la_bottom_btn);
		// The quick return button is taken as the first child of the bottom bar layout.
		btn_bottom_back = (Button) la_bottom.getChildAt(0);
	}

	/**
	 * 初始化工具类
	 */
	private void initUtil() {
		package_api = PackageUtilApiEbiFactry.createPackageUtilApi(this);
		handler = new MyHandler();
		sdf = new SimpleDateFormat("MM月dd日 | HH:mm:ss |");
		sdUtil = SDcardUtil.getInteance();
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		btn_unzip_min.setOnClickListener(this);
		delete_data_package.setOnClickListener(this);
		run_game.setOnClickListener(this);
		btn_bottom_back.setOnClickListener(this);
		btn_back_market.setOnClickListener(this);
	}

	/**
	 * 检查传递过来的intent值
	 * 
	 * @param intent
	 */
	private boolean checkIntent(Intent intent) {
		Uri data = intent.getData();
		//data != null说明是从用系统的文件管理器直接跳转过来的
		if (data != null) {
			String path = Uri.decode(data.toString()).substring(7);
			String mpkName = path.substring(path.lastIndexOf("/") + 1);
			if (path == null || path.equals(mpk_path)) {

			} else {
				mpk_path = path;
				mpk_name = mpkName;
				mpk_name = htmlString(mpk_name);
				isFromMarket = false;
				return true;
			}
		} else {// 表示不是从系统的文件管理器过来的，而是从市场或者其他第三方软件上调动跳转过来的
			String id = intent.getStringExtra("mpk_id");
			String path = intent.getStringExtra("mpk_path");
			String name = intent.getStringExtra("mpk_name");
			String packageName = intent.getStringExtra("packageName");
			// Set before the path comparison, so any intent without data marks the source as
			// market even when checkIntent returns false.
			isFromMarket = true;
			if (path == null || path.equals(mpk_path)) {

			} else {
				mpk_path = path;
				mpk_name = name;
				mpk_name = htmlString(mpk_name);
				miniApkPackage = packageName;//包名
				// A missing id keeps the previous mpk_id.
				if (id != null) {
					mpk_id = id;
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * createDialog 是否先弹出确认对话框
	 * 
	 * @param intent
	 */
	private void initDatabeas(Intent intent, boolean createDialog) {
		// With an empty path it only shows a toast. Otherwise it opens the package, fills the
		// title and storage text, then asks first or starts checking. Exceptions from MyZip or
		// check are logged with an analytics event.
		MobclickAgent.onEvent(this, "mpk_make_install");
		if (mpk_path != null && !mpk_path.equals("")) {
			try {
				zipUtil = new MyZip(mpk_path);
				// 设置了, 游戏名称 与 删除数据包的string 点击类型
				setTextView();
				initsdUtil();
				if (createDialog) {
					createDownDialog();
				} else {
					check();
				}
			} catch (Exception e) {
				MobclickAgent.onEvent(this, "mpk_installation_error_one");
				L(e);
			}
		} else {
			Toast.makeText(this, "路径错误", Toast.LENGTH_LONG).show();
			MobclickAgent.onEvent(this, "mpk_path_error");
		}
	}

	/**
	 * Activity 已存在时收到新的 intent
	 * @param intent
	 */
	@Override
	protected void onNewIntent(final Intent intent) {
		// These extras are read first, but checkIntent may overwrite isFromMarket. For a
		// notification tap (no data, no mpk_path extra) it sets isFromMarket true and returns
		// false, so the delayed runnable takes the isFromNotifi branch.
		isFromMarket = intent.getBooleanExtra("isFromMarket", false);
		isFromNotifi = intent.getBooleanExtra("isFromNotifi", false);
		if (checkIntent(intent)) {//说明是切换版本了
			createTaskSwitchingDialog(intent);
		} else {// 表示当前intent的值和上一个intent的值是相等的，不需要特殊处理
			// The layout is hidden, then restyled and shown again 500 ms later for the source of
			// the intent.
			final RelativeLayout rl_father = (RelativeLayout) findViewById(R.id.rl_father);
			rl_father.setVisibility(View.GONE);
			la_bottom.setVisibility(View.GONE);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isFromNotifi) {
						// 直接安装,还有如果安装没完成
						if (current_un_state == UNMPK_INSTALL) {
							install(false);
						}
						rl_father.setPadding(0, 0, 0, 0);
						rl_father.setBackgroundResource(R.color.text_white);
						rl_father.setVisibility(View.VISIBLE);
					} else if (isFromMarket) {
						rl_father.setVisibility(View.VISIBLE);
						rl_father.setPadding(20, 20, 20, 20);
						rl_father.setBackgroundResource(R.color.transparent);
						la_bottom.setVisibility(View.VISIBLE);
						install(isFromMarket);
					} else {
						rl_father.setPadding(0, 0, 0, 0);
						rl_father.setBackgroundResource(R.color.text_white);
						rl_father.setVisibility(View.VISIBLE);
						install(false);
					}
				}
			}, 500);
		}
		super.onNewIntent(intent);
	}

	/**
	 * 创建当MPK在安装的过程中，在收到新状态的是，提示用户是否要切换
	 * 
	 * @param intent
	 */
	private void createTaskSwitchingDialog(final Intent intent) {
		String mess = getResources().getString(R.string.dialog_task_switching_mess);
		MyDialogContentView localView = new MyDialogContentView(this);
		localView.setIcon(R.drawable.album_title_logo);
		localView.setTitle(R.string.dialog_task_switching_title);
		LinearLayout container = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_content, null);
		TextView show_tx = (TextView) container.findViewById(R.id.show_message);
		show_tx.setText(mess);
		localView.addView(container);
		final Dialog dialog = MyDialogFactory.createMyAlertDialog(this, localView);
		localView.setButton_1(getResources().getString(R.string.dialog_btn_1), new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		localView.setButton_3(getResources().getString(R.string.dialog_btn_4), new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				MyFinish();
				Intent startAnother = new Intent(NewUnMpkActivity.this, NewUnMpkActivity.class);
				startAnother.putExtra("mpk_path", mpk_path);
				startAnother.putExtra("mpk_name", mpk_name);
				startAnother.putExtra("packageName", miniApkPackage);
				startAnother.putExtra("isConfirm", false);
				startActivity(startAnother);
			}
		});
		dialog.show();
	}

	/**
	 * 初始化取到的sd卡的空间和要解压的游戏的空间
	 */
	private void initsdUtil() {
		// Block count times block size is computed in long, because the product can exceed int:
		// 4,000,000 blocks × 4096 bytes = 16,384,000,000 bytes, shown as 15625M.
		StatFs sdStatFs = sdUtil.getStatFs();
		sb_text.append("sdcard总空间：" + ((long) sdStatFs.getBlockCount() * sdStatFs.getBlockSize()) / 1024 / 1024 + "M\n");
		sb_text.append("sdcard剩余空间：" + ((long) sdStatFs.getAvailableBlocks() * sdStatFs.getBlockSize()) / 1024 / 1024 + "M\n");
		sb_text.append("游戏所需空间：" + ComputationalUtil.compuKOrM(zipUtil.getSize()) + "\n");
	}

	/**
	 * 将HTML字符串转化为普通字符串
	 * 
	 * @param htmlStr
	 * @return
	 */
	private String htmlString(String htmlStr) {
		// Removes every <...> run, so "<b>Game</b>" becomes "Game".
		String regexHtml = "<[^>]+>"; // 定义HTML标签的正则表达式
		Pattern p_html = Pattern.compile(regexHtml, Pattern.CASE_INSENSITIVE);
		Matcher m_html = p_html.matcher(htmlStr);
		htmlStr = m_html.replaceAll(""); // 过滤html标签
		return htmlStr;
	}

	private void setTextView() {
		//删除数据包的那个 string 设置
		Spanned delete_data_string = Html.fromHtml("<font color='#999999'>删除临时文件</font> <font color='#cc0000'>（推荐）</font>");
		delete_data_package.setText(delete_data_string);

		if (mpk_name == null) {
			// Used as the title when neither the URI nor the extras gave a name.
			mpk_name = "动态设置mpk_name";
		}
		tv_unzip_game_title.setText(mpk_name);
	}

	/**
	 * 显示底部按钮并滚动到界面底部
	 */
	private void refreshUI() {
		MobclickAgent.onEvent(this, "mpk_install_third");
		isUning = false;
		ll_bottom.setVisibility(View.VISIBLE);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				scrollView.scrollTo(0, 6000);
			}
		}, 2000);
	}

	/**
	 * 找到data数据包，然后将它解压到指定的位置
	 */
	private void check() throws Exception {
		isUning = true;
		bar_unzip_check.setImageResource(R.drawable.bar_ing);
		tv_unzip_check.setTextColor(getResources().getColor(R.color.text_green));
		mb = mainfestBeanInfo();
		current_un_state = UNMPK_ING;
		if (mb != null) {
			current_un_state = UNMPK_ING;
			updateView(bar_unzip_check, tv_unzip_check);
			unzip();
			MobclickAgent.onEvent(this, "mpk_install_first");
		}
		//有错进入的处理
		else {
			MobclickAgent.onEvent(this, "mpk_installation_error_one");
			current_un_state = UNMPK_ERROR;
			bar_unzip_check.setImageResource(R.drawable.bar_unfinish);
			iv_check_error.setVisibility(View.VISIBLE);
			tv_check_path.setText(mpk_path);
			tv_check_path.setVisibility(View.VISIBLE);
			final TextView tv_re_check = (TextView) findViewById(R.id.tv_re_check);
			final TextView tv_delete_check = (TextView) findViewById(R.id.tv_delete_check);
			tv_re_check.setVisibility(View.VISIBLE);
			tv_delete_check.setVisibility(View.VISIBLE);
			toast("请重启或者删除安装器后重新重新运行");
			// 重新校验
			tv_re_check.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					bar_unzip_check.setImageResource(R.drawable.bar_ing);
					tv_check_path.setVisibility(View.GONE);
					iv_check_error.setVisibility(View.GONE);
					tv_re_check.setVisibility(View.GONE);
					tv_delete_check.setVisibility(View.GONE);
					// Retry is posted so check() runs after the click handler returns; its
					// exceptions are only printed.
					handler.post(new Runnable() {

						@Override
						public void run() {
							try {
								check();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

				}
			});
			//删除数据包
			tv_delete_check.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					createDelMpkDialog(new File(mpk_path));
				}
			});
			Intent i = new Intent(Constants.UN_MPK_INFOR);
			i.putExtra("mpk_path", mpk_path);
			i.putExtra("isFinish", false);
			sendBroadcast(i);
		}
	}

	/**
	 * Shows install progress and reads the extracted files; with no files the UI stays in progress
	 * and nothing else happens. Outside the market it opens the market app, then 5 s later starts
	 * InstallActivity in a new task. From the market it calls installAPKFile after 3 s. Any
	 * exception shows a toast and finishes.
	 */
	private void install(boolean isFromMarket) {
		try {
			tv_install_mess.setText(getResources().getString(R.string.mpk_install_ing));
			bar_unzip_install.setImageResource(R.drawable.bar_ing);
			tv_unzip_install.setTextColor(getResources().getColor(R.color.text_green));
			File[] file = zipUtil.getFile();
			if (file != null && file.length > 0) {
				isExeInstall = true;
				current_un_state = UNMPK_INSTALL;
				// Needs at least three extracted files; with fewer, the index throws and the catch
				// below shows a toast and finishes.
				gameApkPath = file[2].getAbsolutePath();
				if (!isFromMarket) {
					package_api.openAppByPackageName(NewUnMpkActivity.this, "com.pelvodex.market.ui");
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent unIntent = new Intent(NewUnMpkActivity.this, InstallActivity.class);
							Bundle b = new Bundle();
							b.putString("mpk_path", mpk_path);
							b.putString("mpk_name", mpk_name);
							unIntent.putExtras(b);
							unIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(unIntent);
						}
					}, 5000);
				} else if (isFromMarket) {
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							isCheck = true;
							package_api.installAPKFile(NewUnMpkActivity.this, gameApkPath);
						}
					}, 3000);
				}
			}
		} catch (Exception e) {
			toast("解压安装游戏过程中出现了不可预知的错误，请重新操作");
			MyFinish();
		}
	}

	/**
	 * 根据安装结果刷新安装状态
	 */
	private void updateInstall() {
		if (getInStallResult()) {// 如果安装成功
			tv_install_mess.setText(getResources().getString(R.string.game_install_success));
			iv_install_error.setVisibility(View.GONE);
			updateView(bar_unzip_install, tv_unzip_install);
			installMyFinish();
			current_un_state = UNMPK_INSTALL_FINISH;
			createDeleteDialog(new File(mpk_path));
			MobclickAgent.onEvent(this, "mpk_Install_success");
		} else {
			MobclickAgent.onEvent(this, "mpk_installation_error_four");
			tv_install_mess.setText(getResources().getString(R.string.game_install_fail));
			iv_install_error.setVisibility(View.VISIBLE);
			bar_unzip_install.setImageResource(R.drawable.bar_unfinish);
			final TextView tv_re_install = (TextView) findViewById(R.id.tv_re_install);
			tv_re_install.setVisibility(View.VISIBLE);
			tv_re_install.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					tv_re_install.setVisibility(View.GONE);
					iv_install_error.setVisibility(View.GONE);
					tv_install_mess.setText(getResources().getString(R.string.mpk_install_ing));
					bar_unzip_install.setImageResource(R.drawable.bar_ing);
					install(isFromMarket);
				}
			});

		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		// After a market install, returning from the system installer brings the activity back.
		// isExeInstall makes sure the result is checked once, even if MyReceiver already handled
		// it.
		if (isCheck) {
			if (isExeInstall) {
				isExeInstall = false;
				updateInstall();
				isCheck = false;
			}
			cancelNotification();
		}
		// Back in the foreground, so no more progress notifications are posted.
		isNeedUpdateNotification = false;
		super.onResume();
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
	 * Both notifications are cancelled 2 s later through handler, not at once.
	 */
	private void cancelNotification() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				NotificationManager mn = (NotificationManager) NewUnMpkActivity.this.getSystemService(NOTIFICATION_SERVICE);
				mn.cancel(notification_id);
				mn.cancel(1);
			}
		}, 2000);
	}

	/**
	 * 验证下载的应用有没有安装成功
	 * 
	 * @return
	 */
	private boolean getInStallResult() {
		boolean result = false;
		ArrayList<AppInfoBean> packedrgedList = getInstalledApps(false);
		int length = packedrgedList.size();
		L("--------------------  设备中已安装应用 ------------------------------  ");
		for (int i = 0; i < length; i++) {
			L("应用名：" + packedrgedList.get(i).getAppName() + "\n      包名：" + packedrgedList.get(i).getAppPackageName() + "\n      版本名：："
					+ packedrgedList.get(i).getVersionName() + "\n      版本号：" + packedrgedList.get(i).getVersionCode());
			if (mb.getPackageName().equals(packedrgedList.get(i).getAppPackageName())) {
				L("设备中已经存在本应用");
				if (mb.getVersionCode() == packedrgedList.get(i).getVersionCode()) {
					result = true;
				}
			}
		}
		L("--------------------  本次安装的应用------------------------------  ");
		L("应用名：" + mb.getName() + "\n      包名：" + mb.getPackageName() + "\n      版本名：："
			+ mb.getVersionName() + "\n      版本号：" + mb.getVersionCode());
		return result;
	}

	/* 得到安装的应用，getSysPackages 为 false 时跳过没有版本名的包 */
	private ArrayList<AppInfoBean> getInstalledApps(boolean getSysPackages) {
		ArrayList<AppInfoBean> res = new ArrayList<AppInfoBean>();
		List<PackageInfo> packs = this.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);
			if ((!getSysPackages) && (p.versionName == null)) {
				continue ;
			}
			newInfo = new AppInfoBean();
			newInfo.setAppName(p.applicationInfo.loadLabel(getPackageManager()).toString());
			newInfo.setAppPackageName(p.packageName);
			newInfo.setVersionName(p.versionName);
			newInfo.setVersionCode(p.versionCode);
			res.add(newInfo);
		}
		return res;
	}

	/**
	 * 安装完成发的事件
	 */
	private void installMyFinish() {
		String targetDir = sdcard + mb.getDirectory().trim();
		L("数据包解压位置：" + targetDir);
		File myTargetPath = new File(targetDir);
		File[] files = myTargetPath.listFiles();
		for (int i = 0; i < files.length; i++) {
			L(targetDir + "目录下的文件 ：" + files[i]);
		}
		FileUtil.getInstance();
		Drawable drawable = getResources().getDrawable(R.drawable.bar_finish);
		bar_unzip_install_finish.setImageDrawable(drawable);
		tv_unzip_install_finish.setTextColor(getResources().getColor(R.color.text_green));
		updateView(bar_unzip_install_finish, tv_unzip_install_finish);
		refreshUI();
	}

	/**
	 * 解压结束发动事件
	 */
	void move() {
		MobclickAgent.onEvent(this, "mpk_install_second");
		install(isFromMarket);
	}

	/**
	 * 将需要安装的游戏解压到指定的位置
	 */
	private void unzip() {

		acquireWakeLock();
		isUnRunning = true;
		bar_unzip.setImageResource(R.drawable.bar_ing);
		tv_unzip.setTextColor(getResources().getColor(R.color.text_green));
		tv_unzip.setText("解压并校验数据包   0%");
		iv_unzip_error.setVisibility(View.GONE);
		tv_unzip_path.setText(((sdcard + mb.getDirectory()).substring(5)));
		new Thread(new Runnable() {

			@Override
			public void run() {
				unZip(new MyZip.ZIPCallBack() {

					@Override
					public void onUnZipSuccess() {
						isUnRunning = false;
						handler.post(new Runnable() {

							@Override
							public void run() {
								L("解压成功  isUnSuccess = " + isUnSuccess);
								releaseWakeLock();
								tv_unzip.setText("解压并校验数据包");
								updateView(bar_unzip, tv_unzip);
								move();
							}
						});
					}

					@Override
					public void onUnZipCancle() {
						L("取消");
						isUnRunning = false;
						handler.post(new Runnable() {

							@Override
							public void run() {
								toast("您已取消解压: " + mpk_name);
								releaseWakeLock();
							}
						});
					}

					@Override
					public void onSpeedChange(long oldSize, long newSize) {

					}

					@Override
					public void onProgressChanage(final long progress) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
								// Percent is progress / data_size × 100 in "#.00" with US symbols:
								// 512 of 2048 gives "25.00". Values below 1 format with no integer
								// digit, for example ".50", so a "0" is prefixed to give "0.50".
								String f = df.format((float) progress / data_size * 100);
								if (Double.valueOf(f) < 1) {// 小于1时格式化结果没有整数位，补上前导0
									un_progress = "0" + f;
								} else {
									un_progress = f;
								}
								tv_unzip.setText("解压并校验数据包  " + un_progress + "%");
								// Progress goes to the notification only while unpacking, while
								// the activity is in the background and while the manifest is
								// loaded.
								if (isUning && isNeedUpdateNotification && mb != null) {
									current_un_state = UNMPK_ING;
									sendNotification(current_un_state, mb.getName(), un_progress);
								}
							}
						});
					}

					@Override
					public void onFileChanage(File file) {
						L("要解压的文件改变了");
					}

					// Runs on the worker thread, so all UI work is posted. Free space below 5 MiB
					// (5,242,880 bytes) opens the clean dialog; otherwise an IOException gets a
					// write-error toast. Retry calls unzip() again, which takes a new wake lock.
					@Override
					public void onException(Exception e) {
						L(e);
						isUnRunning = false;
						handler.post(new Runnable() {
							@Override
							public void run() {
								MobclickAgent.onEvent(NewUnMpkActivity.this, "mpk_installation_error_two");
								releaseWakeLock();
								current_un_state = UNMPK_ERROR;
								if (!isExeFinish) {
									// In the error state sendNotification ignores its progress
									// argument and uses only the name.
									sendNotification(current_un_state, mb.getName(), mb.getSize());
								}
								long avaliesSize = SDcardUtil.getInteance().getAvaliesSize();
								if (avaliesSize < 5 * 1024 * 1024) {
									createCleanDialog();
								} else {
									if (e instanceof IOException) {
										toast("sdcard 写入错误。");
									}
								}

								tv_unzip_path.setText(getResources().getString(R.string.unzip_error));
								iv_unzip_error.setVisibility(View.VISIBLE);
								bar_unzip.setImageResource(R.drawable.bar_unfinish);
								final TextView tv_re_unzip = (TextView) findViewById(R.id.tv_re_unzip);
								tv_re_unzip.setVisibility(View.VISIBLE);
								tv_re_unzip.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										tv_unzip.setText("解压并校验数据包  0%");
										tv_unzip_path.setText(((sdcard + mb.getDirectory()).substring(5)));
										bar_unzip.setImageResource(R.drawable.bar_ing);
										tv_re_unzip.setVisibility(View.GONE);
										unzip();
									}
								});
							}
						});
					}
				});
			}
		}).start();
	}

	/**
	 * The target directory is the storage root plus the manifest's directory. A directory that
	 * resolves outside the root, such as "/../data", is rejected before exeUnzip runs. The
	 * rejection and any other exception go to onException, so they show the same unzip error UI.
	 */
	private void unZip(final MyZip.ZIPCallBack unzipCallBack) {
		try {
			String unDir = mb.getDirectory().trim();
			String myUnDir = sdcard + unDir;
			if (!isInsideDir(new File(sdcard), new File(myUnDir))) {
				throw new IllegalArgumentException("数据包解压路径不在内存卡目录内：" + unDir);
			}
			isUnSuccess = zipUtil.exeUnzip(myUnDir, unzipCallBack);
			L("解压成功了  isUnSuccess = " + isUnSuccess);
		} catch (Exception e) {
			L(e);
			unzipCallBack.onException(e);
		}
	}

	/**
	 * 判断目标路径是否位于基础目录之内
	 */
	private static boolean isInsideDir(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super is skipped for Back, so the exit dialog takes the place of the default back
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			createExitDialog();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 将进度条和文字更新为完成状态
	 * 
	 * @param b
	 * @param view
	 */
	private void updateView(LoadingImageView b, TextView view) {
		b.setImageResource(R.drawable.bar_finish);
		view.setTextColor(getResources().getColor(R.color.text_black));
		Drawable drawable = getResources().getDrawable(R.drawable.finish);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		view.setCompoundDrawables(null, null, drawable, null);

	}

	/**
	 * Sends the task to the home screen without finishing; onStop then posts the current state
	 * notification.
	 */
	public void goDesktop() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_unzip_min) {
			sendNotification(current_un_state, mb != null ? mb.getName() : tv_unzip_game_title.getText().toString(), mb != null ? mb.getSize() : un_progress);
			goDesktop();
		}
		else if (v == run_game) {
			try {
				package_api.openAppByPackageName(NewUnMpkActivity.this, mb.getPackageName());
			} catch (Exception e) {
				L(e);
			}
		} else if (v == delete_data_package) {
			createDeleteDialog(new File(mpk_path));

		} else if (btn_bottom_back == v) {
			MyFinish();
		} else if (btn_back_market == v) {
			isBackFirstPage = true;
			MyFinish();
		}
	}

	/**
	 * 当删除文件后更改删除按钮
	 */
	public void updateDeleteButton() {
		delete_data_package.setClickable(false);
		delete_data_package.setText("临时文件已删除");
		int color = getResources().getColor(R.color.text_gray);
		delete_data_package.setTextColor(color);
		Drawable draw = getResources().getDrawable(R.drawable.btn_bottom_enable);
		delete_data_package.setBackgroundDrawable(draw);
	}

	/**
	 * Returns the first launcher activity that resolves for the package; an unknown package throws
	 * NameNotFoundException.
	 */
	private String getMyActivityName(String packageName) throws PackageManager.NameNotFoundException {
		PackageManager pManager = getPackageManager();
		PackageInfo pinfo = pManager.getPackageInfo(packageName, 0);
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(pinfo.packageName);
		List<ResolveInfo> resolveinfoList = pManager.queryIntentActivities(resolveIntent, 0);
		ResolveInfo resolveinfo = resolveinfoList.iterator().next();
		if (resolveinfo != null) return resolveinfo.activityInfo.name;
		return null;
	}

	/**
	 * Adds nothing to Handler; here it is used only for post and postDelayed.
	 */
	private final class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}

	/**
	 * The data string has the form "package:com.example.game". A match with the manifest package
	 * clears isExeInstall, so onResume does not repeat the check, and then updates the install
	 * state.
	 */
	private final class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(PACKAGE_ADDED)) {// 该action为安装完成的广播
				String packName = intent.getDataString();
				if (mb != null && packName != null && packName.equals("package:" + mb.getPackageName())) {
					isExeInstall = false;
					updateInstall();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		isRunning = false;
		releaseWakeLock();
		if (myReceiver != null) unregisterReceiver(myReceiver);
		cancelNotification();
		super.onDestroy();
	}

	/**
	 * The "xxx" placeholder in the message is replaced with the package name. Confirm runs
	 * check(), while cancel or Back dismisses the dialog and exits.
	 */
	private void createDownDialog() throws Exception {
		String mess = getResources().getString(R.string.dialog_mess);
		mess = mess.replace("xxx", mpk_name);
		MyDialogContentView localView = new MyDialogContentView(this);
		localView.setTitle(R.string.unzip_dialog_title);
		LinearLayout container = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_content, null);
		TextView show_tx = (TextView) container.findViewById(R.id.show_message);
		show_tx.setText(mess);
		localView.addView(container);
		final Dialog dialog = MyDialogFactory.createMyAlertDialog(this, localView);
		localView.setButton_3(getResources().getString(R.string.dialog_btn_1), new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				MyFinish();
			}
		});
		localView.setButton_1(getResources().getString(R.string.dialog_btn_3), new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				try {
					check();
				} catch (Exception e) {
					L(e);
				}
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialogInterface.dismiss();
					NewUnMpkActivity.this.MyFinish();
				}
				return false;
			}
		});
		dialog.show();
	}

	/**
	 * Shown when storage is nearly full after an unpack failure; button 1 opens the market app and
	 * button 3 only dismisses.
	 */
	private void createCleanDialog() {
		String mess = getResources().getString(R.string.dialog_clean_mess);
		MyDialogContentView localView = new MyDialogContentView(this);
		localView.setTitle(R.string.dialog_clean_title);
		LinearLayout container = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_content, null);
		TextView show_tx = (TextView) container.findViewById(R.id.show_message);
		show_tx.setText(mess);
		localView.addView(container);
		final Dialog dialog = MyDialogFactory.createMyAlertDialog(this, localView);
		localView.setButton_1(R.string.dialog_btn_5, new OnClickListener() {

			@Override
			public void onClick(View v) {
				package_api.openAppByPackageName(NewUnMpkActivity.this, "com.pelvodex.market.ui");
				dialog.dismiss();
			}
		});
		localView.setButton_3(getResources().getString(R.string.dialog_btn_3), new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * 获取唤醒锁
	 */
	private void acquireWakeLock() {
		try {
			if (wakeLock == null) {
				PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
				wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, getClass().getCanonicalName());
				wakeLock.acquire();
			}
		} catch (Exception e) {
			L(e);
		}
	}

	/**
	 * 释放唤醒锁
	 */
	private void releaseWakeLock() {
		try {
			if (wakeLock != null && wakeLock.isHeld()) {
				wakeLock.release();
				wakeLock = null;
			}
		} catch (Exception e) {
			L(e);
		}
	}

	@Override
	public void L(Throwable e) {
		LogCat.e(getClass().toString(), e);
	}

	/**
	 * Cancels any running unpack and sets isExeFinish so that no later notification appears. Not
	 * from the market, it opens the market app; from the market with isBackFirstPage, it
	 * broadcasts "mmy_choose_jump" with jumpType 70. It then finishes.
	 */
	private void MyFinish() {
		if (zipUtil != null) {
			zipUtil.cancleUnZip();
		}
		isExeFinish = true;

		if (!isFromMarket) {
			package_api.openAppByPackageName(NewUnMpkActivity.this, "com.pelvodex.market.ui");
		} else if (isBackFirstPage) {
			Intent intent = new Intent("mmy_choose_jump");
			intent.putExtra("jumpType", 70);
			this.sendBroadcast(intent);
		}
		finish();
	}

	@Override
	public void finish() {
		isNeedUpdateNotification = false;
		cancelNotification();
		super.finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.layout.activity_unzip_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		createExitDialog();
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The message depends on isUning. Button 3 exits and cancels the unpack, button 2 minimizes
	 * with a notification, and button 1 only dismisses.
	 */
	private void createExitDialog() {
		String mess = "";
		if (isUning) {
			mess = getResources().getString(R.string.dialog_menu_exit_mess);
		} else {
			mess = getResources().getString(R.string.dialog_menu_exit_mess2);
		}
		MyDialogContentView localView = new MyDialogContentView(this);
		localView.setTitle(R.string.dialog_menu_exit_title);
		LinearLayout container = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_content, null);
		TextView show_tx = (TextView) container.findViewById(R.id.show_message);
		show_tx.setText(mess);
		localView.addView(container);
		final Dialog dialog = MyDialogFactory.createMyAlertDialog(this, localView);
		localView.setButton_3(getResources().getString(R.string.dialog_btn_3), new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				MyFinish();
			}
		});
		localView.setButton_2(getResources().getString(R.string.dialog_btn_2), new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				sendNotification(current_un_state, mb != null ? mb.getName() : tv_unzip_game_title.getText().toString(), mb != null ? mb.getSize() : un_progress);
				goDesktop();
			}
		});
		localView.setButton_1(getResources().getString(R.string.dialog_btn_1), new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Offered after the manifest cannot be read. Confirm deletes the package only if it exists as
	 * a regular file, then finishes in either case.
	 */
	private void createDelMpkDialog(final File packageFile) {
		MyDialogContentView localView = new MyDialogContentView(this);
		localView.setTitle("删除MPK");
		LinearLayout container = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_content, null);
		TextView show_tx = (TextView) container.findViewById(R.id.show_message);
		show_tx.setText("您确定要删除mpk文件吗？这将退出系统。");
		localView.addView(container);
		final Dialog dialog = MyDialogFactory.createMyAlertDialog(this, localView);
		localView.setButton_3(getResources().getString(R.string.dialog_btn_1), new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		localView.setButton_1(getResources().getString(R.string.dialog_btn_3), new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (packageFile != null && packageFile.exists() && packageFile.isFile()) {
					packageFile.delete();
					toast("已清除损坏的数据包，建议您重新下载");
				} else {
					toast("指定的文件不存在");
				}
				NewUnMpkActivity.this.finish();
			}
		});
		dialog.show();
	}

	/**
	 * 创建删除数据报的对话框
	 */
	private void createDeleteDialog(final File packageFile) {
		MyDialogContentView localView = new MyDialogContentView(this);
		localView.setTitle(R.string.dialog_delete_mpk_title);
		localView.setBackgroundResource(R.color.text_white);
		final RelativeLayout container = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.unmpk_delete_dialog, null);
		final CheckBox cb_1 = (CheckBox) container.findViewById(R.id.cb_1);
		final CheckBox cb_2 = (CheckBox) container.findViewById(R.id.cb_2);
		final TextView tv_1 = (TextView) container.findViewById(R.id.tv_1);
		final TextView tv_2 = (TextView) container.findViewById(R.id.tv_2);
		if (miniApkPackage != null) {
			package_api.isInstall(this, miniApkPackage);
		}
		cb_1.setVisibility(View.GONE);
		tv_1.setVisibility(View.GONE);
		cb_1.setChecked(false);
		localView.addView(container);
		final Dialog dialog = MyDialogFactory.createMyAlertDialog(this, localView);
		localView.setButton_3(getResources().getString(R.string.dialog_btn_1), new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		localView.setButton_1(getResources().getString(R.string.dialog_btn_3), new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(NewUnMpkActivity.this, "mpk_delete_temporary_files");
				dialog.dismiss();
				if (cb_1.isChecked()) {
					// 删除应用
					package_api.uninstallAppByPackageName(NewUnMpkActivity.this, miniApkPackage);
					MobclickAgent.onEvent(NewUnMpkActivity.this, "mpk_delete_temporary_files_apk");
				}
				if (cb_2.isChecked()) {
					if (packageFile != null && packageFile.exists() && packageFile.isFile() && packageFile.delete()) {
						MobclickAgent.onEvent(NewUnMpkActivity.this, "mpk_delete_temporary_files_mpk");
						updateDeleteButton();
					}
				}
			}
		});
		// 允许 点击 TextView 可以进行对CheckBox 的 是否选中 切换
		OnClickListener lis_tv = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tv_1 == v) {
					cb_1.setChecked(!cb_1.isChecked());
				} else if (tv_2 == v) {
					cb_2.setChecked(!cb_2.isChecked());
				}
			}
		};
		tv_1.setOnClickListener(lis_tv);
		tv_2.setOnClickListener(lis_tv);
		dialog.show();
	}

	/**
	 * 根据当前状态发送对应的通知
	 */
	private void sendNotification(int current_un_state, String appName, String progress) {
		String wait_install_name = "正在安装" + appName;
		switch (current_un_state) {
			case UNMPK_BEFORE :
				sendNotification(wait_install_name, wait_install_name, "准备安装...");
				break;
			case UNMPK_ING :
				sendNotification(appName, progress);
				break;
			case UNMPK_INSTALL :
				sendNotification(wait_install_name, wait_install_name, "准备安装主程序...");
				break;
			case UNMPK_INSTALL_FINISH :
				sendNotification(wait_install_name, wait_install_name, "主程序安装成功，点击查看.");
				break;
			case UNMPK_ERROR :
				String mess = appName + " 安装出错";
				sendNotification(mess, mess, "安装意外中断，点击查看.");
				break;
		}
	}

	/**
	 * 发送正在解压的通知
	 * @param contentTitle
	 * @param mess
	 */
	public void sendNotification(String contentTitle, String mess) {
		NotificationManager mn = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(this);
		builder.setSmallIcon(R.drawable.icon);
		builder.setTicker(contentTitle + "正在解压中....");
		builder.setWhen(System.currentTimeMillis());
		Intent intent = new Intent(this, NewUnMpkActivity.class); // Intent
		intent.putExtra("isFromNotifi", true);
		builder.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT));
		Notification n = builder.build();
		n.defaults = Notification.DEFAULT_SOUND;// 声音默认
		n.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
		// This progress notification uses id 1. The state notifications use notification_id, and
		// cancelNotification removes both.
		mn.notify(1, n);
	}

	/**
	 * 发送除了正在解压外的通知
	 */
	public void sendNotification(String ticker, String contentTitle, String contentText) {
		NotificationManager mn = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(this);
		builder.setSmallIcon(R.drawable.icon);
		builder.setTicker(ticker);
		Intent intent = new Intent(this, NewUnMpkActivity.class); // Intent
		intent.putExtra("isFromNotifi", true);
		builder.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT));
		Notification n = builder.build();
		n.audioStreamType = -1; // 默认音频流
		// flags is assigned rather than OR-ed here, replacing any flags the builder set.
		n.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
		mn.notify(notification_id, n);
	}

	// 获取SdcardData目录下的Mainifest并读取
	private MainfestBean mainfestBeanInfo() {
		try {
			L("------------------- 读取 Mainifest 配置文件-------------------");
			mb = JSONAnalysis.getMpkMainfestBean(zipUtil.getMainifest(sdcard));
			// 获取 data 数据的大小
			data_size = zipUtil.getSize();
			L("&&data_size：" + data_size + "\n");
			L("&&数据包的存放路径：" + mb.getDirectory() + "\n");
			L("&&配置文件中的信息：" + mb.toString() + "\n");
			String unDir = mb.getDirectory().trim();
			String myUnDir = sdcard + unDir;
			L("&&数据存储完整路径：" + myUnDir + "\n");
			L("------------------- 读取 Mainifest 配置文件   完成-------------------");
		} catch (Exception e) {
			L(e);
		}
		return mb;
	}

	@Override
	protected void onStop() {
		isRunning = false;
		if (!isExeFinish) {
			sendNotification(current_un_state, tv_unzip_game_title.getText().toString(), un_progress);
		}
		isNeedUpdateNotification = true;
		MobclickAgent.onEvent(this, "mpk_minimize");
		super.onStop();
	}

	/**
	 * 监听配置改变的事件
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
