/*
 * Exposes the app's SQLite tables to other components through a ContentProvider under one fixed
 * authority. A static UriMatcher turns each registered path into a match code. Each CRUD method
 * switches on that code to choose a table name and throws IllegalArgumentException for any code it
 * does not handle. All calls share one writable database opened in onCreate. For the theme,
 * widget, search and batch tables, query first calls the matching AsDbAccess create method on that
 * database, and only then queries. Inserts and updates are accepted only for the control, setup,
 * history and setup-batch tables, and deletes only for search history.
 */
package com.tornelor.android.data.widget.pompompurin.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.tornelor.android.data.widget.dressapps.database.AsDbHelper;
import com.tornelor.android.data.widget.dressapps.util.AsUtils;
import com.tornelor.android.data.widget.dressapps.util.Constants;
import com.tornelor.android.data.widget.dressapps.util.Log;

/**
 * ContentProvider.
 * 
 * ・ContentProviderクラス
 */

public class AsContentProvider extends ContentProvider {
	private static final String TAG = "AsContentProvider";

	/**
	 * ContentProviderのauthority.
	 */
	private static final String AUTHORITY = "com.tornelor.android.data.widget.pompompurin.aswidget";

	/**
	 * Built once when the class loads. Paths that are not registered match as UriMatcher.NO_MATCH,
	 * and every CRUD method sends that to its default branch.
	 */
	private static final UriMatcher mUriMatcher;
	static {
		// 一致しないURIは UriMatcher.NO_MATCH を返す
		mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// 0はルート
		mUriMatcher.addURI(AUTHORITY, "/", Constants.MATCHER_DEFAULT_NUM);
		// 1はメインテーブルへすべてのtuplesアクセス
		mUriMatcher.addURI(AUTHORITY, Constants.MATCHER_THEME, Constants.MATCHER_THEME_NUM);
		// 2はメインテーブルへすべてのtuplesアクセス
		mUriMatcher.addURI(AUTHORITY, Constants.MATCHER_WIDGET, Constants.MATCHER_WIDGET_NUM);
		// 3はサブテーブルへすべてのtuplesアクセス
		mUriMatcher.addURI(AUTHORITY, Constants.MATCHER_SEARCH, Constants.MATCHER_SEARCH_NUM);
		// 4はサブテーブルへすべてのtuplesアクセス
		mUriMatcher.addURI(AUTHORITY, Constants.MATCHER_CONTROL, Constants.MATCHER_CONTROL_NUM);
		// 5はサブテーブルへすべてのtuplesアクセス
		mUriMatcher.addURI(AUTHORITY, Constants.MATCHER_SETUP_WIDGET, Constants.MATCHER_SETUP_WIDGET_NUM);
		// 6はサブテーブルへすべてのtuplesアクセス
		mUriMatcher.addURI(AUTHORITY, Constants.MATCHER_SETUP_SEARCH, Constants.MATCHER_SETUP_SEARCH_NUM);
		// Search History
		mUriMatcher.addURI(AUTHORITY, Constants.MATCHER_HISTORY, Constants.MATCHER_HISTORY_NUM);
		// Batch Controller Table
		mUriMatcher.addURI(AUTHORITY, Constants.MATCHER_BATCH_CONTROLLER, Constants.MATCHER_BATCH_CONTROLLER_NUM);
		// Batch Data Info Table
		mUriMatcher.addURI(AUTHORITY, Constants.MATCHER_WIDGET_BATCH_DATA_INFO, Constants.MATCHER_WIDGET_BATCH_DATA_INFO_NUM);
		// Setup Batch Data Info Table
		mUriMatcher.addURI(AUTHORITY, Constants.MATCHER_SETUP_WIDGET_BATCH_DATA_INFO, Constants.MATCHER_SETUP_WIDGET_BATCH_DATA_INFO_NUM);

		// 11は制限メインテーブルへすべてのtuplesアクセス
		mUriMatcher.addURI(AUTHORITY, Constants.MATCHER_LIMITED_THEME, Constants.MATCHER_LIMITED_THEME_NUM);

		// 12は制限メインテーブルへすべてのtuplesアクセス
		mUriMatcher.addURI(AUTHORITY, Constants.MATCHER_LIMITED_WIDGET, Constants.MATCHER_LIMITED_WIDGET_NUM);

		// 13は制限サブテーブルへすべてのtuplesアクセス
		mUriMatcher.addURI(AUTHORITY, Constants.MATCHER_LIMITED_SEARCH, Constants.MATCHER_LIMITED_SEARCH_NUM);

		// 14は制限Batch Data Info Tableへすべてのtuplesアクセス
		mUriMatcher.addURI(AUTHORITY, Constants.MATCHER_LIMITED_WIDGET_BATCH_DATA_INFO, Constants.MATCHER_LIMITED_WIDGET_BATCH_DATA_INFO_NUM);
	}

