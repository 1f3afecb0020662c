/*
 * An ExpandableListView that behaves like its parent but writes each restored saved state to the
 * file log before handing it on.
 */
package com.pelvodex.market.ui.util.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import com.pelvodex.market.util.FileLogger;

public class MyExpandableListView extends ExpandableListView {

	public MyExpandableListView(Context context) {
		super(context);
	}

	public MyExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	/**
	 * The log tag is the runtime class name, so a subclass logs under its own name.
	 */
	public void log(String msg) {
		FileLogger.info(this.getClass().toString(), msg);
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// Logging comes before the super call, so the incoming state is recorded even if restoring
		// it then fails.
		log("state = " + state.toString());
		super.onRestoreInstanceState(state);
	}

}
