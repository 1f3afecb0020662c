package com.pelvodex.down.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.pelvodex.down.codec.DownloadTask;
import com.pelvodex.down.codec.Logger;
import com.pelvodex.down.manager.DownloadListener;
import com.pelvodex.down.manager.StatusListener;
import com.pelvodex.down.manager.TaskManager;
import com.pelvodex.down.model.DownloadInfo;
import com.pelvodex.down.model.DownloadRequest;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DownService extends Service {

	// 最大同时并存的任务线程数
	private final int maxDownloaders = 3;

	// 任务线程
	private DownloadTask[] downloaders = null;

	// 待处理的任务
	private ConcurrentLinkedQueue<DownloadRequest> pendingQueue = null;

	// 待取消的下载
	private ConcurrentLinkedQueue<DownloadRequest> cancelQueue = null;

	// 任务状态管理器
	private TaskManager taskManager = null;

	// 调度线程
	private DispatchThread dispatchThread = null;

	private StringBuilder logBuffer;

	public  static String[] serverHosts = {
			"http://203.0.113.165",
			"http://203.0.113.167"
	};

	public String getUrl() {
		return url;
	}

	private String url = "";

	private boolean logEnabled = true;

	public int serviceId = 0;

	public File logFile = null;

	private LogWriterThread logWriter = null;

	public DownService() {

		logBuffer = new StringBuilder(" * * * * * 示例电子市场下载日志  * * * * * \n"
				+ "下载过程遇到问题，可查看下载日志, 本功能记录相关下载的信息，主要解决不能成功下载的问题。如果您的下载还有问题的话，就截个异常信息图片告诉我们吧(*^__^*) ，  "
				+ "世界因你精彩，示例点亮移动生活!\n" + "主站: http://www.market.example  \n"
				+ "论坛 : http://bbs.market.example  \n" + "技术QQ: 100000000 \n"
				+ "(注：下载日志是用来让我们帮助您解决问题的，不提倡经常查看.不然会卡死(*^__^*) 嘻嘻……)\n");

	}

	/*
	 * init the downloader slots, the queues, the task manager and the worker threads
	 */
	private void initComponents() {

		downloaders = new DownloadTask[maxDownloaders];
		taskManager = new TaskManager();
		pendingQueue = new ConcurrentLinkedQueue<DownloadRequest>();
		cancelQueue = new ConcurrentLinkedQueue<DownloadRequest>();
		dispatchThread = new DispatchThread();
		dispatchThread.start();
		logWriter = new LogWriterThread();
		logWriter.start();
	}

	private void startIpUpdateThread(){
		new Thread(new IpListUpdater(this)).start();
	}

	public void addDownloadTask(DownloadInfo task) {

		DownloadRequest task2 = new DownloadRequest(task, 1);
		this.dispatchThread.enqueue(task2);
		this.taskManager.addTask(task2);
	}

	public void addDownloadListener(DownloadListener listener) {
		this.taskManager.addDownloadListener(listener);
	}

	public void addStatusListener(StatusListener listener) {

		this.taskManager.addStatusListener(listener);

	}

	public void setLogFile(File logFile) {
		this.logFile = logFile;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 输出异常日志
	 */
	public void logException(Throwable e) {

		if (this.logEnabled) {

			synchronized (this) {
				this.logBuffer.append(e.getMessage() + "\n");
			}

			if (this.logBuffer != null
					&& this.logBuffer.toString().length() > 2048
					&& this.logWriter != null) {
				this.flushLog(false);
			}

		}
		Logger.logError(this.getClass().toString(), e);
	}

	/**
	 * 
	 * @param logEnabled 允许输出日志
	 */
	public void setLogEnabled(boolean logEnabled) {
		this.logEnabled = logEnabled;
	}

	/**
	 * 查询正在运行的指定任务的下载器
	 * 
	 * @return 如果指定任务正在下载，则返回正在运行的下载器ID, 否则返回-1
	 */
	public int findDownloaderIndex(String url) {

		for (int i = 0; i < this.downloaders.length; i++) {

			if (this.downloaders[i] != null) {
				DownloadTask temp = this.downloaders[i];

				DownloadInfo resource = temp.getResource();

				if (temp.isRunning() && resource != null
						&& resource.getUrl().equals(url)) {
					return i;
				}
			}

		}

		return -1;
	}

	/**
	 * 清空等待队列并取消所有正在运行的下载器
	 */
	public void stopDispatcher() {

		this.dispatchThread.shutdown();

	}

	public void addPriorityTask(DownloadInfo task) {
		DownloadRequest task2 = new DownloadRequest(task, 3);
		this.dispatchThread.enqueue(task2);
		this.taskManager.addTask(task2);
	}

	/**
	 * 报告日志缓冲器,立即进行日志写入
	 * 
	 * @param forceFlush
	 *            强制写入,不管日志缓冲区的大小
	 */
	public synchronized void flushLog(boolean forceFlush) {

		if (this.logBuffer != null && this.logWriter != null) {
			this.logWriter.flushRequested = forceFlush;

			synchronized (this.logWriter) {

				this.logWriter.notify();
			}

		}

	}

	public StringBuilder getLogBuffer() {
		return logBuffer;
	}

	public void cancelDownloadTask(DownloadInfo task) {
		DownloadRequest task2 = new DownloadRequest(task, 2);
		this.dispatchThread.enqueue(task2);
	}

	/**
	 * 记录日志
	 */
	public void logMessage(String message) {

		if (this.logEnabled) {
			synchronized (this) {
				this.logBuffer.append(message + "\n");
			}

			if (this.logBuffer != null
					&& this.logBuffer.toString().length() > 2048
					&& this.logWriter != null) {
				this.flushLog(false);
			}

		}
		Logger.info(this.getClass().toString(), message);
	}

	public DownloadTask[] getDownloaders() {
		return downloaders;
	}

	public ConcurrentLinkedQueue<DownloadRequest> getPendingQueue() {
		return pendingQueue;
	}

	public int countActiveDownloaders() {
		int count = 0;
		for (DownloadTask task : downloaders) {
			if (task != null && task.isRunning()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 下载服务是否处于空闲状态
	 */
	public boolean isIdle() {
		boolean isIdle = this.pendingQueue.isEmpty();
		if (isIdle) {
			for (DownloadTask task : downloaders) {
				if (task != null && task.isRunning()) {
					return false;
				}
			}
		}
		return isIdle;
	}

	/**
	 * 下载任务队列调度线程
	 */
	private final class DispatchThread extends Thread {

		public DispatchThread() {
		}


		private boolean running = false;

		private int findIdleDownloader(DownloadTask[] pool) {

			int index = -1;

			for (int i = 0; i < pool.length; i++) {

				if (pool[i] == null || !pool[i].isRunning()) {

					index = i;
				}

			}

			return index;

		}

		private int findDownloaderFor(DownloadTask[] pool, DownloadRequest task) {
			int index = -1;

			for (int i = 0; i < pool.length; i++) {

				if (pool[i] != null && pool[i].isRunning()
						&& pool[i].getResource() != null
						&& pool[i].getResource().equals(task.getInfo())) {

					index = i;
				}

			}
			return index;
		}

		private void removeDuplicates(ConcurrentLinkedQueue<?> queue) {

			Set set = new HashSet();

			Iterator<?> itr = queue.iterator();

			while (itr.hasNext()) {
				Object obj = itr.next();
				if (set.add(obj) == false) {
					itr.remove();

				}
			}
		}

		/*
		 * 移除下载队列中的重复任务
		 */
		private void removeDuplicatesFromQueues() {

			if (pendingQueue != null && !pendingQueue.isEmpty()) {
				this.removeDuplicates(pendingQueue);
			}

			if (cancelQueue != null && !cancelQueue.isEmpty()) {
				this.removeDuplicates(cancelQueue);
			}

		}

		/*
		 * 查看cancelQueue队列中是否有任务需要取消
		 * 
		 * 如果有需要取消的任务，是否在下载队列中，
		 * 如果存在，则清除该下载任务。
		 * 如果在下载器中存在，则通知该下载器取消情宁下的下载任务
		 */
		private void cancelQueued() {

			if (cancelQueue != null && !cancelQueue.isEmpty()) {

				DownloadRequest task = null;

				while ((task = cancelQueue.peek()) != null) {

					task = cancelQueue.poll();

					boolean wasPending = false;

					if (pendingQueue != null && !pendingQueue.isEmpty()
							&& pendingQueue.contains(task)) {

						pendingQueue.remove(task);
						wasPending = true;

						taskManager.removeTask(null, task);

						logMessage(task.getInfo().getUrl() + " 还在下载等待队列中，  已经被取消");

					}

					int index = findDownloaderFor(downloaders, task);

					if (index != -1) {

						downloaders[index].cancel();

						logMessage(task.getInfo().getUrl() + " 在 " + index + " 中， 已通知该下载器取消该任务");
					}

					if (index == -1 && !wasPending) {

						logMessage(task.getInfo().getUrl() + " 在下载器 和 下载队列中，均未发现该任务，直接取消");

						taskManager.removeTask(null, task);
					}

				}

			}

		}

		/*
		 * 查看下载队列中是否有待下载的任务
		 * 
		 * 1.遍历所有的下载器，查看下载器是否空闲，如果空闲，则将队列中的下载任务分配给空闲的下载器
		 * 2.查看队列中的下载项是否已经在某个下载器中，该任务是否在下载中,如果在下载，则直接清除该下载项
		 * 3. 如果下载器全部繁忙，则等待下一次timer轮询
		 * 4. 如果所有下载任务都已经分配完毕， 则转入等待状态
		 */
		private void dispatchPending() {
			if (pendingQueue != null && !pendingQueue.isEmpty()) {

				DownloadRequest task = null;

				while ((task = pendingQueue.peek()) != null) {

					for (int i = 0; i < downloaders.length; i++) {

						task = pendingQueue.peek();

						int index = findDownloaderIndex(task.getInfo().getUrl());

						 //判断要下载文件是否已经在下载中
						 //如果在下载中， 则移除任务队列，直接退出
						 
						if (index != -1) {

							pendingQueue.poll();

							logMessage(task.getInfo().getUrl() + " 任务,"
									+ "已经在  " + index + " 号下载器中下载，改任务无需分配新下载器，只退出下载任务队列");

							break;

						}

						if (downloaders[i] == null) {
							downloaders[i] = new DownloadTask(i, DownService.this, taskManager);
							task = pendingQueue.poll();
							downloaders[i].start(task);
							logMessage("创建 " + i + " 下载器，下载 " + task.getInfo().getUrl()
									+ " 任务");
							break;
						} else if (!downloaders[i].isRunning()) {
							task = pendingQueue.poll();
							downloaders[i].start(task);
							logMessage(i + " 下载器 空闲中，分配去下载 " + task.getInfo().getUrl()
									+ " 任务");

							break;
						}

					}

					if (findIdleDownloader(downloaders) == -1) {
						return;
					}

				}

			}
		}

		/*
		 * 通知所有下载器退出，并清理下载队列和任务状态管理器
		 */
		public void shutdown() {

			DownloadRequest task = null;

			while (pendingQueue != null && (task = pendingQueue.peek()) != null) {

				task = pendingQueue.poll();

				task.setType(2);
				taskManager.removeTask(null, task);
			}

			synchronized (this) {
				this.notify();
			}

			for (int i = 0; i < downloaders.length; i++) {

				if (downloaders[i] != null && downloaders[i].isRunning()) {

					downloaders[i].cancel();

				}

			}

		}

		/*
		 * 将下载任务加入下载队列
		 */
		public void enqueue(DownloadRequest task) {

			switch (task.getType()) {
			case 1:
			case 3:
				pendingQueue.offer(task);
				break;

			case 2:
				cancelQueue.offer(task);
				break;
			}

			synchronized (this) {
				this.notify();
			}

		}

		@Override
		public void run() {

			running = true;

			while (running) {

				try {

					/*
					 * 1.遍历任务队列，找出重复的任务执行
					 * 
					 * 2.将 cancelQueue 中的任务 从 pendingQueue 中移除
					 *
					 * 3.如果 cancelQueue 中的任务正在下载中， 则直接取消该任务
					 *
					 * 4.将 pendingQueue 中的任务分配给空闲的下载器
					 *
					 */

					removeDuplicatesFromQueues();

					cancelQueued();

					dispatchPending();

					if (cancelQueue != null && cancelQueue.isEmpty()
							&& pendingQueue != null && pendingQueue.isEmpty()) {
						// proceeded all the pending task, wait next coming

						synchronized (this) {
							if (cancelQueue.isEmpty() && pendingQueue.isEmpty()) {
								this.wait();
							}
						}

					} else {
						Thread.sleep(2 * 1000);
					}

				} catch (Exception e) {
					logException(e);
				}

			}

			this.shutdown();

			super.run();
		}

	}

	/*
	 * 日志记录器
	 */
	private class LogWriterThread extends Thread {

		public LogWriterThread() {
		}

		private boolean running = true;

		public boolean flushRequested = false;

		/*
		 * 文件超过1M大小，就删除原文件, 并重建文件
		 */
		static final int MAX_LOG_SIZE = 1024 * 1024;

		private void writeLog(String message, boolean force) {

			PrintStream outputStream = null;

			if ((logFile != null && force)
					|| (message != null && message.length() > 2048
							&& logFile != null && logFile.isFile() && logFile
								.exists())) {

				try {

					synchronized (DownService.this) {

						if (logFile.length() > MAX_LOG_SIZE) {
							outputStream = new PrintStream(
									new BufferedOutputStream(
											new FileOutputStream(logFile, false)));
						} else {

							outputStream = new PrintStream(
									new BufferedOutputStream(
											new FileOutputStream(logFile, true)));
						}

						outputStream.write(message.getBytes());
						outputStream.flush();

						outputStream.close();
						DownService.this.logBuffer.delete(0,
								message.length());
					}

				} catch (Exception e) {
					Logger.logError(this.getClass().toString(), e);

					logBuffer = null;
					logBuffer = new StringBuilder();

				} finally {
					if (outputStream != null) {
						outputStream.close();
					}
				}

			} else {
				// 判断logfile存在与否
				if (logFile != null && !logFile.exists()) {
					try {
						logFile.getParentFile().mkdirs();
						logFile.createNewFile();
					} catch (Exception ee) {
						Logger.logError(this.getClass().toString(), ee);
					}
				}
			}

			synchronized (this) {
				try {
					this.wait();
				} catch (InterruptedException e) {

					e.printStackTrace();
				}

			}

		}

		@Override
		public void run() {

			while (running) {
				String snapshot;
				synchronized (DownService.this) {
					snapshot = logBuffer.toString();
				}
				writeLog(snapshot, flushRequested);
			}

			super.run();
		}

	}

	public class LocalBinder extends Binder {

		public DownService selectService(int serviceId) {

			if (serviceId != DownService.this.serviceId) {

				DownService.this.serviceId = serviceId;
			}

			return DownService.this;
		}

	}

	@Override
	public IBinder onBind(Intent intent) {

		return new LocalBinder();
	}

	@Override
	public void onCreate() {
		this.initComponents();
		startIpUpdateThread();
		super.onCreate();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}
}
