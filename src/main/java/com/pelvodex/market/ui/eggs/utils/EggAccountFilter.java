/*
 * Checks user-entered strings against fixed character rules, and decides for lists of News items
 * whether the golden-egg offer should be suppressed. The list filters change the given items in
 * place. An item judged installed gets state 1. When the remote check through EggRequestManager
 * returns state -1 or 3, or returns no Bundle at all, the item gets egg state 100. Installed
 * status comes from the install-record store, the device package list or the cached list in
 * EggConstants. EggAreaUtil runs filterGoldenEggs, filterLocalInstall and filterInstall in that
 * order on one list, so each later pass sees the states set by the earlier ones.
 */
package com.pelvodex.market.ui.eggs.utils;

import android.content.Context;
import android.os.Bundle;

import com.pelvodex.market.bussiness.ebi.InstalledRecordsEbi;
import com.pelvodex.market.bussiness.factory.InstalledRecordsFactory;
import com.pelvodex.market.bussiness.factory.PackageUtilApiEbiFactry;
import com.pelvodex.market.bussiness.factory.SearchPackageApiEbiFactry;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.vo.EggGoldBean;
import com.pelvodex.market.vo.MyAppInfo;
import com.pelvodex.market.vo.News;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 金蛋显示过滤规则
 */
public class EggAccountFilter {
	/**
	 * Shared instance, created by getInstance on its first call; being public and non-final,
	 * callers can also read or replace it directly.
	 */
	public static EggAccountFilter eggAccountFilter = null;
	public static EggAccountFilter getInstance(){
		if(eggAccountFilter == null){
			eggAccountFilter = new EggAccountFilter();
		}
		return eggAccountFilter;
	}
	private EggAccountFilter(){
		
	}
	
	/**
	 * 邮箱验证
	 * @param strEmail：邮箱地址
	 */
	public boolean checkEmail(String strEmail){
		String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";  
		Pattern p = Pattern.compile(strPattern);  
		Matcher m = p.matcher(strEmail);  
		return m.matches();  
	}
	
	/**
	 * 帐号密码不能出现汉字
	 * @param str
	 * @return
	 */
	public boolean checkPassWord(String str){
		// Matches one character in the range U+4E00 to U+9FA5; find() stops at the first such
		// character, so the method returns true only when none occurs, and an empty string returns
		// true.
		Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
		Matcher m = p.matcher(str);
		m.reset().usePattern(p); 
		return !m.find();
	}
	
	/**
	 * 要求汉字
	 * @param str
	 * @return
	 */
	public boolean checkChineseName(String str){
		// The whole string must be one or more characters from U+4E00 to U+9FA5, so an empty
		// string, a space or any Latin letter makes the method return false.
		String regex   = "^(?!_)(?!.*?_$)[\u4e00-\u9fa5]+$"; 
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(str);
		return  m.matches();
	}
	/**
	 * 屏蔽欲防注入字符
	 * (, ), :, ;, -,<,>,%,^,.,。,，,等
	 * @param str
	 * @return
	 */
	public boolean checkSearch(String str){
		
		// The flag turns false as soon as any input character is in fb, and it never turns back to
		// true. The break leaves only the inner loop, so the outer scan continues. "abc" gives
		// true, "a-b" gives false and an empty string gives true; both the ASCII and the
		// full-width comma and full stop are listed.
		char[] arrStr = str.toCharArray();
		char[] fb = new char[] { '(', ')', ':', ';', '-','<','>','%','^',',' ,'.','。','，'};
		boolean isNoSpace = true;
		for (int i = 0; i < arrStr.length; i++) {
			for (int j = 0; j < fb.length; j++) {
				if (arrStr[i] == fb[j]) {
					isNoSpace = false;
					break;
				}
			}
		}
		return isNoSpace;
	}
	
	/**
	 * 检查是否为手机号码
	 * @param str
	 * @return
	 */
	public boolean checkPhone(String str){
		// Looks for any non-digit, so the result is true only for text made of digits alone. There
		// is no length check: "123" and the empty string both count as a phone number.
		Pattern p = Pattern.compile("[^0-9]");
		Matcher m = p.matcher(str);
		return !m.find();
	}
	/**
	 * 是否为支付宝帐号
	 * @return
	 */
	public boolean isAlipay(String str){
		//检查是否为手机号码
		if(checkPhone(str))return true;
		//检查是否为邮箱地址
		return checkEmail(str);
	}
	
	/**
	 * 是否为QQ帐号
	 * @param str
	 * @return
	 */
	public boolean isQQ(String str){
		//检查是否为邮箱地址
		if(checkEmail(str))return true;
		//检查是否为数字帐号
		return checkQQNum(str);
	}
	
