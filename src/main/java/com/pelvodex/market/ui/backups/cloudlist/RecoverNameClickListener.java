package com.pelvodex.market.ui.backups.cloudlist;

import android.content.Intent;
import android.view.View;

/**
 * 点击备份项进入恢复列表的listener
 */
class RecoverNameClickListener implements View.OnClickListener {
	final CloudBackupAdapter adapter;
	private final int position;
	private final CloudBackupAdapter.BackupItemView itemView;

	RecoverNameClickListener(CloudBackupAdapter adapter, int pos,
			CloudBackupAdapter.BackupItemView itemV) {
		this.adapter = adapter;
		this.position = pos;
		this.itemView = itemV;
	}

	@Override
	public void onClick(View v) {
		String id = this.adapter.items.get(this.position).get("id").toString();
		// 互联网恢复列表准备跳转
		Intent intent = new Intent("mmy_choose_jump")
				.putExtra("jumpType", 65)
				.putExtra("recoverListName", "\""+this.itemView.nameView.getText()+"\"")
				.putExtra("id", id);
		this.adapter.context.sendBroadcast(intent);
	}
}
