/*
 * Backs a looping image gallery: it reports Integer.MAX_VALUE items and maps each position onto
 * the ImageItem list by modulo, so scrolling wraps around. The constructor measures a placeholder
 * drawable once to derive itemHeight. getView sizes each image view from the screen width, records
 * the wrapped index in the static ShowAppActivity.currentPosition, and hands loading to the shared
 * ImageLoader with listeners that hold this adapter.
 */
package com.pelvodex.market.ui.showapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvodex.market.bussiness.ebo.image.ImageLoader;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.showapp.ShowAppActivity;
import com.pelvodex.market.ui.util.BitmapUtil;
import com.pelvodex.market.util.CommonUtil;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {
	private List<ImageItem> items = null;
	private Context context;
	private LayoutInflater inflater;
	
	private int itemWidth = CommonUtil.defaultItemWidth;
	
	private boolean imageLoaded = false;
	int placeholderWidth = 0;
	int placeholderHeight = 0;
	int itemHeight = 0;
	
	int selectedIndex = -1;
	
	public GalleryAdapter(Context context,List<ImageItem> items) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.items = items;
		Drawable dr = context.getResources().getDrawable(R.drawable.main_load_static_2);
		// The drawable is turned into a bitmap only to read its pixel size; the bitmap is recycled
		// right after.
		Bitmap bmp = BitmapUtil.drawableToBitmap(dr);
		placeholderWidth = bmp.getWidth();
		placeholderHeight = bmp.getHeight();
		bmp.recycle();
		// Scales the placeholder's aspect ratio to two thirds of the screen width; with
		// screenWidth 720 and a 200 by 150 placeholder, 720*2/3 is 480 and 480*150/200 gives 360.
		itemHeight = CommonUtil.screenWidth*2/3 * placeholderHeight /placeholderWidth; 
	}
	
	/**
	 * A square bitmap has equal sides, so it counts as portrait.
	 */
	private boolean isLandscape(Bitmap bmp){
		//横屏
		if(bmp.getWidth()>bmp.getHeight()){
			return true;
		}
		//竖屏
		return false;
	}
	
	public void setItemWidth(int itemWidth){
		this.itemWidth = itemWidth;
		super.notifyDataSetChanged();
	}
	
	public ImageItem getImage(int position) {
		// With 3 items, position 7 maps to index 1; an empty list makes the modulo throw
		// ArithmeticException.
		return items.get(position % items.size());
	}

	@Override
	public int getCount() {
		//模拟滚动,使图片就像在同一组中无缝轮播
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return getImage(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GalleryHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.show_news_imageitems, null);

			holder = new GalleryHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.iamgeView);  
			
			convertView.setTag(holder);
		} else {

			// The row's tag holds its position string, so the holder is rebuilt from the view.
			holder = new GalleryHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.iamgeView);
		}
		
		// A static field shared by the whole app, overwritten by every getView call, so it holds
		// the index of the most recently built view.
		ShowAppActivity.currentPosition = position % items.size();
		final int pos = ShowAppActivity.currentPosition;
		
		ImageItem item = items.get(pos);
		
		// Both tags hold the unwrapped position, for example "7", not the list index 1.
		convertView.setTag(String.valueOf(position));
		ImageView imageView = holder.imageView;
		imageView.setTag(String.valueOf(position));
		// The height set here is replaced two lines below; only the vertical centering rule and
		// the width remain in effect.
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(CommonUtil.screenWidth*2/3,itemHeight*3/2-20);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		imageView.setLayoutParams(params);
		imageView.getLayoutParams().width  = CommonUtil.screenWidth*2/3;
		// With screenWidth 720 the view is 480 wide and 480*1.5 = 720 tall, a 2:3 box in which
		// FIT_CENTER keeps the image's own aspect ratio.
		imageView.getLayoutParams().height = (int)(CommonUtil.screenWidth*2/3*1.5);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pelvodex_usercenter_info_bg));
		
		ImageLoader imageLoader = ImageLoader.getInstance(context);
		// Loads the thumbnail URL, not the full image, using the option set registered under
		// "showAppshowimage".
		imageLoader.displayImage(item.getThumbnailUrl(), imageView, imageLoader.getOptions("showAppshowimage"), new GalleryLoadingListener(
				this, imageView, item), new GalleryProgressListener(this));
		
		return convertView;

	}
	
	static class GalleryHolder {

		 ImageView imageView;
		 

	}
}
