/*
 * Supplies the images for HTML shown in a TextView. getDrawable returns a placeholder at once and
 * starts an ImageLoadTask for the image URL. The task downloads the image over HTTP, decodes it,
 * and shrinks it to the screen width if it is wider. When the task finishes, it puts the bitmap
 * inside the placeholder and asks the TextView to lay out again. The task's width and height
 * fields are set in loadDrawable on the worker side and read later in onPostExecute.
 */
package com.pelvodex.market.ui.showapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.pelvodex.market.ui.util.BitmapUtils;
import com.pelvodex.market.util.BackgroundTask;
import com.pelvodex.market.util.CommonUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HtmlImageGetter implements Html.ImageGetter {

	Context context;
	TextView textView;
	private float scale = 1.0f;
	public HtmlImageGetter(Context context, TextView textView) {
		this.context = context;
		this.textView = textView;
	}

	@Override
	public Drawable getDrawable(String source) {

		// Html needs a Drawable right away, so a 50x50 placeholder is returned now and filled in
		// once the download finishes.
		DefaultIconDrawable defaultIconDrawable = new DefaultIconDrawable(context,50,50);
		
		ImageLoadTask task = new ImageLoadTask(defaultIconDrawable);
		task.execute2(source);
		
		return defaultIconDrawable;
	}
	
	
  public class ImageLoadTask extends BackgroundTask<String, Void, Drawable> {
		DefaultIconDrawable target;
		private int width = 0;
		private int height = 0;
		public ImageLoadTask(DefaultIconDrawable target) {
			this.target = target;
		}
		
		/**
		 * The whole body is copied into memory because the connection manager is shut down in
		 * finally, before the caller decodes the stream.
		 */
		private InputStream openStream(String source) throws ClientProtocolException, IOException{
			HttpClient httpclient = new DefaultHttpClient();
	        HttpGet httpget = new HttpGet(source);
	        try {
	        	HttpResponse response = httpclient.execute(httpget);
	        	HttpEntity entity = response.getEntity();
	        	return new ByteArrayInputStream(EntityUtils.toByteArray(entity));
	        } finally {
	        	httpclient.getConnectionManager().shutdown();
	        }
		}

		public Drawable loadDrawable(String source) {

			BitmapDrawable d = null;
			Bitmap bitmap = null;
			try{
				InputStream inputStream = openStream(source);
				bitmap = BitmapFactory.decodeStream(inputStream);
				// If the data is not an image, decodeStream gives null and this line throws; the
				// catch below then returns null and the placeholder stays as it is.
				int x = bitmap.getWidth();
				int y = bitmap.getHeight();
				// 超过屏幕宽度时按比例缩小
				if(x > CommonUtil.screenWidth){
					int des_x = CommonUtil.screenWidth;
					// Multiplying before dividing keeps the ratio. With screenWidth 480, a 960x300
					// image becomes 480x150; a 4800x5 image would give 0, which the check below
					// raises to 10.
					int des_y = (CommonUtil.screenWidth * y) / x;
					if(des_x == 0){
						des_x = 10;
					}
					if(des_y == 0){
						des_y = 10;
					}
					bitmap = BitmapUtils.scaleBitmap(bitmap, des_x, des_y);
					WeakReference<Bitmap> weakBitmap = new WeakReference<Bitmap>(bitmap);
				}else{
					WeakReference<Bitmap> weakBitmap = new WeakReference<Bitmap>(bitmap);
				}
				d = new BitmapDrawable(bitmap);
				width = (int) (bitmap.getWidth() * scale);
				height = (int) (bitmap.getHeight() * scale);
				// Both offsets are 5, so the last two arguments are the right and bottom edges,
				// not the size.
				d.setBounds(5, 5, width, height);
			
			}catch(Exception e){
				e.printStackTrace();
				d = null;
			}
	        return d;
		}
		
		@Override
		protected Drawable doInBackground(String... params) {
			return loadDrawable(params[0]);
		}

		@Override
		protected void onPostExecute(Drawable result) {
			if (result != null) {
				// The placeholder already sits in the text, so it takes the new bounds and
				// drawable itself. requestLayout makes the TextView measure it again.
				target.setBounds(5, 5, width, height);
				target.icon = result;
				textView.requestLayout();
			}
		}
	}

}
