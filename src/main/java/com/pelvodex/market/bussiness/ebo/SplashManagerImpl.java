/*
 * Manages the splash image files kept under Constant.DOWN_FILE_SPLASH. getSplashData opens the
 * local service.gif only when its MD5 matches the hash stored in the user_info preferences.
 * loadSplashData runs load on a new thread. load asks the splash endpoint for a list of pictures,
 * saves each one as <date>.png in the same folder, then stores under splash_pic the newest
 * file-name timestamp that is not in the future.
 */
package com.pelvodex.market.bussiness.ebo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.market.down.util.MD5Util;
import com.pelvodex.http.dao.HttpApi;
import com.pelvodex.http.factory.HttpApiFactory;
import com.pelvodex.market.bussiness.ebi.SplashManagerEbi;
import com.pelvodex.market.util.Constant;
import com.pelvodex.market.util.FileUtil;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.util.LogUtil;
import com.pelvodex.market.util.MMYSharedPreferences;
import com.pelvodex.market.vo.PhoneModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 闪屏图片加载
 */
public class SplashManagerImpl implements SplashManagerEbi{
	private String path = Constant.DOWN_FILE_SPLASH;
	
	private String fileName = "service.gif";
	
	private Context context;
	
	/**
	 * Preference key in the user_info file whose value is the expected hash of service.gif.
	 */
	private String splashMd5="splashMd5";
	
	/**
	 * Holds the result of the last image write in load, and each later write overwrites it.
	 */
	private boolean isTrue;
	
	@Override
	public InputStream getSplashData(Context context) {
		this.context = context;
		InputStream  in = null;
		
		try {
			File file = FileUtil.getInstance().createFile(path, fileName);
			
			String splashFileMD5 = MD5Util.GetFileMD5(file.getAbsolutePath());
		
			SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Activity.MODE_PRIVATE);
			String cacheMd5 = sharedPreferences.getString(splashMd5, null);
			
			logInfo("cacheMd5 = "+cacheMd5+"   splashFileMD5 = "+splashFileMD5 );
			
			// The hashes are compared ignoring case. If either hash is missing or they differ,
			// null is returned. A returned stream is left open for the caller to close.
			if(cacheMd5 != null && splashFileMD5 != null && cacheMd5.toLowerCase().equals(splashFileMD5.toLowerCase())){
				in = new FileInputStream(file);
			}
			
		} catch (Exception e) {
			logError(e);
		}
		
