/*
 * Fetches fresh details for one item over the network on the calling thread, copies them onto the
 * item and stores it in the download records. After a successful save it posts a list-refresh
 * broadcast 500 ms later on the main looper. The same NewsItem instance is also changed by
 * AutoDownTask on another thread.
 */
package com.pelvodex.market.ui.autodown;

import android.content.Context;
import android.os.Handler;

import com.pelvodex.market.bussiness.api.AppDao;
import com.pelvodex.market.bussiness.factory.DownloadRecordFactory;
import com.pelvodex.market.bussiness.factory.RequestFactory;
import com.pelvodex.market.model.NewsItem;

import java.util.List;

/**
 * 获取应用基本信息并保存 线程执行
 */
public class SaveItemRunnable implements Runnable {

	private NewsItem item = null;
	private AppDao dao = null;
	Context context = null;

	public SaveItemRunnable(Context context, NewsItem item) {
		this.item = item;
		this.context = context;
		dao = DownloadRecordFactory.create(context);
	}

	/**
	 * Skips items whose download state is 3; otherwise, if update returns an earlier record, the
	 * item is inserted, else it is added through insertAll. Synchronized on this runnable.
	 */
	private synchronized void saveOrUpdate(NewsItem insert) {
		if (insert.getDownloadState() != 3) {
            NewsItem old = null;
            old = dao.update(insert);
            if (old != null) {
                dao.insert(insert);
            } else {
                dao.insertAll(new NewsItem[] {insert});
            }
        }
	}

	@Override
	public void run() {
			StringBuilder sb=new StringBuilder("http://xml.appstore.example");
			sb.append("/v18/content.php?id=").append(item.getNewsId());
            // The request is built from the item's news id; a null or empty result leaves the item
            // untouched and nothing is saved or broadcast.
            List list = (List) RequestFactory.createQueue(3).request(sb.toString(), "appstore/cache/xml/news/content/", 3);
            if (list != null && list.size() > 0) {
            	// Only the first result is used, and only these metadata fields are copied; state
            	// fields on the item are kept.
            	NewsItem latest = (NewsItem) list.get(0);
                item.setLogo(latest.getLogo());
                item.setTitle(latest.getTitle());
                item.setVcode(latest.getVcode());
                item.setVname(latest.getVname());
                item.setPname(latest.getPname());
                item.setSize(latest.getSize());
                item.setSdkVersion(latest.getSdkVersion());
                item.setAbsoluteMd5(latest.getAbsoluteMd5());
                item.setAbsolutePath(latest.getAbsolutePath());
				saveOrUpdate(item);
				new Handler(context.getMainLooper())
	            .postDelayed(new RefreshListRunnable(SaveItemRunnable.this), 500);
            }
	}
}
