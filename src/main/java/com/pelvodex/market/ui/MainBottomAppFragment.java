package com.pelvodex.market.ui;

import android.app.Activity;
import android.os.Bundle;

import com.pelvodex.market.util.AppUtils;
import com.pelvodex.market.util.Constant;
import com.pelvodex.market.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * main_bottom_app
 * 
 */
public class MainBottomAppFragment extends PagerBaseFragment {

	private String thURL ="";
	private String ysURL = "";
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		MainFrameActivity mainFrameActivity = (MainFrameActivity) activity;
		mainFrameActivity.setActivityBacground(getResources().getColor(
				R.color.textviewcolor1));
	}

	@Override
	public void onCreate(Bundle savedBundleState) { 
		
		initUrl();
		tabTitle = new String[] { "推荐", "热门", "最新", "分类" };
		url = new String[] {
				"http://xml.market.example/v19/list.php?listtype=pushsoft&page=",
				thURL,
				ysURL,
				"http://xml.market.example/v18/category_2.php" };
		savePath = new String[] { Constant.CACHE_XML_APP_RECOMMEND,
				Constant.CACHE_XML_APP_HOT, Constant.CACHE_XML_APP_LATEST,
				Constant.CACHE_XML_APP_SORT };
		type = new int[] { 3, 3, 3, 4 };
		focusUrl = "http://xml.market.example/v20/softfocus_newimgs.php";
		tag = "app";
		super.onCreate(savedBundleState);
	}
	
	/**
	 * 初始化列表的URL地址
	 */
	private void initUrl() {
		ysURL = "http://xml.market.example/v19/list.php?listtype=newsoft"
				+ "&xversionname="
				+ AppUtils.getVersionName(CrashApplication.context)
				+ "&xversioncode="
				+ AppUtils.getVersionCode(CrashApplication.context)
				+ "&ip="
				+ Constant.XIP
				+ "&xwifimac="
				+ AppUtils.getPhoneMacAddr(CrashApplication.context)
				+ "&ximei="
				+ AppUtils.getPhoneImei(CrashApplication.context)
				+ "&ximsi="
				+ AppUtils.getPhoneImsi(CrashApplication.context)
				+ "&xphonemodel="
				+ AppUtils.getquyuansuPhoneModel()
				+ "&brand="
				+ AppUtils.getPhoneBrand()
				+ "&api_level="
				+ AppUtils.getSystemApi()
				+ "&osv="
				+ AppUtils.getSystemVersion()
				+ "&aid="
				+ AppUtils.getAndroidID(CrashApplication.context)
				+ "&seriaino="
				+ AppUtils.getSeriaIno()
				+ "&sw="
				+ AppUtils.getDeviceWidth(CrashApplication.context)
				+ "&sh="
				+ AppUtils.getDeviceHeight(CrashApplication.context)
				+ "&dip="
				+ AppUtils.getPhoneDensity(CrashApplication.context)
				+ "&so="
				+ AppUtils.getOrientation(CrashApplication.context)
				+ "&nt="
				+ AppUtils.getNetWorkType(CrashApplication.context)
				+ "&info_la="
				+ AppUtils.getLac(CrashApplication.context)
				+ "&info_ci="
				+ AppUtils.getCid(CrashApplication.context)
				+ "&ua="
				+ AppUtils.getSystemUa()
				+ "&xcid="
				+ AppUtils.getCid(CrashApplication.context)
				+ "&xlac="
				+ AppUtils.getLac(CrashApplication.context)
				+"&pagesize=10&page=";
		LogUtil.d("TAG", "initUrl ---一点优视列表链接: " + ysURL);
		thURL = "http://xml.market.example/v19/list.php?listtype=hotsoft"
				+"&xversionname=" + AppUtils.getVersionName(CrashApplication.context)
				+ "&xversioncode=" + AppUtils.getVersionCode(CrashApplication.context)
				+ "&ip=" + Constant.XIP 
				+ "&xwifimac=" + AppUtils.getPhoneMacAddr(CrashApplication.context)
				+ "&ximei=" + AppUtils.getPhoneImei(CrashApplication.context)
				+ "&ximsi=" + AppUtils.getPhoneImsi(CrashApplication.context)
				+ "&xphonemodel=" + AppUtils.getquyuansuPhoneModel()
				+ "&brand=" + AppUtils.getPhoneBrand()
				+ "&api_level=" + AppUtils.getSystemApi()
				+ "&osv=" + AppUtils.getSystemVersion()
				+ "&aid=" + AppUtils.getAndroidID(CrashApplication.context) 
				+ "&seriaino=" + AppUtils.getSeriaIno()
				+ "&sw=" + AppUtils.getDeviceWidth(CrashApplication.context)
				+ "&sh=" + AppUtils.getDeviceHeight(CrashApplication.context)
				+ "&dip=" + AppUtils.getPhoneDensity(CrashApplication.context) 
				+ "&so=" + AppUtils.getOrientation(CrashApplication.context)
				+ "&nt=" + AppUtils.getNetWorkType(CrashApplication.context)
				+ "&info_la=" + AppUtils.getLac(CrashApplication.context)
				+ "&info_ci=" + AppUtils.getCid(CrashApplication.context)
				+ "&ua=" + AppUtils.getSystemUa()
				+ "&xcid=" + AppUtils.getCid(CrashApplication.context)
				+ "&xlac=" +AppUtils.getLac(CrashApplication.context)
				+"&pagesize=10&page=";

		LogUtil.d("TAG", "initUrl ---天函列表链接: " + thURL);
	}
	

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().toString());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().toString());
	}
}
