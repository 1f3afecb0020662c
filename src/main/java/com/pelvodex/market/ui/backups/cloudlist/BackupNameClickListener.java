package com.pelvodex.market.ui.backups.cloudlist;

import android.content.Intent;
import android.view.View;

class BackupNameClickListener implements View.OnClickListener {
	final CloudBackupAdapter adapter;
	private final int position;
	private final CloudBackupAdapter.BackupItemView itemView;

	BackupNameClickListener(CloudBackupAdapter adapter, int pos,
			CloudBackupAdapter.BackupItemView itemV) {
		this.adapter = adapter;
		this.position = pos;
		this.itemView = itemV;
	}

	@Override
	public void onClick(View v) {
		String id = this.adapter.items.get(this.position).get("id").toString();
		// 编辑备份名称
		Intent intent = new Intent("mmy_choose_jump")
				.putExtra("jumpType", 67)
				.putExtra("backupListName", "\""+this.itemView.nameView.getText()+"\"")
				.putExtra("id", id);
		this.adapter.context.sendBroadcast(intent);
	}
}
