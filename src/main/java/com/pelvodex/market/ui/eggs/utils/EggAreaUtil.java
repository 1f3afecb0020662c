/*
 * Fetches the golden-egg list from the server, sets each item's display state and reports whether
 * the list differs from a copy cached on external storage. loadGoldenEggs sends the request. On a
 * success status, the parsed list goes through getFilteredEggList, which runs the three
 * EggAccountFilter passes. It then marks items as downloaded (5), as in the download queue (3), or
 * as carrying egg state 100 taken from a download record. isChange compares the result with the
 * list cached under UPDATE_CACHE_PATH, and the answer is broadcast as the "isChange" extra of an
 * "mmy_prompt_egg" intent.
 */
package com.pelvodex.market.ui.eggs.utils;

import android.content.Context;
import android.content.Intent;

import com.pelvodex.market.bussiness.ebi.DownloadRecordsEbi;
import com.pelvodex.market.bussiness.ebo.EggRequestHttpListenerAdapter;
import com.pelvodex.market.bussiness.factory.DownloadRecordsFactry;
import com.pelvodex.market.bussiness.factory.EggHttpApiFactory;
import com.pelvodex.market.bussiness.util.JSONAnalysis;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.Constant;
import com.pelvodex.market.util.FileUtil;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.util.SDUtils;
import com.pelvodex.market.util.VersionManager;
import com.pelvodex.market.vo.News;
import com.pelvodex.market.vo.UserBean;

import java.util.List;

import org.json.JSONObject;

public class EggAreaUtil {
	public static final String UPDATE_CACHE_PATH = Constant.CACHE_UPDATEA;
	public static final String USERL_EGG_LIST = "user_egg_list.pelvodex";
	
	
	/**
	 * 获取最新的数据集
	 * @param context
	 * @param tempList
	 * @return
	 */
	public static List<News> getFilteredEggList(Context context,List<News> tempList){
		//过滤掉已安装的金蛋应用
		EggAccountFilter.getInstance().filterGoldenEggs(tempList, context);//过滤掉已安装的金蛋信息
		/*
		 * 过滤本地安装的软件
		 */
		EggAccountFilter.getInstance().filterLocalInstall(context, tempList);
		/**剔除已安装的应用**/
		EggAccountFilter.getInstance().filterInstall(context, tempList);
		/**过滤已下载过的应用**/
		//匹配下载完成记录
		DownloadRecordsEbi downloadRecordsImpl = DownloadRecordsFactry.createDownloadRecordsEbi(context);
		// Only items with egg state above -1 that are still marked not installed (2) are matched.
		// An item equal, by News.equals, to a finished download becomes state 5.
		List<News> downList = downloadRecordsImpl.queryDownloadFinish();//查找下载完成列表
		if(downList!=null && downList.size()>0){//不为空是，
			for (News o : tempList) {
				if(o.getEggState() >-1){
					if(o.getState()==2){//没有安装的
						for (News n : downList) {
							if(o.equals(n)){//下载完成的标为状态 5
								o.setState(5);
								break;
							}
						}
					}
				}
			}
		}
		
		
		/**
		 * 过滤正在下载的应用,防止出现重复下载的情况
		 */
		for (News o : tempList) {
			// Installed (1) and downloaded (5) items are skipped; any other item whose id is in
			// the download manager's queue becomes state 3. With no download manager, nothing
			// changes.
			if(o.getState() == 5 ||  o.getState() == 1) continue;
			//检查是否在下载队列
			if(CommonUtil.DownServerManager != null){
				int index = CommonUtil.DownServerManager.getDownLoaderIndexById(o.getId());
				if(index == -1){//表示没有在下载队列，不过滤，状态为下载
				}else{
					o.setState(3);//正在下载状态中，过滤
				}
			}
		}
		
		//按下载记录同步金蛋状态
		for (News o : tempList) {
			// Egg state 100 on the first download record for the package is copied to the item,
			// whatever state the item has.
			List<News> installList = downloadRecordsImpl.queryByPackageNameAndCode(o.getPname(), null);
			if(installList !=null && installList.size()>0){
				News ins = installList.get(0);
				if(ins!=null && ins.getPname().equals(o.getPname()) && ins.getEggState() == 100){
					o.setEggState(100);
				}
			}
		}
		// The same list is returned, with its items changed in place.
		return tempList;
	}
	
