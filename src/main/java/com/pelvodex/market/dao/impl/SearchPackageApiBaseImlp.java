/*
 * Lists installed packages through PackageManager and turns each one into a MyAppInfo; file search
 * goes through NativeManager.getSearchFile. Each category query (all, internal non-system, SD
 * non-system, system, user) calls getInstalledPackages(0) and filters on ApplicationInfo flags.
 * getMyAppInfo builds every record, reading the APK file's size and last-modified time, the SD and
 * system flags, and the manifest installLocation through getMoveFlag. Each query has a callback
 * overload that runs the plain query on the caller's thread. It reports a non-empty result through
 * onRequestEnd and an empty, null or failed one through onRequestError, and returns the list
 * either way. The class keeps no instance fields.
 */
package com.pelvodex.market.dao.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.market.down.util.ComputationalUtil;
import com.pelvodex.market.bussiness.ebi.LocalLoadCallback;
import com.pelvodex.market.dao.dao.SearchPackageApi;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.FileUtil;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.vo.MyAppInfo;
import com.evdebex.NativeManager;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchPackageApiBaseImlp implements SearchPackageApi {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pelvodex.market.dao.dao.SearchPackageApi#searchFilePath(java.lang.String
	 * , java.lang.String)
	 */
	public String[] searchFilePath(String pathDisk, String searchContent) {
		return NativeManager.getSearchFile(pathDisk, searchContent);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pelvodex.market.dao.dao.SearchPackageApi#searchFile(java.lang.String,
	 * java.lang.String)
	 */
	public File[] searchFile(String pathDisk, String searchContent) {
		// Goes through the overridable searchFilePath, so a subclass that returns null there makes
		// this method return null.
		String[] paths = searchFilePath(pathDisk, searchContent);
		// No matches yields null rather than an empty array, so callers must check for null.
		if (paths == null || paths.length <= 0) {
			return null;
		}

		// One File per path, in the same order; new File only wraps the path and does not check
		// that the file exists.
		File[] fs = new File[paths.length];
		for (int i = 0; i < paths.length; i++) {
			fs[i] = new File(paths[i]);
		}
		return fs;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pelvodex.market.dao.dao.SearchPackageApi#searchInstalledApps(android.content.Context
	 * )
	 */
	public ArrayList<MyAppInfo> searchInstalledApps(Context context) {
		PackageManager pm = context.getPackageManager();
		// Flag 0 asks for no extra PackageInfo sections; packageName, version fields and
		// applicationInfo are all getMyAppInfo reads.
		List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
		MyAppInfo myAppInfo = null;
		ArrayList<MyAppInfo> myAppInfos = new ArrayList<MyAppInfo>();
		// Every installed package is kept, system and SD ones included; the narrower queries
		// filter this list or apply their own flag tests.
		for (PackageInfo packageInfo : packageInfos) {
			myAppInfo = getMyAppInfo(context, packageInfo);
			myAppInfos.add(myAppInfo);
		}
		return myAppInfos;
	}

	private final class MyHandler extends Handler {

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			int state = msg.arg1;
			super.handleMessage(msg);
		}
	}

	public ArrayList<MyAppInfo> searchInstalledApps(Context context,
			LocalLoadCallback callback) {
		ArrayList<MyAppInfo> myAppInfos = null;
		try {
			myAppInfos = searchInstalledApps(context);
			// An empty list is treated as a failure so the callback gets onRequestError, yet the
			// list is still returned to the caller.
			if (myAppInfos == null || myAppInfos.size() <= 0) {
				throw new Exception("searchInstalledSystemApps 查询到的结果：" + myAppInfos);
			}
			// If onRequestEnd itself throws, the catch below passes that exception to
			// onRequestError as well.
			callback.onRequestEnd(myAppInfos);
		} catch (Exception e) {
			callback.onRequestError(e);
		}

		return myAppInfos;
	}

	public ArrayList<MyAppInfo> searchInstalledMobelApps(Context context) {
		ArrayList<MyAppInfo> appInfos = searchInstalledApps(context);
		ArrayList<MyAppInfo> myAppInfos = new ArrayList<MyAppInfo>();
		for (MyAppInfo myAppInfo : appInfos) {
			// Keeps packages that are neither on external storage nor flagged as system; an app
			// with FLAG_EXTERNAL_STORAGE set lands in searchInstalledSdApps instead.
			if (!myAppInfo.isInstallSD() && !myAppInfo.isSystemApp()) {
				myAppInfos.add(myAppInfo);
			}
		}
		return myAppInfos;
	}

	public ArrayList<MyAppInfo> searchInstalledMobelApps(Context context,
			LocalLoadCallback callback) {
		ArrayList<MyAppInfo> myAppInfos = null;
		try {
			myAppInfos = searchInstalledMobelApps(context);
			if (myAppInfos == null || myAppInfos.size() <= 0) {
				throw new Exception("searchInstalledMobelApps 查询到的结果：" + myAppInfos);
			}
			callback.onRequestEnd(myAppInfos);
		} catch (Exception e) {
			callback.onRequestError(e);
		}
		return myAppInfos;
	}

	public ArrayList<MyAppInfo> searchInstalledSdApps(Context context) {
		ArrayList<MyAppInfo> appInfos = searchInstalledApps(context);
		ArrayList<MyAppInfo> myAppInfos = new ArrayList<MyAppInfo>();
		for (MyAppInfo myAppInfo : appInfos) {
			// Same source list as searchInstalledMobelApps with the SD test inverted, so the two
			// together split every non-system package between internal and external storage.
			if (myAppInfo.isInstallSD() && !myAppInfo.isSystemApp()) {
				myAppInfos.add(myAppInfo);
			}
		}
		return myAppInfos;
	}

	public ArrayList<MyAppInfo> searchInstalledSdApps(Context context,
			LocalLoadCallback callback) {
		ArrayList<MyAppInfo> myAppInfos = null;
		try {
			myAppInfos = searchInstalledSdApps(context);
			if (myAppInfos == null || myAppInfos.size() <= 0) {
				throw new Exception("searchInstalledSdApps 查询到的结果：" + myAppInfos);
			}
			callback.onRequestEnd(myAppInfos);
		} catch (Exception e) {
			callback.onRequestError(e);
		}
		return myAppInfos;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pelvodex.market.dao.dao.SearchPackageApi#searchInstalledSystemApps(
	 * android.content.Context)
	 */
	public ArrayList<MyAppInfo> searchInstalledSystemApps(Context context) {
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
		MyAppInfo myAppInfo = null;
		ArrayList<MyAppInfo> myAppInfos = new ArrayList<MyAppInfo>();
		for (PackageInfo packageInfo : packageInfos) {
			// System packages are built with getSysMyAppInfo, which adds a description looked up
			// by package name.
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				myAppInfo = getSysMyAppInfo(context, packageInfo);
				myAppInfos.add(myAppInfo);
			}
		}
		return myAppInfos;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pelvodex.market.dao.dao.SearchPackageApi#searchInstalledSystemApps(
	 * android.content.Context,
	 * com.pelvodex.market.bussiness.ebi.LocalLoadCallback)
	 */
	public ArrayList<MyAppInfo> searchInstalledSystemApps(Context context,
			LocalLoadCallback callback) {
		ArrayList<MyAppInfo> myAppInfos = null;
		try {
			myAppInfos = searchInstalledSystemApps(context);
			if (myAppInfos == null || myAppInfos.size() <= 0) {
				throw new Exception("searchInstalledSystemApps 查询到的结果："
						+ myAppInfos);
			}
			callback.onRequestEnd(myAppInfos);
		} catch (Exception e) {
			callback.onRequestError(e);
		}
		return myAppInfos;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pelvodex.market.dao.dao.SearchPackageApi#searchInstalledUserApps(android
	 * .content.Context)
	 */
	public ArrayList<MyAppInfo> searchInstalledUserApps(Context context) {
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
		ArrayList<MyAppInfo> myAppInfos = new ArrayList<MyAppInfo>();
		for (PackageInfo packageInfo : packageInfos) {
			// A non-system package is added by this test; the next test adds a package again when
			// FLAG_UPDATED_SYSTEM_APP is set, so one passing both checks is added once per check.
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				myAppInfos.add(getMyAppInfo(context, packageInfo));
			}
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
				myAppInfos.add(getMyAppInfo(context, packageInfo));
			}
		}
		return myAppInfos;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pelvodex.market.dao.dao.SearchPackageApi#searchInstalledUserApps(android
	 * .content.Context, com.pelvodex.market.bussiness.ebi.LocalLoadCallback)
	 */
	public ArrayList<MyAppInfo> searchInstalledUserApps(Context context,
			LocalLoadCallback callback) {
		ArrayList<MyAppInfo> myAppInfos = null;
		try {
			myAppInfos = searchInstalledUserApps(context);
			if (myAppInfos == null || myAppInfos.size() <= 0) {
				throw new Exception("searchInstalledUserApps 查询到的结果："
						+ myAppInfos);
			}
			callback.onRequestEnd(myAppInfos);
		} catch (Exception e) {
			callback.onRequestError(e);
		}
		return myAppInfos;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pelvodex.market.dao.dao.SearchPackageApi#searchMyAppInfoByPackageName
	 * (android.content.Context, java.lang.String)
	 */
	public MyAppInfo searchMyAppInfoByPackageName(Context context, String key) {
		ApplicationInfo appInfo = null;
		try {

			PackageManager pm = context.getPackageManager();
			// getApplicationInfo throws NameNotFoundException for a package that is not installed;
			// the catch logs it and the method returns null.
			appInfo = pm.getApplicationInfo(key, 0);
			return getMyAppInfo(context, appInfo);
		} catch (Exception e) {
			logError(e);
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pelvodex.market.dao.dao.SearchPackageApi#searchMyAppInfoByPackageName
	 * (android.content.Context, java.lang.String,
	 * com.pelvodex.market.bussiness.ebi.LocalLoadCallback)
	 */
	public MyAppInfo searchMyAppInfoByPackageName(Context context, String key,
			LocalLoadCallback callback) {
		MyAppInfo myAppInfo = null;
		try {
			myAppInfo = searchMyAppInfoByPackageName(context, key);
			// null means the lookup failed or the package is not installed, and it is routed to
			// onRequestError.
			if (myAppInfo == null) {
				throw new Exception("searchInstalledSdApps 查询到的结果：" + myAppInfo);
			}
			callback.onRequestEnd(myAppInfo);
		} catch (Exception e) {
			callback.onRequestError(e);
		}
		return myAppInfo;
	}

	/**
	 * 构造一个包信息对象
	 * 
	 * @param packageInfo
	 * @return
	 */
	private MyAppInfo getMyAppInfo(Context context, PackageInfo packageInfo) {
		MyAppInfo myAppInfo = new MyAppInfo();
		myAppInfo.setIcon(packageInfo.applicationInfo.icon);
		myAppInfo.setPackageName(packageInfo.packageName);
		myAppInfo.setVersionName(packageInfo.versionName);
		myAppInfo.setVersionCode(packageInfo.versionCode);
		myAppInfo.setAppName(packageInfo.applicationInfo
				.loadLabel(context.getPackageManager()).toString());
		// Size is taken from publicSourceDir, while install time and fileDir use sourceDir, to
		// which filePath is reassigned below.
		String filePath = packageInfo.applicationInfo.publicSourceDir;
		setSize(myAppInfo, filePath);
		filePath = packageInfo.applicationInfo.sourceDir;
		myAppInfo.setInstallTime(getInstallTime(filePath));
		myAppInfo.setInstallSD(isSDApp(packageInfo));
		myAppInfo.setSystemApp(isSystemApp(packageInfo));
		myAppInfo.setFileDir(filePath);
		boolean isCanMoveSD = false;
		// A package whose context or manifest cannot be opened is recorded as not movable.
		try {
			isCanMoveSD = getMoveFlag(context, myAppInfo.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		myAppInfo.setCanMove(isCanMoveSD);
		return myAppInfo;
	}

	/**
	 * Builds the same record from an ApplicationInfo. The whole body sits in one try with an empty
	 * catch, so on any failure the record comes back with only the fields set before the failing
	 * step.
	 */
	private MyAppInfo getMyAppInfo(Context context, ApplicationInfo info) {
		MyAppInfo myAppInfo = new MyAppInfo();
		try {
			String appDir = info.publicSourceDir;
			myAppInfo.setIcon(info.icon);
			PackageManager pm = context.getPackageManager();
			myAppInfo.setAppName(info.loadLabel(pm).toString());
			myAppInfo.setPackageName(info.packageName);
			setSize(myAppInfo, appDir);
			myAppInfo.setFileDir(appDir);
			// getPackageInfo runs once per version field and throws NameNotFoundException if the
			// package is gone, which stops the filling here.
			myAppInfo.setVersionName(pm.getPackageInfo(info.packageName, 0)
					.versionName);
			myAppInfo.setVersionCode(pm.getPackageInfo(info.packageName, 0)
					.versionCode);
			boolean isCanMove = false;
			try {
				isCanMove = getMoveFlag(context, myAppInfo.getPackageName());
			} catch (Exception e) {
				e.printStackTrace();
			}
			myAppInfo.setCanMove(isCanMove);
			myAppInfo.setInstallSD(isSDApp(info));
			myAppInfo.setInstallTime(getInstallTime(info.sourceDir));
			myAppInfo.setSystemApp(isSystemApp(info));
		} catch (Exception e) {
		}
		return myAppInfo;
	}

	private boolean isSystemApp(ApplicationInfo info) {
		boolean flag = false;
		if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
			flag = true;
		}
		return flag;

	}

	/**
	 * 构造一个本地系统应用的包信息对象
	 * 
	 * @param packageInfo
	 * @return
	 */
	private MyAppInfo getSysMyAppInfo(Context context, PackageInfo packageInfo) {
		String sysBody = null;
		SharedPreferences sp = context.getSharedPreferences(
				"change_desc_app_list", Context.MODE_PRIVATE);
		// The description JSON comes from shared preferences when stored under
		// change_desc_app_list, else from the bundled raw resource change_desc_system_apk; it is
		// read again for each system package.
		sysBody = sp.getString("change_desc_app_list", null);
		if (sysBody == null) {
			InputStream in = context
					.getResources()
					.openRawResource(R.raw.change_desc_system_apk);
			byte[] content = FileUtil.getInstance().read(in);
			sysBody = new String(content);
		}

		String desc = null;
		try {
			// The JSON is an object keyed by package name; a missing key or a parse failure leaves
			// desc null, and the record is still returned.
			JSONObject object = new JSONObject(sysBody);
			if (object.has(packageInfo.packageName)) {
				desc = object.getString(packageInfo.packageName);
			}
		} catch (Exception e) {
			logError(e);
		}

		MyAppInfo myAppInfo = getMyAppInfo(context, packageInfo);
		myAppInfo.setAppDesc(desc);
		return myAppInfo;
	}

	/**
	 * 设置软件的容量
	 * 
	 * @param myAppInfo
	 * @param filePath
	 * 
	 */
	private void setSize(MyAppInfo myAppInfo, String filePath) {
		// File.length returns 0 for a path that does not exist, so such an app gets size 0; the
		// display string is whatever ComputationalUtil.compuKOrM returns for the byte count.
		File file = new File(filePath);
		myAppInfo.setSizeByte(file.length());
		myAppInfo.setSize(String.valueOf(ComputationalUtil.compuKOrM(file
				.length())));
	}

	private boolean isSDApp(PackageInfo packageInfo) {
		if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
			return true;
		}
		return false;
	}

	private boolean isSDApp(ApplicationInfo info) {
		if ((info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
			return true;
		}
		return false;
	}

	private boolean isSystemApp(PackageInfo packageInfo) {
		boolean flag = false;
		if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
			flag = true;
		}
		return flag;
	}
	
	
	
	/**
	 * 通过文件路径得到安装时间的长整型。
	 * 
	 * @param path
	 * @return
	 */
	private long getInstallTime(String path) {
		long time = 0;
		// 获取文件.(默认apk包地址：/data/app/包名.apk)
		File file = new File(path);
		// The APK file's last-modified time is used as the install time; File.lastModified returns
		// 0 when the file is missing or unreadable.
		time = file.lastModified();
		return time;
	}
	
	/**
	 * 得到是否能移动到SD卡的标志
	 * 
	 * @param context
	 * @param pakageName
	 * @return
	 * @throws Exception
	 */
	private boolean getMoveFlag(Context context, String pakageName)
			throws Exception {
		// Opens the target package's own context to read its compiled AndroidManifest.xml; this
		// throws if the package cannot be found, and both callers turn that into false.
		Context pContext = context.createPackageContext(pakageName, 0);
		// 得到包下的assests目录
		AssetManager asset = pContext.getAssets();
		// 得到AndroidManifest.xml信息
		XmlResourceParser xml = asset.openXmlResourceParser("AndroidManifest.xml");
		// The finally closes the parser on every exit, including the early returns inside the
		// loop.
		try {
		// 得到xml文档的第一个标识
		int eventType = xml.getEventType();

		boolean move = false;

		// 读取xml文档中所有的标识
		while (eventType != XmlResourceParser.END_DOCUMENT) {
			// 开始标识
			if (eventType == XmlResourceParser.START_TAG) {
				// Only the manifest tag is examined. If it has no installLocation, the next start
				// tag takes the else branch and ends the scan with false.
				String tagName = xml.getName(); // 得到标识的名字
				// 判断是不是manifest标识
				if (tagName.matches("manifest")) {
					// 读取它相关的属性
					for (int i = 0; i < xml.getAttributeCount(); i++) { // 得到属性的个数
						String attrName = xml.getAttributeName(i);
						if (attrName.matches("installLocation")) { // 如果属性名字等于installLocation就说明找到
							String value = xml.getAttributeValue(i);
							int resule = -1;
							// The text values map to 0, 1 and 2; any other value is parsed as an
							// integer, and an unparseable or null value keeps -1.
							if (value != null && value.equals("auto")) { // 自动模式
								resule = 0;
							} else if (value != null
									&& value.equals("internalOnly")) { // 只能安装内部存储器
								resule = 1;
							} else if (value != null
									&& value.equals("preferExternal")) { // 安装到sd卡
								resule = 2;
							} else {
								try {
									resule = Integer.parseInt(value);
								} catch (Exception e) {
								}
							}

							// 0 and 2 mean movable, 1 and -1 mean not, and any other number
							// matches no case and leaves move false. For example, "preferExternal"
							// gives 2 and returns true, and "internalOnly" gives 1 and returns
							// false.
							switch (resule) {
							case 0:
								move = true;
								break;
							case 1:
								move = false;
								break;
							case 2:
								move = true;
								break;
							case -1:
								move = false;
							}
							// Returns as soon as installLocation is read, without scanning the
							// rest of the manifest.
							return move;
						}
					}
				} else {
					return move;
				}
			}
			eventType = xml.nextToken();
		}
		return move;
		} finally {
			xml.close();
		}
	}
	
	/**
	 * 写日志
	 * @param info 
	 */
	private void logInfo(String info){		
			LogCat.i(getClass().toString(), info);
	}
	/**
	 * 写一些有用的日志进去。
	 * 
	 * @param throwable
	 */
	private void logError(Throwable throwable) {
		// getClass() gives the runtime class, so entries logged through a subclass carry that
		// subclass's name.
		LogCat.e(getClass().toString(), throwable);
	}
}
