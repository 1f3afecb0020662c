/*
 * Supplies an elliptical mask to the masking base view, so the image is clipped to an oval that
 * fills the view's current bounds, which is a circle only when the view is square.
 */
package com.pelvodex.market.ui.gamecenter.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircularImage extends MaskedImage {

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImage(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public Bitmap createMask() {
		// The mask is sized from the view at call time; a zero width or height makes createBitmap
		// throw, which the base view's draw catches. Pixels outside the oval stay transparent, so
		// they are removed from the image.
		Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mask);
		Paint paint = new Paint(1);
		paint.setColor(-16777216);
		float width = getWidth();
		float height = getHeight();
		canvas.drawOval(new RectF(0.0F, 0.0F, width, height), paint);
		return mask;
	}
}
