package com.pelvodex.market.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvodex.market.bussiness.api.AppDao;
import com.pelvodex.market.bussiness.factory.DownloadRecordFactory;
import com.pelvodex.market.dao.db.DatabaseSQLiteDatabase;
import com.pelvodex.market.dao.db.impl.IncrementalImpl;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.vo.Increment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void databaseHoldsTheFiveTablesAndKeepsAnIncrementalRecordForTheNextReader() {
        SQLiteDatabase db = DatabaseSQLiteDatabase.getInstance(RuntimeEnvironment.getApplication())
                .getSQLiteDatabase();
        assertEquals(196, db.getVersion());
        assertTrue(db.getPath().endsWith("pelvodex"));
        Set<String> tables = new HashSet<>();
        try (Cursor c = db.rawQuery("select name from sqlite_master where type='table'", null)) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        }
        assertTrue(tables.toString(), tables.containsAll(java.util.Arrays.asList("download_records",
                "incremental_records", "install_records", "image_cache", "not_update")));

        Increment patch = new Increment();
        patch.setId("77");
        patch.setDataType("1");
        patch.setDownload("http://apk.example/patch/77.patch");
        patch.setSoftSize(2048);
        patch.setFileMd5("AA11");
        patch.setNewApkmd5("BB22");
        patch.setHistoryApkMd5("CC33");
        patch.setSourceApkPath("/data/app/x.apk");
        assertTrue(new IncrementalImpl(RuntimeEnvironment.getApplication()).insert(patch) > 0);

        // a second DAO (as DownloadRecordsImpl makes) reads what the first wrote
        IncrementalImpl reader = new IncrementalImpl(RuntimeEnvironment.getApplication());
        Increment read = reader.query("news_id='77'");
        assertEquals("http://apk.example/patch/77.patch", read.getDownload());
        assertEquals(2048, read.getSoftSize());
        assertEquals("BB22", read.getNewApkmd5());
        assertEquals("/data/app/x.apk", read.getSourceApkPath());

        assertEquals(1, reader.delete("news_id='77'"));
        assertNull(reader.query("news_id='77'"));
    }

    @Test
    public void aDownloadRecordEditedAndSavedAgainKeepsOneRowWithTheNewState() {
        AppDao records = DownloadRecordFactory.create(RuntimeEnvironment.getApplication());
        NewsItem app = new NewsItem();
        app.setNewsId("88");
        app.setTitle("Notes");
        app.setPname("com.example.notes88");
        app.setVname("1.0");
        app.setSize(2.5);
        app.setState(1);
        records.insertAll(app);

        // as the egg and download screens do: read the record, change its state, save it
        NewsItem stored = records.query("com.example.notes88", null).get(0);
        stored.setState(2);
        records.insert(stored);

        List<NewsItem> rows = records.query("com.example.notes88", null);
        assertEquals(1, rows.size());
        assertEquals(2, rows.get(0).getState());
    }
}
