/*
 * Runnable that sends the prepared download-error form fields, pairing keys with values by
 * position, through the adapter RequestFactory builds for 4. Replies go to a ReportCallback, and
 * ErrorReporter posts this task to the main looper.
 */
package com.pelvodex.market.model;

import com.pelvodex.market.bussiness.factory.RequestFactory;

class ReportTask implements Runnable {

	final ErrorReporter owner;
	private final String[] keys;
	private final String[] values;

	ReportTask(ErrorReporter owner, final String[] reportKeys,
			final String[] reportValues) {
		this.owner = owner;
		keys = reportKeys;
		values = reportValues;
	}

	@Override
	public void run() {
		RequestFactory.createAdapter(4).sendWithArgs("http://xmlso.appstore.example/v18/nodownload.php", keys, values,
				new ReportCallback(this));
	}

}