	/**
	 * 保存金蛋集合
	 * @param list
	 */
	public static boolean saveList(String path,String fileName,List<News> list){
		SDUtils sdUtils = new SDUtils();
		if(sdUtils.getIsSD()){
			FileUtil fileUtil = FileUtil.getInstance();
			// Returns false without writing when no external storage is present; otherwise returns
			// the result of the write.
			return fileUtil.writeObject(path, fileName, list);
		}
		return false;
	}
	
	/**
	 * 读取缓存的金蛋集合
	 * @param path
	 * @param filename
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private static List<News> getList(String path,String filename){
		FileUtil fileUtil = FileUtil.getInstance();
		// The stored object is cast, unchecked, to a list of News.
		return (List<News>) fileUtil.readObject(path, filename);
	}
	
	/**
	 * 获取专区金蛋数据集
	 * @param context
	 */
	public static void loadGoldenEggs(final Context context){
		UserBean ub = UserBean.getInstance(context);
		String key [] = new String []{"page","appid","uid"};
		// Asks for page 1 for this user, with no appid value.
		String value [] = new String []{"1",null,ub.getUid()};
		EggHttpApiFactory.createEggHttpApi().request(context,
				VersionManager.getUrl(1), 
				key, 
				value, 
				2, 
				new EggRequestHttpListenerAdapter(2) {
					@SuppressWarnings("unchecked")
					@Override
					public <T> void onLoadDataSuccess(T response) {
						List<News> open_list;
						try {
							LogCat.d("JOHNDOE" , (String) response );
							JSONObject json = new JSONObject((String) response);
							// Only status 1 is handled. Other statuses, parse errors and request
							// errors (onLoadDataError is empty) send no broadcast, and the
							// filtered list is not saved here.
							int status = json.getInt("status");
	                		if(status == 1)
	                		{// 返回成功取得金蛋 
	                			open_list = (List<News>) JSONAnalysis.getAnalysisData(json.getJSONArray("data").toString().getBytes(), 17);
	                			//过滤掉已安装的金蛋应用
	                			open_list = getFilteredEggList(context,open_list);//过滤掉已存在的下载或金蛋信息
	                			boolean isChange = isChange(open_list);
	                			Intent intent = new Intent("mmy_prompt_egg");//提示专区有金蛋更新
	                			intent.putExtra("isChange", isChange);
	                			context.sendBroadcast(intent);
	                			
	                		}
						} catch (Exception e) {
							EggAreaUtil.L(e);
						}
                		
					}
					@Override
					public void onLoadDataError() {
					}
					});
	}
	/**
	 * 根据缓存对比金蛋图标提示信息
	 * true为更新提示，false为不更新提示
	 * @param open_list
	 */
	private static boolean isChange(List<News> open_list) {
		// Returns true when the cache is missing, empty or a different size. Otherwise each new
		// item must find an equal cached item with the same state, egg state and golden-egg value.
		// The first item that fails returns true, and false is returned only if all items match.
		// Example: cache [A with state 2] against new [A with state 1] gives true.
		List<News> cardCache = getList(UPDATE_CACHE_PATH,USERL_EGG_LIST);
		//检查是否更新过,如果新获取的信息与旧的信息集合中有发生不相等的就更新
		boolean isStreamChange = true;
		if(cardCache!=null && cardCache.size() >0
				&&
				cardCache.size() == open_list.size()){
			isStreamChange = false;//默认情况下是不更新的
			for (News tmp : open_list) {//循环对比
				boolean isFind = false;//是否发现有相同的
				for (News cardo : cardCache) {
					if (tmp.equals(cardo)) {
						isFind = true;
						if(tmp.getState()==cardo.getState()&& tmp.getEggState()==cardo.getEggState()
								&& tmp.getGoldenEggs().equals(cardo.getGoldenEggs())){
							isStreamChange = false;
						}else
							isStreamChange = true;
						break;
					}
				}
				if(!isStreamChange&&isFind)continue;//不更新且开始出现了
				else{
					//缓存中没有的也算更新
					return isStreamChange || !isFind;
				}
			}
		}
		return isStreamChange;
	}

	
	/**
	 * 打印日志
	 * @param msg
	 */
	public void L(String msg){
		LogCat.i(this.getClass().toString(), msg);
	}
	
	/**
	 * 打印错误日志
	 * @param e
	 */
	public static void L(Throwable e){
		LogCat.e(EggAreaUtil.class.toString(), e);
	}
}
