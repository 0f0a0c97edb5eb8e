package com.tornelor.android.data.widget.dressapps.database;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tornelor.android.data.widget.dressapps.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**************************************************************************************
* SQLiteOpenHelper extends class
***************************************************************************************/
public class AsDbHelper extends SQLiteOpenHelper {
	/** Log Tag */
	private static final String TAG = "AsDbHelper";
	/** File Path */
	private static final String SQL_FILENAME = "aswidget_create.sql";
	/** DB Name */
	private static final String DATABASE_NAME = "AsWidget.sqlite";
	/** DB Version */
	private static final int DATABASE_VERSION = 1;
	/* Asset manger */
	private AssetManager mAssetManager;

	/**
	 * Contructor
	 * @param context of Activity
	 */
	public AsDbHelper(Context context) {
		// Opens AsWidget.sqlite at version 1. onCreate runs only when the file does not exist yet.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		Log.d(TAG, "AsDbHelper : ");
		// Kept for onCreate, which reads the schema script from assets.
		mAssetManager = context.getResources().getAssets();
	}

	/**
	 * SQLite create table
	 * @param db for creating DB
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG, "onCreate : ");
		try {
			InputStream is = mAssetManager.open(SQL_FILENAME);
			String sqls = readFile(is);
			// The script is split on every ';', so no statement may contain ';' inside a literal
			// or a trigger body.
			String[] Sqlaction = sqls.split(";");
			for (String sql : Sqlaction) {
				// Blank pieces, such as the text after the final ';', are skipped, and the ';' is
				// put back on each statement.
				if (!sql.trim().equals("")) {
					Log.v(TAG, "onCreate : sql is " + sql);
					db.execSQL(sql + ";");
				}
			}
		} catch (Exception e) {
			// A failure is logged and thrown on, so the open fails, the statements already run are
			// rolled back and no version is recorded: onCreate runs again on the next open.
			Log.e(TAG, "onCreate : Exception is " + e.getLocalizedMessage());
			throw new SQLException("onCreate : " + e.getLocalizedMessage(), e);
		}
	}

	/**
	 * SQLite up grade
	 * @param db for upgradeing DB
	 * @param oldVersion of DB
	 * @param newVersion of DB
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Does nothing, so raising DATABASE_VERSION leaves existing tables as they are.
		Log.d(TAG, "onUpgrade : ");
	}

	/**
	 * Read file
	 * @param is file inputstream
	 */
	private String readFile(InputStream is) throws IOException {
		Log.d(TAG, "readFile : ");
		BufferedReader br = null;
		try {
			// The asset must be stored in Shift_JIS. Lines are rejoined with "\n" so statements
			// spanning lines keep a separator.
			br = new BufferedReader(new InputStreamReader(is, "SJIS"));
			StringBuilder ans = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				ans.append(line + "\n");
			}
			return ans.toString();
		} finally {
			if (br != null) {
				// Closing the reader also closes the asset stream.
				br.close();
			}
		}
	}
}
