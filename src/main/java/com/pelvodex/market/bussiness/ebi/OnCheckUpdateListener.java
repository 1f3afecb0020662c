/*
 * Receives the list from an update check together with a userTouch flag, or the error that ended
 * the check.
 */
package com.pelvodex.market.bussiness.ebi;

import com.pelvodex.market.vo.MyAppInfo;

import java.util.List;

/**
 * 检查更新的回调接口
 *
 */
public interface OnCheckUpdateListener {

	/**
	 * 请求到结束后，业务数据的回调
	 *
	 * @param updateList  更新集合
	 */
	void onEnd(List<MyAppInfo> updateList,boolean userTouch);


	void onError(Throwable e);
}
