/*
 * Resolves img sources for Html parsing into a TextView. Each request returns a 50x50 placeholder
 * at once and starts a task that downloads the URL with DefaultHttpClient and decodes it. Images
 * wider than CommonUtil.nowWidth are scaled down to that width with the same ratio, then the size
 * is multiplied by scale. When a drawable comes back, the placeholder gets its bounds and icon,
 * and the TextView is asked to lay out again.
 */
package com.pelvodex.market.ui.showapp.uitls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.pelvodex.market.ui.showapp.adapter.DefaultIconDrawable;
import com.pelvodex.market.ui.util.ImageUtil;
import com.pelvodex.market.util.AsyncTask;
import com.pelvodex.market.util.CommonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * URLImageGetter 工具类，用于解析html中的img标签
 */
public class URLImageGetter implements Html.ImageGetter {
    Context context;
    TextView textView;
    /**
     * Multiplies the final bounds; the two-argument constructor keeps 1f.
     */
    private float scale = 1f;

 
    public URLImageGetter(Context context, TextView textView, float scale) {
        this.context = context;
        this.textView = textView;
        this.scale = scale;
    }

	public URLImageGetter(Context context, TextView textView) {
		this.context = context;
		this.textView = textView;
	}


    @Override
    public Drawable getDrawable(String source) {
        // Html needs a drawable at once, so a DefaultIconDrawable is returned right away. The downloaded
        // image is placed inside it later in onPostExecute.
        DefaultIconDrawable urlDrawable = new DefaultIconDrawable(context,50,50);
        ImageGetterAsyncTask getterTask = new ImageGetterAsyncTask(urlDrawable);
        getterTask.execute(source);
        return urlDrawable;
    }
 
    public class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable> {
        DefaultIconDrawable urlDrawable;
        /**
         * Written by fetchDrawable and read by onPostExecute, so both depend on running in the
         * same task.
         */
        private int width=0;
        private int height=0;
        private DefaultHttpClient httpClient;
        public ImageGetterAsyncTask(DefaultIconDrawable d) {
            this.urlDrawable = d;
        }

        @Override
        protected void onPostExecute(Drawable result) {
            if (result != null) {
            	// Bounds run from 5,5 to width,height, so the drawn area is 5 pixels smaller on
            	// each side, e.g. width 540 gives 535.
            	urlDrawable.setBounds(5, 5, width, height);
                urlDrawable.icon = result;
                // The new layout lets the TextView pick up the new bounds; on a null result the
                // placeholder stays as it was.
                URLImageGetter.this.textView.requestLayout();
            }
        }
 
        @Override
        protected Drawable doInBackground(String... params) {
            // Only the first source is used; getDrawable passes exactly one.
            return fetchDrawable(params[0]);
        }
 
        public Drawable fetchDrawable(String urlString) {
            InputStream is = null;
            try {
                is = fetch(urlString);
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                // If the stream cannot be decoded, bitmap is null and getWidth throws. The catch
                // then returns null, and the 50x50 DefaultIconDrawable is left unchanged.
                int org_width = bitmap.getWidth();
                int org_height = bitmap.getHeight();
                if(org_width>CommonUtil.nowWidth){
                	int image_width = CommonUtil.nowWidth;
                	// Keeps the ratio, e.g. 2160x1440 with nowWidth 1080 becomes 1080x720.
                	int image_height = CommonUtil.nowWidth*org_height/org_width;
                	image_width = image_width==0?10:image_width;
                	// A very wide image can round its height down to 0, e.g. 5000x2 scaled to 1080
                	// gives 0, so 10 is used instead.
                	image_height = image_height==0?10:image_height;
                	bitmap = ImageUtil.getScaleBitmap(bitmap, image_width, image_height);
                	WeakReference<Bitmap> weak_bmp = new WeakReference<Bitmap>(bitmap);
                }else{
                	WeakReference<Bitmap> weak_bmp = new WeakReference<Bitmap>(bitmap);
                }
                Drawable drawable = new BitmapDrawable(bitmap);
                // With scale 1.5, a 1080x720 bitmap gets width 1620 and height 1080.
                width=(int) (bitmap.getWidth()*scale);
                height=(int) (bitmap.getHeight()*scale);
                drawable.setBounds(5, 5, width, height);
                return drawable;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // httpClient is set at the start of fetch, so the shutdown also runs when execute
                // fails; the stream is closed before the client is shut down.
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
            }
            
        }
 
        private InputStream fetch(String urlString) throws ClientProtocolException, IOException {
            httpClient = new DefaultHttpClient();
            HttpGet request = new HttpGet(urlString);
            HttpResponse response = httpClient.execute(request);
            // The stream is left open here; the finally block in fetchDrawable closes it.
            return response.getEntity().getContent();
        }
    }
}
