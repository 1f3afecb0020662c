/*
 * Reads the capacity of external storage and of the data partition through StatFs, and formats
 * byte counts for display. formatFileSize depends on a context supplied through setContext, and
 * both storage info methods call it, so setContext must be called first. Each info method returns
 * three strings: total size, free size, and the used fraction cut to four characters.
 */
package com.pelvodex.market.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 存储设备信息工具类 获取内外存储器容量
 * 
 */
public class StorageUtil {

	/**
	 * Created lazily by getInstance; context stays null until setContext is called.
	 */
	private static StorageUtil instance = null;
	
	public static StorageUtil getInstance() {
		if (null == instance) {
			instance = new StorageUtil();
		}
		return instance;
	}
	
	private Context context = null;
	/**
	 * Holds the result of the latest isSdcardMounted call.
	 */
	private boolean mounted;
	
	/** 获取外部存储的路径 **/
	public static String getExternalStoragePath(Context context) {
		String mSdRootPath = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			mSdRootPath = Environment.getExternalStorageDirectory().toString();
		} else {
			// When storage is not mounted, a toast is shown and null is returned.
			Toast.makeText(context, "SD卡不存在或者没有挂载", Toast.LENGTH_SHORT).show();
		}
		return mSdRootPath;
	}
	
	/**
	 * 创建文件
	 * 
	 * @param str_FilePath
	 *            文件路径
	 * @param str_FileName
	 *            文件绝对名字
	 * @return
	 */
	public File createFile(String str_FilePath, String str_FileName) {
		File file = null;
		try {
			File appDir = new File(str_FilePath);
			// Both branches create the file in appDir, and the else branch first creates missing
			// directories; an existing file is kept and still returned, and any exception returns
			// null.
			if (appDir.exists() && appDir.isDirectory()) {
				file = new File(appDir, str_FileName);
				file.createNewFile();
			} else {
				appDir.mkdirs();
				file = new File(appDir, str_FileName);
				file.createNewFile();
			}
		} catch (Exception e) {
			file = null;
		}
		return file;
	}
	
	/**
	 * 将字节数格式化为可读的文件大小
	 * */
	public String formatFileSize(long filesize) {
			return Formatter.formatFileSize(context, filesize);
	}
	
	public String[] formatSize(long size) {
		String Byte2Size = "";
		// Integer division truncates: 1536 gives {"1", "KB"}, 5368709120 gives {"5", "G"}, and
		// below 1024 the unit is empty.
		if (size >= 1024 && size < 1024 * 1024) {
			Byte2Size = "KB";
			size /= 1024;

		} else if (size >= 1024 * 1024 && size < 1024 * 1024 * 1024) {
			Byte2Size = "MB";
			size /= (1024 * 1024);
		} else if (size >= 1024 * 1024 * 1024) {
			Byte2Size = "G";
			size /= (1024 * 1024 * 1024);
		}

		DecimalFormat df = new DecimalFormat();
		df.setGroupingSize(3);
		return new String[] { df.format(size), Byte2Size };
	}
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	/** 判断sdcard是否存在 **/
	public boolean isSdcardMounted() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			mounted = true;
		} else {
			mounted = false;
		}
		return mounted;
	}

	/** 获取sdcard相关信息，包括总容量，空闲容量以及使用率 */
	public String[] getSdcardStorageInfo() {
		// Entries stay null when storage is not mounted or StatFs rejects the path.
		String[] sdcardSize = new String[3];
		double sdcardUseage = 0;
		double sdcardFreeUseage = 0;
		String sdcardStatus = Environment.getExternalStorageState();
		String tempDesc = "";
		// A read-only card is handled like a mounted one, with a note appended to the free-size
		// entry.
		if (sdcardStatus.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			sdcardStatus = Environment.MEDIA_MOUNTED;
			tempDesc = "SD卡只读";
		}
		if (sdcardStatus.equals(Environment.MEDIA_MOUNTED)) { // SD 卡读写模式
			try {
				File sdcardDir = Environment.getExternalStorageDirectory();
				StatFs sf = new StatFs(sdcardDir.getPath());
				long BlockSize = sf.getBlockSize(); // Size in Byte
				long totalBlocks = sf.getBlockCount(); // Total number
				long availaBlock = sf.getAvailableBlocks(); // Available number
				// Byte totals are block count times block size.
				sdcardSize[0] = formatFileSize(totalBlocks * BlockSize);
				Log.i("SDUTILS", "SD卡总容量: " + sdcardSize[0]);
				sdcardSize[1] = formatFileSize(availaBlock * BlockSize)+ tempDesc;
				Log.i("SDUTILS", "SD卡剩余容量: " + sdcardSize[1]);
				// Despite its name, this holds the used fraction: 1000 blocks with 250 available
				// gives 0.75.
				sdcardFreeUseage = (double) (totalBlocks - availaBlock)
						/ totalBlocks;
				sdcardUseage = sdcardFreeUseage;
				// Keeps at most four characters, so 0.123456 becomes "0.12".
				sdcardSize[2] = String.valueOf(sdcardUseage).substring(0,
						Math.min(4, String.valueOf(sdcardUseage).length()));
			} catch (IllegalArgumentException ex) {
			}
		}
		return sdcardSize;
	}

	/** 获取手机内部存储容量 */
	public String[] getInternalStorageInfo() {
		String[] internalStorageSize = new String[3];
		double internalStorageUseage = 0;
		double internalStorageFreeUseage = 0;
		// Same computation for the data partition, with no mounted check and no catch around
		// StatFs.
		File dataDir = Environment.getDataDirectory();
		StatFs sf = new StatFs(dataDir.getPath());
		long BlockSize = sf.getBlockSize();
		long availaBlock = sf.getAvailableBlocks();
		long totalBlocks = sf.getBlockCount();
		internalStorageSize[0] = formatFileSize(totalBlocks * BlockSize);
		Log.i("SDUTILS", "手机内存总容量: " + internalStorageSize[0]);
		internalStorageSize[1] = formatFileSize(availaBlock * BlockSize);
		Log.i("SDUTILS", "手机内存剩余容量: " + internalStorageSize[1]);
		internalStorageFreeUseage = (double) (totalBlocks - availaBlock)
				/ totalBlocks;
		internalStorageUseage = internalStorageFreeUseage;
		internalStorageSize[2] = String.valueOf(internalStorageUseage)
				.substring(0, Math.min(4, String.valueOf(internalStorageUseage).length()));
		return internalStorageSize;
	}
}
