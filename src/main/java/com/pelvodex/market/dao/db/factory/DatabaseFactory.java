/*
 * Maps a table name to a newly built DAO for that table, or returns null for any name neither
 * method knows. A null name throws NullPointerException, because each check calls equals on it.
 */
package com.pelvodex.market.dao.db.factory;

import android.content.Context;

import com.pelvodex.market.dao.db.dao.DatabaseImageDao;
import com.pelvodex.market.dao.db.dao.DatabaseNewsDao;
import com.pelvodex.market.dao.db.impl.DownloadRecordsImpl;
import com.pelvodex.market.dao.db.impl.ImageCacheImpl;
import com.pelvodex.market.dao.db.impl.InstallRecordsImpl;
import com.pelvodex.market.dao.db.impl.NotUpdateRecordsImpl;

public class DatabaseFactory {

    /*
     * 封装新闻表的插入删除更新查询
     * return DatabaseNewsDao类型
     * table 表的类型
     */
    public static DatabaseNewsDao createNewsDatabase(Context context, String table) {
        if (table.equals("download_records")) {
            return new DownloadRecordsImpl(context);
        } else if (table.equals("install_records")) {
            return new InstallRecordsImpl(context);
        } else if (table.equals("not_update")) {
            return new NotUpdateRecordsImpl(context);
        }
        // Callers must check for null here; an unknown name is not reported as an error.
        return null;
    }

    /*
     * 封装图片表的插入删除更新查询
     * return DatabaseImageDao类型
     * table 表的类型
     */
    public static DatabaseImageDao createImageDatabase(Context context, String table) {
        if (table.equals("image_cache")) {
            return new ImageCacheImpl(context);
        }
        return null;
    }
}
