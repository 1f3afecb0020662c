/*
 * Turns server responses and local manifest files into the app's bean objects, such as News,
 * Album, Sort, egg, comment, search and gift beans. Most callers pass the raw response bytes and
 * one of the integer tags below to getAnalysisData. It decodes the text, runs the matching private
 * parser and returns that parser's result through an unchecked generic cast. The public parsers
 * further down are called directly with a JSONObject, JSONArray, file or path list they already
 * hold. Many responses are objects whose keys are the consecutive strings "1" to "n", which the
 * parsers walk by counting keys. Several parsers drop entries whose sdkversion is higher than
 * SDK_VERSION, which is computed once when the class loads.
 */
package com.pelvodex.market.bussiness.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.pelvodex.market.ui.eggs.utils.EggExchangeLogBean;
import com.pelvodex.market.ui.eggs.utils.EggLogBean;
import com.pelvodex.market.ui.eggs.utils.EggPrizeBean;
import com.pelvodex.market.ui.qrcode.util.GiftBean;
import com.pelvodex.market.ui.showapp.uitls.CommentsBean;
import com.pelvodex.market.util.FileUtil;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.vo.Album;
import com.pelvodex.market.vo.DigitalCertificatesBean;
import com.pelvodex.market.vo.EggJobBean;
import com.pelvodex.market.vo.EggSystemLog;
import com.pelvodex.market.vo.Increment;
import com.pelvodex.market.vo.MainfestBean;
import com.pelvodex.market.vo.MyAppInfo;
import com.pelvodex.market.vo.News;
import com.pelvodex.market.vo.NineOneBean;
import com.pelvodex.market.vo.PackageBean;
import com.pelvodex.market.vo.PermissionsBean;
import com.pelvodex.market.vo.SearchEngineBean;
import com.pelvodex.market.vo.Sort;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONAnalysis {

	/**
	 * the SDK version of the device
	 */
	public static final int SDK_VERSION = Integer.parseInt(Build.VERSION.SDK);
	/** soft list page json resolve*/
	public static final int LIST_TAG = 3;
	/** category list json resolve*/
	public static final int SORT_TAG = 4;
	/** necessary apps list json resolve*/
	public static final int NECESSARY_TAG = 5;
	/** album list page json resolve*/
	public static final int ALBUM_TAG = 6;
	/** simple album list json resolve*/
	public static final int SIMPLE_ALBUM = 7;
	/** apps of an album json resolve*/
	public static final int ALBUM_APP = 8;
	/** album detail page json resolve*/
	public static final int SIMPLE_DETAILED_ALBUM = 9;
	/** get the album page view num*/
	public static final int SIMPLE_DETAILED_VIEW_NUM = 10;
	/** get the album detail page zan num*/
	public static final int SIMPLE_DETAILED_ZAN_NUM = 11;
	/** square default page json resolve*/
	public static final int SQUARE_TAG = 12;
	/** app update list json resolve*/
	public static final int CHECK_UPDATE = 13;
	/** get the prize data */
	public static final int EGG_PRIZE = 14;
	/** the exchange records data */
	public static final int EGG_EXCHANGELOG = 15;
	/** get the golden record data*/
	public static final int EGG_GOLDENLOG = 16;
	/** get the golden eggs app list data*/
	public static final int EGG_AREA_DATA = 17;
	/** get the egg system messages data*/
	public static final int EGG_SYSTEM_DATA = 18;
	/** obtain the software data through the package name*/
	public static final int PACKAGE_NAME_SEARCH = 19;
	/** get the special topic list*/
	public static final int SPECIAL_FIGURE = 20;
	/** get the show app basic data*/
	public static final int SHOW_APP_BASIC = 21;
	/** get the app comments*/
	public static final int SHOW_APP_COMMENT = 22;
	/** get the hot search terms*/
	public static final int SEARCH_WORD = 23;
	/** get the search engine details*/
	public static final int SEARCH_ENGIN = 24;
	/** get the search soft list*/
	public static final int SEARCH_LIST_TAG = 25;
	/** get square list page*/
	public static final int SQUARE_LIST_TAG = 26;
	/** get square special page*/
	public static final int SQUARE_SPECIAL_FIGURE = 27;
	/** 91 recommended list*/
	public static final int NINEONE_TAG = 28;
	/** get the tag recommended list*/
	public static final int RECOMMEND_LIST = 29;
	/**
	 * 91 recommend list
	 */
	public static final int EGG_91_DATA = 28;
	/**
	 * tag for gc sort
	 */
	public static final int GC_SORT_TAG = 586;

	private static final Context Context = null;

	/**
	 * Decodes the bytes with the platform default charset, logs the whole text and dispatches on
	 * type. The result is cast unchecked to whatever T the caller assigns it to, so a caller
	 * expecting the wrong type fails with ClassCastException at its own assignment, not here.
	 * Errors from parsers that declare JSONException or Exception propagate to the caller, while
	 * parsers that catch their own errors hand back null or a partial list instead.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getAnalysisData(byte[] data, int type) throws Exception{
		String html = new String(data);
		L(html);
		switch (type) {
		case LIST_TAG:
			return (T) getListData(new JSONObject(html));
		case SORT_TAG:
			return (T) getSortData(new JSONObject(html));
		case GC_SORT_TAG:
			return (T) getGcSortData(new JSONObject(html));
		case NINEONE_TAG:
			return (T) getNews91List(new JSONObject(html));
		case NECESSARY_TAG:
			return (T) getNecessaryData(html);
		case ALBUM_TAG:
			return (T) getAlbumList(new JSONObject(html));
		case SIMPLE_ALBUM:
			return (T) getSimpleAlbumList(new JSONObject(html));
		case ALBUM_APP:
			return (T) getAlbumAppList(new JSONObject(html));
		case SIMPLE_DETAILED_ALBUM:
			return (T) getAlbumFormJSON(new JSONObject(html));
		case SIMPLE_DETAILED_VIEW_NUM:
			return (T) getViewAlbumViewNum(new JSONObject(html));
		case SIMPLE_DETAILED_ZAN_NUM:
			return (T) getViewAlbumZanNum(new JSONObject(html));
		case SQUARE_TAG:
			return (T) getSquareListData(html);
		case CHECK_UPDATE:
			// A literal null body is returned as that String itself, so a CHECK_UPDATE caller
			// receives either a String or a List of MyAppInfo and has to check which.
			if(html.equals("null")){
				return (T) html;
			}else{
				return (T) getUpdateList(new JSONArray(html));
			}
		case EGG_PRIZE:
			return (T) getPrize(new JSONObject(html));
		case EGG_EXCHANGELOG:
			return (T) getExchangeLog(new JSONObject(html));
		case EGG_GOLDENLOG:
			return (T) getGoldenEggsLog(new JSONObject(html));
		case EGG_AREA_DATA:
			return (T) getAnalysisGoldenEggsData(new JSONArray(html));
		case EGG_SYSTEM_DATA:
			return (T) getEggSystemData(new JSONObject(html));
		case PACKAGE_NAME_SEARCH:
			return (T) getPackageSearchNews(new JSONObject(html));
		case SPECIAL_FIGURE:
			return (T) getSpecialData(new JSONObject(html));
		case SHOW_APP_COMMENT:
			return (T) getNewsComment(new JSONObject(html));
		case SEARCH_WORD:
			return (T) getSearhcWordData(new JSONObject(html));
		case SEARCH_ENGIN:
			return (T) getSearhcEnginData(new JSONArray(html));
		case SEARCH_LIST_TAG:
			// Short bodies carry a status code instead of a list: "null" and "0" give Integer 0,
			// "1" gives 1 and "2" gives 2. Any body under five characters is parsed as an int
			// first, so a short non-number throws NumberFormatException, and a short number such
			// as "3" passes all three checks and then fails in the JSONObject constructor.
			if(html.equals("null")){
				return (T) new Integer(0);
			}
			if(html.length()<5&&0==Integer.parseInt(html)){
				return (T) new Integer(0);
			}
			if(html.length()<5&&1==Integer.parseInt(html)){
				return (T) new Integer(1);
			}
			if(html.length()<5&&2==Integer.parseInt(html)){
				return (T) new Integer(2);
			}
			// Longer bodies are read with the same numbered-key layout and SDK filtering as
			// LIST_TAG.
			return (T) getListData(new JSONObject(html));
		case SQUARE_LIST_TAG:
			// Overload resolution picks the JSONObject variant here, while SQUARE_TAG above passes
			// the raw string to the JSONArray variant.
			return (T)getSquareListData(new JSONObject(html));
		case SQUARE_SPECIAL_FIGURE:
			return (T) getSquareSpecialData(new JSONObject(html));
		// This tag and every value without a case return null.
		case RECOMMEND_LIST:
			return null;
		default:
			return null;
		}
	}


	/**
	 * 91 recommended json resolve
	 * @param object
	 * @return
	 */
	private static List<News> getNews91List(JSONObject object)  {
		try {
			int status = object.getInt("status");
			if(status == 1){
				JSONArray dataArray = object.getJSONArray("data");
				List<News> list = new ArrayList<News>();
				for (int i = 0; i < dataArray.length(); i++) {
					NineOneBean bean = new NineOneBean();
					JSONObject jo = dataArray.getJSONObject(i);
					bean.setId(jo.getString("id"));
					bean.setTitle(jo.getString("title"));
					bean.setLogo(jo.getString("logo"));
					bean.setSoftSize(jo.getDouble("softsize"));
					bean.setByteSize(jo.getLong("sortsoftsize"));
					bean.setRecommend(jo.getString("recommend"));
					bean.setEgg(jo.getInt("egg"));
					bean.setVersionCode(jo.getInt("versioncode"));
					bean.setVersionName(jo.getString("versionname"));
					bean.setDown(jo.getString("down"));
					bean.setPackageName(jo.getString("packagename"));
					News news = new News(bean);
					list.add(news);
				}
				return list;
			}
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Builds grouped sections from a top-level array: each element's title and softs array become
	 * one map under the keys "title" and "softs". Groups whose softs array is empty are left out,
	 * so three groups where the second has no softs give two maps. No sdkversion filter is applied
	 * here, unlike getListData.
	 */
	private static List<Map<String, Object>> getNecessaryData(String html) throws Exception {
		JSONArray jsonArray = new JSONArray(html);
		int length = jsonArray.length();
		List<Map<String, Object>> retList = new ArrayList<Map<String, Object>>();
		Map<String, Object>	section = null;
		List<News> newsList = null;


		for (int i = 0; i < length; i++) {
			JSONObject jo = jsonArray.getJSONObject(i);
			String title = jo.getString("title");
			JSONArray arr = jo.getJSONArray("softs");
			int len = arr.length();
			newsList = new ArrayList<News>();
			for (int j = 0; j < len; j++) {
				// The cast requires every softs element to be a JSON object; any other element
				// throws ClassCastException rather than JSONException.
				JSONObject jsonObject = (JSONObject) arr.get(j);
				News news = new News();
				news.setId(jsonObject.getString("id"));
				news.setLogo(jsonObject.getString("logo"));
				news.setTitle(jsonObject.getString("title"));
				news.setPay(jsonObject.getString("pay"));
				news.setSize(jsonObject.getDouble("size"));
				news.setLink(jsonObject.getString("link"));
				news.setStar((float) jsonObject.getDouble("star"));
				news.setDowns(jsonObject.getString("click"));
				news.setRecommend(jsonObject.getString("recommend"));
				news.setPubdate(jsonObject.getString("pubdate"));
				news.setVcode(jsonObject.getInt("versioncode"));
				news.setVname(jsonObject.getString("versionname"));
				news.setPname(jsonObject.getString("packagename"));
				// Keys from egg down to download are optional and copied only when present; every
				// field above them is required and its absence aborts the whole parse.
				if(jsonObject.has("egg")){
					news.setGoldenEggs(jsonObject.getString("egg"));
				}
				if(jsonObject.has("appid")){
					news.setAppid(jsonObject.getString("appid"));
				}
				if(jsonObject.has("url")){
					news.setCheck_url(jsonObject.getString("url"));
				}
				if(jsonObject.has("flag")){
					// The flag array is copied element by element into an int array; a non-numeric
					// element makes getInt throw and aborts the whole parse.
					JSONArray ja = jsonObject.getJSONArray("flag");
					int jalength = ja.length();
					int flag[] = new int[jalength];
					for (int k = 0; k < jalength; k++) {
						flag[k] = ja.getInt(k);
					}
					news.setFlag(flag);
				}
				if(jsonObject.has("md5")){
					news.setAbsoluteMd5(jsonObject.getString("md5"));
				}
				if(jsonObject.has("download")){
					news.setAbsolutePath(jsonObject.getString("download"));
				}
				newsList.add(news);
			}
			if (newsList.size() > 0) {
				section = new HashMap<String, Object>();
				section.put("title", title);
				section.put("softs", newsList);
				retList.add(section);
			}
		}
		return retList;
	}

	/**
	 * Reads an object whose keys are "1" to "n". n is taken from the key count, so the keys must
	 * form exactly that consecutive run or getJSONObject throws at the first missing number.
	 * Required fields throw when absent, optional ones are copied only when present, and
	 * versioncode and star fall back to 0 when missing or not numeric. Entries needing a newer API
	 * level than SDK_VERSION are logged and skipped, so the list may hold fewer than n items.
	 */
	public static List<News> getListData(JSONObject jsonObject) throws JSONException {
		String key;
		String imgKey = "id";
		List<News> newsList = new ArrayList<News>();
		// Example: keys "1", "2" and "3" give length 4, so the loop visits i = 1, 2 and 3.
		int length = jsonObject.length() + 1;
		for (int i = 1; i < length; i++) {
			News news = new News();
			key = String.valueOf(i);
			JSONObject jo = jsonObject.getJSONObject(key);
			news.setId(jo.getString(imgKey));
			news.setLogo(jo.getString("logo"));
			news.setTitle(jo.getString("title"));
			news.setPay(jo.getString("pay"));
			news.setSize(jo.getDouble("size"));
			news.setLink(jo.getString("link"));
			if(jo.has("selfwxappid")){
				news.setSelfwxappid(jo.getString("selfwxappid"));
			}
			if(jo.has("adwxappid")){
				news.setAdwxappid(jo.getString("adwxappid"));
			}
			if(jo.has("adwxstatus")){
				news.setAdwxstatus(jo.getString("adwxstatus"));
			}
			if(jo.has("qrcode")){
				news.setQrcode(jo.getString("qrcode"));
			}
			if(jo.has("currpkgjson")){
				news.setCurrpkgjson(jo.getString("currpkgjson"));
			}
			if(jo.has("frontviews")){
				news.setFrontviews(jo.getString("frontviews"));
			}
			if(jo.has("currpage")){
				news.setCurrpage(jo.getInt("currpage"));
			}
			if(jo.has("cooperation")){
				news.setCooperation(jo.getString("cooperation"));
			}
			if(jo.has("pubdate")){
				news.setPubdate(jo.getString("pubdate"));
			}
			if(jo.has("channel")){
				news.setChannel(jo.getString("channel"));
			}
			if(jo.has("sequence")){
				news.setSequence(jo.getString("sequence"));
			}
			// These four tracking-related fields are set to null explicitly when absent, while the
			// other optional fields keep whatever the new News already holds.
			if(jo.has("packagejson")){
				news.setPackageJson(jo.getString("packagejson"));
			}else{
				news.setPackageJson(null);
			}
			if(jo.has("impr_tracking_url")){
				news.setImpr_tracking_url(jo.getString("impr_tracking_url"));
			}else{
				news.setImpr_tracking_url(null);
			}
			if(jo.has("ask")){
				news.setAsk(jo.getInt("ask"));
			}
			if(jo.has("ask_url")){
				news.setAsk_url(jo.getString("ask_url"));
			}
			if(jo.has("log_id")){
				news.setLog_id(jo.getString("log_id"));
			}else{
				news.setLog_id(null);
			}
			if(jo.has("click_tracking_url")){
				news.setClick_tracking_url(jo.getString("click_tracking_url"));
			}else{
				news.setClick_tracking_url(null);
			}
			if(jo.has("effect_tracking_url")){
				news.setEffect_tracking_url(jo.getString("effect_tracking_url"));
			}
			if(jo.has("download_tracking_url")){
				news.setDownload_tracking_url(jo.getString("download_tracking_url"));
			}
			if(jo.has("install_tracking_url")){
				news.setInstall_tracking_url(jo.getString("install_tracking_url"));
			}
			if(jo.has("downbegin_tracking_url")){
				news.setDownbegin_tracking_url(jo.getString("downbegin_tracking_url"));
			}
			if(jo.has("installbegin_tracking_url")){
				news.setInstallbegin_tracking_url(jo.getString("installbegin_tracking_url"));
			}

			if(jo.has("introduction")){
				news.setIntroduction(jo.getString("introduction"));				
			}
			if(jo.has("gameclass")){
				news.setGameclass(jo.getString("gameclass"));
			}
			if(jo.has("sum")){
				news.setSum(jo.getString("sum"));
			}
			if(jo.has("totalpage")){
				news.setTotalpage(jo.getInt("totalpage"));
			}
			if(jo.has("needreplace")){
				news.setNeedreplace(jo.getInt("needreplace"));
			}
			try {
				news.setVcode(jo.getInt("versioncode"));
			} catch (Exception e) {
				news.setVcode(0);
			}
			news.setVname(jo.getString("versionname"));
			news.setPname(jo.getString("packagename"));
			try {
				news.setStar((float) jo.getDouble("star"));
			} catch (Exception e) {
				news.setStar(0);
			}
			news.setDowns(jo.getString("downs"));
			news.setRecommend(jo.getString("recommend"));
			if(jo.has("egg")){
				news.setGoldenEggs(jo.getString("egg"));
			}
			if(jo.has("appid")){
				news.setAppid(jo.getString("appid"));
			}
			if(jo.has("url")){
				news.setCheck_url(jo.getString("url"));
			}
			if(jo.has("flag")){
				JSONArray ja = jo.getJSONArray("flag");
				int jalength = ja.length();
				int flag[] = new int[jalength];
				for (int k = 0; k < jalength; k++) {
					flag[k] = ja.getInt(k);
				}
				news.setFlag(flag);
			}
			if(jo.has("md5")){
				news.setAbsoluteMd5(jo.getString("md5"));
			}
			// The download value is stored twice, once as the absolute path and once as the
			// download field.
			if(jo.has("download")){
				news.setAbsolutePath(jo.getString("download"));
			}
			if(jo.has("download")){
				news.setDownload(jo.getString("download"));
			}
			if(jo.has("showeggsign")){
				news.setShoweggsign(jo.getInt("showeggsign"));
			}
			if(jo.has("remarks")){
				news.setRemarks(jo.getString("remarks"));
			}
			if(jo.has("describe")){
				news.setDescribe(jo.getString("describe"));
			}
			// A missing or non-integer sdkversion counts as 0, which any positive SDK_VERSION
			// satisfies, so such entries are kept.
			int sdkversion = 0;
			try {
				sdkversion = jo.getInt("sdkversion");
			} catch (Exception e) {
				sdkversion = 0;
			}
			if(SDK_VERSION >= sdkversion) {
				newsList.add(news);
			}else {
				L("版本不适合资源  "+news.getId()+"  "+news.getTitle());
			}
		}
		return newsList;
	}

	/**
	 * Parses the square list page data
	 * @param jsonObject
	 * @return
	 * @throws JSONException 
	 */
	private static List<News> getSquareListData(JSONObject jsonObject) throws JSONException {
		String key;
		String imgKey = "id";
		List<News> newsList = new ArrayList<News>();
		int length = jsonObject.length() + 1;
		for (int i = 1; i < length; i++) {
			News news = new News();
			key = String.valueOf(i);
			JSONObject jo = jsonObject.getJSONObject(key);
			news.setId(jo.getString(imgKey));
			news.setLogo(jo.getString("logo"));
			news.setTitle(jo.getString("title"));
			news.setPay(jo.getString("pay"));
			news.setSize(jo.getDouble("size"));
			news.setLink(jo.getString("link"));
			news.setPubdate(jo.getString("pubdate"));
			if(jo.has("introduction")){
				news.setIntroduction(jo.getString("introduction"));
			}
			if(jo.has("gameclass")){
				news.setGameclass(jo.getString("gameclass"));
			}
			if(jo.has("sum")){
				news.setSum(jo.getString("sum"));
			}
			news.setTotalpage(jo.getInt("totalpage"));
			try {
				news.setVcode(jo.getInt("versioncode"));
			} catch (Exception e) {
				news.setVcode(0);
			}
			news.setVname(jo.getString("versionname"));
			news.setPname(jo.getString("packagename"));
			try {
				news.setStar((float) jo.getDouble("star"));
			} catch (Exception e) {
				news.setStar(0);
			}
			news.setDowns(jo.getString("downs"));
			news.setRecommend(jo.getString("recommend"));
			if(jo.has("egg")){
				news.setGoldenEggs(jo.getString("egg"));
			}
			if(jo.has("appid")){
				news.setAppid(jo.getString("appid"));
			}
			if(jo.has("url")){
				news.setCheck_url(jo.getString("url"));
			}
			if(jo.has("flag")){
				JSONArray ja = jo.getJSONArray("flag");
				int jalength = ja.length();
				int flag[] = new int[jalength];
				for (int k = 0; k < jalength; k++) {
					flag[k] = ja.getInt(k);
				}
				news.setFlag(flag);
			}
			if(jo.has("md5")){
				news.setAbsoluteMd5(jo.getString("md5"));
			}
			if(jo.has("download")){
				news.setAbsolutePath(jo.getString("download"));
			}
			if(jo.has("showeggsign")){
				news.setShoweggsign(jo.getInt("showeggsign"));
			}
			int sdkversion = 0;
			try {
				sdkversion = jo.getInt("sdkversion");
			} catch (Exception e) {
				sdkversion = 0;
			}

			news.setSdkversion(sdkversion);
			newsList.add(news);
		}
		return newsList;
	}

	/**
	 * Parses a top-level array where apitype decides how much of each element is read: 1 keeps
	 * only id, logo and title, while 2 and 3 read the same full app fields and mark the entry as
	 * square with state 2. Any other apitype still adds a News with no fields set, so the output
	 * holds one entry per input element.
	 */
	private static List<News> getSquareListData(String html) throws Exception {
		JSONArray ja = new JSONArray(html);
		int length = ja.length();
		List<News> list = new ArrayList<News>();
		for (int i = 0; i < length; i++) {
			News news = new News();
			JSONObject jo = ja.getJSONObject(i);
			int apitype = jo.getInt("apitype");
			switch (apitype) {
			case 1:// basic entry
				news.setId(jo.getString("id"));
				news.setLogo(jo.getString("logo"));
				news.setTitle(jo.getString("title"));
				news.setApitype(apitype);
				break;
			case 2:// full app entry
				news.setId(jo.getString("id"));
				news.setLogo(jo.getString("logo"));
				news.setPubdate(jo.getString("pubdate"));
				news.setTitle(jo.getString("title"));
				news.setSize(jo.getDouble("size"));
				news.setPay(jo.getString("pay"));
				// versioncode is read as text and converted with Integer.valueOf, so a numeric
				// JSON value is accepted through its text form and an empty or non-numeric string
				// throws NumberFormatException.
				news.setVcode(Integer.valueOf(jo.getString("versioncode")));
				news.setVname(jo.getString("versionname"));
				news.setPname(jo.getString("packagename"));
				news.setLink(jo.getString("link"));
				news.setApitype(apitype);
				news.setSquare(true);
				news.setState(2);
				if(jo.has("flag")){
					JSONArray jsonArray = jo.getJSONArray("flag");
					int flagCount = jsonArray.length();
					int[] flag = new int[flagCount];
					for (int j = 0; j < flagCount; j++) {
						flag[j] = jsonArray.getInt(j);
					}
					news.setFlag(flag);
				}
				if(jo.has("md5")){
					news.setAbsoluteMd5(jo.getString("md5"));
				}
				if(jo.has("download"))
				{
					news.setAbsolutePath(jo.getString("download"));
				}
				// getInt makes sdkversion a required key for this apitype; a missing value throws
				// and aborts the whole list.
				int sdk = jo.getInt("sdkversion");
				break;
			case 3:// full app entry
				news.setId(jo.getString("id"));
				news.setLogo(jo.getString("logo"));
				news.setPubdate(jo.getString("pubdate"));
				news.setTitle(jo.getString("title"));
				news.setSize(jo.getDouble("size"));
				news.setPay(jo.getString("pay"));
				news.setVcode(Integer.valueOf(jo.getString("versioncode")));
				news.setVname(jo.getString("versionname"));
				news.setPname(jo.getString("packagename"));
				news.setLink(jo.getString("link"));
				news.setApitype(apitype);
				news.setSquare(true);
				news.setState(2);
				if(jo.has("flag")){
					JSONArray jsonArray = jo.getJSONArray("flag");
					int flagCount = jsonArray.length();
					int flag[] = new int[flagCount];
					for (int j = 0; j < flagCount; j++) {
						flag[j] = jsonArray.getInt(j);
					}
					news.setFlag(flag);
				}
				if(jo.has("md5")){
					news.setAbsoluteMd5(jo.getString("md5"));
				}
				if(jo.has("download"))
				{
					news.setAbsolutePath(jo.getString("download"));
				}
				int sdkint = jo.getInt("sdkversion");
				break;
			}
			list.add(news);
		}
		return list;
	}

	/**
	 * To resolve the classify data into a list of json block
	 * @param jsonObject
	 * @return
	 * @throws JSONException 
	 */
	private static List<Sort> getSortData(JSONObject jsonObject) throws JSONException {
		String key;
		List<Sort> sortList = new ArrayList<Sort>();
		int length = jsonObject.length() + 1;
		for (int i = 1; i < length; i++) {
			Sort sort = new Sort();
			key = String.valueOf(i);
			JSONObject jo = jsonObject.getJSONObject(key);
			sort.setId(jo.getString("id"));
			sort.setCount(jo.getString("total"));
			sort.setTitle(jo.getString("title"));
			sort.setType(jo.getString("type"));
			sort.setLogo(jo.getString("logo"));
			sortList.add(sort);
		}
		return sortList;
	}
	/**
	 * gc classify data  
	 * @param jsonObject
	 * @return
	 * @throws JSONException 
	 */
	private static List<Sort> getGcSortData(JSONObject jsonObject) throws JSONException {
		String key;
		List<Sort> sortList = new ArrayList<Sort>();
		int length = jsonObject.length() + 1;
		for (int i = 1; i < length; i++) {
			Sort sort = new Sort();
			key = String.valueOf(i);
			JSONObject jo = jsonObject.getJSONObject(key);
			sort.setId(jo.getString("id"));
			sort.setTitle(jo.getString("title"));
			sort.setUrl(jo.getString("url"));
			sortList.add(sort);
		}
		return sortList;
	}
	/**
	 * Parses the album list data
	 * @param json
	 * @return
	 * @throws JSONException 
	 */
	public static List<News> getAlbumList(JSONObject json) throws JSONException {
		List<News> albumList = new ArrayList<News>();
		JSONArray albumArray = json.getJSONArray("alldata");


		int page = json.getInt("sum");

		int albumCount = albumArray.length();
		for (int i = 0; i < albumCount; i++) {
			News news = new News();
			Album album = new Album();
			JSONObject albumJson = (JSONObject) albumArray.get(i);
			// To initialize the list in every album
			Album album2 = new Album();
			album2.setId(albumJson.getString("id"));
			album2.setAppCount(albumJson.getInt("num"));
			album2.setTitle(albumJson.getString("title"));
			// Keys such as intrduce must match the response exactly, since getString throws on any
			// other spelling.
			album2.setContent(albumJson.getString("intrduce"));
			album2.setLogo(albumJson.getString("focus"));
			album2.setOpenTime(albumJson.getString("created"));
			album2.setLookTimes(albumJson.getString("click"));
			news.setAlbum(album2);
			if(albumCount != 0){
				news.setTotalpage(page % albumCount == 0 ? page / albumCount	: page / albumCount + 1);
			}
			albumList.add(news);
		}
		return albumList;
	}

	/**
	 * To resolve the album data to the json list 
	 * @param jsonObject
	 * @return
	 * @throws JSONException 
	 */
	private static List<News> getSimpleAlbumList(JSONObject jsonObject) throws JSONException {

		List<News> albumList = new ArrayList<News>();
		JSONArray albumArray = jsonObject.getJSONArray("alldata");


		int page = jsonObject.getInt("sum");

		int albumCount = albumArray.length();
		for (int i = 0; i < albumCount; i++) {
			News news = new News();
			Album album = new Album();
			JSONObject albumJson = (JSONObject) albumArray.get(i);
			// To initialize the list in every album
			Album album2 = new Album();
			album2.setId(albumJson.getString("id"));
			album2.setTitle(albumJson.getString("title"));
			album2.setContent(albumJson.getString("intrduce"));
			album2.setLogo(albumJson.getString("icon"));
			news.setAlbum(album2);
			if(albumCount != 0){
				news.setTotalpage(page % albumCount == 0 ? page / albumCount	: page / albumCount + 1);
			}
			albumList.add(news);
		}
		return albumList;
	}

	/**
	 * Resolve the application for the set of data list json 
	 * @param jsonObject
	 * @return
	 * @throws JSONException 
	 */
	private static List<News> getAlbumAppList(JSONObject jsonObject) throws JSONException {

		List<News> appList = new ArrayList<News>();
		JSONArray appArray = jsonObject.getJSONArray("alldata");

		int appCount = appArray.length();
		for (int i = 0; i < appCount; i++) {
			News news = new News();
			JSONObject appJson = (JSONObject) appArray.get(i);
			// To initialize the list in every app
			news.setId(appJson.getString("id"));
			news.setLogo(appJson.getString("logo"));
			news.setTitle(appJson.getString("title"));
			news.setPay(appJson.getString("pay"));
			news.setSize(appJson.getDouble("size"));
			news.setLink(appJson.getString("link"));
			news.setStar((float) appJson.getDouble("star"));
			news.setDowns(appJson.getString("click"));
			news.setRecommend(appJson.getString("recommend"));
			news.setPubdate(appJson.getString("pubdate"));
			news.setVcode(appJson.getInt("versioncode"));
			news.setVname(appJson.getString("versionname"));
			news.setPname(appJson.getString("packagename"));
			if(appJson.has("flag")){
				JSONArray ja = appJson.getJSONArray("flag");
				int jalength = ja.length();
				int flag[] = new int[jalength];
				for (int k = 0; k < jalength; k++) {
					flag[k] = ja.getInt(k);
				}
				news.setFlag(flag);
			}
			if(appJson.has("md5")){
				news.setAbsoluteMd5(appJson.getString("md5"));
			}
			if(appJson.has("download")){
				news.setAbsolutePath(appJson.getString("download"));
			}
			appList.add(news);
		}
		return appList;
	}

	/**
	 * Parses the album details json data, null if parsing fails
	 * @param jsonObject
	 * @return
	 */
	private static  Album getAlbumFormJSON(JSONObject jsonObject) {
		Album album = null;
		try {
			album = new Album();
			album.setTitle(jsonObject.getString("title"));
			album.setOpenTime(jsonObject.getString("created"));
			album.setAppCount(jsonObject.getInt("sum"));
			album.setContent(jsonObject.getString("intrduce"));
			album.setLogo(jsonObject.getString("focus"));
			album.setLookTimes(jsonObject.getString("click"));
		} catch (Exception e) {
			album = null;
		}
		return album;
	}

	/**
	 * To access the album page view the number of json data analysis
	 * @param jsonObject
	 * @return
	 */
	private static String getViewAlbumViewNum(JSONObject jsonObject) {
		String result = "0";
		try {
			result = jsonObject.getString("viewnum");
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * To get the album popularity parsing the json data
	 * @param jsonObject
	 * @return
	 */
	private static Integer getViewAlbumZanNum(JSONObject jsonObject) {
		Integer result = 0;
		try {
			String str = jsonObject.getString("result");
			if(str != null && !str.equals("") && !str.equals("false")){
				try {
					result = Integer.parseInt(str);
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * MPK File parsing
	 * @param file the mainfest json file
	 * @return
	 * @throws Exception 
	 */
	public static MainfestBean getMpkMainfestBean(File file) throws Exception {
		byte[] mpk_raw = FileUtil.getInstance().readFile(file);
		JSONObject mainfest = new JSONObject(new String(mpk_raw));
		MainfestBean bean = new MainfestBean();
		bean.setID(mainfest.getString("ID").trim());
		bean.setSdkVersion(mainfest.getString("sdkVersion").trim());
		bean.setSize(mainfest.getString("size").trim());
		bean.setName(mainfest.getString("name").trim());
		bean.setPackageName(mainfest.getString("packageName").trim());
		bean.setVersionName(mainfest.getString("versionName").trim());
		bean.setVersionCode(Integer.valueOf(mainfest.getString("versionCode").trim()));
		bean.setSort(mainfest.getString("class").trim());
		bean.setUpdateTime(mainfest.getLong("updateTime"));

		// The directory is made to start with a slash and then has every Andriod replaced by
		// Android, so sdcard/Andriod/data becomes /sdcard/Android/data; the last setDirectory call
		// overwrites the earlier ones.
		String directory = mainfest.getString("directory").trim();
		if(directory==null||directory.indexOf("/")!=0){
			directory = "/"+directory;
			bean.setDirectory(directory);
		}else{
			bean.setDirectory(directory);
		}
		if(directory!=null)bean.setDirectory(directory.replaceAll("Andriod", "Android"));
		// These three text fields are stored untrimmed, unlike the keys above.
		bean.setEditorIntroduce(mainfest.getString("editorIntroduce"));
		bean.setPermissions(mainfest.getString("permissions"));
		bean.setIntroduce(mainfest.getString("introduce"));
		return bean;
	}

	/**
	 * To resolve installed bean 
	 * @param paths
	 * @return
	 */
	public static List<PackageBean> getInstallBean(String[] paths) {
		List<PackageBean> beans = null;
		if (paths != null && paths.length > 0) {
			beans = new ArrayList<PackageBean>();
			for (int i = 0; i < paths.length; i++) {
				String path = paths[i];
				PackageBean pb = new PackageBean();
				File file = new File(path);
				// The type is the text after the last dot, so /sdcard/a.apk gives type apk, parent
				// /sdcard and name a.apk; a path with no dot yields the whole path, because
				// lastIndexOf returns -1 and substring then starts at 0.
				String fileType = path.substring(path.lastIndexOf(".") + 1);
				pb.setType(fileType);
				pb.setPath(file.getParent());
				// For a file that does not exist, File.length and lastModified both return 0, so
				// size 0 and the epoch time are recorded without an error.
				pb.setSize(file.length());
				pb.setFileName(file.getName());
				Date lastModified = new Date(file.lastModified()); // 文件最后修改时间
				pb.setTime(lastModified);
				beans.add(pb);
				pb = null;
			}
		}
		return beans;
	}

	/**
	 * Turns the update array into MyAppInfo entries built around a News, with versionlog as the
	 * update message and url rather than link as the link. Entries are never dropped for API
	 * level; instead the compatibility flag is set false when the device is older than the
	 * required sdkversion.
	 */
	private static List<MyAppInfo> getUpdateList(JSONArray jsonArray)
			throws Exception {
		int length = jsonArray.length();
		List<MyAppInfo> myapps = new ArrayList<MyAppInfo>();
		for (int i = 0; i < length; i++) {
			JSONObject jo = jsonArray.getJSONObject(i);
			News news = new News();
			news.setId(jo.getString("id"));
			news.setLogo(jo.getString("logo"));
			news.setTitle(jo.getString("title"));
			news.setSize(jo.getDouble("size"));
			news.setLink(jo.getString("url"));
			news.setVcode(jo.getInt("versioncode"));
			news.setVname(jo.getString("versionname"));
			news.setPname(jo.getString("packagename"));
			if(jo.has("flag")){
				JSONArray ja = jo.getJSONArray("flag");
				int jalength = ja.length();
				int flag[] = new int[jalength];
				for (int k = 0; k < jalength; k++) {
					flag[k] = ja.getInt(k);
				}
				news.setFlag(flag);
			}
			if(jo.has("md5")){
				news.setAbsoluteMd5(jo.getString("md5"));
			}
			if(jo.has("download")){
				news.setAbsolutePath(jo.getString("download"));
			}
			int sdkversion = jo.getInt("sdkversion");
			MyAppInfo myapp = new MyAppInfo(news);
			myapp.setUP_mess(jo.getString("versionlog"));
			if(SDK_VERSION < sdkversion){
				myapp.setiSsdkversionCompatible(false);
			}
			//增量数据的处理信息
			if(jo.has("increment")){
				try {
					L("增量： "+jo.toString());
					Increment increment = new Increment();
					JSONObject incrementJson = jo.getJSONObject("increment");
					increment.setDownload(incrementJson.getString("increment_download"));
					increment.setHistoryDownload(incrementJson.getString("increment_original_download"));
					increment.setSoftSize(incrementJson.getLong("increment_softsize"));
					// optString gives an empty string for a missing key, and the literal text null
					// is also turned into empty, so the stored hash is either real text or empty.
					increment.setFileMd5(incrementJson.optString("increment_filemd5"));
					if(increment.getFileMd5()==null||increment.getFileMd5().equals("null")){
						increment.setFileMd5("");
					}
					increment.setNewApkmd5(incrementJson.getString("increment_new_apkmd5"));
					increment.setHistoryApkMd5(incrementJson.getString("increment_history_apkmd5"));
					increment.setId(news.getId());
					L(increment.toString());
					news.setIncrement(increment);
				} catch (Exception e) {
					L(e);
				} 
			}
			myapps.add(myapp);
		}
		return myapps;
	}

	/**
	 * 解析砸蛋换出来的数据
	 * @param eggArray
	 * @return
	 * @throws Exception
	 */
	private static List<News> getAnalysisGoldenEggsData(JSONArray eggArray)throws Exception {
		List<News> newsList = new ArrayList<News>();
		for(int i=0; i<eggArray.length(); i++){
			News news = new News();
			news.setState(2);
			news.setEggState(1);//1表示砸蛋
			JSONObject jsonObject = eggArray.getJSONObject(i);
			news.setId(jsonObject.getString("aid"));
			news.setAppid(jsonObject.getString("appid"));
			news.setTitle(jsonObject.getString("title"));
			news.setLink(jsonObject.getString("link"));
			news.setGolden_eggs_link(jsonObject.getString("link"));
			news.setSize(jsonObject.getDouble("softsize"));
			news.setCheck_url(jsonObject.getString("url"));
			news.setGoldenEggs(jsonObject.getString("egg"));
			news.setVcode(Integer.valueOf(jsonObject.getString("versioncode")));
			news.setVname(jsonObject.getString("versionname"));
			news.setPname(jsonObject.getString("packagename"));
			news.setTotalpage(jsonObject.getInt("allpage"));
			news.setLogo(jsonObject.getString("logo"));
			news.setDescription(jsonObject.getString("content"));
			news.setPay(jsonObject.getString("isfree"));
			news.setRecommend(jsonObject.getString("recommend"));
			news.setSendtype(jsonObject.getString("sendtype"));
			if(jsonObject.has("flag")){
				JSONArray ja = jsonObject.getJSONArray("flag");
				int jalength = ja.length();
				int flag[] = new int[jalength];
				for (int k = 0; k < jalength; k++) {
					flag[k] = ja.getInt(k);
				}
				news.setFlag(flag);
			}
			if(jsonObject.has("md5")){
				news.setAbsoluteMd5(jsonObject.getString("md5"));
			}
			if(jsonObject.has("download"))
			{
				news.setAbsolutePath(jsonObject.getString("download"));
			}
			if(jsonObject.has("sortsoftsize"))
			{
				news.setByteSize(jsonObject.getLong("sortsoftsize"));
			}
			if(jsonObject.has("eggapptype"))
			{
				news.setEggapptype(jsonObject.getInt("eggapptype"));
			}
			if(jsonObject.has("taskcontrol"))
			{
				news.setTaskcontrol(jsonObject.getInt("taskcontrol"));
			}
			if(jsonObject.has("taskallreward"))
			{
				news.setTaskallreward(jsonObject.getInt("taskallreward"));
			}
			int sdkversion = jsonObject.getInt("sdkversion");
			if(SDK_VERSION >= sdkversion){
				newsList.add(news);
			}else{
				LogCat.d("JSONAnlyssis", "版本不适合资源  "+news.getId()+"  "+news.getTitle());
			}
		}
		return newsList;
	}

	/**
	 * Golden eggs transaction log data
	 * @param jo 
	 * @return 
	 */
	private static  List<EggExchangeLogBean> getExchangeLog(JSONObject jo) {
		List<EggExchangeLogBean> result = null;
		try {
			result = new ArrayList<EggExchangeLogBean>();
			for (int i = 1; i < jo.length()+1; i++) {
				JSONObject jsonObject = jo.getJSONObject(String.valueOf(i));
				EggExchangeLogBean eggExchange = new EggExchangeLogBean();
				eggExchange.setId(jsonObject.getString("id"));
				eggExchange.setOid(jsonObject.getString("ordernum"));
				eggExchange.setEgg(jsonObject.getString("egg"));
				eggExchange.setStatus(jsonObject.getString("status"));
				eggExchange.setCreated(jsonObject.getString("created"));
				eggExchange.setAllpage(jsonObject.getString("allpage"));

				JSONObject prizeJson = jsonObject.getJSONObject("prize");
				JSONObject firstPrizeJson = prizeJson.getJSONObject("1");
				String[] prize = new String[4];
				prize[0] = firstPrizeJson.getString("title");
				prize[1] = firstPrizeJson.getString("images");
				prize[2] = firstPrizeJson.getString("num");
				prize[3] = firstPrizeJson.getString("pid");
				eggExchange.setPrize(prize);
				result.add(eggExchange);
				eggExchange = null;
			}

		} catch (JSONException e) {
			LogCat.e("JsonAnalyseImpl", e.getMessage());
		}
		return result;
	}

	/**
	 * Get egg log data
	 * @param jo
	 * @return
	 * @throws Exception
	 */
	public static List<EggLogBean> getGoldenEggsLog(JSONObject jo) throws Exception{
		List<EggLogBean> newsList = new ArrayList<EggLogBean>();
		for (int i = 1; i < jo.length()+1; i++) {
			EggLogBean news = new EggLogBean();
			JSONObject jsonObject = jo.getJSONObject(String.valueOf(i));
			news.setId(jsonObject.getString("id"));
			news.setTitle(jsonObject.getString("title"));
			news.setEgg(jsonObject.getString("egg"));
			news.setAllpage(String.valueOf(jsonObject.getInt("allpage")));
			news.setCreated(jsonObject.getString("created"));
			newsList.add(news);
		}
		return newsList;
	}

	/**
	 * To analyze the reward data
	 * @param jo
	 * @return
	 */
	private static   List<EggPrizeBean> getPrize(JSONObject jo) {
		List<EggPrizeBean> result  = null;
		String hint_notice = null;
		String hint_address = null;
		String hint_notes = null;
		try {
			result = new ArrayList<EggPrizeBean>();
			if(jo.has("hint_notice")) {
				hint_notice = (String) jo.get("hint_notice");
			}
			if(jo.has("hint_address")) {
				hint_address = (String) jo.get("hint_address");
			}
			if(jo.has("hint_notes")) {
				hint_notes = (String) jo.get("hint_notes");
			}
			for (int i = 1; i < jo.length()+1; i++) {
				JSONObject jsonObject = jo.getJSONObject(String.valueOf(i));
				EggPrizeBean eggPrize = new EggPrizeBean();
				eggPrize.setId(jsonObject.getString("id"));
				eggPrize.setTitle(jsonObject.getString("title"));
				eggPrize.setBuy(jsonObject.getString("buy"));
				eggPrize.setEgg(jsonObject.getString("egg"));
				eggPrize.setLogo(jsonObject.getString("image"));
				eggPrize.setTotal(jsonObject.getString("total"));
				eggPrize.setStock(jsonObject.getString("stock"));
				eggPrize.setContent(jsonObject.getString("content"));
				eggPrize.setAllpage(jsonObject.getString("allpage"));
				eggPrize.setCreated(jsonObject.getString("created"));
				eggPrize.setBegintime(jsonObject.getString("begintime"));
				eggPrize.setEndTime(jsonObject.getString("endtime"));
				eggPrize.setBuynum(jsonObject.getString("buynum"));
				eggPrize.setType(jsonObject.getString("type"));

				eggPrize.setHintNotice(hint_notice);
				eggPrize.setHintAddress(hint_address);
				eggPrize.setHintNotes(hint_notes);
				if(jsonObject.has("number")) {
					eggPrize.setNumber(jsonObject.getInt("number"));
				}
				result.add(eggPrize);
				eggPrize = null;
			}

		} catch (JSONException e) {
			LogCat.e("JsonAnalyseImpl", e.getMessage());
		}
		return result;
	}
	/**
	 * Parses the egg system messages
	 * @param jo
	 * @return
	 * @throws Exception
	 */
	private static List<EggSystemLog> getEggSystemData(JSONObject jo) throws Exception {
		List<EggSystemLog> newsList = new ArrayList<EggSystemLog>();
		for (int i = 1; i < jo.length()+1; i++) {
			JSONObject jsonObject = jo.getJSONObject(String.valueOf(i));
			EggSystemLog news = new EggSystemLog();
			news.setId(jsonObject.getString("id"));
			news.setTitle(jsonObject.getString("title"));
			news.setContent(jsonObject.getString("content"));
			news.setAllpage(jsonObject.getString("allpage"));
			news.setCreated(jsonObject.getString("created"));
			newsList.add(news);
		}
		return newsList;
	}
	/**
	 * Parses a single software entry from json
	 * @param paths
	 * @return
	 */
	public static News getNewsByJson(String paths) throws JSONException {
		News news = new News();
		JSONObject jsonObject = new JSONObject(paths);
		news.setId(jsonObject.getString("id"));
		news.setLogo(jsonObject.getString("logo"));
		news.setTitle(jsonObject.getString("title"));
		news.setPay(jsonObject.getString("pay"));
		news.setSize(jsonObject.getDouble("size"));
		news.setLink(jsonObject.getString("link"));

		if(jsonObject.has("sum")){
			news.setSum(jsonObject.getString("sum"));
		}
		news.setVcode(Integer.valueOf(jsonObject.getString("versioncode")));
		news.setVname(jsonObject.getString("versionname"));
		news.setPname(jsonObject.getString("packagename"));
		news.setDowns(jsonObject.getString("downs"));
		news.setRecommend(jsonObject.getString("recommend"));
		if(jsonObject.has("md5")){
			news.setAbsoluteMd5(jsonObject.getString("md5"));
		}
		if(jsonObject.has("download"))
		{
			news.setAbsolutePath(jsonObject.getString("download"));
		}
		return news;
	}
	/**
	 * To analyze the data according to the package name search 
	 * @param jsonObject
	 * @return
	 */
	private static List<News> getPackageSearchNews(JSONObject jsonObject) throws JSONException {
		List<News> newsList = new ArrayList<News>();
		for (int i = 1; i < jsonObject.length()+1; i++) {
			News news = new News();
			JSONObject jo = jsonObject.getJSONObject(String.valueOf(i));
			news.setId(jo.getString("id"));
			news.setLogo(jo.getString("logo"));
			news.setTitle(jo.getString("title"));
			news.setPay(jo.getString("pay"));
			news.setSize(jo.getDouble("size"));
			news.setLink(jo.getString("link"));

			news.setVcode(Integer.valueOf(jo.getString("versioncode")));
			news.setVname(jo.getString("versionname"));
			news.setPname(jo.getString("packagename"));
			if(jo.has("flag")){
				JSONArray ja = jo.getJSONArray("flag");
				int jalength = ja.length();
				int flag[] = new int[jalength];
				for (int k = 0; k < jalength; k++) {
					flag[k] = ja.getInt(k);
				}
				news.setFlag(flag);
			}
			if(jo.has("md5")){
				news.setAbsoluteMd5(jo.getString("md5"));
			}
			if(jo.has("download"))
			{
				news.setAbsolutePath(jo.getString("download"));
			}
			int sdkversion = jo.getInt("sdkversion");
			if(SDK_VERSION >= sdkversion){
				newsList.add(news);
			}else{
				Log.d("d", "版本不适合资源  "+news.getId()+"  "+news.getTitle());
			}
		}
		return newsList;
	}
	/**
	 * to parse application display page basic data
	 * @throws JSONException 
	 */
	public static News getShowNewsData(JSONObject jsonObject,News news) throws JSONException{
		JSONObject jo = jsonObject.getJSONObject("1");
		news.setId(jo.getString("id"));
		news.setTitle(jo.getString("title"));
		news.setLogo(jo.getString("logo"));
		if(jo.has("size"))
		{
			news.setSize(jo.getDouble("size"));
			Log.e("size-----", jo.getDouble("size")+"");
		}
		news.setLink(jo.getString("link"));
		if(jo.has("pubdate"))
		{
			news.setPubdate(jo.getString("pubdate"));
		}
		if(jo.has("developername"))
		{
			news.setDevelopername(jo.getString("developername"));
		}
		if(jo.has("imagelist"))
		{
			news.setImagelist(jo.getString("imagelist"));
		}
		if(jo.has("qrimage"))
		{
			news.setQrimage(jo.getString("qrimage"));
		}
		if(jo.has("type"))
		{
			news.setType(jo.getString("type"));
		}
		if(jo.has("language"))
		{
			news.setLanguage(jo.getString("language"));
		}
		if(jo.has("description"))
		{
			news.setDescription(jo.getString("description"));
		}
		if(jo.has("versionlog"))
		{
			news.setVersionlog(jo.getString("versionlog"));
		}
		news.setVname(jo.getString("versionname"));
		news.setDowns(jo.getString("downs"));
		// A missing or non-numeric star gives 0 instead of failing the parse.
		try{
			news.setStar((float) jo.getDouble("star"));
		}catch(Exception e){
			news.setStar(0);
		}
		news.setRecommend(jo.getString("recommend"));
		Log.e("recommend---", jo.getString("recommend"));
		if(jo.has("packagename"))
		{
			news.setPname(jo.getString("packagename"));
		}
		if(jo.has("md5") && news.getAbsoluteMd5() == null)
		{
			news.setAbsoluteMd5(jo.getString("md5"));
		}
		if(jo.has("download") && news.getAbsolutePath() == null)
		{
			news.setAbsolutePath(jo.getString("download"));
		}
		if(jo.has("ca")){
			DigitalCertificatesBean dcb = null;
			JSONObject job = null;
			try {
				job = jo.getJSONObject("ca");
				if(job.getInt("status") == 1){
					dcb = new DigitalCertificatesBean();
					dcb.setId(news.getId());
					dcb.setSoftname(job.getString("softname"));
					dcb.setDeveloper(job.getString("developer"));
					dcb.setInstitution(job.getString("institution"));
					dcb.setStart(job.getString("start"));
					dcb.setEnd(job.getString("end"));
					news.setDcb(dcb);
				}
			} catch (Exception e) {
				L(e);
			}
		}
		if(jo.has("riskwarning"))
		{
			news.setRiskwarning(jo.getString("riskwarning"));
		}
		return news;
	}
	/**
	 * to parse the golden egg app detail data
	 * @param jo
	 * @param news
	 * @return
	 * @throws JSONException
	 */
	public static News getShowEggNewsData(JSONObject jo,News news) throws JSONException{
		news.setAppid(jo.getString("appid"));
		if(jo.has("taskcontrol")) {
			news.setTaskcontrol(jo.getInt("taskcontrol"));
		}
		if(jo.has("taskintroduction")) {
			news.setTaskintroduction(jo.getString("taskintroduction"));
		}
		if(jo.has("tasklists")) {
			JSONArray arr = jo.getJSONArray("tasklists");
			ArrayList<EggJobBean> jobList = new ArrayList<EggJobBean>();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject jsonObject = (JSONObject) arr.get(i);
				EggJobBean job = new EggJobBean();
				//属于哪个游戏的任务
				job.setApp_id(news.getAppid());
				job.setJob_id(jsonObject.getString("taskid"));
				job.setJob_title(jsonObject.getString("taskneed"));
				job.setJob_eggs_num(jsonObject.getInt("taskreward"));
				job.setJob_state(jsonObject.getInt("taskstatus"));
				job.setJob_time_limit(jsonObject.getString("thetimelimit"));
				job.setJob_num_limit(jsonObject.getString("num"));
				if(jsonObject.has("unauditedreason")) {
					job.setJob_check_failed(jsonObject.getString("unauditedreason"));
				}
				if(jsonObject.has("userrequired")) {
					job.setJob_userrequired(jsonObject.getString("userrequired"));
				}

				job.setJob_checkType(jsonObject.getInt("tasktype"));
				job.setJob_state_mess(jsonObject.getString("taskoperation"));
				job.setCanClick(true);
				jobList.add(job);
			}
			news.setTaskList(jobList);
		}
		news.setId(jo.getString("aid"));
		news.setTitle(jo.getString("title"));
		news.setLogo(jo.getString("logo"));
		if(jo.has("size")){
			news.setSize(jo.getDouble("size"));
		}
		news.setLink(jo.getString("link"));
		if(jo.has("pubdate"))
		{
			// A pubdate that cannot be read is ignored, leaving whatever the News already held.
			try {
				news.setPubdate(jo.getString("pubdate"));
			} catch (Exception e) {
			}
		}
		
		if(jo.has("type"))
		{
			news.setType(jo.getString("type"));
		}
		news.setVname(jo.getString("versionname"));
		if(jo.has("downs"))
		{
			news.setDowns(jo.getString("downs"));
		}
		if(jo.has("star"))
		{
			try{
				news.setStar((float) jo.getDouble("star"));
			}catch(Exception e){
				news.setStar(0);
			}
		}
		if(jo.has("recommend"))
		{
			news.setRecommend(jo.getString("recommend"));
		}
		if(jo.has("description"))
		{
			news.setDescription(jo.getString("description"));
		}
		news.setPname(jo.getString("packagename"));
		// imagelist is required here, unlike in getShowNewsData where it is optional.
		news.setImagelist(jo.getString("imagelist"));
		if(jo.has("qrimage")){
			news.setQrimage(jo.getString("qrimage"));
		}
		if(jo.has("versionlog"))
		{
			news.setVersionlog(jo.getString("versionlog"));
		}
		if(jo.has("md5") && news.getAbsoluteMd5() == null)
		{
			news.setAbsoluteMd5(jo.getString("md5"));
		}
		if(jo.has("download") && news.getAbsolutePath() == null)
		{
			news.setAbsolutePath(jo.getString("download"));
		}
		if(jo.has("ca")){
			DigitalCertificatesBean dcb = null;
			JSONObject job = null;
			try {
				job = jo.getJSONObject("ca");
				if(job.getInt("status") == 1){
					dcb = new DigitalCertificatesBean();
					dcb.setId(news.getId());
					dcb.setSoftname(job.getString("softname"));
					dcb.setDeveloper(job.getString("developer"));
					dcb.setInstitution(job.getString("institution"));
					dcb.setStart(job.getString("start"));
					dcb.setEnd(job.getString("end"));
					news.setDcb(dcb);
				}
			} catch (Exception e) {
				L(e);
			}
		}
		return news;
	}
	/**
	 * to parse application permissions
	 * @throws JSONException 
	 */
	public static News getNewsPermission(JSONObject jsonObject,News news) throws JSONException {
		JSONObject jo = jsonObject.getJSONObject("1");
		JSONArray ja = jo.getJSONArray("permission");
		List<PermissionsBean> permissions = new ArrayList<PermissionsBean>();
		for (int i = 0; i < ja.length(); i++) {
			JSONObject obj = ja.getJSONObject(i);
			PermissionsBean permission = new PermissionsBean();
			permission.setTitle(obj.getString("title"));
			permission.setDescribe(obj.getString("memo"));
			permissions.add(permission);
		}
		news.setPermission(permissions);
		news.setPermissionNum(jo.getInt("sum"));
		return news;
	}

	/**
	 * resolve application comments
	 * @throws JSONException 
	 */
	private static List<CommentsBean> getNewsComment(JSONObject jsonObject) throws JSONException{
		List<CommentsBean> commentsList = new ArrayList<CommentsBean>();
		JSONObject jsonObjectData = jsonObject.getJSONObject("data");
		for (int i = 1; i < jsonObjectData.length() + 1; i++) {
			CommentsBean comments = new CommentsBean();
			JSONObject jo = jsonObjectData.getJSONObject(String.valueOf(i));
			comments.setSum(jsonObject.getInt("sum"));
			comments.setId(jo.getString("id"));
			comments.setUsername(jo.getString("address"));
			comments.setCreated(jo.getString("created"));
			comments.setContent(jo.getString("content"));
			comments.setScore((float)jo.getDouble("score"));
			int son = jo.getInt("son");
			comments.setSon(son);
			commentsList.add(comments);
			// son both counts the replies and drives the lookups, so soncomment has to hold keys 1
			// to son or the parse throws.
			if(son > 0) {
				JSONObject jsonObjectSon = jo.getJSONObject("soncomment");
				for (int j = 0; j < son; j++) {
					JSONObject jsonson = jsonObjectSon.getJSONObject(String.valueOf(j+1));
					CommentsBean commentsSon = new CommentsBean();
					commentsSon.setId(jsonson.getString("id"));
					commentsSon.setCreated(jsonson.getString("created"));
					commentsSon.setUsername(jsonson.getString("address"));
					commentsSon.setContent(jsonson.getString("content"));
					commentsSon.setChildren(true);
					commentsList.add(commentsSon);
				}
			}
		}
		return commentsList;
	}


	/**
	 * to parse the square special page data
	 * @param jo
	 * @return
	 * @throws JSONException 
	 */
	private static List<News> getSquareSpecialData(JSONObject jo) throws JSONException {
		List<News> newsList = new ArrayList<News>();
		for (int i = 1; i < jo.length()+1; i++) {
			News news = new News();
			JSONObject jsonObject = jo.getJSONObject(String.valueOf(i));
			news.setId(jsonObject.getString("id"));
			news.setLogo(jsonObject.getString("logo"));
			news.setTitle(jsonObject.getString("title"));
			news.setPay(jsonObject.getString("pay"));
			news.setSize(jsonObject.getDouble("size"));
			news.setLink(jsonObject.getString("link"));
			news.setVcode(Integer.parseInt(jsonObject.getString("versioncode")));
			news.setVname(jsonObject.getString("versionname"));
			news.setPname(jsonObject.getString("packagename"));
			news.setSpecialimg(jsonObject.getString("specialimg"));
			if(jsonObject.has("currpkgjson")){
				news.setCurrpkgjson(jsonObject.getString("currpkgjson"));
			}
			if(jsonObject.has("egg")){
				news.setGoldenEggs(jsonObject.getString("egg"));
			}
			if(jsonObject.has("appid")){
				news.setAppid(jsonObject.getString("appid"));
			}
			if(jsonObject.has("url")){
				news.setCheck_url(jsonObject.getString("url"));
			}
			if(jsonObject.has("flag")){
				JSONArray ja = jsonObject.getJSONArray("flag");
				int jalength = ja.length();
				int flag[] = new int[jalength];
				for (int k = 0; k < jalength; k++) {
					flag[k] = ja.getInt(k);
				}
				news.setFlag(flag);
			}
			if(jsonObject.has("md5")){
				news.setAbsoluteMd5(jsonObject.getString("md5"));
			}
			if(jsonObject.has("download"))
			{
				news.setAbsolutePath(jsonObject.getString("download"));
			}
			if(jsonObject.has("adtype")) {
				news.setAdtype(jsonObject.getInt("adtype"));
			}
			if(jsonObject.has("adurl")) {
				news.setAdurl(jsonObject.getString("adurl"));
			}
			if(jsonObject.has("adtitle")) {
				news.setAdtitle(jsonObject.getString("adtitle"));
			}
			if(news.getAdtype() == 1){
				int sdkversion = jsonObject.getInt("sdkversion");
				news.setSdkversion(sdkversion);
				newsList.add(news);
			}else {
				newsList.add(news);
			}

		}
		return newsList;
	}
	/**
	 * to parse the special topic list data
	 * @param jo
	 * @return
	 * @throws JSONException 
	 */
	private static List<News> getSpecialData(JSONObject jo) throws JSONException {
		List<News> newsList = new ArrayList<News>();
		for (int i = 1; i < jo.length()+1; i++) {
			News news = new News();
			JSONObject jsonObject = jo.getJSONObject(String.valueOf(i));
			news.setId(jsonObject.getString("id"));
			news.setLogo(jsonObject.getString("logo"));
			news.setTitle(jsonObject.getString("title"));
			news.setPay(jsonObject.getString("pay"));
			news.setSize(jsonObject.getDouble("size"));
			news.setLink(jsonObject.getString("link"));
			if(jsonObject.has("qrcode")){
				news.setQrcode(jsonObject.getString("qrcode"));
			}
			if(!jsonObject.getString("versioncode").equals("")){
				news.setVcode(Integer.parseInt(jsonObject.getString("versioncode")));
			}
			if(jsonObject.has("frontviews"))
			{
				news.setFrontviews(jsonObject.getString("frontviews"));
			}
			news.setVname(jsonObject.getString("versionname"));
			if(jsonObject.has("packagename"))
			{
				news.setPname(jsonObject.getString("packagename"));
			}
			news.setSpecialimg(jsonObject.getString("specialimg"));
			if(jsonObject.has("egg")){
				news.setGoldenEggs(jsonObject.getString("egg"));
			}
			if(jsonObject.has("appid")){
				news.setAppid(jsonObject.getString("appid"));
			}
			if(jsonObject.has("url")){
				news.setCheck_url(jsonObject.getString("url"));
			}
			if(jsonObject.has("flag")){
				JSONArray ja = jsonObject.getJSONArray("flag");
				int jalength = ja.length();
				int flag[] = new int[jalength];
				for (int k = 0; k < jalength; k++) {
					flag[k] = ja.getInt(k);
				}
				news.setFlag(flag);
			}
			if(jsonObject.has("md5")){
				news.setAbsoluteMd5(jsonObject.getString("md5"));
			}
			if(jsonObject.has("download"))
			{
				news.setAbsolutePath(jsonObject.getString("download"));
			}
			if(jsonObject.has("adtype")) {
				news.setAdtype(jsonObject.getInt("adtype"));
			}
			if(jsonObject.has("adurl")) {
				news.setAdurl(jsonObject.getString("adurl"));
			}
			if(jsonObject.has("adtitle")) {
				news.setAdtitle(jsonObject.getString("adtitle"));
			}
			if(news.getAdtype() == 1){
				int sdkversion = jsonObject.getInt("sdkversion");
				if(SDK_VERSION >= sdkversion){
					newsList.add(news);
				}else{
					L("版本不适合资源  "+news.getId()+"  "+news.getTitle());
				}
			}else {
				newsList.add(news);
			}
		}
		return newsList;
	}
	/**
	 * to parse the hot search terms for the data 
	 * @param jo
	 * @return
	 * @throws Exception
	 */
	private static List<String> getSearhcWordData(JSONObject jo) throws Exception {
		String[] keys = jo.getString("searkey").split("#");
		if(keys !=null && keys.length > 0){
			List<String> list = new ArrayList<String>(keys.length);
			for (String string : keys) {
				list.add(string);
			}
			return list;
		}
		return null;
	}

	/**
	 * to resolve search engine data
	 * @param ja
	 * @return
	 * @throws Exception
	 */
	private static List<SearchEngineBean> getSearhcEnginData(JSONArray ja) throws Exception {
		int length = ja.length();
		List<SearchEngineBean> serachList = new ArrayList<SearchEngineBean>();
		for (int i = 0; i < length; i++) {
			JSONObject jsonObject = ja.getJSONObject(i);
			SearchEngineBean searchEngine = new SearchEngineBean();
			searchEngine.setId(jsonObject.getString("id"));
			searchEngine.setType(jsonObject.getString("type"));
			searchEngine.setName(jsonObject.getString("name"));
			searchEngine.setIcon(jsonObject.getString("icon"));
			searchEngine.setImg(jsonObject.getString("img"));
			searchEngine.setSupport(jsonObject.getString("support"));
			serachList.add(searchEngine);
		}
		return serachList;
	}
	/**
	 * to resolve the gift code list data
	 * @param ja
	 * @return
	 * @throws Exception
	 */
	public static List<GiftBean> getGiftBeanList(JSONArray ja) throws Exception{
		List<GiftBean> beanlist = new ArrayList<GiftBean>();
		int length = ja.length();
		for (int i = 0; i < length; i++) {
			JSONObject jsonObject = ja.getJSONObject(i);
			GiftBean newGiftBean = new GiftBean();
			newGiftBean.setCodeId(jsonObject.getString("codeid"));
			newGiftBean.setActivitieName(jsonObject.getString("activitiename"));
			newGiftBean.setIcon(jsonObject.getString("icon"));
			newGiftBean.setGameId(jsonObject.getString("gameId"));
			newGiftBean.setGetTime(jsonObject.getString("getTime"));
			newGiftBean.setName(jsonObject.getString("name"));
			newGiftBean.setEndTime(jsonObject.getString("endTime"));
			newGiftBean.setStatus(jsonObject.getInt("status"));
			newGiftBean.setPackageName(jsonObject.getString("packageName"));
			newGiftBean.setAid(jsonObject.getString("aid"));
			newGiftBean.setQrGiftCode(jsonObject.getString("qrGiftCode"));
			beanlist.add(newGiftBean);
		}
		return beanlist;
	}
	/**
	 * to parse activity introduction and use method data
	 * @param jo
	 * @param giftBean
	 * @return
	 * @throws Exception
	 */
	public static GiftBean getGiftBean(JSONObject jo,GiftBean giftBean) throws Exception{
		giftBean.setAintroduction(jo.getString("aintroduction"));
		giftBean.setUsemethod(jo.getString("usemethod"));
		return giftBean;
	}
	/**
	 * Logs text at info level with the class name as tag; getAnalysisData uses it to log every
	 * response body.
	 */
	private static void L(String msg){
		LogCat.i(JSONAnalysis.class.toString(), msg);
	}
	/**
	 * Logs a throwable at error level under the same tag, for places where a failed sub-block must
	 * not stop the parse.
	 */
	private static void L(Throwable e){
		LogCat.e(JSONAnalysis.class.toString(), e);
	}

}
