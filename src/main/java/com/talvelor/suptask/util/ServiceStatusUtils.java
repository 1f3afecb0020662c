/*
 * Reports whether a service with the given fully qualified class name appears in ActivityManager's
 * running-service list. PackageUtil.runAPP uses it before starting DetectionService.
 */
package com.talvelor.suptask.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServiceStatusUtils {
	public static boolean isServiceRunning(Context context, String ServiceName) {
		
        //获取activitymanager     
        ActivityManager mActivityManager = (ActivityManager) 
               context.getSystemService(Context.ACTIVITY_SERVICE);
        //设置最大值 上限
        List<ActivityManager.RunningServiceInfo> mServiceList = mActivityManager.getRunningServices(1000);
        
        // Only the first 1000 entries returned are checked, and the match must be exact and
        // case-sensitive.
        for (ActivityManager.RunningServiceInfo info: mServiceList) {
           if (info.service.getClassName().equals(ServiceName)) {
                    return true;
            }
        }
        return false;
    }
}
