/*
 * Fans each download event out to up to two registered listeners, a general DownLoadListener and a
 * DownStatisticsListener, and skips any slot that is null. Some events go to both slots, others go
 * only to the general listener (progress, MD5, errors, queueing) or only to the statistics
 * listener (request start, success and error, standby and resume requests, IP download). The order
 * of delivery to the two slots differs between events. If the same object is placed in both slots,
 * it receives each two-slot event twice.
 */
package com.market.down.listener;

import com.market.down.bean.Task;
import com.market.down.util.Downloader;

public class ListenerManager implements DownStatisticsListener{
/**
 * Receives lifecycle, progress, MD5, error and queue events, and it is given the hijack and
 * domain-correction events as well.
 */
private DownLoadListener downLoadListener = null;
	
	/**
	 * Receives every DownStatisticsListener-only event, and it also shares the start, cancel,
	 * first-app, hijack and domain-correction events.
	 */
	private DownStatisticsListener statisticsListener = null;

	@Override
	public void onRequestSourceStation(Downloader downloader) {
		// Request-phase events from here through onRequestContinueDownError reach only the
		// statistics listener. With no statistics listener they are dropped.
		if(statisticsListener != null){
			statisticsListener.onRequestSourceStation(downloader);
		}
	}

	@Override
	public void onRequestDownStart(Downloader downloader) {
		if(statisticsListener != null){
			statisticsListener.onRequestDownStart(downloader);
		}
	}

	@Override
	public void onRequestDownSuccess(Downloader downloader) {
		if(statisticsListener != null){
			statisticsListener.onRequestDownSuccess(downloader);
		}
	}
	
	@Override
	public void onRequestDownError(Downloader downloader) {
		if(statisticsListener != null){
			statisticsListener.onRequestDownError(downloader);
		}
	}

	@Override
	public void onRequestStandbyDownStart(Downloader downloader) {
		if(statisticsListener != null){
			statisticsListener.onRequestStandbyDownStart(downloader);
		}
	}

	@Override
	public void onRequestStandbyDownSuccess(Downloader downloader) {
		if(statisticsListener != null){
			statisticsListener.onRequestStandbyDownSuccess(downloader);
		}
	}

	@Override
	public void onRequestStandbyDownError(Downloader downloader) {
		if(statisticsListener != null){
			statisticsListener.onRequestStandbyDownError(downloader);
		}
	}

	@Override
	public void onRequestContinueDownStart(Downloader downloader) {
		if(statisticsListener != null){
			statisticsListener.onRequestContinueDownStart(downloader);
		}
	}

	@Override
	public void onRequestContinueDownSuccess(Downloader downloader) {
		if(statisticsListener != null){
			statisticsListener.onRequestContinueDownSuccess(downloader);
		}
	}

	@Override
	public void onRequestContinueDownError(Downloader downloader) {
		if(statisticsListener != null){
			statisticsListener.onRequestContinueDownError(downloader);
		}
	}

	
	public ListenerManager(){
	}

	/**
	 * Replaces any earlier listener, since only one is held. Passing null stops delivery to this
	 * slot.
	 */
	public void setListener(DownLoadListener downLoadListener) {
		this.downLoadListener = downLoadListener;
	}
	
	/**
	 * Replaces any earlier statistics listener. Passing null stops delivery of the statistics-only
	 * events.
	 */
	public void setDownStatisticsListener(DownStatisticsListener statisticsListener){
		this.statisticsListener = statisticsListener;
	}
	@Override
	public void onAppDownFirst(Downloader down) {
		// The general listener is called first and the statistics listener second. onDownCanceled
		// and onDownStart follow the same order.
		if (downLoadListener != null) {
			downLoadListener.onAppDownFirst(down);
		}
		if (statisticsListener != null) {
			statisticsListener.onAppDownFirst(down);
		}
	}

	@Override
	public void onDownCanceled(Downloader down, Task task) {
		if (downLoadListener != null) {
			downLoadListener.onDownCanceled(down,task);
		}
		
		if (statisticsListener != null) {
			statisticsListener.onDownCanceled(down,task);
		}
	}

	@Override
	public void onDownStart(Downloader down) {
		if (downLoadListener != null) {
			downLoadListener.onDownStart(down);
		}
		if (statisticsListener != null) {
			statisticsListener.onDownStart(down);
		}
	}

	@Override
	public void onDownProgressChange(Downloader down, int downLength,
			int threadIndex, int percent) {
		// Progress goes only to the general listener, and the statistics listener never sees it.
		// The MD5, error and queue events below follow the same rule.
		if (downLoadListener != null) {
			downLoadListener.onDownProgressChange(down, downLength, threadIndex, percent);
		}
	}

	@Override
	public void onVerifyMd5(Downloader down) {
		if (downLoadListener != null) {
			downLoadListener.onVerifyMd5(down);
		}
	}

	@Override
	public void onVerifyMd5Success(Downloader down) {
		if (downLoadListener != null) {
			downLoadListener.onVerifyMd5Success(down);
		}
	}

	@Override
	public void onVerifyMd5Fail(Downloader down) {
		if (downLoadListener != null) {
			downLoadListener.onVerifyMd5Fail(down);
		}
	}

	@Override
	public void onDownError(Downloader down, int errorCode, int errorThreadIndex) {
		if (downLoadListener != null) {
			downLoadListener.onDownError(down, errorCode, errorThreadIndex);
		}
	}

	@Override
	public void onDownQueueOffer(Task task) {
		if (downLoadListener != null) {
			downLoadListener.onDownQueueOffer(task);
		}
	}

	@Override
	public void onRequestHijacked(Downloader downloader) {
		// The order is reversed here, so the statistics listener is called before the general one.
		// onHijackedIsGood follows the same order.
		if (statisticsListener != null) {
			statisticsListener.onRequestHijacked(downloader);
		}
		if (downLoadListener != null) {
			downLoadListener.onRequestHijacked(downloader);
		}
	}


	@Override
	public void onRequestIpDown(Downloader downloader) {
		if (statisticsListener != null) {
			statisticsListener.onRequestIpDown(downloader);
		}
	}

	@Override
	public void onHijackedIsGood(Downloader downloader) {
		if (statisticsListener != null) {
			statisticsListener.onHijackedIsGood(downloader);
		}
		if(downLoadListener != null){
			downLoadListener.onHijackedIsGood(downloader);
		}
	}

	@Override
	public void onPelvoDexDomainNameCorrection(Downloader downloader,
			boolean isRunMuMYSP) {
		// The general listener is called first, and both listeners get the same flag.
		if(downLoadListener != null){
			downLoadListener.onPelvoDexDomainNameCorrection(downloader, isRunMuMYSP);
		}
		if(statisticsListener != null){
			statisticsListener.onPelvoDexDomainNameCorrection(downloader, isRunMuMYSP);
		}
		
	}
}
