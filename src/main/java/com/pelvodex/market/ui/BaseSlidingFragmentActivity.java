/*
 * Exposes the public field sm through getSlidingMenu; sm starts null and nothing here assigns it.
 */
package com.pelvodex.market.ui;

import android.os.Bundle;

import com.slidingmenu.lib.SlidingMenu;

public class BaseSlidingFragmentActivity extends BaseFragmentActivity {

	public SlidingMenu sm=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		

		super.onCreate(savedInstanceState);	
		 
	}
	
	public SlidingMenu getSlidingMenu() {		
		return sm;
	}

}
