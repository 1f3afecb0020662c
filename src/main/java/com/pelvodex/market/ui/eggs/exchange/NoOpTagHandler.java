/*
 * Html calls handleTag only for tags it cannot render itself, so doing nothing here drops those
 * tags while keeping their inner text.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * 简单的实现一个标签处理器 .
 *
 */
class NoOpTagHandler implements Html.TagHandler {
	NoOpTagHandler(GoldenEggsIntroAdapter adapter) {
	}

	public void handleTag(boolean opening, String tag, Editable output,
			XMLReader xmlReader) {
		// 不对任何标签做处理
	}
}
