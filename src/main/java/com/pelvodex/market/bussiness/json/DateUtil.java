/*
 * Gives the gap between two dates in whole minutes.
 */
package com.pelvodex.market.bussiness.json;

import java.util.Date;

public class DateUtil {

        /**
         *计算两个时间差，返回的是分钟数（与参数顺序无关）
         */
        public static int minutesBetween(Date date1, Date date2) {
            // Swaps the dates so that date1 is the later one; neither date may be null.
            if (!date1.after(date2)) {
                Date exch = date2;
                date2 = date1;
                date1 = exch;
            }

            // Integer division truncates, so a gap of 90 seconds gives 1.
            long nums = (date1.getTime() - date2.getTime()) / (60 * 1000);
            return (int) (nums);

        }



}
