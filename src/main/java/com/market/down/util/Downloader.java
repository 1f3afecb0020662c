/*
 * Runs one download task at a time on a background pool. executeTask stores the Task and its
 * DownBean, loads host lists and limits from a per-bean configuration, and queues a WorkThread.
 * The worker sorts the link into a download type by its host and rewrites it for each retry. It
 * then connects, checks where redirects landed, and splits the file into byte ranges fetched by
 * FileDownloadThread instances that resume from positions kept in DBAdapter. A loop polls those
 * ranges each second to report progress, restart stalled or slow ranges and detect completion, and
 * a finished file is then checked against an MD5 fetched in parallel. Outcomes go to
 * ListenerManager callbacks; errors lead to reconnect, which calls down() again until the retry
 * counter passes maxRetriesNum.
 */
package com.market.down.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.market.down.bean.DownBean;
import com.market.down.bean.DownManager;
import com.market.down.bean.Task;
import com.market.down.db.DBAdapter;
import com.market.down.listener.ListenerManager;
import com.market.down.service.MarkServiceDown;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONObject;

public class Downloader {

    /** 下载地址 包含下载失败下载本地副本 */
    public final int DOWN_TYPE_DOWN = 0;
    /** 下载地址 下载失败 继续下载服务器多下载地址 */
    public final int DOWN_TYPE_CONTINUE = 1;
    /** 正常的下载地址，不处理 */
    public final static int DOWN_TYPE_UNKNOWN = 2;
    /** 下载地址 下载失败 下载源站下载地址 */
    public final int DOWN_TYPE_SOURCE = 3;
    /** 下载地址 指定使用服务器IP */
    public final int DOWN_TYPE_IP = 4;

	/**
	 * Entries are compared exactly against scheme plus host, with no path, port or trailing slash
	 * (see isContains). A link on one of these hosts is typed DOWN_TYPE_CONTINUE, and locallHost
	 * is replaced by this array so retries rotate across these hosts.
	 */
	public String[] mmyHost = new String[]  { "https://appdown.baidu.com", "https://apkc.market.example", "https://apkb.market.example", "https://down.market.example","https://apkd.market.example","https://apka.market.example","https://apkc.market.example","https://apk.market.example"};

	 /**
	  * Same role as mmyHost, but with one entry, so rotation through it always yields the same
	  * link.
	  */
	 public String[] myyEggHost = new String[]{"https://apkegg.market.example"};
	/**
	 * Lower-case extensions without the dot, compared by downUrlFilter; null until init runs from
	 * executeTask.
	 */
	String[] downFileSuffix = null;

	// 从本地服务请求资源地址集合
	private String[] locallHost = null;
	// 从源地址站请求资源地址集合
	private String[] sourceHost = null;
	/** 按照规范定义 私服务器下载地址类型 */
	private String[] shortDownHost = null;

	// 中转IP 地址集合
	private String[] ipHost = null;

	// 检测高速下载地址间隔时间
	private int checkHighSpeedTimes = 0;
	// 下载器尝试次数
	private int maxRetriesNum = 0;

	// 最大启动线程数
	private int maxThreadNum = 0;

	// 判断线程是否全部下载完成最小要求数据
	private int minDownSize = 0;


	//下载速度检测
	private Map<String, Integer> sizeMap = new HashMap<>();
	/**
	 * Synchronized because getMd5 writes it from a pool thread while checkMd5 reads it on the
	 * worker thread; keyed by bean id, and a null value records a lookup whose status was not 1.
	 */
	private Map<String, String> serverMD5 = Collections.synchronizedMap(new HashMap<String, String>());


	/**
	 * Holds only the key "url": the URL of the range thread last found fastest by checkHighSpeed,
	 * read when monitorDownThread restarts a range.
	 */
	private Map<String,String > highSpeedMap = new HashMap<>();
	private int id = 0;
	/**
	 * Volatile so other threads see it; true from executeTask until run() has returned from down()
	 * and every nested retry.
	 */
	private volatile boolean isRunning = false;
	/**
	 * Set by cancelDown from any thread and polled by exeDown and the monitor loop; executeTask
	 * clears it, so a cancel never carries over to the next task.
	 */
	private volatile boolean isCancelDown = false;


    /**
     * The cached pool runs the WorkThread, every range thread and the async MD5 lookup, adding
     * threads as needed.
     */
    private ExecutorService pool = Executors.newCachedThreadPool();
    private MarkServiceDown downService = null;
    /**
     * Opened in the constructor and kept open; stores per-thread resume positions and finish state
     * keyed by bean id and data type.
     */
    public DBAdapter downPositonDB = null;
    private ListenerManager listener = null;




   /**
    * Each Downloader opens its own DBAdapter here, so the adapter is ready before any task runs.
    */
   public Downloader(int id, MarkServiceDown downService, ListenerManager listener) {
        this.id = id;
        this.downService = downService;
        this.listener = listener;
        downPositonDB = new DBAdapter(downService);
        downPositonDB.open();
    }



    /**
     * Assigns the configuration's array references and limits; it runs once per task, so hosts and
     * limits can differ from bean to bean.
     */
    private void init(DownLoaderConfiguration configuration) {
        this.downFileSuffix = configuration.downFileSuffix;
        this.locallHost = configuration.locallHost;
        this.sourceHost = configuration.sourceHost;
        this.shortDownHost = configuration.shortDownHost;
        this.ipHost = configuration.ipHost;
        this.checkHighSpeedTimes = configuration.checkHighSpeedTimes;
        this.maxRetriesNum = configuration.maxRetriesNum;
        this.maxThreadNum = configuration.maxThreadNum;
        this.minDownSize = configuration.minDownSize;
    }

	public int getMaxRetriesNum() {
		return maxRetriesNum;
	}

	/**
	 * 下载任务
	 */
	private Task task = null;
	private DownBean downBean = null;

	/**
	 * Returns at once; the work runs on the pool. The flags are set before the WorkThread is
	 * queued, so isRunning reads true immediately.
	 */
	public void executeTask(Task task) {

		this.task = task;
		this.downBean = task.getDownBean();

		isRunning = true;
		isCancelDown = false;


        // downBean must already be assigned here, since the configuration is built from it and
        // from the service identity.
        DownLoaderConfiguration configuration=DownLoaderConfigurationFactory.createDownLoaderConfiguration(downService.identity, downBean);
        init(configuration);
		Runnable runnable = new WorkThread();
		pool.execute(runnable);
	}



	/**
	 * 清理资源对象，减轻服务内存消耗
	 */
	private void clear() {
		this.downBean = null;
	}

	/**
	 * Adds this downloader's id in front of every message.
	 */
	public void L(String str) {
		downService.L(getId() + "号下载器 : " + str);
	}

	public void L(Throwable e) {
		downService.L(e);
	}



	/**
	 * Takes the text after the last dot, lower-cases it and looks for it in downFileSuffix. For
	 * example "/a/App.APK" gives "apk". With no dot at all the whole string is compared, and init
	 * must have run first.
	 */
	public boolean downUrlFilter(String url) {

		int index = url.lastIndexOf(".");
		String suffix = url.substring(index + 1, url.length());
		suffix = suffix.toLowerCase();
		for (int i = 0; i < downFileSuffix.length; i++) {
			if (suffix.equals( downFileSuffix[i])) {
				return true;
			}
		}
		return false;
	}

	public DownBean getDownBean() {
		return downBean;
	}

	/**
	 * Only raises the flag; running threads stop when they next check isCancel.
	 */
	public void cancelDown() {
		isCancelDown = true;
	}

	public boolean isCancel() {
		return isCancelDown;
	}

	public boolean isRunning() {
		return isRunning;
	}

	public int getId() {
		return id;
	}

	
	/**
	 * One instance per executeTask; its fields hold per-task state, and number is the retry index
	 * shared by the nested down() calls.
	 */
	protected class WorkThread implements Runnable {

		/**
		 * SUCCESS equals the value checkLocalData returns for a complete file; checkLocalData
		 * returns -1 otherwise.
		 */
		private final int DOWN_STATE_SUCCESS = 1;
		private final int DOWN_STATE_CANCEL = 2;
		private final int DOWN_STATE_ERROR = 3;

		/** 是否是启用的备用地址下载 */
		private boolean isStandbyDown = false;

		/** 是否以多线程的方式执行下载 */
		private boolean isMultiThread = false;

		/** 提交的任务重试的时候 总会有 网络断开连接然后 重连的情况 */
		private int disconnectionNumber = 0;

		/** 用来记录当前任务是否会有二次连接 */
		private int number = 0;

		/**
		 * The final URL after redirects, captured in exeDown and reused for mirror lists, the MD5
		 * lookup and local checks.
		 */
		private String downUrl;

