/*
 * Rebuilds a full APK from an installed source APK and a downloaded patch through a native call,
 * and accepts the result only if its MD5 matches the expected value carried by the News increment.
 * CombinationApk first checks whether a matching file is already at the target path, then requires
 * both the old APK and the patch file to exist before patching.
 */
package com.pelvodex.market.ui.util;

import com.market.down.util.MD5Util;
import com.pelvodex.market.util.Constant;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.vo.News;
import com.evdebex.NativeManager;

import java.io.File;

/**
 * 补丁包工具
 */
public class PatchUtil {

	/**
	 * 合并文件
	 * 
	 * @param oldfile
	 *            旧文件
	 * @param newfile
	 *            新的文件
	 * @param patch
	 *            补丁包
	 * @return 成功：0
	 */
	private static int patch(String oldfile, String newfile, String patch) {
		return NativeManager.applyPatch(oldfile, newfile, patch);
	}

	/**
	 * 合成APK
	 * 
	 * @param news
	 *            news对象
	 * @return 成功：true 失败：false
	 */
	public static boolean CombinationApk(News news) {
		File oldFile;// 旧文件
		File newFile;// 新生成的文件
		File patchFile;// 补丁包文件
		String oldApkPath = news.getIncrement().getSourceApkPath();
		String newApkPath = com.pelvodex.market.util.FileUtil.getInstance().getAbsolutePath(news);
		String newApkName = com.pelvodex.market.util.FileUtil.getInstance().getFileName(news);
		String patchPath = Constant.DOWN_FILE_APK_PATCH + newApkName;
		// 实例化文件对象
		newFile = new File(newApkPath);
		// 实例化文件对象
		oldFile = new File(oldApkPath);
		// 实例化文件对象
		patchFile = new File(patchPath);
		// 判断路径上的新APK文件是否存在
		if (newFile.exists() && newFile.isFile()) {
			// 判断该文件是否已经生成并存在，如果存在则直接返回true
			String md5String = MD5Util.GetFileMD5(newApkPath);
			// MD5 strings are compared case-insensitively; a missing expected MD5 never counts as
			// a match.
			if (md5String != null && news.getIncrement().getNewApkmd5() != null
					&& md5String.toLowerCase().equals(news.getIncrement().getNewApkmd5().toLowerCase())) {
				return true;
			}
		}
		// 判断路径上的老的APK文件是否存在
		if (oldFile.exists() && oldFile.isFile()) {
			// 判断路径上的补丁文件是否存在
			if (patchFile.exists() && patchFile.isFile()) {
				L("oldApkPath  = " + oldApkPath);
				L("newApkPath = " + newApkPath);
				L("patchPath = " + patchPath);
				// 合成APK
				int patchAPKResult = -1;
				try {
					// Any Throwable, such as an error from the native layer, is logged and leaves
					// the result at -1, so the method returns false.
					patchAPKResult = patch(oldApkPath, newApkPath, patchPath);
				} catch (Throwable e) {
					L(e);
				}
				if (patchAPKResult == 0) {// 判断返回值是否为零,成功：0
					// A zero return is not enough; the rebuilt file must also pass the MD5 check.
					String md5String = MD5Util.GetFileMD5(newApkPath);
					if (md5String != null && news.getIncrement().getNewApkmd5() != null 
							&& md5String.toLowerCase().equals(news.getIncrement().getNewApkmd5().toLowerCase())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private static void L(String str) {
		LogCat.i(PatchUtil.class.toString(), str);
	}

	private static void L(Throwable e) {
		LogCat.e(PatchUtil.class.toString(), e);
	}
}
