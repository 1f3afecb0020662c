/*
 * Reuses the search view's searchIcon as a scan button. A press shows the pressed scan image, and
 * a release restores the normal image and starts a QR code scan through QrCodeHandler.
 * MainFrameActivity.appContext must hold an Activity, because it is cast to one before the scan.
 */
package com.pelvodex.market.ui.util.view;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.qrcode.util.QrCodeHandler;

/**
 * 点击"扫一扫"按钮后的事件处理器(用于扫描二维码)
 * 
 * 
 */
class QrScanTouchListener implements View.OnTouchListener {
	
	final MySearcherView searcher;
	
	QrScanTouchListener(MySearcherView searcher) {
		this.searcher=searcher;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View,
	 * android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			
			searcher.searchIcon.setImageResource( 
					R.drawable.btn_qr_scan_pressed);
			break;
		case MotionEvent.ACTION_UP:
			searcher.searchIcon.setImageResource( 
					R.drawable.btn_qr_scan_enabled);
			
			// 进行扫描二维码的操作
			QrCodeHandler.getInstance().scanQrCode((Activity) MainFrameActivity.appContext);
			break;
		}
		// Consuming every event keeps the gesture routed here, so the up event arrives.
		return true;
	}

}
