/*
 * Serializable holder for one log entry's strings, all of which start null. EggLogAdapter reads
 * the summary as a row's title and the content as its body, parsing both as HTML.
 */
package com.pelvodex.market.ui.eggs.exchange;

import java.io.Serializable;

/**
 * 日志的数据实体 .
 *
 */
public class EggLogItem implements Serializable{
	
	private String title = null;
	private String content = null;
	private String summary = null;
	private String link = null;
	private String icon = null;
	public String getContent() {
		return content;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSummary() {
		return summary;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getIcon() {
		return icon;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
}
