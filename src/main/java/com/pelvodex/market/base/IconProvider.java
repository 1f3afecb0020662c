package com.pelvodex.market.base;

import android.graphics.drawable.Drawable;

/**
 * 对ui加载图标的约定
 */
public interface IconProvider {

	/**
	 * 加载图标
	 */
	Drawable loadIcon(String iconUrl);
	
	/**
	 * 获取占位的图标
	 */
	Drawable loadPlaceholderIcon(String imagePath);
}
