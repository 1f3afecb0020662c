/*
 * Progress bar for app downloads on the show-app screens that uses its own three drawables and
 * formats its status text. Each constructor calls init(), which loads the downloading, paused and
 * install drawables into the inherited progressDrawable array, each given the bounds of the
 * current progress drawable. updateMsg writes the percentage and the formatted download speed into
 * the inherited text view.
 */
package com.pelvodex.market.ui.showapp.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.market.down.util.ComputationalUtil;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.view.DownProgressBar;

public class ShowAppDownProgressBar extends DownProgressBar {

	public ShowAppDownProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public ShowAppDownProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public ShowAppDownProgressBar(Context context) {
		super(context);
		init();
	}
	
	
	private void init() {
		progressDrawable = new Drawable[3];
		//下载中背景
		progressDrawable[0] = getContext().getResources().getDrawable(R.drawable.showapp_downing_bar_style);
		
		progressDrawable[0].setBounds(this.getProgressDrawable().getBounds());
		//暂停背景
		progressDrawable[1] = getContext().getResources().getDrawable(R.drawable.showapp_down_suppend_bar_style);
		progressDrawable[1].setBounds(this.getProgressDrawable().getBounds());
		//安装背景
		progressDrawable[2] = getContext().getResources().getDrawable(R.drawable.progressbar_incremental_style);
		progressDrawable[2].setBounds(this.getProgressDrawable().getBounds());
		
		
	}

	



	
    @Override
    public void updateMsg(int progress) {
        StringBuilder sb = new StringBuilder();
        // downloadSpeed is an inherited field; ComputationalUtil turns it into display text.
        String downloadspeed = ComputationalUtil.getDownloadSpeed(downloadSpeed);
        sb.append("进度：" + "   " + progress + "%" + "   " + downloadspeed);
        textView.setText(sb.toString());
    }
}
