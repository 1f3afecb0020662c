/*
 * Shows local apk files with an icon, name, path, date, size, install-state badge and a checkbox
 * for batch operations. Ticking or unticking a row updates the item's checked flag and the shared
 * allCheckApk selection. It then broadcasts showBottom or dissmisBottom so a listener can show or
 * hide a bottom bar. Icons come through an asynchronous image loader.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.market.bussiness.ebi.AsyncImageLoadApiEbi;
import com.pelvodex.market.bussiness.ebi.ImageLoadCallbackAdapter;
import com.pelvodex.market.bussiness.factory.ImageFactry;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.SDUtils;
import com.pelvodex.market.vo.PackageBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PackageAdapter extends ArrayAdapter<PackageBean> {

	private Context context = null;

	private List<PackageBean> items = null;

	private LayoutInflater inflater = null;

	private SimpleDateFormat sdf = null;

	private SDUtils sd = null;

	private List<PackageBean> allCheckApk = null;// 批量操作中的选中项集合
	private List<PackageBean> allList = null;// 全部集合
	private List<CheckBox> ck = null;

	public PackageAdapter(Context context, List<PackageBean> items) {
		super(context, 0, items);
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
		sdf = new SimpleDateFormat("yyyy年MM月dd日,HH:mm:ss");
		sd = new SDUtils();
		sd.setContext(this.context);
		allCheckApk = new ArrayList<PackageBean>();
		// The cast needs the caller to pass an ArrayList or it throws ClassCastException; allList
		// is the same list object the adapter displays, so clearing it also empties the rows.
		allList = (ArrayList<PackageBean>) items;// 载入全部apk集合
		ck = new ArrayList<CheckBox>();
		asyncImageLoadApi = ImageFactry.createImageApi(context);
	}

	public List<PackageBean> getAllCheckApk() {
		return allCheckApk;
	}

	/**
	 * Only allList is replaced; the adapter keeps showing the list given to the constructor.
	 */
	public void setList(List<PackageBean> list) {
		this.allList = list;
	}

	/**
	 * Nulls all three lists; getView then fails on ck, so call this only once the adapter is no
	 * longer in use.
	 */
	public void clearCache() {
		if (null != allList) {
			allList.clear();
			allList = null;
		}
		if (null != allCheckApk) {
			allCheckApk.clear();
			allCheckApk = null;
		}
		if (null != ck) {
			ck.clear();
			ck = null;
		}
	}

	/**
	 * 更新Map到原始状态
	 */
	public void refreshMap() {
		// Unlike clearCache, the lists stay allocated so the adapter remains usable.
		if (null != allList)
			allList.clear();
		if (null != allCheckApk)
			allCheckApk.clear();
		if (null != ck) {
			ck.clear();
		}
	}

	/**
	 * 关闭所有的勾选
	 */
	public void closeAllCheckbox() {
		// Only the data flags change, so rows on screen show as unchecked once they are bound
		// again.
		if (null != allCheckApk) {
			allCheckApk.clear();
			for (int a = 0, b = allList.size(); a < b; a++) {
				allList.get(a).setIsChecked(false);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler = null;
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.lv_local_apk_manage_item, parent,
					false);
			hodler = new ViewHodler();
			hodler.iv_logo = (ImageView) view.findViewById(R.id.iv_apk_logo);
			hodler.iv_install = (ImageView) view
					.findViewById(R.id.iv_apk_install);
			hodler.tv_title = (TextView) view.findViewById(R.id.tv_apk_name);
			hodler.tv_path = (TextView) view.findViewById(R.id.tv_apk_path);
			hodler.tv_time = (TextView) view.findViewById(R.id.tv_apk_time);
			hodler.ck = (CheckBox) view.findViewById(R.id.cb_apk_operate);
			view.setTag(hodler);
		} else {
			hodler = (ViewHodler) view.getTag();
		}
		final PackageBean item = getItem(position);

		loadImage(hodler.iv_logo, item);

		// A recycled row brings back the same CheckBox, so the contains check keeps ck free of
		// duplicates.
		if (!ck.contains(hodler.ck))
			ck.add(hodler.ck);
		// A focusable child would take focus from the row and stop row clicks from reaching the
		// ListView.
		hodler.ck.setFocusable(false);
		long length = item.getSize();
		hodler.tv_title.setText(item.getFileName());
		hodler.tv_path.setText(item.getPath());
		hodler.tv_time.setText(sdf.format(item.getTime()) + ","
				+ sd.filesize(length)[0] + sd.filesize(length)[1]);

		// Values other than 0, 1 and 2 set no image, so a recycled row keeps its previous badge.
		int state = item.getIsSetUp();// 安装状态(0未安装,1已安装,2存在更新)
		if (state == 1) {
			hodler.iv_install.setImageResource(R.drawable.list_installed_sign);
		} else if (state == 0) {
			hodler.iv_install.setImageResource(0);
		} else if (state == 2) {
			hodler.iv_install.setImageResource(R.drawable.list_install_update);
		}
		final CheckBox box = hodler.ck;

		// The state is restored from the item on every bind because a recycled CheckBox still
		// shows its previous row's state.
		if (item.getIsChecked())
			box.setChecked(true);
		else
			box.setChecked(false);
		// A new listener is set on every bind so the captured item is this row's current one.
		hodler.ck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (box.isChecked()) {
					allCheckApk.add(item);
					item.setIsChecked(true);
					Intent intent = new Intent("showBottom");
					context.sendBroadcast(intent);
				} else if (!box.isChecked()) {
					allCheckApk.remove(item);
					item.setIsChecked(false);
					// For example, with two items ticked, unticking one leaves a size of 1 and
					// sends showBottom, while unticking the last sends dissmisBottom.
					if (allCheckApk.size() == 0 || allCheckApk == null) {// 如果勾选集合没有选中项,底部条就消失
						Intent intent = new Intent("dissmisBottom");
						context.sendBroadcast(intent);
					} else {
						Intent intent = new Intent("showBottom");
						context.sendBroadcast(intent);
					}
				}
			}
		});
		return view;
	}

	static class ViewHodler {
		ImageView iv_logo = null;
		ImageView iv_install = null;
		TextView tv_title = null;
		TextView tv_path = null;
		TextView tv_time = null;
		CheckBox ck = null;
	}

	/**
	 * 列表滚动状态
	 */
	private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

	/**
	 * 异步加载图片回调Api
	 */
	private AsyncImageLoadApiEbi asyncImageLoadApi = null;

	/**
	 * A cached drawable is applied immediately; otherwise the default icon is shown. The view is
	 * tagged with the apk's path, and the callback applies a late image only when it is non-null,
	 * its tag (that path) equals the view's current tag, and the list is not flinging.
	 */
	public void loadImage(final ImageView logo, PackageBean packageBean) {
		File apkFile = new File(packageBean.getPath());
		logo.setTag(packageBean.getPath());

		// 调用异步加载图片接口，第一次使用空图片
		Drawable drawable = asyncImageLoadApi.loadDrawableImage(apkFile,
				packageBean.getPkgName(),
				Integer.valueOf(packageBean.getVersionCode()), packageBean.getPath(),
				new ImageLoadCallbackAdapter() {

					@Override
					public void imageLoaded(Drawable imageDrawable,
							String apkFilePath, String tag) {
						// 如果有数据并且控件的Tag和加载此图片的tag一致
						String logoTag = (String) logo.getTag();
						// The tag comparison keeps a late image from landing on a row that has
						// since been rebound to another apk.
						if (imageDrawable != null && tag.equals(logoTag)) {

							// 如果不是滚动状态再设置
							if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
								logo.setImageDrawable(imageDrawable);
							}
						}
					}
				});

		// 如果存在缓存数据
		if (drawable != null) {
			// A non-null return is a cached icon shown at once; otherwise the placeholder stays
			// until the callback applies the loaded one.
			logo.setImageDrawable(drawable);
		} else {
			setDefaultImage(logo);
		}
	}

	/**************************************** 加载默认图标 **********************************/

	/**
	 * 设置加载默认应用图标
	 */
	private void setDefaultImage(ImageView logo) {
		logo.setImageDrawable(asyncImageLoadApi
				.loadDrawableImage(R.drawable.list_defaultlogo));
	}
}
