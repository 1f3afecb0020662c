/*
 * Finds the per-device key in two places, a file on external storage and a shared preference, and
 * reconciles them, asking the server only when both are empty. exeLoadMaYiKey reads both copies,
 * copies whichever exists into the other, lets the preference win when they differ, and puts the
 * chosen key into the UserBean given at construction. A server reply with status 1 writes the
 * returned token into both stores and the UserBean, then saves the user info. The single instance
 * keeps the Context and UserBean from its first creation.
 */
package com.pelvodex.market.util;

import android.content.Context;
import android.os.Environment;

import com.pelvodex.market.bussiness.ebi.RequestHttpListenerAdapter;
import com.pelvodex.market.bussiness.factory.EggHttpApiFactory;
import com.pelvodex.market.vo.UserBean;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mayikey管理类，从sdcard、preferences或服务器加载mayikey
 */
public class MMYkeyManager {
	private String mayikey;//mayikey
	private Context context = null;
	private UserBean userBean = null;
	/**
	 * Directory on the external storage root, fixed when the instance is built; with fileName it
	 * gives the path read by exeLoadMaYiKey and written by saveMemorToSdcard.
	 */
	private String keyPath = Environment.getExternalStorageDirectory()
			+ "/system/android/data/";
	private String fileName = "ini.dat";

	/**
	 * Shared instance; it holds the Context and UserBean passed on its first creation.
	 */
	private static MMYkeyManager mMaYiKeyManager;

	/**
	 * 获取类实例（单例模式）
	 */
	public static MMYkeyManager getInstance(Context context, UserBean userBean) {
		// Only the first call builds the instance, so the context and userBean passed on later
		// calls are ignored.
		if (mMaYiKeyManager == null) {
			mMaYiKeyManager = new MMYkeyManager(context, userBean);
		}
		return mMaYiKeyManager;
	}

	private MMYkeyManager(Context context, UserBean userBean) {
		this.context = context;
		this.mayikey = null;
		this.userBean = userBean;
	}

	public String getMayikey() {
		return this.mayikey;
	}

	/**
	 * 从sd和sharedPreferences读取mumayikey
	 */
	public void exeLoadMaYiKey() {
		// Null means absent: no file at the path, or no preference entry under the key name.
		String sdcardKey = loadSdacradKey(keyPath + fileName);
		String memoryKey = loadPreferencesKey(context);
		logMessage("sdcardKey = " + sdcardKey + " memoryKey = " + memoryKey);
		// 如果sd以及preferences中都没有key则向服务器请求key
		if (sdcardKey == null && memoryKey == null) {
			// Both stores are empty, so the key comes only from the server reply; userBean is set
			// inside the callback, not before this method returns.
			try {
				loadNetworkKey(context, "http://api.market.example/v16/common/token.php", null, null);
			} catch (Exception e) {
				logThrowable(e);
			}
		} else if (sdcardKey != null && memoryKey == null) {// 如果sd卡中存在key将sd中的key存储在preferences中
			// Key only on the card: copy it into preferences so both stores agree.
			saveSdcardToMemor(sdcardKey, context);
			userBean.setMayiKey(sdcardKey);
		} else if (sdcardKey == null && memoryKey != null) {// 如果memory中存在key将memory中的key存储在sdcard上
			// Key only in preferences: rewrite the card file from it.
			saveMemorToSdcard(memoryKey, keyPath); // 保存mayikey
			userBean.setMayiKey(memoryKey);
		} else if (sdcardKey != null && memoryKey != null
				&& !memoryKey.equals(sdcardKey)) {// 如果memory中的key和sdcard中的key不相同时以memory中的key为准存储在sdcard中
			// Conflict goes to the preference value, e.g. file "A" and preference "B" leave file
			// "B" and userBean "B".
			saveMemorToSdcard(memoryKey, keyPath);
			userBean.setMayiKey(memoryKey);
		} else if (sdcardKey != null && memoryKey != null
				&& memoryKey.equals(sdcardKey)) {
			// Both copies match, so nothing is written.
			userBean.setMayiKey(memoryKey);
		}
	}

