/*
 * Deletes one item's files through the adapter, reached via the confirming listener.
 * DeleteConfirmListener starts this on a new thread when its checkbox is ticked.
 */
package com.pelvodex.market.ui.base.adapter;

import com.pelvodex.market.bean.AppInfo2;

class DeleteTaskRunnable implements Runnable {
	final DeleteConfirmListener controller;
	private final AppInfo2 bean;

	DeleteTaskRunnable(DeleteConfirmListener deleteConfirmListener,
			AppInfo2 bean) {
		this.controller = deleteConfirmListener;
		this.bean = bean;
	}

	@Override
	public void run() {
		controller.controller.deleteAppFiles(bean);
	}
}
