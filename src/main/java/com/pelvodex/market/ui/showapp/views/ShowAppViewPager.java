/*
 * ViewPager subclass that only forwards the one- and two-argument constructors to ViewPager and
 * adds no behavior of its own.
 */
package com.pelvodex.market.ui.showapp.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ShowAppViewPager extends ViewPager {
    public ShowAppViewPager(Context context) {
        super(context);
    }

    public ShowAppViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
