/*
 * Pulls search names out of text: runs of common CJK ideographs when there are any, otherwise
 * words that start with an ASCII letter. Each match is followed by "_" in the result.
 */
package com.pelvodex.market.ui.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能：从字符串中提取汉字、字母。
 */
public class StringExtractor {

    /**
     * 如果包含汉字，则抽取中文，否则抽取英文单词
     */
    public static String extractNames(String searchWord) {
        String tempStr;
        tempStr = extractChinese(searchWord);
        // For example, "微信 WeChat" yields "微信_" and never reaches the English pass, while "Hello
        // World" falls through and gives "Hello_World_".
        if (tempStr.equals("")) {
            tempStr = extractEnglishWords(searchWord);
        }
        return tempStr;
    }

    /**
     * 获取中文汉字，不包含汉语拼音
     *
     * @param content 包含汉字的字符串
     * @return 返回包含的汉字
     */
    public static String extractChinese(String content) {
        String regex = "[\u4e00-\u9fa5]+";                    // 正则表达式
        Matcher matcher = Pattern.compile(regex).matcher(content);
        String tempstr = "";
        while (matcher.find()) {
            String ms = matcher.group();
            tempstr += ms + "_";
            System.out.println("MATCH: " + tempstr);
        }
        return tempstr;
    }

    /**
     * 获取所有英文字
     *
     * @param content 包含英文字的字符串
     * @return 返回包含的英文
     */
    public static String extractEnglishWords(String content) {
        // \b on both sides with a leading letter means "7up" gives no match, since there is no
        // word boundary before the "u".
        String regex = "\\b[A-Za-z]\\w*\\b";                    // 正则表达式
        Matcher matcher = Pattern.compile(regex).matcher(content);
        String tempstr = "";
        while (matcher.find()) {
            String ms = matcher.group();
            tempstr += ms + "_";
            System.out.println("MATCH: " + tempstr);
        }
        return tempstr;
    }

    /**
     * 删除含有的标点符号
     * [.,，。()<>?#%&]
     */
    public static String stripPunctuation(String content) {
        // A null input returns null instead of throwing.
        return content != null ? content.replaceAll("[.,，。()<>?#%&]", "") : null;
    }
}
