package com.pelvodex.market.ui.backups.util;

/**
 * 云备份编辑界面监听
 */
public interface CloudBackupEditListener {
    /**
     * 当删除 改变备份列表时回调
     */
    public void backupListChanged();
}
