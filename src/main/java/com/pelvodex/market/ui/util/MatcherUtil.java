/*
 * Extracts readable words from a path or text: getFileName prefers runs of Chinese characters and
 * falls back to words that start with a Latin letter, with each match followed by an underscore,
 * and filterChar strips a fixed set of punctuation.
 */
package com.pelvodex.market.ui.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则表达式工具
 */
public class MatcherUtil {
	/**
	 * 根据传来的路径返回文件名称
	 * @param path 路径
	 * @return
	 */
	public static String getFileName(String path){
		// Example: "音乐 player.apk" yields "音乐_". "my app.apk" has no Chinese, so English matching
		// gives "my_app_apk_". Text with neither yields an empty string.
		String result = "";
		result = getChineseName(path);
		if(result.equals("")){
			result=getEnglishName(path);
		}
		return result;
	}
	
	/**
	 *  获取汉字
	 * @param str
	 * @return String
	 */
	public static String getChineseName(String str){
		String result = "";
        String regEx = "[\u4e00-\u9fa5]+";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        while (m.find()) {
             result+=m.group()+"_";
             System.out.println("MATCH: " + result);
        }
        return result;
	}
	
	
	/**
	 *  获取英文单词
	 * @param str
	 * @return String
	 */
	public static  String  getEnglishName(String str){
		 String result = "";
		 String regEx="\\b[A-Za-z]\\w*\\b";
		 Pattern p=Pattern.compile(regEx);
	     Matcher matcher = p.matcher(str);
		while (matcher.find()) {
	             result+=matcher.group()+"_";
	             System.out.println("MATCH: " + result);
	        }
		return result;	
	}
	
	/**
	 * 过滤掉标点符号
	 * @param str
	 * @return
	 */
	public static String filterChar(String str){
		// A null input returns null and never reaches the matcher.
		if(str!=null){
			String regExSymbol = "[.,，。()<>?#%&]";
			Pattern p = Pattern.compile(regExSymbol);
			Matcher m = p.matcher(str);
			return m.replaceAll("");
	    }else{
			return null;
		}
	}
}
