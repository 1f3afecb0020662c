/*
 * Supplies image cells for an endless list that wraps positions onto the bean list by modulo, but
 * here each cell fills the screen and loads big_url. getView reuses rows through a ViewHolder,
 * sizes the ImageView to CommonUtil.nowWidth by nowHeigth, and passes it to AsyncImageLoadApiImpl.
 * The listener swaps in a 90-degree rotated copy when the bitmap is wider than tall, then switches
 * scaling to FIT_CENTER. Each bind also writes the wrapped index into the static
 * ShowAppActivity.index.
 */
package com.pelvodex.market.ui.showapp.uitls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.pelvodex.market.bussiness.ebo.async.AsyncImageLoadApiImpl;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.showapp.ShowAppActivity;
import com.pelvodex.market.ui.util.ImageUtil;
import com.pelvodex.market.util.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 *显示应用界面Gallery图片容器
 *
 */
public class ShowFullImageAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater = null;//layout转view布局对象
	private List<ShowNewsImageBean> list = null;
	private boolean isFull = false;
	int image_width = 0;
	int image_height = 0;
	int newHeight = 0;
	private int imageType = -1;
	public ShowFullImageAdapter(Context context, List<ShowNewsImageBean> list) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
		// The placeholder becomes a bitmap only so its size can be read; width and height are
		// taken before recycle, since a recycled bitmap can't be used.
		Drawable d = mContext.getResources().getDrawable(R.drawable.main_load_static_2);
		Bitmap bitmap=ImageUtil.drawableToBitmap(d);
		image_width = bitmap.getWidth();
		image_height = bitmap.getHeight();
		bitmap.recycle();
		// Integer math runs left to right, e.g. nowWidth 720 with a placeholder 300 wide and 200
		// high gives 720*2/3=480, then *200/300=320.
		newHeight = CommonUtil.nowWidth * 2 / 3 * image_height / image_width;
	}

	public void notifyDataSetChanged(int loadmodel) {
		super.notifyDataSetChanged();
	}
	public List<ShowNewsImageBean> getList() {
		return list;
	}

	public void setList(List<ShowNewsImageBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE makes the list endless; an empty list makes the modulo in getItem and
		// getView throw ArithmeticException.
		return Integer.MAX_VALUE;
	}

	@Override
	public ShowNewsImageBean getItem(int position) {
		return list.get(position % list.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// 这里使用view复用机制，使处于不可视状态的view存放在复用缓存中
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.show_news_imageitems, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.iamgeView);
			convertView.setTag(holder);
		} else {
				// 这里把处于缓存中的view获取出来，使其可视化
				holder = (ViewHolder) convertView.getTag();
		}
		// 获取实际上用于显示的下标
		final int i=ShowAppActivity.index = position % list.size();
		// Position 10 over a 4-item list shows item 2, and that 2 is also left in
		// ShowAppActivity.index.
		final ShowNewsImageBean imageBean = list.get(i);

		convertView.setTag(holder);
		final ImageView logo = holder.imageView;
		logo.setTag(String.valueOf(position));
		// The LayoutParams from the inflated layout are edited in place to the full screen size.
		logo.getLayoutParams().width =  CommonUtil.nowWidth;
		logo.getLayoutParams().height =CommonUtil.nowHeigth;
		// CENTER_INSIDE applies while loading; the completion listener changes it to FIT_CENTER,
		// so a reused row keeps CENTER_INSIDE until its new image completes.
		logo.setScaleType(ScaleType.CENTER_INSIDE);

		AsyncImageLoadApiImpl imageLoad = AsyncImageLoadApiImpl.getInstance(mContext);
		DisplayImageOptions	options = imageLoad.getDisplayImageOptions("showAppshowimage");
		ImageLoadingProgressListener progressListener = new ImageLoadingProgressListener() {//进度条监听器

			@Override
			public void onProgressUpdate(String imageUri, View view, int current,
					int total) {
			}
		};
		ImageLoadingListener loadingListener = new SimpleImageLoadingListener(){

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if(loadedImage!=null){
					if(isRotateImage(loadedImage)){
						Bitmap bmp = ImageUtil.rotateImage(loadedImage, 90);
						logo.setImageBitmap(bmp);
						imageBean.setLoadImage(true);
					}
				}
				// Runs for every completed load, rotated or not, and only here; a failed load
				// leaves CENTER_INSIDE.
				logo.setScaleType(ScaleType.FIT_CENTER);
				imageType = 1;
			}
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
			}
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

		};
		imageLoad.displayImage(imageBean.getBig_url(), logo, options, loadingListener,progressListener);
		return convertView;
	}

	/**
	 * 判断该图片是否有旋转
	 * @param b
	 * @return true 是 false 否
	 */
	private boolean isRotateImage(Bitmap b) {
		boolean flag = false;
		// Only strictly landscape bitmaps count, e.g. 1920x1080 is rotated by 90 degrees and a
		// square one is not.
		if (b.getWidth() > b.getHeight()) {
			flag = true;
		}

		return flag;
	}

	static class ViewHolder {
		ImageView imageView;
	}

}