	/**
	 * 从sdcard读取mayikey
	 * 
	 * @param filePath
	 * @return 文件不存在时返回null
	 */
	private String loadSdacradKey(String filePath) {
		String key=null;
		File file = new File(filePath);
		// A missing path or a directory yields null.
		if (file.isFile() && file.exists()) {
			byte[] buffer = FileUtil.getInstance().readFile(file);
			// Bytes decode with the platform default charset and are not trimmed, so a trailing
			// newline in the file stays in the key and makes the equals check in exeLoadMaYiKey
			// fail.
			key = new String(buffer);
		}
		return key;
	}

	/**
	 * 加载preferences中保存的mayiKey
	 * 
	 * @param context
	 * @return
	 */
	private String loadPreferencesKey(Context context) {
		// 从preferences读取mayikey
		return MMYSharedPreferences.getMMYSharedPreferences(context)
				.getString("mmy_user_sdcard_mayi_key", null);

	}


	/**
	 * 从服务器获取mayiKey
	 * 
	 * @param context
	 * @param url
	 * @param name
	 * @param value
	 * @throws Exception
	 */
	private void loadNetworkKey(final Context context, String url, String[] name,
			String[] value) throws Exception {
		// Only onRequestEnd is overridden; other callbacks keep the adapter's behaviour, so a
		// failed request leaves both stores and userBean unchanged.
		EggHttpApiFactory.createEggHttpApi().request(context, url, name, value, 2,
				new RequestHttpListenerAdapter(){

					@Override
					public <T> void onRequestEnd(T response) {
						try {
							String serverKey = null;
							String rspString = (String) response;
							logMessage("蚂蚁码数据：" + response);
							if (rspString != null
									&& rspString.trim().length() > 0) {

								JSONObject json = new JSONObject(rspString);
								// A reply without a numeric status throws JSONException, caught
								// below, and nothing is saved.
								int status = json.getInt("status");
								// 保存用户信息
								if (status == 1) {
									serverKey = json.getString("token");
									if (serverKey != null
											&& serverKey.trim().length() > 0) {
										// The token goes to preferences first, then to the card
										// file, then into userBean before the user info is saved.
										saveSdcardToMemor(serverKey, context);
										saveMemorToSdcard(
												serverKey,
												keyPath);
										userBean.setMayiKey(serverKey);

										UserBean.getInstance(context);
										UserBean.saveUserInfor(context,
												userBean);
									}
								}
							}

						} catch (JSONException e) {
							LogCat.e("MMYKeyManager", e.getMessage());
						}
					}
			
		});
	}

	/**
	 * 将memory中mayiKey 存储到sdcard
	 * 
	 * @param memoryKey
	 * @param savePath 保存的目录
	 * @return
	 */
	private boolean saveMemorToSdcard(String memoryKey, String savePath) {
		boolean isSuccess = false;
		// Writes only while external storage is mounted; otherwise returns false.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				boolean sure = false;
				File saveFile = new File(savePath);
				// If the path exists as a plain file, mkdirs fails and nothing is written.
				if (!saveFile.exists() || !saveFile.isDirectory()) {
					sure = saveFile.mkdirs();
				} else {
					sure = true;
				}
				if (sure) {
					saveFile = new File(saveFile.getAbsolutePath(), fileName);
					// An existing key file is reused; a new one is created only when missing.
					if (!saveFile.exists() || !saveFile.isFile()) {
						sure = saveFile.createNewFile();
					}
					if (sure) {
						isSuccess = FileUtil.getInstance().writeFile(
								memoryKey.getBytes(), saveFile);
					}
				} else {
					isSuccess = false;
				}
			} catch (Exception e) {
				logThrowable(e);
			}
		}
		return isSuccess;
	}

	/**
	 * 将sdcard中的key存储在memory中
	 * 
	 * @param sdcardKey
	 * @param context
	 */
	private void saveSdcardToMemor(String sdcardKey, Context context) {
		// 存储mayikey 到preferences
		MMYSharedPreferences sharedPreferences = MMYSharedPreferences
				.getMMYSharedPreferences(context);
		// Same preference name that loadPreferencesKey reads.
		sharedPreferences.putString(
				"mmy_user_sdcard_mayi_key", sdcardKey);
		sharedPreferences.commit();
	}

	/**
	 * 将日志写到LogCat
	 * 
	 * @param message
	 */
	private void logMessage(String message) {
		// Tag is the class's toString, e.g. "class com.pelvodex.market.util.MMYkeyManager".
		LogCat.i(this.getClass().toString(), message);
	}

	private void logThrowable(Throwable e) {
		LogCat.e(FileUtil.class.toString(), e);
	}


}
