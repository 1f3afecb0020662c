/*
 * Defines install_records, where every column other than the key may be null, so partial install
 * information can be stored.
 */
package com.pelvodex.market.dao.db;

import android.database.sqlite.SQLiteDatabase;

import com.pelvodex.market.dao.db.dao.Table;

public class InstallRecordsTable implements Table {

    public InstallRecordsTable() {
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // title has no declared type, so SQLite applies no affinity to it; vcode is text here,
        // unlike the integer vcode in the download and not-update tables, and updateTimes is an
        // integer.
        db.execSQL("create table install_records (" + 
                // 数字主键自增
                "_id integer primary key autoincrement, " +
                // 可为空
                "news_id text  null, " +
                // 数据类型
                "data_type text  null," +
                // 标题
                "title   null," +
                // 包名
                "pname text  null," + 
                // 版本号
                "vcode text  null," +
                // 版本名，比如 1.0
                "vname text  null," +
                "updateTimes integer  null," +
                "golden_eggs_state text  null," +
                "did text  null," +
                "tip_state text  null," +
                "submit_state text  null," +
                "signid text  null," +
                "finish integer  null," +
                "signMark integer  null" + ");");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and rebuilds it empty.
        db.execSQL("DROP TABLE IF EXISTS install_records");
        onCreate(db);
    }
}
