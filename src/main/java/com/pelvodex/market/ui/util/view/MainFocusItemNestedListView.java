/*
 * Adds only the three layout constructors to MainFocusItemListView; the constructor that takes a
 * url, cache file name, id and parameters is not offered here.
 */
package com.pelvodex.market.ui.util.view;

import android.content.Context;
import android.util.AttributeSet;

public class MainFocusItemNestedListView extends MainFocusItemListView
{

	public MainFocusItemNestedListView(Context context)
	{
		super(context);
	}

	public MainFocusItemNestedListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MainFocusItemNestedListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

}
