/*
 * Orders PackageBean entries for the local APK list by the mode given at construction: time
 * descending or ascending, size descending or ascending, or name by Chinese collation. Any other
 * mode makes every pair compare equal.
 */
package com.pelvodex.market.ui.util;

import com.pelvodex.market.vo.PackageBean;

import java.text.Collator;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * 本地APK对比器
 */
public class MyLocalApkComparator implements Comparator<Object> {

	/**
	 * 用type来表示列表类型 0通过降序排列---->时间
	 * 1通过升序排列---->时间
	 * 2通过降序排列---->本地大小
	 * 3通过升序排列---->本地大小
	 * 4通过汉字排序---->名称
	 */
	private int type = -1;

	public MyLocalApkComparator(int type) {
		this.type = type;
	}

	@Override
	public int compare(Object object1, Object object2) {
		int result = 0;
		Date date1;// 下载Apk的日期的对象
		Date date2;// 下载Apk的日期的对象

		PackageBean packageBean1 = (PackageBean) object1;
		PackageBean packageBean2 = (PackageBean) object2;

		switch (this.type) {
		case 0:// 通过降序来进行数据的排列(从最晚的日期到最早的日期顺序)
			date1 = packageBean1.getTime();// 下载Apk的日期
			date2 = packageBean2.getTime();// 下载Apk的日期
			// Dates are compared by reference here; two distinct Date objects for the same instant
			// pass neither after nor before and keep result 0.
			if (date1 == date2) {
				result = 0;
			} else if (date1.after(date2)) {
				result = -1;
			} else if (date1.before(date2)) {
				result = 1;
			}
			break;
		case 1:// 通过升序来进行数据的排列
			date1 = packageBean1.getTime();// 下载Apk的日期
			date2 = packageBean2.getTime();// 下载Apk的日期
			if (date1 == date2) {
				result = 0;
			} else if (date1.after(date2)) {//返回ture 则 date1时间在date2之后
				result = 1;
			} else if (date1.before(date2)) {//date1时间在date2之前
				result = -1;
			}
			break;
		case 2:// 通过降序来进行数据大小的排列(从大到小的排序)
			int size1 = 0;
			int size2 = 0;
			try {
				// Size is read as text, parsed as a double and truncated: "2.9" and "1.5" become 2
				// and 1, so descending returns -1 and the larger entry sorts first.
				size1 = (int) Double.parseDouble(String.valueOf(packageBean1
						.getSize()));
				size2 = (int) Double.parseDouble(String.valueOf(packageBean2
						.getSize()));
				result = size2 - size1;
			} catch (Exception e) {
				// 大小无法解析时视为相等
			}
			break;
		case 3:// 通过升序来进行数据大小的排列(从小到大的排序)
			try {
				size1 = (int) Double.parseDouble(String.valueOf(packageBean1
						.getSize()));
				size2 = (int) Double.parseDouble(String.valueOf(packageBean2
						.getSize()));
				result = size1 - size2;
			} catch (Exception e) {
				// 大小无法解析时视为相等
			}
			break;
		case 4:// 通过汉字来排序
			String r1 = packageBean1.getFileName();
			String r2 = packageBean2.getFileName();
			// Collator for Locale.CHINA orders names by Chinese collation rules instead of raw
			// char codes.
			Collator instance = Collator.getInstance(Locale.CHINA);
			result = instance.compare(r1, r2);
			break;
		default:
			break;
		}
		return result;
	}
}