		/**
		 * Future of the async server MD5 lookup; checkMd5 waits on it before reading serverMD5.
		 */
		private Future<?> md5Future = null;

		/**
		 * onAppDownFirst fires only when the database has no record for this bean. isRunning turns
		 * false only after down() and every retry it started have returned.
		 */
		@Override
		public void run() {
			// 如果没有下载 初始化下载数据
			if (!downPositonDB.isExist(downBean.getId(),
				downBean.getDataType())) {
				listener.onAppDownFirst(Downloader.this);
			}
			// Every run starts from retry index 0, so restLink begins from the original link.
			number = 0;
			down();

			isStandbyDown = false;
			isRunning = false;

			L("下载结束");
			downService.saveLog(true);
			
		}

		public int getNumber() {
			return number;
		}

		/** 下載 */
		private int down() {
		    // ignoreHijacked is chosen from substrings of the link for a fixed set of hosts. The
		    // IgnoreHost list afterwards can only turn it on, never off.
		    String link = downBean.getLink();
			if(link.contains("http://apps.wandoujia.com")||link.contains("http://file.mhacn.com")){
			    downBean.setIgnoreHijacked(true);
            } else {
                if ((link.contains("liehu") || link.contains("ijinshan") || link.contains("203.0.113.186") || link.contains("wandoujia.com"))){
                    downBean.setIgnoreHijacked(true);
                }else{
                    downBean.setIgnoreHijacked(false);
                }

            }
            for (String s : MarkServiceDown.IgnoreHost) {
                if (link.contains(s)){
                    downBean.setIgnoreHijacked(true);
                    break;
                }
            }
			// Stays -1 if onDownStart throws before exeDown returns.
			int downState = -1;
			try {
				listener.onDownStart(Downloader.this);
				// exeDown catches its own exceptions and returns a state; the catch below gets
				// exceptions from the callbacks, from checkMd5 and from nested retries.
				downState = exeDown(number);
                System.out.println("这个downState------" + downState);
				switch (downState) {

				case DOWN_STATE_CANCEL:
					listener.onDownCanceled(Downloader.this, task);
					L(getId() + " 下载器已经取消 ： " + task.getDownBean().getId() + " 任务 ，该认为结束时为：正常");
					break;
				case DOWN_STATE_ERROR:
					L("下载错误类型： " + downBean.getErrorType());
					listener.onDownError(Downloader.this, number,
							downBean.getErrorType());
					// A cancel that arrives during the failed attempt is reported as a cancel
					// instead of starting a retry.
					if (isCancel()) {
						listener.onDownCanceled(Downloader.this, task);
						L(getId() + " 下载器已经取消 ： " + task.getDownBean().getId()
								+ " 任务， 该任务结束时为： 异常恢复时");
					}else{
						// reconnect calls down() again, so retries nest on this stack, up to
						// maxRetriesNum deep.
						reconnect();
					}

					break;
				// Links from a fixed set of hosts skip hashing and are reported verified; every
				// other link is hashed, which can block while the server MD5 lookup finishes.
				case DOWN_STATE_SUCCESS:
					// 验证Md5
					if (downBean.getLink().startsWith("http://qn-apk.wdjcdn.com")
							|| downBean.getLink()
									.startsWith("http://file.mhacn.com ")
							|| downBean.getLink()
									.startsWith("http://uc1-apk.wdjcdn.com")|| downBean.getLink().contains("liehu") || downBean.getLink().contains("ijinshan")|| downBean.getLink().contains("203.0.113.186")) {
						listener.onVerifyMd5Success(Downloader.this);
					} else {
						listener.onVerifyMd5(Downloader.this);
						boolean isFile = checkMd5(downService, downBean, downBean.getSaveFile());
						MMYLog.e("示例商店   1   ",""+isFile);
						if (isFile)
							listener.onVerifyMd5Success(Downloader.this);
						else
							listener.onVerifyMd5Fail(Downloader.this);
					}
					break;
				}
			} catch (Exception e) {
				L("down() 下载异常！ ");
				L(e);
				// Error type 0 marks a failure outside exeDown, whose own error types are set
				// inside it.
				downBean.setErrorType(0);
				downBean.appendException("down() 下载异常！" + e.getMessage());
				listener.onDownError(Downloader.this, number,
						downBean.getErrorType());

			}

			return downState;
		}

		/**
		 * 客户端断开重连 此时应该不改变下载地址，继续请求原地址
		 */

		private void reconnect() {
			// With network, number rises and down() runs while number <= maxRetriesNum. With
			// maxRetriesNum = 3 that allows attempts 0, 1, 2 and 3. Without network it waits 3
			// seconds first, and disconnectionNumber must also stay within the same limit.
			if (NetWorkUtil.checkDownloadNetWork(downService)) {
				number++;
				if (number <= maxRetriesNum) {
					down();
				}
			} else {
				disconnectionNumber++;
				if (disconnectionNumber <= maxRetriesNum) {
					try {
						Thread.sleep(3000);
					} catch (Exception e) {
						L(e);
					}
					number++;
					if (number <= maxRetriesNum) {
						down();
					}
				}
			}
		}

		/**
		 * Steps in order: rewrite the link, connect, read the length, capture the redirected URL,
		 * test range support and check the redirect. It then resumes or restarts the local file,
		 * splits the work into ranges, monitors them and checks the file again. Any exception
		 * cancels the range threads and becomes DOWN_STATE_ERROR.
		 */
		private int exeDown(int number) {
			L(downBean.getId() + " 需要下载的资源的基本信息: " + downBean.toString());
			System.out.println("WorkThread.exeDown" + downBean.toString());
			DownManager[] downManager = null;
			int downState = DOWN_STATE_SUCCESS;
			HttpURLConnection connect = null;

			try {
				// restLink must run before connecting because it picks the host for this retry
				// index.
				restLink(number, downBean);
				connect = getHttpURLConnection(downBean);
				MMYLog.e("dbg", "最终的connect"+connect);

				if (isCancel()) {
					return DOWN_STATE_CANCEL;
				} else {

					URL url = connect.getURL();

					// getDownHttpURLConnection only returns connections whose length is above
					// zero, so fileLength is positive here.
					int fileLength = connect.getContentLength();
					downBean.setSize(fileLength);

					MMYLog.e("dbg", "数据长度----"+fileLength);
					File root = new File(downBean.getSavePath());
					root.mkdirs();

					 downUrl = url.toString();
					String urlPath = url.getPath();
					
					downBean.setAfterJumpLink(downUrl);
                    System.out.println("setAfterJumpLink----" + downUrl);
					MMYLog.e("dbg","设置jumplink的地址是----"+ downUrl);

					// 检测是否支持 多线程 分块 数据包下载
					isMultiThread = checkConnMultiThread(connect, downBean);
					// This connection only probes headers; each range thread opens its own.
					connect.disconnect();
					L(downBean.getId() + "  ：" + urlPath);

					L(downBean.getId() + "  得到的长地址: " + downUrl);
					L(downBean.getId() + "  得到的数据大小：" + fileLength);
					L(downBean.getId() + "  检测地址是否被劫持");

					// Passing false means only a redirect to a host of unknown type is treated as
					// hijacking here; this can throw and end the attempt.
					checkHijacked(downBean, false);

					MMYLog.e("dbg","检测跳转后的地址是否ok----"+ downUrl);
					// Later retries and getDownURLType work from the redirected link instead of
					// the requested one.
					downBean.setLink(downUrl);
					File dest = new File(root, downBean.getSaveFileName());
					L(downBean.getId() + "   存储文件地址：" + dest.getAbsolutePath());
					if (!dest.exists()) {
						dest.createNewFile();
					}

					downBean.setSaveFile(dest);



					 // 检测本地是否存储有相同的数据包,并检测是否有必要断点续传
					downState = checkLocalData(dest, fileLength, downUrl);
					MMYLog.e("dbg","下载是否ok----"+downState);
					if (downState != DOWN_STATE_SUCCESS) {

						downBean.setSaveFile(dest);
						// Started before the range threads so the MD5 lookup overlaps the
						// transfer.
						getServerMD5(downBean, downUrl);

						// 启动多线下载 将多线程的管理对象 存放在 集合中 用来监视当前线程的下载任务是否完成
						String[] urls = getDownURL(downUrl);

						for (String s : urls) {
							MMYLog.e("什么玩意啊 444", "" + s);
						}
						System.out.println("取得可以提供下载的地址集合-------" + urls);
						// Example: 10,485,760 bytes with range support is 10 MiB, so
						// getDownThreadNumber returns maxThreadNum. Without range support it is
						// always 1 thread.
						int threadNumber = getThreadNum(downUrl, fileLength);
						L(downBean.getId() + "  本次任务为：" + threadNumber
								+ "线程下载");
						// 每个线程需要下载的数据的块数
						int blockSize = getBlockSize(downUrl, threadNumber,
								fileLength);

						// allocationDataDown starts the range threads, and monitorDownThread then
						// blocks this thread until they finish, stall, fail or are cancelled.
						downManager = allocationDataDown(number, threadNumber, urls,
								downUrl, fileLength, blockSize);

						// 监测线程下载状况 会阻塞在这里,这里抛出的异常自己解决,为了减轻客户端 内存消耗
						monitorDownThread(fileLength, blockSize, urls, threadNumber,
								downManager);
						// 线程全部下载完成 判断文件是否完成
						if (isCancel()) {
							downState = DOWN_STATE_CANCEL;
						} else if (checkLocalData(dest, fileLength, downUrl) != DOWN_STATE_SUCCESS) {
							downState = DOWN_STATE_ERROR;
						} else {
							downState = DOWN_STATE_SUCCESS;
						}
					}

				}
			} catch (Exception e) {

				// Range threads may still be writing when an exception lands here, so each is told
				// to cancel.
				if (downManager != null && downManager.length > 0) {
					for (int i = 0; i < downManager.length; i++) {
						if (downManager[i] != null) {
							if (downManager[i].getDownThread() != null) {

								downManager[i].getDownThread().setCancle(true);
							}
						}
					}
				}
				downBean.appendException(e.getMessage());
				System.out.println("异常是啥------" + e.getMessage());
				downState = DOWN_STATE_ERROR;
				// Message text refines the error type: busy device 206, database 2014, socket
				// timeout 2013. Otherwise the type set earlier stands.
				if (e.getMessage() != null) {

					if (e.getMessage().toLowerCase()
							.contains("device or resource busy")) {
						downBean.setErrorType(206);
						L("下载错误类型修正为： " + downBean.getErrorType());
					}

					else if (e.getMessage().toLowerCase().contains("database")) {
						downBean.setErrorType(2014);
						L("下载错误类型修正为： " + downBean.getErrorType());
					}

					else if (e.getMessage().toLowerCase()
							.contains("sockettimeoutexception")) {
						downBean.setErrorType(2013);
						L("下载错误类型修正为： " + downBean.getErrorType());
					}
				}

				L("下载错误类型： " + downBean.getErrorType());
				L(e);
			} finally {
				// Also covers the early cancel return, where the probe connection was not yet
				// closed.
				if (connect != null) {
					connect.disconnect();
				}
			}
			System.out.println("downState是啥-----" + downState);

			return downState;
		}

