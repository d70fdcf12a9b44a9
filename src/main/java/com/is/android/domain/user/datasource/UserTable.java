/*
 * Defines the SQLite schema for the user table and applies it. onCreate builds the full table,
 * onDelete empties it, and onUpgrade brings older databases forward by adding the columns
 * introduced later. The create statement already contains every column, so the upgrade steps
 * matter only for databases created before those columns existed.
 */
package com.is.android.domain.user.datasource;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.is.android.views.user.Provider;

public class UserTable {

	/**
	 * Adds the community ids column; this runs for databases at version 23 or below.
	 */
	private static final String DATABASE_ALTER_USER_TABLE_VERSION_23 = "ALTER TABLE usertable ADD COLUMN _COMMUNITY_IDS text;";
	/**
	 * The default gives rows already present the classic provider value.
	 */
	private static final String DATABASE_ALTER_USER_TABLE_VERSION_33 = "ALTER TABLE usertable ADD COLUMN _SOCIAL_LOGIN_PROVIDER text DEFAULT '" + Provider.CLASSIC + "';";

	// Database table
	public static final String TABLE_USER = "usertable";
	public static final String _ID = "_ID";
	public static final String _FIRSTNAME = "_FIRSTNAME";
	public static final String _LASTNAME = "_LASTNAME";
	public static final String _EMAIL = "_EMAIL";
	public static final String _TEL = "_TEL";
	public static final String _PASS = "_PASS";
	public static final String _PHOTO = "_PHOTO";
	public static final String _IMAGEPHOTO = "_IMAGEPHOTO";
	public static final String _USER_ID = "_USER_ID";
	public static final String _ADDRESS = "_ADDRESS";
	public static final String _POSTALCODE = "_POSTALCODE";
	public static final String _CITY = "_CITY";
	public static final String _TOKENTYPE = "_TOKENTYPE";
	public static final String _TOKEN = "_TOKEN";
	public static final String _REFRESHTOKEN = "_REFRESHTOKEN";
	public static final String _SCOPE = "_SCOPE";
	public static final String _COMMUNITY_IDS = "_COMMUNITY_IDS";
	public static final String _SOCIAL_LOGIN_PROVIDER = "_SOCIAL_LOGIN_PROVIDER";


	// Database creation SQL statement
	private static final String TABLE_CREATE = "create table "
			+ TABLE_USER + "(" + _ID
			+ " integer primary key, " + _FIRSTNAME + " text, "
			+ _LASTNAME + " text, " + _EMAIL
			+ " text not null,"+ _TEL + " text, "
			+ _PASS + " text, " + _PHOTO + " blob, " + _USER_ID
			+ " integer, " + _IMAGEPHOTO + " text," + _ADDRESS + " text," + _POSTALCODE + " text," + _CITY + " text," + _TOKENTYPE + " text," + _TOKEN + " text," + _REFRESHTOKEN + " text," + _SCOPE + " text," + _COMMUNITY_IDS + " text," + _SOCIAL_LOGIN_PROVIDER + " text DEFAULT '" + Provider.CLASSIC + "'" + ");";



	/**
	 * Fresh installs get both later columns here, so the ALTER steps must not run against this
	 * table, or SQLite rejects the duplicate column.
	 */
	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(TABLE_CREATE);
	}

	public static void onDelete(SQLiteDatabase database){
		// Removes every row but keeps the table and its schema.
		database.execSQL("DELETE FROM "+TABLE_USER);
	}

	public static void onUpgrade(SQLiteDatabase database, int oldVersion,int newVersion) {
		Log.w(UserTable.class.getName(), "Upgrading database from version "
				+ oldVersion + " to " + newVersion
				+ ", which will destroy all old data");

		// For example, upgrading from 23 runs both ALTERs, from 30 only the version 33 one, and
		// from 33 or above neither; newVersion is only logged.
		if (oldVersion <= 23){
			database.execSQL(DATABASE_ALTER_USER_TABLE_VERSION_23);
		}

		if (oldVersion < 33) {
			database.execSQL(DATABASE_ALTER_USER_TABLE_VERSION_33);
		}
	}
}
