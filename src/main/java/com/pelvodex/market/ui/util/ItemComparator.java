/*
 * Orders KeyValue items by a mode fixed at construction. Mode 0 puts the newest date first, 1 the
 * oldest date first, 2 the larger timestamp first, 3 the smaller timestamp first, and 4 sorts
 * keywords in Chinese collation order. Any other mode treats all pairs as equal, so a stable sort
 * keeps the input order.
 */
package com.pelvodex.market.ui.util;

import java.text.Collator;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import com.pelvodex.market.model.KeyValue;

/**
 * 比较器
 */
public class ItemComparator implements Comparator<Object> {
	private int sortMode = -1;

	/**
	 * 构造方法(指定排序方式)
	 * 
	 * @param sortOrder
	 *            排序方式
	 */
	public ItemComparator(int sortOrder) {
		sortMode = sortOrder;
	}


	@Override
	public int compare(Object object, Object object2) {
		int result = 0;
		KeyValue p1 = (KeyValue) object;
		KeyValue p2 = (KeyValue) object2;
		switch (sortMode) {

		case 0:
			Date date = p1.getDate();
			Date date2 = p2.getDate();
			// The same Date object compares equal; otherwise after and before decide, and equal
			// instants leave the result at 0.
			if (date != date2) {
				if (date.after(date2)) {
					result = -1;
				} else if (date.before(date2)) {
					result = 1;
				}
			}
			break;
		case 1:
			Date date1 = p1.getDate();
			Date date3 = p2.getDate();
			if (date1 != date3) {
				if (date1.after(date3)) {
					result = 1;
				} else if (date1.before(date3)) {
					result = -1;
				}
			}
			break;

		case 2:
			int timestamp = 0;
			int timestamp2 = 0;
			// Timestamps go through String and double so any numeric text is accepted, then they
			// are truncated to int, e.g. "1.5E3" becomes 1500. A parse failure on either side
			// leaves both values at 0, so the pair compares equal.
			try {
				timestamp = (int) Double.parseDouble(String.valueOf(p1
						.getTimestamp()));
				timestamp2 = (int) Double.parseDouble(String.valueOf(p2
						.getTimestamp()));
			} catch (Exception e) {
				timestamp = 0;
			}
			// Subtracting p1 from p2 gives descending order: 100 against 300 yields 200, which
			// places p2 first.
			result = timestamp2 - timestamp;
			break;
		case 3:
			int timestamp1 = 0;
			int timestamp3 = 0;
			try {
				timestamp1 = (int) Double.parseDouble(String.valueOf(p1
						.getTimestamp()));
				timestamp3 = (int) Double.parseDouble(String.valueOf(p2
						.getTimestamp()));
			} catch (Exception e) {
				timestamp1 = 0;
			}
			result = timestamp1 - timestamp3;
			break;
		case 4:
			String key = p1.getKeyword();
			String key2 = p2.getKeyword();
			// A fresh Collator for Locale.CHINA is obtained on every comparison.
			result = Collator.getInstance(Locale.CHINA)
					.compare(key, key2);
			break;

		}
		return result;
	}

}
