/*
 * Feeds a ViewPager from a fixed list of prebuilt views: each page's key object is the view
 * itself, so isViewFromObject is an identity check.
 */
package com.pelvodex.market.ui.util.pager;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {

    public List<View> views;

    public ViewListPagerAdapter(List<View> list) {
        views = list;
    }

    @Override
    public void finishUpdate(View arg0) {

    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Object instantiateItem(View arg0, int arg1) {
        // 添加页面
        ((ViewPager) arg0).addView(views.get(arg1), 0);
        // The view is inserted at child index 0 and returned as the key matched by
        // isViewFromObject.
        return views.get(arg1);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {

        return arg0 == (arg1);
    }

    @Override
    public Parcelable saveState() {
        // No state is saved, so restoreState has nothing to read back.
        return null;
    }

    @Override
    public void startUpdate(View arg0) {
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public void destroyItem(View arg0, int arg1, Object arg2) {
        // 移除页面
        View view = (View) arg2;
        ((ViewPager) arg0).removeView(view);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }


}
