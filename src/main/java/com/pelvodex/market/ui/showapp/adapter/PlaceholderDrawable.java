/*
 * Drawable used as an image placeholder: its bounds are set to the requested display size, but
 * draw paints only the app icon at its own intrinsic size from the top-left corner.
 */
package com.pelvodex.market.ui.showapp.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.pelvodex.market.ui.R;

/**
 * 占位用的图片Drawable
 *
 */
public class PlaceholderDrawable extends BitmapDrawable {

	protected Drawable iconDrawable;
	
	public PlaceholderDrawable(Context context,int displayWidth,int displayHeight){
		super();
		iconDrawable = context.getResources().getDrawable(R.drawable.icon);
		// The icon's bounds start at 0,0, so it is drawn at the top-left of the canvas and not
		// scaled to the display size.
		iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
		setBounds(0, 0, displayWidth, displayHeight);
	}
	
	@Override
	public void draw(Canvas canvas) {
		if(iconDrawable!=null){
			iconDrawable.draw(canvas);
		}
	}
}
