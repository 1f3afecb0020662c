/*
 * Searches external storage for files matching an mpk name pattern and turns each path into a
 * KeyValue appended to the fragment's mpkList. The result goes to the fragment's uiHandler:
 * message 101 when mpkList holds entries, and 102 when nothing was found or the list is empty.
 */
package com.pelvodex.market.ui.packageManger;

import android.os.Message;

import com.pelvodex.market.bussiness.factory.StorageFactory;
import com.pelvodex.market.model.KeyValue;
import com.pelvodex.market.util.CommonUtil;

import java.io.File;
import java.util.Date;

class LocalMpkScanTask implements Runnable {
    final LocalMpkManagerFragment fragment;

    LocalMpkScanTask(LocalMpkManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Message message = Message.obtain();
        this.fragment.logDebug(" 开始搜索本地MPK");
        // Names may contain common CJK ideographs, underscore, ASCII letters, digits, space and
        // hyphen before ".mpk"; the class [m] matches only m.
        String[] paths = StorageFactory.create(this.fragment.getMyActivity(), 1).searchFiles(CommonUtil.externalRoot, "[一-龥_a-z0-9A-Z -]*\\.[m]pk");
        this.fragment.logDebug(" 本地MPK搜索结束");
        this.fragment.logDebug(" 返回MPK文件路径数组:");

        for(int index = 0; paths != null && index < paths.length; ++index) {
            this.fragment.logDebug("----- [ " + index + " ] = " + paths[index]);
        }

        if(paths != null && paths.length > 0) {
            this.fragment.logDebug(" 开始生成MPK实例列表");

            for(int index = 0; index < paths.length; ++index) {
                String path = paths[index];
                // For "/sdcard/a.mpk" the keyword is "a.mpk", extra is "mpk", value is "/sdcard",
                // the timestamp holds the size in bytes and the date holds the last-modified time.
                KeyValue mpkInfo = new KeyValue();
                File file = new File(path);
                mpkInfo.setKeyword(file.getName());
                mpkInfo.setExtra(path.substring(path.lastIndexOf(".") + 1));
                mpkInfo.setValue(file.getParent());
                mpkInfo.setTimestamp(Long.valueOf(file.length()));
                mpkInfo.setDate(new Date(file.lastModified()));
                // Entries are appended, so mpkList must be cleared before a rescan or earlier
                // results stay and repeat.
                this.fragment.mpkList.add(mpkInfo);
            }

            this.fragment.logDebug("MPK实例列表生成完成");
            // Because mpkList may already hold entries, 101 reflects the whole list and not only
            // this scan.
            if(this.fragment.mpkList != null && this.fragment.mpkList.size() > 0) {
                message.what = 101;
            } else {
                message.what = 102;
            }
        } else {
            message.what = 102;
        }

        this.fragment.uiHandler.sendMessage(message);
    }
}
