/*
 * Gallery for the screenshots on an app detail page. It adds no behaviour to MyGallery, and each
 * constructor only passes its arguments to the matching parent constructor.
 */
package com.pelvodex.market.ui.showapp.views;

import android.content.Context;
import android.util.AttributeSet;

import com.pelvodex.market.ui.base.view.MyGallery;

/**
 * 应用详情页截图Gallery
 */

public class ScreenShotGallery extends MyGallery {

	/**
	 * 初始化Gallery
	 */
	public ScreenShotGallery(Context context) {
		super(context);
	}
	
	/**
	 * Android calls this form when it inflates the view from XML.
	 */
	public ScreenShotGallery(Context context, AttributeSet attrs) {
		super(context,attrs);
	}
	
	public ScreenShotGallery(Context context, AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
	}
}
