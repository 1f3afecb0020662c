/*
 * Dialog that shows a layout resource with the given theme and sizes its window to the given width
 * and height, centered on screen.
 */
package com.pelvodex.market.ui.util.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class CenteredDialog extends Dialog {

    private static int defaultWidth = 320;
    private static int defaultHeight = 180;

    /**
     * Width and height go straight into the window's layout params, so they are pixel sizes or the
     * LayoutParams size constants.
     */
    public CenteredDialog(Context context, int width, int height, int layoutResID, int themeResId) {
        super(context, themeResId);
        setContentView(layoutResID);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        lp.height = height;
        //在中央居中方式显示
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }
}
