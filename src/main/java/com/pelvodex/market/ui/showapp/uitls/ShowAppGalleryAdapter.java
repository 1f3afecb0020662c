/*
 * Supplies image cells for a gallery that looks endless: the count is Integer.MAX_VALUE and each
 * position wraps onto the bean list by modulo, so the list repeats. getView reuses the row through
 * a ViewHolder and sizes the ImageView from CommonUtil.nowWidth. It then starts two loads of the
 * same small_url, one with Glide and one with AsyncImageLoadApiImpl. Both callbacks set the
 * bitmap, rotated 90 degrees, only when it is wider than tall, and then mark the bean as loaded.
 * Each bind also writes the wrapped index into the static ShowAppActivity.index.
 */
package com.pelvodex.market.ui.showapp.uitls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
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
 */
public class ShowAppGalleryAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater = null;//layout转view布局对象
    private List<ShowNewsImageBean> list = null;
    /**
     * Starts from the shared CommonUtil default and is replaced by notifyDataSetChanged(int).
     */
    private int IMAGELOADMODE = CommonUtil.IMAGELOADMODE;
    private boolean isFull = false;
    int image_width = 0;
    int image_height = 0;
    /**
     * Set only by the two-argument constructor; the three-argument one leaves it at 0.
     */
    int newHeight = 0;
    private int imageType = -1;

    /**
     * 根据占位图的尺寸计算显示高度
     *
     * @param context
     * @param list
     */
    public ShowAppGalleryAdapter(Context context, List<ShowNewsImageBean> list) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 此属性设置为true时不返回bitmap但还是可以取回outwidth/outheight
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), R.drawable.main_load_static_2, options);
        System.out.println("options.outHeight " + options.outHeight + "      options.outWidth:" + options.outWidth);
        // Integer math runs left to right, e.g. nowWidth 1080 with a placeholder 300 wide and 200
        // high gives 1080*2=2160, /3=720, *200=144000, /300=480.
        newHeight = CommonUtil.nowWidth * 2 / 3 * options.outHeight / options.outWidth;
    }

    /**
     * 可指定是否全屏
     *
     * @param context
     * @param list
     */
    public ShowAppGalleryAdapter(Context context, List<ShowNewsImageBean> list, boolean full) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
        //是否是全屏
        this.isFull = full;
    }

    /**
     * Stores the load mode in the field first, then asks the attached view to redraw.
     */
    public void notifyDataSetChanged(int loadmodel) {
        IMAGELOADMODE = loadmodel;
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
        // A huge count lets the gallery scroll without end; getItem and getView fold the position
        // back into the list with modulo, so an empty list throws ArithmeticException there.
        return Integer.MAX_VALUE;
    }

    @Override
    public ShowNewsImageBean getItem(int position) {
        return list.get(position % list.size());
    }

    @Override
    public long getItemId(int position) {
        // Returns the raw, unwrapped position, so two positions that show the same bean get
        // different ids.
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
        // ShowAppActivity.index is static, so it holds the wrapped index of whichever position was
        // bound last, e.g. position 7 over a 3-item list gives 1.
        final ShowNewsImageBean imageBean = list.get(i);

        // The position string goes under the iamgeView key so that the ViewHolder keeps the
        // default tag.
        convertView.setTag(R.id.iamgeView, String.valueOf(position));
        final ImageView logo = holder.imageView;
        logo.setTag(String.valueOf(position));
        // Fresh params are set on every bind, so values from the row's previous position don't
        // carry over; width and height are then overwritten below.
        RelativeLayout.LayoutParams ps = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ps.addRule(RelativeLayout.CENTER_VERTICAL);
        logo.setLayoutParams(ps);
        //宽度取屏幕宽度的一半，高度按比例计算
        logo.getLayoutParams().width = (int) (CommonUtil.nowWidth * 3.5 / 7);
        // The 210:350 ratio gives a portrait cell, e.g. nowWidth 1080 gives width 540 and height
        // 540*350/210 = 900.
        logo.getLayoutParams().height = logo.getLayoutParams().width * 350 / 210;
        logo.setScaleType(ScaleType.FIT_CENTER);
        logo.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.pelvodex_usercenter_info_bg));

        // Glide loads small_url as a Bitmap into a SimpleTarget rather than into the view, so it
        // changes the ImageView only when the callback sets it, which happens only for landscape
        // bitmaps.
        Glide.with(mContext)
                .asBitmap()
                .load(imageBean.getSmall_url())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (resource != null){
                            if (isRotateImage(resource)){
                                Bitmap bmp = ImageUtil.rotateImage(resource, 90);
                                logo.setImageBitmap(bmp);
                                imageBean.setLoadImage(true);
                            }
                        }
                    }
                });

        // The same URL also goes through the shared loader with the showAppshowimage options and
        // logo as target; its listener puts in a rotated copy when the result is landscape.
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
                // Set to 1 on every completion, whether the bitmap was rotated or not.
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
        imageLoad.displayImage(imageBean.getSmall_url(), logo, options, loadingListener,progressListener);
        return convertView;
    }

    /**
     * 判断该图片是否有旋转
     *
     * @param b
     * @return true 是 false 否
     */
    private boolean isRotateImage(Bitmap b) {
        // Only strictly wider than tall counts as rotated, e.g. 800x600 gives true and 600x600
        // gives false.
        boolean flag = false;
        if (b.getWidth() > b.getHeight()) {
            flag = true;
        }

        return flag;
    }

    static class ViewHolder {
        ImageView imageView;
    }

    public void clearCache(){

    }
}
