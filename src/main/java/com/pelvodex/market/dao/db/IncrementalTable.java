/*
 * Defines incremental_records, which for each news_id stores the source APK path, incremental size
 * and downloaded size, a link, a history download value, and MD5 values for the history APK, the
 * incremental file and the new APK.
 */
package com.pelvodex.market.dao.db;

import android.database.sqlite.SQLiteDatabase;

import com.pelvodex.market.dao.db.dao.Table;

public class IncrementalTable implements Table {

    public IncrementalTable() {
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table incremental_records (" + "_id integer primary key autoincrement, " +
                "news_id text not null, " +
                "data_type text not null, " +
                "incremental_sourceapk_path text  null, " +
                "incremental_size real  null, " +
                "down_size real null, " +
                "link text  null, " +
                "incremental_history_download text  null, " +
                "incremental_history_apk_md5 text  null, " +
                "incremental_file_md5 text  null, " +
                "incremental_newapk_md5 text  null, " +
                "hide integer  null, " +
                "updateTimes DataTime  null " + ");");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades drop and recreate the table, discarding every row whatever the old and new
        // versions are.
        db.execSQL("DROP TABLE IF EXISTS incremental_records");
        onCreate(db);
    }
}
