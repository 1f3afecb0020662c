/*
 * Marks the search view as searching on a long press, which makes ResetTextRunnable skip its next
 * reset of the input text.
 */
package com.pelvodex.market.ui.util.view;

import android.view.View;

/**
 * 长按后的处理器, 将标记searching设为true
 * 
 * 
 */
class LongClickFlagListener implements View.OnLongClickListener {
	final MySearcherView searcher;

	LongClickFlagListener(MySearcherView searcher) {
		this.searcher = searcher;
	}

	@Override
	public boolean onLongClick(View v) {
		searcher.searching = true;
		return false;
	}
}