		/**
		 * 监测多线下载状况
		 * 
		 * @param fileLength
		 * @param blockSize
		 * @param urls
		 * @param threadNumber
		 * @param downManager
		 * @throws Exception
		 */
		private void monitorDownThread(int fileLength, int blockSize,
				String[] urls, int threadNumber, DownManager[] downManager)
				throws Exception {
			// size holds bytes counted in the latest poll; temPosition keeps the previous poll's
			// total to get the per-second delta.
			int size = 0;
			int times = 0; // 间隔一秒 +1;
			int isNoDownData = 0;
			boolean isFinish = false;
			// 记录下最原始线程块 尾部 到 某个线程多余的数据
			int surplusSize = fileLength % threadNumber;
			// If the first network check fails the loop never runs, and the unfinished task throws
			// at the end.
			boolean CheckDownloadNetWork = NetWorkUtil
					.checkDownloadNetWork(downService);
			sizeMap.clear();
			highSpeedMap.clear();
			// The maps are cleared so speed history and the fastest URL from an earlier attempt
			// are not reused.
			while (!isFinish && !isCancel()
					&& CheckDownloadNetWork) {

				times++;
				// The fileLength % threadNumber remainder is counted up front as a base for the
				// total.
				long temPosition = size;
				size = surplusSize;
				for (int i = 0; i < downManager.length; i++) {
					// 将网络上又跳转直接计入数据库
					if (downManager[i].getDownThread().isHijacked()) {
						downBean.setAfterJumpLink(downManager[i].getDownThread()
								.getAfterJumpLink());
						checkHijacked(downBean, true);
					}

					// Thread 0 counts from byte 0; every other thread counts from the end position
					// of the thread before it.
					if (i == 0) {
						size += downManager[i].getDownThread()
								.getCurPosition() - 0;
						downManager[i].setCurPosition(downManager[i]
								.getDownThread().getCurPosition());
					} else {
						size += (downManager[i].getDownThread()
								.getCurPosition() - downManager[i - 1]
								.getDownThread().getEndPosition());
						downManager[i].setCurPosition(downManager[i]
								.getDownThread().getCurPosition());

					}
					// 当前线程任务完成，任务效验
					if (!isCancel() && downManager[i].getDownThread().isFinished()
							&& !downManager[i].getDownThread().isFinishedWord()) {
						// 检测是否有网络，没有网络片刻后再连接
						CheckDownloadNetWork = NetWorkUtil
								.checkDownloadNetWork(downService);
						// A range that stopped early with no network ends the attempt with error
						// type 205 instead of restarting.
						if (!CheckDownloadNetWork) {
							downBean.setErrorType(205);
							throw new Exception(downBean.getId()
									+ "   网络不通，请稍后再试");
						}
						// threadId equals the array index, because allocationDataDown builds
						// manager i for thread i.
						int threadId = downManager[i].getDownThread()
								.getThread_id();

						// 记录某个线程 出现任务中断的次数 提交当前任务的重置BUG
						long[] tag = downPositonDB.getDownloadPositionById(
								downBean.getId(), downBean.getDataType());
						// Every early stop of a range counts here; an eleventh one ends the whole
						// attempt.
						downManager[threadId].setErrorNumber(downManager[threadId]
								.getErrorNumber() + 1);
						if (downManager[threadId].getErrorNumber() > 10) {
							throw new Exception(
									downBean.getId()
											+ "   "
											+ threadId
											+ " 号线程，错误次数太多了，算了吧，放弃！！等待整个任务重启!\n引用的下载地址："
											+ downManager[threadId]
													.getDownThread().getUrl()
													.toString());

						}
						// Restarts from the later of the range start and the stored position. For
						// example with blockSize 3,333,334, thread 1 starts at 3,333,335, or at
						// 4,000,000 if the database holds that, and ends at 6,666,668.
						long new_StartPosition = 0;
						if (threadId == 0) {
							new_StartPosition = 0;
						} else {
							new_StartPosition = threadId * blockSize + 1;
						}
						if (tag[threadId] >= new_StartPosition)
							new_StartPosition = tag[threadId];
						// Capped to fileLength so the last range never runs past the file.
						long new_endPosition = (threadId + 1) * blockSize;
						if (new_endPosition > fileLength) {
							new_endPosition = fileLength;
						}
						// 当某个线程完成 分配的任务，提前停止
						if (new_StartPosition < new_endPosition) {

							L(downBean.getId() + "   " + threadId + "号线程，错误次数： "
									+ downManager[threadId].getErrorNumber()
									+ " 未完成分配的下载任务提前停止，现重新开启，继续下载..\n");

							// The restarted range gets the next URL in the mirror list after the
							// one it used, wrapping around. The fastest URL seen so far replaces
							// it when known and different.
							String activeUrl = downManager[threadId]
									.getDownThread().getUrl().toString();

							//提取出来一个最优URL
							int urlIndex = getUrlIndex(activeUrl, urls);
							String newSourceHost = urls[(urlIndex+1)%urls.length];
                            String high=highSpeedMap.get("url");
							if(high!=null&&high.length()>0&&(!activeUrl.equals(high))){
								String msg=threadId + "号线程，使用高速地址...\n";
								L(msg);
								newSourceHost=high;
							}

							L(downBean.getId() + "   " + threadId
									+ "号线程，数据源 \n-> " + newSourceHost + "\n");

							// The new thread replaces the old one in its manager; resetting
							// oldPosition and downTimes starts a fresh speed window for
							// checkHighSpeed.
							FileDownloadThread fdt = new FileDownloadThread(Downloader.this,
									this, downBean, isMultiThread, threadId,
									new URL(newSourceHost), downBean.getSaveFile(),
									new_StartPosition, new_endPosition,
									new_StartPosition);
							downManager[threadId].setOldPosition(new_StartPosition);
							downManager[threadId].setDownThread(fdt);
							downManager[threadId].setDownTimes(0);
							pool.execute(downManager[threadId].getDownThread());
						} else {
							// A range whose stored start has reached its end is complete and is
							// only marked done.
							downManager[i].getDownThread().setFinishedWord(true);
						}
					}
				}

				// The task is finished only when every range is marked done.
				isFinish = true;
				for (int j = 0; j < downManager.length; j++) {
					if (!downManager[j].getDownThread().isFinishedWord()) {
						isFinish = false;
						break;
					}
				}
				if (isFinish) {
					// Records the finished state that checkLocalData later requires for success.
					downPositonDB.updateThreadState(2,
							downBean.getId(), downBean.getDataType());
					break;
				} else {

					// 第一次不检测
					if (times == 1) {
						// On the first pass the delta is forced to 0, so the first second counts
						// as one idle second.
						temPosition = size;
					}
					// A negative delta, which can follow a restarted range, is treated as no
					// progress.
					int down = (int) (size - temPosition);
					if (down <= 0) {
						isNoDownData++;
						down = 0;
					} else {
						isNoDownData = 0;
					}
					// The speed is the average of up to the last five per-second deltas.
					int downsize = getDownSpeed(times, down, sizeMap);
					checkHighSpeed(downManager, highSpeedMap);
					// size * 100L is a long, so the percentage cannot overflow int; 5,000,000 of
					// 10,000,000 gives 50.
					L(downBean.getId() + "下载进度："
							+ (size * 100L / fileLength)
							+ "  下载速度：  "
							+ ComputationalUtil.getDownloadSpeed(downsize));
					// 当前网络下载速度 此处可上传至服务器 并插入到数据进行统计。
					downBean.setDownloadSpeed(downsize);
					downBean.setProgress(size);
					listener.onDownProgressChange(Downloader.this, downsize,
							size, fileLength);

					// 取消操作
					if (isCancel()) {
						break;
					}

					// 连续15 秒中没有数据
					if (isNoDownData >= 15) {
						// Reached after 15 polls in a row, about 15 seconds, with no new bytes.
						downBean.setErrorType(2012);
						throw new Exception(downBean.getId() + "连续15秒 没有任何的数据");

					}
					// The one-second sleep sets the time base for the speed averages, the idle
					// limit and checkHighSpeedTimes.
					Thread.sleep(1000);
				}
			}
			// All range threads are told to stop, including finished ones, before the monitor
			// returns or throws.
			for (int i = 0; i < downManager.length; i++) {
				downManager[i].getDownThread().setCancle(true);
			}

			L(downBean.getId() + ": 消耗了：" + times + "秒");
			// reconnect raises number again after this error, so the next attempt reuses the same
			// link index.
			if (!isFinish && !isCancel()) {
				number--;
				throw new Exception(downBean.getId() + " 检测到下载已经结束，但是任务却没有完成!!");
			}
		}

