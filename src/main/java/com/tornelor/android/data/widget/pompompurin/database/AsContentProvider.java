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
	private static final String PERMISSION_NAME = "com.tornelor.android.data.widget.pompompurin.aswidget";

	private static final UriMatcher mUriMatcher;
	static {
		// 一致しないURIは UriMatcher.NO_MATCH を返す
		mUriMatcher = new UriMatcher(-1);
		// 0はルート
		mUriMatcher.addURI(PERMISSION_NAME, "/", 0);
		// 1はメインテーブルへすべてのtuplesアクセス
		mUriMatcher.addURI(PERMISSION_NAME, "theme", 1);
		// 2はメインテーブルへすべてのtuplesアクセス
		mUriMatcher.addURI(PERMISSION_NAME, "widget", 2);
		// 3はサブテーブルへすべてのtuplesアクセス
		mUriMatcher.addURI(PERMISSION_NAME, "search", 3);
		// 4はサブテーブルへすべてのtuplesアクセス
		mUriMatcher.addURI(PERMISSION_NAME, "control", 4);
		// 5はサブテーブルへすべてのtuplesアクセス
		mUriMatcher.addURI(PERMISSION_NAME, "setup_widget", 5);
		// 6はサブテーブルへすべてのtuplesアクセス
		mUriMatcher.addURI(PERMISSION_NAME, "setup_search", 6);
		// Search History
		mUriMatcher.addURI(PERMISSION_NAME, "history", 7);
		// Batch Controller Table
		mUriMatcher.addURI(PERMISSION_NAME, "batch_controller", 8);
		// Batch Data Info Table
		mUriMatcher.addURI(PERMISSION_NAME, "widget_batch_data_info", 9);
		// Setup Batch Data Info Table
		mUriMatcher.addURI(PERMISSION_NAME, "setup_widget_batch_data_info", 10);

		// 11は制限メインテーブルへすべてのtuplesアクセス
		mUriMatcher.addURI(PERMISSION_NAME, "limited_theme", 11);

		// 12は制限メインテーブルへすべてのtuplesアクセス
		mUriMatcher.addURI(PERMISSION_NAME, "limited_widget", 12);

		// 13は制限サブテーブルへすべてのtuplesアクセス
		mUriMatcher.addURI(PERMISSION_NAME, "limited_search", 13);

		// 14は制限Batch Data Info Tableへすべてのtuplesアクセス
		mUriMatcher.addURI(PERMISSION_NAME, "limited_widget_batch_data_info", 14);
	}

	private SQLiteDatabase mDatabase;

	/**
	 * ContentProviderインタンス生成時に呼び出し.
	 */
	@Override
	public boolean onCreate() {

		AsDbHelper dbHelper = new AsDbHelper(getContext());
		// 書き込み権限でデータベースを取得する
		mDatabase = dbHelper.getWritableDatabase();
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

		String type = null;
		int match = mUriMatcher.match(uri);
		Log.v(TAG, "getType : match is " + match);

		switch (match) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
			type = "aswidget";

			AsUtils.startPartyTrack(getContext());
			break;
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

		switch (mUriMatcher.match(uri)) {

		case 1:
			AsDbAccess.createThemeInfo(getContext(), mDatabase);
			tbl_name = "tbl_theme_info";
			break;
		case 2:
			AsDbAccess.createWidgetDataInfo(getContext(), mDatabase);
			tbl_name = "tbl_widget_data_info";
			break;
		case 3:
			AsDbAccess.createSearchDataInfo(getContext(), mDatabase);
			tbl_name = "tbl_search_data_info";
			break;
		case 4:
			tbl_name = "tbl_setup_control_info";
			break;
		case 5:
			tbl_name = "tbl_setup_widget_data_info";
			break;
		case 6:
			tbl_name = "tbl_setup_search_data_info";
			break;
		case 7:
			tbl_name = "tbl_search_history";
			break;
		// Batch Controller Table
		case 8:
			tbl_name = "tbl_batch_controller";
			break;
		case 9:
			AsDbAccess.createBatchDataInfo(getContext(), mDatabase);
			tbl_name = "tbl_widget_batch_data_info";
			break;
		case 10:
			tbl_name = "tbl_setup_widget_batch_data_info";
			break;
		case 11:
			AsDbAccess.createLimitedThemeInfo(getContext(), mDatabase);
			tbl_name = "tbl_limited_theme_info";
			break;
		case 12:
			AsDbAccess.createLimitedWidgetDataInfo(getContext(), mDatabase);
			tbl_name = "tbl_limited_widget_data_info";
			break;
		case 13:
			AsDbAccess.createLimitedSearchDataInfo(getContext(), mDatabase);
			tbl_name = "tbl_limited_search_data_info";
			break;
		// Batch Data Info Table
		case 14:
			AsDbAccess.createLimitedBatchDataInfo(getContext(), mDatabase);
			tbl_name = "tbl_limited_widget_batch_data_info";
			break;

		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		Cursor cur = null;
		if (tbl_name != null) {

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

		switch (mUriMatcher.match(uri)) {

		// setup_controller
		case 4:
			tbl_name = "tbl_setup_control_info";
			break;
		// setup_widget_data
		case 5:
			tbl_name = "tbl_setup_widget_data_info";
			break;
		// setup_search_data
		case 6:
			tbl_name = "tbl_setup_search_data_info";
			break;
		// search history
		case 7:
			tbl_name = "tbl_search_history";
			break;
		// Batch Setup Data
		case 10:
			tbl_name = "tbl_setup_widget_batch_data_info";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		Uri ret = null;
		if (tbl_name != null) {
			long rowId = mDatabase.insert(tbl_name, null, values);
			if (rowId != -1) {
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

		switch (mUriMatcher.match(uri)) {

		// search history
		case 7:
			tbl_name = "tbl_search_history";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		int count = 0;
		if (tbl_name != null) {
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

		switch (mUriMatcher.match(uri)) {

		// setup_controller
		case 4:
			tbl_name = "tbl_setup_control_info";
			break;
		// setup_widget_data
		case 5:
			tbl_name = "tbl_setup_widget_data_info";
			break;
		// setup_search_data
		case 6:
			tbl_name = "tbl_setup_search_data_info";
			break;
		// search history
		case 7:
			tbl_name = "tbl_search_history";
			break;
		// Batch Setup Data
		case 10:
			tbl_name = "tbl_setup_widget_batch_data_info";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		int count = 0;
		if (tbl_name != null) {
			count = mDatabase.update(tbl_name, values, selection, selectionArgs);
		}
		return count;
	}
}
