/*
 * Carries one recommended app entry as public fields and turns it into a DownBean for download.
 */
package com.pelvodex.market.vo;

import com.market.down.bean.DownBean;

/**
 * 
 * [功能描述]页面滑动栏对象
 * 
 */
public class RecommendBean
{

	public String logo;
	public String title;
	public String packagename;
	public String link; // 下载链接
	public String md5; // 验证码
	public String size; // 文件大小
	public String download;
	public int isChecked;

	// 得到下载对象
	public DownBean getDownBean()
	{
		return getApkDownBean();
	}

	/**
	 * [功能描述]得到下载APK的对象
	 * 
	 * @return DownBean
	 */
	private DownBean getApkDownBean()
	{
		// Only the link is copied; md5, size and the other fields stay unset on the DownBean.
		DownBean downBean = new DownBean();
		downBean.setLink(link);
		return downBean;
	}

}