		return in;
	}
	@Override
	public void loadSplashData(final Context context) {
		
		// The downloads and file writes run off the calling thread and nothing reports when they
		// finish, so their results show only through the files and the splash_pic preference.
		new Thread(new Runnable() {
			@Override
			public void run() {
				load(context);
			}
		}).start();
	}
	private void load(Context context){
		FileInputStream  in = null;
		try {
			File file = FileUtil.getInstance().createFile(path, fileName);
			
			in = new FileInputStream(file);
			
			MD5Util.GetFileMD5(in);
			
		} catch (Exception e) {
			logError(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					logError(e);
				}
			}
		}
		PhoneModel pm = new PhoneModel(context);
		
		pm.getJSONObject().toString();
		
		String[] deviceKey = new String[0];
		String[] deviceValue = new String[0];
		
		LogUtil.e("新闪屏   5 ", "");
		
		try {
			HttpApi httpApi = HttpApiFactory.getHttpApi(4);
			byte[] data = httpApi.getUrlContentByte("http://xml.splash.example/startupscreen/screen.php",deviceKey,deviceValue);
			
			if(data != null){
				String data_str = new String(data);
				logInfo("请求闪屏接口返回的数据 ："+data_str);
                LogUtil.e("zzc", "闪屏接口返回的数据--"+data_str);
				JSONObject json = new JSONObject(data_str);
				
				// getJSONArray throws if data is absent, so such a reply ends in the outer catch
				// even when status is not 1.
				JSONArray arr = json.getJSONArray("data");
				
				int status = json.getInt("status");
				if(status == 1){

					LogUtil.e("新闪屏   1 ", ""+data_str);

					for (int i = 0; i < arr.length(); i++) {
						JSONObject jsonObject = arr.getJSONObject(i);
						String img_url = jsonObject.getString("pic");
						String time = jsonObject.getString("date");
						
						HttpApi httpImageApi = HttpApiFactory.getHttpApi(3);
							
						byte[] img_data = httpImageApi.getUrlContentByte(img_url);
							
						// The file name is built from the server's date field, so the image is
						// written only if its canonical path stays under the splash folder; a null
						// download is skipped.
						if(img_data !=null && isInsideFolder(path, time+".png")){
							File file = FileUtil.getInstance().createFile(path, time+".png");
							isTrue = FileUtil.getInstance().writeFile(img_data, file);
								
						}
					}


					List<Long> startTimes = new ArrayList<Long>();

					String path = this.path;

					File pFile = new File(path);

					if (!pFile.exists()) {		//文件夹不存在则创建
						pFile.mkdirs();
					}

					pFile = new File(path);

					File files[] = pFile.listFiles();

					long filename = 0;

					if (files.length!=0){
						LogUtil.e("当前图片的名字", ""+files.length);

						// 收集文件名前10位时间戳已生效的图片
						for (File file : files) {
							LogUtil.e("当前图片的名字", ""+file);

							if (file.getName().toString().equals("service.gif")){
								continue;
							}else{
								// The first ten characters are read as a Unix time in seconds and
								// kept only if that time is not after now. A name shorter than ten
								// characters or one that is not numeric throws, which ends load in
								// the outer catch before splash_pic is written.
								if (System.currentTimeMillis()/1000>=Long.valueOf((file.getName().substring(0,10)))){
									LogUtil.e("当前图片的名字    44   ", ""+file.getName().toString());
									startTimes.add(Long.valueOf((file.getName().substring(0,10))));
								}

							}

						}

						// 取其中最新的时间戳
						if (startTimes.size()!=0){

							filename = startTimes.get(0);
							LogUtil.e("当前图片的名字    66   ", ""+startTimes.size());


							// Keeps the largest timestamp found. For example, with files
							// 1700000000.png and 1800000000.png and now at 1750000000, only
							// 1700000000 is kept, and that value is stored.
							for (int i=0; i<startTimes.size(); i++){
								if (filename<startTimes.get(i)){
									filename = startTimes.get(i);
								}
							}


						}

					}

					LogUtil.e("当前图片的名字  33  ", ""+filename);

					LogUtil.e("新闪屏   2 ", ""+filename);
					// When no file qualifies, filename stays 0, so "0" is stored.
					MMYSharedPreferences.getMMYSharedPreferences(context).putString("splash_pic",""+filename).commit();
				}
			}
		} catch (Exception e) {

			LogUtil.e("新闪屏   21 ", ""+e);
			logError(e);
		}
		
	}
	
	private boolean isInsideFolder(String folder, String name) {
		try {
			File base = new File(folder).getCanonicalFile();
			String basePath = base.getPath();
			// Adding the separator means only paths inside the whole directory match, so a sibling
			// folder whose name merely starts with the same text does not pass.
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			// For example, the name ../x.png resolves into the parent folder and fails the prefix
			// test, so the result is false.
			return new File(base, name).getCanonicalPath().startsWith(prefix);
		} catch (IOException e) {
			logError(e);
			return false;
		}
	}
	
	public void logError(Throwable e){
		LogCat.e(this.getClass().toString(), e);
	}
	
	public void logInfo(String message){
			LogCat.i(this.getClass().toString(), message);
	}
	@Override
	public File getSplashFile(Context context) {
		// Gives the File for service.gif from FileUtil.createFile, the same file that
		// getSplashData hashes.
		return FileUtil.getInstance().createFile(path, fileName);
	}
	

    

}
