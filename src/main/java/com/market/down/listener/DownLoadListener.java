/*
 * Defines the callbacks a download reports to and the integer error codes it passes as errorCode
 * to onDownError. The events cover queueing, the first-app notice, start, per-thread progress, MD5
 * checking, cancellation, errors, the hijack cases and domain correction, each carrying the
 * Downloader involved. The codes are plain distinct ints: 0 for unknown, the 201..209 range, and
 * 2010..2015.
 */
package com.market.down.listener;

import com.market.down.bean.Task;
import com.market.down.util.Downloader;

/**
 * Implementations must supply every method, including the three with no Javadoc at the end.
 */
public interface DownLoadListener {
	/**
	 * 未知错误
	 */
	public static final int DOWN_ERROR_UNKNOWN = 0;
	/**
	 * 404错误
	 */
	public static final int DOWN_ERROR_TYPE_404 = 201;
	/**
	 * 本地文件Md5 校验失败
	 */
	public static final int DOWN_ERROR_TYPE_MD5_NOT_MATCH = 202;
	/**
	 * 下载文件  后缀
	 */
	public static final int DOWN_ERROR_TYPE_SUFFIX = 203;
	/**
	 * 短超时
	 */
	public static final int DOWN_ERRPR_SHORT_TIME_OUT = 204;
	/**
	 * 网络连接失败
	 */
	public static final int DOWN_REQUEST_ERROR_NET_DISCONNECTED = 205;
	/**
	 * 设备忙
	 */
	public static final int DOWN_REQUEST_DEVICE_BUSY = 206;
	/**
	 * 资源被劫持
	 */
	public static final int DOWN_ERROR_HIJACKED = 207;
	/**
	 * InputStream == null
	 */
	public static final int DOWN_ERROR_INPUT_STREAM_NULL = 209;
	/**
	 * 请求状态码，小于200大于等于300
	 */
	public static final int DOWN_ERROR_RESPONSE_CODE = 208;
	/**
	 * 分配单线程 上下载范围 异常
	 */
	public static final int DOWN_ERROR_RANGE_SIZE = 2010;
	/**
	 * 未知 异常错误
	 */
	public static final int DOWN_ERROR_THREED_UNKNOWN = 2011;
	/**
	 * 断点续传异常
	 */
	public static final int DOWN_ERROR_NOT_DATA = 2012;
	/**
	 * 长超时
	 */
	public static final int DOWN_ERRPR_LONG_TIME_OUT = 2013;
	/**
	 * 数据库异常
	 */
	public static final int DOWN_ERRPR_DATABASE = 2014;
	/**
	 * 当前线程 超时
	 */
	public static final int DOWN_ERRPR_THREAD_TIME_OUT = 2015;
	
	/***
	 * 应用下载 第一落选App 
	 * */
	public void onAppDownFirst(Downloader down);
	/**
	 * 下载任务被取消
	 */
	public void onDownCanceled(Downloader down, Task task);
	/**
	 * 下载开始
	 */
	public void onDownStart(Downloader down);
	/**
	 * 下载进度刷新
	 */
	public void onDownProgressChange(Downloader down,int downLength, int threadIndex, int percent);
	/**
	 * 验证MD5
	 */
	public void onVerifyMd5(Downloader down);
	/**
	 * MD5验证通过
	 */
	public void onVerifyMd5Success(Downloader down);
	/**
	 * MD5验证失败
	 */
	public void onVerifyMd5Fail(Downloader down);
	/**
	 * 下载错误
	 */
	public void onDownError(Downloader down, int errorCode, int errorThreadIndex);
	/**
	 * 下载任务排队
	 */
	public void onDownQueueOffer(Task task);
	
	/**
	 * DownStatisticsListener declares this same signature again, so one implementation serves both
	 * interfaces.
	 */
	public void onRequestHijacked(Downloader downloader); //被运营商劫持
	
	public void onHijackedIsGood(Downloader downloader); //劫持资源验证是好的
	
	/**
	 * The boolean is passed through by ListenerManager exactly as it is received.
	 */
	public void onPelvoDexDomainNameCorrection(Downloader downloader, boolean isRunMuMYSP); //域名矫正
	
}
