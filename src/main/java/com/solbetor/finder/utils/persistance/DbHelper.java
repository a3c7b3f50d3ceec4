/*
 * Wraps a prepackaged SQLite database, opened through SQLiteAssetHelper, that holds a Settings
 * table keyed by name and brand_id and a Versions table keyed by name. openDB must run first,
 * since queries and statements use the db field it assigns. Writes follow a bulk pattern: a
 * prepare method compiles an insert statement and begins a transaction, insert or update calls
 * reuse the compiled statements, and finishBulkInsertions commits and ends the transaction.
 * insertSetting and updateSetting each wrap one such cycle. Errors are mostly logged and reported
 * as false, null or 0 return values.
 */
package com.solbetor.finder.utils.persistance;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.crashlytics.android.Crashlytics;
import com.solbetor.finder.utils.LogUtils;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DbHelper
{
	private static final String DB_NAME = "openstoreDb.db";
	
	public static final String TABLE_COLUMN_ID = "_id";
	public static final String TABLE_COLUMN_BRAND_ID = "brand_id";
	public static final String TABLE_COLUMN_VERSION = "version";
	public static final String TABLE_COLUMN_NAME = "name";
	public static final String TABLE_COLUMN_VALUE = "value";
	public static final String TABLE_COLUMN_IS_ARRAY = "is_array";
	public static final String TABLE_COLUMN_TYPE = "type";
	
	private static final String DB_TABLE_SETTINGS = "Settings";
	private static final String DB_TABLE_VERSIONS = "Versions";
	
	/**
	 * Passed to the helper; raising it makes onUpgrade run against existing databases.
	 */
	private static final int DB_VERSION = 1;
	
	/**
	 * Null until openDB succeeds; every method except the constructor, isDbOpen, closeDb and
	 * deleteDatabase dereferences it.
	 */
	private SQLiteDatabase db;
	private SQLiteStatement settingsUpdateStatement;
	private SQLiteStatement settingsInsertStatement;
	private SQLiteStatement versionUpdateStatement;
	private SQLiteStatement versionInsertStatement;

	private final CustomSqlLiteHelper helper;

	public DbHelper(Context context)
	{
		helper = new CustomSqlLiteHelper(context);
	}

	/**
	 * Commits only when the insert executed; otherwise endTransaction runs without
	 * setTransactionSuccessful, which rolls the transaction back.
	 */
	public boolean insertSetting(String name, int brandId, String value, String type, boolean isArray)
	{
		try
		{

			prepareBulkSettings();
			boolean inserted = insertBulkSettings(name, brandId, value, type, isArray);
			if (inserted) finishBulkInsertions(); else db.endTransaction();
			return inserted;
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Same commit-or-roll-back cycle as insertSetting, using the lazily compiled update statement.
	 */
	public boolean updateSetting(String name, int brandId, String value, String type)
	{
		try
		{
			prepareBulkSettings();
			boolean updated = updateBulkSetting(name, brandId, value, type);
			if (updated) finishBulkInsertions(); else db.endTransaction();
			return updated;
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Leaves a transaction open on the calling thread, so it must be followed by
	 * finishBulkInsertions or endTransaction on that same thread.
	 */
	public void prepareBulkSettings()
	{
		String sqlInsertbulkSettings = getInsertBulkSettingStatement();
		settingsInsertStatement = db.compileStatement(sqlInsertbulkSettings);
		db.beginTransaction();
	}

	private String getInsertBulkSettingStatement()
	{
		StringBuilder insertStatement = new StringBuilder();
		insertStatement.append("insert into ").append(DB_TABLE_SETTINGS).append(" (").append(TABLE_COLUMN_NAME).append(", ").append(TABLE_COLUMN_BRAND_ID).append(", ").append(TABLE_COLUMN_VALUE)
				.append(", ").append(TABLE_COLUMN_TYPE).append(", ").append(TABLE_COLUMN_IS_ARRAY).append(") ").append("values (?,?,?,?,?);");
		return insertStatement.toString();
	}

	/**
	 * Bind indexes follow the column order in the insert SQL: name, brand_id, value, type,
	 * is_array, with isArray stored as 1 or 0. Returns false instead of throwing if binding or
	 * execution fails.
	 */
	public boolean insertBulkSettings(String name, int brandId, String value, String type, boolean isArray)
	{
		try
		{
			settingsInsertStatement.clearBindings();
			settingsInsertStatement.bindString(1, name);
			settingsInsertStatement.bindDouble(2, brandId);
			settingsInsertStatement.bindString(3, value);

			settingsInsertStatement.bindString(4, type);
			settingsInsertStatement.bindLong(5, isArray ? 1 : 0);
			settingsInsertStatement.execute();

			return true;
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Marks success and ends the transaction in finally; if setTransactionSuccessful throws
	 * IllegalStateException, the transaction still ends, unmarked, so it rolls back.
	 */
	public void finishBulkInsertions()
	{
		try
		{
			db.setTransactionSuccessful();
		} catch (IllegalStateException e)
		{
			LogUtils.e("FinishBulkInsertions Exception", e.toString());
		} finally
		{
			db.endTransaction();
		}
	}
	
	/**
	 * Compiles the update once and keeps it in settingsUpdateStatement; returns true whenever
	 * execute does not throw, even if no row matched name and brandId.
	 */
	public boolean updateBulkSetting(String name, int brandId, String value, String type)
	{
		boolean result = true;
		try
		{
			if (settingsUpdateStatement == null)
			{
				String sqlUpdateBulkSettings = getSettingsUpdateWhereClause();
				settingsUpdateStatement = db.compileStatement(sqlUpdateBulkSettings);
			}
			
			settingsUpdateStatement.clearBindings();
			settingsUpdateStatement.bindString(1, value);
			settingsUpdateStatement.bindString(2, type);
			settingsUpdateStatement.bindString(3, name);
			settingsUpdateStatement.bindLong(4, brandId);
			settingsUpdateStatement.execute();
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}

		return result;
	}
	
	/**
	 * Returns null if the query throws; the caller owns a non-null cursor and must close it.
	 */
	public Cursor getSetting(String name, int brandId)
	{
		Cursor cursor = null;
		try
		{
			String whereClause = getSettingsGetWhereClause(name, brandId);
			cursor = db.query(DB_TABLE_SETTINGS, new String[] { TABLE_COLUMN_ID, TABLE_COLUMN_NAME, TABLE_COLUMN_BRAND_ID, TABLE_COLUMN_VALUE, TABLE_COLUMN_TYPE, TABLE_COLUMN_IS_ARRAY }, whereClause,
					null, null, null, null, null);
		} catch (SQLException e)
		{
			LogUtils.e("DB ERROR (SQL)", e.toString());
		} catch (NullPointerException e)
		{
			LogUtils.e("DB ERROR (NPE)", e.toString());
		}
		return cursor;
	}
	
	private String getSettingsUpdateWhereClause()
	{
		StringBuilder insertStatement = new StringBuilder();
		insertStatement.append("update ").append(DB_TABLE_SETTINGS).append(" set ").append(TABLE_COLUMN_VALUE).append("=? , ").append(TABLE_COLUMN_TYPE).append("=? ")
		.append("where ").append(TABLE_COLUMN_NAME).append("=").append("?").append(" and ")
		.append(TABLE_COLUMN_BRAND_ID).append("=").append('?');
		return insertStatement.toString();
	}
	
	/**
	 * The name is quoted by sqlEscapeString, e.g. O'Brien becomes 'O''Brien', and a null name
	 * becomes the literal text 'null'; brandId is appended as a plain integer.
	 */
	private String getSettingsGetWhereClause(String name, int brandId)
	{
		StringBuilder whereClause = new StringBuilder();
		whereClause.append(TABLE_COLUMN_NAME).append("=").append(DatabaseUtils.sqlEscapeString(String.valueOf(name))).append(" and ")
		.append(TABLE_COLUMN_BRAND_ID).append("=").append(brandId);
		return whereClause.toString();
	}
	
	public Cursor getAllSettings()
	{
		Cursor cursor = null;

		try
		{
			cursor = db.query(DB_TABLE_SETTINGS, 
					new String[] 
					{ 
						TABLE_COLUMN_ID, 
						TABLE_COLUMN_NAME, 
						TABLE_COLUMN_BRAND_ID, 
						TABLE_COLUMN_VALUE,
						TABLE_COLUMN_TYPE,
						TABLE_COLUMN_IS_ARRAY
					}, 
					null, null, null, null, null);

		} catch (SQLException e)
		{
			LogUtils.e("DB ERROR", e.toString());
			e.printStackTrace();
		}
		return cursor;
	}
	
	// ---retrieves versions of all entities (saved name, version)---
	public Cursor getAllVersions()
	{
		Cursor cursor = null;

		try
		{
			cursor = db.query(DB_TABLE_VERSIONS, new String[] { TABLE_COLUMN_ID, TABLE_COLUMN_NAME, TABLE_COLUMN_VERSION }, null, null, null, null, null);

		} catch (SQLException e)
		{
			LogUtils.e("DB ERROR", e.toString());
			e.printStackTrace();
		}
		return cursor;
	}
	
	/**
	 * Begins a transaction that only finishBulkInsertions or an explicit endTransaction ends;
	 * insertVersion calls in between reuse the compiled statement.
	 */
	public void prepareBulkVersions()
	{
		String sqlVersionInsertWhereClause = getVersionInsertWhereClause();
		versionInsertStatement = db.compileStatement(sqlVersionInsertWhereClause);
		db.beginTransaction();
	}
	
	public boolean insertVersion(String name, int version)
	{
		boolean result = true;
		try
		{
			versionInsertStatement.clearBindings();
			versionInsertStatement.bindString(1, name);
			versionInsertStatement.bindLong(2, version);
			versionInsertStatement.execute();
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}

		return result;
	}
	
	private String getVersionInsertWhereClause()
	{
		StringBuilder insertStatement = new StringBuilder();
		insertStatement.append("insert into ").append(DB_TABLE_VERSIONS).append(" (").append(TABLE_COLUMN_NAME).append(", ").append(TABLE_COLUMN_VERSION).append(") ").append("values (?,?);");
		return insertStatement.toString();
	}
	
	/**
	 * Like updateBulkSetting, it is compiled once and reports true even when no row has that name;
	 * it opens no transaction of its own.
	 */
	public boolean updateVersion(String name, int version)
	{
		boolean result = true;
		
		try
		{
			if (versionUpdateStatement == null)
			{
				String sqlUpdateVersionWhereClause = getVersionUpdateWhereClause();
				versionUpdateStatement = db.compileStatement(sqlUpdateVersionWhereClause);
			}
			
			versionUpdateStatement.clearBindings();
			versionUpdateStatement.bindLong(1, version);
			versionUpdateStatement.bindString(2, name);
			versionUpdateStatement.execute();
		} catch (Exception e)
		{
			LogUtils.e("updateVersion exception", e.toString());
			e.printStackTrace();
			result = false;
		}

		return result;
	}
	
	private String getVersionUpdateWhereClause()
	{
		StringBuilder insertStatement = new StringBuilder();
		insertStatement.append("update ").append(DB_TABLE_VERSIONS).append(" set ").append(TABLE_COLUMN_VERSION).append("=? where ").append(TABLE_COLUMN_NAME).append("=").append("?");
		return insertStatement.toString();
	}
	
	/**
	 * Returns null when no row matches, 0 when the query throws SQLException or
	 * IllegalStateException, and otherwise the stored version; a non-null cursor is closed in
	 * every case.
	 */
	public Integer getVersion(String name)
	{
		Cursor cursor = null;
		Integer version = null;
		try
		{
			StringBuilder whereClause = new StringBuilder();
			whereClause.append(TABLE_COLUMN_NAME).append("=").append(DatabaseUtils.sqlEscapeString(String.valueOf(name)));
			cursor = db.query(DB_TABLE_VERSIONS, new String[] { TABLE_COLUMN_ID, TABLE_COLUMN_NAME, TABLE_COLUMN_VERSION }, whereClause.toString(), null, null, null, null, null);
			if (cursor != null && cursor.moveToFirst())
				version = cursor.getInt(cursor.getColumnIndex(TABLE_COLUMN_VERSION));

		} catch (SQLException e)
		{
			Crashlytics.logException(e);
			version = 0;
		} catch (IllegalStateException e)
		{
			Crashlytics.logException(e);
			version = 0;
		}

		if (cursor != null)
			cursor.close();

		return version;
	}

	public boolean openDB()
	{
		try
		{
			db = helper.getWritableDatabase();
			return true;
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	public boolean isDbOpen()
	{
		return db != null ? db.isOpen() : false;
	}

	public void closeDb()
	{
		if (db != null && db.isOpen())
		{
			db.close();
		}
	}
	
	/**
	 * The limit 1 caps the count at 0 or 1, so the check reads at most one row however large the
	 * table is.
	 */
	public boolean isSettingsTableEmpty()
	{
		Cursor cursor = db.rawQuery("select * from ".concat(DB_TABLE_SETTINGS).concat(" limit 1"), null);
		if (cursor != null)
		{
			int count = cursor.getCount();
			cursor.close();
			if (count > 0) return false;
		}
		return true;
	}

	/**
	 * Looks up the Versions table by name in sqlite_master, where any matching row means the table
	 * exists.
	 */
	public boolean isVersionsTableExist()
	{
		Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '".concat(DB_TABLE_VERSIONS).concat("'"), null);
		if (cursor != null)
		{
			int count = cursor.getCount();
			cursor.close();
			if (count > 0) return true;
		}
		return false;
	}

	/**
	 * Closes the connection before removing the file; returns whether Context.deleteDatabase
	 * succeeded.
	 */
	public boolean deleteDatabase(Context context)
	{
		closeDb();
		return context.deleteDatabase(DB_NAME);
	}

	private class CustomSqlLiteHelper extends SQLiteAssetHelper
	{
		/**
		 * Runs when the stored schema version is below DB_VERSION; only Settings is dropped, so
		 * Versions rows survive, and onCreate is then called on the same db.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_SETTINGS);
			onCreate(db);
		}

		public CustomSqlLiteHelper(Context context)
		{
			super(context, DB_NAME, null, DB_VERSION);
		}
	}
}
