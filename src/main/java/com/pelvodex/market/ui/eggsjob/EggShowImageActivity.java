package com.pelvodex.market.ui.eggsjob;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.FileLogger;

import java.io.File;
import java.io.FileInputStream;

public class EggShowImageActivity extends Activity implements View.OnClickListener {

	private static int maxWidth = 480;
	private static int maxHeight = 800;

	/**
	 * 根据宽和高比例计算inSampleSize
	 * 
	 * @param options
	 *            options
	 * @param reqWidth
	 *            req W
	 * @param reqHeight
	 *            reqH
	 * @return inSampleSize
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {

		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Returns 1 when the image already fits. Otherwise it takes the smaller rounded ratio. For
		// example, a 1200x1000 image against 480x800 gives width round(2.5)=3 and height
		// round(1.25)=1, so 1.
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);

			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value, this will
			// guarantee
			// a final image with both dimensions larger than or equal to the
			// requested height and width.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * 从文件中加载图片
	 * 
	 * @param file
	 *            图片路径
	 * @param reqWidth
	 *            宽
	 * @param reqHeight
	 *            高
	 */
	public static Bitmap decodeSampledBitmap(File file, int reqWidth,
			int reqHeight) throws Exception {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The bounds pass only fills outWidth/outHeight and consumes its stream, so a second
		// stream is opened for the real decode.
		FileInputStream boundsInput = new FileInputStream(file);
		try {
			BitmapFactory.decodeStream(boundsInput, null, options);
		} finally {
			boundsInput.close();
		}
		FileInputStream input = new FileInputStream(file);
		try {
			// 计算采样比例
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
			options.inJustDecodeBounds = false;
			// 根据采样比例生成新位图
			return BitmapFactory.decodeStream(input, null, options);
		} finally {
			input.close();
		}
	}

	/**
	 * 点击后关闭页面
	 */
	@Override
	public void onClick(View v) {
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView imgView = new ImageView(this);
		imgView.setBackgroundResource(R.color.black);
		// FIT_XY stretches the bitmap to the whole view, ignoring its aspect ratio.
		imgView.setScaleType(ImageView.ScaleType.FIT_XY);
		imgView.setOnClickListener(this);
		String imgPath = getIntent().getStringExtra("img");
		// A missing "img" extra makes new File throw, and the error is logged. The black view is
		// still set and closes on tap.
		try {
			Bitmap bitmap = decodeSampledBitmap(new File(imgPath),
					CommonUtil.nowWidth, CommonUtil.nowHeigth);
			imgView.setImageBitmap(bitmap);
		} catch (Exception e) {
			FileLogger.error("EggShowImageActivity", e);
		}
		setContentView(imgView);
	}
}
