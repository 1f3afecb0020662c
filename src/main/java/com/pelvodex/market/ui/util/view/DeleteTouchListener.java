/*
 * Handles touches on the search view's delete icon. A press swaps in the pressed image; a release
 * restores the normal image, notifies the view's click listener and empties the input.
 */
package com.pelvodex.market.ui.util.view;

import android.view.MotionEvent;
import android.view.View;

import com.pelvodex.market.ui.R;

/**
 * 点击"清空"按钮后的事件处理器
 * 
 * 
 */
class DeleteTouchListener implements View.OnTouchListener {

	
	final MySearcherView searcher;
	
	DeleteTouchListener(MySearcherView searcher) {
		this.searcher=searcher;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View,
	 * android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			searcher.deleteIcon.setImageResource(R.drawable.searcher_delete_pressed);
			break;
		case MotionEvent.ACTION_UP:
			searcher.deleteIcon.setImageResource(R.drawable.searcher_delete_enabled);
			searcher.clickListener.onClick(v);
			searcher.searchInput.setText("");
			break;
		}
		// Consuming the down event is what makes the later up event reach this listener.
		return true;
	}

}