		/**
		 * 验证MD5值
		 * 
		 * @param contex
		 * @param downBean
		 * @param file
		 * @return
		 */
		private boolean checkMd5(Context contex, DownBean downBean, File file) {
			// Waits for the async lookup so serverMD5 is filled before it is read; a failed lookup
			// is only logged.
			if (md5Future != null) {
				try {
					md5Future.get();
				} catch (Exception e) {
					L(e);
				}
			}
			// Both MD5 values are stored on the bean before deciding.
			String serverMd5 = serverMD5.get(downBean.getId());
            MMYLog.e("示例商店  ", "serverMd5" + serverMd5);
			String fileMd5 = MD5Util.GetFileMD5(file.getAbsolutePath());
			MMYLog.e("示例商店  ", "fileMd5" + fileMd5);
			downBean.setLocalMd5(fileMd5);
			downBean.setServerMd5(serverMd5);
			boolean isFile = false;
			L(downBean.getId() + ":predictFileMd5 = "
					+ downBean.getPredictFileMd5() + " serverMd5 = " + serverMd5
					+ "\nfileMd5 = " + fileMd5 + "\n ");
			// Decision order: fixed hosts pass, then a case-insensitive match with the predicted
			// MD5 or with the server MD5, then an empty predicted MD5 passes. A server MD5 that
			// did not match fails. With no server MD5, a parsable APK passes for ".apk", ".mpk"
			// passes and any other postfix fails.
			if (downBean.getLink().startsWith("http://le-apk.wdjcdn.com")
					|| downBean.getLink().startsWith("http://fw-apk.wdjcdn.com")
					|| downBean.getLink().startsWith("http://nc-apk.wdjcdn.com")
					|| downBean.getLink().startsWith("http://xl-apk.wdjcdn.com")
					|| downBean.getLink().startsWith("http://oai.wandoujia.com")
					|| downBean.getLink().startsWith("http://file.mhacn.com")) {

				isFile = true;
			} else {

				MMYLog.e("示例商店  "," downBean.getPredictFileMd5()  111 "+downBean.getPredictFileMd5());
				MMYLog.e("示例商店  "," fileMd5    1111  "+fileMd5);
				MMYLog.e("示例商店  "," serverMd5    1111  "+serverMd5);

				// 第一层： 文件 是 完整的，  预设 md5 == 本地 md5
				if (fileMd5 != null && downBean.getPredictFileMd5() != null
						&& fileMd5.toLowerCase().equals(downBean.getPredictFileMd5().toLowerCase())) {
					MMYLog.e("示例商店  "," 111)"+isFile);
					isFile = true;

				}
				// 服务端 md5 与 本地 md5
				else if (serverMd5 != null && fileMd5 != null
						&& fileMd5.toLowerCase().equals(serverMd5.toLowerCase())) {
					MMYLog.e("示例商店  "," 222)"+isFile);
					isFile = true;
				}
				// 预设 md5 为空串
				else if (downBean.getPredictFileMd5() != null
						&& downBean.getPredictFileMd5().equals("")) {
					MMYLog.e("示例商店  "," 333)"+isFile);
					isFile = true;
				}
				// 网络请求 md5
				else if (serverMd5 != null) {
					isFile = false;
				} else {
					L("该文件：" + file.getAbsolutePath() + "\n"
							+ ",无法获取服务端，md5值仅做简单 apk验证");
					if (downBean.getPostfix().equals(".apk")) {
						isFile = isApk(contex, file);
					}
					if (downBean.getPostfix().equals(".mpk")) {
						isFile = true;
					}
				}
			}
            // Links containing any IgnoreMd5 entry pass whatever the hash result.
            for (String s : MarkServiceDown.IgnoreMd5) {
                if (downBean.getLink().contains(s)){
                    isFile=true;

                }
            }
			// A bean carrying one specific pubdate marker value also passes unconditionally.
			if (downBean.getPubdate() == null
					|| !downBean.getPubdate().equals("趣元素")) {

			} else {
				isFile = true;
			}
			return isFile;

		}


		/**
		 * 创建下载 文件 不存在则新建
		 * 
		 * @param new_savePath
		 * @param new_saveFileName
		 * @return
		 */
		protected File createFile(String new_savePath, String new_saveFileName) {
			// Creates the directory and an empty file if needed; returns null when the file cannot
			// be created.
			File file = null;
			File root = new File(new_savePath);
			if (!root.exists()) {
				root.mkdirs();
			}
			file = new File(root, new_saveFileName);
			try {
				if (!file.isFile() || !file.exists()) {
					if (!file.createNewFile()) {
						file = null;
					}
				}
			} catch (Exception e) {
				file = null;
				L(e);
			}
			return file;
		}
		/** 将当前 数据写入临时文件 存放 */
		public boolean write(File file, byte[] bytes) {
			// FileOutputStream is opened without append, so the file is overwritten with the
			// bytes; returns false on a write error and always closes the stream.
			boolean isWrite = true;
			FileOutputStream fs = null;
			try {
				try {
					fs = new FileOutputStream(file);
					fs.write(bytes);
					fs.flush();
				} catch (Exception e) {
					isWrite = false;
					L(e);
				}
			} finally {
				if (fs != null) {
					// 关闭文件输出流
					try {
						fs.close();
					} catch (Exception e) {
						L(e);
					}
				}
			}
			return isWrite;
		}


		/** 检测当前下载软件是否是 apk 用来验证 没有MD5 情况下 最后一道下载关卡 */
		private boolean isApk(Context context, File file) {
			// getPackageArchiveInfo returns null for a file that is not a readable package, so a
			// non-null result counts as an APK.
			boolean isApk = false;
			try {
				PackageInfo info = context.getPackageManager()
						.getPackageArchiveInfo(file.getAbsolutePath(),
								PackageManager.GET_ACTIVITIES);
				if (info != null) {
					isApk = true;
				}
			} catch (Exception e) {
				L(e);
			}

			return isApk;
		}

