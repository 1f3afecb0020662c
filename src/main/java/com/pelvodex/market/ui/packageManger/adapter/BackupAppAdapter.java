/*
 * Lists backed-up apps found in the backup folder on external storage, and tapping a row opens a
 * popup with restore and delete buttons. Each button closes the popup, shows a waiting dialog and
 * starts a worker thread. The thread checks for root, asks the package utility to restore or
 * delete the backup, and on success rebuilds the fragment's static backup list and adapter by
 * rescanning the folder. Result toasts reach the main thread through a BackupHandler bound to the
 * main looper, while closing the waiting dialog and showing the no-root dialog go through
 * runnables posted to the fragment's main handler.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.market.bussiness.ebi.AsyncImageLoadApiEbi;
import com.pelvodex.market.bussiness.ebi.ImageLoadCallbackAdapter;
import com.pelvodex.market.bussiness.ebi.PackageUtilApiEbi;
import com.pelvodex.market.bussiness.ebi.RootApiEbi;
import com.pelvodex.market.bussiness.factory.FileApiFactory;
import com.pelvodex.market.bussiness.factory.ImageFactry;
import com.pelvodex.market.bussiness.factory.PackageUtilApiEbiFactry;
import com.pelvodex.market.bussiness.factory.RootApiEbiFactory;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.packageManger.MoveBackupFragment;
import com.pelvodex.market.ui.packageManger.MovePKActivity;
import com.pelvodex.market.ui.packageManger.util.CurrentUtil;
import com.pelvodex.market.ui.util.MyDialogFactory;
import com.pelvodex.market.ui.util.PopupWindowFactory;
import com.pelvodex.market.util.SDUtils;
import com.pelvodex.market.vo.MyAppInfo;

import java.io.File;
import java.lang.ref.SoftReference;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title:应用移动-备份应用适配器
 * <p>
 */
public class BackupAppAdapter extends MovePackageBaseAdapter {

	/**
	 * Static, so every instance and worker thread uses the activity passed to the most recently
	 * constructed adapter.
	 */
	private static Activity activity;
	private BitmapFactory.Options options = null;
	// 本地图片资源
	private Map<String, SoftReference<Bitmap>> myBitmap = null;
	/**
	 * Rows used by getCount, getItem and getView; setList swaps it without rebuilding isSelected.
	 */
	private List<MyAppInfo> list = null;
	private View resView = null;
	/**
	 * One popup reused for every row tap; each button listener dismisses it before starting work.
	 */
	private PopupWindow window = null;
	private Button backupAppRecovery = null;
	private Button backupAppDelete = null;

	private String path = null;
	/**
	 * Backup APK files scanned once at construction; DeleteThread hands this snapshot to
	 * deleteBackupApp, so it shows the folder as it was when this adapter was built.
	 */
	private List<File> listBackupFile = new ArrayList<File>();
	/**
	 * Overwritten by both worker threads with their latest root check.
	 */
	private boolean isRoot = false;
	private PackageUtilApiEbi package_api = null;
	private RootApiEbi root_api = null;
	/**
	 * Compared with 2 in the icon callback; while it equals 2, icons that arrive late are not
	 * applied.
	 */
	private int scrollState = 0;
    private AsyncImageLoadApiEbi asyncImageLoadApi=null;

	
	/**
	 * One false entry per row position at construction; static, so each new adapter replaces it.
	 */
	public static Map<Integer, Boolean> isSelected;

	/**
	 * Result codes travel in Message.arg1 and are switched on by BackupHandler.
	 */
	public static final int SUCCESS_BACKUP_RECOVERY =14;
	public static final int FAILED_BACKUP_RECOVERY = 15;
	public static final int SUCCESS_BACKUP_DELETE = 16;
	public static final int FAILED_BACKUP_DELETE = 17;

