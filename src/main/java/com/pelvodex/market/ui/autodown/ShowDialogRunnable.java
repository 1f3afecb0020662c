/*
 * Runnable that replaces the activity's content with an AnimationView wrapping the original
 * content and a dialog showing the item's title.
 */
package com.pelvodex.market.ui.autodown;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.R;

class ShowDialogRunnable implements Runnable {
	
	final AutoDownTask task;
	private final NewsItem info;
	
	ShowDialogRunnable(AutoDownTask autodowntask, NewsItem item){
		task = autodowntask;
		info = item;
	}
	
	@Override
	public void run() {
		// Passing null as the parent inflates the dialog without attaching it, so AnimationView
		// can take it.
		View dialogView = LayoutInflater.from(task.activity).inflate(R.layout.auto_down_dialog,null);
		((ViewGroup) task.contentView.getParent()).removeAllViews();
        ((TextView) dialogView.findViewById(R.id.tv_title)).setText(info.getTitle());
        // contentView was detached above, which lets it be handed to AnimationView and later be
        // restored by RestoreViewRunnable.
        AnimationView animationView = new AnimationView(task.activity, task.contentView, dialogView);
        animationView.setBackgroundResource(R.color.black);
        task.activity.setContentView(animationView);
        animationView.playEnterAnimation();
	}

}
