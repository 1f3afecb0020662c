/*
 * Dialog sized by its caller: the constructor applies the given style and layout, then sets the
 * window's width and height from the arguments and centers it.
 */
package com.pelvodex.market.ui.util.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * android的默认Dialog大小是不可改变的，建议重载一个Dialog，使其可以设置大小。
 * 
 */
public class SizedDialog extends Dialog {

	private static int DEFAULT_WIDTH = 320;
	private static int DEFAULT_HEIGHT = 180;

	public SizedDialog(Context context, int width, int height,
			int layout, int style) {
		super(context, style);
		
		setContentView(layout);
		
		final Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// These values go straight into the window layout params, so they are pixels or constants
		// such as MATCH_PARENT.
		lp.width = width;
		lp.height = height;

		lp.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(lp);
	}

}
