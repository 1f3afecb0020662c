/*
 * The path is rebuilt from the KeyValue's value as the parent folder and its keyword as the file
 * name, which is how LocalMpkScanTask fills them. After a successful delete the entry leaves the
 * list adapter, and the error view appears once the list is empty. Every failure ends in a toast
 * instead.
 */
package com.pelvodex.market.ui.packageManger;

import android.app.Dialog;
import android.view.View;

import com.pelvodex.market.model.KeyValue;
import com.pelvodex.market.ui.packageManger.adapter.MpkManageAdapter;

import java.io.File;

/**
 * Deletes a local mpk file once the dialog is confirmed.
 */
class LocalMpkDeleteClickListener implements View.OnClickListener {
    final LocalMpkManagerFragment fragment;
    private final Dialog dialog;
    private final KeyValue mpkInfo;

	LocalMpkDeleteClickListener(LocalMpkManagerFragment fragment, Dialog dialog, KeyValue mpkInfo) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.mpkInfo = mpkInfo;
    }

	/**
	 * Deletes local mpk.
	 */
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		File file=new File(mpkInfo.getValue(),mpkInfo.getKeyword());
		try {
			if(file.exists() && file.isFile()){
				// If delete() returns false, the handler stops here and the adapter keeps the
				// entry.
				if(!file.delete()){
					fragment.toast("指定的文件受保护，不能被删除.");
					return;
				}
				MpkManageAdapter adapter=(MpkManageAdapter) fragment.mpk_listview.getAdapter();
				// An already empty adapter just shows the error view; otherwise the entry is
				// removed and the view shown only if that left the list empty.
				if(adapter.getCount()>0){
					adapter.remove(mpkInfo);
					adapter.notifyDataSetChanged();
					if(adapter.getCount()==0){
						fragment.tv_error_view.setVisibility(View.VISIBLE);
					}
				}else{
					fragment.tv_error_view.setVisibility(View.VISIBLE);
				}
			}else {
				fragment.toast("指定的文件不存在");
			}
		} catch (Exception e) {
			fragment.toast("指定的文件受保护，不能被删除.");
		}
	}
}
