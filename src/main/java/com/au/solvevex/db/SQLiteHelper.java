package com.au.solvevex.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Wraps one SQLite database. Call open() before any other method, because db stays null until then
 * and execSQL, rawQuery and the table checks use it directly.
 */
public class SQLiteHelper {

	private Context context = null;
	protected SQLiteDatabase db = null;
	private DatabaseHelper dbHelper = null;
	private static final String TAG = "SQLiteAdapter";


	/**
	 * constructor
	 * 
	 * @param pContext
	 */
	public SQLiteHelper(Context pContext) {
		context = pContext;
	}

	/**
	 * open database
	 * 
	 * @param dbName
	 */
	public void open(String dbName) {
		try {
			// The helper is built only on the first call, so a later open() with a different
			// dbName still uses the first database.
			if (dbHelper == null) {
				dbHelper = new DatabaseHelper(context, dbName, null, 1);
				db = dbHelper.getWritableDatabase();
				db.setLockingEnabled(true);
			}

			// This reopens the same helper's database after close() or a failed open, so such an
			// instance can be opened again and a failure gives its own error.
			if (db == null || !db.isOpen()) {
				db = dbHelper.getWritableDatabase();
				db.setLockingEnabled(true);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			throw t;
		}
	}

	public void execSQL(String sql) {
		try {
			db.execSQL(sql);
		} catch (Throwable t) {
			t.printStackTrace();
			throw t;
		}
	}

	/**
	 * closes database
	 * 
	 */
	public void close() {
		try {
			dbHelper.close();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public boolean checkTableExists(String tableName) {
		boolean tableExists = false;
		String queryStr = "SELECT COUNT(*) FROM sqlite_master where type='table' and name=?";
		Cursor cur = null;
		try {
			cur = db.rawQuery(queryStr, new String[] { String.valueOf(tableName) });
			if (cur != null) {
				// COUNT(*) always returns exactly one row, so moving to it and reading column 0 is
				// enough.
				cur.moveToNext();
				int count = cur.getInt(0);
				if (count == 0)
					tableExists = false;
				else
					tableExists = true;
			}
		} finally {
			if (cur != null && !cur.isClosed())
				cur.close();
		}
		return tableExists;
	}

	public void createTableIfNotExists(String tableName, String sql) {
		if (!checkTableExists(tableName)) {
			db.execSQL(sql);
		}
	}

	/**
	 * method for select query execution
	 * 
	 * @param sql
	 * @param selectionArgs
	 */
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return db.rawQuery(sql, selectionArgs);
	}

	/**
	 * Database Helper class. This gives a handle to the database
	 * 
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * Version 1 with empty onCreate and onUpgrade means the helper never builds the schema.
		 * Tables come from createTableIfNotExists instead.
		 */
		public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public void checkDbAvailable() {
		// Locking on the TAG constant makes all instances share one monitor. This polls every 100
		// ms until no other thread holds the lock or the database closes; a thread that holds the
		// lock itself goes on at once, since its sleep would never release it. An interrupt is
		// swallowed and the loop goes on.
		synchronized (TAG) {
			while (!isDbLockedByCurrentThread() && isDbLockedByOtherThreads()) {
				try {
					Log.d(TAG, "DbBusy wait for availabality");
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}

				if (!isOpen()) {
					break;
				}
			}
		}
		Log.d(TAG, "DbAvailable");
	}
	
	public boolean isOpen() {
		return (db != null && db.isOpen());
	}
	
	/**
	 * A null db counts as unlocked, so checkDbAvailable returns at once before open().
	 */
	public boolean isDbLockedByCurrentThread() {
		return (db != null && db.isDbLockedByCurrentThread());
	}
	
	public boolean isDbLockedByOtherThreads() {
		return (db != null && db.isDbLockedByOtherThreads());
	}
}
