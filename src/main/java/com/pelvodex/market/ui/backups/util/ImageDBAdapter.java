package com.pelvodex.market.ui.backups.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelvodex.market.util.LogCat;

/**
 * 
 * @Description:<功能简介:操作图片缓存数据库类>
 */
public class ImageDBAdapter{
	
	private static final String DB_TABLE = "imageinfo";	//表的名字
	private static final String DB_NAME = "mumayiimage";	//数据库名字
	private static final int DB_VERSION = 30;	//数据库版本号
	
	public static final String KEY_ID = "_id";	//主键id
	public static final String KEY_NEWSID = "news_id";	//图标对应的应用ID号
	public static final String KEY_IMAGEDATA = "imagedata";	//图标数据
	public static final String KEY_PUDATADATE = "updatadate";	//图标更新时间
	
	private DBOpenHelper dbOpenHelper = null;
	private SQLiteDatabase db;
	private final Context context;
	
	public SQLiteDatabase getDb() {
		return db;
	}
	
	public ImageDBAdapter(Context context) {
		this.context = context;
	}
	
	public void close() {
		if (db != null) {
			db.close();
			db = null;
			dbOpenHelper = null;
		}
	}
	
	
	/**
	 * @describe:初始化数据库
	 */
	public void open() throws SQLiteException{
		// Only the first call opens and trims the database. Later calls do nothing because the
		// helper stays set, until close() clears it.
		if(dbOpenHelper == null){
			dbOpenHelper = new DBOpenHelper(context, DB_NAME, null, DB_VERSION);
			try {
				// If no writable handle can be had, a read-only one is used instead.
				db = dbOpenHelper.getWritableDatabase();
			} catch (SQLiteException ex) {
				try {
					db = dbOpenHelper.getReadableDatabase();
				} catch (Exception ex1) {
					SystemLogCat(ex1);
					open();
				}
			}
			// Trimming runs on every first open. Stale rows go first, then half of the rest once
			// there are more than 400 rows; for example, 500 rows lead to deleteTopData(250).
			deleteexpiredData();
			int total = queryAllData();
			if(total>400){
				deleteTopData((int) (total*0.5));// 删除数据库中50%的老数据。
			}
		}
	}
	
	/**
	 * @describe:添加一条记录
	 * @param newsId 对应应用ID
	 * @param imageData 图片的二进制数据
	 */
	public long insert(String newsId, byte[] imageData) {
		try {
			ContentValues cv = new ContentValues();
			cv.put(KEY_NEWSID, newsId);
			cv.put(KEY_IMAGEDATA, imageData);
			cv.put(KEY_PUDATADATE, System.currentTimeMillis());
			// Returns the new row id, or -1 on failure. news_id is not unique, so callers check
			// queryOneData first to avoid duplicate rows.
			return db.insert(DB_TABLE, null, cv);
		} catch (Exception e) {
			SystemLogCat(e);
		}
		return -1;
	}
	
	/**
	 * @describe:查询数据库的总记录条数
	 */
	public int queryAllData(){
		int count = 0;
		try {
			Cursor c = db.query(DB_TABLE, new String[] {KEY_ID, KEY_IMAGEDATA}, null, null, null, null, null);
			count = c.getCount();
			c.close();
		} catch (Exception e) {
			return count;
		}
		return count;
	}
	
	
	/**
	 * @describe:查询一条数据
	 * @param newsId 对应应用的id
	 * @return 返回图片的二进制数据
	 */
	public byte[] queryOneData(String newsId) {
		byte[] imageBytes;
		try {
			Cursor c = db.query(DB_TABLE, new String[] {KEY_ID, KEY_IMAGEDATA}, KEY_NEWSID + "=?", new String[] {String.valueOf(newsId)}, null, null, null); 
			imageBytes = ConvertToPeople(c);
		} catch (Exception e) {
			SystemLogCat(e);
			imageBytes = null;
		}
		return imageBytes;
	}
	
