/*
 * Reports on external storage through a lazily created shared instance: the StatFs for the storage
 * when mounted, a user message for each unusable state, and the free byte count. The constructor
 * records the mount state and path once, so those fields do not follow later changes.
 */
package com.pelvodex.market.ui.packageManger.unzip;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;

public class StorageHelper {
    private static StorageHelper instance = null;
    
    private String externalPath;
    private boolean mounted;
    
    private Context context = null;
    
    public StorageHelper() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            externalPath = Environment.getExternalStorageDirectory() + "/";
            mounted = true;
        } else {
            mounted = false;
        }
    }
    
    public static StorageHelper getInstance() {
        if (instance == null) {
            instance = new StorageHelper();
        }
        return instance;
    }

    
    /*
     * 得到SD卡的StatFs类
     */
    public StatFs getStatFs() {
        // Null unless the storage is mounted, so callers must check before use.
        StatFs stat = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File path = Environment.getExternalStorageDirectory();
            stat = new StatFs(path.getPath());
        }
        return stat;
    }
    
    /**
     * Returns null only in the MEDIA_MOUNTED state; each listed state gets its own message, and
     * any other state that is not mounted falls back to the generic write warning.
     */
    public String getStorageWarning() {
		String input = null;
		
		if( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY) ) {
			input = "SD卡无法写入，可能设为了只读，建议您更换或重新插入SD卡后重启手机.";
			
		}else if ( Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTABLE) ) {
			input = "您的sdcard 已经损坏，建议您重新插入SD卡或更新新卡后重启手机.";
			
		}else if( Environment.getExternalStorageState().equals(Environment.MEDIA_SHARED) ) {
			input = "您的手机可能正在以U盘模式连接电脑，建议您断开电脑连接并重新插入SD卡后重启手机.";
			
		}else if( Environment.getExternalStorageState().equals(Environment.MEDIA_CHECKING) ) {
			input = "系统正在检测SD卡.请稍后...";
			
		}else if( Environment.getExternalStorageState().equals(Environment.MEDIA_BAD_REMOVAL) ) {
			input = "SD卡不存在，建议您插入SD卡后重启手机.";
			
		}else if( Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTED) ) {
			input = "SD卡不存在，建议您重新插入SD卡后重启手机.";
			
		}else if( Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED) ) {
			input = "SD卡不存在，建议您重新插入SD卡后重启手机.";
		}
		if (input == null && !(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))) {
			input = "SD卡无法写入数据，建议您重新插入SD卡或更新新卡后重启手机.";
		}
		
		return input;
	}
    
    /**
     * 返回Sd卡上的可用空间，单位是字节
     */
    public long getAvailableBytes() {
    	// Queries the storage without first checking that it is mounted.
    	File path = Environment.getExternalStorageDirectory();
    	Log.i("test", "内存卡的路径 " + path);
        StatFs statfs = new StatFs(path.toString());
        // 获取block的大小
        long blocSize = statfs.getBlockSize();
        // 可使用的Block的数量
        long availaBlock = statfs.getAvailableBlocks();
        // Both factors are long, so the product stays exact past int range: 4096-byte blocks times
        // 1,000,000 free blocks give 4,096,000,000 bytes.
        return availaBlock * blocSize;
    }
    
}
