package com.pelvodex.market.bussiness.ebo;

import com.pelvodex.http.dao.HttpApi;
import com.pelvodex.http.factory.HttpApiFactory;
import com.pelvodex.http.impl.HttpConnectGetImpl;
import com.pelvodex.market.bussiness.ebi.RequestListJSONApiEbi;
import com.pelvodex.market.bussiness.util.DateUtil;
import com.pelvodex.market.bussiness.util.JSONAnalysis;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.FileUtil;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.util.LogUtil;
import com.pelvodex.market.util.SDUtils;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * Fetches raw bytes through HttpApi, optionally keeps them in a file on the SD card, and parses
 * them with JSONAnalysis into whatever type the caller assigns to T.
 */
public class RequestJSONApiEbiImpl implements RequestListJSONApiEbi {

	/**
	 * Passed as the Expiration argument by the overloads without one. getCacheData compares it
	 * against the DateUtil.getIntervalDays result.
	 */
	private int EXPIRATION_TIME_MINUTES = 5;

	private HttpApi httpApi = null;

	private SDUtils sd = null;

    /**
     * 初始化 网络连接方式
     *
     * @param connect_Type 网络连接方式
     */
	public RequestJSONApiEbiImpl(int connect_Type) {
		httpApi = HttpApiFactory.getHttpApi(connect_Type);
		sd = new SDUtils();
	}

	/**
	 * 请求数据 {@link #request(String, String, int, boolean)}
	 * 
	 * @param url
	 *            目标地址
	 * @param cachePath
	 *            缓存目录(不能为根目录,如:"data/" , "data/abs/" 等)
	 * @param analysisType
	 *            解析方式
	 * @return 对象
	 */
	@Override
	public <T> T request(String url, String cachePath, int analysisType) {
		return request(url, cachePath, analysisType, false);
	}

	/**
	 * 请求数据 {@link #request(String, String[], Object[], String, int, boolean)
	 * }
	 * 
	 * @param url
	 *            目标地址
	 * @param postData_Key
	 *            post 数据的key ，不填入以GET方式 推送
	 * @param value
	 *            post 数据
	 * @param cachePath
	 *            缓存路径
	 * @param analysisType
	 *            解析方式
	 * @return 对象
	 */
	@Override
	public <T> T request(String url, String[] postData_Key, Object[] value,
			String cachePath, int analysisType) {
		return request(url, postData_Key, value, cachePath, analysisType, false);

	}

	/**
	 * 请求数据 {@link #request(String, String[], Object[], String, int, boolean)
	 * }
	 * 
	 * @param url
	 *            目标地址
	 * @param cachePath
	 *            缓存路径
	 * @param analysisType
	 *            解析方式
	 * @param cache
	 *            是否进行缓存
	 * @return 对象
	 */
	@Override
	public <T> T request(String url, String cachePath, int analysisType,
			boolean cache) {

		return request(url, null, null, cachePath, analysisType, cache);
	}

	/**
	 * {@link #request(String, String[], Object[], String, int, int, boolean)}
	 * <p>
	 * 单独设置最大缓存时间默认为 5分钟(5minutes)
	 * 
	 * @param url
	 * @param postData_Key
	 * @param value
	 * @param cachePath
	 * @param analysisType
	 * @param cache
	 * @return 对象
	 */
	@Override
	public <T> T request(String url, String[] postData_Key, Object[] value,
			String cachePath, int analysisType, boolean cache) {
		LogUtil.e("装机必备111", "11111");

		T result = request(url, postData_Key, value, cachePath, analysisType,
				EXPIRATION_TIME_MINUTES, cache);
		LogUtil.e("当前的ur 177  " + String.valueOf((Object) result));

		return result;

	}

