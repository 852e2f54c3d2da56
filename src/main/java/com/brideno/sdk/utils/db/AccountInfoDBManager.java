/*
 * Reads and writes rows of the account_info table that DBHelper creates, using DBHelper's column
 * constants for every query. One shared instance holds a single SQLiteDatabase handle, and every
 * method works under a lock on the DBHelper instance. Each method reopens the handle if it is
 * closed and closes it again before returning, so the handle is closed between calls. Writes run
 * in a transaction that is marked successful only after the statement succeeds; a thrown exception
 * is printed and the change is rolled back.
 */
package com.brideno.sdk.utils.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brideno.sdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AccountInfoDBManager {

	/**
	 * Created on the first getInstance call; that call's Context is the only one ever used.
	 */
	private static AccountInfoDBManager instance;

	/**
	 * Closed at the end of every method and reopened at the start of the next one.
	 */
	private SQLiteDatabase db;
	/**
	 * Serves both as the source of the handle and as the monitor that serializes all access to it.
	 */
	private DBHelper dbHelper = null;

	private AccountInfoDBManager(Context context) {
		dbHelper = DBHelper.getInstance(context);
		synchronized (dbHelper) {
			db = dbHelper.getWritableDatabase();
		}
	}

	/**
	 * Later calls ignore their context and return the existing manager.
	 */
	public static AccountInfoDBManager getInstance(Context context) {
		if (instance == null) {
			instance = new AccountInfoDBManager(context);
		}
		return instance;
	}

	/**
	 * Returns false for an empty name without touching the database; otherwise true when at least
	 * one row has exactly this user name.
	 */
	public boolean existsItem(String uname) {
		if (StringUtils.isEmpty(uname)) {
			return false;
		}

		synchronized (dbHelper) {
			if (!db.isOpen()) {
				db = dbHelper.getWritableDatabase();
			}
			Cursor cursor = db.rawQuery("select " + DBHelper.USER_NAME + " from "
					+ DBHelper.ACCOUNT_INFO + " where " + DBHelper.USER_NAME + "=?",
					new String[] { uname });
			boolean val = false;
			if (cursor.getCount() > 0) {
				val = true;
			}
			cursor.close();
			db.close();
			return val;
		}
	}

	/**
	 * True when any row has login type 1, whatever its user name.
	 */
	public boolean existsGuest() {
		synchronized (dbHelper) {
			if (!db.isOpen()) {
				db = dbHelper.getWritableDatabase();
			}
			Cursor cursor = db.rawQuery("select " + DBHelper.LOGIN_TYPE + " from "
					+ DBHelper.ACCOUNT_INFO + " where " + DBHelper.LOGIN_TYPE + "=?",
					new String[] { "1" });
			boolean val = false;
			if (cursor.getCount() > 0) {
				val = true;
			}
			cursor.close();
			db.close();
			return val;
		}
	}

	/**
	 * Returns the first row whose login state is 1, or null if none has it; nickname and auth are
	 * not selected, so they keep the model's defaults.
	 */
	public AccountInfoModel getLastLoginItem() {
		synchronized (dbHelper) {
			if (!db.isOpen()) {
				db = dbHelper.getWritableDatabase();
			}
			Cursor cursor = db
					.rawQuery(
							"select " + DBHelper.KEY + ", " + DBHelper.UID + ", "
									+ DBHelper.USER_NAME + ", " + DBHelper.LOGIN_WORD
									+ ", " + DBHelper.LOGIN_TYPE + ", "
									+ DBHelper.LOGIN_TIME + ", " + DBHelper.ORDER_ID
									+ ", " + DBHelper.LOGIN_STATE + " from "
									+ DBHelper.ACCOUNT_INFO + " where "
									+ DBHelper.LOGIN_STATE + "=?", new String[] { "1" });
			AccountInfoModel item = null;
			// Only the first matching row is read; if several rows have state 1, the others are
			// ignored.
			if (cursor.moveToFirst()) {
				item = new AccountInfoModel();
				item.setKey(cursor.getInt(0));
				item.setUid(cursor.getInt(1));
				item.setUserName(cursor.getString(2));
				item.setLoginWord(cursor.getString(3));
				item.setLoginType(cursor.getInt(4));
				item.setLoginTime(cursor.getString(5));
				item.setOrderId(cursor.getString(6));
				item.setState(cursor.getInt(7));
			}
			cursor.close();
			db.close();
			return item;
		}
	}

	/**
	 * Counts every row by selecting only the key column and asking the cursor for its size.
	 */
	public int getItemCount() {
		synchronized (dbHelper) {
			if (!db.isOpen()) {
				db = dbHelper.getWritableDatabase();
			}
			Cursor cursor = db.rawQuery("select " + DBHelper.KEY + " from "
					+ DBHelper.ACCOUNT_INFO, new String[] {});
			int count = cursor.getCount();
			cursor.close();
			db.close();
			return count;
		}
	}

	/**
	 * Null for an empty name or when no row matches; with duplicate names only the first row
	 * returned is used.
	 */
	public AccountInfoModel getItemByName(String uname) {
		if (StringUtils.isEmpty(uname)) {
			return null;
		}

		synchronized (dbHelper) {
			if (!db.isOpen()) {
				db = dbHelper.getWritableDatabase();
			}
			Cursor cursor = db
					.rawQuery(
							"select " + DBHelper.KEY + ", " + DBHelper.UID + ", "
									+ DBHelper.USER_NAME + ", " + DBHelper.LOGIN_WORD
									+ ", " + DBHelper.LOGIN_TYPE + ", "
									+ DBHelper.LOGIN_TIME + ", " + DBHelper.ORDER_ID
									+ ", " + DBHelper.LOGIN_NICKNAME + ", "
									+ DBHelper.LOGIN_AUTH + ", " + DBHelper.LOGIN_STATE
									+ " from " + DBHelper.ACCOUNT_INFO + " where "
									+ DBHelper.USER_NAME + "=?", new String[] { uname });
			AccountInfoModel item = null;
			// Cursor indices follow the column order of the select: 0 key, 1 uid, 2 name, 3 login
			// word, 4 type, 5 time, 6 order id, 7 nickname, 8 auth, 9 state.
			if (cursor.moveToFirst()) {
				item = new AccountInfoModel();
				item.setKey(cursor.getInt(0));
				item.setUid(cursor.getInt(1));
				item.setUserName(cursor.getString(2));
				item.setLoginWord(cursor.getString(3));
				item.setLoginType(cursor.getInt(4));
				item.setLoginTime(cursor.getString(5));
				item.setOrderId(cursor.getString(6));
				item.setNickName(cursor.getString(7));
				item.setAuth(cursor.getInt(8));
				item.setState(cursor.getInt(9));
			}
			cursor.close();
			db.close();
			return item;
		}
	}

	/**
	 * Returns every row, newest login time first; an empty table yields an empty list, never null.
	 */
	public List<AccountInfoModel> getList() {
		List<AccountInfoModel> itemList = new ArrayList<AccountInfoModel>();
		synchronized (dbHelper) {
			if (!db.isOpen()) {
				db = dbHelper.getWritableDatabase();
			}
			// Login time is stored as VARCHAR, so the order is by text: descending, "9" comes
			// before "10".
			Cursor cursor = db.rawQuery("select " + DBHelper.KEY + ", " + DBHelper.UID
					+ ", " + DBHelper.USER_NAME + ", " + DBHelper.LOGIN_WORD + ", "
					+ DBHelper.LOGIN_TYPE + ", " + DBHelper.LOGIN_TIME + ", "
					+ DBHelper.ORDER_ID + ", " + DBHelper.LOGIN_NICKNAME + ", "
					+ DBHelper.LOGIN_AUTH + ", " + DBHelper.LOGIN_STATE + " from "
					+ DBHelper.ACCOUNT_INFO + " order by " + DBHelper.LOGIN_TIME
					+ " desc", new String[] {});
			AccountInfoModel item = null;
			while (cursor.moveToNext()) {
				item = new AccountInfoModel();
				item.setKey(cursor.getInt(0));
				item.setUid(cursor.getInt(1));
				item.setUserName(cursor.getString(2));
				item.setLoginWord(cursor.getString(3));
				item.setLoginType(cursor.getInt(4));
				item.setLoginTime(cursor.getString(5));
				item.setOrderId(cursor.getString(6));
				item.setNickName(cursor.getString(7));
				item.setAuth(cursor.getInt(8));
				item.setState(cursor.getInt(9));
				itemList.add(item);
			}
			cursor.close();
			db.close();
			return itemList;
		}
	}

	/**
	 * Skips a null item or one with an empty user name; the key column is left out so SQLite
	 * assigns it.
	 */
	public void addItem(AccountInfoModel item) {
		if (item == null || StringUtils.isEmpty(item.getUserName())) {
			return;
		}

		synchronized (dbHelper) {
			if (!db.isOpen()) {
				db = dbHelper.getWritableDatabase();
			}
			// The table has no unique constraint on user name, so calling this twice for one name
			// stores two rows.
			db.beginTransaction();
			try {
				db.execSQL((("insert into " + DBHelper.ACCOUNT_INFO)
						+ " (" + DBHelper.UID + ", " + DBHelper.USER_NAME
						+ ", " + DBHelper.LOGIN_WORD + ", " + DBHelper.LOGIN_TYPE
						+ ", " + DBHelper.LOGIN_TIME + ", " + DBHelper.ORDER_ID
						+ ", " + DBHelper.LOGIN_NICKNAME + ", " + DBHelper.LOGIN_AUTH
						+ ", " + DBHelper.LOGIN_STATE + ") values(?,?,?,?,?,?,?,?,?)"),
						new Object[] { item.getUid(), item.getUserName(),
								item.getLoginWord(), item.getLoginType(), item.getLoginTime(),
								item.getOrderId(), item.getNickName(), item.getAuth(),
								item.getState() });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * Overwrites every column except the key on all rows named oldName, which lets the user name
	 * be changed; a null oldName matches no row, because comparing with NULL is never true in SQL.
	 */
	public void updateItemByName(AccountInfoModel item, String oldName) {
		if (item == null) {
			return;
		}

		synchronized (dbHelper) {
			if (!db.isOpen()) {
				db = dbHelper.getWritableDatabase();
			}
			db.beginTransaction();

			try {
				db.execSQL(("update " + DBHelper.ACCOUNT_INFO) + " set "
						+ DBHelper.UID + "=?, " + DBHelper.USER_NAME + "=?, "
						+ DBHelper.LOGIN_WORD + "=?, " + DBHelper.LOGIN_TYPE
						+ "=?, " + DBHelper.LOGIN_TIME + "=?, " + DBHelper.ORDER_ID
						+ "=?, " + DBHelper.LOGIN_NICKNAME + "=?, "
						+ DBHelper.LOGIN_AUTH + "=?, " + DBHelper.LOGIN_STATE + "=? "
						+ " where " + DBHelper.USER_NAME + "=?", new Object[] {
						item.getUid(), item.getUserName(), item.getLoginWord(),
						item.getLoginType(), item.getLoginTime(), item.getOrderId(),
						item.getNickName(), item.getAuth(), item.getState(), oldName });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * Same as the two-argument form with oldName taken from the item itself, so it cannot rename;
	 * an item whose name is absent changes nothing.
	 */
	public void updateItemByName(AccountInfoModel item) {
		if (item == null) {
			return;
		}

		synchronized (dbHelper) {
			if (!db.isOpen()) {
				db = dbHelper.getWritableDatabase();
			}
			db.beginTransaction();

			try {
				db.execSQL(("update " + DBHelper.ACCOUNT_INFO) + " set "
						+ DBHelper.UID + "=?, " + DBHelper.USER_NAME + "=?, "
						+ DBHelper.LOGIN_WORD + "=?, " + DBHelper.LOGIN_TYPE
						+ "=?, " + DBHelper.LOGIN_TIME + "=?, " + DBHelper.ORDER_ID
						+ "=?, " + DBHelper.LOGIN_NICKNAME + "=?, "
						+ DBHelper.LOGIN_AUTH + "=?, " + DBHelper.LOGIN_STATE + "=? "
						+ " where " + DBHelper.USER_NAME + "=?", new Object[] {
						item.getUid(), item.getUserName(), item.getLoginWord(),
						item.getLoginType(), item.getLoginTime(), item.getOrderId(),
						item.getNickName(), item.getAuth(), item.getState(),
						item.getUserName() });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * Changes only the login word column for every row with this name; a null loginKey stores
	 * NULL.
	 */
	public void updatePwdByName(String userName, String loginKey) {
		if (StringUtils.isEmpty(userName)) {
			return;
		}

		synchronized (dbHelper) {
			if (!db.isOpen()) {
				db = dbHelper.getWritableDatabase();
			}
			db.beginTransaction();

			try {
				db.execSQL(("update " + DBHelper.ACCOUNT_INFO) + " set "
						+ DBHelper.LOGIN_WORD + "=? where " + DBHelper.USER_NAME + "=?",
						new Object[] { loginKey, userName });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * Removes every row with this user name; an empty name returns without any database call.
	 */
	public void deleteItemByName(String userName) {
		if (StringUtils.isEmpty(userName)) {
			return;
		}

		synchronized (dbHelper) {
			if (!db.isOpen()) {
				db = dbHelper.getWritableDatabase();
			}
			db.beginTransaction();

			try {
				db.execSQL("delete from " + DBHelper.ACCOUNT_INFO + " where "
						+ DBHelper.USER_NAME + "=?", new Object[] { userName });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * Matches on the uid column, not on the auto-incremented key column.
	 */
	public void deleteItemById(int uid) {
		synchronized (dbHelper) {
			if (!db.isOpen()) {
				db = dbHelper.getWritableDatabase();
			}
			db.beginTransaction();

			try {
				db.execSQL("delete from " + DBHelper.ACCOUNT_INFO + " where "
						+ DBHelper.UID + "=?", new Object[] { uid });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * Sets login state 1 to 0 on every row, so afterwards getLastLoginItem returns null until a
	 * row is saved with state 1.
	 */
	public void clearState() {
		synchronized (dbHelper) {
			if (!db.isOpen()) {
				db = dbHelper.getWritableDatabase();
			}
			db.beginTransaction();

			try {
				db.execSQL("update " + DBHelper.ACCOUNT_INFO + " set "
						+ DBHelper.LOGIN_STATE + "=? where " + DBHelper.LOGIN_STATE
						+ "=?", new Object[] { 0, 1 });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
			}
		}

	}

	/**
	 * Deletes all rows; the AUTOINCREMENT counter is kept, so new keys continue above the old
	 * ones.
	 */
	public void clear() {
		synchronized (dbHelper) {
			if (!db.isOpen()) {
				db = dbHelper.getWritableDatabase();
			}
			db.beginTransaction();
			try {

				db.execSQL("delete from " + DBHelper.ACCOUNT_INFO, new Object[] {});
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}
}
