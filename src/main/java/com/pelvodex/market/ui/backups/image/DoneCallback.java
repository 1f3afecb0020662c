/*
 * Callback interface with one no-argument onDone method returning nothing.
 */
package com.pelvodex.market.ui.backups.image;

/**
 * 回调接口
 */
public interface DoneCallback {
	public void onDone();
}
