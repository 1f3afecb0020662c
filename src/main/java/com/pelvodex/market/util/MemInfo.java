/*
 * Two static helpers report device memory in whole megabytes, truncated by integer division.
 * Available memory comes from ActivityManager; total memory is parsed from the first line of
 * /proc/meminfo.
 */
package com.pelvodex.market.util;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/** MemInfo*/  
public class MemInfo {  
	  
	/** 获取内存可用空间*/  
	public static long getmem_UNUSED(Context mContext) {  
		long MEM_UNUSED;  
		// 得到ActivityManager  
	      ActivityManager am = (ActivityManager) mContext  
	          .getSystemService(Context.ACTIVITY_SERVICE);  
	      // 创建ActivityManager.MemoryInfo对象  
	      ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();  
	      am.getMemoryInfo(mi);  
	      // 取得剩余的内存空间   
	      MEM_UNUSED = mi.availMem / 1024 / 1024;  
		return MEM_UNUSED;  
	}  
	  
	/** 获取内存全部空间*/  
	public static long getmem_TOLAL() {  
		  long mTotal;  
		    // /proc/meminfo读出的内核信息进行解释  
		    String path = "/proc/meminfo";  
		    String content = null;  
		    BufferedReader br = null;  
		    try {  
		      br = new BufferedReader(new FileReader(path), 8);  
		      String line;  
		      // Only the first line is read; in /proc/meminfo that is the MemTotal line, such as
		      // "MemTotal:  3882644 kB".
		      if ((line = br.readLine()) != null) {  
		        content = line;  
		      }  
		    } catch (FileNotFoundException e) {  
		      e.printStackTrace();  
		    } catch (IOException e) {  
		      e.printStackTrace();  
		    } finally {  
		      if (br != null) {  
		        try {  
		          br.close();  
		        } catch (IOException e) {  
		          e.printStackTrace();  
		        }  
		      }  
		    }  
		    // beginIndex  
		    int begin = content.indexOf(':');  
		    // endIndex  
		    int end = content.indexOf('k');  
		    // Takes the text between the colon and the first 'k' and trims it, e.g. "3882644".
		    content = content.substring(begin + 1, end).trim();  
		    mTotal = Integer.parseInt(content);  
		    // Converts kB to MB with truncation: 3882644 / 1024 = 3791.
		    return mTotal / 1024;  
		  }  
}
