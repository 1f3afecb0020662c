/*
 * Shows the user's claimed gifts, one row per GiftBean with an icon, title, description and use
 * button. Rows are recycled through a ViewHolder kept in each row's tag. The use button carries
 * its GiftBean in its own tag, so the click handler and the long-press menu read the bean back
 * from the views. Tapping the button opens gift details. Long-pressing a row opens a popup to
 * delete the gift, view its details or view the game, all through QrCodeManager. Each row slides
 * in as it is bound, from below or above depending on scroll direction.
 */
package com.pelvodex.market.ui.qrcode.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.market.bussiness.ebo.async.AsyncImageLoadApiImpl;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.PopupWindowFactory;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.LogCat;

import java.util.List;

public class QrGiftListAdapter extends ArrayAdapter<GiftBean> implements View.OnClickListener,View.OnLongClickListener{

	/**
	 * Position of the last row bound; startAnimo compares against it to pick the slide direction.
	 */
	private int lastPosition = 0;


	public QrGiftListAdapter(Context context, List<GiftBean> list) {
		// Resource id 0 is passed because getView always inflates its own layout.
		super(context, 0, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		if(convertView == null){
			// 老版本的Holder模式  
			LayoutInflater inflate = LayoutInflater.from(getContext());  
			convertView = inflate.inflate(R.layout.qr_gift_list_item, parent, false);  
			viewHolder = new ViewHolder();
			viewHolder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_describe = (TextView) convertView.findViewById(R.id.tv_describe);
			viewHolder.btn_use = (Button) convertView.findViewById(R.id.btn_use);
			convertView.setTag(viewHolder); 
		}else{
			// 缓存的Holder模式  
			viewHolder=(ViewHolder) convertView.getTag();
		}  

		GiftBean giftBean = getItem(position);
		L(viewHolder.toString());
		L(giftBean.toString());
		// Stops the button from taking focus away from the row, which keeps the row's own click
		// and long press working.
		viewHolder.btn_use.setFocusable(false);
		viewHolder.tv_title.setText(giftBean.getActivitieName());
		viewHolder.tv_describe.setText(giftBean.getName());
		// Both onClick and createMenu read the bean back from this tag.
		viewHolder.btn_use.setTag(giftBean);
		viewHolder.btn_use.setOnClickListener(this);
		// The adapter handles every row's long press and consumes it by returning true.
		convertView.setOnLongClickListener(this);

		startAnimo(convertView,position);
		loadImage(giftBean.getIcon(),viewHolder.iv_logo,position);
		return convertView;  
	}


	public void loadImage(String imgurl,ImageView imageView,int position){
		imageView.setTag(String.valueOf(position));
		AsyncImageLoadApiImpl	mAsyncImageLoadApiImpl	= AsyncImageLoadApiImpl.getInstance(getContext());
		mAsyncImageLoadApiImpl.displayImage(imgurl, imageView,
				mAsyncImageLoadApiImpl.getDisplayImageOptions("list_defaultlogo"));

	}

	static class ViewHolder {
		public ImageView iv_logo; //礼包图标
		public TextView tv_title; //礼包标题
		public TextView tv_describe; //礼包描述
		public Button btn_use; //点击使用按钮

		@Override
		public String toString() {
			return "ViewHolder [iv_logo=" + iv_logo + ", tv_title=" + tv_title
					+ ", tv_describe=" + tv_describe + ", btn_use=" + btn_use
					+ "]";
		}
	}


	@Override
	public void onClick(View v) {
		GiftBean	giftBean	= (GiftBean)v.getTag();
		QrCodeManager.getInstance().openGiftDetails(getContext(), giftBean);
	}

	/**
	 * Rows start offset by 70% of their own height and slide to rest over 500 ms. For example,
	 * binding 10 after 9 starts the row below, and binding 3 after 10 starts it above. An equal
	 * position, such as the first bind of 0, takes the upward branch.
	 */
	private void startAnimo(View view, int position) {
		TranslateAnimation anim;
		if (position > lastPosition)// 正序滚动
			anim = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0.7f,
					Animation.RELATIVE_TO_SELF, 0);
		else
			// 反向滚动
			anim = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, -0.7f,
					Animation.RELATIVE_TO_SELF, 0);
		anim.setDuration(500);
		view.startAnimation(anim);
		lastPosition = position;
	}

	@Override
	public boolean onLongClick(View v) {
		createMenu(v);
		return true;

	}


	/**
	 * v is the row, so its tag is the ViewHolder and the button's tag gives the bean. The popup is
	 * placed at half the screen width. With at least three row heights of room below the row's top
	 * it sits 20px up; otherwise it is pulled up by two row heights. For example, with height
	 * 1280, top 1100 and row 100, the room is 180, which is under 300, so offsetY is -200.
	 */
	private void createMenu(View v){
		ViewHolder viewHolder = (ViewHolder)v.getTag();
		final GiftBean giftBean = (GiftBean)viewHolder.btn_use.getTag();

		int width = CommonUtil.nowWidth;
		int height = CommonUtil.nowHeigth;
		int offsetY = -20;

		final	PopupWindow	window	= new PopupWindow(getContext());
		View view = View.inflate(getContext(),
				R.layout.qr_operation_menu, null);

		Button	btnDelete	= (Button) view.findViewById(R.id.btn_1);
		Button	btnGiftDetails	= (Button) view.findViewById(R.id.btn_2);
		Button	btnGameDetails	= (Button) view.findViewById(R.id.btn_3);

		int	itemHeight	= v.getHeight();
		int[]	location	= new int[2];
		v.getLocationInWindow(location);

		int	offsetX		= width/2;
		if(height - location[1] >= itemHeight*3){
			offsetY		= -20;
		}else{
			offsetY		= -(itemHeight*2);
		}

		PopupWindowFactory.createPopupWindow(getContext(),window, view, v,offsetX,offsetY);

		btnDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				window.dismiss();
				QrCodeManager.getInstance().deleteGift(getContext(),giftBean);
				// The row is removed at once, before deleteGift's response arrives; the server
				// result only appears as a toast.
				remove(giftBean);
				notifyDataSetChanged();
			}
		});

		btnGiftDetails.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
				QrCodeManager.getInstance().openGiftDetails(getContext(), giftBean);
			}
		});

		btnGameDetails.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
				QrCodeManager.getInstance().openGameDetails(getContext(), giftBean.getPackageName());
			}
		});

	}

	public void toast(String msg){
		Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Logs at info level, tagged with the class name.
	 */
	public void L(String log){
		LogCat.i(getClass().toString(), log);
	}
}
