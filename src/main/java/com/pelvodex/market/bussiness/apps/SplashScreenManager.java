/*
 * Keeps one splash image in the cache and checks it before use. clearCache starts a background
 * thread that calls fetchSplash. fetchSplash posts the local file's MD5 and the phone data to the
 * server. When the reply has status 1, it downloads the image over the old file and stores the
 * server's MD5 in preferences. openStream hands out the file only when its MD5 matches that stored
 * value, and returns null otherwise.
 */
package com.pelvodex.market.bussiness.apps;

import android.content.Context;

import com.pelvodex.down.codec.Md5Util;
import com.pelvodex.http.client.HttpClient;
import com.pelvodex.http.factory.HttpClientFactory;
import com.pelvodex.market.bussiness.api.ResourceStore;
import com.pelvodex.market.model.PhoneInfo;
import com.pelvodex.market.util.CacheManager;
import com.pelvodex.market.util.FileLogger;
import com.pelvodex.market.util.PreferenceStore;
import com.pelvodex.market.util.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 应用服务 - 处理与闪屏相关的内容
 */
public class SplashScreenManager implements ResourceStore {

	private String splashDir = StoragePaths.splashDir;
	private String splashFileName = "service.gif";
	private String splashMd5Key = "splashMd5";
	
	final void fetchSplash(Context context) {
    	
    	String fileMd5 = null;
    	
    	// 读取本地文件的MD5
    	try {
    		File file = CacheManager.getInstance().getCacheFile(splashDir, splashFileName);
    		// If the cache file is missing or can't be read, fileMd5 stays null and the request is
    		// still sent with that null value.
    		fileMd5 = Md5Util.streamMd5(new FileInputStream(file));
    	} catch (Exception ex) {
    		logError(ex);
    	}
    	
    	// 构造请求参数
    	PhoneInfo info = new PhoneInfo(context);
		JSONObject dataObj = info.toJson(); 
		String infoValue = dataObj.toString();
    	
		String[] keys = new String[] {"md5", "phone_data"};
		String[] values = new String[] {fileMd5, infoValue};
		
    	try {
    		HttpClient client = HttpClientFactory.create(4);
    		String url = "http://xmlso.appstore.example/startupscreen/";
    		byte[] resp = client.post(url, keys, values);
    		if (null != resp) {
    			String res = new String(resp);
    			logDebug("请求闪屏接口返回的数据 ：" + res);
    			
    			JSONObject resJson = new JSONObject(res);
    			int status = resJson.getInt("status");
    			
    			// Only status 1 starts a download; any other status leaves both the file and the
    			// stored MD5 as they were. A reply without a status key throws a JSONException,
    			// which is logged below.
    			if (status  == 1) {
    				String imgUrl = resJson.getString("url");
    				HttpClient imgClient = HttpClientFactory.create(3);
    				byte[] imgBytes = imgClient.get(imgUrl);
    				if (null != imgBytes) {
    					File fileTo = CacheManager.getInstance().getCacheFile(splashDir, splashFileName);
    					boolean saved = CacheManager.getInstance().saveBytesTo(imgBytes, fileTo);
    					logDebug("闪屏写入结果为 ： " + saved);
    					// The MD5 preference is written only after a successful save, so
    					// openStream keeps rejecting a file whose write failed.
    					if (saved) {
    						String serviceMD5 = resJson.getString("md5");
    						PreferenceStore.getInstance(context).putString(splashMd5Key, serviceMD5).commit2();
    					}
    				}
    			}
    		}
    	} catch (Exception ex) {
    		logError(ex);
    	}
    }
    
    @Override
	public File getCacheDir(Context ctx) {
		// Returns the splash file itself, not a directory.
		return CacheManager.getInstance().getCacheFile(splashDir, splashFileName);
	}

    public void logDebug(String msg) {
    	
    	FileLogger.info(getClass().toString(), msg);
    }
    
    public void logError(Throwable ex) {
		
		FileLogger.error(getClass().toString(), ex);
	}
    
	@Override
	public InputStream openStream(Context ctx) {
		FileInputStream stream = null;
		try
		{
			File splashFile = CacheManager.getInstance().getCacheFile(splashDir, splashFileName);
			//获取闪屏的图片的MD5，用来和本地的MD5校验
			String splashFileMD5 = Md5Util.fileMd5(splashFile.getAbsolutePath());
			String cacheMd5 = PreferenceStore.getInstance(ctx).getString(splashMd5Key, null);
		
			logDebug("cacheMd5 = " + cacheMd5 + "   splashFileMD5 = " + splashFileMD5);
			// The hex digests are compared ignoring case. If either side is null, stream stays
			// null and the caller gets null.
			if(cacheMd5 != null && splashFileMD5 != null && cacheMd5.toLowerCase().equals(splashFileMD5.toLowerCase()))
			{
				stream = new FileInputStream(splashFile);
			}
			
		}
		catch (Exception e) {
			
			logError(e);
		}
		return stream;
	}

	/**
	 * Deletes nothing: it only starts a new, unmanaged thread that runs fetchSplash, and returns
	 * at once.
	 */
	@Override
	public void clearCache(Context ctx) {
		// 在后台线程中拉取闪屏
		Thread th = new Thread(new SplashFetchTask(this, ctx));
		th.start();
	}
}
