/*
 * Keeps a token in SharedPreferences under "adToken" and in the file adtoken.ini inside
 * Constants.SDCARD plus the package name. getToken prefers the preference value, then the file
 * copy, and finally falls back to the preference value again. The constructor's Handler takes a
 * LOAD_TOKEN_SUCCESS message whose obj holds JSON with a "token" field, and writes that token to
 * NEWS_KEY and to both stores. getTokenUtil lazily creates one shared instance.
 */
package com.talvelor.suptask.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenUtil {

	/**
	 * Created on the first getTokenUtil call and reused after that; context arguments passed to
	 * later calls are ignored.
	 */
	private static TokenUtil tokenUtil;

	/**密钥文件名 存放位置为sdcard*/
	private String fileName = "adtoken.ini";

	/**密钥*/
	private String NEWS_KEY = null;

	/**文件保存路径*/
	private String filePath = Constants.SDCARD;

	private Context mContext;
	/**句柄*/
	private Handler mHandler;

	public static final int LOAD_TOKEN_SUCCESS = 1;
	
	private SharedPerferenceUtil shareUtil;
	public static TokenUtil getTokenUtil(Context context){
		if (tokenUtil == null) {
			tokenUtil = new TokenUtil(context);
		}
		return tokenUtil;
	}

	public TokenUtil(final Context context) {
		mContext = context;
		shareUtil = SharedPerferenceUtil.getInstance( context );
		// The Handler binds to the looper of the thread running the constructor. A message whose
		// obj text lacks "token" raises a JSONException, which is caught, and then nothing is
		// stored.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == LOAD_TOKEN_SUCCESS) {
					try {
						JSONObject json = new JSONObject( msg.obj.toString());
						String token = json.getString("token");
						LogUtil.d("handleMessage 这是token" + "  : " + token );
						NEWS_KEY = token;
						/*---把密钥存入SharePrefere和sdcard---*/
						saveTokenToSharePrefere(token);
						// The token file goes in the directory filePath + package name, under the
						// name fileName.
						saveTokenToFile(token, filePath+context.getPackageName() );
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
	}
	/**
	 * ========如果获取不到密钥则传入空串========
	 * 
	 */
	public String getToken(){
		// The preference value wins when it is non-empty, and the file is not consulted then.
		String loadSharePrefereToken = loadSharePrefereToken();
		LogUtil.d("这是getToken 1：" + NEWS_KEY);
		if(!TextUtils.isEmpty(loadSharePrefereToken)){
			NEWS_KEY = loadSharePrefereToken;
			LogUtil.d("这是getToken 2：" + NEWS_KEY);
		}else if(!TextUtils.isEmpty(loadSdCardToken(filePath + mContext.getPackageName(), fileName))){
			loadNetWorkKey();
			NEWS_KEY = loadSdCardToken(filePath + mContext.getPackageName(), fileName );
			LogUtil.d("这是getToken 3：" + NEWS_KEY);
		}else{
			loadNetWorkKey();
			LogUtil.d("这是getToken 4：" + NEWS_KEY);
		}
		// When every source is empty this reads the preference again, so the result is "" rather
		// than null.
		if(TextUtils.isEmpty( NEWS_KEY )){
			NEWS_KEY = loadSharePrefereToken();
		}
		LogUtil.d("这是getToken ：" + NEWS_KEY);
		return NEWS_KEY;
	}

	/**
	 * 组装获取token所需的设备参数
	 */
	private void loadNetWorkKey(){
		// Puts an empty token, device identifiers and the stored task_ad_userid into a header map,
		// then into an HttpParams instance.
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		HttpParams httpParams = new HttpParams();
		Map<String,String> heaMap = new HashMap<String,String>();
		String token = "";
		heaMap.put(  "token", token );
		heaMap.put(  "ximei", AppUtils.getPhoneImei( mContext ) );
		heaMap.put(  "xwifimac", AppUtils.getPhoneMacAddr( mContext ) );
		heaMap.put(  "xnettype", AppUtils.getNetWorkType( mContext ) );
		heaMap.put(  "xphonemodel", AppUtils.getPhoneModel( ) );
		heaMap.put(  "ximsi", AppUtils.getPhoneImsi( mContext ) );
		heaMap.put(  "xosversion", AppUtils.getSystemVersion( ) );
		heaMap.put(  "xbrand", AppUtils.getPhoneBrand( ) );
		heaMap.put(  "uid", SharedPerferenceUtil.getInstance( mContext ).getString( "task_ad_userid", "" ) );
		heaMap.put(  "xresolution", AppUtils.getPhoneResolution( mContext ) );
		httpParams.put( heaMap );
	}
	/**
	 * 返回缓存在SharePrefere内的token值 
	 * @return
	 */
	private String loadSharePrefereToken(){
		// The "" default lets callers test emptiness with TextUtils.isEmpty.
		String key = SharedPerferenceUtil.getInstance(mContext).getString( "adToken", "" );
		return key ;
	}
	
	private void saveTokenToSharePrefere(String token){
		SharedPerferenceUtil.getInstance(mContext).putString( "adToken", token );
	}
	
	/**
	 * 存储token
	 * @param newKey
	 * @param path 保存目录
	 * @return
	 */
	private boolean saveTokenToFile(String newKey, String path ){
		// Returns true only when the directory exists or is created, the file exists or is
		// created, and writeFile reports success; any exception gives false.
		boolean bNewsUpdateSaved = false;
		try {
			File file = new File( path );
			boolean mounted = file.exists( ) && file.isDirectory( );
			if ( mounted || file.mkdirs( ) ) {
				File keyFile = new File( file, fileName );
				boolean fileReady = true;
				if ( ! ( keyFile.exists( ) && keyFile.isFile( ) ) ) {
					fileReady = keyFile.createNewFile( );
				}
				if ( fileReady ) {
					/*----存入sdcard----*/
					byte[] write = newKey.getBytes( );
					boolean bWrite = DevFileUtil.getInstance( ).writeFile( keyFile, write );
					bNewsUpdateSaved = bWrite;
				}
			}
		} catch ( Exception e ) {
			bNewsUpdateSaved = false;
		}
		return bNewsUpdateSaved;
	}
	/**
	 * 加载手机内存卡缓存的token，返回字串
	 * @return
	 */
	private String loadSdCardToken(String filePath, String fileName){
		// 读取sdcard文件
		byte[] eKey = null;
		// The result is null when the read returns null or throws.
		String strEKey = null;
		try {
			eKey = DevFileUtil.getInstance( ).read( filePath, fileName );
			if ( null != eKey ) {
				strEKey = new String( eKey );
			}
			return strEKey;
		} catch ( Exception e ) {
			e.printStackTrace( );
		}
		return null;
	}
	
	
}
