/*
 * Keeps key-value settings in two places at once: every put goes to the SharedPreferences file
 * "user_info" and to a static Properties table. commit2 commits the preferences and then writes
 * the Properties table as XML to pelvodex/alreadyIntstall/user_info.xml on external storage. On
 * the first start of an app version, if that XML file already exists, its contents are loaded and
 * the getters read from the Properties table (storageMode 1); otherwise they read
 * SharedPreferences (storageMode 0). The single instance comes from getInstance, whose constructor
 * must obtain the preferences and editor before initStorageMode runs.
 */
package com.pelvodex.market.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.InvalidPropertiesFormatException;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * 这个公共类的目的在于相比 Context.getSharedPreferences("", 0) 的方法更加的保险
 * 采用Properties存储，同时写入xml文件，当出现特殊情况下，进行重装等操作时,使用xml文件自动进行装入
 */
public class PreferenceStore {
	/**
	 * Built once by getInstance; the context passed on that first call is the one kept.
	 */
	private static PreferenceStore instance = null;
	/** 存储相关的属性 **/
	private static Properties properties = null;
	private Context context = null;
	/**
	 * Chooses which store the getters read; the put methods write to both stores in either mode.
	 */
	private int storageMode = 0; // 0:SharedPreferences 1:从xml装入的Properties
	private SharedPreferences preferences = null;
	private SharedPreferences.Editor editor = null;

	public static PreferenceStore getInstance(Context context) {
		if (null == instance) {
			instance = new PreferenceStore(context);
		}
		return instance;
	}

	private PreferenceStore(Context context) {
		this.context = context;
		preferences = this.context.getSharedPreferences("user_info", 0);
		editor = preferences.edit();
		try {
			// initStorageMode calls getInt while storageMode is still 0, so preferences must
			// already be assigned here; any exception is only logged.
			initStorageMode(this.context);
		} catch (Exception e) {
			logError(e);
		}
	}

	/**
	 * 程序首次执行时，在SharedPreferences中写入标记并设定默认值
	 * 
	 * @param context
	 * @param tag
	 */
	private void initFirstRun(Context context, String tag) {
		preferences = context.getSharedPreferences("user_info", 0);
		// properties is replaced by an empty table on every construction, so the later XML load
		// and all puts fill this new table.
		properties = new Properties();
		// A missing version tag (-1) marks the first start of this app version.
		if (preferences.getInt(tag, -1) == -1) {
			preferences.edit().clear();
			preferences.edit().commit();
			Log.d("MMYSharedPreference", "MainActivity : First start");
			// Writing the tag makes the next start skip this block.
			preferences.edit().putInt(tag, 1).commit();
			// Defaults go into preferences only, not into properties.
			setDefaultValues();
		}
	}

	/**
	 * 导出数据到xml
	 * 
	 * @param properties
	 */
	private void exportPropertiesToXml(Properties properties) {
		File dir = null;
		File file = null;
		try {
			// This path must match the one initStorageMode and loadPropertiesFromXml check.
			dir = new File(Environment.getExternalStorageDirectory(),
					"pelvodex/alreadyIntstall/");
			dir.mkdirs();
			file = new File(dir, "user_info.xml");
			file.createNewFile();
			BufferedOutputStream out = new BufferedOutputStream(
					new FileOutputStream(file));
			try {
				properties.storeToXML(out, "mmydata");
			} finally {
				out.close();
			}
		} catch (Exception e) {
			// A failure deletes the file so a partial XML is not loaded on a later first start; if
			// the failure came before file was assigned, delete throws and the inner catch logs
			// it.
			try {
				file.delete();
			} catch (Exception e1) {
				FileLogger.errorMessage("MMYSharedPreference",
						e1.getMessage());
			}
		}
	}

	/**
	 * 初始化存储模式,是采用sharedPreference，还是Properties...
	 * 
	 * @param context
	 */
	private void initStorageMode(Context context) {
		String tag = "";
		try {
			// The tag joins versionName with a suffix, so each app version gets its own first-run
			// flag; if the lookup fails, a fixed tag is used instead.
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			tag = info.versionName + "_initSharedPreferences";
		} catch (Exception e) {
			tag = "versionname";
		}
		// firstRun must be read before initFirstRun writes the tag; after that write, getInt would
		// return 1.
		boolean firstRun = getInt(tag, -1) == -1;
		initFirstRun(context, tag);
		// Only a first start with an exported XML already present switches reads to the Properties
		// table.
		if (firstRun && new File(Environment.getExternalStorageDirectory(),
				"pelvodex/alreadyIntstall/user_info.xml").exists()) {
			// 需要从mumayi文件夹取出xml初始化数据
			storageMode = 1;// 初始化为properties文件
			loadPropertiesFromXml();
		} else {
			storageMode = 0;// 初始化系统级别的sharedPreferences文件
		}

	}

