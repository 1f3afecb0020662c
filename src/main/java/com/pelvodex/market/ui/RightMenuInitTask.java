/*
 * Sets the right-menu layout on the activity's sliding menu. It then stores the RightView found
 * inside that menu in activity.rightView.
 */
package com.pelvodex.market.ui;

/** 初始化右侧边栏 **/
class RightMenuInitTask implements Runnable {
	final MainFrameActivity activity;

	RightMenuInitTask(MainFrameActivity activity){
		this.activity = activity;
	}

		@Override
	public void run() {
		activity.slidingMenu.setMenu(R.layout.right_menu_view);
		activity.rightView = (RightView) activity.slidingMenu.b().findViewById(
				R.id.menu_right_view);// 右侧菜单对象
	}
}
