package com.pelvodex.market.ui.backups.util;

/**
 * 云备份恢复监听
 */
public interface CloudRecoverListener {

    /**
     * 开始恢复时回调
     */
    public void recoverStart();
}