	public BackupAppAdapter(Activity activity, List<MyAppInfo> apps) {
		super(activity, apps);
		list = apps;
		BackupAppAdapter.activity = activity;
		myBitmap = new HashMap<String, SoftReference<Bitmap>>();
		options = new BitmapFactory.Options();
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < apps.size(); i++) {
			isSelected.put(i, false);
		}
		// RecoveryThread rebuilds this same folder string, while DeleteThread reuses this field.
		path = SDUtils.getSDPath(activity) + "/pelvodex/backupapps/";
		listBackupFile = FileApiFactory.createFileApiEbi(activity).getApkFilesByPath(path);
		window = new PopupWindow(activity);
		package_api = PackageUtilApiEbiFactry.createPackageUtilApi(activity);
		root_api = RootApiEbiFactory.createRootApiEbi(activity);
		asyncImageLoadApi= ImageFactry.createImageApi(activity);

	}

	// 清理图标缓存
	public void clearCache() {
		// Walks the string keys "0" up to size minus 7, recycling each bitmap and nulling its
		// entry; with 10 entries p runs 0 to 3, and with six or fewer entries the loop body never
		// runs.
		if (myBitmap != null) {
			if (myBitmap.size() != 0) {
				for (int p = 0; p < myBitmap.size() - 6; p++) {
					try {
						if (!myBitmap.get(String.valueOf(p)).get().isRecycled()) {
							myBitmap.get(String.valueOf(p)).get().recycle();// 释放资源
							myBitmap.put(String.valueOf(p), null);
							System.out.println("MyAppAdapter:  图片资源释放成功");
						}
					} catch (Exception e) {
						System.out.println("MyAppAdapter:  图片资源释放失败 " + e.getMessage());
						continue;
					}
				}
			}
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MyAppInfo getItem(int position) {
		return list.get(position);
	}

	/**
	 * 直接加载图标
	 */
	private void loadIcon(final  ImageView icon, final String pkg) {
		// The tag records which package this view is now bound to, because a recycled row may be
		// rebound before an asynchronous load finishes.
		icon.setTag(pkg);
		Drawable drawable = asyncImageLoadApi.loadDrawableImage(pkg, new ImageLoadCallbackAdapter() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				if (imageDrawable != null) {
					if (scrollState != 2 && pkg.equals(icon.getTag()))
						icon.setImageDrawable(imageDrawable);
				}
			}
		});
		// A drawable returned at once is shown directly; on null the default icon fills the gap so
		// a recycled row does not keep the previous app's icon.
		if (drawable != null) {
			icon.setImageDrawable(drawable);
		}else{
			setDefaultImage(icon);
		}
	}
	/**
	 * 设置默认图标
	 */
	private  void setDefaultImage(ImageView icon){
		icon.setImageDrawable(asyncImageLoadApi.loadDrawableImage(R.drawable.list_defaultlogo));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The row view is itself the holder, so a recycled convertView is cast straight back.
		if (convertView == null) {
			viewHolder = new ViewHolder(activity);
		} else {
			viewHolder = (ViewHolder) convertView;
		}
		final MyAppInfo app = getItem(position);

		loadIcon(viewHolder.icon, app.getPackageName());

		viewHolder.appNameTextView.setText(app.getAppName() + " "
				+ app.getVersionName());// 设置app名称

		try {
			// Size is parsed as bytes and formatted by round; a non-empty upgrade version name
			// replaces that with the raw size plus "MB", and any parse or other exception shows
			// the unknown text.
			viewHolder.sizeTextView.setText(round(Double.parseDouble(app.getSize())));// 设置app大小
			if ((app.getUP_versionName() != null) && !(app.getUP_versionName().equals(""))) {
				viewHolder.sizeTextView.setText(app.getSize() + "MB");
			}
		} catch (Exception e) {
			viewHolder.sizeTextView.setText("未知");
		}
		int state = app.getState();
		// Placed after the try block, so for these states the raw size with "MB" wins even over
		// the unknown text.
		if (state == 4 || state == 6 || state == 5) {
			viewHolder.sizeTextView.setText(app.getSize() + "MB");
		}

		// getDate is taken as milliseconds since the epoch and shown in the device locale.
		viewHolder.moveTextView.setText(new Date(app.getDate()).toLocaleString());// 显示备份时间

		viewHolder.setBackgroundResource(R.drawable.batch_listview_style);
		// The listener captures this binding's app; rebinding a recycled row replaces the
		// listener.
		viewHolder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {

				// Popup content is inflated fresh for each tap, and the shared button fields are
				// re-pointed at it.
				resView = View.inflate(activity, R.layout.overlay_pop_backup, null);
				backupAppRecovery = (Button) resView.findViewById(R.id.backup_recovery);
				backupAppDelete = (Button) resView.findViewById(R.id.backup_delete);

				DisplayMetrics dm = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				int screenWidth = dm.widthPixels;
				int screenHeight = dm.heightPixels;

				int[] location = new int[2];
				clickedView.getLocationInWindow(location);
				int x = screenWidth / 2;
				int y;
				// Rows in the upper half of the screen get a y offset of -20; lower rows get minus
				// twice their height, so an 80 px row gives -160, and both offsets go to
				// PopupWindowFactory.
				if (location[1] < screenHeight / 2) {
					y = -20;
				} else {
					y = (0 - clickedView.getHeight()) * 2;
				}
				backupAppRecovery.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						window.dismiss();
						AlertDialog dialog = MyDialogFactory.showWaitingDialog(getContext(), "正在恢复备份的内置应用");
						// Root and package work runs off the UI thread; the dialog is passed in so
						// the thread can close it when it finishes.
						new RecoveryThread(app, dialog).start();
						MoveBackupFragment.backupListView.postInvalidate();
					}
				});
				backupAppDelete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						window.dismiss();
						AlertDialog dialog = MyDialogFactory.showWaitingDialog(getContext(), " 正在删除备份的内置应用");
						new DeleteThread(app, dialog).start();
						MoveBackupFragment.backupListView.postInvalidate();
					}
				});
				PopupWindowFactory.createPopupWindow(activity, window, resView, clickedView, x, y);

			}
		});
		return viewHolder;
	}

	public List<MyAppInfo> getList() {
		return list;
	}

	public void setList(List<MyAppInfo> list) {
		this.list = list;
	}

	/**
	 * 将字节数格式化为K或M
	 */
	private String round(double size) {
		String result;
		if (size > 0.0) {
			DecimalFormat oneDecimal = new DecimalFormat("#.0");
			double kb = size / 1024.0;
			if (kb > 1024.0) {
				result = new DecimalFormat("#.00").format(new BigDecimal(kb / 1024.0)) + "M";
			} else {
				result = oneDecimal.format(new BigDecimal(kb)) + "K";
			}
		} else {
			result = "";
		}
		return result;
	}

	/**
	 * 应用缓存view, 包含app图标和名称
	 * 
	 */
	public static class ViewHolder extends LinearLayout {

		ImageView icon;
		TextView appNameTextView;
		TextView sizeTextView;
		TextView moveTextView;

		public CheckBox appSelect;

		public ViewHolder(Context context) {
			super(context);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.app_batch_list_item, this);

			icon = (ImageView) findViewById(R.id.app_manage_image);
			appNameTextView = (TextView) findViewById(R.id.app_name_textview);
			sizeTextView = (TextView) findViewById(R.id.size_textview);
			moveTextView = (TextView) findViewById(R.id.move_textview);

			appSelect = (CheckBox) findViewById(R.id.app_batch_select);
			// The shared layout's selection box is hidden and cleared for backup rows.
			appSelect.setVisibility(View.GONE);
			appSelect.setChecked(false);
		}

	}

	class RecoveryThread extends Thread {
		private MyAppInfo myApplicationInfo;
		private AlertDialog dialog = null;

		public RecoveryThread(MyAppInfo myApplicationInfo, AlertDialog dialog) {
			this.myApplicationInfo = myApplicationInfo;
			this.dialog = dialog;
		}

		@Override
		public void run() {

			// 判断设备是否root
			isRoot = root_api.isRoot();
			// Messages go to a handler on the main looper, so the toasts in handleMessage run on
			// the UI thread even though they are sent from this thread.
			Looper looper = activity.getMainLooper();
			Handler handler = new BackupHandler(looper);
			if (isRoot) {
				// Creates a new package utility on each run, whereas DeleteThread uses the
				// adapter's package_api.
				PackageUtilApiEbi p_u_api = PackageUtilApiEbiFactry.createPackageUtilApi(activity);
				boolean isSuccess = p_u_api.recoverySystemApp(activity, myApplicationInfo);
				Message msg = new Message();
				if (isSuccess) {
					MovePKActivity.isSysChanged = true;
					String backupPath = SDUtils.getSDPath(activity) + "/pelvodex/backupapps/";
					List<File> backupFiles = FileApiFactory.createFileApiEbi(activity).getApkFilesByPath(backupPath);
					// Rescans the folder and replaces the fragment's static list and adapter; the
					// new adapter also resets the static activity and isSelected.
					MoveBackupFragment.backupList = CurrentUtil.getBacukupList(activity, backupFiles);
					MoveBackupFragment.backupAdapter = new BackupAppAdapter(activity, MoveBackupFragment.backupList);
					msg.arg1 = SUCCESS_BACKUP_RECOVERY;
					msg.obj = myApplicationInfo.getAppName();
					handler.sendMessage(msg);
				} else {
					msg.arg1 = FAILED_BACKUP_RECOVERY;
					msg.obj = myApplicationInfo.getAppName();
					handler.sendMessage(msg);
				}
				// The waiting dialog is closed in both outcomes, after the result message is sent.
				MoveBackupFragment.mainHandler.post(new MoveBackupFragment.backupWaitingDialogGone(dialog));
			} else {
				// Without root nothing is attempted; both runnables go to the same handler in this
				// order, so the dialog closes before the no-root dialog shows.
				MoveBackupFragment.mainHandler.post(new MoveBackupFragment.backupWaitingDialogGone(dialog));
				MoveBackupFragment.mainHandler.post(new Runnable() {
					@Override
					public void run() {
						showNoRootDialog();
					}
				});
			}
		}
	}

	class DeleteThread extends Thread {

		private MyAppInfo myApplicationInfo;
		private AlertDialog dialog = null;

		public DeleteThread(MyAppInfo myApplicationInfo, AlertDialog dialog) {
			this.myApplicationInfo = myApplicationInfo;
			this.dialog = dialog;
		}

		@Override
		public void run() {
			// 判断设备是否root
			RootApiEbi root_api = RootApiEbiFactory.createRootApiEbi(activity);
			isRoot = root_api.isRoot();
			Handler h = new BackupHandler(activity.getMainLooper());
			if (isRoot) {
				// Deletion is given the backup file list captured when this adapter was
				// constructed.
				boolean isDelete = package_api.deleteBackupApp(activity, myApplicationInfo, listBackupFile);
				Message msg = new Message();
				if (isDelete) {
					// 备份列表
					List<File> backupFiles = FileApiFactory.createFileApiEbi(activity).getApkFilesByPath(path);
					MoveBackupFragment.backupList = CurrentUtil.getBacukupList(activity, backupFiles);
					MoveBackupFragment.backupAdapter = new BackupAppAdapter(activity, MoveBackupFragment.backupList);

					msg.arg1 = SUCCESS_BACKUP_DELETE;
					msg.obj = myApplicationInfo.getAppName();
					h.sendMessage(msg);
				} else {
					msg.arg1 = FAILED_BACKUP_DELETE;
					msg.obj = myApplicationInfo.getAppName();
					h.sendMessage(msg);
				}
				MoveBackupFragment.mainHandler.post(new MoveBackupFragment.backupWaitingDialogGone(dialog));
			} else {
				MoveBackupFragment.mainHandler.post(new MoveBackupFragment.backupWaitingDialogGone(dialog));
				MoveBackupFragment.mainHandler.post(new Runnable() {
					@Override
					public void run() {
						showNoRootDialog();
					}
				});
			}
		}

	}

	/**
	 * Maps each arg1 code to a toast naming the app carried in msg.obj; codes it does not know are
	 * ignored.
	 */
	private class BackupHandler extends Handler {
		public BackupHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case SUCCESS_BACKUP_RECOVERY:
				Toast.makeText(activity, msg.obj.toString() + " 恢复成功", Toast.LENGTH_SHORT).show();
				break;
			case FAILED_BACKUP_RECOVERY:
				Toast.makeText(activity, msg.obj.toString() + " 恢复失败", Toast.LENGTH_SHORT).show();
				break;

			case SUCCESS_BACKUP_DELETE:
				Toast.makeText(activity, msg.obj.toString() + " 删除成功", Toast.LENGTH_SHORT).show();
				break;
			case FAILED_BACKUP_DELETE:
				Toast.makeText(activity, msg.obj.toString() + " 删除失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	}

}
