/*
 * Moves elements that match a second list out of the first list into a new list, and removes
 * duplicates in place. The first argument of both extract methods is changed through its iterator.
 * Both return null, not an empty list, when either input is null or empty.
 */
package com.pelvodex.market.bussiness.json;

import com.pelvodex.market.model.MyAppInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ListUtils {

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static List extractCommon(List one, List two) {
		if (one == null || two == null || one.size() <= 0 || two.size() <= 0) {
			return null;
		}
		List common = new ArrayList();
		Iterator it = one.iterator();
		while (it.hasNext()) {
			Object o = it.next();
			for (Object o2 : two) {
				// Example: one [a, b, c] and two [b, d] return [b] and leave one as [a, c].
				if (o.equals(o2)) {
					it.remove();
					common.add(o);
					break;
				}
			}
		}
		return common;
	}

	public static List<MyAppInfo> extractUpdates(List<MyAppInfo> localApps,
											 	 List<MyAppInfo> updateApps,
											 	 boolean judgeVersionCode) {
		if (localApps == null || updateApps == null || localApps.size() <= 0 || updateApps.size() <= 0) {
			return null;
		}
		List<MyAppInfo> common = new ArrayList<MyAppInfo>();
		for (Iterator<MyAppInfo> it = localApps.iterator(); it.hasNext();) {
			MyAppInfo myAppInfo = it.next();
			for (MyAppInfo updateApp : updateApps) {
				// The first update entry with the same package decides. With judgeVersionCode, an
				// app moves only when that entry's version code is higher: local 3 with update 5
				// moves, while 3 with 3 stays.
				if (myAppInfo.getPackageName().equals(updateApp.getPackageName())) {
					if (judgeVersionCode) {
						if (updateApp.getVersionCode() > myAppInfo.getVersionCode()) {
							it.remove();
							common.add(myAppInfo);
						}
					}else{
						it.remove();
						common.add(myAppInfo);
					}
					break;
				}
			}
		}
		return common;
	}

	/**移除重复集合**/
	public static void removeDuplicates(List<?> list) {
		Set<Object> s = new HashSet<Object>();
		// 遍历传递过来的集合，已出现过的元素被移除
		for (Iterator<?> it = list.iterator(); it.hasNext();) {
			// HashSet.add returns false for an element equal to an earlier one, so the first
			// occurrence stays and later copies are removed.
			if (s.add(it.next()) == false) {
				it.remove();
			}
		}
	}

}
