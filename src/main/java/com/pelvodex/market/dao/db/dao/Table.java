/*
 * Contract for one table's create and upgrade SQL, applied to the database passed in.
 */
package com.pelvodex.market.dao.db.dao;

import android.database.sqlite.SQLiteDatabase;

public interface Table {
    void onCreate(SQLiteDatabase db);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
