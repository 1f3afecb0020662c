/*
 * Plain horizontal or vertical LinearLayout with no added behavior, and it has no AttributeSet
 * constructor for XML inflation.
 */
package com.pelvodex.market.ui.gamecenter.view;

import android.content.Context;
import android.widget.LinearLayout;

public class TitleView extends LinearLayout {

	public TitleView(Context context) {
		super(context);
	}
}
