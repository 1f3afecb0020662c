/*
 * Marks the stored position as selected on the fragment's label view when it runs.
 */
package com.pelvodex.market.ui;

class MainSquareSelectTask implements Runnable {
	final MainBottomSquareFragment fragment;
	private final int position;
	MainSquareSelectTask(MainBottomSquareFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}

	@Override
	public void run() {
		fragment.labelView.setSeletc(position);
	}
}
