package com.pelvodex.market.bussiness.util;

import java.util.Date;

/**
 * The age checks of the cache, the update check and the self-update: how far apart two times are.
 */
public class DateUtil {

	/** Whole minutes between the two dates, in either order (json.DateUtil.minutesBetween). */
	public static int getIntervalDays(Date date1, Date date2) {
		return com.pelvodex.market.bussiness.json.DateUtil.minutesBetween(date1, date2);
	}
}
