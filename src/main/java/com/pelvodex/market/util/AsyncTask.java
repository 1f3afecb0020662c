package com.pelvodex.market.util;

/**
 * The market's background task under the name its callers use: BackgroundTask's pool and handler,
 * started with execute.
 */
public abstract class AsyncTask<Params, Progress, Result> extends BackgroundTask<Params, Progress, Result> {

	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> execute(Params... params) {
		execute2(params);
		return this;
	}
}
