/*
 * Runs on a background thread to gather one image path per image slot and upload them. For each
 * slot, the image view's tag string is taken as the path. If a bitmap exists for that slot, it is
 * saved as a PNG in the temp cache directory, that saved path replaces the tag, and the bitmap is
 * recycled. The paths are then passed to postUploadDelayed, and the thread blocks until the upload
 * handler notifies it, after which the temp directory is deleted.
 */
package com.pelvodex.market.ui.eggsjob;

import com.pelvodex.market.ui.eggs.exchange.BitmapUtils;
import com.pelvodex.market.util.CacheManager;
import com.pelvodex.market.util.StoragePaths;

class UploadRunnable implements Runnable {
    final SubmitRunnable task;

    UploadRunnable(SubmitRunnable submitRunnable) {
        task = submitRunnable;
    }

    @Override
    public void run() {
        task.activity.logDebug("提交接口" + "http://api.example/v19/getchecked.php");
        String[] pics = new String[task.activity.imageViews.length];
        int[] orientations = {-1, -1, -1, -1};

        for (int i = 0; i < task.activity.imageViews.length; i++) {
            task.activity.logDebug(i + " 号图片:" + task.activity.imageViews[i].getTag());
            if (task.activity.imageViews[i].getTag() != null) {
                pics[i] = (String) task.activity.imageViews[i].getTag();
            }
            if (task.activity.bitmaps[i] != null) {
                byte[] buffer = BitmapUtils.toPngBytes(task.activity.bitmaps[i]);
                String name = String.valueOf(System.currentTimeMillis()) + ".png";
                if (CacheManager.getInstance().saveBytes(StoragePaths.cacheImageTempDir, name, buffer)) {
                    pics[i] = StoragePaths.cacheImageTempDir + name;
                }
                task.activity.bitmaps[i].recycle();
            }
        }

        try {
            task.activity.postUploadDelayed(this, "http://api.example/v19/getchecked.php", pics, orientations);
            // Blocks until the upload callback notifies this runnable.
            synchronized (this) {
                this.wait();
            }
            // Deletion waits for the notify because the upload still reads the saved files until
            // then.
            CacheManager.getInstance().deleteDirectory(StoragePaths.cacheImageTempDir);
        } catch (Exception e) {
            task.activity.logError(e);
        }
        task.activity.logDebug("图片上传结束");
    }
}
