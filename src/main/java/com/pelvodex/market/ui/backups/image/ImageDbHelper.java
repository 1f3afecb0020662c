/*
 * Stores and reads image bytes in the imageinfo table, keyed by the news_id column, with the
 * database opened lazily through ImageDBAdapter. The three public methods log exceptions and
 * return null or -1 instead of throwing.
 */
package com.pelvodex.market.ui.backups.image;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvodex.market.ui.CrashApplication;
import com.pelvodex.market.ui.backups.util.ImageDBAdapter;
import com.pelvodex.market.util.FileLogger;

public class ImageDbHelper {
	private SQLiteDatabase database;

	/** The image cache database (ImageDBAdapter's imageinfo table), opened on first use. */
	private synchronized SQLiteDatabase database() {
		if (database == null) {
			ImageDBAdapter adapter = new ImageDBAdapter(CrashApplication.context);
			adapter.open();
			database = adapter.getDb();
		}
		return database;
	}

	private static void logError(Throwable e) {
		String tag = ImageDbHelper.class.toString();
		FileLogger.error(tag, e);
	}
	/**
	 * Returns the imagedata blob of the first row only, or null when there are no rows, and closes
	 * the cursor on both paths.
	 */
	private byte[] readBlob(Cursor cursor) {
		int count = cursor.getCount();
		if (count != 0 && cursor.moveToFirst()) {
			byte[] blob = cursor.getBlob(cursor.getColumnIndex("imagedata"));

			cursor.moveToNext();
			cursor.close();
			return blob;
		} else {
			cursor.close();
			return null;
		}
	}
	/**
	 * Returns the new row id, or -1 when SQLite reports an error or an exception is caught;
	 * updatadate is set to the current time in milliseconds.
	 */
	public long insertImage(String imagePath, byte[] img_byte) {
		long result = -1L;
		try {
			ContentValues localContentValues = new ContentValues();
			localContentValues.put("news_id", imagePath);
			localContentValues.put("imagedata", img_byte);
			localContentValues.put("updatadate",
					Long.valueOf(System.currentTimeMillis()));
			result = database().insert("imageinfo",
					null, localContentValues);
		} catch (Exception e) {
			logError(e);
		}
		return result;
	}

	/**
	 * A null path is bound as the text "null" through String.valueOf.
	 */
	public byte[] queryImage(String imagePath) {
		byte[] res = null;
		try {
			Cursor cursor = database().query("imageinfo",
					new String[] { "_id", "imagedata" }, "news_id=?",
					new String[] { String.valueOf(imagePath) }, null, null, null);
			res = readBlob(cursor);
		} catch (Exception e) {
			logError(e);
		}
		return res;
	}


	/**
	 * Returns the number of rows changed, which is 0 when the key is absent; ImageLoader therefore
	 * queries first and inserts in that case.
	 */
	public long updateImage(String imagePath, byte[] img_byte) {
		long res = -1L;
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("news_id", imagePath);
		localContentValues.put("imagedata", img_byte);
		localContentValues.put("updatadate",
				Long.valueOf(System.currentTimeMillis()));

		try {
			res = database().update("imageinfo",
					localContentValues, "news_id=?", new String[] { String.valueOf(imagePath) });
		} catch (Exception e) {
			logError(e);
		}
		return res;
	}
}