	/**
	 * 请求数据 <li>如果 cache = true 则请求网络数据，sd卡可用 且 用户允许缓存时 写入本地文件</li>
	 * <li>如果 cache = false 且 sd卡可用 则读取 Expiration 时间内有效的本地文件 否则请求网络数据</li>
	 * <li>如果 cache = false 且 sd卡不可用 只请求网络数据</li>
	 * 
	 * @param url
	 *            目标地址
	 * @param postData_Key
	 *            post 数据的key ，不填入以GET方式 推送
	 * @param value
	 *            post 数据
	 * @param cachePath
	 *            缓存路径
	 * @param analysisType
	 *            解析方式
	 * @param Expiration
	 *            本地缓存文件有效时间
	 * 
	 * @param cache
	 *            是否进行缓存
	 * @return 对象
	 * 
	 */
	@Override
	public <T> T request(String url, String[] postData_Key, Object[] value,
			String cachePath, int analysisType, int Expiration, boolean cache) {

		Object T_Obj = null;

		// The cache file is named only from the query string or the last path segment, so two URLs
		// with the same tail share one cache file.
		String file_Name = getFileName(url);

		// The cache file is resolved before any data is fetched, and the null-result path below
		// deletes it.
		File file = sd.createSDFile(cachePath, file_Name);

		byte[] bytes = null;

		// With cache = true the network is always used. The response is written to the file only
		// when the SD card is present and CommonUtil.isCache allows it.
		if (cache) {

			if (sd.getIsSD() && CommonUtil.isCache) {
				bytes = getNetworkData(url, postData_Key, value, file, true);
				
				LogUtil.e("当前的ur 166  "+bytes);
			} else {
				bytes = getNetworkData(url, postData_Key, value, file, false);
				LogUtil.e("当前的ur 155  "+bytes);
			}

		} else if (sd.getIsSD() && !cache) {

			// A cache hit skips the network. A missing, empty or expired file returns null and
			// falls through to a network fetch below.
			bytes = getCacheData(file, Expiration);
			LogUtil.e("当前的ur 144  "+bytes);
			if (bytes == null || bytes.length <= 0) {
				bytes = getNetworkData(url, postData_Key, value, file,
						CommonUtil.isCache);
				LogUtil.e("当前的ur 122  "+bytes);
			}else {
				LogUtil.e("当前的ur 133  "+bytes);
				
			}
			

		} else if (sd.getIsSD() && (!sd.getIsSD() || CommonUtil.isCache)) {
			bytes = null;
		} else {
			// Without an SD card the data comes only from the network and is never written.
			bytes = getNetworkData(url, postData_Key, value, file, false);
			LogUtil.e("当前的ur 111  "+bytes);
		}

		// A parse failure is logged and swallowed, so T_Obj stays null and the method returns
		// null.
		try {
			if (bytes != null && bytes.length > 0) {
				LogUtil.e("当前的ur 1  "+new String(bytes));
				T_Obj =  parse(bytes,analysisType);
				LogUtil.e("当前的ur 2  "+T_Obj);
			} else {
				T_Obj = null;
			}

		} catch (Exception e) {
			LogUtil.e("当前的ur 4  "+e);
			logError(e);

		}

		// An empty List counts as no result and returns null, but unlike a null result it leaves
		// the cache file in place.
		if (T_Obj != null && T_Obj instanceof List) {
			if (((List) T_Obj).size() > 0) {
				return (T) T_Obj;
			} else {
				LogUtil.e("当前的ur 7  "+T_Obj);
				return null;
			}

		} else if (T_Obj != null && !(T_Obj instanceof List)) {
			LogUtil.e("当前的ur 8  "+T_Obj);
			return (T) T_Obj;

		} else if (T_Obj != null) {
			LogUtil.e("当前的ur 9  "+T_Obj);
			return (T) T_Obj;

		} else {

			// A null result deletes the cache file so a bad response is not served from cache on
			// the next call.
			try {
				LogUtil.e("当前的ur 10  "+T_Obj);
				if (file != null) {
					file.delete();
				}

			} catch (Exception e) {
				LogUtil.e("当前的ur 11  "+e);
				logError(e);

			}

			return null;
		}

	}
	
	
	/**
	 * Always fetches from the network and never writes the cache file. A null or empty result
	 * deletes the file, and a null file throws inside the try and is only logged.
	 */
	@Override
	public <T> T searchRequest(String url, String[] postData_Key, Object[] value,
			String cachePath, int analysisType, int expiration,  boolean cache) {
		
		Object T_Obj = null;

		String file_Name = getFileName(url);

		File file = sd.createSDFile(cachePath, file_Name);

		byte[] bytes = null;
		
		bytes = getNetworkData(url, postData_Key, value, file, false);
		LogUtil.d("当前获取的数据 2"+bytes);
		try {
			if (bytes != null && bytes.length > 0) {
				
				T_Obj =  parse(bytes,analysisType);
				
			} else {
				T_Obj = null;
			}

		} catch (Exception e) {
			logError(e);
			LogUtil.d("当前获取的数据 36"+e);
		}

		if (T_Obj != null && T_Obj instanceof List) {
			if (((List) T_Obj).size() > 0) {
				LogUtil.d("当前获取的数据 31"+T_Obj.toString());
				return (T) T_Obj;
			} else {
				return null;
			}

		} else if (T_Obj != null && !(T_Obj instanceof List)) {
			LogUtil.d("当前获取的数据 32"+T_Obj.toString());
			return (T) T_Obj;

		} else if (T_Obj != null) {
			LogUtil.d("当前获取的数据 33"+T_Obj.toString());
			return (T) T_Obj;

		} else {

			try {
				file.delete();
			} catch (Exception e) {
				LogUtil.d("当前获取的数据 35"+e);
				logError(e);
			}
			LogUtil.d("当前获取的数据 34"+T_Obj);
			
			return null;
		}

	}

