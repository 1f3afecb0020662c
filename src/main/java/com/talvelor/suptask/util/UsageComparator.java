/*
 * Orders UsageStats entries newest first by last-used timestamp, so a sort puts the most recently
 * used entry at index 0. Below Lollipop every pair compares equal, so the order is left as it was.
 */
package com.talvelor.suptask.util;

import android.app.usage.UsageStats;
import android.os.Build;

import java.util.Comparator;

public class UsageComparator implements Comparator<UsageStats>
{
    @Override
    public int compare(UsageStats left, UsageStats right) {
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
            return 0;
        }
        else {
            // most recently used first
            int comparer = 0;
            long leftLastTime = left.getLastTimeStamp();
            long rightLastTime = right.getLastTimeStamp();
            // Compares directly rather than subtracting, so the long difference is never cast to
            // int; equal timestamps give 0.
            if (leftLastTime > rightLastTime) {
                comparer = -1;
            }
            else if(leftLastTime<rightLastTime){
                comparer = 1;
            }
            return comparer;
        }
    }
}