	/**
	 * Opened once in onCreate; query, insert, delete and update all run against this single
	 * handle.
	 */
	private SQLiteDatabase mDatabase;

	/**
	 * ContentProviderインタンス生成時に呼び出し.
	 */
	@Override
	public boolean onCreate() {

		AsDbHelper dbHelper = new AsDbHelper(getContext());
		// 書き込み権限でデータベースを取得する
		mDatabase = dbHelper.getWritableDatabase();
		// Returning true tells the framework that the provider loaded; the database is already
		// open at this point.
		return true;
	}

	/**
	 * 受信したそれぞれURIに関して、URIのMIMEタイプを返答.
	 * 
	 * @param uri
	 * @return
	 */
	@Override
	public String getType(Uri uri) {
		Log.d(TAG, "getType : uri.toString() is " + uri.toString());

		// Stays null for any URI the matcher does not recognise, so the caller gets null rather
		// than an exception.
		String type = null;
		int match = mUriMatcher.match(uri);
		Log.v(TAG, "getType : match is " + match);

		// Every one of the fifteen registered codes, including the root path, falls into the same
		// branch.
		switch (match) {
		case Constants.MATCHER_DEFAULT_NUM:
		case Constants.MATCHER_THEME_NUM:
		case Constants.MATCHER_WIDGET_NUM:
		case Constants.MATCHER_SEARCH_NUM:
		case Constants.MATCHER_CONTROL_NUM:
		case Constants.MATCHER_SETUP_WIDGET_NUM:
		case Constants.MATCHER_SETUP_SEARCH_NUM:
		case Constants.MATCHER_HISTORY_NUM:
		case Constants.MATCHER_BATCH_CONTROLLER_NUM:
		case Constants.MATCHER_WIDGET_BATCH_DATA_INFO_NUM:
		case Constants.MATCHER_SETUP_WIDGET_BATCH_DATA_INFO_NUM:
		case Constants.MATCHER_LIMITED_THEME_NUM:
		case Constants.MATCHER_LIMITED_WIDGET_NUM:
		case Constants.MATCHER_LIMITED_SEARCH_NUM:
		case Constants.MATCHER_LIMITED_WIDGET_BATCH_DATA_INFO_NUM:
			type = "aswidget";

			// Each recognised getType call also runs AsUtils.startPartyTrack with the provider's
			// context.
			AsUtils.startPartyTrack(getContext());
			break;
		// Unlike the CRUD methods, this branch only logs and does not throw.
		default:
			// サポートしていないURI.
			Log.v(TAG, "getType : IllegalArgumentException uri is " + uri);

			break;
		}

		return type;
	}

