/*
 * Stores user settings in one process-wide object that writes every value both to the "user_info"
 * SharedPreferences file and to a Properties copy, saved as XML on external storage. On the first
 * start for the current app version, defaults are written, and if the XML backup holds entries,
 * reads come from the Properties copy instead of SharedPreferences. Callers chain put calls and
 * end with commit, which saves both stores.
 */
package com.pelvodex.market.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.InvalidPropertiesFormatException;
import java.util.Map;
import java.util.Properties;

public class MMYSharedPreferences {

	/**
	 * Values of type, which choose where the getters read from.
	 */
	public static final int SHARED_PREFERENCES = 0;
	public static final int PROPERTIES = 1;
	
	/**
	 * Created once with the first Context passed to getMMYSharedPreferences; later Context
	 * arguments are ignored.
	 */
	private static MMYSharedPreferences instance;
	public static final String FILE_NAME = "user_info";
	
	public static final String TITLE_OF_NOT_FINISH_EGGS_REQUEST_TASK = "titleOfNotFinishEggRequestTask";//保存未完成获取金蛋的任务的标题
	public static final String PACKAGENAME_OF_NOT_FINISH_EGGS_REQUEST_TASK = "pkgNameOfNotFinishEggRequestTask";//保存未完成获取金蛋的任务的包名
	
	/**
	 * Pending-task flag and package name that MMYEggReGetTask reads and clears.
	 */
	public static final String IS_HAVE_NOT_FINISH_EGGS_REQUEST_TASK = "isHavaNotFinishEggRequestTask";
	public static final String IS_FROM_CRASH_EGGS_REQUEST_TASK = "isFromCrashEggRequestTask";
	
	public static final String USER_SDCARD_MAYI_KEY = "mmy_user_sdcard_mayi_key";
	public static final String UPDATE_APP_TIME = "updateAppTime";
	public static final String UPDATE_TIME = "updateTime";
	public static final String REQUEST_EGGS_TIMES = "request_eggs_times";
	public static final int DEFAULT_REQUEST_EGGS_TIMES = 30;

	/** 退出app,清除所有文件 */
	public static final String SETTING_CLEAR_FILE = "isClearFile";

	/** 缓存设置 */
	public static final String SETTING_CACHE = "isCache";

	/** 是否允许加载图片 */
	public static final String SETTING_LOAD_IMAGE = "isLoadImage";

	/** 是否自动安装 */
	public static final String SETTING_AUTO_INSTALL = "isAutoInstall";

	/** 是否允许获取ROOT权限 */
	public static final String SETTING_OPEN_ROOT = "isOpenRoot";
	
	/** 是否设置WiFi没有完成下载的提示 */
	public static final String SETTING_WIFI_NO_FINISH_DOWN_TIP = "isWifiNoFinishDownTip";
	
	public static final String SETTING_CONNECT_WIFI_DOWN = "isConnectWifiDown";
	
	/** 是否设置下载完成的提示 */
	public static final String SETTING_FINISH_DOWN_TIP = "isFinishDownTip";

	/** 检查更新图片的时间 */
	public static final String SETTING_CHECK_UPDATE_IMAGE = "checkUpdataImage";
	
	/** 是否提前提示大文件 */
	public static final String SETTING_OPEN_DOWN_SIZE_TIP = "isOpenDownSizeTip";
	
	/** 下载提前提示的文件大小(默认5M) */
	public static final String SETTING_DOWN_TIP_SIZE = "downTipSize";

	/** 是否允许安装或卸载app时，提示用户有新版本可以升级 */
	public static final String SETTING_TIP_UPDATE = "isTipUpdateNotify";

	/** 是否提示用户获得金蛋或银蛋数和领取金蛋或银蛋的结果 */
	public static final String SETTING_PROMPT_EGG = "isPromptEgg";
	
	/** 是否允许推送 */
	public static final String SETTING_PUSH = "isPushEnable";
	
	/** 是否关闭获取金蛋的提示 */
	public static final String EGG_COLSE_WHY_EGG = "isColseGoldenEggsTip";
	
	public static final String isCheckDepthEggsNotify = "isCheckDepthEggsNotifynotion";
	/**
	 * Read source, SHARED_PREFERENCES or PROPERTIES; init decides it after loading the backup, and
	 * restSettingData resets it.
	 */
	private int type = 0;
	private SharedPreferences user;
	private Context context = null;
	private SharedPreferences.Editor editor = null;
	/**
	 * Static, so shared by every instance; initSharedPreferences replaces it with an empty
	 * Properties, and loadProperties then fills it from the backup file.
	 */
	private static Properties properties;
	