		/**
		 * 下载速度检测 如果低于平均 60% 就切换试用速度最快的地址
		 * 
		 * @param downManager
		 */
        //检测下载速度，平均速度是最快线程60%，变成暂停
		private void checkHighSpeed(DownManager[] downManager,Map<String,String> map) {

			// Runs once per poll. downTimes counts polls for each unfinished range, and every
			// checkHighSpeedTimes polls the bytes since oldPosition are judged.
			// checkHighSpeedTimes must be positive because it is used as a divisor.
			for (int i = 0; i < downManager.length; i++) {
				int times = downManager[i].getDownTimes();
				if (!downManager[i].getDownThread().isFinishedWord()) {
					downManager[i].setDownTimes(downManager[i].getDownTimes() + 1);
				}
				// times is the count read before this poll's increment, so a range is judged when
				// that count reaches a multiple of checkHighSpeedTimes.
				if (times != 0 && times % checkHighSpeedTimes == 0) {
					long new_curPosition = downManager[i].getCurPosition();
					long size = new_curPosition - downManager[i].getOldPosition();
					L(i + " 号，下载时间已到 检测的时间  tempDownSize = " + size);
					// Below minDownSize the range is stopped (finished and cancelled); the monitor
					// then restarts it from its stored position on another URL, and the fastest
					// URL is recorded for that restart.
					if (size < minDownSize) {
						L(i + " 号，下载速度不及格,未达到最小数据要求，暂停 → 来自每10秒的速度检测");
						downManager[i].getDownThread().setFinished(true);
						downManager[i].getDownThread().setCancle(true);
						downManager[i].setDownTimes(0);
						long[] maxSizeIndex = getHighSpeed(downManager);
						int  index= (int) maxSizeIndex[1];
							String fastestUrl =downManager[index].getDownThread().getUrl().toString();
						L(index+ " 号下载最快，下载数据为："+maxSizeIndex[0]+"  数据源："+fastestUrl);
						map.put("url",fastestUrl);
					} else {
						// The fastest range keeps its URL and only starts a new window.
						long[] maxSizeIndex = getHighSpeed(downManager);
						int  index= (int) maxSizeIndex[1];
						long fastestSize=maxSizeIndex[0];
						String fastestUrl =downManager[index].getDownThread().getUrl().toString();
						L(index+ " 号下载最快，下载数据为："+maxSizeIndex[0]+"  数据源："+fastestUrl);
						map.put("url",fastestUrl);
						if (i == index) {
							downManager[i].setOldPosition(new_curPosition);
						} else {
							String currentUrl  =downManager[i].getDownThread().getUrl().toString();
							// Average bytes per poll for this range. Example: fastest 100,000, so
							// threshold 60,000; 400,000 bytes over 10 polls gives 40,000, which is
							// below it.
							int sizes = (int) (size / times);

							double dou=fastestSize;
							double aDou = dou * 0.6;
							int threshol= (int) aDou ;

							L("size * 0.6 = "+ threshol+"     "+sizes);
							// A slow range is stopped only if the threshold is also above
							// minDownSize and it is not already on the fastest URL.
							if (threshol > sizes&&threshol>minDownSize&& !fastestUrl.equals(currentUrl)) {
								L(i + " 号，下载速度不及格,平均速度小于最快线程的60%，暂停 → 来自每10秒的速度检测");

								downManager[i].getDownThread().setFinished(true);
								downManager[i].getDownThread().setCancle(true);
								// The monitor adds one error when it restarts this range, so this
								// decrement keeps a speed-based restart out of the limit of 10.
								downManager[i].setErrorNumber(downManager[i].getErrorNumber()-1);
								downManager[i].setDownTimes(0);
							} else {
								//已经是最快的地址
								if(fastestUrl.equals(currentUrl)){
									L(i + " 号，下载速度不及格,平均速度小于最快线程的60%，但是已经使用了最快的地址，无需暂停 → 来自每10秒的速度检测");
									downManager[i].setOldPosition(new_curPosition);
								}else{
									if(minDownSize>threshol){
										L(i + " 号，下载速度不及格,平均速度小于最快线程的60%，但是大家下载其实都很慢，算了吧，继续下载");
										downManager[i].setOldPosition(new_curPosition);
									}else{

										downManager[i].setOldPosition(new_curPosition);
									}
								}

							}
						}
					}

				}
			}
		}

		/***
		 * 检测当前各线程完成度 找出速度最快的
		 *
		 * @param downManager
		 * @return
		 */
		private long[] getHighSpeed(DownManager[] downManager) {

			// Rates are bytes since writePosition divided by polls; a range with zero polls stays
			// at 0.
			long[] sizeCompute = new long[downManager.length];
			for (int i = 0; i < downManager.length; i++) {
				int times = downManager[i].getDownTimes();
				long size = downManager[i].getDownThread().getCurPosition()
						- downManager[i].getDownThread().getWritePosition();
				if (times != 0) {
					sizeCompute[i] = size / times;
				}
			}

			return maxSizeAndIndex(sizeCompute);

		}

		/***
		 * 检测速度最快的 线程 及其速度 return long[] = new Long[2]; 0=maxSize 1 =maxIndex
		 *
		 * @param ls
		 * @return
		 */
		private long[] maxSizeAndIndex(long[] ls) {
			// Starts from size 0 and index 0 and only a strictly larger value replaces it, so ties
			// keep the first index. If every rate is 0 or below, index 0 is returned.
			long[] maxInfo = new long[2];
			for (int j = 0; j < ls.length; j++) {
				if (maxInfo[0] < ls[j]) {
					maxInfo[0] = ls[j];
					maxInfo[1] = j;
				}
			}
			return maxInfo;
		}

		// 计算当前下载的速度
		private int getDownSpeed(int times, int size, Map<String, Integer> map) {
			// Keys are "0" to "4" from times % 5, so the map holds at most the last five deltas.
			// Example: deltas 100, 200, 300 in seconds 1 to 3 give (100+200+300)/3 = 200.
			int speed = 0;
			// map 以 times % 5 为键记录最近几秒的下载量 并求出平均下载速度
			long i = 0;
			try {
				map.put(String.valueOf(times % 5), size);
				int n = map.size();

				// 求出当前下载数据量和
				int sum = 0;
				int count = 0;// 用来记录实际累加的次数
				// Because times starts at 1 and keys fill as 1, 2, 3, 4, 0, keys n down to 1
				// (taken mod 5) are all present. Every stored delta is summed; the count limit of
				// 10 is never reached.
				while (n > 0 && count < 10) {
					i = n % 5;
					Integer t = map.get(String.valueOf(i));
					if (t == null) {
						L("************  ahahaahahahahahahah  ****i=" + n
								+ "** times = " + times + "**********" + i);
						t = 0;
					}
					sum += t;
					count++;
					n--;
				}
				// 用下载总数 除以 累加次数
				speed = sum / (count == 0 ? 1 : count);
			} catch (Exception e) {
				L("出错的key = " + i);
				L(e);
				speed = 0;
			}
			return speed;
		}

		private int getUrlIndex(String url, String[] array) {
			// Returns the last matching index, or 0 when the URL is not in the list.
			int res = 0;
			for (int i = 0; i < array.length; i++) {
				if (url.equals(array[i])) {
					res = i;
				}
			}
			return res;
		}

