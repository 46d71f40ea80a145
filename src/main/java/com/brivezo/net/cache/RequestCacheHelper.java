/*
 * Keeps response text in one SQLite table keyed by a string, each row holding the data and an
 * expiry time in milliseconds. The insert, update, clear, reset and query methods all hold the
 * same static lock and catch every exception, logging it, so a failure shows up only as no change
 * or a null return. A version change drops and recreates the table, so cached rows are discarded,
 * not migrated. Queries return rows whether or not they have expired; old rows leave only through
 * clearExpiredCacheData, reset or replacement.
 */
package com.brivezo.net.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivezo.log.Log;

import java.io.Closeable;

public class RequestCacheHelper extends SQLiteOpenHelper {

	private static final String TAG = "cache.RequestCacheHelper";

	public static final String NO_RECORD = "no_record";
	/**
	 * A static constant, so this one monitor is shared by every helper instance.
	 */
	private static final String DATABASE_LOCK = "db_lock";
	private static final String DATABASE_NAME = "db_json";

	private static final String TABLE_NAME = "json_cache";

	private static final String URL_KEY = "url_key";
	private static final String KEY_DATA = "data";
	private static final String KEY_EXPIRE_TIME = "expire_time";

	/**
	 * 构造数据库管理助手
	 * 
	 * @param context
	 * @param dbVersion
	 */
	public RequestCacheHelper(Context context, int dbVersion) {
		// Uses the fixed database name and the default cursor factory; dbVersion is what triggers
		// onUpgrade when it changes.
		this(context, DATABASE_NAME, null, dbVersion);
	}

	/**
	 * 
	 * @param context
	 * @param dbName
	 * @param factory
	 * @param dbVersion
	 */
	public RequestCacheHelper(Context context, String dbName,
			SQLiteDatabase.CursorFactory factory, int dbVersion) {
		super(context, dbName, factory, dbVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		execCreateTableSql(db);
	}
	
	/**
	 * 执行数据库表CREATE操作
	 * 
	 * @param db
	 */
	private void execCreateTableSql(SQLiteDatabase db) {
		Log.i(TAG, "exec create Table SQL");
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
				.append("(");
		// url_key as primary key allows at most one row per key, which is what the
		// replace-on-conflict insert relies on.
		sql.append(URL_KEY).append(" TEXT NOT NULL PRIMARY KEY, ");
		sql.append(KEY_DATA).append(" TEXT, ");
		sql.append(KEY_EXPIRE_TIME).append(" INTEGER)");
		db.execSQL(sql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// oldVersion and newVersion are not looked at; any upgrade drops everything.
		Log.i(TAG, "onUpgrade database.");
		execDropTableSql(db);
		onCreate(db);
	}
	
	/**
	 * 执行数据库表DROP操作
	 * 
	 * @param db
	 */
	private void execDropTableSql(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	}

	/**
	 * 插入指定的数据到数据库
	 * 
	 * @param key
	 * @param data
	 * @param expTime
	 */
	public void insertCacheData(String key, String data, long expTime) {
		synchronized (DATABASE_LOCK) {
			try {
				SQLiteDatabase write = getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put(URL_KEY, key);
				values.put(KEY_DATA, data);
				values.put(KEY_EXPIRE_TIME, expTime);
				// CONFLICT_REPLACE turns a second insert for the same key into an overwrite of its
				// data and expiry instead of an error.
				write.insertWithOnConflict(TABLE_NAME, null, values,
						SQLiteDatabase.CONFLICT_REPLACE);
			} catch (Exception e) {
				Log.e(TAG, "insertCacheData catched exception: " + e.getMessage());
			}
		}
	}

	/**
	 * 更新数据到数据库
	 * 
	 * @param key
	 * @param data
	 * @param expTime
	 */
	public void updateCacheData(String key, String data, long expTime) {
		synchronized (DATABASE_LOCK) {
			try {
				SQLiteDatabase write = getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put(URL_KEY, key);
				values.put(KEY_DATA, data);
				values.put(KEY_EXPIRE_TIME, expTime);
				// Changes only a row that already exists; for an absent key nothing is written.
				write.update(TABLE_NAME, values, URL_KEY + "=?",
						new String[] { key });
			} catch (Exception e) {
				Log.e(TAG, "updateCacheData catched exception: " + e.getMessage());
			}
		}
	}

	/**
	 * 清除所有失效的数据
	 */
	public void clearExpiredCacheData() {
		synchronized (DATABASE_LOCK) {
			try {
				SQLiteDatabase write = getWritableDatabase();
				long time = System.currentTimeMillis();
				// Removes rows whose expire_time is below the current time, so a row expiring
				// exactly now is kept.
				write.delete(TABLE_NAME, KEY_EXPIRE_TIME + "<?",
						new String[] { time + "" });
			} catch (Exception e) {
				Log.e(TAG, "clearExpiredCacheData catched exception: " + e.getMessage());
			}
		}
	}

	/**
	 * 重置数据库为初始状态
	 */
	public void reset() {
		synchronized (DATABASE_LOCK) {
			try {
				SQLiteDatabase write = getWritableDatabase();
				String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
				write.execSQL(sql);

				// Ends with an empty table of the same schema; the database version is not
				// touched.
				execDropTableSql(write);
				onCreate(write);
			} catch (Exception e) {
				Log.e(TAG, "reset catched exception: " + e.getMessage());
			}
		}
	}

	/**
	 * 查询指定key的数据，失效的数据也会返回
	 * 
	 * @param key
	 * @return
	 */
	public CacheData queryCacheData(String key) {
		synchronized (DATABASE_LOCK) {
			try {
				SQLiteDatabase read = this.getReadableDatabase();
				Cursor cursor = read.query(TABLE_NAME, null, URL_KEY + "=?",
						new String[] { key }, null, null, null);
				try {
					// At most one row can match because url_key is the primary key; its expiry is
					// returned unchecked, and null means no row or a caught error.
					if (cursor != null && cursor.moveToFirst()) {
						CacheData res = new CacheData();
						res.key = key;
						res.data = cursor.getString(cursor.getColumnIndex(KEY_DATA));
						res.expiredTime = cursor.getLong(cursor
								.getColumnIndex(KEY_EXPIRE_TIME));
						return res;
					}
				} finally {
					// Cursor is Closeable, so this overload closes it even when the row is being
					// returned.
					close(cursor);
				}
			} catch (Exception e) {
				Log.e(TAG, "queryCacheData catched exception: " + e.getMessage());
			}
		}
		return null;
	}

	protected final synchronized void close(SQLiteDatabase db) {
		try {
			if (db != null && db.isOpen()) {
				db.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "close db catched exception: " + e.getMessage());
		}
	}

	/**
	 * Returns true only if close() completed; a null object or a throwing close gives false. Both
	 * close overloads lock the helper instance, not DATABASE_LOCK.
	 */
	protected final synchronized boolean close(Closeable obj) {
		if (obj != null) {
			try {
				obj.close();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
