/*
 * Defines the download_records table, which holds one row per download with identifiers, package
 * name and version, sizes, links, state codes, and the local file path with its MD5.
 */
package com.pelvodex.market.dao.db;

import android.database.sqlite.SQLiteDatabase;

import com.pelvodex.market.dao.db.dao.Table;

public class DownloadRecordsTable implements Table {

    public DownloadRecordsTable() {
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns marked not null (news_id, data_type, title, pname, vcode, vname, state,
        // down_state, golden_eggs_state) must be supplied on every insert; SQLite gives the
        // declared type DataTime numeric affinity.
        db.execSQL("create table download_records (" + "_id integer primary key autoincrement, " +
                "news_id text not null, " +
                "app_id text  null, " +
                "data_type text not null, " +
                "title text not null, " +
                "logo text  null, " +
                "pname text not null, " +
                "vcode integer not null, " +
                "vname text not null, " +
                "size real  null, " +
                "down_size real null, " +
                "link text  null, " +
                "golden_eggs_link text  null, " +
                "did text  null, " +
                "golden_eggs text null," +
                "signid text  null, " +
                "checkurl text  null, " +
                "signMark integer  null, " +
                "state integer not null, " +
                "down_state integer not null, " +
                "golden_eggs_state integer not null, " +
                "absolutePath text  null, " +
                "absoluteMd5 text  null, " +
                "hide integer  null, " +
                "updateTimes DataTime  null " + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it, so every stored record is lost.
        db.execSQL("DROP TABLE IF EXISTS download_records");
        onCreate(db);
    }
}