		/** 获取 资源服务器地址 */
		private void restLink(int number, DownBean downBean) {
			// getRequestDownType runs first, so a link on mmyHost or myyEggHost has already
			// replaced locallHost before the CONTINUE branch rotates through it.
			int requestType = getRequestDownType(downBean);
			MMYLog.e("requestType", "requestType : " + requestType);
			MMYLog.e("是从你这里开始变的吗 restLink", "取得下载地址的类型----"+ downBean.getLink());
			switch (requestType) {
			case DOWN_TYPE_IP:
				isStandbyDown = true;
				L("指定ip,错误次数→" + number + "  " + downBean.getLink());
				listener.onRequestIpDown(Downloader.this);
				break;
			case DOWN_TYPE_DOWN:
			        MMYLog.e("是从你这里开始变的吗 restLink", "  DOWN_TYPE_DOWN"+ downBean.getLink());
					// On a retry with an absolute path, the link becomes locallHost[number %
					// length] plus that path and the download is marked as a standby download.
					if (number != 0) {
						if (downBean.getAbsolutePath() != null) {
							isStandbyDown = true;
							downBean.setLink(
									locallHost[number % locallHost.length]
											+ downBean.getAbsolutePath());
						}
					} else {
						// On the first attempt the service channel is appended once with a "-"
						// separator, and only when the link does not already contain it.
						if(downBean.getLink()!=null&&downService.getChannel()!=null&&downService.getChannel().length()>0&&!downBean.getLink().contains(downService.getChannel())) {
							downBean.setLink(downBean.getLink()+"-"+downService.getChannel());
							MMYLog.e("dbg","number == 0 下载地址--"+ downBean.getLink()+"-"+downService.getChannel());
						}
					}
				break;

			case DOWN_TYPE_UNKNOWN:
				L("未知类型，继续下载→ 正常资源：" + downBean.getLink());
				break;
			case DOWN_TYPE_SOURCE:
				L("打到源站,错误次数→" + number + "  " + downBean.getLink());
				break;
			case DOWN_TYPE_CONTINUE:
                MMYLog.e("是从你这里开始变的吗 restLink", "  DOWN_TYPE_CONTINUE"+ downBean.getLink());
				// Every retry except number == maxRetriesNum - 1 rotates across locallHost with
				// the same path. Example: 3 hosts and number 4 gives index 1 of a list whose index
				// 0 is the current host. That one retry switches to the first source host instead.
				if (number != maxRetriesNum - 1) {
					downBean.setLink(
							getMoreDownURLByLocallHost(locallHost,
									downBean.getLink())[number % getMoreDownURLByLocallHost(
									locallHost, downBean.getLink()).length]);
					L("继续下载,错误次数→" + number + "  " + downBean.getLink());
				} else {
					// With no source hosts the link is left as it is and only logged.
					if (sourceHost != null && sourceHost.length > 0) {
						downBean.setLink(getMoreDownURLByLocallHost(
								sourceHost, downBean.getLink())[0]);
						L("继续下载,错误次数→" + number + " 启动源站下载域名: "
								+ downBean.getLink() + " 最大错误次数调整为："
								+ maxRetriesNum);
						listener.onRequestSourceStation(Downloader.this);
					} else {
						L("继续下载,错误次数→" + number + " 启动源站下载域名 为 null,无法转到启动源站域名: "
								+ downBean.getLink());
					}
				}
				break;
			}

		}


		/**
		 * 获取下载地址
		 * 
		 * @param downBean
		 * @throws Exception
		 */
		private HttpURLConnection getHttpURLConnection(DownBean downBean)
				throws Exception {

			// Start and error callbacks fire only for DOWN and CONTINUE types; the exception is
			// rethrown so exeDown records the failure.
			HttpURLConnection conn = null;
			int requestType = -1;
			try {
				requestType = getRequestDownType(downBean);
				MMYLog.e("getHttpURLConnection","取得下载地址的类型****" + requestType);

				// 获取数据
				switch (requestType) {
				case DOWN_TYPE_DOWN:
					listener.onRequestDownStart(Downloader.this);
					break;
				case DOWN_TYPE_CONTINUE:
					if (isStandbyDown) {
						listener.onRequestStandbyDownStart(Downloader.this);
					} else {
						listener.onRequestContinueDownStart(Downloader.this);
					}
					break;
				}
				conn = getDownHttpURLConnection(downBean);
				MMYLog.e("dbg","connect 是啥子呢----"+ conn);
				return conn;
			} catch (Exception e) {
				switch (requestType) {
				case DOWN_TYPE_DOWN:
					 listener.onRequestDownError(Downloader.this);
					break;
				case DOWN_TYPE_CONTINUE:
					if (isStandbyDown) {
						 listener.onRequestStandbyDownError(Downloader.this);

					} else {
						 listener.onRequestContinueDownError(Downloader.this);

					}
					break;
				}

				throw e;
			}

		}

		private int getThreadNum(String downUrl, int fileLength) {

			// Without range support the whole file goes to a single thread.
			int threadNumber = 1;
			if (isMultiThread) {
				// 根据资源实际大小 从存储层中 获取任务执行时候需要使用的 线程数目
				threadNumber = getDownThreadNumber(downUrl, fileLength);
			}
			return threadNumber;
		}

		private int getBlockSize( String downUrl, int threadNumber,
				int fileLength) {
			// 每个线程需要下载的数据的块数
       int	blockSize = 0;
			// Ceiling division, so threadNumber blocks always cover fileLength.
			int surplusSize = fileLength % threadNumber;
			blockSize = fileLength / threadNumber;
			if (surplusSize != 0) {
				blockSize = blockSize + 1;
			}

			return blockSize;
		}

		/**
		 * 宏观申请地址 划分自己的线程
		 * 
		 * @param number
		 * @param threadNumber
		 * @param urls
		 * @param downUrl
		 * @param fileLength
		 * @param blockSize
		 * @return
		 * @throws Exception
		 */
		
		private DownManager[] allocationDataDown(int number, int threadNumber,
				String[] urls, String downUrl, int fileLength, int blockSize)
				throws Exception {

			// 2.4线程数据块数区间申请
			long[] tag = downPositonDB.getDownloadPositionById(downBean.getId(),
					downBean.getDataType());
			// tag holds stored resume positions per thread index and needs at least threadNumber
			// entries.
			long startPosition = 0;
			long endPosition = 0;
			DownManager downManager[] = new DownManager[threadNumber];

			for (int i = 0; i < threadNumber; i++) {
				// 确保 进度缓存矫正
				long tem_startPosition = 0;
				if (i == 0) {
					tem_startPosition = 0;
				} else {
					tem_startPosition = i * blockSize + 1;
				}

				startPosition = 0;
				if (i == 0) {
					startPosition = 0;
				} else {
					startPosition = i * blockSize + 1;
				}
				// A stored position beyond the range start resumes from there; range i normally
				// spans i * blockSize + 1 to (i + 1) * blockSize.
				if (tag[i] >= startPosition)
					startPosition = tag[i];
				endPosition = (i + 1) * blockSize;
				if (endPosition > fileLength) {
					endPosition = fileLength;// 最后一块的结束位置块必须跟文件一样大
				}
				// 记录下最原始线程块 尾部 到 某个线程多余的数据

				if (i == threadNumber - 1) {
					// The last range always ends at fileLength.
					endPosition = fileLength;
				}
				L(downBean.getId() + "   " + i + " 号，线程下载到的数据大小为 -> "
						+ (startPosition - tem_startPosition)
						+ "  tem_startPosition = " + tem_startPosition
						+ "  startPosition =  " + startPosition
						+ "    endPosition = " + endPosition);

				// 如果提交任务没有 重启 那么下载当前 最后的那个地址 由于到了上限 所以应该换一个地址
				String newSourceHost = urls[(i + number) % (urls.length)];
				MMYLog.e("这是什么","" + newSourceHost);
				// Thread i gets urls[(i + number) % length], so each retry shifts hosts across
				// ranges: with 2 URLs and number 1, threads 0, 1, 2 use URLs 1, 0, 1.
				FileDownloadThread fdt = new FileDownloadThread(Downloader.this, this,
						downBean, isMultiThread, i, new URL(newSourceHost),
						downBean.getSaveFile(), startPosition, endPosition,
						startPosition);
				DownManager downManager2 = new DownManager(i, 0, fdt);
				downManager[i] = downManager2;
				// A range with nothing left is marked done and never started.
				if (endPosition > startPosition) {
					downManager[i].setOldPosition(startPosition);
					pool.execute(downManager[i].getDownThread());

				} else {
					downManager[i].getDownThread().setFinishedWord(true);
				}
				L(downBean.getId() + "   " + i + "号线程，数据源  \n-> "
						+ newSourceHost + "\n");
			}
			return downManager;
		}

		/**
		 * 获取当前下载的下载类型
		 *
		 * @return
		 */
		private int getRequestDownType(DownBean downBean) {
			//获取链接类型
			MMYLog.e("这是路过  1   ","  downBean.getLink() "+downBean.getLink());
			// The type always comes from the bean's current link, which restLink and exeDown
			// rewrite.
			return getDownURLType(downBean.getLink());
		}

