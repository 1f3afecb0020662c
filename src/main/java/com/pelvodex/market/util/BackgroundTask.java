package com.pelvodex.market.util;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 后台任务
 * 
 * @param <Params>
 *            The type of the parameters sent to the task upon execution.
 * @param <Progress>
 *            The type of the progress units published during the background
 *            computation.
 * @param <Result>
 *            The type of the result of the background computation.
 */
@SuppressWarnings("rawtypes")
public abstract class BackgroundTask<Params, Progress, Result> {

	/** 线程池核心池大小 */
	private static final int CORE_POOL_SIZE = 5;

	/** 线程池最大线程数 */
	private static final int MAXIMUM_POOL_SIZE = 128;

	/** 线程池中多余的空闲线程的最长空闲时间 */
	private static final int KEEP_ALIVE = 10;

	/** 工作队列的容量 */
	private static final int WORK_QUEUE_CAPACITY = 20;

	/**
	 * 工作队列
	 */
	private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(WORK_QUEUE_CAPACITY);

	private static final ThreadFactory threadFactory = new NumberedThreadFactory();

	/**
	 * Shared by all subclasses. Up to 5 threads run before tasks queue; the pool grows toward 128
	 * threads only when the 20-slot queue is full, and beyond that execute throws
	 * RejectedExecutionException. Example: 25 tasks give 5 running and 20 waiting; the 26th starts
	 * a sixth thread.
	 */
	private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE,
			MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, workQueue, threadFactory);

	/**
	 * An internal Handler that extracts the Message and sends to the caller
	 * thread.
	 */
	private static class InternalHandler extends Handler {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			TaskResult result = (TaskResult) msg.obj;
			switch (msg.what) {
			case 1: // 交付结果
				result.owner.postResult(result.data[0]);
				break;
			case 2: // 进度更新
				result.owner.onProgressUpdate(result.data);
				break;
			case 3: // 任务取消
				result.owner.onCancelled();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Uses the no-argument Handler constructor, so it binds to the looper of the thread that first
	 * loads this class; load it on the main thread for callbacks to run there.
	 */
	static final InternalHandler internalHandler = new InternalHandler();

	/** 当前任务的状态 */
	private volatile Status status = Status.PENDING;

	/** 工作任务类 */
	private final WorkerCallable<Params, Result> worker = new PriorityCallable<Params, Result>(this);

	private final FutureTask<Result> future = new TaskFuture<Params, Result>(this, worker);

	/**
	 * A cancelled task gets onPostExecute(null); FINISHED is set only after the callback returns.
	 */
	private void postResult(Result result) {
		onPostExecute(isCancelled() ? null : result);
		status = Status.FINISHED;
	}

	/** 任务状态枚举 */
	public enum Status {
		/**
		 * Indicates that the task has not been executed yet.
		 */
		PENDING,
		/**
		 * Indicates that the task is running.
		 */
		RUNNING,
		/**
		 * Indicates that {@link #onPostExecute} has finished.
		 */
		FINISHED,
	}

	/**
	 * @param params
	 *            params 后台任务参数
	 * @return result  后台任务处理完成后交付给主线程的最终结果Result对象
	 */
	abstract protected Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	/**
	 * @param result  后台任务交付给主线程的最终结果Result对象
	 */
	protected void onPostExecute(Result result) {
	}

	/**
	 * @param values 数据
	 */
	@SuppressWarnings("unchecked")
	protected void onProgressUpdate(Progress... values) {
	}

	protected void onCancelled() {
	}

	/**
	 * 工作任务类
	 * 
	 * @param <Params>
	 *            参数类型
	 * @param <Result>
	 *            执行结果类型
	 */
	static abstract class WorkerCallable<Params, Result> implements
			Callable<Result> {
		Params[] params;
	}

	  /**
	   * Executes the task with the specified parameters. The task returns
	   * itself (this) so that the caller can keep a reference to it.
	   *
	   * @param params The parameters of the task.
	   * @return This instance of BackgroundTask.
	   * @throws IllegalStateException If the task is already running or has
	   *                               already been executed.
	   */
	  public final BackgroundTask<Params, Progress, Result> execute2(Params... params) {

	    // A task runs once: only PENDING may start.
	    if (status != Status.PENDING) {
	      switch (status) {
	        case RUNNING:
	          throw new IllegalStateException("Cannot execute task: the task is already running.");

	        case FINISHED:
	          throw new IllegalStateException("Cannot execute task: the task has already been executed "
	                  + "(a task can be executed only once)");
	      }
	    }

	    status = Status.RUNNING;

	    onPreExecute();

	    // Set before the future is queued, so the worker sees them when it runs.
	    worker.params = params;

	    executor.execute(future);

	    return this;
	  }
	
	  /**
	   * 任务及其输出数据的封装，交给InternalHandler处理
	   */
	  static class TaskResult<Data> {
	    /**
	     * 后台异步任务
	     */
	    final BackgroundTask owner;
	    final Data[] data;

	    /**
	     * @param owner The Task.
	     * @param data  The output data.
	     */
	    TaskResult(BackgroundTask owner, Data... data) {
	      this.owner = owner;
	      this.data = data;
	    }
	  }
	

	
	  
	  public final boolean isCancelled() {
		    return future.isCancelled();
		  }

}
