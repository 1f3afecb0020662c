/*
 * Defines the image_cache table, which keeps image bytes as a nullable blob keyed by news_id, with
 * an update time.
 */
package com.pelvodex.market.dao.db;

import android.database.sqlite.SQLiteDatabase;

import com.pelvodex.market.dao.db.dao.Table;

public class ImageCacheTable implements Table {
    /**
     * news_id has no unique constraint, so several rows may share one id.
     */
    private final String DB_CREATE = "create table image_cache (" + "_id integer primary key autoincrement, " +
            "news_id text not null, " +
            "imagedata Blob  null ," +
            "updateTimes DataTime  null " + ");";

    public ImageCacheTable() {
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DB_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 删除旧表后重建
        db.execSQL("DROP TABLE IF EXISTS image_cache");
        onCreate(db);
    }
}
