/*
 * Writes the owning activity's log view text to the log directory as a background task and reports
 * the outcome with a toast once it finishes.
 */
package com.pelvodex.market.ui;

import com.pelvodex.market.util.BackgroundTask;
import com.pelvodex.market.util.CacheManager;
import com.pelvodex.market.util.StoragePaths;

class DownLogSaveTask extends BackgroundTask<String, Boolean, Boolean>{
	final DownLogSaveListener logTask;
	private final String fileName;
	DownLogSaveTask(DownLogSaveListener downLogSaveListener, String fileName) {
		this.logTask = downLogSaveListener;
		this.fileName = fileName;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// The text is encoded with the platform default charset, and saveBytes' boolean result
		// becomes the task result.
		return CacheManager
				.getInstance()
				.saveBytes(
						StoragePaths.logDir,
						fileName,
						logTask.activity.logView.getText().toString().getBytes());
	}
	@Override
	protected void onPostExecute(Boolean result) {
		// On success the toast shows the full path, directory plus file name; on failure it shows
		// an error message.
		if(result){
			logTask.activity.toast("文件保存于:" + StoragePaths.logDir + fileName);
		}else{
			logTask.activity.toast("文件保持失败!");
		}
		super.onPostExecute(result);
	}

}
