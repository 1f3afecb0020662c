/*
 * Each callback forwards to gallery.pageChangeListener only when one is set; with none set, events
 * are dropped apart from the position record.
 */
package com.pelvodex.market.ui.base.view;

import android.support.v4.view.ViewPager;

/**
 * 记录当前页并把页面切换事件转发给外部设置的listener
 */
class PageChangeForwarder implements ViewPager.OnPageChangeListener {
    final MyViewPagerGallery gallery;
    
    PageChangeForwarder(MyViewPagerGallery gallery) {
        this.gallery = gallery;
    }
    
    @Override
    public void onPageSelected(int position) {
        // Stored before forwarding, so an outside listener that reads gallery.currentPosition
        // during onPageSelected already sees the new page.
        gallery.currentPosition = position;
        if (gallery.pageChangeListener != null) {
            gallery.pageChangeListener.onPageSelected(position);
        }
    }
    
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        if (gallery.pageChangeListener != null) {
            gallery.pageChangeListener.onPageScrolled( arg0, arg1,  arg2);
        }
    }
    
    
    @Override
    public void onPageScrollStateChanged(int state) {
        if (gallery.pageChangeListener != null) {
            gallery.pageChangeListener.onPageScrollStateChanged( state);
        }
    }
}