	/**
	 * 检查是否为腾讯QQ帐号
	 * @param qq
	 * @return
	 */
	private boolean checkQQNum(String qq){
		// \w+ admits only letters, digits and underscore; find() then needs at least one digit
		// somewhere, so "abc1" returns true while "abc" and "12-3" return false.
		if(qq.matches("\\w+")){
			Pattern p = Pattern.compile("[0-9]+");
			Matcher m = p.matcher(qq);
			return m.find(); 
		}else return false;
	}
	
	
	/**
	 * 是否需要显示金蛋下载
	 * 1.查看数据库是否有对应的安装记录，有则不需要
	 * 2.查看应用是否被安装在本地，已安装则不需要
	 * @param news
	 * @param myAllAppInfo
	 * @return
	 */
	public boolean isNeedEggDown(Context context,News news,List<MyAppInfo> myAllAppInfo){
		// Any install record for the package (any code, since null is passed) means no egg
		// download is needed; in that case the device package list is not consulted.
		List<News> installList = InstalledRecordsFactory.createInstallRecordsImpl(context).queryByPackageNameAndCode(news.getPname(), null);
		
		/*
		 * 获取安装列表
		 */
		if(installList !=null && installList.size()>0){
			return false;
		}
		
		/*
		 * 获取本地安装列表
		 */
		if(myAllAppInfo ==null || myAllAppInfo.size() ==0){
			// When the caller supplies no list, the installed apps are fetched here; only this
			// local reference is replaced, not the caller's list.
			myAllAppInfo= PackageUtilApiEbiFactry.createPackageUtilApi(context).getInstalledApp(context);
		}
		if(myAllAppInfo !=null && myAllAppInfo.size()>0){
			for(MyAppInfo info : myAllAppInfo){
				// Exact package-name match; the first hit returns false, and true is reached only
				// when neither a record nor an installed package matches.
				if(news.getPname().equals(info.getPackageName())){
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * 获取安装记录，来判断该软件是否安装或已经显示过金蛋
	 * 步骤：
	 * 1.已安装且不忽略劫持检查的，做联网检查
	 * 2.其余的从数据库中读取安装记录，有记录且联网检查通过的标为已安装
	 *     
	 * @param list
	 * @param context
	 */
	public void filterGoldenEggs(List<News> list,Context context){
		EggsLog.sys("EggAccountFilter", "filterGoldenEggs()");
		// A null or empty list is left as it is.
		if(list == null || list.size() < 1) return;
		for (News news : list) {
			
			//已安装且不忽略劫持检查的应用,做联网检查处理
			if(news.getState() == 1 && !news.isIgnoreHijacked()){
				//联网检查规则
				int tempState = -1;//通用规则处理
				L(news.getPname()+"   == ");
				// Items already marked installed, and not set to ignore the hijack check, go
				// straight to the remote check. A null Bundle counts as state -1; states -1 and 3
				// set egg state 100, and any other state leaves the item unchanged.
				Bundle bundle = EggRequestManager.getInstance().checkEggsState(context,news.getPname());
				int state = bundle!=null?bundle.getInt("state"):tempState;
				if(state == -1 || state ==3){//联网检查结果
					news.setEggState(100);
				}
			}else{
			
				//1.安装列表处理,如果安装了本自身,则不显示，并且需要 过滤
				InstalledRecordsEbi installedRecordsEbi = InstalledRecordsFactory.createInstallRecordsImpl(context);
				List<News> installList = null;
				try {
					// A failing query is logged and treated as no record, so the item is left
					// unchanged.
					installList = installedRecordsEbi.queryByPackageNameAndCode(news.getPname(), null);
				} catch (Exception e) {
					LogCat.e("EggAccountFilter", e.getMessage());
				}
				
				if(installList !=null && installList.size() > 0){
					//联网检查规则
					int tempState = -1;//通用规则处理
					L(news.getPname()+"   == ");
					
					Bundle bundle = EggRequestManager.getInstance().checkEggsState(context,news.getPname());
					int state = bundle!=null?bundle.getInt("state"):tempState;
					
					// Only the first record is compared. Both package names must be non-null and
					// equal, and the remote state must be -1 or 3, before the item is marked
					// installed with egg state 100 and passed to a new EggGoldBean.
					if(news.getPname()!=null && installList.get(0).getPname()!=null ){
						if(news.getPname().equals(installList.get(0).getPname()) && (state==-1 || state ==3)){//完全相等 ，  
							news.setEggState(100);
							news.setState(1);//如果安装过,则显示已安装
							EggGoldBean beg = new EggGoldBean();
							beg.setGoldenEggsBean(beg, news);
							LogCat.i("EggAccountFilter", news.getTitle()+" 被过滤了 ");
						}
					}
				}
				
				
			}
		}
		
	}
	/**
	 * 过滤本地已安装的金蛋软件包,
	 * 并且设置显示金蛋或显示正常下载
	 * @param context
	 * @param list
	 */
	public void filterLocalInstall(Context context,List<News> list){
		// Installed user apps are fetched with MainFrameActivity.context, not with the context
		// argument. When that is null the cached EggConstants.mApplication is used, and if that is
		// also null no item changes.
		if(list == null || list.size() < 1) return;
		List<MyAppInfo> myAllAppInfo = null;
		if(MainFrameActivity.context!=null){
			myAllAppInfo = SearchPackageApiEbiFactry.createSearchPackageApi(MainFrameActivity.context,0).searchInstalledUserApps(MainFrameActivity.context);
		}else{
			myAllAppInfo = EggConstants.mApplication;
		}
		if(myAllAppInfo!= null){
			// First pass: each item whose package is installed gets state 1.
			for (News news : list) {
				for (MyAppInfo myInfo : myAllAppInfo) {//循环查找新闻是否本地安装
					if((myInfo.getPackageName() !=null && news.getPname() !=null && myInfo.getPackageName().equals(news.getPname()))){
						news.setState(1);//如果安装过,则显示已安装
						break;
					}
					
				}
			}
		
			// The second pass covers every item with state 1, including items that already had it
			// before this call, and makes one remote check per item. The inner loop has no break,
			// so the update repeats for each matching entry in the installed list.
			for (News news : list) {
				//安装标示
				if(news.getState() == 1){
					//联网检查规则
					int tempState = -1;//通用规则处理
					Bundle bundle = EggRequestManager.getInstance().checkEggsState(context,news.getPname());
					int state = bundle!=null?bundle.getInt("state"):tempState;
					for (MyAppInfo myInfo : myAllAppInfo) {//循环查找新闻是否本地安装
						boolean isInstalled = (news.getPname() !=null && news.getPname().equals(myInfo.getPackageName()));
						if( isInstalled && (state==-1 || state ==3)){//完全相等 , 
							news.setEggState(100);
							news.setState(1);//如果安装过,则显示已安装
							EggGoldBean beg = new EggGoldBean();
							beg.setGoldenEggsBean(beg, news);
							LogCat.i("EggAccountFilter", news.getTitle()+" 被过滤了 ");
						}
					}
				}
			}
		}
	}

	/**
	 * 对标为已安装的数据集:
	 * 第一步：检查联网结果，过滤该数据集
	 * 第二步：检查本地安装记录，过滤该数据集
	 * @param context
	 * @param list
	 */
	public void filterInstall(Context context,List<News> list){
		// Each item with state 1 gets a remote check, which sets egg state 100 on -1 or 3 or on a
		// null Bundle. It then gets a per-package lookup that sets state 1 if the package is found
		// or 2 if not. An item no longer on the device therefore drops to state 2 while keeping
		// egg state 100.
		if(list == null || list.size() < 1) return;
		for (News news : list) {
			//安装标示
			if(news.getState() == 1){
				//联网检查规则
				int tempState = -1;//通用规则处理
				Bundle bundle = EggRequestManager.getInstance().checkEggsState(context,news.getPname());
				int state = bundle!=null?bundle.getInt("state"):tempState;
				//剔除已安装的金蛋  
				if((state==-1 || state ==3)){//联网检查结果
					news.setEggState(100);
				}
				//安装列表检查
				boolean  isInstalled = isInstall(context,news);
				if(isInstalled ){//本地列表检查
					news.setState(1);//安装过,显示已安装
				}else{
					news.setState(2);//未安装过,显示立即下载
				}
			}
		}
	}
	/**
	 * get是否已安装，true:安装过，false:没有安装
	 * @param news
	 * @return
	 */
	private boolean isInstall(Context context,News news){
		//查看已安装列表
		MyAppInfo appInfo = null;
		// A failed lookup is logged and counts as not installed.
		try {
			 appInfo = SearchPackageApiEbiFactry.createSearchPackageApi(context,0).searchMyAppInfoByPackageName(context, news.getPname());
		} catch (Exception e) {
			LogCat.d("EggExpandableGoldenAdapter", e.getMessage());
		}
		if(appInfo !=null)return true;
		return false;
		
	}
	
	/**
	 * 打印日志
	 * @param msg
	 */
	public void L(String msg){
		// The tag is the class's toString, meaning "class " followed by the full class name.
		LogCat.i(this.getClass().toString(), msg);
	}
	
	/**
	 * 打印错误日志
	 * @param e
	 */
	public static void L(Throwable e){
		// Uses EggAreaUtil's class as the tag, so these errors are logged under that class's name.
		LogCat.e(EggAreaUtil.class.toString(), e);
	}
}