	/**
	 * The one editor made here buffers every put until commit; errors during init are only logged.
	 */
	private MMYSharedPreferences(Context context) {
		this.context = context;
		user = this.context.getSharedPreferences(MMYSharedPreferences.FILE_NAME,
				Context.MODE_PRIVATE);
		editor = user.edit();
		try {
			init(this.context);
		} catch (Exception e) {
			L(e);
		}
	}

	public static MMYSharedPreferences getMMYSharedPreferences(Context context) {
		if (instance == null) {
			instance = new MMYSharedPreferences(context);
		}
		return instance;
	}

	private void init(Context context){
		String VERSION_CODE = "versionname";
		try {
			// The marker key is the version name plus "_initSharedPreferences", so a new version
			// name counts as a first start; if the lookup fails, the key stays "versionname".
			VERSION_CODE = context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName + "_initSharedPreferences";
		} catch (Exception e) {}
		// Must be read before initSharedPreferences, which writes the marker with value 1.
		boolean firstStart = user.getInt(VERSION_CODE, -1) == -1;
		initSharedPreferences(context,VERSION_CODE);
		loadProperties();
		// 未初始化过当前版本且sd卡有备份文件时从备份文件读取
		if(firstStart && !properties.isEmpty()){
			type=PROPERTIES;
		}else{
			type=SHARED_PREFERENCES;
		}
	}
	
