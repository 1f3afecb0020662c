/*
 * A BitmapDrawable that draws the app's R.drawable.icon resource instead of a bitmap. Both this
 * drawable and the icon are bounded to the width and height given at construction.
 */
package com.pelvodex.market.ui.showapp.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.pelvodex.market.ui.R;

public class DefaultIconDrawable extends BitmapDrawable {
	public Drawable icon;

	public DefaultIconDrawable(Context context, int width, int height) {

		this.icon = context.getResources()
				.getDrawable(R.drawable.icon);
		setBounds(0, 0, width, height);
		this.icon.setBounds(0, 0, width, height);
	}

	@Override
	public void draw(Canvas canvas) {

		// Only the wrapped icon is drawn; BitmapDrawable's own drawing is never invoked.
		if (this.icon != null) {

			this.icon.draw(canvas);
		}

	}

}
