/*
 * Keeps download resume progress in a local SQLite table, with one row per (news_id, data_type)
 * pair holding ten per-thread byte positions and a finish state. open() must succeed before any
 * query or update method, because they all use the db field directly, and close() clears it.
 * getDownloadPositionById reads a row's saved positions and creates the row when it is missing,
 * updateThreadData adds each thread's new bytes to its column, resetThreadData overwrites a
 * column, and updateThreadState records the finish state. The static lock object serialises
 * database access across every DBAdapter instance, and many methods also hold the instance
 * monitor.
 */
package com.market.down.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.market.down.service.MarkServiceDown;
import com.market.down.util.FileDownloadThread;
import com.market.down.util.MMYLog;

/*
 * db数据框架，管理多任务
 */
public class DBAdapter {
    /**
     * Raising this value makes onUpgrade drop and recreate the table, so all saved progress is
     * lost on the next open.
     */
    private static final int DB_VERSION = 34;//数据库版本
    private static final String DB_NAME = "pelvodex_downlaod_jar_thread";//数据库项目名字
    private static final String DB_TABLE = "thread_downlaod_info";//数据库表名字
    private static final String KEY_ID = "_id";
    private static final String KEY_NEWSID = "news_id";//数据库广播ID字段		
    private static final String KEY_DATE = "operation_time";//数据库下载时间字段
    /**
     * The column holds DATA_TYPE_APK or DATA_TYPE_MPK as text, and it forms part of every row
     * lookup together with news_id.
     */
    private static final String KEY_DATA_TYPE = "data_type";//数据库下载类型 1，代表apk，2代表mpk
    private static final String KEY_POSITION_ONE = "position_one";//数据库单线程下载position
    private static final String KEY_POSITION_TWO = "position_two";//数据库单线程下载position
    private static final String KEY_POSITION_THREED = "position_threed";//数据库单线程下载position
    private static final String KEY_POSITION_FOUR = "position_four";//数据库单线程下载position
    private static final String KEY_POSITION_FIVE = "position_five";//数据库单线程下载position
    private static final String KEY_POSITION_SIX = "position_six";//数据库单线程下载position
    private static final String KEY_POSITION_SEVEN = "position_seven";//数据库单线程下载position
    private static final String KEY_POSITION_EIGHT = "position_eight";//数据库单线程下载position
    private static final String KEY_POSITION_NINE = "position_nine";//数据库单线程下载position
    private static final String KEY_POSITION_TEN = "position_ten";//数据库单线程下载position
    private static final String KEY_FINISH = "load_finish";//数据库下载完成状态字段
    
    /**
     * Maps thread index 0..9 to its position column, so whichThread in the update methods must
     * stay in that range and at most ten threads can be tracked per row.
     */
    private final String[] KEY = {KEY_POSITION_ONE ,KEY_POSITION_TWO,KEY_POSITION_THREED,
    							  KEY_POSITION_FOUR,KEY_POSITION_FIVE,KEY_POSITION_SIX,
    							  KEY_POSITION_SEVEN,KEY_POSITION_EIGHT,KEY_POSITION_NINE,
    							  KEY_POSITION_TEN};

    private final Context context;
    
    /**
     * Static, so every adapter instance in the process shares one lock and their database calls
     * cannot interleave.
     */
    private static final Object lock = new Object();

    private DBApkOpenHelper dbOpenHelper = null;
    private SQLiteDatabase db;
    
    public static final String DATA_TYPE_APK = "1";
    public static final String DATA_TYPE_MPK = "2";
    
    /**
     * These values go in load_finish. A new row starts at DEFAULE through the column default, and
     * isDownFinish matches only FINISH.
     */
    public static final int DEFAULE = 0;//数据库字段默认 0
    public static final int NOT_FINISH = 1;//数据库字段  1，表示没有完整下载
    public static final int FINISH = 2;//数据库字段  2，表示下载完成
    
    private class DBApkOpenHelper extends SQLiteOpenHelper {

        /**
         * news_id and data_type have no unique constraint, so the pair is kept to one row by the
         * code itself: resetData deletes every match before it inserts, and
         * getDownloadPositionById inserts only when no match exists.
         */
        private static final String DB_CREATE = 
            "create table "
            + DB_TABLE + " ("
            + KEY_ID + " integer primary key autoincrement, "
            + KEY_NEWSID + " text not null, "
            + KEY_DATA_TYPE + " text not null, "
            
