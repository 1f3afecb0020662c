package com.pelvodex.market.ui.showapp.views;

import android.support.v4.view.ViewPager;

/**
 * 自定义的pagelistener
 *
 */
public interface TabPageListener extends ViewPager.OnPageChangeListener
{
}
