/*
 * Binds a list of local APK file entries to rows that show an icon, name, path, modification time
 * with size, an install-state badge and a selection checkbox. The constructor builds the date
 * formatter, size formatter and icon loader once, and getView reuses row views through
 * ApkViewHolder and calls loadIcon on each bind. Selection is stored on each KeyValue through its
 * checked flag. allItems is the same list the adapter displays, so clearAll and clearSelection act
 * directly on the shown data.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.StorageUtil;
import com.pelvodex.market.model.KeyValue;
import com.pelvodex.market.bussiness.api.ImageLoader;
import com.pelvodex.market.bussiness.factory.ExtraFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * APK文件管理－－Adapter
 *
 */
public class ApkManageAdapter extends ArrayAdapter<KeyValue> {
	Context context = null;
	private List<KeyValue> items = null;
	private LayoutInflater inflater = null;
	private SimpleDateFormat dateFormat = null;
	private StorageUtil sizeFormatter = null;

	List<KeyValue> selectedItems = null;
	/**
	 * This is the same list object the adapter was built on, so changes here change what the
	 * adapter shows.
	 */
	private List<KeyValue> allItems = null;
	/**
	 * Holds each distinct CheckBox that getView has bound, each added once.
	 */
	private List<CheckBox> checkBoxes = null;
	private ImageLoader iconLoader = null;

	int selectionCount = 0;

	public ApkManageAdapter(Context context, List<KeyValue> data) {

		super(context, 0, data);
		this.context = context;
		this.items = data;
		inflater = LayoutInflater.from(context);
		dateFormat = new SimpleDateFormat("yyyy年MM月dd日,HH:mm:ss");
		sizeFormatter = new StorageUtil();
		sizeFormatter.setContext(context);
		selectedItems = new ArrayList<KeyValue>();
		this.allItems = (ArrayList<KeyValue>) data;
		checkBoxes = new ArrayList<CheckBox>();
		iconLoader = ExtraFactory.create(context);

	}

	private void setDefaultIcon(ImageView anLogo) {
		anLogo.setImageDrawable(iconLoader.getDrawable2(R.drawable.list_defaultlogo));
	}

	public List<KeyValue> getSelectedItems() {
		return selectedItems;
	}

	/**
	 * The view is tagged with the file path before loading, and a TagIconCallback holding this
	 * adapter and the view goes to the loader. A drawable the loader returns at once is shown; a
	 * null result shows the default logo.
	 */
	public void loadIcon(ImageView anLogo, KeyValue anItem) {
		File file = new File(anItem.getValue());
		anLogo.setTag(anItem.getValue());
		Drawable cachedDrawable = iconLoader.loadDrawable(file,
				anItem.getKey(), Integer.valueOf(anItem.getTypeId()), anItem.getValue(),
				new TagIconCallback(this,anLogo));

		if (cachedDrawable != null) {
			anLogo.setImageDrawable(cachedDrawable);
		} else {
			setDefaultIcon(anLogo);
		}
	}

	/**
	 * 清空所有项目
	 */
	public void clearAll() {
		// Nothing here calls notifyDataSetChanged, so the caller must do that to refresh the list.
		if (allItems != null) {
			allItems.clear();
		}
		if (selectedItems != null) {
			selectedItems.clear();
		}
		if (checkBoxes != null) {
			checkBoxes.clear();
		}
	}

	/**
	 * 清空所有选中的项目
	 */
	public void clearSelection() {
		if (selectedItems != null) {
			selectedItems.clear();
			// Unchecks every item so the next bind shows all boxes cleared; the checkbox widgets
			// themselves are not touched.
			int size = allItems.size();

			for (int i = 0; i < size; i++) {
				KeyValue item = allItems.get(i);
				item.setChecked(false);
			}
		}
	}

	/**
	 * 每一行的视图内容定义
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ApkViewHolder holder = null;
		// A null convertView means there is no recycled row to reuse, so one is inflated and its
		// child views are cached in a holder on its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_local_apk_manage_item,
					parent, false);
			holder = new ApkViewHolder();

			holder.logo = (ImageView) convertView
					.findViewById(R.id.iv_apk_logo);
			holder.install = (ImageView) convertView
					.findViewById(R.id.iv_apk_install);
			holder.name = (TextView) convertView.findViewById(R.id.tv_apk_name);
			holder.path = (TextView) convertView.findViewById(R.id.tv_apk_path);
			holder.time = (TextView) convertView.findViewById(R.id.tv_apk_time);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.cb_apk_operate);

			convertView.setTag(holder);

		} else {
			holder = (ApkViewHolder) convertView.getTag();
		}

		final KeyValue item = this.getItem(position);

		loadIcon(holder.logo, item);

		if (!checkBoxes.contains(holder.checkBox)) {
			checkBoxes.add(holder.checkBox);
		}

		// Keeps the checkbox from taking focus so the row itself still gets list item clicks.
		holder.checkBox.setFocusable(false);

		// In this adapter the timestamp field feeds the size formatter, not the date.
		long size = item.getTimestamp();
		holder.name.setText(item.getKeyword());
		holder.path.setText(item.getValue());
		// Elements 0 and 1 of formatSize's result are joined straight after the date and a comma.
		holder.time.setText(dateFormat.format(item.getDate())
						+ ","+ sizeFormatter.formatSize(size)[0]+sizeFormatter.formatSize(size)[1]);// 文件最后修改时间、大小

		int installed = item.getCount();//0：未安装，1：已安装，2：可升级
		if (installed==1) {
			holder.install.setImageResource(R.drawable.list_installed_sign);//标识为已安装
		} else if(installed==0){
			holder.install.setImageResource(0);//无标识
		}else if(installed==2){
			holder.install.setImageResource(R.drawable.list_install_update);//标识为可升级
		}

		CheckBox checkBox = holder.checkBox;
		// State is restored from the item on every bind, because a recycled row still carries the
		// previous row's check.
		if (item.isChecked()) {
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
		}
		// A fresh listener per bind ties the recycled checkbox to the current item.
		checkBox.setOnClickListener(new SelectCheckListener(this,checkBox,item));

		return convertView;
	}

	static class ApkViewHolder {
		ImageView logo = null;
		ImageView install = null;// 是否安装
		TextView name = null;
		TextView path = null;
		TextView time = null;
		CheckBox checkBox = null;
	}

}