	/**
	 * Works only when the factory returned an HttpConnectGetImpl. Any other HttpApi makes this
	 * cast throw ClassCastException.
	 */
	public String getExp() {
		return ((HttpConnectGetImpl) httpApi).getException();

	}

	/**
	 * Returns null when the file is missing, empty or not a regular file, or when its age is not
	 * below Expiration.
	 */
	/** Turns the reply into the caller's objects: JSONAnalysis, by the analysis type. */
	protected <T> T parse(byte[] bytes, int analysisType) throws Exception {
		return JSONAnalysis.getAnalysisData(bytes, analysisType);
	}

	private byte[] getCacheData(File file, int Expiration) {

		byte[] bytes = null;

		if (file != null && file.isFile() && file.exists()
				&& file.length() > 0) {
			int days = DateUtil.getIntervalDays(new Date(file.lastModified()),
					new Date(System.currentTimeMillis()));

			// The comparison is strict, so a file whose age equals Expiration counts as expired.
			if (days < Expiration) {
				logInfo("file : " + "使用缓存文件： " + file.getAbsolutePath());
				bytes = FileUtil.getInstance().readFile(file);
			} else {
				logInfo("file : " + "缓存文件已经过期： " + "该文件最后修改时间为："
						+ days + " 分钟以前 " + file.getAbsolutePath());
			}

		} else {
			logInfo("file : " + "缓存文件已经过期： " + "不存在" + " file = " + file);

		}

		return bytes;

	}

	/**
	 * 获取通过post或get 结合boolean cache 判断是 否写入本地文件 再进行返回
	 * 
	 * @param url
	 *            目标地址
	 * @param postData_Key
	 *            post 数据的key ，不填入以GET方式 推送
	 * @param value
	 *            post 数据
	 * @param file
	 *            本地缓存文件
	 * @param cache
	 *            是否添加到缓存
	 * @return 字节形式的结果
	 * 
	 */
	private byte[] getNetworkData(String url, String[] postData_Key,
			Object[] value, File file, boolean cache) {
		byte[] bytes = null;

		try {
			// Any failure, including a null response reaching the log call, is logged and leaves
			// bytes null.
			bytes = httpApi.getUrlContentByte(url, postData_Key, value);
			LogUtil.e("当前的ur  221", ""+bytes.toString());
		} catch (Exception e) {
			logError(e);
			LogUtil.e("当前的ur  222", ""+e);
		}

		// Writes only non-empty data. A write failure is logged, and the fetched bytes are still
		// returned.
		if (bytes != null && bytes.length > 0 && cache && file != null) {
			try {
				logInfo("url : "
						+ url
						+ " 缓存 "
						+ FileUtil.getInstance().writeFile(bytes, file)
						+ "  位于： " + file.getAbsolutePath());

			} catch (Exception e) {
				logError(e);
			}

		} else if (bytes != null && bytes.length > 0) {

			logInfo("url : " + url + " 已经读取导数据 → "+" sdk 不可用 或用户不允许缓存");

		}

		return bytes;

	}

	/**
	 * 由 url 得到缓存文件的文件名
	 * 
	 * @param url
	 * @return 文件名 (.pelvodex)
	 */
	private String getFileName(String url) {

		String key = "?";

		String fileName = null;

		if (url.lastIndexOf(key) == -1) {
			fileName = url.substring(url.lastIndexOf("/") + 1);
		} else {
			fileName = url.substring(url.lastIndexOf("?") + 1);
		}

		return fileName + ".pelvodex";

	}

	/**
	 * 打印信息
	 * 
	 * @param message
	 */
	private void logInfo(String message) {
			LogCat.i(this.getClass().toString(), message);
	}

	/**
	 * 打印异常信息
	 * 
	 * @param e
	 */
	private void logError(Throwable e) {
			LogCat.e(this.getClass().toString(), e);
	}

}