            + KEY_POSITION_ONE + " integer default 0,"
            + KEY_POSITION_TWO + " integer default 0,"
            + KEY_POSITION_THREED + " integer default 0,"
            + KEY_POSITION_FOUR + " integer default 0,"
            + KEY_POSITION_FIVE + " integer default 0,"
            + KEY_POSITION_SIX + " integer default 0,"
            + KEY_POSITION_SEVEN + " integer default 0,"
            + KEY_POSITION_EIGHT + " integer default 0,"
            + KEY_POSITION_NINE + " integer default 0,"
            + KEY_POSITION_TEN + " integer default 0,"
            
            + KEY_FINISH + " integer default 0,"
            + KEY_DATE + " DataTime "
            +" );";

        public DBApkOpenHelper(Context context, String name,
                SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        // 在第一次调用的时候创建数据库
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DB_CREATE);
            log("创建数据库表 "+DB_TABLE);
        }

        // 在数据库需要升级的时候调用，这里重新创建表
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every upgrade, whatever the old version, discards the table instead of migrating it.
            db.execSQL("DROP TABLE IF EXISTS "+DB_TABLE);
            log("删除旧版数据库，重新创建 "+DB_TABLE);
            onCreate(db);
        }
    }

    // 构造函数，需要一个Context来构造
    public DBAdapter(Context context) {
        this.context = context;
    }

    // 关闭数据库
    public void close() {
        // Both fields are cleared so that the next open() builds a fresh helper, since open() does
        // nothing while dbOpenHelper is set.
        if (db != null) {
            db.close();
            db = null;
        }
        dbOpenHelper = null;
    }

    // 删除所有的数据
    public long deleteAllData() {
       synchronized (lock) {
    	   // Returns the number of rows deleted, or -1 when the delete throws, for example when db
    	   // is null because the adapter is not open.
    	   int count = -1;
			try {
				count = db.delete(DB_TABLE, null, null);
			} catch (Exception e) {
			}
           
           return count;
       }
    }

    // 连接数据库，可写，如果失败的话会尝试读
    public void open() throws SQLiteException {
        // Only the first call, or the first after close, builds the helper. Later calls return at
        // once while dbOpenHelper is set.
        if (dbOpenHelper == null) {
            dbOpenHelper = new DBApkOpenHelper(context, DB_NAME, null,
                    DB_VERSION);
            try {
                db = dbOpenHelper.getWritableDatabase();
            } catch (SQLiteException ex) {
                try {
                    // Falls back to a read-only handle when the writable one cannot be opened, so
                    // a later update may still fail and return false.
                    db = dbOpenHelper.getReadableDatabase();
                } catch (Exception e) {
                	log(e);
                	dbOpenHelper = null;
                	throw ex;//失败时抛出，可再次调用 open 重试
                }
            }
        }
    }
    
    // 将值转为 SQL 字符串字面量，null 保持为 null
    private String escape(String value) {
        // sqlEscapeString wraps the value in single quotes and doubles any quote inside it, so a
        // news_id of ab'c becomes 'ab''c'. A null value gives the bare word null, and
        // "news_id=null" matches no row in SQL.
        return value == null ? "null" : DatabaseUtils.sqlEscapeString(value);
    }
    
    private String getWhereClause(String news_id ,String data_type) {
        return KEY_NEWSID + "=" + escape(news_id) + " and " + KEY_DATA_TYPE + "=" + escape(data_type);
    }
    
    private String getWhereClause(String news_id ,String data_type , int finish) {
        // For news_id "42", type "1" and FINISH this builds news_id='42' and data_type='1' and
        // load_finish=2.
        return KEY_NEWSID + "=" + escape(news_id) + " and " + KEY_DATA_TYPE + "=" + escape(data_type) + " and " + KEY_FINISH + "=" + finish;
    }

    /**
     * * 同步锁 判断是否存在
     * */
    public synchronized boolean isExist(String news_id ,String data_type) {
        synchronized (lock) {
        	Cursor cursor = db.query(DB_TABLE, new String[] {
                    KEY_POSITION_ONE, KEY_POSITION_TWO, KEY_POSITION_THREED,
                    KEY_POSITION_FOUR, KEY_POSITION_FIVE,KEY_POSITION_SIX,
                    KEY_POSITION_SEVEN,KEY_POSITION_EIGHT,KEY_POSITION_NINE,
                    KEY_POSITION_TEN,KEY_FINISH
            },getWhereClause(news_id ,data_type), null, null, null, null);
        	
        	// A row counts as present when the query returns at least one row, whatever its
        	// positions or finish state.
        	if ((cursor.getCount() == 0) || !cursor.moveToFirst()) {
        		cursor.close();
        		return false;
        	}else{
        		cursor.close();
        		return true;
        	}
        }
    }
    
    /**
     * * 同步锁 判断该文件是否下载完成
     * */
    public boolean isDownFinish(String news_id ,String data_type){
        synchronized (lock) {
        	Cursor cursor = db.query(DB_TABLE, new String[] {
                    KEY_POSITION_ONE, KEY_POSITION_TWO, KEY_POSITION_THREED,
                    KEY_POSITION_FOUR, KEY_POSITION_FIVE,KEY_POSITION_SIX,
                    KEY_POSITION_SEVEN,KEY_POSITION_EIGHT,KEY_POSITION_NINE,
                    KEY_POSITION_TEN,KEY_FINISH
            },getWhereClause(news_id ,data_type ,FINISH), null, null, null, null);
            
        	// True only when a matching row has load_finish equal to FINISH, so a row at
        	// NOT_FINISH or DEFAULE returns false.
        	if ((cursor.getCount() == 0) || !cursor.moveToFirst()) {
        		cursor.close();
        		return false;
        	}else{
        		cursor.close();
        		return true;
        	}
        }
    }
    
    /**
     * * 同步锁 清空数据并重新插入
     * */
    public synchronized  void resetData(String news_id ,String data_type){
        synchronized (lock) {
        	try {
        		// Deleting before inserting leaves exactly one fresh row, with all positions and
        		// the finish state at 0, for the pair. If the delete throws, no insert happens and
        		// the error is only logged.
        		db.delete(DB_TABLE, getWhereClause(news_id ,data_type), null);
	        	insert(news_id ,data_type);
        	} catch (Exception e) {
        		log(e);
        	}
        }
    }
    /**
     * * 同步锁 插入一个 info文件
     * */
    private synchronized long insert(String news_id ,String data_type) {
        ContentValues values = new ContentValues();
        values.put(KEY_NEWSID, news_id);
        values.put(KEY_DATE, System.currentTimeMillis());
        values.put(KEY_DATA_TYPE, data_type);
        long rowId = db.insert(DB_TABLE, null, values);
        log("数据添加 "+rowId);
        return rowId;
    }
    /**
     * * 同步锁 查询 info 文件 根据news_id
     * */
    public synchronized long[] getDownloadPositionById(String news_id ,String data_type) {
        synchronized (lock) {
        	// Slots 0..9 are the ten thread positions in KEY order, and slot 10 is load_finish.
        	// The array stays all zeros when the row is missing or the read throws.
        	long[] result = new long[11];
        	try {
				Cursor cursor = db.query(DB_TABLE, new String[] {
                        KEY_POSITION_ONE, KEY_POSITION_TWO, KEY_POSITION_THREED,
                        KEY_POSITION_FOUR, KEY_POSITION_FIVE,KEY_POSITION_SIX,
                        KEY_POSITION_SEVEN,KEY_POSITION_EIGHT,KEY_POSITION_NINE,
                        KEY_POSITION_TEN,KEY_FINISH
                },getWhereClause(news_id ,data_type), null, null, null, null);
				if ((cursor.getCount() == 0) || !cursor.moveToFirst()) {
					cursor.close();
					// A first request creates the row, so later updates have a row to change. The
					// caller gets zeros, which means start from the beginning.
					insert(news_id ,data_type);
					return result;
				}else{
					// Only the first matching row is read.
					long one = cursor.getLong(cursor.getColumnIndex(KEY_POSITION_ONE));
					long two = cursor.getLong(cursor.getColumnIndex(KEY_POSITION_TWO));
					long threed = cursor.getLong(cursor.getColumnIndex(KEY_POSITION_THREED));
					long four = cursor.getLong(cursor.getColumnIndex(KEY_POSITION_FOUR));
					long five = cursor.getLong(cursor.getColumnIndex(KEY_POSITION_FIVE));
					long six = cursor.getLong(cursor.getColumnIndex(KEY_POSITION_SIX));
					long seven = cursor.getLong(cursor.getColumnIndex(KEY_POSITION_SEVEN));
					long eight = cursor.getLong(cursor.getColumnIndex(KEY_POSITION_EIGHT));
					long nine = cursor.getLong(cursor.getColumnIndex(KEY_POSITION_NINE));
					long ten = cursor.getLong(cursor.getColumnIndex(KEY_POSITION_TEN));
					long finished = cursor.getLong(cursor.getColumnIndex(KEY_FINISH));
					result[0] = one;
					result[1] = two;
					result[2] = threed;
					result[3] = four;
					result[4] = five;
					result[5] = six;
					result[6] = seven;
					result[7] = eight;
					result[8] = nine;
					result[9] = ten;
					result[10] = finished;
					
					cursor.close();
					return result;
				}
			} catch (Exception e) {
				log(e);
			}
			return result;
        }
    }
    
    /**
     * * 同步锁 更新 info 文件
     * */
    public synchronized boolean updateThreadData(long[] position, String news_id ,String data_type, int whichThread ,FileDownloadThread flt){
    	boolean success = true;
        try {
        	// When the thread is cancelled, the pending delta is dropped instead of being written,
        	// and false is returned.
        	if(flt.isCancle()){
        		position[0] = 0;
    			return false;
        	}
	    	synchronized (lock) {
	    		db.beginTransaction();
	    		// Adds to the stored value instead of replacing it, so position[0] must hold only
	    		// the bytes written since the last call. For example, a stored 1000 with a
	    		// position[0] of 512 becomes 1512.
	    		String sql = "update "+DB_TABLE+" set " + KEY[whichThread] + " = "+KEY[whichThread]+" + ? where "+KEY_NEWSID+"=? and "+KEY_DATA_TYPE+"=?";
		    	db.execSQL(sql, new Object[] { position[0], news_id ,data_type });
		        db.setTransactionSuccessful();
		        db.endTransaction();
	        }
        } catch (Exception e) {
        	log(e);
        	db.endTransaction();
        	success =false;
        }
        // Runs after both success and failure, so the caller's counter restarts at 0 and the bytes
        // of a failed write are not carried into the next call.
        position[0] = 0;
        return success;
    }

    /**
     *同步锁 在断点是复位数据
     * */
    public synchronized boolean resetThreadData(long position, String news_id ,String data_type, int whichThread, FileDownloadThread flt){
    	boolean success = true;
        try {
        	if(flt.isCancle()){
    			return false;
        	}
	    	synchronized (lock) {
	    		db.beginTransaction();
	    		// Unlike updateThreadData, this sets an absolute value, so a position of 0 clears
	    		// that thread's progress.
	    		String sql = "update "+DB_TABLE+" set " + KEY[whichThread] + " =  ? where "+KEY_NEWSID+"=? and "+KEY_DATA_TYPE+"=?";
		    	db.execSQL(sql, new Object[] { position, news_id ,data_type });
		        db.setTransactionSuccessful();
		        db.endTransaction();
	        }
        } catch (Exception e) {
        	log(e);
        	db.endTransaction();
        	success = false;
        }
        
        return success;
    }
    
    /**
     * * 同步锁 更新 info 文件 更新下载完成状态字段
     * */
    public synchronized boolean updateThreadState(int state, String news_id ,String data_type){
    	boolean success = true;
    	synchronized (lock) {
    		try {
				db.beginTransaction();
				String sql = "update "+DB_TABLE+" set " + KEY_FINISH + " =? where "+KEY_NEWSID+"=? and "+KEY_DATA_TYPE+"=?";
		    	// Expected values are DEFAULE, NOT_FINISH or FINISH. The update changes every row
		    	// that matches the pair, and it changes nothing if no row exists.
		    	db.execSQL(sql, new Object[] { state, news_id ,data_type });
		        db.setTransactionSuccessful();
		        db.endTransaction();
			} catch (Exception e) {
				log(e);
				db.endTransaction();
				success = false;
			}
        }
        return success;
    }
    
    /**
     * When this is set, logging goes through the service. When it is null, logging falls back to
     * MMYLog with the class name as the tag.
     */
    private MarkServiceDown downService = null;
    
    public void setDownService(MarkServiceDown downService){
    	this.downService = downService;
    }
    
    private void log(String str){
    	if(downService != null){
    		downService.L(str);
    	}else{
    		MMYLog.i(getClass().toString(), str);
    	}
    }
    
    private void log(Throwable t){
    	if(downService != null){
    		downService.L(t);
    	}else{
		    MMYLog.e(getClass().toString(), t);	
    	}
    }
}
