package com.pelvodex.market.dao.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.pelvodex.market.signature.PackageSignatures;
import com.pelvodex.market.util.LogCat;

/**
 * The package actions' signature checks, over signature.PackageSignatures: the signatures of an
 * installed app and of an APK file, and whether two sets match.
 */
public class SignaturesUtil {

	/** The installed app's signatures, or null when it is not installed. */
	public static Signature[] getSignByPackageName(Context context, String packageName) {
		try {
			return PackageSignatures.getInstalledSignatures(context, packageName);
		} catch (Exception e) {
			LogCat.e("SignaturesUtil", e);
			return null;
		}
	}

	/** The package name inside an APK file, or null when it can't be read. */
	public static String getApkPackageName(Context context, String apkPath) {
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
		return info == null ? null : info.packageName;
	}

	/** The signatures of an APK file, or null when it can't be read. */
	@SuppressWarnings("deprecation")
	public static Signature[] getSignatures(Context context, String apkPath) {
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath,
				PackageManager.GET_SIGNATURES);
		if (info != null && info.signatures != null) {
			return info.signatures;
		}
		return PackageSignatures.parseApkSignatures(context, apkPath);
	}

	public static boolean isSignaturesSame(Signature[] s1, Signature[] s2) {
		return PackageSignatures.signaturesMatch(s1, s2);
	}
}
