/*
 * Seeds the app's database when the app first runs, behind a spinner that cannot be cancelled.
 * onCreate builds the result intent from the data_1_ref string, shows the dialog, and then starts
 * a worker thread. The thread opens a writable database through AsDbHelper, runs the eight
 * AsDbAccess create calls for the normal and limited theme, widget, search and batch data, and
 * closes the database. It then sets RESULT_OK with the prepared intent, dismisses the dialog and
 * finishes. onDestroy dismisses the dialog again if it is still showing.
 */
package com.tornelor.android.data.widget.pompompurin.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.tornelor.android.data.widget.dressapps.database.AsDbHelper;
import com.tornelor.android.data.widget.dressapps.util.AsUtils;
import com.tornelor.android.data.widget.dressapps.util.Log;
import com.tornelor.android.data.widget.pompompurin.R;
import com.tornelor.android.data.widget.pompompurin.database.AsDbAccess;

/**
 * Activity.
 * 
 * ・初回起動時にDB用のデータをクリエイトする用事専用のActivity
 */

public class AsCreateDataActivity extends Activity {
	private static String TAG = "AsCreateDataActivity ";

	private Context mContext;
	/**
	 * Shared by onCreate, the worker thread and onDestroy. onDestroy reads it without a null
	 * check, so it relies on onCreate having assigned it first.
	 */
	private ProgressDialog mLoadingDialog;

	/**
	 * 生成直後１回のみ呼び出し.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate :");

		// Viewセット
		setContentView(R.layout.activity_createdata);

		// アプリケーションのContextを取得
		mContext = this.getApplicationContext();

		String dataRefStr = mContext.getResources().getString(R.string.data_1_ref);
		// Built on the calling thread and declared final so the Runnable can capture it; the
		// worker passes it back as the activity result.
		final Intent intent = AsUtils.setIntentData(mContext, getIntent(), dataRefStr);

		// プログレスダイアログを表示.
		mLoadingDialog = new ProgressDialog(AsCreateDataActivity.this);
		setProgressDialog(mLoadingDialog, "Create data...");
		// Shown before the thread starts, so the spinner is already visible while the data is
		// being created.
		mLoadingDialog.show();

		// バックグラウンドでデータを作成
		new Thread(new Runnable() {

			@Override
			public void run() {

				// データベースヘルパー
				AsDbHelper dbHelper = new AsDbHelper(mContext);
				// 書き込み権限でデータベースを取得する
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				Log.v(TAG, "onCreate : create data call");
				// DBに登録データを作成する処理.
				AsDbAccess.createThemeInfo(mContext, db);
				AsDbAccess.createLimitedThemeInfo(mContext, db);
				AsDbAccess.createWidgetDataInfo(mContext, db);
				AsDbAccess.createLimitedWidgetDataInfo(mContext, db);
				AsDbAccess.createSearchDataInfo(mContext, db);
				AsDbAccess.createLimitedSearchDataInfo(mContext, db);
				AsDbAccess.createBatchDataInfo(mContext, db);
				AsDbAccess.createLimitedBatchDataInfo(mContext, db);

				if (db != null) {
					db.close();
				}
				Log.v(TAG, "onCreate : create data call done");

				// The result is set before finish(), so the caller receives RESULT_OK with the
				// intent built in onCreate.
				setResult(RESULT_OK, intent);
				mLoadingDialog.dismiss();

				finish();
			}
		}).start();
	}

	/**
	 * このActivityのライフサイクルが完了して破棄されるときに呼び出し.
	 */
	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy : ");

		super.onDestroy();
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	/**
	 * プログレスダイアログ共通設定.
	 * 
	 * @param pd
	 * @param msg
	 */
	private void setProgressDialog(ProgressDialog pd, String msg) {

		pd.setMessage(msg);

		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Because the dialog is not cancellable, the back key cannot dismiss the spinner while the
		// worker is still writing.
		pd.setCancelable(false);
	}
}
