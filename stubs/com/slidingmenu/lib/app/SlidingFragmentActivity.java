// Replacement for SlidingMenu's SlidingFragmentActivity (com.slidingmenu.lib.app): a support FragmentActivity
// that holds a SlidingMenu, which takes its content view once the activity is created.
package com.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }
}
