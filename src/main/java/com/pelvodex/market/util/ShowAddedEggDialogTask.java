/*
 * Runs one second after a successful add-egg reply. It clears the owner task's pending flags and
 * asks it to show, after a further four seconds, a type 1 dialog built from the egg title and
 * GoldenEggText's type 3 tip for the reply's egg count.
 */
package com.pelvodex.market.util;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.model.UserInfo;

/**
 * 加金蛋成功时
 */
class ShowAddedEggDialogTask implements Runnable{

	final AddEggResultCallback owner;

	private final NewsItem bean;

	private final UserInfo user;

	private final int egg;

	ShowAddedEggDialogTask(AddEggResultCallback owner, NewsItem bean,
			UserInfo user, int egg) {
		super();
		this.owner = owner;
		this.bean = bean;
		this.user = user;
		this.egg = egg;
	}

	@Override
	public void run() {
		owner.owner.resetTaskFlags();
		owner.owner.showDelayedDialog(owner.owner.getContext(), bean, "恭喜您，"+bean.getTitle()+ GoldenEggText.getTipTextForType(user, 3,egg),
							1, null, false);
	}

}
