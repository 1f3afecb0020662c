/*
 * Installs, launches, backs up and uninstalls Android packages for the market, choosing between
 * the system installer screen and root shell commands. install() marks an item by news id in
 * installingMap and hands the work to RootInstallTask on a new thread. startInstall then reads
 * preferences to pick a first-install tip, a root install through runRootInstall, or
 * openApkInstaller. Notifications are driven by messages, whose arg1 holds a code, posted to
 * InstallHandler on the main looper, so install() must have created handler and installingMap
 * before any install step runs. The data/app and asec paths run pm under su directly and judge
 * success by rescanning the source directory.
 */
package com.pelvodex.market.a.impl;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.market.base.AppManager;
import com.pelvodex.market.signature.PackageSignatures;
import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.exchange.EggDebugLog;
import com.pelvodex.market.ui.packageManger.backup.BackupFileHelper;
import com.pelvodex.market.ui.util.DialogUtil;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.util.CacheManager;
import com.pelvodex.market.util.FileLogger;
import com.pelvodex.market.util.Md5Utils;
import com.pelvodex.market.util.MMYEggGetService;
import com.pelvodex.market.util.PreferenceStore;
import com.pelvodex.market.util.StorageUtil;
import com.pelvodex.market.bussiness.api.AppDao;
import com.pelvodex.market.bussiness.api.FileLister;
import com.pelvodex.market.bussiness.api.ImageLoaderApi;
import com.pelvodex.market.bussiness.api.UpdateChecker;
import com.pelvodex.market.bussiness.ebo.image.ImageLoader;
import com.pelvodex.market.bussiness.factory.ApkFileFinderFactory;
import com.pelvodex.market.bussiness.factory.DeviceInfoFactory;
import com.pelvodex.market.bussiness.factory.DownloadRecordFactory;
import com.pelvodex.market.bussiness.factory.ExtraFactory;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageInstaller implements AppManager {

	private static PackageInstaller instance = null;
	/**
	 * Lazily creates the single instance. The context of the first call is the one handed to
	 * initDependencies; contexts passed on later calls are not used here.
	 */
	public static AppManager getInstance(Context context) {
		if (instance == null) {
			instance = new PackageInstaller(context);
		}
		return instance;
	}
	   
	/**
	 * Codes carried in Message.arg1, not Message.what, by sendDelayedMessage and read by
	 * InstallHandler.handleMessage. MSG_SHOW_ERROR (3) has no case there and falls to default.
	 */
	private final int MSG_SHOW_PROGRESS = 1;
	private final int MSG_SHOW_SUCCESS = 4;
	private final int MSG_CANCEL_NOTIFY = 2;
	private final int MSG_SHOW_ERROR = 3;

	/**
	 * Nested alias of the package-level callback type, so callers of showRootDialog can name it as
	 * PackageInstaller.RootInstallCallback.
	 */
	public interface RootInstallCallback extends com.pelvodex.market.a.impl.RootInstallCallback {
	}

	/**
	 * Replaced by a fresh InstallHandler on every install() call and null until the first call, so
	 * sendDelayedMessage and startInstall must run after install().
	 */
	InstallHandler handler = null;
	/**
	 * Set by initDependencies from ExtraFactory; notifyInstallSuccess casts it to ImageLoader to
	 * load the notification icon.
	 */
	private ImageLoaderApi installSettings = null;
	/**
	 * Keys are news ids and the value is always "install". A present key means the item is
	 * mid-install, which makes install() post InstallingNotice instead of starting again.
	 */
	Map<String, String> installingMap = null;
	AppDao apkScanner = null;
	private long lastRunTime = 0L;

	// 初始化
	private PackageInstaller(Context context) {
		// handler and installingMap stay null here and are only created by install();
		// initDependencies fills installSettings and apkScanner.
		handler = null;
		installSettings = null;
		installingMap = null;
		apkScanner = null;
		lastRunTime = 0L;
		initDependencies(context);
	}

	private String getCachePath(NewsItem bean) {
		return CacheManager.getInstance().resolveFilePath(bean);
	}
	
	private String getCachePath(String packageName,NewsItem bean) {
		return CacheManager.getInstance().resolveFilePath(packageName,bean);
	}

	/**
	 * Puts the code in arg1 and the item in obj, then queues the message on the current handler.
	 * For example sendDelayedMessage(2, item, 100L) cancels the item's notification 100 ms later.
	 */
	private void sendDelayedMessage(int msg, NewsItem bean, long delay) {
		Message m = handler.obtainMessage();
		m.arg1 = msg;
		m.obj = bean;
		handler.sendMessageDelayed(m, delay);
	}

	/**
	 * Square items go straight to doRootInstall. Otherwise, with the preference defaults (tip
	 * true, auto false, root false) the first-install tip task is posted. With root on and
	 * auto-install on it installs through root. Every other combination, for example tip false
	 * with root off, opens the system installer and clears the in-progress mark at once.
	 */
	private void startInstall(Context context, String apkurl, NewsItem item) {
		installingMap.put(item.getNewsId(), "install");
		if (item.isSquare()) {
			doRootInstall(context, apkurl, item);
		} else {
			PreferenceStore setting = PreferenceStore.getInstance(context);
			boolean isFirstInstall = setting.getBoolean("isFristAndInstallTip",true);
			boolean autoInstall = setting.getBoolean("isAutoInstall",false);
			boolean openRoot = setting.getBoolean("isOpenRoot",false);
			if (isFirstInstall && !openRoot) {
				handler.post(new FirstInstallTipTask(this, context, apkurl, item, setting));
			} else if (autoInstall && openRoot) {
				doRootInstall(context, apkurl, item);
			} else {
				// Resolved by CacheManager from apkurl and the item, giving the local apk path
				// that the installer opens.
				String fileName = getCachePath(apkurl,item);
				openApkInstaller(context, fileName);
				installingMap.remove(item.getNewsId());
			}
		}
	}

	// 显示root权限申请
	final void showRootDialog(Context context, String apkurl, NewsItem bean, RootInstallCallback callback) {
		MyDialogContentView builder = new MyDialogContentView(context);
		builder.setIcon(R.drawable.nf_icon);
		builder.setTitle(context.getString(R.string.square_request_root_title));

		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout nonPrompt = (LinearLayout) inflater.inflate(R.layout.download_size_dialog, null);
		TextView message = (TextView) nonPrompt.findViewById(R.id.show_message);
		message.setText(context.getString(R.string.request_root_auto_mess));
		CheckBox notPrompt = (CheckBox) nonPrompt.findViewById(R.id.not_prompt);
		notPrompt.setText("下次不再提示");
		notPrompt.setVisibility(View.GONE);
		notPrompt.setChecked(true);

		builder.addView(nonPrompt);

		Dialog dialog = DialogUtil.createContentDialog(context, builder);
		// Bound to the context's main looper, so both delayed tasks run on the UI thread whatever
		// thread calls this.
		Handler h = new Handler(context.getMainLooper());

		builder.setPositiveButton("确定", new ConfirmInstallListener(this, dialog,
				context, apkurl, bean, callback));
		builder.setNegativeButton("算了", new DialogClickListener(this, dialog, bean, apkurl,
				context));

		h.postDelayed(new ShowDialogTask(this, dialog), 1000L);
		h.postDelayed(new InstallTask(this, dialog, context, apkurl, bean, callback), 5000L);
	}

	// 运行root安装
	private boolean runRootInstall(Context context, String apkurl, NewsItem item, String rootAppPath, String rootInstallFile) throws IOException
	  {
	    boolean result = false;
	    UpdateChecker deviceInfoApi = DeviceInfoFactory.create(context);
	    File rootInstallFileObject = new File(rootInstallFile);
	    String md5File = Md5Utils.toHexString(rootAppPath.getBytes());
	    File actualRootInstallFile = new File(rootInstallFileObject.getParent(), String.valueOf(md5File) + ".apk");
	    actualRootInstallFile.createNewFile();
	    PreferenceStore store = PreferenceStore.getInstance(context);
	    
	    boolean openRoot = store.getBoolean("isOpenRoot", false);
	    
	    // The early exit keeps result false, which sends doRootInstall down its failure path to
	    // the system installer.
	    if ((!openRoot) || (!deviceInfoApi.hasUpdate())) {
	    	return result;
	    }
	    // Broadcast before the shell command runs, carrying the item id and bean.
	    Intent intent = new Intent("mmy_root_installing").putExtra("id", item.getNewsId()).putExtra("bean", item);
	    context.sendBroadcast(intent);
	    	    
	    // Square items get their notification cancelled after 100 ms, and others get the
	    // installing notification after 600 ms (codes 2 and 1).
	    if (item.isSquare()) {
	    	// 取消通知
	      sendDelayedMessage(2, item, 100L);
	    } else {
	    	// 显示正在安装的通知
	      sendDelayedMessage(1, item, 600L);
	    }
	    rootInstallFileObject.renameTo(actualRootInstallFile);
	    // cmd install -r
	    String command =  "pm install -r " + shellQuote(actualRootInstallFile.getAbsolutePath());
	    logInfo("安装命令 " + command);
	    // The quoted command and the string "success" go to isVersionNewer, and its boolean
	    // becomes the install result.
	    result = deviceInfoApi.isVersionNewer(command, "success");
	    // Restores the original name so later CacheManager lookups of the cached path find the
	    // file again.
	    actualRootInstallFile.renameTo(rootInstallFileObject);

	    return result;
	  }

	private String getInstallPath(NewsItem bean){
		return CacheManager.getInstance().resolveFilePath(bean);
	}

	// root安装
	private void doRootInstall(Context context, String apkurl, NewsItem item) {
		boolean installResult = false;
		String rootAppPath = getCachePath(apkurl,item);
		try {
			// 先将apk改名为md5格式的文件名，安装后再改回原来的文件名
			installResult = runRootInstall(context, rootAppPath, item, apkurl, rootAppPath);
		} catch (Exception e) {
			logError(e);
			installResult = false;
		}
		// Cleared before reporting, so a new install() of the same item is accepted even while its
		// notifications are still queued.
		installingMap.remove(item.getNewsId());
		
		if (!installResult) {
			context.sendBroadcast(new Intent("mmy_root_install_error").putExtra("id", item.getNewsId()));
			sendDelayedMessage(2, item, 100L);
			sendDelayedMessage(3, item, 100L);
			openApkInstaller(context, rootAppPath);
		} else {
			sendDelayedMessage(2, item, 100L);
			sendDelayedMessage(4, item, 100L);
			context.sendBroadcast(new Intent("mmy_root_success").putExtra("id", item.getNewsId()));
		}
	}

	// 启动服务
	private void startMonitorService(Context context, String packagename){
		Intent intent = new Intent(context, MMYEggGetService.class);
		intent.putExtra("pkg", packagename);
		context.startService(intent);
		FileLogger.debug("MainActivity", "开启检测activity栈顶运行的包的服务");		
	}
	
	// 显示短时间提醒
	final void showShortToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	// 显示长时间提醒
	final void showLongToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	// 检查apk文件与已安装应用的签名是否一致
	public int checkApk(Context context, NewsItem bean, String apkurl) throws Exception {
		// 默认为not correct
		int version_code_ret = 0;
		File file = new File(apkurl);
		logInfo("安装的文件: " + file.getAbsolutePath());
		if ((file.isFile()) && (file.exists())){
			PackageManager packageManager = context.getPackageManager();

			ApplicationInfo appInfo = null;

			// A NameNotFoundException for an uninstalled package is logged and leaves appInfo
			// null, giving -1 below.
			try {
				appInfo = packageManager.getApplicationInfo(bean.getPname(), 0);
			} catch (Exception e) {
				logError(e);
			}

			// 已安装该包
			if (appInfo != null) {
				Signature[] signature_install = PackageSignatures.getInstalledSignatures(context, bean.getPname());
				Signature[] signature_apk = PackageSignatures.parseApkSignatures(context, apkurl);
				// 签名获取失败
				if ((signature_install == null) || (signature_apk == null) || (signature_install.length<=0)
								|| (signature_apk.length<=0)) {
					version_code_ret = -1;
				} else {
					// 签名相同
					if (PackageSignatures.signaturesMatch(signature_install, signature_apk)) {
						version_code_ret = 1;
					} else {
						// 签名不同
						logInfo(bean.getPname() + " 签名信息不同,是否需要先卸载");
						version_code_ret = 0;
					}
				}
			} else {
				version_code_ret = -1;
			}
		} else {
			// 文件不存在
			version_code_ret = -2;
		}
		return version_code_ret;
	}

	// 判断版本信息
	@Override
	public int getInstalledVersionState(Context context, String packageName, int versionCode) {
		int INSTALLED_SAME = 1;
		int INSTALLED_LOWER = 2;
		int CAN_NOT_FOUND = 0;
		

		PackageManager packageManager = context.getPackageManager();
		@SuppressWarnings("deprecation")
		List<PackageInfo> appInfos = packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		// packageName是安装包名，versionCode是安装包的版本
		for (PackageInfo app : appInfos) {
			String txtPackageName = app.packageName;
			int txtVersionCode = app.versionCode;

			// packageName是安装包名
			if (packageName.equals(txtPackageName)) {
				// 相同版本
				if (versionCode == txtVersionCode) {
					return INSTALLED_SAME;
				}
				// 源版本高于已安装版本号
				else if (versionCode > txtVersionCode) {
					return INSTALLED_LOWER;
				}
			}
		}
		return CAN_NOT_FOUND;
	}	

	@Override
	public void install(Context context, NewsItem item) {
		handler = new InstallHandler(context);
		if (installingMap == null) {
			installingMap = new HashMap<String, String>();
		}
		// 该包正在安装
		if (installingMap.get(item.getNewsId()) != null) {
			handler.post(new InstallingNotice(this, item, context));
		} else {
			installingMap.put(item.getNewsId(), "install");
			handler.postDelayed(new CancelNotificationTask(this, context, item), 500L);
			RootInstallTask task = new RootInstallTask(this, item, context);
			new Thread(task).start();
		}
	}

	// 打开安装好的app
	@Override
	public void openApp(Context context, String packageName) {
		EggDebugLog.logPair("PackageUtilApiImlp", "openAppByPackageName");
		try {
			Intent localIntent = new Intent("android.intent.action.MAIN", null);
			PackageManager localPackageManager = context.getPackageManager();
			if (localPackageManager == null) {
				localPackageManager = context.getPackageManager();
			}
			PackageInfo localPackageInfo = localPackageManager.getPackageInfo(packageName, 0);
			localIntent.addCategory("android.intent.category.LAUNCHER");
			localIntent.setPackage(localPackageInfo.packageName);
			List<ResolveInfo> localList = localPackageManager
					.queryIntentActivities(localIntent, 0);
			if ((localList != null) && (localList.size() > 0)) {
				Iterator<ResolveInfo> localIterator = localList.iterator();
				if (localIterator.hasNext()) {
					ResolveInfo localResolveInfo = (ResolveInfo) localIterator.next();
					if (localResolveInfo != null) {
						// 开启蛋的检测服务
						startMonitorService(context, packageName);
						
						String str1 = localResolveInfo.activityInfo.packageName;
						String str2 = localResolveInfo.activityInfo.name;
						Intent localIntent2 = new Intent("android.intent.action.MAIN");
						localIntent2.addCategory("android.intent.category.LAUNCHER");
						ComponentName cn = new ComponentName(str1, str2);
						// NEW_TASK lets startActivity work when the context is not an Activity.
						localIntent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						localIntent2.setComponent(cn);
						context.startActivity(localIntent2);
					}
				}
			} else {
				Toast.makeText(context, "程序不可直接启动", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception localException) {
			Toast.makeText(context, "错误", Toast.LENGTH_SHORT).show();
		}
	}

	// 显示日志
	public void logInfo(String info){
		// The runtime class name serves as the log tag.
		FileLogger.info(getClass().toString(), info);
	}
	
	public void logError(Throwable ex){
		FileLogger.error(getClass().toString(), ex);
	}

	// 备份系统应用程序
	private final static String SYSTEM_SRC = "/system/app/";

	// 将参数用单引号包裹，作为shell命令中的单个参数
	private static String shellQuote(String arg) {
		// Each inner single quote becomes the four characters '\'' (close quote, escaped quote,
		// reopen), so the shell still reads one word. For example a'b becomes 'a'\''b'.
		return "'" + arg.replace("'", "'\\''") + "'";
	}


	@Override
	public boolean backupSystemApp(Context context, MyAppInfo bean) {

		boolean result = false;
		FileLister f = ApkFileFinderFactory.create(context);
		List<File> systemApkList =f.listFiles2(SYSTEM_SRC);

		String packageName = bean.getPackageName();

		PackageManager pm = context.getPackageManager();
		File packageFile = null;
		PackageInfo packageInfo = null;
		for (File file : systemApkList) {
			try {
				// Files that fail to parse throw here, and the exception is swallowed so the file
				// is skipped. On break, packageInfo holds the matching apk's data, which the code
				// below reads.
				packageInfo = pm.getPackageArchiveInfo(SYSTEM_SRC+file.getName(), PackageManager.GET_ACTIVITIES);
				if(packageInfo.packageName.equals(packageName))
				{
					packageFile = file;
					break;
				}
			} catch (Exception e) {
			}
		}
		
		if(packageFile != null){
			ApplicationInfo appinfo = null;
			try {
				appinfo = pm.getApplicationInfo(packageInfo.packageName, PackageManager.GET_ACTIVITIES);
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}

			String targetPath=StorageUtil.getExternalStoragePath(context)+"/pelvodex/backupapps/"+packageInfo.packageName;
			File file = new File(targetPath);
			if(!file.exists()){
				file.mkdirs();
			}


			String cmd = "cat "+shellQuote(SYSTEM_SRC+packageFile.getName())+" >"+shellQuote(StorageUtil.getExternalStoragePath(context)+"/pelvodex/backupapps/"+packageInfo.packageName+"/"+packageFile.getName());
			UpdateChecker deviceInfoApi= DeviceInfoFactory.create(context);
			// The return value is not used; success is judged only by whether the copied file
			// exists.
			deviceInfoApi.isInstalled(cmd);

			File backupedFile = new File(targetPath+"/"+packageFile.getName());
			
			if(backupedFile.exists()){
				// 创建备份应用的信息，包括备份应用的名字,大小.版本号,最终修改时间
				try {
					JSONObject json = new JSONObject();
					json.put("name", appinfo.loadLabel(pm));
					// size records the length of the source apk in /system/app, not of the copy.
					json.put("size", new File(packageFile.getAbsolutePath()).length());
					json.put("versionName", packageInfo.versionName);
					json.put("versionCode", packageInfo.versionCode);
					json.put("date", backupedFile.lastModified());
					// The current time in milliseconds, as a string, is the record id.
					json.put("id", System.currentTimeMillis() + "");
					
					result = BackupFileHelper.saveFile(json.toString(),
							targetPath);
				} catch (JSONException e) {
				}
			}
		}else{
			result = false;
		}
		return result;
	}

	/**
	 * 从data/app目录安装程序，要求必须有root权限且必须用/system/bin/pm执行
	 */
	@Override
	public boolean installFromDataApp(Context context, 
			MyAppInfo bean, String path) {
		boolean install_success=false;
		DataOutputStream os = null;
		Process process = null;
		String CommandFileName="";
		FileLister f = ApkFileFinderFactory.create(context);
		List<File> dataappList=f.listFiles2(path);
		PackageInfo packageInfo=null;
		String packageName=bean.getPackageName();
		PackageManager pm=context.getPackageManager();
		boolean found_apk = false;
		
		for(File file:dataappList){
			try{
				packageInfo=pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
				if(packageInfo.packageName.equals(packageName))
				{
					CommandFileName=file.getName();
					found_apk = true;
					break;
				}
			}catch(Exception e){
			}
		}
		
		if(found_apk)
		{
			try {
				process=Runtime.getRuntime().exec("su");
				os = new DataOutputStream(process.getOutputStream());
				// The command goes to su's stdin followed by exit, so waitFor returns when the
				// root shell ends; its exit code is not checked.
				os.writeBytes("/system/bin/pm install -r -s "+shellQuote("/data/app/"+CommandFileName)+"\n");
				os.writeBytes("exit\n");
				os.flush();
				process.waitFor();
				install_success=true;
				dataappList.clear();
				
				// 安装后包仍在原目录中则视为失败
				List<File> newlist=f.listFiles2(path);
				for(File file:newlist){
					try{
						packageInfo=pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
						if(packageInfo.packageName.equals(packageName)){
							install_success=false;
							break;
						}
					}catch(Exception e){
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// Cleanup errors are ignored, including the case where process is still null
				// because exec failed.
				try{
					if(os!=null)
					os.close();
					process.destroy();
				}catch(Exception e){
				}
			}
		}
		return install_success;
	}
	
	/**
	 * 从mnt/asec目录安装程序,要求安装此目录安装的程序必须用su权限
	 */
	@Override
	public boolean installFromAsec(Context context, MyAppInfo bean, String path) {
		
		boolean install_success=false;
		DataOutputStream os = null;
		Process process = null;
		String CommandFullFileName="";
		FileLister f = ApkFileFinderFactory.create(context);
		List<File> mntscList=f.listFiles2(path);
		PackageInfo packageInfo=null;
		String packageName=bean.getPackageName();
		PackageManager pm=context.getPackageManager();
		boolean found_apk = false;
		
		for(File file:mntscList){
			try{
				packageInfo=pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
				if(packageInfo.packageName.equals(packageName))
				{
					CommandFullFileName=file.getAbsolutePath();
					found_apk = true;
					break;
				}
			}catch(Exception e){
			}
		}
		
		if(found_apk)
		{
			try {
				process=Runtime.getRuntime().exec("su");
				os = new DataOutputStream(process.getOutputStream());
				os.writeBytes("/system/bin/pm install -r -f "+shellQuote(CommandFullFileName)+"\n");
				os.writeBytes("exit\n");
				os.flush();
				process.waitFor();
				install_success=true;
				mntscList.clear();
				
				// 安装后包仍在原目录中则视为失败
				List<File> newlist=f.listFiles2(path);
				for(File file:newlist){
					try{
						packageInfo=pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
						if(packageInfo.packageName.equals(packageName)){
							install_success=false;
							break;
						}
					}catch(Exception e){
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				try{
					if(os!=null)
					os.close();
					process.destroy();
				}catch(Exception e){
				}
			}
		}
		return install_success;
	}
	
	/**
	 * Main-looper handler that turns the arg1 codes from sendDelayedMessage into notification
	 * changes, using the context of the install() call that created it.
	 */
	class InstallHandler extends Handler {
		NotificationManager notificationManager = null;
		
		private Context context=null;
		
		public InstallHandler(Context context) {
			super(context.getMainLooper());
			this.context=context;
			notificationManager = (NotificationManager) context
					.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		}

		/**
		 * 根据应用包名创建noti的intent
		 * @param packageName 应用包名
		 * @return 该包的intent，若找不到则返回null
		 */
		private Intent buildLaunchIntent(String packageName){
			// Same launcher lookup as openApp, but it only builds the NEW_TASK intent for the
			// first launcher activity. Lookup errors are logged and give null.
			Intent launchIntent = null;
			try {
				// 需要运行activity
				Intent localIntent = new Intent("android.intent.action.MAIN", null);

				PackageManager localPackageManager = context.getPackageManager();

				PackageInfo localPackageInfo = localPackageManager
						.getPackageInfo(packageName, 0);
				localIntent.addCategory("android.intent.category.LAUNCHER");
				localIntent.setPackage(localPackageInfo.packageName);
	
				List<ResolveInfo> localList = localPackageManager
						.queryIntentActivities(localIntent, 0);
				if ((localList != null) && (localList.size() > 0)) {
					Iterator<ResolveInfo> localIterator = localList.iterator();
					if (localIterator.hasNext()) {
						ResolveInfo localResolveInfo = (ResolveInfo) localIterator
								.next();
						if (localResolveInfo != null) {
							String str1 = localResolveInfo.activityInfo.packageName;
							String str2 = localResolveInfo.activityInfo.name;
							Intent localIntent2 = new Intent(
									"android.intent.action.MAIN");
							localIntent2
									.addCategory("android.intent.category.LAUNCHER");
							ComponentName cn = new ComponentName(str1, str2);
							localIntent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							localIntent2.setComponent(cn);
							launchIntent = localIntent2;
						}
					}
				}	
			} catch (Exception e) {	// 安装的软件包名出错了
				logError(e);
			}
			return launchIntent;
		}
		

		/**
		 * 显示安装完成的通知
		 * @param bean
		 */
		private void notifyInstallSuccess(NewsItem bean){
			// manager.notify is not called here; the notification, manager and request code go to
			// NotificationIconLoader along with the loaded icon. The request code is the numeric
			// news id, or 1 when it does not parse. Apps without a launcher activity get no
			// success notification.
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification localNotification = new Notification(
					R.drawable.icon, "" + android.text.Html.fromHtml(bean.getTitle())
							+ " 安装完成", System.currentTimeMillis());
			
			Intent intent = buildLaunchIntent(bean.getPname());
			if (intent != null) {
				int reqCode = 1;
				try{
					reqCode = Integer.parseInt(bean.getNewsId());
				}catch(Exception e){
				}
				
				PendingIntent pendingIntent = PendingIntent.getActivity(context, reqCode,
						intent, 0);
				localNotification.flags = Notification.FLAG_AUTO_CANCEL;	//點擊之後自動取消notification
				localNotification.setLatestEventInfo(context,
						Html.fromHtml(bean.getTitle()), "点击运行", pendingIntent);
				ImageLoader loader = (ImageLoader) installSettings;
				loader.loadDrawable(bean.getPname(), new NotificationIconLoader(
						this, localNotification, manager, reqCode));
			}
		}
		
		/**
		 * 发起安装的通知提示
		 * @param bean
		 */
		public void startInstallProgress(NewsItem bean){
			// The id is the numeric news id, or the fixed fallback 891014 when it does not parse,
			// the same fallback MSG_CANCEL_NOTIFY uses, so a cancel reaches this notification.
			// Tapping broadcasts mmy_choose_jump with the jumpType and choose extras. The icon is
			// loaded from the cached apk with the package and version code, and
			// NotificationIconUpdater receives the notification and id.
			int notifyId=0;
			try{
				notifyId = Integer.parseInt(bean.getNewsId());
			}catch(Exception e){
				logError(e);
				notifyId= 891014;
			}
			String progressMsg = "" + android.text.Html.fromHtml(bean.getTitle())
			+ "正在安装...";
			Notification notification = new Notification(
			R.drawable.icon, progressMsg,
			System.currentTimeMillis());
			Intent in = new Intent("mmy_choose_jump");
			in.putExtra("jumpType", 106);
			in.putExtra("choose", "downlaod");
			final PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
			notifyId, in, 0);
			notification.setLatestEventInfo(context, progressMsg,
			"马上就好，请稍等.", pendingIntent);
			File file = new File(getCachePath(bean));
			ImageLoader loader = ImageLoader.getInstance(context);
			loader.loadDrawable(file, bean.getPname(),bean.getVcode(),
			new NotificationIconUpdater(this,notification,
			notifyId));
		}
		
		@Override
		public void handleMessage(Message msg) {
			// Dispatches on arg1, where sendDelayedMessage stores the code. Square items never get
			// progress or success notifications, while cancel runs for every item. Codes without a
			// case, such as 3, do nothing.
			switch (msg.arg1) {
			case MSG_SHOW_PROGRESS:
				NewsItem inNotifyBean = (NewsItem) msg.obj;
				if(!inNotifyBean.isSquare()){
					//先发起安装提示
					startInstallProgress(inNotifyBean);
				}
				break;
			case MSG_CANCEL_NOTIFY:
				NewsItem outNotifyBean = (NewsItem) msg.obj;
				int cancelNotifyId=0;
				try{
					cancelNotifyId = Integer.parseInt(outNotifyBean.getNewsId());
				}catch(Exception e){
					logError(e);
					cancelNotifyId= 891014;
				}
				notificationManager.cancel(cancelNotifyId);//将通知消除
				break;
			case MSG_SHOW_SUCCESS:
				NewsItem successNotifyBean = (NewsItem) msg.obj;
				try {
					if(!successNotifyBean.isSquare()){		
						notifyInstallSuccess(successNotifyBean);//通知界面——安装完成
					}
				} catch (Exception e) {
					logError(e);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	}

	
	// 初始化依赖
	public void initDependencies(Context context) {
		// Called from the constructor, so these are set once per instance; installSettings later
		// loads icons for success notifications.
		installSettings = ExtraFactory.create(context);
		apkScanner = DownloadRecordFactory.create(context);
	}

	// 打开设置
	@Override
	public void openAppSettings(Context context, String packageName) {
		// API 9 and up use the public application-details action with a package: URI. Older
		// versions target Settings' InstalledAppDetails directly, passing the package under "pkg"
		// on API 8 and under "com.android.settings.ApplicationPkgName" below that. Any failure
		// posts StartFailToast on the main looper.
		try {
			String pkg = "com.android.settings";
			String cls = "com.android.settings.InstalledAppDetails";
			String pkgKey = null;
			Intent intent = new Intent();
			if (Build.VERSION.SDK_INT >= 9) {
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.fromParts("package", packageName, null));
			} else {
				pkgKey = Build.VERSION.SDK_INT == 8 ? "pkg"
						: "com.android.settings.ApplicationPkgName";
				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.setClassName(pkg, cls);
				intent.putExtra(pkgKey, packageName);
			}
			context.startActivity(intent);
		} catch (Exception e) {
			Handler handler = new Handler(context.getMainLooper());
			handler.post(new StartFailToast(this, context));
			return;
		}
	}

	// 卸载程序
	@Override
	public void uninstallApp(Context context, String packageName) {
		// Opens the system uninstall screen for packageName; if startActivity throws,
		// UninstallNotFoundToast is posted on the main looper.
		try {
			Uri uri = Uri.parse("package:" + packageName);
			Intent intent = new Intent(Intent.ACTION_DELETE, uri);
			context.startActivity(intent);
		} catch (Exception e) {
			Handler handler = new Handler(context.getMainLooper());
			handler.post(new UninstallNotFoundToast(this, context));
			return;
		}
	}

	@Override
	public boolean isInstalled(Context context, String packageName) {
		// True only when getApplicationInfo finds the package; a NameNotFoundException is printed
		// and yields false.
		PackageManager pm = context.getPackageManager();
		if (pm == null) {
			pm = context.getPackageManager();
		}
		ApplicationInfo info = null;
		try {
			info = pm.getApplicationInfo(packageName, 0);

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (info != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void openApkInstaller(Context context, String apkurl) {
		// Opens the system installer on the apk file through a view intent with the
		// package-archive mime type. NEW_TASK allows a non-Activity context. If startActivity
		// throws, InstallNotFoundToast is posted on the main looper.
		try {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(android.content.Intent.ACTION_VIEW);
			Uri uri = Uri.fromFile(new File(apkurl));
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			context.startActivity(intent);
		} catch (Exception e) {
			Handler handler = new Handler(context.getMainLooper());
			handler.post(new InstallNotFoundToast(this, context));
			return;
		}
	}}
