/*
 * Supplies a ViewPager with a caller-built list of fragments, titled by a parallel list of channel
 * names. The page count comes from the channel list alone, so both lists must match in length and
 * order or getItem fails.
 */
package com.pelvodex.market.ui.eggs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelvodex.market.ui.BaseFragment;

import java.util.ArrayList;

public class GoldenEggDetailPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<BaseFragment> mFragments;
    private ArrayList<String> mChannels;

    public GoldenEggDetailPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments, ArrayList<String> channels) {
        super(fm);
        mFragments = fragments;
        mChannels = channels;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mChannels == null ? 0 : mChannels.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mChannels == null ? "" : mChannels.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop every page and request it again on each data-change
        // notification.
        return POSITION_NONE;
    }
}
