/*
 * Draws the view's drawable clipped by a subclass-supplied mask bitmap. onDraw renders the
 * drawable into an offscreen layer, then composites the mask over it so only pixels under opaque
 * mask areas survive. The paint and mask are created lazily on first draw and reused afterwards.
 */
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

public abstract class MaskedImage extends ImageView {

	/**
	 * DST_IN keeps the already drawn image only where the mask has alpha, scaled by that alpha.
	 */
	private static final Xfermode maskXfermode = new PorterDuffXfermode(
			PorterDuff.Mode.DST_IN);
	private Bitmap maskBitmap;
	private Paint maskPaint;

	public MaskedImage(Context context) {
		super(context);
	}

	public MaskedImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MaskedImage(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract Bitmap createMask();

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable != null) {
			try {
				if (this.maskPaint == null) {
					this.maskPaint = new Paint();
					this.maskPaint.setFilterBitmap(false);
					this.maskPaint.setXfermode(maskXfermode);
				}
				// The offscreen layer confines the DST_IN step to the image pixels, so whatever
				// lies beneath the view is not erased.
				int saveCount = canvas.saveLayer(0.0F, 0.0F, getWidth(),
						getHeight(), null,
						Canvas.ALL_SAVE_FLAG);
				drawable.setBounds(0, 0, getWidth(), getHeight());
				drawable.draw(canvas);
				// The cached mask is rebuilt only when absent or recycled, not when the view's
				// size changes.
				if ((this.maskBitmap == null) || (this.maskBitmap.isRecycled()))
					this.maskBitmap = createMask();
				canvas.drawBitmap(this.maskBitmap, 0.0F, 0.0F,
						this.maskPaint);
				canvas.restoreToCount(saveCount);
				return;
			} catch (Exception e) {
				StringBuilder localStringBuilder = new StringBuilder()
						.append("Attempting to draw with recycled bitmap. View ID = ");
				System.out.println("localStringBuilder=="+localStringBuilder);
			}
		}
	}
}
