package com.pelvodex.market.bussiness.apps;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.pelvodex.market.a.impl.RootInstallCallback;
import com.pelvodex.market.bussiness.api.UpdateChecker;
import com.pelvodex.market.bussiness.ebo.RootApiImpl;
import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.model.NewsItem;

/**
 * The root shell under the UpdateChecker names that the package screens and PackageInstaller use.
 * Each operation runs through RootApiImpl, which uses the device's own su; without one every
 * command fails and the root checks answer false.
 */
public class RootShell implements UpdateChecker {

	private static RootShell instance;
	private final Context context;
	private final RootApiImpl root;

	private RootShell(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.root = RootApiImpl.getInstance(context);
	}

	public static synchronized RootShell getInstance(Context context) {
		if (instance == null) {
			instance = new RootShell(context);
		}
		return instance;
	}

	/** Runs command as root; true when its output holds successText. */
	@Override
	public boolean isVersionNewer(String command, String successText) {
		return root.runRootCommand(command, successText);
	}

	/** Runs command as root. */
	@Override
	public boolean isNewer(String command) {
		return root.doExec(command);
	}

	/** Removes the system app from dir. */
	@Override
	public boolean isNewerThan(String dir, MyAppInfo info) {
		return root.removeSystemApp(dir, info.getPackageName());
	}

	/** Asks for root on a worker thread; the callback hears the answer on the main thread. */
	@Override
	public void startCheck(final String apk, final NewsItem app, final RootInstallCallback callback) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				final boolean rootAble = root.isRoot();
				handler.post(new Runnable() {
					public void run() {
						callback.onResult(rootAble, context, apk, app);
					}
				});
			}
		}).start();
	}

	/** Backs the system app up to the SD card. */
	@Override
	public boolean needsUpdate(MyAppInfo info) {
		com.pelvodex.market.vo.MyAppInfo app = new com.pelvodex.market.vo.MyAppInfo();
		app.setPackageName(info.getPackageName());
		return root.backupSystemApp(app);
	}

	/** Remounts /system writable and runs command as root. */
	@Override
	public boolean isInstalled(String command) {
		return root.doSystemExec(command);
	}

	/** Whether the installed app may be moved to the SD card. */
	@Override
	public boolean isSignatureValid(String packageName) throws PackageManager.NameNotFoundException {
		return root.getMoveFlag(packageName);
	}

	/** Deletes a backup folder. */
	@Override
	public boolean isFileValid(String path) {
		return root.deleteAllBackupApps(path);
	}

	/** Whether su grants root. */
	@Override
	public boolean hasUpdate() {
		return root.isRoot();
	}

	@Override
	public boolean hasRoot() {
		return root.isRoot();
	}

	@Override
	public boolean isRooted() {
		return root.isRoot();
	}

	@Override
	public boolean runAsRoot(String command) {
		return root.doExec(command);
	}

	@Override
	public boolean runRootCommand(String command) {
		return root.doExec(command);
	}

	@Override
	public void install(String apk, NewsItem app, RootInstallCallback callback) {
		startCheck(apk, app, callback);
	}

	@Override
	public boolean deleteApp(String dir, MyAppInfo info) {
		return isNewerThan(dir, info);
	}
}
