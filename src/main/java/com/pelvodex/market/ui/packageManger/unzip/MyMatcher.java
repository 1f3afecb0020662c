/*
 * Builds a name from a string using regular expressions: runs of Chinese characters are joined
 * with underscores, or, when there are none, English words that begin with a letter are joined the
 * same way.
 */
package com.pelvodex.market.ui.packageManger.unzip;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用于正则取出汉字或英文组成的字符串
 */
public class MyMatcher {
	/**
	 * 取出字符串中的中文名，没有中文时取英文名
	 * @param inputStr
	 * @return
	 */
	public static String getFileName(String inputStr){
		String str=getChineseName(inputStr);
		// Falls back only on an empty result; for example "测试1文件" gives "测试_文件_", so the English
		// pass never runs.
		if(str.equals("")){
			str=getEnglishName(inputStr);
		}
		return str;
	}
	
	/**
	 * 从字符串中解析出中文 　　
	 * 
	 * @param 输入要解析的字符串
	 *            　　
	 * @return 所有中文集合，以下划线相连，例如：文件1_文件2_ 　　
	 */
	public static String getChineseName(String input) {
		Pattern p = Pattern.compile("[\u4e00-\u9fa5]+");
		Matcher m = p.matcher(input);
		String result = "";
		while (m.find()) {
			result += m.group() + "_";
			System.out.println("MATCH: " + result);
		}
		return result;
	}
	
	/**
	 * 取出字符串中的英文或英文与数字混合名
	 * eg:wark1233
	 * @param inputStr
	 * @return
	 */
	public static String getEnglishName(String inputStr){
		// The \b before the first letter rejects words that start with a digit: "wark1233 v2.mpk"
		// gives "wark1233_v2_mpk_", but "123abc" gives nothing.
		Pattern p = Pattern.compile("\\b[A-Za-z]\\w*\\b");
		Matcher m = p.matcher(inputStr);
		 String result = "";
		while (m.find()) {
			result += m.group() + "_";
			System.out.println("MATCH: " + result);
		}
		return result;
	}
}
