/*
 * Removes repeated or matching elements from lists in place. deleteDuplicates keeps the first
 * occurrence of each equal element. filter and filterUpdate move each matching element out of
 * listSrc into a new list that they return, and they leave listDes unchanged. Both return null and
 * touch neither list when either list is null or empty.
 */
package com.pelvodex.market.bussiness.util;

import com.pelvodex.market.vo.MyAppInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * List工具类
 */
public class ListUtil {
	
	/**
	 * 过滤掉List<?>中重复的数据
	 * @param list
	 */
	public static void deleteDuplicates(List<?> list) {
		Set<Object> set = new HashSet<Object>();
		Iterator<?> it = list.iterator();
		for (; it.hasNext();) {
			Object obj = it.next();
			// HashSet.add returns false for an element already seen, so later equal copies are
			// dropped through the iterator. Equality follows equals and hashCode. For example, [a,
			// b, a] becomes [a, b].
			boolean notContained = set.add(obj);
			if (!notContained) {
				it.remove();
			}
		}
	}

	
	/**
	 * 讲listSrc中listDes中包含的数据过滤掉
	 * @param listSrc
	 * @param listDes
	 * @return 
	 */
	public static List filter(List listSrc,List listDes){
	
		List extractedLis = null;
		if(listSrc != null && listDes != null && listSrc.size() > 0 && listDes.size() > 0){
			extractedLis = new ArrayList();
			Iterator iterator1 = listSrc.iterator();
			while(iterator1.hasNext()){
				Object sourceObj = iterator1.next();
				Iterator iterator2 = listDes.iterator();
				while(iterator2.hasNext()){
					Object desObj = iterator2.next();
					// Removing through iterator1 avoids ConcurrentModificationException. The break
					// stops at the first match, so each source element is moved at most once even
					// if listDes holds duplicates.
					if(sourceObj.equals(desObj)){
						iterator1.remove();
						extractedLis.add(sourceObj);
						break;
					}
					
				}
			}
		}
		return extractedLis;
	}
	
	/**
	 * 讲listSrc中listDes中包含的数据过滤掉
	 * @param listSrc
	 * @param listDes
	 * @return 
	 */
	public static List<MyAppInfo> filterUpdate(List<MyAppInfo> listSrc,List<MyAppInfo> listDes,boolean checkVersion){
	
		List<MyAppInfo> extractedLis = null;
		if(listSrc != null && listDes != null && listSrc.size() > 0 && listDes.size() > 0){
			extractedLis = new ArrayList<MyAppInfo>();
			Iterator<MyAppInfo> iterator1 = listSrc.iterator();
			while(iterator1.hasNext()){
				MyAppInfo sourceObj = iterator1.next();
				Iterator<MyAppInfo> iterator2 = listDes.iterator();
				while(iterator2.hasNext()){
					MyAppInfo desObj = iterator2.next();
					// Elements match by package name alone. With checkVersion, a source app is
					// moved only when its listDes entry has a strictly higher versionCode: 5
					// against 6 is moved, 6 against 6 stays. Either way, the break ends the search
					// at the first package match.
					if(sourceObj.getPackageName().equals(desObj.getPackageName())){
						if(checkVersion){
							if(desObj.getVersionCode()>sourceObj.getVersionCode()){
								iterator1.remove();
								extractedLis.add(sourceObj);
							}
						}else{
							iterator1.remove();
							extractedLis.add(sourceObj);
						}
						break;
					}
					
				}
			}
		}
		return extractedLis;
	}
}
