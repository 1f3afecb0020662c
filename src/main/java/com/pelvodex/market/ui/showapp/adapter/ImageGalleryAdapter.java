/*
 * Presents ShowAppImageItem thumbnails as an endless loop, reporting Integer.MAX_VALUE items and
 * wrapping positions into the list by remainder. Each view is a vertically centred ImageView half
 * the screen wide with a 350:210 height ratio, drawn over a background drawable. Each image is
 * loaded through the project ImageLoader, with GalleryImageLoadListener rotating landscape images
 * and setting loadState. getView also writes the current list index into
 * ShowAppActivity.sharedCounter.
 */
package com.pelvodex.market.ui.showapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvodex.market.bussiness.ebo.image.ImageLoader;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.showapp.ShowAppActivity;
import com.pelvodex.market.util.CommonUtil;

import java.util.List;

public class ImageGalleryAdapter extends BaseAdapter {
	private Context context;
	private List<ShowAppImageItem> items = null;
	/**
	 * Starts from CommonUtil.loginType; setWidth replaces it and refreshes the adapter.
	 */
	private int width = CommonUtil.loginType;
	private boolean enabled = false;
	private LayoutInflater inflater;
	int bitmapWidth = 0, bitmapHeight = 0, scaledHeight = 0;
	int loadState = -1;

	public ImageGalleryAdapter(Context context, List<ShowAppImageItem> items) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.items = items;

		// 只读取图片尺寸，计算缩放后的高度
		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		// With inJustDecodeBounds, decodeResource fills only outWidth and outHeight and allocates
		// no pixels.
		bmpFactoryOptions.inJustDecodeBounds = true;

		BitmapFactory.decodeResource(context.getResources(),
				R.drawable.main_load_static_2, bmpFactoryOptions);
		System.out.println("options.outHeight "
				+ bmpFactoryOptions.outHeight + "      options.outWidth:"
				+ bmpFactoryOptions.outWidth);

		// Two thirds of screen width times the placeholder's height over its width; e.g. screen
		// 720 and a 300x200 image give 480*200/300 = 320.
		scaledHeight = (CommonUtil.screenWidth * 2 / 3)
				* bmpFactoryOptions.outHeight / bmpFactoryOptions.outWidth;

	}

	/**
	 * 判断图片是否宽大于高
	 */
	boolean isLandscape(Bitmap target) {
		Boolean flag = false;

		// Strictly greater, so square images are not treated as landscape.
		if (target.getWidth() > target.getHeight()) {
			return !flag;
		}

		return flag;
	}

	/**
	 * 设置宽度并刷新
	 */
	public void setWidth(int width) {
		this.width = width;
		// notifyDataSetChanged makes attached views rebind after the width changes.
		super.notifyDataSetChanged();

	}

	public ShowAppImageItem getItemAt(int position) {

		// With 5 items, position 12 maps to index 2; an empty list throws ArithmeticException.
		return items.get(position % items.size());
	}

	public int getCount() {
		return Integer.MAX_VALUE; // 循环显示
	}

	public Object getItem(int position) {
		return getItemAt(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.show_news_imageitems, null);
			holder = new ImageHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.iamgeView);
			// The keyed tag keeps the holder apart from the position string set with plain setTag
			// below, so recycled views can reuse it.
			convertView.setTag(R.id.iamgeView, holder);
		} else {
			holder = (ImageHolder) convertView.getTag(R.id.iamgeView);
		}

		int c_position = position % items.size();
		ShowAppActivity.sharedCounter = c_position;
		final ShowAppImageItem item = items.get(c_position);
		convertView.setTag(String.valueOf(position));
		final ImageView imageView = holder.image;
		imageView.setTag(String.valueOf(position));

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		// New layout params are built on every bind, replacing whatever the recycled view carried.
		imageView.setLayoutParams(params);
		// Half the screen width: for a 1080 screen, 1080*3.5/7 = 540, and the next line gives
		// height 540*350/210 = 900.
		imageView.getLayoutParams().width = (int) (CommonUtil.screenWidth * 3.5 / 7);
		imageView.getLayoutParams().height = imageView.getLayoutParams().width * 350 / 210;
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		imageView.setBackgroundDrawable(context.getResources()
				.getDrawable(R.drawable.pelvodex_usercenter_info_bg));

		ImageLoader loader = ImageLoader.getInstance(context);
		loader.displayImage(item.getThumbnailUrl(), imageView,
				loader.getDisplayOptions("showAppshowimage"),
				new GalleryImageLoadListener(this, imageView, item),
				new GalleryImageFailListener(this));

		return convertView;
	}

	static class ImageHolder {
		ImageView image;
	}
}
