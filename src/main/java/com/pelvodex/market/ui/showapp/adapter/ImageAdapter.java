/*
 * Presents a list of ShowAppImageItem full-size images as an endless loop: it reports
 * Integer.MAX_VALUE items and maps each position back into the list by remainder. Each row's
 * ImageView is sized to the screen and filled through the project ImageLoader. ImageLoadListener
 * rotates landscape images and sets loadState when a load completes. getView also writes the
 * current list index into ShowAppActivity.sharedCounter, so that static value follows the most
 * recently built row.
 */
package com.pelvodex.market.ui.showapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelvodex.market.bussiness.ebo.image.ImageLoader;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.showapp.ShowAppActivity;
import com.pelvodex.market.ui.util.BitmapUtils;
import com.pelvodex.market.util.CommonUtil;

import java.util.List;

/**
 * <p>
 * Title: ImageAdapter
 * </p>
 * <p>
 * Description ：ShowApp适配器
 * </p>
 */
public class ImageAdapter extends BaseAdapter {
	private List<ShowAppImageItem> items = null;
	private boolean ready = false;
	private Context context;
	private LayoutInflater inflater;
	int bitmapWidth = 0, bitmapHeight = 0, scaledHeight = 0;
	/**
	 * Stays -1 until an image finishes loading, when ImageLoadListener sets it to 1.
	 */
	int loadState = -1;

	public ImageAdapter(Context context, List<ShowAppImageItem> items) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.items = items;

		// 求Scaled bitmap height
		Bitmap bmp = BitmapUtils.drawableToBitmap(this.context.getResources()
				.getDrawable(R.drawable.main_load_static_2));

		bitmapWidth = bmp.getWidth();
		bitmapHeight = bmp.getHeight();
		// The decoded bitmap is recycled as soon as its size has been read.
		bmp.recycle();
		// The placeholder's height when scaled to two thirds of screen width with its aspect ratio
		// kept; e.g. screen 1080 and a 300x200 bitmap give 720*200/300 = 480, with integer
		// division truncating.
		scaledHeight = (CommonUtil.screenWidth * 2 / 3) * bitmapHeight
				/ bitmapWidth;
	}

	/**
	 * 判断图片是否为横屏
	 * */
	boolean isLandscape(Bitmap target) {
		Boolean flag = false;
		// True only when width strictly exceeds height, so square images do not count as
		// landscape.
		return target.getWidth() > target.getHeight() ? true : flag;
	}

	/**
	 * 获取某一个位置的图片消息对象
	 * */
	public ShowAppImageItem getItemAt(int position) {
		// The remainder wraps positions: with 4 items, position 9 maps to index 1. An empty list
		// throws ArithmeticException.
		return items.get(position % items.size());
	}

	/**
	 * 获取内容个数
	 */
	public int getCount() {
		// A practically endless count lets the view scroll on indefinitely while real items repeat
		// through the remainder.
		return Integer.MAX_VALUE;
	}

	/**
	 * 根据position 获取对象
	 * 
	 * @param position
	 *            对象所在的索引位置
	 * 
	 * @return
	 */
	public Object getItem(int position) {
		return getItemAt(position);
	}

	/**
	 * 获取当前位置的id
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 绘制View返回
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageHolder2 holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.show_news_imageitems, null);

			holder = new ImageHolder2();
			holder.image = (ImageView) convertView.findViewById(R.id.iamgeView);
			convertView.setTag(holder);
		} else {
			// A recycled view's tag is overwritten below with the position string, so it cannot
			// serve as a holder and the ImageView is looked up again.
			holder = new ImageHolder2();
			holder.image = (ImageView) convertView.findViewById(R.id.iamgeView);
		}

		int c_position = position % items.size();
		ShowAppActivity.sharedCounter = c_position;
		final ShowAppImageItem item = items.get(c_position);
		// Both the row and the image tag hold the raw, unwrapped position as text.
		convertView.setTag(String.valueOf(position));
		final ImageView imageView = holder.image;
		imageView.setTag(String.valueOf(position));
		imageView.getLayoutParams().width = CommonUtil.screenWidth;
		imageView.getLayoutParams().height = CommonUtil.screenHeight;
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// Options are chosen by the "showAppshowimage" key, shared with ImageGalleryAdapter.
		ImageLoader loader = ImageLoader.getInstance(context);
		loader.displayImage(item.getImageUrl(),
				imageView, loader.getDisplayOptions("showAppshowimage"),
				new ImageLoadListener(this, imageView, item),
				new ImageLoadErrorListener(this));

		return convertView;
	}

	/**
	 * 图片适配器内部类
	 */
	static class ImageHolder2 {
		ImageView image;
	}
}
