package com.pelvodex.market.ui.showapp.views;

import android.support.v4.view.ViewPager;

/**
 * A PageIndicator is responsible to show an visual indicator on the total views
 * number and the current visible view. 指示器接口，所有的指示器都要实现该接口
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
	
	/**  绑定ViewPager */
	public void setViewPager(ViewPager view);

	/** 绑定ViewPager并设置起始位置 */
	public void setViewPager(ViewPager view, int initialPosition);

	/** 设置当前页面 */
	public void setCurrentItem(int item);

	/**  设置OnPageChangeListener */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	/**  重新更新数据 */
	public void notifyDataSetChanged();

}
