package com.pelvodex.market.bussiness.ebo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.pelvodex.market.bussiness.ebi.RootApiEbi;
import com.pelvodex.market.dao.impl.PackageUtilApiImlp;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.vo.MyAppInfo;
import com.pelvodex.market.vo.News;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Locale;

/**
 * Root operations through the device's own su (looked up in the folders where Android keeps it).
 * Where the device has none, isRoot answers false, every command fails, and the callers take their
 * non-root branch.
 */
public class RootApiImpl implements RootApiEbi {

	/** The folders where a rooted Android device keeps su. */
	private static final String[] SU_DIRS = { "/system/bin/", "/system/xbin/", "/sbin/", "/su/bin/",
			"/system/sbin/", "/vendor/bin/" };

	private static RootApiImpl instance;
	private final Context context;

	private RootApiImpl(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized RootApiImpl getInstance(Context context) {
		if (instance == null) {
			instance = new RootApiImpl(context);
		}
		return instance;
	}

	/** The device's su, or null when it has none. */
	static String findSu() {
		for (String dir : SU_DIRS) {
			File su = new File(dir, "su");
			if (su.isFile()) {
				return su.getAbsolutePath();
			}
		}
		return null;
	}

	/** Runs the commands in one su shell; null when there is no su or it can't be run. */
	private static CommandResult runAsRoot(String... commands) {
		String su = findSu();
		if (su == null) {
			return null;
		}
		Process process = null;
		try {
			process = new ProcessBuilder(su).redirectErrorStream(true).start();
			DataOutputStream os = new DataOutputStream(process.getOutputStream());
			for (String command : commands) {
				os.writeBytes(command + "\n");
			}
			os.writeBytes("exit\n");
			os.flush();
			os.close();
			String output = readAll(process.getInputStream());
			int code = process.waitFor();
			return new CommandResult(code, output);
		} catch (Exception e) {
			LogCat.e("RootApiImpl", e);
			return null;
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
	}

	private static String readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toString();
	}

	private static final class CommandResult {
		final int code;
		final String output;

		CommandResult(int code, String output) {
			this.code = code;
			this.output = output;
		}
	}

	/** Runs command as root; true when its output holds successText (pm prints "Success"). */
	@Override
	public boolean runRootCommand(String command, String successText) {
		CommandResult result = runAsRoot(command);
		return result != null && result.output != null
				&& result.output.toLowerCase(Locale.US).contains(successText.toLowerCase(Locale.US));
	}

	/** Runs command as root; true when the shell ends with 0. */
	@Override
	public boolean doExec(String command) {
		CommandResult result = runAsRoot(command);
		return result != null && result.code == 0;
	}

	/** Remounts /system writable, then runs command as root (an empty command only remounts). */
	@Override
	public boolean doSystemExec(String cmd) {
		CommandResult result = runAsRoot("mount -o remount,rw /system", cmd == null ? "" : cmd);
		return result != null && result.code == 0;
	}

	/** Whether su runs and grants uid 0. */
	@Override
	public boolean isRoot() {
		CommandResult result = runAsRoot("id");
		return result != null && result.code == 0 && result.output != null && result.output.contains("uid=0");
	}

	/**
	 * Asks su for root on a worker thread, then tells the callback on the main thread whether it was
	 * granted, handing back fileName and news.
	 */
	@Override
	public void requestRoot(final String fileName, final News news,
			final PackageUtilApiImlp.RequestRootCallBack requestRootCallBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				final boolean rootAble = isRoot();
				handler.post(new Runnable() {
					public void run() {
						requestRootCallBack.onEnd(rootAble, context, fileName, news);
					}
				});
			}
		}).start();
	}

	/** Copies the system app to the SD card's backup folder (the package actions' backupSysApp). */
	@Override
	public boolean backupSystemApp(MyAppInfo myAppInfo) {
		return PackageUtilApiImlp.getInstance(context).backupSysApp(context, myAppInfo);
	}

	/** Deletes a backup folder (or file) on the SD card, as root where plain deletion fails. */
	@Override
	public boolean deleteAllBackupApps(String path) {
		File file = new File(path);
		deleteTree(file);
		if (file.exists()) {
			doExec("rm -r " + shellQuote(path));
		}
		return !file.exists();
	}

	private static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		file.delete();
	}

	/** Whether the installed app lets itself be moved to the SD card (installLocation auto or preferExternal). */
	@Override
	public boolean getMoveFlag(String packageName) throws PackageManager.NameNotFoundException {
		PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
		return info.installLocation == PackageInfo.INSTALL_LOCATION_AUTO
				|| info.installLocation == PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL;
	}

	/**
	 * Removes the system app's APK from dir (e.g. "/system/app/") as root; true when the app's file
	 * is gone afterwards.
	 */
	@Override
	public boolean unstallSysApp(String dir, MyAppInfo myAppInfo) {
		return removeSystemApp(dir, myAppInfo.getPackageName());
	}

	/** Removes the APK of packageName from dir as root; true when it is gone afterwards. */
	public boolean removeSystemApp(String dir, String packageName) {
		File apk = findApk(dir, packageName);
		if (apk == null) {
			return false;
		}
		doSystemExec("rm " + shellQuote(apk.getAbsolutePath()));
		return !apk.exists();
	}

	/** The APK in dir (or one folder below) whose package is packageName. */
	private File findApk(String dir, String packageName) {
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return null;
		}
		PackageManager pm = context.getPackageManager();
		for (File file : files) {
			File[] inner = file.isDirectory() ? file.listFiles() : new File[] { file };
			if (inner == null) {
				continue;
			}
			for (File candidate : inner) {
				if (!candidate.getName().endsWith(".apk")) {
					continue;
				}
				PackageInfo info = pm.getPackageArchiveInfo(candidate.getAbsolutePath(), 0);
				if (info != null && packageName.equals(info.packageName)) {
					return candidate;
				}
			}
		}
		return null;
	}

	private static String shellQuote(String value) {
		return "'" + value.replace("'", "'\\''") + "'";
	}
}
