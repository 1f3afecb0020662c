/*
 * Refreshes one News item from the content service and saves it to the download records. run
 * fetches by the item's id and copies the first result's display, version and file fields into the
 * same News object the caller holds. It writes the item with updateDB, then half a second later
 * broadcasts mmy_rest_down_list on the main thread.
 */
package com.pelvodex.market.ui.autodown;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.pelvodex.market.bussiness.ebi.DownloadRecordsEbi;
import com.pelvodex.market.bussiness.factory.DownloadRecordsFactry;
import com.pelvodex.market.bussiness.factory.HttpApiFactry;
import com.pelvodex.market.vo.News;

import java.util.List;

public class AutoDownNewUpdate implements Runnable {
    private News item = null;
    private DownloadRecordsEbi db = null;
    private Context context = null;

    public AutoDownNewUpdate(Context context, News news) {
        item = news;
        this.context = context;
        db = DownloadRecordsFactry.createDownloadRecordsEbi(context);
    }

    @Override
    public void run() {

        String apiUrl = "http://xml.market.example/v19/content.php?id=" + item.getId();

        // This is a blocking network call with a local cache directory, so run belongs off the
        // main thread. A null or empty result leaves both the item and the database untouched.
        List<News> list = (List<News>) HttpApiFactry.createRequestJSONApiEbi(3)
                .request(apiUrl, com.pelvodex.market.util.Constant.SDCARD + "pelvodex/cache/xml/news/content/", 3);

        if (list != null && list.size() > 0) {
            News latest = list.get(0);
            item.setLogo(latest.getLogo());
            item.setTitle(latest.getTitle());
            item.setVcode(latest.getVcode());
            item.setVname(latest.getVname());
            item.setPname(latest.getPname());
            item.setSize(latest.getSize());
            item.setSdkversion(latest.getSdkversion());
            item.setAbsoluteMd5(latest.getAbsoluteMd5());
            item.setAbsolutePath(latest.getAbsolutePath());
            updateDB(item);
            // Bound to the main looper because run itself executes on a worker thread.
            Handler handler = new Handler(context.getMainLooper());
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    context.sendBroadcast(new Intent("mmy_rest_down_list"));
                }
            }, 500);

        }
    }

    /****************************************************** 查询更新内容 *******************************************************/
    private synchronized void updateDB(News info) {

        // An item whose download state is 3 is never written here. Otherwise an existing record is
        // updated and a missing one inserted. Because the method is synchronized, two calls on
        // this instance cannot interleave their query and insert.
        if (info.getDownloadState() == 3) {
            return;
        }
        News stored = db.queryOneData(info);
        if (stored != null) {
            db.update(info);
        } else {
            db.insert(info);
        }
    }

}
