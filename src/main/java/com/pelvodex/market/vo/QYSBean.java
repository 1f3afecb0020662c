package com.pelvodex.market.vo;

/**
 * A download to report to the QuYuanSu partner: the package name, its channel and template id.
 */
public class QYSBean {

	private String packageName;
	private String channel;
	private String sequence;

	public QYSBean(String packageName, String channel, String sequence) {
		this.packageName = packageName;
		this.channel = channel;
		this.sequence = sequence;
	}
}
