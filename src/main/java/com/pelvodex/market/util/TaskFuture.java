package com.pelvodex.market.util;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * The FutureTask that BackgroundTask queues: when the worker is done it hands the result (message 1)
 * or the cancellation (message 3) to BackgroundTask's handler, which calls onPostExecute or
 * onCancelled on the handler's thread.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
class TaskFuture<Params, Result> extends FutureTask<Result> {

	private final BackgroundTask owner;

	TaskFuture(BackgroundTask owner, Callable<Result> worker) {
		super(worker);
		this.owner = owner;
	}

	private static Handler handler() {
		return BackgroundTask.internalHandler;
	}

	@Override
	protected void done() {
		Result result = null;
		try {
			result = get();
		} catch (InterruptedException e) {
			android.util.Log.w("BackgroundTask", e);
		} catch (ExecutionException e) {
			throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
		} catch (CancellationException e) {
			Message message = handler().obtainMessage(3,
					new BackgroundTask.TaskResult<Result>(owner, (Result[]) null));
			message.sendToTarget();
			return;
		}
		Message message = handler().obtainMessage(1,
				new BackgroundTask.TaskResult<Object>(owner, result));
		message.sendToTarget();
	}
}