		/**
		 * 获取下载地址 连接
		 * 
		 * @param downBean
		 * @return
		 * @throws Exception
		 */
		private HttpURLConnection getDownHttpURLConnection(DownBean downBean)
				throws Exception {
			// The connection is accepted only with status 200, a positive length, and a path
			// suffix in downFileSuffix or ignoreHijacked set.
			HttpURLConnection conn = null;
			L(downBean.getId() + "请求下载地址----" + downBean.getLink());
			try {
				// 连接下载地址
				conn = NetWorkUtil.getNetWorkConnect(downBean.getLink());
				MMYLog.e("什么玩意","正常的有,不正常的没哟吧---"+conn.toString());
			} catch (Exception e) {
				// 如果连接失败 记录服务器地址返回信息
				if (getDownURLType(downBean.getLink()) == 0) {
					// Failure to connect is error type 204 for a DOWN_TYPE_DOWN link and 2013 for
					// any other type.
					downBean.setErrorType(204);
				} else {
					downBean.setErrorType(2013);
				}
				// A failure while recording the status code and IP is only logged; the original
				// exception is still rethrown.
				try {
					int httpCode = conn.getResponseCode();
					System.out.println("httpCode是多少呢????"+httpCode);
					downBean.addResponseIp("ip=" + getIp(conn.getURL())
							+ ",code=" + httpCode);
				}catch(Exception ex){
					L("e1是啥呢-----"+ex.toString());
				}
				L("e是啥呢-----"+e.toString());
				throw e;
			}

			int httpCode = conn.getResponseCode();
			String ip = getIp(conn.getURL());

			MMYLog.e("什么玩意1111",downBean.getId()
					+ "      响应的ip：" + ip);
            MMYLog.e("什么玩意1111",downBean.getId()
                    + "      服务器放回状态码：" + httpCode);
            MMYLog.e("什么玩意1111",downBean.getId()
                    + "      服务器返回conn：" + conn.toString());
			MMYLog.e("什么玩意1111",""+conn.getResponseCode());
			// After the checks for status and length, a response that is 200 with a positive
			// length but an unexpected suffix gets error type 207 and is returned, not thrown, so
			// checkHijacked can judge it.
			if ((httpCode == HttpURLConnection.HTTP_OK
					&& conn.getContentLength() > 0)
					&& (downUrlFilter(conn.getURL().getPath())
							|| downBean.isIgnoreHijacked())) {

			} else {
				// 不通过 继续 重新请求地址 记录状态码
				if (httpCode != HttpURLConnection.HTTP_OK) {
					// A non-200 status records the IP and code as error type 208; a length of zero
					// or less gives 2010. Both disconnect and throw.
					MMYLog.e("什么玩意3333","    1   "+conn.getResponseCode());
					downBean.addResponseIp("ip=" + ip + ",code=" + httpCode);
					downBean.setErrorType(208);
				} else if (conn.getContentLength() <= 0) {
					MMYLog.e("什么玩意3333","    2   "+conn.getResponseCode());
					downBean.addResponseIp("ip=" + ip + ",code=" + httpCode);
					downBean.setErrorType(2010);
				} else if (downUrlFilter(conn.getURL().getPath())
						&& downBean.isIgnoreHijacked()) {
					if (httpCode == 404
							|| conn.getURL().getPath().contains("404.html")) {
						downBean.addResponseIp("ip=" + ip + ",code=" + "404");
						downBean.setErrorType(201);
					}
				} else {
					MMYLog.e("什么玩意3333","     3  "+conn.getResponseCode());
					downBean.addResponseIp("ip=" + ip + ",code=" + httpCode);
					downBean.setErrorType(207);
					return conn; // 跳转到别处的地址由 checkHijacked 处理
				}

				Exception error = new Exception(downBean.getId() + "throw请求地址："
						+ downBean.getLink() + "\n 跳转后的地址："
						+ conn.getURL() + " \n 返回状态码：" + httpCode
						+ "数据长度：" + conn.getContentLength());
				conn.disconnect();
				throw error;
			}
			return conn;
		}

		private String getIp(URL url) {
			// Resolves the host by DNS; returns null if the lookup fails.
			String hostIp = null;
			try {
				InetAddress address = InetAddress.getByName(url.getHost());
				hostIp = address.getHostAddress();

			} catch (Exception e) {
				L("获取 ip 地址时 异常");
				L(e);
			}
			return hostIp;
		}

		/** 将本地原地址全部换成域名 */
		private String[] getMoreDownURLByLocallHost(String[] LocallHost,
				String downUrl) {

			String[] downURL = new String[LocallHost.length];
			int n = 0;
			String urlPath = downUrl.substring(downUrl.indexOf("/", 10),
					downUrl.length());
			for (int i = 0; i < downURL.length; i++) {
				downURL[i] = LocallHost[i].toString().trim() + urlPath;
				if (downURL[i].equals(downUrl)) {
					n = i;
				}
			}
			// If the current link matches a later entry it is swapped to index 0, so index 0 is
			// the link already in use.
			if (n != 0) {
				String x = downURL[n];
				downURL[n] = downURL[0];
				downURL[0] = x;
			}
			return downURL;
		}

		/**
		 * 检测服务器MD5 如果已有缓存 直接使用
		 * 
		 * @param downBean
		 * @param downUrl
		 */
		private void getServerMD5(final DownBean downBean,
                                  final String downUrl) {
			// In standby mode the bean's own absolute MD5 is used and no lookup runs.
			if (isStandbyDown) {
				serverMD5.put(downBean.getId(), downBean.getAbsoluteMd5());
			} else {
				// A cached non-empty value is reused; otherwise the lookup runs on the pool and
				// its Future is kept for checkMd5.
				String servermd5 = serverMD5.get(downBean.getId());
				L(downBean.getId() + ":  获取服务端md5");
				if (servermd5 != null && !servermd5.equals("")) {

					L("md5 已经有了,别在找阿甲了");
				} else {
					Runnable runnable = new Runnable() {
						public void run() {

							getMd5(downBean, downUrl);
						}
					};
					md5Future = pool.submit(runnable);
				}
			}

		}

		/**
		 * 获取服务端MD5
		 * 
		 * @param downBean
		 * @param downUrl
		 */
		private boolean getMd5(DownBean downBean, String downUrl) {
			// Up to 5 tries; the loop ends at the first response that parses, whatever its status,
			// and only exceptions lead to another try.
			boolean isGet = false;
			// 获取服务器MD5 根据应用ID 最大尝试次数
			for (int i = 0; i < 5; i++) {

				try {
					// 第一步:请求服务器端
					String[] name = new String[] { "id", "appid", "url" };
					String[] value = new String[] { downBean.getId(),
							downBean.getAppid(), downUrl };
					L("请求获取服务端md5");

					for (int j = 0; j < name.length; j++) {
						MMYLog.d("示例商店","   请求md5值：" + name[j] + " → " + value[j]);
					}
					MMYLog.d("示例商店    md5接口","http://xmlso.market.example/md5.php?id=" + value[0] + "&appid=" + value[1] + "&url=" + value[2]);
					// Posts id, appid and the resolved URL as form fields and expects a JSON reply
					// with "status" and "data.md5".
					String backInfo = HTTPTools.getInstance().sendPostRegData(
							"http://xmlso.market.example/md5.php", name, value);
					L(downBean.getId() + ": appid → " + downBean.getAppid()
							+ "   获取服务端md5,结果：" + backInfo);
					JSONObject jsonObject = new JSONObject(backInfo);
					int status = jsonObject.getInt("status");
					// Status 1 stores the MD5; any other status stores null, which checkMd5 treats
					// as no server value.
					if (status == 1) {
						String md5 = jsonObject.getJSONObject("data").getString(
								"md5");
                        MMYLog.e("示例商店","网络请求"+md5);
						serverMD5.put(downBean.getId(), md5);
						isGet = true;
					} else {
						serverMD5.put(downBean.getId(), null);
					}
					break;
				} catch (Exception e) {
					L(e);
				}
			}

			return isGet;
		}

		/**
		 * 控制失败 不适合更换源 更换地址
		 * 
		 * @param downUrl
		 * @return
		 */
		private String[] getDownURL(String downUrl) {
			// Only CONTINUE and SOURCE links get a mirror list; all other types download from the
			// single resolved URL.
			String[] urls = null;

			switch (getDownURLType(downUrl)) {
			case DOWN_TYPE_CONTINUE:
				urls = getMoreDownURLByLocallHost(locallHost, downUrl);
				break;
			case DOWN_TYPE_SOURCE:
				urls = getMoreDownURLByLocallHost(sourceHost, downUrl);
				break;
			case DOWN_TYPE_IP:
				getMoreDownURLByLocallHost(ipHost, downUrl);
				urls = new String[] { downUrl };
				break;
			default:
				urls = new String[] { downUrl };
				break;
			}
			return urls;
		}

		/**
		 * 判断下载地址 类型
		 * 
		 * @param downUrl
		 * @return
		 */
		public int getDownURLType(String downUrl) {
			// Checks locallHost, sourceHost, ipHost, shortDownHost, mmyHost and myyEggHost in that
			// order, and the first match wins. A null host array makes isContains return false,
			// because it catches the exception.
			int i = DOWN_TYPE_UNKNOWN;
			MMYLog.e("dbg", "下载链接类型getDownURLType---"+ downUrl);
			MMYLog.e("dbg"," shortDownHost---" + Arrays.toString(shortDownHost));
			MMYLog.e("dbg"," locallHost---" + Arrays.toString(locallHost));
			if (isContains(locallHost, downUrl)) {
				i = DOWN_TYPE_CONTINUE;
			} else if (isContains(sourceHost, downUrl)) {
				i = DOWN_TYPE_SOURCE;
			} else if (isContains(ipHost, downUrl)) {
				i = DOWN_TYPE_IP;
			} else if (isContains(shortDownHost, downUrl)) {
				i = DOWN_TYPE_DOWN;
			} else if (isContains(mmyHost, downUrl)) {
				i = DOWN_TYPE_CONTINUE;
				// This side effect changes the retry hosts used later by restLink and getDownURL.
				locallHost = mmyHost;
			} else if (isContains(myyEggHost, downUrl)) {
				i = DOWN_TYPE_CONTINUE;
				locallHost = myyEggHost;
			}

			return i;
		}

