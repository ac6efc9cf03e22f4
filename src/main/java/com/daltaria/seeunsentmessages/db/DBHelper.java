/*
 * Manages the SQLite file recoverDB1.db, which holds four tables with identical columns: username,
 * message, created_at, deleted_at and is_deleted. createDatabase copies a prebuilt file from the
 * app assets when none exists, so the tables come from that asset rather than from onCreate, which
 * is empty. Each table has an insert method, a query returning one row per username with the
 * latest created_at first, and a query of one user's rows marked is_deleted='yes', newest id
 * first. Every method keeps the database it used in the shared mDB field, which closeDataBase
 * closes along with the helper.
 */
package com.daltaria.seeunsentmessages.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBHelper extends SQLiteOpenHelper {

	public static final String DB_PATH = "/data/data/com.daltaria.seeunsentmessages/databases/";

	private static final String DATABASE_NAME = "recoverDB1.db";
	/**
	 * Raising this value makes onUpgrade run, which deletes the database file.
	 */
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE_WA_DEL_MSG = "wa_del_msg";
	private static final String TABLE_WB_DEL_MSG = "wb_del_msg";
	private static final String TABLE_INS_DEL_MSG = "insta_table";
	private static final String TABLE_FB_DEL_MSG = "fb_table";


	// table columns
	private static final String USERNAME = "username";
	private static final String MSG = "message";
	private static final String CREATEAT = "created_at";
	private static final String DELETEDAT = "deleted_at";
	private static final String ISDELETED = "is_deleted";

	private SQLiteDatabase mDB;

	private final Context myContext;


	public DBHelper(final Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.myContext = context;
	}

	/**
	 * Acts only when no file exists at the database path. getReadableDatabase creates the
	 * databases directory and a file there; close releases it so copyDataBase can overwrite it
	 * with the asset. A copy failure is rethrown as an Error rather than as the declared
	 * IOException.
	 */
	public void createDatabase() throws IOException {
		boolean checkDB = checkDataBase();
		if (!checkDB) {
			this.getReadableDatabase();
			try {

				close();
				copyDataBase();
			} catch (IOException e) {
				throw new Error("Error copying database");
			}

		}
	}

	/**
	 * File existence is the only test; contents and tables are not checked, so a partly written
	 * file counts as present.
	 */
	private boolean checkDataBase() {
		boolean checkDB = false;
		try {
			File file = myContext.getDatabasePath(DATABASE_NAME);
			
			// check if database file exists
			checkDB = file.exists();
		} catch (SQLiteException e) {
		}
		return checkDB;
	}

	private void copyDataBase() throws IOException {
		String outFileName = myContext.getDatabasePath(DATABASE_NAME).getPath();
		OutputStream myOutput = new FileOutputStream(outFileName);
		InputStream myInput = myContext.getAssets().open(DATABASE_NAME);
		byte[] buffer = new byte[1024];
		int length;
		// Copies in chunks of up to 1024 bytes; read returns -1 at end of stream, which ends the
		// loop.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		myInput.close();
		myOutput.flush();
		myOutput.close();
	}


	public void db_delete() {
		File file = myContext.getDatabasePath(DATABASE_NAME);
		if (file.exists()) {
			file.delete();
			System.out.println("delete database file.");
		}
	}


	/**
	 * Opens the file directly, outside the helper's version handling; the next query or insert
	 * method replaces mDB with the helper's own database object.
	 */
	public void openDatabase() throws SQLException {
		mDB = SQLiteDatabase.openDatabase(myContext.getDatabasePath(DATABASE_NAME).getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	/**
	 * mDB is closed first, then super.close releases the database the helper opened.
	 */
	public synchronized void closeDataBase() throws SQLException {
		if (mDB != null)
			mDB.close();

		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The whole file is removed instead of migrated, so all stored rows are lost when the
		// version increases.
		if (newVersion > oldVersion) {
			Log.v("Database Upgrade", "Database version higher than old.");
			db_delete();
		}

	}

	////////////////// WhatsApp

	public boolean checkWAUserMsg(String username,String message,String stringDate) {

		// username and message must match exactly, and created_at must start with stringDate
		// because "%" is appended for LIKE. For example, "10:4" matches "10:41" and "10:45" but
		// not "10:50". Only the row count is used.
		final String SELECT_QUERY =
				"SELECT * FROM " + TABLE_WA_DEL_MSG + " WHERE username = ? AND message = ? AND created_at LIKE ?";

		mDB = this.getReadableDatabase();
		Cursor cursor = mDB.rawQuery(SELECT_QUERY, new String[]{String.valueOf(username), String.valueOf(message), stringDate + "%"});

		if (cursor != null) {
			boolean exists = cursor.getCount() > 0;
			cursor.close();
			return exists;
		}
		return false;
	}

	public void insertWaMsg(String username, String message,String created_at, String deleted_at, String is_deleted){

		mDB = this.getWritableDatabase();

		ContentValues cValues = new ContentValues();

		cValues.put(USERNAME, username);
		cValues.put(MSG, message);
		cValues.put(CREATEAT, created_at);
		cValues.put(DELETEDAT, deleted_at);
		cValues.put(ISDELETED, is_deleted);

		mDB.insert(TABLE_WA_DEL_MSG, null, cValues);


	}


	/**
	 * GROUP BY yields one row per username, and ORDER BY MAX(created_at) DESC puts the user with
	 * the greatest created_at first. The other selected columns come from a row SQLite picks
	 * within each group.
	 */
	final String SELECT_WA_USER = "SELECT * FROM " + TABLE_WA_DEL_MSG + " GROUP BY " + USERNAME + " ORDER BY MAX(" + CREATEAT + ") DESC";

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor getWAUserList() {

		mDB = this.getReadableDatabase();
		Cursor cursor = mDB.rawQuery(SELECT_WA_USER, null);

		return cursor;
	}

	public Cursor getWAUserMsg(String username) {

		// Rows stored with any is_deleted value other than 'yes' are kept but never returned here;
		// id DESC puts the latest insert first.
		final String SELECT_QUERY =
				"SELECT * FROM " + TABLE_WA_DEL_MSG + " WHERE username = ? AND is_deleted='yes' ORDER BY id DESC";

		mDB = this.getReadableDatabase();
		Cursor cursor = mDB.rawQuery(SELECT_QUERY, new String[]{String.valueOf(username)});

		return cursor;
	}


	////////////////// WA Business

	public void insertWBMsg(String username, String message,String created_at, String deleted_at, String is_deleted){

		mDB = this.getWritableDatabase();

		ContentValues cValues = new ContentValues();

		cValues.put(USERNAME, username);
		cValues.put(MSG, message);
		cValues.put(CREATEAT, created_at);
		cValues.put(DELETEDAT, deleted_at);
		cValues.put(ISDELETED, is_deleted);

		mDB.insert(TABLE_WB_DEL_MSG, null, cValues);


	}


	final String SELECT_WB_USER = "SELECT * FROM " + TABLE_WB_DEL_MSG + " GROUP BY " + USERNAME + " ORDER BY MAX(" + CREATEAT + ") DESC";

	public Cursor getWBUserList() {

		mDB = this.getReadableDatabase();
		Cursor cursor = mDB.rawQuery(SELECT_WB_USER, null);

		return cursor;
	}

	public Cursor getWBUserMsg(String username) {

		final String SELECT_QUERY =
				"SELECT * FROM " + TABLE_WB_DEL_MSG + " WHERE username = ? AND is_deleted='yes' ORDER BY id DESC";

		mDB = this.getReadableDatabase();
		Cursor cursor = mDB.rawQuery(SELECT_QUERY, new String[]{String.valueOf(username)});

		return cursor;
	}


	//////////////////// Instagram

	public void insertInsMsg(String username, String message,String created_at, String deleted_at, String is_deleted){

		mDB = this.getWritableDatabase();

		ContentValues cValues = new ContentValues();

		cValues.put(USERNAME, username);
		cValues.put(MSG, message);
		cValues.put(CREATEAT, created_at);
		cValues.put(DELETEDAT, deleted_at);
		cValues.put(ISDELETED, is_deleted);

		mDB.insert(TABLE_INS_DEL_MSG, null, cValues);


	}


	final String SELECT_INSTA_USER = "SELECT * FROM " + TABLE_INS_DEL_MSG + " GROUP BY " + USERNAME + " ORDER BY MAX(" + CREATEAT + ") DESC";

	public Cursor getInstaUserList() {

		mDB = this.getReadableDatabase();
		Cursor cursor = mDB.rawQuery(SELECT_INSTA_USER, null);

		return cursor;
	}

	public Cursor getInsUserMsg(String username) {

		final String SELECT_QUERY =
				"SELECT * FROM " + TABLE_INS_DEL_MSG + " WHERE username = ? AND is_deleted='yes' ORDER BY id DESC";

		mDB = this.getReadableDatabase();
		Cursor cursor = mDB.rawQuery(SELECT_QUERY, new String[]{String.valueOf(username)});

		return cursor;
	}


	//////////////////// FaceBook

	public void insertFBMsg(String username, String message,String created_at, String deleted_at, String is_deleted){

		mDB = this.getWritableDatabase();

		ContentValues cValues = new ContentValues();

		cValues.put(USERNAME, username);
		cValues.put(MSG, message);
		cValues.put(CREATEAT, created_at);
		cValues.put(DELETEDAT, deleted_at);
		cValues.put(ISDELETED, is_deleted);

		mDB.insert(TABLE_FB_DEL_MSG, null, cValues);


	}


	/**
	 * This runs the same grouped query as the other list methods, built inline against fb_table.
	 */
	public Cursor getFBUserList() {

		mDB = this.getReadableDatabase();
		Cursor cursor = mDB.rawQuery("SELECT * FROM " + TABLE_FB_DEL_MSG + " GROUP BY " + USERNAME + " ORDER BY MAX(" + CREATEAT + ") DESC", null);

		return cursor;
	}

	public Cursor getFBUserMsg(String username) {

		final String SELECT_QUERY =
				"SELECT * FROM " + TABLE_FB_DEL_MSG + " WHERE username = ? AND is_deleted='yes' ORDER BY id DESC";

		mDB = this.getReadableDatabase();
		Cursor cursor = mDB.rawQuery(SELECT_QUERY, new String[]{String.valueOf(username)});

		return cursor;
	}


	private ContentValues cValues;
}
