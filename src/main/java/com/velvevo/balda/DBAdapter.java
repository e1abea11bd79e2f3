/*
 * Keeps game results in one SQLite table, which an SQLiteOpenHelper creates on first use. open()
 * must run before insertItem, getAllItems or deleteAllItems, since all three use the database it
 * assigns. close() closes that database through the helper.
 */
package com.velvevo.balda;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.DateFormat;
import java.util.Date;

/**
 * The table of records, kept in SQLite.
 */
class DBAdapter {
	private static final String DATABASE_NAME = "records.db";
	private static final String TABLE = "records";
	private static final int DATABASE_VERSION = 1;

	private final DatabaseHelper helper;
	private SQLiteDatabase db;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// _id grows by itself for each row, and date_time is plain text rather than a
			// timestamp.
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "name TEXT, player_score INTEGER, android_score INTEGER, date_time TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	DBAdapter(Context context) {
		helper = new DatabaseHelper(context);
	}

	void open() {
		db = helper.getWritableDatabase();
	}

	void close() {
		helper.close();
	}

	long insertItem(String name, int playerScore, int androidScore, Date date) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("player_score", playerScore);
		values.put("android_score", androidScore);
		// The date is saved as a short date-and-time string in the default locale, so ordering
		// uses player_score and not this column.
		values.put("date_time", DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
				.format(date));
		// Returns the new row id, or -1 when the insert fails.
		return db.insert(TABLE, null, values);
	}

	/**
	 * All records, best player score first.
	 */
	Cursor getAllItems() {
		// Columns come back in this order, android_score before player_score, whatever order the
		// insert used.
		return db.query(TABLE, new String[] { "_id", "name", "android_score", "player_score",
				"date_time" }, null, null, null, null, "player_score DESC");
	}

	void deleteAllItems() {
		// A null where clause removes every row.
		db.delete(TABLE, null, null);
	}
}