		/**
		 * 根据资源大小，获取的线程数
		 * 
		 * @param downUrl
		 * @param filesize
		 * @return
		 */
		private int getDownThreadNumber(String downUrl, int filesize) {
			// Sizes are whole MiB rounded down: under 1 MiB uses 1 thread, 1 to 8 MiB use 3, and 9
			// MiB or more use maxThreadNum. For example 5 MiB gives 3.
			int threadNumber = 1;
			int fileSize = (filesize / 1024 / 1024);
			if (1 <= fileSize && 9 > fileSize) {
				threadNumber = 3;
			} else if (9 <= fileSize) {
				threadNumber = maxThreadNum;
			}
			return threadNumber;
		}



		// 本地已有完整文件时返回 1，否则返回 -1
		private int checkLocalData(File file, int fileLength, String downUrl)
				throws Exception {
			// A file counts as complete only if its length matches, it is not empty, the database
			// marks it finished and the task is not a clear-down.
			int isDowned = -1;
			long downSize = file.length();
			// 当已经下载的大小 等于 文件大小 本地已经下载 并且记录数据库存在
			if (fileLength == downSize
					&& downSize > 0
					&& downPositonDB.isDownFinish(downBean.getId(),
							downBean.getDataType()) && task.getType() != Task.WORK_CLEAR_DOWN) {
				isDowned = DOWN_STATE_SUCCESS;
				L(downBean.getId() + "   本地已经存在，该文件："
						+ file.getAbsolutePath());
				if (isStandbyDown) {
					L("属于备用下载模式： md5 等于资源downBean 携带的md5 "
							+ downBean.getAbsoluteMd5());
				} else {
					// Called synchronously here, so reporting an existing file waits for the MD5
					// lookup.
					getMd5(downBean, downUrl);
				}
			} else {

				if (task.getType() == Task.WORK_CLEAR_DOWN
						|| downSize > fileLength) {
					// A clear-down task or a local file longer than the remote one starts over:
					// the task type becomes WORK_DOWN, stored positions are reset and an empty
					// file is created.
					task.setType(Task.WORK_DOWN);
					downPositonDB.resetData(downBean.getId(),
							downBean.getDataType());

					// 重置 删除原来的文件 创建新的文件 重新下载
					file.delete();
					file.createNewFile();

				} else if (downSize == 0) {
					// An empty file only resets stored positions; a partial file is kept so ranges
					// can resume from stored positions.
					downPositonDB.resetData(downBean.getId(),
							downBean.getDataType());

				}
			}

			return isDowned;
		}

		private boolean checkConnMultiThread(URLConnection conn,
				DownBean downBean) {

			// 1.检测是否支持断点下载
			Map<String, List<String>> map = conn.getHeaderFields();
			// Any header whose value list contains "bytes", such as an Accept-Ranges value,
			// enables multi-thread download.
			Iterator<Map.Entry<String, List<String>>> it = map.entrySet()
					.iterator();
			while (it.hasNext()) {
				Map.Entry<String, List<String>> entry = it.next();
				String key = entry.getKey();
				List<String> value = entry.getValue();
				L(downBean.getId() + ": " + key + " = " + value);
				if (value != null && value.toString().contains("bytes")) {
					L(downBean.getId() + ": " + downBean.getAfterJumpLink()
							+ "  支持分断数据包下载");
					return true;
				}

			}
			return false;
		}

		private void checkDownUrl(String str) throws Exception {

			// Throws when the suffix does not match and hijacking is not ignored, with error type
			// 201 for a "404.html" path and 207 for anything else.
			if (!downUrlFilter(str) && !downBean.isIgnoreHijacked()) {
				if (str != null) {
					if (str.contains("404.html")) {
						downBean.setErrorType(201);
						System.out.println("dbg--404-----");
					} else {
						downBean.setErrorType(207);
						System.out.println("dbg--跳转后的地址,后缀不匹配-----");
					}
				}

				throw new Exception(downBean.getId() + "   错误类型：后缀不匹配\n"
						+ "请求地址：" + downBean.getLink() + "\n返回的长地址为：" + str);
			}
		}

		/**
		 * 根据地址类型修改 提高下载成功率，去除劫持隐患
		 * 
		 * @param downBean
		 */
		private void checkHijacked(DownBean downBean, boolean isMultiThread)
				throws Exception {

            //百度直接跳转
            if (downBean.getLink().contains("http://btlm-charge.baidu.com")||downBean.getLink().contains("http://e.gdown.baidu.com")){
                return;
            }
            // Redirects on two fixed hosts, and beans carrying the specific pubdate marker value,
            // are never checked.
            if (downBean.getPubdate() != null
                    && downBean.getPubdate().equals("趣元素")) {
                return;
            } else {
                // The redirected link is judged by its host type; when called from the monitor,
                // every redirect is judged regardless of type.
                int requertType = getDownURLType(downBean.getAfterJumpLink());
                MMYLog.e("劫持里的类型requertType",""+requertType);
                if (requertType == DOWN_TYPE_UNKNOWN || isMultiThread) {
                    if (!downBean.isIgnoreHijacked()) {
                        listener.onRequestHijacked(Downloader.this);
                        // Before the last retry, or when file names differ, the link switches to
                        // ipHost[number % length] plus the absolute path if one is present, and
                        // the method throws error 207. On the last retry a redirect keeping the
                        // same file name lets the download continue.
                        if (getNumber() < getMaxRetriesNum() || !chckGoodCache(downBean)) {
                            if (downBean.getAbsolutePath() != null) {
                                isStandbyDown = true;
                                downBean.setLink(ipHost[number
                                        % ipHost.length]
                                        + downBean.getAbsolutePath());
                            }
                            String msg = "下载被劫持，劫持后的地址为："
                                    + downBean.getAfterJumpLink() + "\n修正后的地址为："
                                    + downBean.getLink();
                            downBean.setErrorType(207);
                            MMYLog.e("下载被劫持-------",msg);
                            System.out.println("v--"+msg);
                            throw new Exception(msg);
                        } else {
                            String    msg = "下载被劫持，劫持前地址:" + downBean.getLink()
                                    +"  \n劫持后的地址为："+downBean.getAfterJumpLink()+"\n标识为善意的缓存，继续下载";
                            L(msg);
                            MMYLog.e("下载被劫持---劫持后文件名相同----",msg);
                        }

                    }

                }
            }
		}

		public boolean chckGoodCache(DownBean downBean){

			 String link=downBean.getLink();
			System.out.println("请求前地址-----" + link);
			String afterJumpLink=downBean.getAfterJumpLink();
			System.out.println("请求后地址-----" + afterJumpLink);
			int start = link.lastIndexOf("/");
			String originName = link.substring(start + 1      );
			int end = afterJumpLink.lastIndexOf("/");
			String afterName = afterJumpLink.substring(end + 1       );
			L("link = "+originName+"\n afterJumpLink = "+afterName);
			if(originName.equals(afterName))
				return true;
			return false;
		}



		/**
		 * 检测 地址是否存在配置 中
		 * 
		 * @param str
		 *            地址集合
		 * @param urlString
		 *            比较的数据
		 * @return
		 */
		private boolean isContains(String[] str, String urlString) {
			// Returns false for a malformed URL, since the exception is caught and only logged.
			boolean isEquals = false;
			URL url;
			try {
				url = new URL(urlString);
				MMYLog.e("什么玩意啊222",""+urlString.substring(0,urlString.indexOf("//") + 2));

                String schemeAndHost = urlString.substring(0,urlString.indexOf("//") + 2) + url.getHost();
                MMYLog.e("什么玩意啊111",""+schemeAndHost);
				for (String address : str) {
					L("host = " + schemeAndHost + "  address = " + address);
					if (address.equals(schemeAndHost)) {
                        MMYLog.e("什么玩意啊333",""+address);
						isEquals = true;
						break;
					}
				}

			} catch (Exception e) {
				L(e);
			}
			return isEquals;
		}
	}

	
}
