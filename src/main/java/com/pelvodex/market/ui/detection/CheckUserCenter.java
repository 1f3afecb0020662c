/*
 * Runs one user-center check whose URL comes from the server's check list, then parses the reply
 * as JSON. A "status" of 1 marks the WorkItem passed. Any other status stores the raw reply as the
 * item's log, where a long press on the row shows it, and marks the item failed. Fetch, parse or
 * missing-key errors mark it failed without setting a log.
 */
package com.pelvodex.market.ui.detection;

import com.market.down.util.MMYLog;
import com.pelvodex.http.dao.HttpApi;
import com.pelvodex.http.factory.HttpApiFactory;

import org.json.JSONObject;

/**
 * 解析用户中心返回数据，获取错误原因
 * */
public class CheckUserCenter implements Runnable {
	public DetectionActivity context = null;
	private WorkItem wb = null;
	private String url = null;

	public CheckUserCenter(DetectionActivity context, WorkItem wb, String url) {
		this.context = context;
		this.wb = wb;
		this.url = url;
	}

	@Override
	public void run() {
		wb.setState(1);
		context.notifyDataSetChanged();
		HttpApi api = HttpApiFactory.getHttpApi(3);
		try {
			Thread.sleep(2000);
			byte[] data = api.getUrlContentByte(url);
			// The bytes are decoded with the platform default charset before JSON parsing.
			JSONObject result = new JSONObject(new String(data));
			if (result.getInt("status") == 1) {
				wb.setState(2);
			} else {
				// 设置日志，用于用户查看
				wb.setLog(new String(data));
                wb.setState(3);
			}
			context.notifyDataSetChanged();
		} catch (Exception e) {
			 wb.setState(3);
			log(e);
			e.printStackTrace();
		}
		context.notifyDataSetChanged();
	}

	private void log(Exception ex) {
		MMYLog.e(this.getClass().toString(), ex);
	}
}
