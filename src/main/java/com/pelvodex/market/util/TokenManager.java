/*
 * Keeps one token in two copies: a file ini.dat under system/android/data on external storage, and
 * the key mmy_user_sdcard_mayi_key in PreferenceStore. syncToken compares them: a copy found on
 * only one side is written to the other, differing copies are settled in favour of the
 * preferences, and when both are missing the token is requested from a server asynchronously.
 * TokenResponseCallback handles that reply and reaches the private save methods through the static
 * storeToken and storeTokenFile bridges. The chosen token is passed to the UserInfo given to
 * getInstance through setExtra.
 */
package com.pelvodex.market.util;

import android.content.Context;
import android.os.Environment;

import com.pelvodex.market.bussiness.factory.EggRequestFactory;
import com.pelvodex.market.model.UserInfo;

import java.io.File;

/**
 * Token管理器
 * 当前提供2种方式来存放Token
 * 1、sharedPreference
 * 2、文件ini.dat 创建在目录 Environment.getExternalStorageDirectory()+/system/android/data/
 *
 * 使用此类需要注意的地方
 * 1、文件路径与文件名不能更改
 * 2、需要增加储存权限
 */
public class TokenManager {

	/**
	 * Built once; later getInstance calls ignore their arguments and return the first instance.
	 */
	private static TokenManager instance = null;
	/**文件数据目录名**/
	String dataDir = Environment.getExternalStorageDirectory()+"/system/android/data/";
	/**文件数据名**/
	String fileName = "ini.dat";

	/**
	 * TokenManager的singleton
	 */
	public static TokenManager getInstance(Context context,UserInfo settings) {
		if (null == instance) {
			instance = new TokenManager(context,settings);
		}
		return instance;
	}
	private Context context = null;
	/**Token**/
	private String token = null;
	/**接收Token的用户信息**/
	UserInfo settings = null;
	
	private TokenManager(Context context,UserInfo settings) {
		this.context = context;
		this.settings = settings;
	}

	/**
	 * 从SharedPreference中读取Token
	 * @param context
	 * @return
	 */
	private String getTokenFromPreferences(Context context) {
		String token = null;
		PreferenceStore store = PreferenceStore.getInstance(context);
		token = store.getString("mmy_user_sdcard_mayi_key", null);
		return token;
	}

	/**
	 * 从文件中读取Token
	 * @param filePath
	 * @return
	 */
	private String readTokenFromFile(String filePath) {
		String token = null;
		File file = new File(filePath);
		// Returns null when the file is absent; the bytes are decoded with the platform default
		// charset.
		if(file.isFile() && file.exists()){
			CacheManager cacheManager = CacheManager.getInstance();
			byte[] bytes = cacheManager.loadBytes(file);
			token = new String(bytes);
		}
		return token;
	}

	/**
	 * 异步请求Token数据
	 * @param context
	 * @param url
	 * @param parameterNames
	 * @param parameterValues
	 * @throws Exception
	 */
	private void requestToken(Context context,String url,String[] parameterNames, String[] parameterValues)throws Exception
	{
		// Returns right away; the reply goes to TokenResponseCallback, which saves the token to
		// both copies.
		EggRequestFactory.create().request(context, url, parameterNames, parameterValues, 2, new TokenResponseCallback(this, context));
	}

	/** 供回调类调用saveTokenToPreferences **/
	static void storeToken(TokenManager manager, String token, Context context) {
		manager.saveTokenToPreferences(token, context);
	}

	/**
	 * 从把Token保存到SharedPreference
	 * @param token
	 * @param context
	 */
	private void saveTokenToPreferences(String token,Context context) {
		PreferenceStore store = PreferenceStore.getInstance(context);
		store.putString("mmy_user_sdcard_mayi_key", token);
		// commit2 also exports the whole PreferenceStore to its XML file.
		store.commit2();
	}

	/**
	 * 缓存管理器错误日志
	 * @param ex
	 */
	private void logError(Throwable ex) {
		// Logs under CacheManager's class name rather than this class.
		FileLogger.error(CacheManager.class.toString(), ex);
	}

	/** 供回调类调用writeTokenFile **/
	static boolean storeTokenFile(TokenManager manager, String token, String dataDir) {
		return manager.writeTokenFile(token, dataDir);
	}

	/**
	 * 创建Token文件
	 * @param token
	 * @param dataDir
	 * @return
	 */
	private boolean writeTokenFile(String token, String dataDir) {
		boolean result = false;
		boolean SDCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
	    try{
	    	if (SDCardExist){
	    		File dir = new File(dataDir);
	    		// Reuses an existing directory and file; the result stays false when storage is
	    		// not mounted, the directory or file cannot be made, or the save reports failure.
	    		boolean dirCreated = dir.exists() && dir.isDirectory();
	    		if (!dirCreated) {
	    			dirCreated = dir.mkdirs();
	    		}
	    		if (dirCreated) {
	    			File file = new File(dir.getAbsolutePath(),fileName);
	    			boolean fileCreated = file.exists() && file.isFile();
	    			if (!fileCreated) {
	    				fileCreated = file.createNewFile();
	    			}
	    			if (fileCreated) {
	    				// The file content is the token's bytes in the default charset.
	    				result = CacheManager.getInstance().saveBytesTo(token.getBytes(), file);
	    			}
	    		}
	    	}
	    }catch(Exception ex){
	    	logError(ex);
	    }
		return result;
	}

	/**
	 * Package-visible so the callback can log through it.
	 */
	final void logDebug(String msg) {
		FileLogger.info(getClass().toString(), msg);
	}

	/**
	 * 同步化Token
	 * 蚂蚁KEY同步,比较两份key,保持最新
	 */
	public void syncToken() {
		/** 文件中的key **/
		String sdcardKey = readTokenFromFile(dataDir+fileName);
		/** SharedPreferences中的key **/
		String memoryKey = getTokenFromPreferences(context);
		logDebug("sdcardKey = "+sdcardKey+" memoryKey = "+memoryKey);

		// Neither copy exists: request a new token; settings receives it later in the callback.
		if ((sdcardKey == null) && (memoryKey == null)){
			try {
				requestToken(context, "http://eggserver.pelvodex.com/v16/common/mumayitoken.php", null, null);
			} catch (Exception e) {
				logError(e);
			}
		} else if ((sdcardKey != null) && (memoryKey == null)){
			// Only the file copy exists: restore it into preferences.
			saveTokenToPreferences(sdcardKey, context);//保存到sharedpreferences
			settings.setExtra(sdcardKey);
		} else if ((sdcardKey == null) && (memoryKey != null)){
			// Only the preferences copy exists: recreate the file.
			writeTokenFile(memoryKey,dataDir);
			settings.setExtra(memoryKey);
		} else if ((sdcardKey != null) && (memoryKey != null) && (!memoryKey.equals(sdcardKey))){
			// The copies differ: the preferences value wins and overwrites the file.
			writeTokenFile(memoryKey,dataDir);//保存最新生成的key
			settings.setExtra(memoryKey);
		} else if ((sdcardKey != null) && (memoryKey != null) && (memoryKey.equals(sdcardKey))){
			settings.setExtra(memoryKey);
		}
	}
}
