/*
 * Turns the market server's JSON replies into the app's model objects: lists of software items,
 * albums, categories, comments, gifts, prizes, notices, banners and update records. Raw bytes come
 * in through parseByType, which picks a private parser by an integer selector and returns its
 * result under an unchecked generic cast. Many replies are objects keyed "1", "2" and so on, and
 * are walked by count. The device API level read once into sdkLevel decides whether an item that
 * names a required "sdkversion" is dropped, disabled or only tagged. Public fill methods complete
 * an existing NewsItem or GiftBean in place, and loadAppInfo reads a cached manifest file.
 */
package com.pelvodex.market.bussiness.json;

import android.os.Build;
import android.util.Log;

import com.pelvodex.market.model.AppExtras;
import com.pelvodex.market.model.AppLinks;
import com.pelvodex.market.model.AppRecord;
import com.pelvodex.market.model.CategoryInfo;
import com.pelvodex.market.model.IncrementInfo;
import com.pelvodex.market.model.ItemInfo;
import com.pelvodex.market.model.ManifestBean;
import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.model.Permission;
import com.pelvodex.market.model.TaskInfo;
import com.pelvodex.market.ui.eggs.exchange.EggLogItem;
import com.pelvodex.market.ui.eggs.exchange.ExchangeRecord;
import com.pelvodex.market.ui.eggs.exchange.GoldenEggBean;
import com.pelvodex.market.ui.qrcode.util.GiftBean;
import com.pelvodex.market.ui.showapp.adapter.CommentBean;
import com.pelvodex.market.util.CacheManager;
import com.pelvodex.market.util.FileLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
  /**
   * Device API level, parsed from the Build.VERSION.SDK string once when the class loads. Parsers
   * compare it with each item's "sdkversion" using >=, so a device at level 19 keeps an item
   * asking for 19 and rejects one asking for 21.
   */
  public static final int sdkLevel = Integer.parseInt(Build.VERSION.SDK);
  
  @SuppressWarnings("unchecked")
  public static <T> T parseByType(byte[] data, int position) throws Exception {
    // Uses the platform default charset, so the server text must be encodable in it for non-ASCII
    // titles to survive.
    String input = new String(data);
    logDebug(input);
    switch (position) {
      case 3:
        return (T) parseIndexedSofts(new JSONObject(input));
      case 4:
        return (T) parseBanners(new JSONObject(input));
      // software classification data
      case 5:
        return (T) parseSoftGroups(input);
      case 6:
        return (T) parseAlbumList(new JSONObject(input));
      case 7:
        return (T) parseAlbumListAlt(new JSONObject(input));
      case 8:
        return (T) parseAlbumSofts(new JSONObject(input));
      case 9:
        return (T) parseAlbum(new JSONObject(input));
      case 10:
        return (T) parseViewNum(new JSONObject(input));
      case 11:
        return (T) parseResult(new JSONObject(input));
      case 12:
        return (T) parseSoftList(input);
      case 13:
        // The reply may be the bare word null. In that case the String "null" itself is returned
        // instead of a list, so callers of selector 13 must check for both a String and a List.
        return (T) ((input.equals("null")) ? input : parseUpdateList(new JSONArray(input)));
      case 14:
        return (T) parsePrizes(new JSONObject(input));
      case 15:
        return (T) parseGifts(new JSONObject(input));
      case 16:
        return (T) parseEggs(new JSONObject(input));
      case 17:
        return (T) parseNewSofts(new JSONArray(input));
      case 18:
        return (T) parseNotices(new JSONObject(input));
      case 19:
        return (T) parseSoftsByVersion(new JSONObject(input));
      case 20:
        return (T) parseAdSofts(new JSONObject(input));
      case 22:
        return (T) parseComments(new JSONObject(input));
      case 23:
        return (T) parseSearchKeys(new JSONObject(input));
      case 24:
        return (T) parseCategories(new JSONArray(input));
      case 25:
        // A body of exactly "0" or "null" yields Integer 0 instead of a list. Any other body goes
        // through the same indexed parser as selector 3.
        return (T) (input.equals("0") ? new Integer(0)
            : input.equals("null") ? new Integer(0) : parseIndexedSofts(new JSONObject(input)));
      case 26:
        return (T) parseSoftsWithTotal(new JSONObject(input));
      case 27:
        return (T) parseAds(new JSONObject(input));
      case 586:
        return (T) parseLinks(new JSONObject(input));
    }
    // Reached only for selectors without a case above.
    return null;
  }
  
  /**
   * Parse QR Code
   */
  public static List<GiftBean> parseQrCodes(JSONArray ja) throws Exception {
    // Every entry must carry all eleven keys. A missing one makes getString or getInt throw
    // JSONException, which aborts the whole list, not just that entry.
    List<GiftBean> gifts = new ArrayList<GiftBean>();
    int length = ja.length();
    for (int i = 0; i < length; i++) {
      JSONObject jo = ja.getJSONObject(i);
      GiftBean bean = new GiftBean();
      bean.setCodeId(jo.getString("codeid"));
      bean.setActivitieName(jo.getString("activitiename"));
      bean.setIcon(jo.getString("icon"));
      bean.setGameId(jo.getString("gameId"));
      bean.setGetTime(jo.getString("getTime"));
      bean.setName(jo.getString("name"));
      bean.setEndTime(jo.getString("endTime"));
      // Android's getInt also accepts a numeric string such as "1". Non-numeric text throws.
      bean.setStatus(jo.getInt("status"));
      bean.setPackageName(jo.getString("packageName"));
      bean.setAid(jo.getString("aid"));
      bean.setQrGiftCode(jo.getString("qrGiftCode"));
      gifts.add(bean);
    }
    return gifts;
  }

  public static NewsItem fillSoftDetail(JSONObject newsJson, NewsItem news) throws JSONException {
    // The detail fields sit under key "1" of the reply. The passed-in item is modified and
    // returned, not copied.
    JSONObject item = newsJson.getJSONObject("1");
    news.setNewsId(item.getString("id"));
    news.setTitle(item.getString("title"));
    news.setLogo(item.getString("logo"));
    news.setSize(item.getDouble("size"));
    news.setLink(item.getString("link"));
    news.setPubDate(item.getString("pubdate"));
    news.setType(item.getString("type"));
    news.setVname(item.getString("versionname"));
    news.setDowns(item.getString("downs"));
    // A missing or non-numeric star value falls back to 0 instead of failing the whole detail.
    try {
      news.setStar((float) item.getDouble("star"));
    } catch (Exception e) {
      news.setStar(0.0f);
    }
    news.setLanguage(item.getString("language"));
    news.setRecommend(item.getString("recommend"));
    news.setDescription(item.getString("description"));
    news.setPname(item.getString("packagename"));
    news.setImageList(item.getString("imagelist"));
    news.setQrImage(item.getString("qrimage"));
    news.setVersionLog(item.getString("versionlog"));
    // md5 and download path are only taken when the item has none yet. A value set earlier, for
    // example from a list parser, wins over the detail reply.
    if ((item.has("md5")) && (news.getAbsoluteMd5() == null)) {
      news.setAbsoluteMd5(item.getString("md5"));
    }
    if ((item.has("download")) && (news.getAbsolutePath() == null)) {
      news.setAbsolutePath(item.getString("download"));
    }
    // The "ca" block is optional. Any error inside it is logged and swallowed, so the item keeps
    // every field filled above.
    if (item.has("ca")) {
      try {
        JSONObject ca = item.getJSONObject("ca");
        // Links are built only when the block's status is 1. Any other status leaves the item's
        // previous links untouched.
        if (ca.getInt("status") == 1) {
          AppLinks dcb = new AppLinks();
          dcb.setSourceTag(news.getNewsId());
          dcb.setDownloadUrl(ca.getString("softname"));
          dcb.setBackupUrl(ca.getString("developer"));// 开发者
          dcb.setIconUrl(ca.getString("institution"));
          dcb.setScreenshotUrl(ca.getString("start"));
          dcb.setDescription(ca.getString("end"));
          news.setDcb(dcb);
        }
      } catch (Exception e) {
        logError(e);
      }
    }
    return news;
  }

  /**
   * Fill permission data of software
   * 
   * @param jo
   *          the JSON object to be parsed
   * @param news
   *          the item to be filled
   * @return the filled item
   * @throws JSONException
   */
  public static NewsItem fillPermissions(JSONObject jo, NewsItem news) throws JSONException {
    // Permissions live in the "permission" array under key "1". Each entry's "title" and "memo"
    // become one Permission, in array order.
    JSONObject data = jo.getJSONObject("1");
    JSONArray array = data.getJSONArray("permission");
    List<Permission> permissions = new ArrayList<Permission>();
    for (int i = 0; i < array.length(); i++) {
      JSONObject item = array.getJSONObject(i);
      Permission permission = new Permission();
      permission.setName(item.getString("title"));
      permission.setDescription(item.getString("memo"));
      permissions.add(permission);
    }
    news.setPermission(permissions);
    // The count comes from the server's "sum", not from the list size, so the two can differ.
    news.setPermissionNum(data.getInt("sum"));
    return news;
  }

  /**
   * Fill task detail
   * 
   * @param jo
   *          the JSON object to be parsed
   * @param news
   *          the item to be filled
   * @return the filled item
   * @throws JSONException
   */
  public static NewsItem fillTaskDetail(JSONObject jo, NewsItem news) throws JSONException {
    // appid must be read first because each task below copies news.getAppId() as its task name.
    // Moving this line after the loop would give tasks a stale or null name.
    news.setAppId(jo.getString("appid"));
    // Each optional key is guarded with has(), so an absent key leaves the item's current value in
    // place.
    if (jo.has("taskcontrol")) {
      news.setTaskControl(jo.getInt("taskcontrol"));
    }
    if (jo.has("taskintroduction")) {
      news.setFileName(jo.getString("taskintroduction"));
    }
    // Without "tasklists" the item's existing task list is kept as it was. With it, the list is
    // replaced by a fresh one.
    if (jo.has("tasklists")) {
      JSONArray array = jo.getJSONArray("tasklists");
      ArrayList<TaskInfo> taskList = new ArrayList<TaskInfo>();
      for (int i = 0; i < array.length(); i++) {
        // Each array element must be a JSON object, or the cast throws ClassCastException.
        JSONObject item = (JSONObject) array.get(i);
        TaskInfo task = new TaskInfo();
        task.setTaskName(news.getAppId());
        // task id
        task.setUrl(item.getString("taskid"));
        // task requirements
        task.setFilePath(item.getString("taskneed"));
        // task reward
        task.setErrorCode(item.getInt("taskreward"));
        // task status
        task.setPriority(item.getInt("taskstatus"));
        // the time limit
        task.setMd5(item.getString("thetimelimit"));
        // limit number
        task.setLocalPath(item.getString("num"));
        // reason the task was not approved
        if (item.has("unauditedreason")) {
          task.setPackageName(item.getString("unauditedreason"));
        }
        // user verification requirements
        if (item.has("userrequired")) {
          task.setVersionName(item.getString("userrequired"));
        }
        // task type
        task.setRetryCount(item.getInt("tasktype"));
        // action name
        task.setFileName(item.getString("taskoperation"));
        // Every task parsed here starts enabled, whatever its status value.
        task.setEnabled(true);
        taskList.add(task);
      }
      news.setTaskList(taskList);
    }
    // resource information
    news.setNewsId(jo.getString("aid"));
    news.setTitle(jo.getString("title"));
    news.setLogo(jo.getString("logo"));
    if (jo.has("size")) {
      news.setSize(jo.getDouble("size"));
    }
    news.setLink(jo.getString("link"));
    if (jo.has("pubdate")) {
      news.setPubDate(jo.getString("pubdate"));
    }
    if (jo.has("type")) {
      news.setType(jo.getString("type"));
    }
    news.setVname(jo.getString("versionname"));
    if (jo.has("downs")) {
      news.setDowns(jo.getString("downs"));
    }
    if (jo.has("star")) {
      try {
        news.setStar((float) jo.getDouble("star"));
      } catch (Exception e) {
        news.setStar(0.0f);
      }
    }
    if (jo.has("recommend")) {
      news.setRecommend(jo.getString("recommend"));
    }
    if (jo.has("description")) {
      news.setDescription(jo.getString("description"));
    }
    news.setPname(jo.getString("packagename"));
    news.setImageList(jo.getString("imagelist"));
    if (jo.has("qrimage")) {
      news.setQrImage(jo.getString("qrimage"));
    }
    if (jo.has("versionlog")) {
      news.setVersionLog(jo.getString("versionlog"));
    }
    // As in fillSoftDetail, md5 and download are filled only when the item has none yet.
    if ((jo.has("md5")) && (news.getAbsoluteMd5() == null)) {
      news.setAbsoluteMd5(jo.getString("md5"));
    }
    if ((jo.has("download")) && (news.getAbsolutePath() == null)) {
      news.setAbsolutePath(jo.getString("download"));
    }
    // Same handling as fillSoftDetail: links only for status 1, and errors logged without failing
    // the item.
    if (jo.has("ca")) {
      try {
        JSONObject ca = jo.getJSONObject("ca");
        if (ca.getInt("status") == 1) {
          AppLinks dcb = new AppLinks();
          dcb.setSourceTag(news.getNewsId());
          dcb.setDownloadUrl(ca.getString("softname"));
          dcb.setBackupUrl(ca.getString("developer"));// 开发者
          dcb.setIconUrl(ca.getString("institution"));
          dcb.setScreenshotUrl(ca.getString("start"));
          dcb.setDescription(ca.getString("end"));
          news.setDcb(dcb);
        }
      } catch (Exception e) {
        logError(e);
      }
    }
    return news;
  }

  /**
   * Fill detail of QR code
   * 
   * @param job
   *          the JSON object to be parsed
   * @param bean
   *          this bean to be filled
   * @return this bean
   * @throws Exception
   */
  public static GiftBean fillQrCodeDetail(JSONObject job, GiftBean bean) throws Exception {
    // Both keys are required. The bean is filled in place and returned for chaining.
    bean.setAintroduction(job.getString("aintroduction"));
    bean.setUsemethod(job.getString("usemethod"));
    return bean;
  }

  /**
   * Parse Album list
   */
  public static List<NewsItem> parseAlbumList(JSONObject jo) throws JSONException {
    // Reads the "alldata" array and the server total "sum", and wraps each album in its own
    // NewsItem.
    List<NewsItem> newsList = new ArrayList<NewsItem>();
    JSONArray all = jo.getJSONArray("alldata");
    int sum = jo.getInt("sum");
    int page = all.length();
    for (int i = 0; i < page; i++) {
      NewsItem news = new NewsItem();
      new AppRecord();
      // Each element must be a JSON object, or the cast throws ClassCastException.
      JSONObject item = (JSONObject) all.get(i);
      AppRecord album = new AppRecord();
      album.setAppId(item.getString("id"));
      album.setVersionCode(item.getInt("num"));
      album.setPackageName(item.getString("title"));
      album.setApkPath(item.getString("intrduce"));
      album.setMd5(item.getString("focus"));
      album.setAppName(item.getString("created"));
      album.setIconUrl(item.getString("click"));
      news.setAlbum(album);
      // The number of items in this reply is treated as the page size. With sum 25 and 10 items,
      // 25 % 10 is 5, so the result is 2 + 1 = 3 pages. With sum 20 it is exactly 2. An empty
      // array never reaches this division because the loop does not run.
      news.setTotalPage((sum % page == 0) ? sum / page : sum / page + 1);
      newsList.add(news);
    }
    return newsList;
  }

  /**
   * Handles selector 24. The reply is a top-level array, and all six keys are required in each
   * entry.
   */
  private static List<CategoryInfo> parseCategories(JSONArray jsonArray) throws Exception {
    int length = jsonArray.length();
    List<CategoryInfo> categories = new ArrayList<CategoryInfo>();
    for (int i = 0; i < length; i++) {
      JSONObject item = jsonArray.getJSONObject(i);
      CategoryInfo record = new CategoryInfo();
      record.setAppId(item.getString("id"));
      record.setPackageName(item.getString("type"));
      record.setAppName(item.getString("name"));
      record.setMd5(item.getString("icon"));
      record.setIconUrl(item.getString("img"));
      record.setApkPath(item.getString("support"));
      categories.add(record);
    }
    return categories;
  }

  /**
   * Parse Album list
   *
   * @param jo
   *          the JSON object to be parsed
   * @return Album list
   * @throws JSONException
   */
  private static List<NewsItem> parseAlbumListAlt(JSONObject jo) throws JSONException {
    // Handles selector 7. It follows the same layout and page arithmetic as parseAlbumList but
    // keeps only id, title, intro text and icon. The icon is stored through setMd5.
    List<NewsItem> newsList = new ArrayList<NewsItem>();
    JSONArray all = jo.getJSONArray("alldata");
    int sum = jo.getInt("sum");
    int page = all.length();
    for (int i = 0; i < page; i++) {
      NewsItem news = new NewsItem();
      new AppRecord();
      JSONObject item = (JSONObject) all.get(i);
      AppRecord album = new AppRecord();
      album.setAppId(item.getString("id"));
      album.setPackageName(item.getString("title"));
      album.setApkPath(item.getString("intrduce"));
      album.setMd5(item.getString("icon"));
      news.setAlbum(album);
      // Same ceiling division as parseAlbumList. For example, sum 7 with 3 items gives 3 pages.
      news.setTotalPage((sum % page == 0) ? sum / page : sum / page + 1);
      newsList.add(news);
    }
    return newsList;
  }

  /**
   * Parse Album software list
   *
   * @param jo
   *          the JSON object to be parsed
   * @return Album software list
   * @throws JSONException
   */
  private static List<NewsItem> parseAlbumSofts(JSONObject jo) throws JSONException {
    // Handles selector 8. Every field before "flag" is required, and star is read strictly here,
    // so a non-numeric star fails the whole list.
    List<NewsItem> newsList = new ArrayList<NewsItem>();
    JSONArray all = jo.getJSONArray("alldata");
    for (int k = 0; k < all.length(); k++) {
      NewsItem news = new NewsItem();
      JSONObject item = (JSONObject) all.get(k);
      news.setNewsId(item.getString("id"));
      news.setLogo(item.getString("logo"));
      news.setTitle(item.getString("title"));
      news.setPay(item.getString("pay"));
      news.setSize(item.getDouble("size"));
      news.setLink(item.getString("link"));
      news.setStar((float) item.getDouble("star"));
      news.setDowns(item.getString("click"));
      news.setRecommend(item.getString("recommend"));
      news.setPubDate(item.getString("pubdate"));
      news.setVcode(item.getInt("versioncode"));
      news.setVname(item.getString("versionname"));
      news.setPname(item.getString("packagename"));
      if (item.has("flag")) {
        // The flag array is copied element by element into an int array. A non-numeric element
        // throws JSONException.
        JSONArray flag = item.getJSONArray("flag");
        int[] signs = new int[flag.length()];
        for (int i = 0; i < signs.length; i++) {
          signs[i] = flag.getInt(i);
        }
        news.setFlag(signs);
      }
      if (item.has("md5")) {
        news.setAbsoluteMd5(item.getString("md5"));
      }
      if (item.has("download")) {
        news.setAbsolutePath(item.getString("download"));
      }
      newsList.add(news);
    }
    return newsList;
  }

  /**
   * Parse Album
   *
   * @param jo
   *          the JSON object to be parsed
   * @return Album, or null if parsing fails
   */
  private static AppRecord parseAlbum(JSONObject jo) {
    // Handles selector 9. Any missing or mistyped key yields null instead of an exception, so
    // callers must null-check. A half-filled album is discarded.
    AppRecord album;
    try {
      album = new AppRecord();
      album.setPackageName(jo.getString("title"));
      album.setAppName(jo.getString("created"));
      album.setVersionCode(jo.getInt("sum"));
      album.setApkPath(jo.getString("intrduce"));
      album.setMd5(jo.getString("focus"));
      album.setIconUrl(jo.getString("click"));
    } catch (Exception e) {
      album = null;
    }
    return album;
  }

  /**
   * parse a string "viewnum", "0" if missing
   */
  private static String parseViewNum(JSONObject jo) {
    // Handles selector 10. Any failure to read "viewnum" leaves the default "0".
    String viewnum = "0";
    try {
      viewnum = jo.getString("viewnum");
    } catch (Exception e) {

    }
    return viewnum;
  }

  /**
   * parse result, 0 if missing, empty, "false" or not a number
   */
  private static Integer parseResult(JSONObject jo) {
    // Handles selector 11. For example, "5" gives 5, while "false", an empty string or "true"
    // gives 0. The inner catch turns a NumberFormatException into 0, and the outer catch does the
    // same for a missing key.
    try {
      Integer returnValue;
      String result = jo.getString("result");
      if ((result == null) || (result.equals("")) || (result.equals("false"))) {
        returnValue = 0;
      } else {
        try {
          returnValue = Integer.parseInt(result);
        } catch (Exception e) {
          returnValue = 0;
        }
      }
      return returnValue;
    } catch (Exception e) {
      return 0;
    }
  }

  private static List<Map<String, Object>> parseSoftGroups(String jsonArray) throws Exception {
    // Handles selector 5. The text is an array of groups, each with a "title" and a "softs" array.
    JSONArray all = new JSONArray(jsonArray);
    int groupCount = all.length();
    List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
    for (int i = 0; i < groupCount; i++) {
      JSONObject item = all.getJSONObject(i);
      List<NewsItem> newsList = new ArrayList<NewsItem>();
      String titile = item.getString("title");
      JSONArray newsArray = item.getJSONArray("softs");
      int newsCount = newsArray.length();
      for (int k = 0; k < newsCount; k++) {
        // Each element of "softs" must be a JSON object, or the cast throws ClassCastException.
        JSONObject obj = (JSONObject) newsArray.get(k);
        NewsItem news = new NewsItem();
        news.setNewsId(obj.getString("id"));
        news.setLogo(obj.getString("logo"));
        news.setTitle(obj.getString("title"));
        news.setPay(obj.getString("pay"));
        news.setSize(obj.getDouble("size"));
        news.setLink(obj.getString("link"));
        news.setStar((float) obj.getDouble("star"));
        news.setDowns(obj.getString("click"));
        news.setRecommend(obj.getString("recommend"));
        news.setPubDate(obj.getString("pubdate"));
        news.setVcode(obj.getInt("versioncode"));
        news.setVname(obj.getString("versionname"));
        news.setPname(obj.getString("packagename"));
        if (obj.has("egg")) {
          news.setGoldenEggs(obj.getString("egg"));
        }
        if (obj.has("appid")) {
          news.setAppId(obj.getString("appid"));
        }
        if (obj.has("url")) {
          news.setCheckUrl(obj.getString("url"));
        }
        if (obj.has("flag")) {
          JSONArray flag = obj.getJSONArray("flag");
          int[] signs = new int[flag.length()];
          for (int j = 0; j < signs.length; j++) {
            signs[j] = flag.getInt(j);
          }
          news.setFlag(signs);
        }

        if (obj.has("md5")) {
          news.setAbsoluteMd5(obj.getString("md5"));
        }
        if (obj.has("download")) {
          news.setAbsolutePath(obj.getString("download"));
        }
        newsList.add(news);
      }
      // A group whose softs array is empty is left out. Indexes in the result therefore may not
      // match positions in the server array.
      if ((newsList != null) && (newsList.size() > 0)) {
        // Each kept group becomes a map with exactly two entries: "title" as a String and "softs"
        // as a List of NewsItem.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("title", titile);
        map.put("softs", newsList);
        groups.add(map);
      }
    }
    return groups;
  }

  private static List<NewsItem> parseSoftList(String jsonArray) throws Exception {
    // Handles selector 12. "apitype" decides which fields are read. Every entry is added, so the
    // result always has one item per array element.
    JSONArray all = new JSONArray(jsonArray);
    int totalPage = all.length();
    List<NewsItem> newsList = new ArrayList<NewsItem>();
    for (int i = 0; i < totalPage; i++) {
      NewsItem news = new NewsItem();
      JSONObject item = all.getJSONObject(i);
      // A missing or non-numeric apitype throws and aborts the whole list.
      int type = item.getInt("apitype");
      switch (type) {
        // Type 1 carries only id, logo and title.
        case 1:
          news.setNewsId(item.getString("id"));
          news.setLogo(item.getString("logo"));
          news.setTitle(item.getString("title"));
          news.setApiType(type);
          break;
        case 2:
        case 3:
          // normal app data
          news.setNewsId(item.getString("id"));
          news.setLogo(item.getString("logo"));
          news.setPubDate(item.getString("pubdate"));
          news.setTitle(item.getString("title"));
          news.setSize(item.getDouble("size"));
          news.setPay(item.getString("pay"));
          // The version code is read as text and parsed. A non-numeric value throws
          // NumberFormatException, which propagates.
          news.setVcode(Integer.valueOf(item.getString("versioncode")));
          news.setVname(item.getString("versionname"));
          news.setPname(item.getString("packagename"));
          news.setLink(item.getString("link"));
          news.setApiType(type);
          // Types 2 and 3 get the square flag and state 2. Type 1 and unknown types keep
          // NewsItem's defaults.
          news.setSquare(true);
          news.setState(2);
          // 资源签名
          if (item.has("flag")) {
            JSONArray flag = item.getJSONArray("flag");
            int[] signs = new int[flag.length()];
            for (int j = 0; j < signs.length; j++) {
              signs[j] = flag.getInt(j);
            }
            news.setFlag(signs);
          }
          // md5、download
          if (item.has("md5")) {
            news.setAbsoluteMd5(item.getString("md5"));
          }
          if (item.has("download")) {
            news.setAbsolutePath(item.getString("download"));
          }
          // required, but the value is not used
          item.getInt("sdkversion");
          break;
        // An unknown apitype still produces an item, with no fields read.
        default:
          break;
      }
      newsList.add(news);
    }
    return newsList;
  }

  /**
   * Parse the new software list, skipping entries whose sdk version is too high
   */
  private static List<NewsItem> parseNewSofts(JSONArray jsonArray) throws Exception {
    // Handles selector 17. Each item starts with state 2 and eggs state 1 before any field is
    // read.
    List<NewsItem> list = new ArrayList<NewsItem>();
    for (int i = 0; i < jsonArray.length(); i++) {
      NewsItem news = new NewsItem();
      news.setState(2);
      news.setEggsState(1);
      JSONObject object = jsonArray.getJSONObject(i);
      news.setNewsId(object.getString("aid"));
      news.setAppId(object.getString("appid"));
      news.setTitle(object.getString("title"));
      // The same "link" value fills both the download link and the golden eggs link.
      news.setLink(object.getString("link"));
      news.setGoldenEggsLink(object.getString("link"));
      news.setSize(object.getDouble("softsize"));
      news.setCheckUrl(object.getString("url"));
      news.setGoldenEggs(object.getString("egg"));
      news.setVcode(Integer.valueOf(object.getString("versioncode")));
      news.setVname(object.getString("versionname"));
      news.setPname(object.getString("packagename"));
      // The page count arrives per item as "allpage" and is stored on every item.
      news.setTotalPage(object.getInt("allpage"));
      news.setLogo(object.getString("logo"));
      news.setDescription(object.getString("content"));
      news.setPay(object.getString("isfree"));
      news.setRecommend(object.getString("recommend"));
      news.setSendType(object.getString("sendtype"));
      // 资源签名
      if (object.has("flag")) {
        JSONArray flag = object.getJSONArray("flag");
        int[] signs = new int[flag.length()];
        for (int j = 0; j < signs.length; j++) {
          signs[j] = flag.getInt(j);
        }
        news.setFlag(signs);
      }
      // md5、download
      if (object.has("md5")) {
        news.setAbsoluteMd5(object.getString("md5"));
      }
      if (object.has("download")) {
        news.setAbsolutePath(object.getString("download"));
      }
      // The byte size is optional and read as a long, apart from the double "softsize".
      if (object.has("sortsoftsize")) {
        news.setByteSize(object.getLong("sortsoftsize"));
      }
      // egg app type
      if (object.has("eggapptype")) {
        news.setEggAppType(object.getInt("eggapptype"));
      }
      // task control
      if (object.has("taskcontrol")) {
        news.setTaskControl(object.getInt("taskcontrol"));
      }
      // total reward
      if (object.has("taskallreward")) {
        news.setTaskAllReward(object.getInt("taskallreward"));
      }
      // determine the version is suitable
      int api = object.getInt("sdkversion");
      if (sdkLevel >= api) {
        list.add(news);
      } else {
        FileLogger.debug("JSONAnlyssis",
            "版本不适合资源  " + news.getNewsId() + "  " + news.getTitle());
      }
    }
    return list;
  }

  /**
   * Handles selectors 3 and 25. The object is read as keys "1" through n, where n is its key
   * count. Keys "1","2","3" give a loop over 1..3. If the object held any other key, such as a
   * "sum", the count would be 4 and the lookup of "4" would throw JSONException.
   */
  private static List<NewsItem> parseIndexedSofts(JSONObject jo) throws JSONException {
    List<NewsItem> newsList = new ArrayList<NewsItem>();
    int length = jo.length() + 1;
    for (int i = 1; i < length; i++) {
      NewsItem news = new NewsItem();
      JSONObject item = jo.getJSONObject(String.valueOf(i));
      news.setNewsId(item.getString("id"));
      news.setLogo(item.getString("logo"));
      news.setTitle(item.getString("title"));
      news.setPay(item.getString("pay"));
      news.setSize(item.getDouble("size"));
      news.setLink(item.getString("link"));
      news.setPubDate(item.getString("pubdate"));
      if (item.has("introduction")) {
        news.setIntroduction(item.getString("introduction"));
      }
      if (item.has("gameclass")) {
        news.setGameClass(item.getString("gameclass"));
      }
      if (item.has("sum")) {
        news.setSum(item.getString("sum"));
      }
      if (item.has("totalpage")) {
        news.setTotalPage(item.getInt("totalpage"));
      }
      // A missing or non-numeric versioncode becomes 0 instead of failing the list.
      try {
        news.setVcode(item.getInt("versioncode"));
      } catch (Exception e) {
        news.setVcode(0);
      }
      news.setVname(item.getString("versionname"));
      news.setPname(item.getString("packagename"));
      try {
        news.setStar((float) item.getDouble("star"));
      } catch (Exception e) {
        news.setStar(0.0f);
      }
      news.setDowns(item.getString("downs"));
      news.setRecommend(item.getString("recommend"));
      if (item.has("egg")) {
        news.setGoldenEggs(item.getString("egg"));
      }
      if (item.has("appid")) {
        news.setAppId(item.getString("appid"));
      }
      if (item.has("url")) {
        news.setCheckUrl(item.getString("url"));
      }

      if (item.has("flag")) {
        JSONArray flag = item.getJSONArray("flag");
        int[] signs = new int[flag.length()];
        for (int j = 0; j < signs.length; j++) {
          signs[j] = flag.getInt(j);
        }
        news.setFlag(signs);
      }
      // md5 download
      if (item.has("md5")) {
        news.setAbsoluteMd5(item.getString("md5"));
      }
      if (item.has("download")) {
        news.setAbsolutePath(item.getString("download"));
      }
      if (item.has("showeggsign")) {
        news.setShowEggSign(item.getInt("showeggsign"));
      }

      // "remarks" fills the gift URL and "describe" the gift title. Both are optional.
      if (item.has("remarks")) {
        news.setGiftUrl(item.getString("remarks"));
      }
      if (item.has("describe")) {
        news.setGiftTitle(item.getString("describe"));
      }

      // When sdkversion is absent or unreadable, api stays 0, so the item passes the level check
      // below.
      int api = 0;
      try {
        api = item.getInt("sdkversion");// 系统版本
      } catch (Exception e) {

      }

      // Items needing a higher API level than the device are left out and only logged.
      if (sdkLevel >= api) {
        newsList.add(news);
      } else {
        logDebug("版本不适合资源  " + news.getNewsId() + "  " + news.getTitle());
      }
    }
    return newsList;
  }

  /**
   * Handles selector 26. It uses the same consecutive-key walk as parseIndexedSofts, but
   * "totalpage" is required and no item is dropped for its API level.
   */
  private static List<NewsItem> parseSoftsWithTotal(JSONObject jo) throws JSONException {
    List<NewsItem> newsList = new ArrayList<NewsItem>();
    int length = jo.length() + 1;
    for (int i = 1; i < length; i++) {
      NewsItem news = new NewsItem();
      JSONObject item = jo.getJSONObject(String.valueOf(i));
      news.setNewsId(item.getString("id"));
      news.setLogo(item.getString("logo"));
      news.setTitle(item.getString("title"));
      news.setPay(item.getString("pay"));
      news.setSize(item.getDouble("size"));
      news.setLink(item.getString("link"));
      news.setPubDate(item.getString("pubdate"));
      if (item.has("introduction")) {
        news.setIntroduction(item.getString("introduction"));
      }
      if (item.has("gameclass")) {
        news.setGameClass(item.getString("gameclass"));
      }
      if (item.has("sum")) {
        news.setSum(item.getString("sum"));
      }
      news.setTotalPage(item.getInt("totalpage"));
      try {
        news.setVcode(item.getInt("versioncode"));
      } catch (Exception e) {
        news.setVcode(0);
      }
      news.setVname(item.getString("versionname"));
      news.setPname(item.getString("packagename"));
      try {
        news.setStar((float) item.getDouble("star"));
      } catch (Exception e) {
        news.setStar(0.0f);
      }
      news.setDowns(item.getString("downs"));
      news.setRecommend(item.getString("recommend"));
      if (item.has("egg")) {
        news.setGoldenEggs(item.getString("egg"));
      }
      if (item.has("appid")) {
        news.setAppId(item.getString("appid"));
      }
      if (item.has("url")) {
        news.setCheckUrl(item.getString("url"));
      }

      if (item.has("flag")) {
        JSONArray flag = item.getJSONArray("flag");
        int[] signs = new int[flag.length()];
        for (int j = 0; j < signs.length; j++) {
          signs[j] = flag.getInt(j);
        }
        news.setFlag(signs);
      }
      // md5 download
      if (item.has("md5")) {
        news.setAbsoluteMd5(item.getString("md5"));
      }
      if (item.has("download")) {
        news.setAbsolutePath(item.getString("download"));
      }
      if (item.has("showeggsign")) {
        news.setShowEggSign(item.getInt("showeggsign"));
      }

      // A missing sdkversion is stored as 0. The level check is left to whoever reads the list.
      int api = 0;
      try {
        api = item.getInt("sdkversion");// 系统版本
      } catch (Exception e) {

      }
      news.setSdkVersion(api);
      newsList.add(news);
    }
    return newsList;
  }

  /**
   * Handles selector 13 once the reply is not the word null. Each entry becomes a NewsItem wrapped
   * in a MyAppInfo carrying the version log as its remark.
   */
  private static List<MyAppInfo> parseUpdateList(JSONArray all) throws Exception {
    int totalPage = all.length();
    List<MyAppInfo> list = new ArrayList<MyAppInfo>();
    for (int i = 0; i < totalPage; i++) {
      JSONObject item = all.getJSONObject(i);
      NewsItem news = new NewsItem();
      news.setNewsId(item.getString("id"));
      news.setLogo(item.getString("logo"));
      news.setTitle(item.getString("title"));
      news.setSize(item.getDouble("size"));
      // The download link comes from "url" here, unlike the "link" key the other parsers use.
      news.setLink(item.getString("url"));
      news.setVcode(item.getInt("versioncode"));
      news.setVname(item.getString("versionname"));
      news.setPname(item.getString("packagename"));
      if (item.has("flag")) {
        JSONArray flag = item.getJSONArray("flag");
        int[] signs = new int[flag.length()];
        for (int j = 0; j < signs.length; j++) {
          signs[j] = flag.getInt(j);
        }
        news.setFlag(signs);
      }
      if (item.has("md5")) {
        news.setAbsoluteMd5(item.getString("md5"));
      }
      if (item.has("download")) {
        news.setAbsolutePath(item.getString("download"));
      }

      // sdkversion and versionlog are required. A missing one aborts the whole update list.
      int api = item.getInt("sdkversion");// 系统版本
      MyAppInfo info = new MyAppInfo(news);
      info.setRemark(item.getString("versionlog"));
      // An update needing a newer API level is kept but disabled, not removed. For example,
      // sdkLevel 19 with api 21 gives a disabled entry.
      if (sdkLevel < api) {
        info.setEnabled(false);
      }

      // Incremental patch data is optional. Any error inside it is logged, and the entry is still
      // added without an increment.
      if (item.has("increment")) {
        try {
          logDebug("增量： " + item.toString());
          IncrementInfo increment = new IncrementInfo();
          JSONObject jo = item.getJSONObject("increment");
          increment.setDownload(jo.getString("increment_download"));
          increment.setHistoryDownload(jo.getString("increment_original_download"));
          increment.setSoftSize(jo.getLong("increment_softsize"));
          // optString gives an empty string for a missing key. The literal text "null" is also
          // turned into an empty string.
          increment.setFileMd5(jo.optString("increment_filemd5"));
          if (null == increment.getFileMd5() || increment.getFileMd5().equals("null")) {
            increment.setFileMd5("");
          }
          increment.setNewApkMd5(jo.getString("increment_new_apkmd5"));
          increment.setHistoryApkMd5(jo.getString("increment_history_apkmd5"));
          // The increment takes the item's id so it can be matched back to that item.
          increment.setId(news.getNewsId());
          logDebug(increment.toString());
          news.setIncrement(increment);
        } catch (Exception e) {
          logError(e);
        }
      }
      list.add(info);
    }
    return list;
  }

  /**
   * Parse eggs
   */
  public static List<EggLogItem> parseEggs(JSONObject jo) throws Exception {
    // Handles selector 16. It walks keys "1" through n. "allpage" must be numeric and is stored as
    // text through setIcon.
    int length = jo.length();
    List<EggLogItem> eggList = new ArrayList<EggLogItem>();
    for (int i = 1; i < length + 1; i++) {
      EggLogItem egg = new EggLogItem();
      JSONObject item = jo.getJSONObject(String.valueOf(i));
      egg.setTitle(item.getString("id"));
      egg.setContent(item.getString("title"));
      egg.setLink(item.getString("egg"));
      egg.setIcon(String.valueOf(item.getInt("allpage")));
      egg.setSummary(item.getString("created"));
      eggList.add(egg);
    }
    return eggList;
  }

  /**
   * parse gift
   */
  private static List<ExchangeRecord> parseGifts(JSONObject jo) {
    // Handles selector 15. The list is created before the loop, so on a JSONException the entries
    // parsed so far are returned after logging the message. Null is returned only if the failure
    // comes before that.
    List<ExchangeRecord> prizes = null;
    try {
      int length = jo.length();
      prizes = new ArrayList<ExchangeRecord>();
      for (int i = 1; i < length + 1; i++) {
        JSONObject item = jo.getJSONObject(String.valueOf(i));
        ExchangeRecord prize = new ExchangeRecord();
        prize.setPrizeId(item.getString("id"));
        prize.setOrderNo(item.getString("ordernum"));
        prize.setPoints(item.getString("egg"));
        prize.setStatus(item.getString("status"));
        prize.setApplyTime(item.getString("created"));
        prize.setRemark(item.getString("allpage"));
        // Only the first prize, under key "1" of "prize", is read. Its title, images, num and pid
        // are stored in that order as a four-element array.
        JSONObject cash = item.getJSONObject("prize");
        cash = cash.getJSONObject("1");
        String[] titles = {cash.getString("title"), cash.getString("images"), cash.getString("num"),
            cash.getString("pid")};
        prize.setTitles(titles);
        prizes.add(prize);
      }

    } catch (JSONException e) {
      FileLogger.errorMessage("JsonAnalyseImpl", e.getMessage());
    }
    return prizes;
  }

  /**
   * parse prize
   */
  private static List<GoldenEggBean> parsePrizes(JSONObject jo) {
    // Handles selector 14. The optional hint texts are read once at top level and copied onto
    // every prize. A JSONException is logged, and the prizes parsed so far are returned.
    List<GoldenEggBean> prizes = null;
    try {
      int length = jo.length();
      prizes = new ArrayList<GoldenEggBean>();
      String title = null;
      String subtitle = null;
      String note = null;

      if (jo.has("hint_notice")) {
        // The cast needs a string value. Any other type throws ClassCastException, which the
        // JSONException handler below does not catch.
        title = (String) jo.get("hint_notice");
      }
      if (jo.has("hint_address")) {
        subtitle = (String) jo.get("hint_address");
      }
      if (jo.has("hint_notes")) {
        note = (String) jo.get("hint_notes");
      }

      for (int i = 1; i < length + 1; i++) {
        JSONObject item = jo.getJSONObject(String.valueOf(i));
        GoldenEggBean prize = new GoldenEggBean();
        prize.setId(item.getString("id")); // id
        prize.setCategory(item.getString("title")); // title
        prize.setAuthor(item.getString("buy")); // buy
        prize.setDescription(item.getString("egg")); // egg
        prize.setName(item.getString("image")); // image
        prize.setVersion(item.getString("total")); // total
        prize.setSize(item.getString("stock")); // stock
        prize.setStartTime(item.getString("content")); // content
        prize.setEndTime(item.getString("allpage")); // allpage
        prize.setUrl(item.getString("created")); // created
        prize.setRank(item.getString("begintime")); // begintime
        prize.setIcon(item.getString("endtime")); // endtime
        prize.setThumbnail(item.getString("buynum")); // buynum
        prize.setStatus(item.getString("type")); // type
        prize.setTitle(title);
        prize.setSubtitle(subtitle);
        prize.setNote(note);
        // "number" is optional. Without it the prize keeps its default count.
        if (item.has("number")) {
          prize.setCount(item.getInt("number")); // number
        }
        prizes.add(prize);
      }

    } catch (JSONException e) {
      FileLogger.errorMessage("JsonAnalyseImpl", e.getMessage());
    }
    return prizes;
  }

  /**
   * Parse the notice list
   */
  private static List<AppExtras> parseNotices(JSONObject jo) throws Exception {
    // Handles selector 18. It walks keys "1" through n, and all five fields are required in each
    // notice.
    int length = jo.length();
    List<AppExtras> list = new ArrayList<AppExtras>();
    for (int i = 1; i < length + 1; i++) {
      JSONObject item = jo.getJSONObject(String.valueOf(i));
      AppExtras extras = new AppExtras();
      extras.setChannel(item.getString("id"));
      extras.setSource(item.getString("title"));
      extras.setDescription(item.getString("content"));
      extras.setRemark(item.getString("allpage"));
      extras.setExtraInfo(item.getString("created"));
      list.add(extras);
    }
    return list;
  }

  /**
   * Parse the software list of specified versions
   */
  private static List<NewsItem> parseSoftsByVersion(JSONObject jo) throws JSONException {
    // Handles selector 19. Unlike parseIndexedSofts, sdkversion is required here, and a missing
    // one throws.
    List<NewsItem> newsList = new ArrayList<NewsItem>();
    int length = jo.length();
    for (int i = 1; i < length + 1; i++) {
      NewsItem news = new NewsItem();
      JSONObject item = jo.getJSONObject(String.valueOf(i));
      news.setNewsId(item.getString("id"));
      news.setLogo(item.getString("logo"));
      news.setTitle(item.getString("title"));
      news.setPay(item.getString("pay"));
      news.setSize(item.getDouble("size"));
      news.setLink(item.getString("link"));
      // The version code is read as text and parsed. A non-numeric value throws
      // NumberFormatException.
      news.setVcode(Integer.valueOf(item.getString("versioncode")));
      news.setVname(item.getString("versionname"));
      news.setPname(item.getString("packagename"));
      // sign
      if (item.has("flag")) {
        JSONArray flag = item.getJSONArray("flag");
        int[] signs = new int[flag.length()];
        for (int j = 0; j < signs.length; j++) {
          signs[j] = flag.getInt(j);
        }
        news.setFlag(signs);
      }
      // md5 download
      if (item.has("md5")) {
        news.setAbsoluteMd5(item.getString("md5"));
      }
      if (item.has("download")) {
        news.setAbsolutePath(item.getString("download"));
      }
      // the api of system is suitable
      int api = item.getInt("sdkversion");
      // Items needing a higher API level than the device are dropped and logged through
      // android.util.Log.
      if (sdkLevel >= api) {
        newsList.add(news);
      } else {
        Log.d("d", "版本不适合资源  " + news.getNewsId() + "  " + news.getTitle());
      }

    }
    return newsList;
  }

  /**
   * Handles selector 22. Top-level comments sit under "data" with keys "1" through n. Each is
   * followed immediately in the flat result by its replies, which are flagged as children.
   */
  private static List<CommentBean> parseComments(JSONObject jo) throws JSONException {
    List<CommentBean> comments = new ArrayList<CommentBean>();
    String s = "data";
    JSONObject data = jo.getJSONObject(s);
    int length = data.length();
    for (int i = 1; i < length + 1; i++) {
      CommentBean comment = new CommentBean();
      JSONObject item = data.getJSONObject(String.valueOf(i));
      // The overall total is read from the outer object on every pass, so every top-level comment
      // carries the same value. Replies get no total and no score.
      comment.setSum(jo.getInt("sum"));
      comment.setId(item.getString("id"));
      comment.setUsername(item.getString("address"));
      comment.setCreated(item.getString("created"));
      comment.setContent(item.getString("content"));
      comment.setScore((float) item.getDouble("score"));
      // son gives the reply count and must not exceed the keys in "soncomment". For example, son 2
      // reads keys "1" and "2", giving parent, reply, reply in the list.
      int son = item.getInt("son");
      comment.setSon(son);
      comments.add(comment);
      // add all children
      if (son > 0) {
        JSONObject child = item.getJSONObject("soncomment");
        for (int k = 0; k < son; k++) {
          JSONObject obj = child.getJSONObject(String.valueOf(k + 1));
          comment = new CommentBean();
          comment.setId(obj.getString("id"));
          comment.setCreated(obj.getString("created"));
          comment.setUsername(obj.getString("address"));
          comment.setContent(obj.getString("content"));
          comment.setChildren(true);
          comments.add(comment);
        }
      }
    }
    return comments;
  }

  /**
   * parse advertisement
   */
  private static List<NewsItem> parseAds(JSONObject jo) throws JSONException {
    // Handles selector 27. Every item is kept. The ad fields are optional and guarded with has().
    List<NewsItem> adList = new ArrayList<NewsItem>();
    int length = jo.length();
    for (int i = 1; i < length + 1; i++) {
      NewsItem news = new NewsItem();
      JSONObject item = jo.getJSONObject(String.valueOf(i));
      news.setNewsId(item.getString("id"));
      news.setLogo(item.getString("logo"));
      news.setTitle(item.getString("title"));
      news.setPay(item.getString("pay"));
      news.setSize(item.getDouble("size"));
      news.setLink(item.getString("link"));
      // The version code is read as text and parsed with parseInt. Non-numeric text throws
      // NumberFormatException.
      news.setVcode(Integer.parseInt(item.getString("versioncode")));
      news.setVname(item.getString("versionname"));
      news.setPname(item.getString("packagename"));
      news.setSpecialImage(item.getString("specialimg"));
      if (item.has("egg")) {
        news.setGoldenEggs(item.getString("egg"));
      }
      if (item.has("appid")) {
        news.setAppId(item.getString("appid"));
      }
      if (item.has("url")) {
        news.setCheckUrl(item.getString("url"));
      }
      if (item.has("flag")) {
        JSONArray flag = item.getJSONArray("flag");
        int[] signs = new int[flag.length()];
        for (int j = 0; j < signs.length; j++) {
          signs[j] = flag.getInt(j);
        }
        news.setFlag(signs);
      }
      // md5 download
      if (item.has("md5")) {
        news.setAbsoluteMd5(item.getString("md5"));
      }
      if (item.has("download")) {
        news.setAbsolutePath(item.getString("download"));
      }
      // adv
      if (item.has("adtype")) {
        news.setAdType(item.getInt("adtype"));
      }
      if (item.has("adurl")) {
        news.setAdUrl(item.getString("adurl"));
      }
      if (item.has("adtitle")) {
        news.setAdTitle(item.getString("adtitle"));
      }
      // the api of system
      if (news.getAdType() == 1) {
        int api = item.getInt("sdkversion");
        news.setSdkVersion(api);
        adList.add(news);
      } else {
        adList.add(news);
      }
    }
    return adList;
  }

  /**
   * parse hot advertisement
   *
   * @param jo
   *          the JSON object to be parsed
   * @return advertisement list
   * @throws JSONException
   */
  private static List<NewsItem> parseAdSofts(JSONObject jo) throws JSONException {
    // Handles selector 20. The fields are the same as in parseAds, but ad type 1 items are also
    // filtered by API level.
    List<NewsItem> adList = new ArrayList<NewsItem>();
    int length = jo.length();
    for (int i = 1; i < length + 1; i++) {
      NewsItem news = new NewsItem();
      JSONObject item = jo.getJSONObject(String.valueOf(i));
      news.setNewsId(item.getString("id"));
      news.setLogo(item.getString("logo"));
      news.setTitle(item.getString("title"));
      news.setPay(item.getString("pay"));
      news.setSize(item.getDouble("size"));
      news.setLink(item.getString("link"));
      news.setVcode(Integer.parseInt(item.getString("versioncode")));
      news.setVname(item.getString("versionname"));
      news.setPname(item.getString("packagename"));
      news.setSpecialImage(item.getString("specialimg"));
      if (item.has("egg")) {
        news.setGoldenEggs(item.getString("egg"));
      }
      if (item.has("appid")) {
        news.setAppId(item.getString("appid"));
      }
      if (item.has("url")) {
        news.setCheckUrl(item.getString("url"));
      }
      if (item.has("flag")) {
        JSONArray flag = item.getJSONArray("flag");
        int[] signs = new int[flag.length()];
        for (int j = 0; j < signs.length; j++) {
          signs[j] = flag.getInt(j);
        }
        news.setFlag(signs);
      }
      // md5 download
      if (item.has("md5")) {
        news.setAbsoluteMd5(item.getString("md5"));
      }
      if (item.has("download")) {
        news.setAbsolutePath(item.getString("download"));
      }
      // adv
      if (item.has("adtype")) {
        news.setAdType(item.getInt("adtype"));
      }
      if (item.has("adurl")) {
        news.setAdUrl(item.getString("adurl"));
      }
      if (item.has("adtitle")) {
        news.setAdTitle(item.getString("adtitle"));
      }
      // the api of system
      if (news.getAdType() == 1) {
        int api = item.getInt("sdkversion");
        if (sdkLevel >= api) {
          adList.add(news);
        } else {
          logDebug("版本不适合资源  " + news.getNewsId() + "  " + news.getTitle());
        }
      } else {
        adList.add(news);
      }
    }
    return adList;
  }

  /**
   * Handles selector 4. Fields are mapped across: id to name, total to path, title to type, type
   * to summary and logo to url.
   */
  private static List<ItemInfo> parseBanners(JSONObject jo) throws JSONException {
    List<ItemInfo> itemList = new ArrayList<ItemInfo>();
    int length = jo.length() + 1;
    for (int i = 1; i < length; i++) {
      JSONObject item = jo.getJSONObject(String.valueOf(i));
      ItemInfo info = new ItemInfo();
      info.setName(item.getString("id"));
      info.setPath(item.getString("total"));
      info.setType(item.getString("title"));
      info.setSummary(item.getString("type"));
      info.setUrl(item.getString("logo"));
      itemList.add(info);
    }
    return itemList;
  }

  /**
   * Handles selector 586. Each entry's id, title and url go to name, type and description.
   */
  private static List<ItemInfo> parseLinks(JSONObject jo) throws JSONException {
    List<ItemInfo> itemList = new ArrayList<ItemInfo>();
    int length = jo.length() + 1;
    for (int i = 1; i < length; i++) {
      JSONObject item = jo.getJSONObject(String.valueOf(i));
      ItemInfo info = new ItemInfo();
      info.setName(item.getString("id"));
      info.setType(item.getString("title"));
      info.setDescription(item.getString("url"));
      itemList.add(info);
    }
    return itemList;
  }

  /**
   * parse searchkey, split by "#"
   *
   * @param item
   *          the JSON object to be parsed
   * @return search keys
   * @throws Exception
   */
  private static List<String> parseSearchKeys(JSONObject item) throws Exception {
    // Handles selector 23. The "searkey" value is split on "#", and String.split drops trailing
    // empty pieces. "a#b##c#" gives "a", "b", an empty string and "c".
    String key = item.getString("searkey");
    String[] array = key.split("#");
    if ((array != null) && (array.length > 0)) {
      List<String> keys = new ArrayList<String>(array.length);
      for (String k : array) {
        keys.add(k);
      }
      return keys;
    }
    return null;
  }

  public static ManifestBean loadAppInfo(File file) throws Exception {
    // The file bytes come through the CacheManager singleton and are decoded with the default
    // charset.
    byte[] data = CacheManager.getInstance().loadBytes(file);
    JSONObject object = new JSONObject(new String(data));
    ManifestBean bean = new ManifestBean();
    // These fields are required and trimmed. versionCode is stored as text in the file and parsed,
    // so a non-numeric value throws.
    bean.setId(object.getString("ID").trim());
    bean.setSdkVersion(object.getString("sdkVersion").trim());
    bean.setSize(object.getString("size").trim());
    bean.setName(object.getString("name").trim());
    bean.setPackageName(object.getString("packageName").trim());
    bean.setVersionName(object.getString("versionName").trim());
    bean.setVersionCode(Integer.valueOf(object.getString("versionCode").trim()));
    bean.setSort(object.getString("class").trim());
    bean.setUpdateTime(object.getLong("updateTime"));
    String directory = object.getString("directory").trim();
    // Guarantees a leading slash. "data/app" becomes "/data/app", while "/data/app" is kept as is.
    if ((null != directory) && (directory.indexOf("/") == 0)) {
      bean.setDirectory(directory);
    } else {
      directory = "/" + directory;
      bean.setDirectory(directory);
    }
    if (null != directory) {
      // The replacement runs on the whole path, so "Andriod/x" ends up as "/Android/x".
      directory = directory.replaceAll("Andriod", "Android");
      bean.setDirectory(directory);
    }
    // These three text fields are kept untrimmed.
    bean.setEditorIntroduce(object.getString("editorIntroduce"));
    bean.setPermissions(object.getString("permissions"));
    bean.setIntroduce(object.getString("introduce"));
    return bean;
  }

  /**
   * Reads a single software object from text. Its versioncode is a numeric string, and sum, md5
   * and download are optional.
   */
  public static NewsItem parseSoftInfo(String json) throws JSONException {
    NewsItem news = new NewsItem();
    JSONObject object = new JSONObject(json);
    news.setNewsId(object.getString("id"));
    news.setLogo(object.getString("logo"));
    news.setTitle(object.getString("title"));
    news.setPay(object.getString("pay"));
    news.setSize(object.getDouble("size"));
    news.setLink(object.getString("link"));
    if (object.has("sum")) {
      news.setSum(object.getString("sum"));
    }
    news.setVcode(Integer.valueOf(object.getString("versioncode")));
    news.setVname(object.getString("versionname"));
    news.setPname(object.getString("packagename"));
    news.setDowns(object.getString("downs"));
    news.setRecommend(object.getString("recommend"));
    if (object.has("md5")) {
      news.setAbsoluteMd5(object.getString("md5"));
    }
    if (object.has("download")) {
      news.setAbsolutePath(object.getString("download"));
    }

    return news;
  }

  private static void logError(Throwable e) {
    // The tag is Class.toString(), so it carries the "class " prefix before the full class name.
    FileLogger.error(JsonParser.class.toString(), e);
  }

  private static void logDebug(String message) {
    // Debug messages are written at info level through FileLogger.
    FileLogger.info(JsonParser.class.toString(), message);
  }
}