	/**
	 * Returns the blob of the first matching row, or null when nothing matches; the cursor is
	 * closed in both cases.
	 */
	private byte[] ConvertToPeople (Cursor cursor){
		
		int resultCounts = cursor.getCount();
		if (resultCounts == 0 || !cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		byte[] imageByte = cursor.getBlob(cursor.getColumnIndex(KEY_IMAGEDATA));
		cursor.moveToNext();
		cursor.close();
		return imageByte;
	}
	
	/**
	 * Collects _id values in cursor order and returns null for an empty cursor.
	 */
	private int[] ConvertToPeopleID(Cursor cursor){
		int resultCounts = cursor.getCount();
		if (resultCounts == 0 || !cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		int[] ids = new int[resultCounts];
		for (int i = 0; i < resultCounts; i++) {
			ids[i] = cursor.getInt(cursor.getColumnIndex(KEY_ID));
			cursor.moveToNext();
		}
		cursor.close();
		return ids;
	}
	
	/**@describe删除前n条数据
	 * @param number删除的数据条数
	 */ 
	public void deleteTopData(int number){
		int[] ids=null;
		try {
			Cursor cursor = db.query(DB_TABLE, new String[] { KEY_ID,
					KEY_IMAGEDATA }, null, null, null, null, KEY_ID + " asc",
					String.valueOf(number));
			ids = ConvertToPeopleID(cursor);
			// Removes every row whose _id is up to the last id returned; with ids 1 to 10 and
			// number 5, rows 1 to 5 go. On an empty table ids is null and the resulting exception
			// is only logged.
			db.delete(DB_TABLE, KEY_ID+" <= "+ids[ids.length-1], null);
		} catch (Exception e) {
			SystemLogCat(e);
		}
	}
	
	/**@describe删除所有数据
	 */ 
	public long deleteAllData(){
		long i = 0;
		try {
			i = db.delete(DB_TABLE, null, null);
		} catch (Exception e) {
			return -1;
		}
		
		return i;
	}
	public void deleteexpiredData(){
		try {
			db.beginTransaction();
			// The cutoff is now minus 3600000*24 = 86,400,000 ms, which is one day. It is compared
			// with the millisecond stamp written by insert and update. Exceptions are not caught
			// here and reach open().
			db.execSQL("delete from "+DB_TABLE+ " where "+KEY_PUDATADATE+"  < ?-3600000*24",new Object[] { System.currentTimeMillis()});
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		
	}
	/**@describe根据ID删除一条数据
	 * @param id删除条件
	 */ 
	public long deleteOneData(String id){
		long i = 0;
		try {
			// Matches on news_id, not _id, so every row sharing that key is removed.
			i= db.delete(DB_TABLE, KEY_NEWSID + "=?", new String[] {id});
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return i;
	}
	
	/**@describe修改一条数据
	 * @param id需要修改数据记录的id
	 * @param imageData修改后的数据
	 */ 
	
	public long updateOneData(String id, byte[] imageData) {
	
		ContentValues cv = new ContentValues();
		cv.put(KEY_NEWSID, id);
		cv.put(KEY_IMAGEDATA, imageData);
		cv.put(KEY_PUDATADATE, System.currentTimeMillis());
		int i=0;
		try {
		 // Returns the number of rows changed, so 0 means no row had this key.
		 i=db.update(DB_TABLE, cv, KEY_NEWSID + "=?", new String[] {id}); 
		} catch (Exception e) {
			return -1;
		}
		return i;
	}
	

	private static void SystemLogCat(String type, String classStr) {
		String tag = ImageDBAdapter.class.toString();
		if (type.equals("i")) {
			LogCat.i(tag, classStr);
		} else if (type.equals("v")) {
			LogCat.v(tag, classStr);
		} else if (type.equals("d")) {
			LogCat.d(tag, classStr);
		} else if (type.equals("w")) {
			LogCat.w(tag, classStr);
		} else if (type.equals("e")) {
			LogCat.e(tag, classStr);
		} else {
			LogCat.i(tag, classStr);
		}
	}

	private static void SystemLogCat(Throwable t) {
		String tag = ImageDBAdapter.class.toString();
		LogCat.e(tag, t);
	}

	
	/**
	 * @ClassName:DBOpenHelper
	 * @Description:进行数据库表格创建
	 */
	private static class DBOpenHelper extends SQLiteOpenHelper {
		/**
		 * 创建表的sql
		 */
		private static final String DB_CREATE = //数据库近似表结构
			"create table "+DB_TABLE+" ("+KEY_ID+ " integer primary key autoincrement, " +
			KEY_NEWSID+" text not null, "+
			KEY_IMAGEDATA+" Blob not null ,"+
			KEY_PUDATADATE+" DataTime not null "+
			");";

		/**
		 * 构造方法
		 * 
		 * @param context Context
		 * @param name String
		 * @param factory CursorFactory
		 * @param version int
		 */
		public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
				int version) {
			super(context, name, factory, version);
		}

		/**
		 * 首次创建数据库方法
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DB_CREATE);
		}
		/**
		 * 升级数据方法
		 * 
		 * @param db SQLiteDatabase
		 * @param oldVersion int
		 * @param newVersion int
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops the table and discards every cached image; nothing is
			// migrated.
			db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE);
			onCreate(db);
		}
	}
}
