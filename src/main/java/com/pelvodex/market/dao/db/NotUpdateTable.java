/*
 * Defines not_update, which holds the package name, version code and name, title, type and a state
 * for each row; news_id and app_id are optional.
 */
package com.pelvodex.market.dao.db;

import android.database.sqlite.SQLiteDatabase;

import com.pelvodex.market.dao.db.dao.Table;

public class NotUpdateTable implements Table {

    public NotUpdateTable() {
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // pname, vcode, vname, state, title and data_type are not null, so inserts without them
        // fail.
        db.execSQL("create table not_update (" + "_id integer primary key autoincrement, " +
                "news_id text  null, " +
                "app_id text  null, " +
                "data_type text not null, " +
                "title text not null, " +
                "pname text not null, " +
                "vcode integer not null, " +
                "vname text not null, " +
                "state integer not null, "+
                "updateTimes DataTime  null " + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades recreate the table empty.
        db.execSQL("DROP TABLE IF EXISTS not_update");
        onCreate(db);
    }
}
