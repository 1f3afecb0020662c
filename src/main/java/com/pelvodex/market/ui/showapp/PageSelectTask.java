/*
 * Runnable that passes the chosen page string to the activity's loadPage method on the thread that
 * runs it.
 */
package com.pelvodex.market.ui.showapp;

//由用户选择页数触发的新数据获取
class PageSelectTask implements Runnable {
	final PageSelectItemListener parent;
	private final String pageStr;
	PageSelectTask(PageSelectItemListener parent,String page){
		this.parent = parent;
		this.pageStr = page;
	}
	@Override
	public void run() {
		parent.activity.loadPage(pageStr);
	}
}
