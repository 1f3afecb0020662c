package com.pelvodex.market.ui.gamecenter.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Draws its drawable clipped to the alpha of the bitmap from createMask. ImageView's own onDraw is
 * never called, so scaleType and padding do not apply.
 */
public abstract class MaskedImage extends ImageView {

	private static final Xfermode maskXfermode = new PorterDuffXfermode(
			PorterDuff.Mode.DST_IN);
	private Bitmap maskBitmap;
	private Paint maskPaint;

	public MaskedImage(Context paramContext) {
		super(paramContext);
	}

	public MaskedImage(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	public MaskedImage(Context paramContext, AttributeSet paramAttributeSet,
			int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
	}

	public abstract Bitmap createMask();

	@Override
	protected void onDraw(Canvas paramCanvas) {
		Drawable localDrawable = getDrawable();
		if (localDrawable != null) {
			try {
				if (this.maskPaint == null) {
					this.maskPaint = new Paint();
					this.maskPaint.setFilterBitmap(false);
					this.maskPaint.setXfermode(maskXfermode);
				}
				// The offscreen layer makes DST_IN act only on the drawable's pixels, not on
				// whatever is already drawn beneath this view.
				int i = paramCanvas.saveLayer(0.0F, 0.0F, getWidth(),
						getHeight(), null,
						Canvas.ALL_SAVE_FLAG);
				localDrawable.setBounds(0, 0, getWidth(), getHeight());
				localDrawable.draw(paramCanvas);
				// The mask is built once, at the view size of the first draw, and rebuilt only if
				// it is missing or recycled.
				if ((this.maskBitmap == null) || (this.maskBitmap.isRecycled()))
					this.maskBitmap = createMask();
				paramCanvas.drawBitmap(this.maskBitmap, 0.0F, 0.0F,
						this.maskPaint);
				paramCanvas.restoreToCount(i);
				return;
			} catch (Exception localException) {
				StringBuilder localStringBuilder = new StringBuilder()
						.append("Attempting to draw with recycled bitmap. View ID = ");
				System.out.println("localStringBuilder=="+localStringBuilder);
			}
		}
	}
}
