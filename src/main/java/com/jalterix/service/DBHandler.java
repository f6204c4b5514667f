/*
 * Opens a SQLite file named "use.db" at schema version 1 through a nested SQLiteOpenHelper. On
 * first creation, the helper builds table user_data, keyed by game_id, with an isRead flag that
 * defaults to 0.
 */
package com.jalterix.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHandler {

	private DBHelper dbHelper;

	static class DBHelper extends SQLiteOpenHelper {

		final DBHandler handler;

		public DBHelper(DBHandler h, Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
			handler = h;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table user_data(game_id integer primary key,"
					+ "isRead integer not null default 0)");

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}

	public DBHandler(Context context) {
		dbHelper = new DBHelper(this, context, "use.db", null, 1);

	}

}