	public void createSharedPreferences(Context context) {
		user = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * On a first start this writes the version marker and the default settings through
	 * restSettingData.
	 */
	private void initSharedPreferences(Context context,String VERSION_CODE) {
		user = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		properties = new Properties();
		SharedPreferences.Editor mEdit = user.edit();
		int i = user.getInt(VERSION_CODE, -1);
		if (i == -1) {
			user.edit().clear();
			user.edit().commit();
			Log.d("MMYSharedPreference", "MainActivity : First start");
			mEdit.putInt(VERSION_CODE, 1);
			mEdit.commit();
			restSettingData();
		}
	}

	/**
	 * Each put writes to both stores and returns the singleton for chaining; nothing is saved
	 * until commit.
	 */
	public MMYSharedPreferences putInt(String key, int value) {
		if (null != properties) {
			properties.setProperty(key, String.valueOf(value));
		}
		if (null != editor) {
			editor.putInt(key, value);
		}

		return instance;
	}

	public MMYSharedPreferences putLong(String key, long value) {
		if (null != properties) {
			properties.setProperty(key, String.valueOf(value));
		}
		if (null != editor) {
			editor.putLong(key, value);
		}
		return instance;
	}

	public MMYSharedPreferences putBoolean(String key, boolean value) {
		if (null != properties) {
			properties.setProperty(key, String.valueOf(value));
		}
		if (null != editor) {
			editor.putBoolean(key, value);
		}
		return instance;
	}

	/**
	 * A null value is stored in Properties as the text "null", which the getters treat as absent,
	 * so in Properties mode they return def.
	 */
	public MMYSharedPreferences putString(String key, String value) {
		if (null != properties) {
			properties.setProperty(key, String.valueOf(value));
		}
		if (null != editor) {
			editor.putString(key, value);
		}
		return instance;
	}

	/**
	 * In Properties mode, any text other than "true" (ignoring case) gives false, while an empty
	 * or "null" entry keeps def.
	 */
	public boolean getBoolean(String key, boolean def) {
		switch (type) {
		case SHARED_PREFERENCES:
			def = user.getBoolean(key, def);
			break;
		case PROPERTIES:
			String value = properties.getProperty(key);
			if (value != null && !value.equals("") && !value.equals("null")) {
				def = Boolean.valueOf(value);
			}
			break;
		}

		return def;
	}
	
	/**
	 * In Properties mode, a stored text that is not a number makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	public int getInt(String key, int def) {
		switch (type) {
		case SHARED_PREFERENCES:
			def = user.getInt(key, def);
			break;

		case PROPERTIES:
			String value = properties.getProperty(key,null);
			if (value != null && !value.equals("") && !value.equals("null")) {
				def = Integer.valueOf(value);
			}
		}
		return def;
	}

	public long getLong(String key, long def) {
		
		switch (type) {
		case SHARED_PREFERENCES:
			def = user.getLong(key, def);
			break;

		case PROPERTIES:
			String value = properties.getProperty(key,null);
			if (value != null && !value.equals("") && !value.equals("null")) {
				def = Long.valueOf(value);
			}
			break;
		}
		return def;
	}

	public String getString(String key, String def) {
		
		switch (type) {
		case SHARED_PREFERENCES:
			def = user.getString(key, def);
			break;

		case PROPERTIES:
			String value = properties.getProperty(key,null);
			if (value != null && !value.equals("") && !value.equals("null")) {
				def = value;
			}
			break;
		}
		
		return def;
	}

	/**
	 * Saves the buffered SharedPreferences edits, then rewrites the whole XML backup from the
	 * Properties copy.
	 */
	public void commit() {
		editor.commit();
		commit(properties);
	}

	public void L(Throwable e) {
		LogCat.e(this.getClass().toString(), e);
	}

	private void loadProperties(){
		// The backup is pelvodex/alreadyIntstall/user_info.xml under external storage, the same
		// path commit(Properties) writes to.
		File f = new File(Environment.getExternalStorageDirectory(),"pelvodex/alreadyIntstall/");
		File file = new File(f,"user_info.xml");
		try {
			properties.loadFromXML(new FileInputStream(file));
			for (Map.Entry<Object, Object> entry : properties.entrySet()) {
				LogCat.e("v", entry.getKey() + "    " + entry.getValue());
			}
		} catch (InvalidPropertiesFormatException e) {
			// A malformed or missing backup is deleted, as it is on any other failure, and the
			// error is logged.
			file.delete();
			LogCat.e("MMYSharedPreference", e.getMessage());
		} catch (FileNotFoundException e) {
			file.delete();
			LogCat.e("MMYSharedPreference", e.getMessage());
		} catch (Exception e) {
			LogCat.e("MMYSharedPreference", e.getMessage());
			file.delete();
		}
	}

	/**
	 * Creates the folder and file if needed and writes every property as XML; if writing fails,
	 * the file is deleted, leaving no backup until the next commit.
	 */
	private void commit(Properties properties){
		File file = null;
		try {
			File f = new File(Environment.getExternalStorageDirectory(),"pelvodex/alreadyIntstall/");
			f.mkdirs();
			file = new File(f,"user_info.xml");
		} catch (Exception e) {
			try {
				file.delete();
			} catch (Exception e2) {
				LogCat.e("MMYSharedPreference", e2.getMessage());
			}
			return;
		}
		try {
			file.createNewFile();
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
			properties.storeToXML(bos,"mmydata");
			bos.close();
		} catch (Exception e) {
			try {
				file.delete();
			} catch (Exception e2) {
				LogCat.e("MMYSharedPreference", e2.getMessage());
			}
		}
	}
			

	/**
	 * The defaults go through a separate editor directly to SharedPreferences, not to Properties,
	 * so reads are switched to SharedPreferences here.
	 */
	public void restSettingData() {
		user
				.edit()
				.putBoolean(MMYSharedPreferences.SETTING_TIP_UPDATE, true)
				.putBoolean(MMYSharedPreferences.SETTING_CACHE, true)
				.putBoolean(MMYSharedPreferences.SETTING_LOAD_IMAGE, false)
				.putBoolean(MMYSharedPreferences.SETTING_WIFI_NO_FINISH_DOWN_TIP,
						false)
				.putBoolean(MMYSharedPreferences.SETTING_FINISH_DOWN_TIP,false)
				.putBoolean(MMYSharedPreferences.SETTING_AUTO_INSTALL, false)
				.putBoolean(MMYSharedPreferences.SETTING_OPEN_DOWN_SIZE_TIP, true)
				.putInt(MMYSharedPreferences.SETTING_DOWN_TIP_SIZE, MMYSharedPreferences.DEFAULT_DOWN_TIP_SIZE)
				.putLong(MMYSharedPreferences.SETTING_CHECK_UPDATE_IMAGE,
						System.currentTimeMillis())
				.putBoolean(MMYSharedPreferences.EGG_COLSE_WHY_EGG,
						false)
				.putBoolean(MMYSharedPreferences.SETTING_PROMPT_EGG, true)
				.putBoolean(MMYSharedPreferences.SETTING_PUSH, true)
				.commit();
		// 默认值只写入SharedPreferences，恢复默认后从SharedPreferences读取
		type=SHARED_PREFERENCES;
	}

	public static final int DEFAULT_DOWN_TIP_SIZE = 5;
    public static final String SETTING_AOUT_DELETE="isAoutDelete";
}
