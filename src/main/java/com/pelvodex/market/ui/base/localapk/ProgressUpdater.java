/*
 * Runnable that the scan task posts once per file. On the Handler's thread it writes the parsed
 * count, the total and a percentage into the owner's dialog, then moves the bar to the file index.
 */
package com.pelvodex.market.ui.base.localapk;

import java.io.File;

class ProgressUpdater implements Runnable {
    private final int progress;
    private final File[] files;
    private final int i;
    final LocalApkScanTask owner;
    
    ProgressUpdater(LocalApkScanTask owner, int progress, File[] files, int i) {
        this.owner = owner;
        this.progress = progress;
        this.files = files;
        this.i = i;
    }
    
    @Override
    public void run() {
        owner.titleView.setText("正在加载本地apk");
        // The percentage uses the index, not the parsed count: i = 3 of 8 files gives 3 / 8 * 100,
        // shown as "37.50%".
        owner.messageView.setText(new StringBuilder(String.valueOf(progress)).append("/")
                .append(files.length).append("         ")
                .append(owner.sizeFormat.format((float) i / (float) files.length * 100))
                .append("%").toString());
        
        owner.progressBar.setProgress(i);
        owner.progressBar.setMax(files.length);
    }
}
