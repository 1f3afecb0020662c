/*
 * Posted when the saved egg state is 3; it shows, through the owner's four-second delayed dialog,
 * a type 2 message made of the egg title and an already-claimed notice.
 */
package com.pelvodex.market.util;

import com.pelvodex.market.model.NewsItem;

/**
 * 已经获取过时
 */
class ShowAlreadyGotDialogTask implements Runnable{

	final EggGetTask2 owner;

	private final NewsItem bean;
	
	ShowAlreadyGotDialogTask(EggGetTask2 owner, NewsItem bean) {
		super();
		this.owner = owner;
		this.bean = bean;
	}



	@Override
	public void run() {
		owner.showDelayedDialog(owner.getContext(), bean, bean.getTitle()+"已经获取过金蛋", 2, null, false);
	}
}
