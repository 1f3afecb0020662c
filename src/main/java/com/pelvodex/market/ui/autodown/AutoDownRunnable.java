/*
 * Runs a one-time automatic download of the first app listed in the raw resource auto_down. It
 * starts AutoDownNewUpdate to refresh that item and shows an AnimationView dialog over the
 * activity's content view, later putting the content view back. It then waits for
 * CommonUtil.DownServerManager to exist and starts the download. Finally it records the item in
 * shared preferences and the download records and broadcasts so other screens reload and jump. The
 * preference key <id>_auto_down makes later runs skip the item, and any exception is printed and
 * dropped.
 */
package com.pelvodex.market.ui.autodown;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvodex.market.bussiness.ebi.DownloadRecordsEbi;
import com.pelvodex.market.bussiness.factory.DownloadRecordsFactry;
import com.pelvodex.market.bussiness.util.JSONAnalysis;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.FileUtil;
import com.pelvodex.market.util.MMYSharedPreferences;
import com.pelvodex.market.vo.News;

import java.util.List;

import org.json.JSONObject;

public class AutoDownRunnable implements Runnable {

	public Activity context = null;
	private View contentView = null;

	/**
	 * Being private, it leaves the two-argument constructor as the only way to build an instance.
	 */
	private AutoDownRunnable() {

	}

	public AutoDownRunnable(Activity context, View contentView) {
		this.context = context;
		this.contentView = contentView;
	}

	@Override
	public void run() {
		try {

			byte[] rawFile = FileUtil.getInstance().read(context.getResources().openRawResource(R.raw.auto_down));
			JSONObject json = new JSONObject(new String(rawFile));
			// The data field goes back to JSONAnalysis as bytes with parser type 19; only the
			// first parsed item is used.
			@SuppressWarnings("unchecked")
			List<News> list = (List<News>) JSONAnalysis.getAnalysisData(json.getString("data").getBytes(), 19);

			if (list != null && list.size() > 0) {
				Handler handler = new Handler(context.getMainLooper());
				final News item = list.get(0);
				MMYSharedPreferences shared = MMYSharedPreferences.getMMYSharedPreferences(context);
				if (!shared.getBoolean(item.getId() + "_auto_down", false)) {

					AutoDownNewUpdate run = new AutoDownNewUpdate(context, item);
					new Thread(run).start();
					int delay = 500;
					if (context instanceof MainFrameActivity) {
						String firstShow = null;
						try {
							PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
							firstShow = info.versionName;

						} catch (Exception e) {
							firstShow = "1.0";
						}
						// A true or missing GuideActivity_<versionName> entry ends the run with no
						// dialog and no download. The _auto_down flag then stays unset so a later
						// run tries again, though the refresh thread started above still runs. If
						// the versionName lookup fails, "1.0" is used.
						if (shared.getBoolean("GuideActivity_" + firstShow, true)) {
							return;
						}
						delay = 4000;
					}
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							View view = LayoutInflater.from(context).inflate(R.layout.auto_down_dialog, null);
							// The content view is detached from its current parent first, because
							// AnimationView adds it and a view can have only one parent.
							ViewGroup vg = (ViewGroup) contentView.getParent();
							vg.removeAllViews();
							TextView title = (TextView) view.findViewById(R.id.tv_title);
							title.setText(item.getTitle());
							AnimationView dialog = new AnimationView(context, contentView, view);
							dialog.setBackgroundResource(R.color.black);
							context.setContentView(dialog);
							dialog.downdialongIn();

						}
					}, delay);
					// Counted from the same moment as the dialog timer: after 10000 ms the content
					// view leaves the AnimationView and becomes the activity's content again. With
					// delay 500, the dialog has already dismissed itself at 5500 ms.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							ViewGroup vg = (ViewGroup) contentView.getParent();
							vg.removeAllViews();
							context.setContentView(contentView);
						}
					}, 10000);
					// Polls every 2 s on the calling thread until the download manager exists, so
					// run must execute off the main thread. On the main thread, the posted dialog
					// runnables could not run while this loop sleeps.
					while (CommonUtil.DownServerManager == null) {
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							CommonUtil.DownServerManager.down(item.getDownBean(), false);
						}

					});
					// Set only after the download is posted, so a run that stops earlier leaves
					// the item eligible next time.
					shared.putBoolean(item.getId() + "_auto_down", true);
					shared.commit();

					final DownloadRecordsEbi db = DownloadRecordsFactry.createDownloadRecordsEbi(context);
					// State 3 and download state 4 are set before the insert or update, on the
					// same News object the refresh thread may be writing at that moment.
					item.setState(3);
					item.setDownloadState(4);

					context.sendBroadcast(new Intent("mmy_auto_down_start"));

					if (db.queryOneData(item) != null) {
						db.update(item);
					} else {
						db.insert(item);
					}
					// After 5 s the list reloads, and a mmy_choose_jump broadcast carries jumpType
					// 106 for its receiver.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							context.sendBroadcast(new Intent("mmy_rest_down_list"));
							Intent intent = new Intent("mmy_choose_jump");
							intent.putExtra("jumpType", 106);
							context.sendBroadcast(intent);
						}
					}, 5000);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
