package com.market.down.listener;

import com.market.down.util.Downloader;

/**
 * Adds request-level callbacks for the source, standby and resume attempts. onRequestHijacked and
 * onHijackedIsGood repeat the parent's signatures, so a class implements each of them once.
 */
public interface DownStatisticsListener extends DownLoadListener{
	
	/**
	 * 网络请求 源站
	 * */
	public void onRequestSourceStation(Downloader downloader);
	/**
	 * 网络请求 开始
	 * */
	public void onRequestDownStart(Downloader downloader);
	/**
	 * 网络请求 成功
	 * */
	public void onRequestDownSuccess(Downloader downloader);
	/**
	 * 网络请求 失败
	 * */
	public void onRequestDownError(Downloader downloader);
	
	/**
	 * 备份线路 开始
	 * */
	public void onRequestStandbyDownStart(Downloader downloader);
	/**
	 * 备份线路 成功
	 * */
	public void onRequestStandbyDownSuccess(Downloader downloader);
	/**
	 * 备份线路 失败
	 * */
	public void onRequestStandbyDownError(Downloader downloader);
	
	/**
	 * 断点续传 开始
	 */
	public void onRequestContinueDownStart(Downloader downloader);
	/**
	 * 断点续传 成功
	 */
	public void onRequestContinueDownSuccess(Downloader downloader);

	/**
	 * 断点续传错误
	 * @param downloader
	 */
	public void onRequestContinueDownError(Downloader downloader);

	/**
	 * 被运营商劫持
	 * @param downloader
	 */
	public void onRequestHijacked(Downloader downloader);

	/**
	 * 百度或源站点下载
	 * @param downloader
	 */
	public void onRequestIpDown(Downloader downloader);

	/**
	 * 解劫持返回劫持资源是好的情况
	 * @param downloader
	 */
	public void onHijackedIsGood(Downloader downloader);
	
}
