package com.pelvodex.market.ui.backups.common;

/**
 * Type of CloudBackupFragment.instance, the cloud backup home screen while it is shown.
 */
public interface BackupListener {
}