	/**
	 * 从xml文件中将数据装入Properties
	 */
	private void loadPropertiesFromXml() {
		File dirs = new File(Environment.getExternalStorageDirectory(),
				"pelvodex/alreadyIntstall/");
		File file = new File(dirs, "user_info.xml");
		try {
			// Loads into the table initFirstRun just created, then logs every loaded entry.
			properties.loadFromXML(new FileInputStream(file));
			Iterator<?> it = properties.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<?, ?> entry = (Map.Entry<?, ?>) it.next();
				FileLogger.errorMessage("v",
						entry.getKey() + "    " + entry.getValue());
			}
		} catch (InvalidPropertiesFormatException e) {
			// A malformed or missing file is deleted so it is not tried again.
			file.delete();
			FileLogger.errorMessage("MMYSharedPreference", e.getMessage());
		} catch (FileNotFoundException e) {
			file.delete();
			FileLogger.errorMessage("MMYSharedPreference", e.getMessage());
		} catch (Exception e) {
			FileLogger.errorMessage("MMYSharedPreference", e.getMessage());
			file.delete();
		}
	}

	/**
	 * 对 putInt 操作的封装
	 * 
	 * @param key
	 * @param value
	 */
	public PreferenceStore putInt2(String key, int value) {
		// properties is null only if initFirstRun never ran; nothing reaches disk until commit2,
		// and returning the instance allows chained puts.
		if (properties != null)
			properties.setProperty(key, String.valueOf(value));
		if (editor != null)
			editor.putInt(key, value);
		return instance;
	}

	/**
	 * 对 putLong 操作的封装
	 * 
	 * @param key
	 * @param value
	 */
	public PreferenceStore putLong2(String key, long value) {
		if (properties != null)
			properties.setProperty(key, String.valueOf(value));
		if (editor != null)
			editor.putLong(key, value);
		return instance;
	}

	public PreferenceStore putString(String key, String value) {
		if (properties != null)
			properties.setProperty(key, String.valueOf(value));
		if (editor != null)
			editor.putString(key, value);
		return instance;
	}

	/**
	 * 对 putBoolean 操作的封装
	 * 
	 * @param key
	 * @param value
	 */
	public PreferenceStore putBoolean2(String key, boolean value) {
		if (properties != null)
			properties.setProperty(key, String.valueOf(value));
		if (editor != null)
			editor.putBoolean(key, value);
		return instance;
	}

	public void commit2() {
		// Commits the puts collected on the editor created in the constructor.
		editor.commit();
		// In mode 0, SharedPreferences holds the full data, so every entry is copied into
		// properties as text before the export; in mode 1, properties already holds the loaded XML
		// plus the new puts.
		if (storageMode == 0) {
			for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
				properties.setProperty(entry.getKey(),
						String.valueOf(entry.getValue()));
			}
		}
		exportPropertiesToXml(properties);
	}

	/**
	 * 错误日志
	 * 
	 * @param ex
	 */
	public void logError(Throwable ex) {
		FileLogger.error(getClass().toString(), ex);
	}

	public int getInt(String key, int defaultValue) {
		switch (storageMode) {
		case 0:
			defaultValue = preferences.getInt(key, defaultValue);
			break;
		case 1:
			String value = properties.getProperty(key, null);
			// An empty value or the text "null" counts as absent; putString stores a null value as
			// "null" through String.valueOf.
			if (value != null && !value.equals("") && !value.equals("null")) {
				// A non-numeric stored value makes Integer.valueOf throw NumberFormatException.
				defaultValue = Integer.valueOf(value);
			}
			break;
		}
		return defaultValue;
	}

	public long getLong(String key, long defaultValue) {
		switch (storageMode) {
		case 0:
			defaultValue = preferences.getLong(key, defaultValue);
			break;
		case 1:
			String value = properties.getProperty(key, null);
			if (value != null && !value.equals("") && !value.equals("null")) {
				defaultValue = Long.valueOf(value);
			}
			break;
		}
		return defaultValue;
	}

	public String getString(String key, String defaultValue) {
		switch (storageMode) {
		case 0:
			defaultValue = preferences.getString(key, defaultValue);
			break;
		case 1:
			String value = properties.getProperty(key, null);
			if (value != null && !value.equals("") && !value.equals("null")) {
				defaultValue = value;
			}
			break;
		}
		return defaultValue;
	}

	/** 如果是初次安装，设定默认值 **/
	public void setDefaultValues() {
		// Uses its own editor and commits at once; checkUpdataImage is set to the current time in
		// milliseconds.
		preferences.edit().putBoolean("isTipUpdateNotify", true)
				.putBoolean("isCache", true).putBoolean("isLoadImage", false)
				.putBoolean("isWifiNoFinishDownTip", false)
				.putBoolean("isFinishDownTip", false)
				.putBoolean("isAutoInstall", false)
				.putBoolean("isOpenDownSizeTip", true).putInt("downTipSize", 5)
				.putLong("checkUpdataImage", System.currentTimeMillis())
				.putBoolean("isColseGoldenEggsTip", false)
				.putBoolean("isPromptEgg", true)
				.putBoolean("isPushEnable", true).commit();
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		switch (storageMode) {
		case 0:
			defaultValue = preferences.getBoolean(key, defaultValue);
			break;
		case 1:
			String value = properties.getProperty(key);
			if (value != null && !value.equals("") && !value.equals("null")) {
				// Boolean.valueOf yields true only for "true" in any letter case, and false for
				// anything else.
				defaultValue = Boolean.valueOf(value);
			}
			break;
		}
		return defaultValue;
	}
}
