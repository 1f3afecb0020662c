/*
 * Formats dates, times, weekdays and second counts as Chinese display strings, and matches a time
 * of day against packed hour ranges. Each method is static and stands alone, with no shared state.
 * Each formatter builds a new SimpleDateFormat on every call.
 */
package com.pelvodex.market.ui.util;

import com.lidroid.xutils.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间格式化工具类
 */
public class DateUtil {
	/**
	 * 改变日期格式
	 * 
	 * @param date
	 * @return
	 */
	public static String getChangeDateFormat(Date date) {
		// A null date returns null rather than a formatted string, so callers must handle null.
		if (date == null || "".equals(date)) {
			return null;
		}
		// Month and day are zero-padded, and the default time zone and locale apply.
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
		return sdf.format(date);

	}

	/**
	 * 正在活动状态时间比较
	 * 
	 * @param date
	 * @param current 每4位为一个时段，前两位为开始小时，后两位为结束小时
	 */
	public static int idMidautumnTime(Date date, String current) {
		// Hour and minute come from the deprecated Date getters, which read the default time zone.
		int hour = date.getHours();
		int minute = date.getMinutes();
		// 补零为HH:mm，以便与时段字符串按字典序比较
		String time = (hour < 10 ? "0" : "") + hour + ":" + (minute < 10 ? "0" : "") + minute;
		int result = 0;
		// Any characters past the last full group of four are ignored. An empty string gives zero
		// periods, so the result is 0.
		int count = current.length() / 4;
		int i = 0;
		int start = 0;
		int end = 4;
		while (i < count) {
			String s = current.substring(start, start + 2);
			String en = current.substring(end - 2, end);
			LogUtils.i(s);
			LogUtils.i(en);
			LogUtils.i(time);
			// Start is inclusive from its full hour, but end matches only up to its exact hour:
			// with "0812", 12:00 matches and 12:01 does not. A later match overwrites an earlier
			// one, so the result is the 1-based index of the last matching period. For example,
			// "08121418" at 15:00 returns 2, and at 13:30 returns 0.
			if (time.compareTo(s + ":00") >= 0
					&& time.compareTo(en + ":00") <= 0) {
				result = i + 1;
			}
			i++;
			start = end;
			end += 4;
		}
		LogUtils.i(result + "");
		return result;

	}

	/**
	 * 改变时间格式
	 * 
	 * @param date
	 * @return
	 */
	public static String getChangeTimeFormat(Date date) {
		if (date == null || "".equals(date)) {
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(date);

	}

	/**
	 * 获取星期
	 * 
	 * @param date
	 * @return
	 */
	public static String getChangeWeekFormat(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so every value maps to one of the
		// branches below.
		String week = cal.get(Calendar.DAY_OF_WEEK) + "";
		if ("1".equals(week)) {
			week = "星期日";
		} else if ("2".equals(week)) {
			week = "星期一";
		} else if ("3".equals(week)) {
			week = "星期二";
		} else if ("4".equals(week)) {
			week = "星期三";
		} else if ("5".equals(week)) {
			week = "星期四";
		} else if ("6".equals(week)) {
			week = "星期五";
		} else if ("7".equals(week)) {
			week = "星期六";
		}
		return week;
	}

	/**
	 * 改变为中文数字格式为一到七
	 * 
	 * @param week
	 * @return
	 */
	public static String getChineseFormat(String week) {
		// Input outside "1" to "7", including null, is returned unchanged.
		if ("1".equals(week)) {
			week = "一";
		} else if ("2".equals(week)) {
			week = "二";
		} else if ("3".equals(week)) {
			week = "三";
		} else if ("4".equals(week)) {
			week = "四";
		} else if ("5".equals(week)) {
			week = "五";
		} else if ("6".equals(week)) {
			week = "六";
		} else if ("7".equals(week)) {
			week = "七";
		}
		return week;
	}

	/**
	 * 把日期转为yyyy-MM-dd格式
	 * 
	 * @return
	 */
	public static String getTodayData() {
		Calendar calendar = Calendar.getInstance();
		// The fields below are read in UTC+8 whatever the device's zone is.
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		String year = String.valueOf(calendar.get(Calendar.YEAR));
		// Calendar months are zero-based, hence the +1. No field is zero-padded, so March 5 gives
		// month "3" and day "5".
		String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
		String day = String.valueOf(calendar.get(Calendar.DATE));
		return year + "-" + month + "-" + day;
	}

	/**
	 * 把s转化为时分秒的形式
	 * 
	 * @param seconds
	 * @return
	 */
	public static String changeSecond(long seconds) {
		// Negative input also lands here, so -5 gives "-5秒".
		if (seconds < 60) {// 小于一分钟
			return seconds + "秒";
		} else {
			if (seconds < 60 * 60) {// 大于一分钟小于1小时
				long a = seconds / 60;// 求出有几分钟
				long b = seconds - a * 60;// 剩下的秒数
				String bstr = b + "秒";
				return a + "分" + bstr;
			} else {
				// For 3725, hours are 3725/3600 = 1 and minutes are (3725-3600)/60 = 2, giving
				// "1时2分"; the leftover 5 seconds are dropped. By contrast, 125 takes the branch
				// above and gives "2分5秒".
				if (seconds >= 60 * 60) {// 大于一小时
					long a = seconds / (60 * 60);// 求出有几小时
					long b = (seconds - a * 60 * 60) / 60;// 剩下的分钟(秒数不要)
					String hour = a + "时";
					String min = b + "分";
					return hour + min;
				} else {
					return null;
				}
			}
		}
	}
	
	
	
	/**
	 * 根据时间戳格式化时间格式为yyyy-MM-dd HH:mm:ss
	 *
	 */
	public static String timeStamp2Date(String seconds){
		if(seconds == null || seconds.isEmpty() || seconds.equals("null")){
			return "";
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Appending "000" turns seconds into milliseconds as text, so "12" becomes 12000. A
		// non-numeric string makes Long.valueOf throw NumberFormatException. Output uses the
		// default time zone.
		return sdf.format(new Date(Long.valueOf(seconds+"000")));
	}
	
	
	/**
	 * 获取时间戳，当前时间到(1970-01-01 00:00:00) 的秒数
	 * @return
	 */
	public static String timeStamp(){
		// Integer division truncates the milliseconds.
		return String.valueOf(System.currentTimeMillis()/1000);
	}
}