	/**
	 * クエリ.
	 * 
	 * @param uri
	 * @param projection
	 * @param selection
	 * @param selectionArgs
	 * @param sortOrder
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Log.d(TAG, "query : uri.toString() is " + uri.toString());

		String tbl_name = null;

		// The root code is registered in the matcher but has no case here, so a query on the root
		// URI reaches default and throws.
		switch (mUriMatcher.match(uri)) {

		case Constants.MATCHER_THEME_NUM:
			// This create call runs before every query on this URI, not only the first one, and
			// writes through the shared database.
			AsDbAccess.createThemeInfo(getContext(), mDatabase);
			tbl_name = "tbl_theme_info";
			break;
		case Constants.MATCHER_WIDGET_NUM:
			AsDbAccess.createWidgetDataInfo(getContext(), mDatabase);
			tbl_name = "tbl_widget_data_info";
			break;
		case Constants.MATCHER_SEARCH_NUM:
			AsDbAccess.createSearchDataInfo(getContext(), mDatabase);
			tbl_name = "tbl_search_data_info";
			break;
		case Constants.MATCHER_CONTROL_NUM:
			// The control, setup, history and batch-controller tables are queried as they stand,
			// with no create call first.
			tbl_name = "tbl_setup_control_info";
			break;
		case Constants.MATCHER_SETUP_WIDGET_NUM:
			tbl_name = "tbl_setup_widget_data_info";
			break;
		case Constants.MATCHER_SETUP_SEARCH_NUM:
			tbl_name = "tbl_setup_search_data_info";
			break;
		case Constants.MATCHER_HISTORY_NUM:
			tbl_name = "tbl_search_history";
			break;
		// Batch Controller Table
		case Constants.MATCHER_BATCH_CONTROLLER_NUM:
			tbl_name = "tbl_batch_controller";
			break;
		case Constants.MATCHER_WIDGET_BATCH_DATA_INFO_NUM:
			AsDbAccess.createBatchDataInfo(getContext(), mDatabase);
			tbl_name = "tbl_widget_batch_data_info";
			break;
		case Constants.MATCHER_SETUP_WIDGET_BATCH_DATA_INFO_NUM:
			tbl_name = "tbl_setup_widget_batch_data_info";
			break;
		case Constants.MATCHER_LIMITED_THEME_NUM:
			AsDbAccess.createLimitedThemeInfo(getContext(), mDatabase);
			tbl_name = "tbl_limited_theme_info";
			break;
		case Constants.MATCHER_LIMITED_WIDGET_NUM:
			AsDbAccess.createLimitedWidgetDataInfo(getContext(), mDatabase);
			tbl_name = "tbl_limited_widget_data_info";
			break;
		case Constants.MATCHER_LIMITED_SEARCH_NUM:
			AsDbAccess.createLimitedSearchDataInfo(getContext(), mDatabase);
			tbl_name = "tbl_limited_search_data_info";
			break;
		// Batch Data Info Table
		case Constants.MATCHER_LIMITED_WIDGET_BATCH_DATA_INFO_NUM:
			AsDbAccess.createLimitedBatchDataInfo(getContext(), mDatabase);
			tbl_name = "tbl_limited_widget_batch_data_info";
			break;

		default:
			// Any unhandled code ends the call here, so the code below runs only with a table name
			// already chosen.
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		Cursor cur = null;
		if (tbl_name != null) {

			// No GROUP BY or HAVING is applied; projection, selection, arguments and sort order
			// pass through to SQLiteDatabase.query unchanged.
			cur = mDatabase.query(tbl_name, projection, selection, selectionArgs, null, null, sortOrder);
		}

		return cur;
	}

	/**
	 * 挿入.
	 * 
	 * @param uri
	 * @param values
	 * @return
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Log.d(TAG, "insert : uri.toString() is " + uri.toString());

		String tbl_name = null;

		// Only five tables accept inserts; the seeded theme, widget, search and batch tables are
		// not writable through this path.
		switch (mUriMatcher.match(uri)) {

		// setup_controller
		case Constants.MATCHER_CONTROL_NUM:
			tbl_name = "tbl_setup_control_info";
			break;
		// setup_widget_data
		case Constants.MATCHER_SETUP_WIDGET_NUM:
			tbl_name = "tbl_setup_widget_data_info";
			break;
		// setup_search_data
		case Constants.MATCHER_SETUP_SEARCH_NUM:
			tbl_name = "tbl_setup_search_data_info";
			break;
		// search history
		case Constants.MATCHER_HISTORY_NUM:
			tbl_name = "tbl_search_history";
			break;
		// Batch Setup Data
		case Constants.MATCHER_SETUP_WIDGET_BATCH_DATA_INFO_NUM:
			tbl_name = "tbl_setup_widget_batch_data_info";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		Uri ret = null;
		if (tbl_name != null) {
			// SQLiteDatabase.insert returns -1 on failure, and the method then returns null
			// instead of a row URI.
			long rowId = mDatabase.insert(tbl_name, null, values);
			if (rowId != -1) {
				// The new row id is appended to the request URI; for example, a row id of 7
				// returns the request URI with "/7" added.
				ret = ContentUris.withAppendedId(uri, rowId);
			}
		}

		return ret;
	}

	/**
	 * 削除.
	 * 
	 * @param uri
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Log.d(TAG, "delete : uri.toString() is " + uri.toString());

		String tbl_name = null;

		// Search history is the only table that can be deleted through this provider.
		switch (mUriMatcher.match(uri)) {

		// search history
		case Constants.MATCHER_HISTORY_NUM:
			tbl_name = "tbl_search_history";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		int count = 0;
		if (tbl_name != null) {
			// With a null selection, SQLiteDatabase.delete removes every row in the table; the
			// returned count is the number of rows removed.
			count = mDatabase.delete(tbl_name, selection, selectionArgs);
		}
		return count;
	}

	/**
	 * 更新.
	 * 
	 * @param uri
	 * @param values
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		Log.d(TAG, "update : uri.toString() is " + uri.toString());

		String tbl_name = null;

		// Accepts the same five tables as insert.
		switch (mUriMatcher.match(uri)) {

		// setup_controller
		case Constants.MATCHER_CONTROL_NUM:
			tbl_name = "tbl_setup_control_info";
			break;
		// setup_widget_data
		case Constants.MATCHER_SETUP_WIDGET_NUM:
			tbl_name = "tbl_setup_widget_data_info";
			break;
		// setup_search_data
		case Constants.MATCHER_SETUP_SEARCH_NUM:
			tbl_name = "tbl_setup_search_data_info";
			break;
		// search history
		case Constants.MATCHER_HISTORY_NUM:
			tbl_name = "tbl_search_history";
			break;
		// Batch Setup Data
		case Constants.MATCHER_SETUP_WIDGET_BATCH_DATA_INFO_NUM:
			tbl_name = "tbl_setup_widget_batch_data_info";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		int count = 0;
		if (tbl_name != null) {
			// Returns the number of rows that SQLiteDatabase.update changed; this is 0 when the
			// selection matches nothing.
			count = mDatabase.update(tbl_name, values, selection, selectionArgs);
		}
		return count;
	}
}
