/*
 * Reports on external storage and the internal data partition through Environment and StatFs. It
 * covers whether storage is mounted, a user message for each unusable state, and file and folder
 * creation under the storage root. It also gives total, free and used-share figures, formatted
 * with the Context passed to setContext. getInteance hands out one shared instance; SDPATH is
 * captured when storage is mounted and refreshed by getIsSD.
 */
package com.pelvodex.market.ui.packageManger.unzip;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class SDcardUtil {

	private static final String TAG = "SDUTILS";
	private String SDPATH;
	private boolean isSD;
	private static SDcardUtil mSDcardUtil;

	/**
	 * Creates the shared instance lazily on the first call; the constructor is public too, so
	 * separate instances can also exist.
	 */
	public static SDcardUtil getInteance() {
		if (mSDcardUtil == null) {
			mSDcardUtil = new SDcardUtil();
		}
		return mSDcardUtil;
	}

	/**
	 * SDPATH is set only if storage is mounted at construction; otherwise it stays null until
	 * getIsSD finds storage mounted, and the path-building methods prepend whatever it holds.
	 */
	public SDcardUtil() {
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			SDPATH = Environment.getExternalStorageDirectory() + "/";
			isSD = true;
		} else {
			isSD = false;
		}
	}

	/**
	 * Returns null when external storage isn't mounted.
	 */
	public StatFs getStatFs() {
		StatFs statFs = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File path = Environment.getExternalStorageDirectory();
			statFs = new StatFs(path.getPath());
		}
		return statFs;
	}

	public String getSDPATH() {
		return SDPATH;
	}

	private Context mContext = null;

	public void setContext(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Rechecks the state on every call, so it also refreshes SDPATH.
	 */
	public boolean getIsSD() {
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			SDPATH = Environment.getExternalStorageDirectory() + "/";
			isSD = true;
		} else {
			isSD = false;
		}
		return isSD;
	}

	public String getSdcardErrorMess() {
		String strError = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED_READ_ONLY)) {
			strError = "SD卡无法写入，可能设为了只读，建议您更换或重新插入SD卡后重启手机.";
		} else if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_UNMOUNTABLE)) {
			strError = "您的sdcard 已经损坏，建议您重新插入SD卡或更新新卡后重启手机.";
		} else if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_SHARED)) {
			strError = "您的手机可能正在以U盘模式连接电脑，建议您断开电脑连接并重新插入SD卡后重启手机.";
		} else if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_CHECKING)) {
			strError = "系统正在检测SD卡.请稍后...";
		} else if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_BAD_REMOVAL)) {
			strError = "SD卡不存在，建议您插入SD卡后重启手机.";
		} else if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_UNMOUNTED)
				|| Environment.getExternalStorageState().equals(
						Environment.MEDIA_REMOVED)) {
			strError = "SD卡不存在，建议您重新插入SD卡后重启手机.";
		}
		// Any state not matched above, other than MEDIA_MOUNTED, gets this generic message; only a
		// mounted card yields null.
		if (strError == null
				&& !Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
			strError = "SD卡无法写入数据，建议您重新插入SD卡或更新新卡后重启手机.";
		}
		return strError;
	}

	/**
	 * 在SD卡上创建文件
	 */
	public File createSDFile(String fileName) {
		// An IOException from createNewFile is ignored, so the returned File may not exist; an
		// existing file is left untouched.
		File file = new File(SDPATH + fileName);
		try {
			file.createNewFile();
		} catch (IOException e) {
		}
		return file;
	}

	/**
	 * 在SD卡上创建目录
	 */
	public File createSDDir(String dirName) {
		File dir = new File(SDPATH + dirName);
		try {
			// mkdir creates one level only, so nested paths go through forCreateDir.
			dir.mkdir();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dir;
	}

	/**
	 * 判断SD卡上的文件或文件夹是否存在
	 */
	public boolean isFileExist(String fileName) {
		File file = new File(SDPATH + fileName);
		return file.exists();
	}

	/**
	 * 逐级创建文件夹
	 * 
	 * @param dirPath
	 *            文件夹路径
	 */
	public void forCreateDir(String dirPath) {
		// Example: "mpk/cache" checks SDPATH + "/mpk" and then SDPATH + "/mpk/cache", creating
		// each missing level in order so every mkdir finds its parent.
		String[] dirArray = dirPath.split("/");
		StringBuilder stringBulder = new StringBuilder("");
		for (int j = 0; j < dirArray.length; j++) {
			stringBulder.append("/" + dirArray[j]);
			if (!isFileExist(stringBulder.toString())) {
				createSDDir(stringBulder.toString());
			}
		}
	}

	public String[] filesize(long size) {
		String str = "";
		// Integer division truncates, and values under 1024 get an empty unit: 1536 gives {"1",
		// "KB"}, and 1023 gives {"1,023", ""} with the default locale's grouping.
		if (size >= 1024 && size < 1024 * 1024) {
			size = size / 1024;
			str = "KB";
		} else if (size >= 1024 * 1024 && size < 1024 * 1024 * 1024) {
			// 如果当前Byte的值大于等于1MB
			size = size / (1024 * 1024);
			str = "MB";
		} else if (size >= 1024 * 1024 * 1024) {
			size = size / (1024 * 1024 * 1024);
			str = "G";
		}
		DecimalFormat deformat = new DecimalFormat();
		deformat.setGroupingSize(3);
		String result = deformat.format(size);
		return new String[] { result, str };
	}

	public String[] getPhoneAllBlock() {
		String state = Environment.getExternalStorageState();
		String strError = "";
		String[] return_s = new String[3];
		// A read-only card is measured like a mounted one, and the note is added to the free-space
		// string. When storage isn't mounted, or StatFs rejects the path, all three entries stay
		// null.
		if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			strError = "SD卡只读";
			state = Environment.MEDIA_MOUNTED;
		}
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			try {
				File path = Environment.getExternalStorageDirectory();
				StatFs statfs = new StatFs(path.getPath());
				long blocSize = statfs.getBlockSize();
				long totalBlock = statfs.getBlockCount();
				long availaBlock = statfs.getAvailableBlocks();
				return_s[0] = this.formatSize(blocSize * totalBlock);
				Log.i(TAG, "SD卡总容量: " + return_s[0]);
				return_s[1] = this.formatSize(blocSize * availaBlock) + strError;
				Log.i(TAG, "SD卡剩余容量: " + return_s[1]);
				// The used share is cut to four characters, so 0.4567 becomes "0.45"; Math.min
				// leaves a short value such as "0.5" intact.
				double z = (totalBlock - availaBlock)
						/ (double) (totalBlock);
				String ratio = String.valueOf(z);
				return_s[2] = ratio.substring(0, Math.min(4, ratio.length()));
			} catch (IllegalArgumentException e) {
			}
		}
		return return_s;
	}

	public String[] getMemory() {

		String[] return_s = new String[3];

		// Returns the same three entries as getPhoneAllBlock, but for the internal data partition,
		// which is measured without a mount check.
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		long totalBlocks = stat.getBlockCount();

		return_s[0] = this.formatSize(blockSize * totalBlocks);
		Log.i(TAG, "手机内存总容量: " + return_s[0]);

		return_s[1] = this.formatSize(blockSize * availableBlocks);
		Log.i(TAG, "手机内存剩余容量: " + return_s[1]);

		double z = (totalBlocks - availableBlocks)
				/ (double) (totalBlocks);
		String ratio = String.valueOf(z);
		return_s[2] = ratio.substring(0, Math.min(4, ratio.length()));

		return return_s;
	}

	public String formatSize(long l) {
		return Formatter.formatFileSize(mContext, l);
	}

	public long getAvaliesSize() {
		File systemdave = Environment.getExternalStorageDirectory();

		Log.i("test", "内存卡的路径 " + systemdave);

		StatFs satatFs = new StatFs(systemdave.toString());
		// Casting to long before multiplying keeps the int block count times block size from
		// overflowing on large cards.
		return (long) satatFs.getAvailableBlocks() * satatFs.getBlockSize();
	}
}
