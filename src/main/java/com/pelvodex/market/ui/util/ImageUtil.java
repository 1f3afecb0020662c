package com.pelvodex.market.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Bitmap helpers of the screens: icons for notifications, rating stars, the action bar
 * background, rotation and scaling.
 */
public class ImageUtil {

	/** Draws drawable into a new bitmap of its intrinsic size (1x1 if it has none). */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h,
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * A row of count stars; the first star (rounded to halves) are filled. Each star is 16dp wide.
	 */
	public static Bitmap createStarBitmap(Context context, float star, int count) {
		int size = (int) (16 * context.getResources().getDisplayMetrics().density + 0.5f);
		Bitmap bitmap = Bitmap.createBitmap(size * count, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint on = new Paint(Paint.ANTI_ALIAS_FLAG);
		on.setColor(Color.rgb(0xFF, 0xB4, 0x00));
		Paint off = new Paint(Paint.ANTI_ALIAS_FLAG);
		off.setColor(Color.LTGRAY);
		float halves = Math.round(star * 2) / 2f;
		for (int i = 0; i < count; i++) {
			Path path = starPath(i * size, size);
			if (halves >= i + 1) {
				canvas.drawPath(path, on);
			} else if (halves > i) {
				canvas.drawPath(path, off);
				canvas.save();
				canvas.clipRect(i * size, 0, i * size + size / 2f, size);
				canvas.drawPath(path, on);
				canvas.restore();
			} else {
				canvas.drawPath(path, off);
			}
		}
		return bitmap;
	}

	private static Path starPath(float left, float size) {
		Path path = new Path();
		float cx = left + size / 2f, cy = size / 2f;
		float outer = size / 2f, inner = outer * 0.4f;
		for (int k = 0; k < 10; k++) {
			double a = Math.PI / 2 + k * Math.PI / 5;
			float r = k % 2 == 0 ? outer : inner;
			float x = cx + (float) (r * Math.cos(a));
			float y = cy - (float) (r * Math.sin(a));
			if (k == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		path.close();
		return path;
	}

	/**
	 * The action bar background: bg's size, with top drawn over it scaled to bg's width, so the
	 * bar carries on the header's picture.
	 */
	public static Bitmap createBitmap(Bitmap top, Bitmap bg) {
		Bitmap bitmap = Bitmap.createBitmap(bg.getWidth(), bg.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(bg, 0, 0, null);
		int h = top.getWidth() == 0 ? 0 : top.getHeight() * bg.getWidth() / top.getWidth();
		canvas.drawBitmap(top, null, new Rect(0, 0, bg.getWidth(), h), null);
		return bitmap;
	}

	public static Bitmap rotateImage(Bitmap bitmap, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Bitmap getScaleBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
