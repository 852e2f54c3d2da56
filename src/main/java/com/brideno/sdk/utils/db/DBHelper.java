/*
 * Opens the app's SQLite file and defines its one account_info table, whose column name constants
 * AccountInfoDBManager uses to build every query. Creation and every version upgrade run the same
 * CREATE TABLE IF NOT EXISTS, so an upgrade leaves an existing table and its rows as they are and
 * adds no columns.
 */
package com.brideno.sdk.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "sxg_sdk.db";
	/**
	 * Raising this makes installed databases call onUpgrade, which only re-runs the create
	 * statement.
	 */
	private static final int DATABASE_VERSION = 41;

	public static final String ACCOUNT_INFO = "account_info";
	public static final String KEY = "id";
	public static final String UID = "uid";
	public static final String USER_NAME = "user_name";
	public static final String LOGIN_WORD = "login_key";
	public static final String LOGIN_TYPE = "login_type";
	public static final String LOGIN_TIME = "login_time";
	public static final String ORDER_ID = "order_id";
	public static final String LOGIN_NICKNAME = "login_nickname";
	public static final String LOGIN_STATE = "login_state";
	/**
	 * Queries use this string value as the column name; changing it would point them at a column
	 * that existing tables lack, since upgrades never alter the table.
	 */
	public static final String LOGIN_AUTH = "login_anth";

	private static DBHelper mInstance;

	/**
	 * Synchronized on the class, so concurrent first calls still build only one helper.
	 */
	public static synchronized DBHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DBHelper(context);
		}
		return mInstance;
	}

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Fresh databases take the upgrade path, treated as an upgrade from version 0.
		onUpgrade(db, 0, DATABASE_VERSION);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		updateTable(db);
	}

	private void updateTable(SQLiteDatabase db) {

		String createTableSQL = "CREATE TABLE IF NOT EXISTS " + DBHelper.ACCOUNT_INFO
				+ " (" + DBHelper.KEY + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ " " + DBHelper.UID + " INTEGER, " + DBHelper.USER_NAME
				+ " VARCHAR(100), " + DBHelper.LOGIN_WORD + " VARCHAR(100), "
				+ DBHelper.LOGIN_TYPE + " INTEGER, " + DBHelper.LOGIN_TIME
				+ " VARCHAR(100), " + DBHelper.ORDER_ID + " VARCHAR(100), "
				+ DBHelper.LOGIN_NICKNAME + " VARCHAR(100)," + DBHelper.LOGIN_STATE
				+ " INTEGER," + DBHelper.LOGIN_AUTH + " INTEGER)";
		db.execSQL(createTableSQL);
	}

}
