/*
 * Routes a widget configure request, a launcher start or any other start intent to the settings or
 * search screen of a separately installed theme widget app, or shows an install prompt when that
 * app is absent. onCreate builds one forwarding intent with the search type, ref, provider base
 * and widget id, then picks a route by intent action. When the local theme, widget or search table
 * is empty it first runs AsCreateDataActivity for a result, and onActivityResult picks up the
 * matching route again by request code. The static mAppWidgetId is shared by onCreate, the
 * configure branch of onActivityResult and setData.
 */
package com.tornelor.android.data.widget.pompompurin.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.tornelor.android.data.widget.dressapps.database.AsDbHelper;
import com.tornelor.android.data.widget.dressapps.database.TableSearchDataInfo;
import com.tornelor.android.data.widget.dressapps.database.TableWidgetDataInfo;
import com.tornelor.android.data.widget.dressapps.util.AsUtils;
import com.tornelor.android.data.widget.dressapps.util.Constants;
import com.tornelor.android.data.widget.dressapps.util.Log;
import com.tornelor.android.data.widget.pompompurin.R;
import com.tornelor.android.data.widget.pompompurin.database.AsDbAccess;
import com.tornelor.android.data.widget.pompompurin.widget.AsWidgetService;

/**
 * テーマウィジットの設定画面・検索画面への橋渡しを行うActivity
 */
public class AsBridgeActivity extends Activity {

	/** タグ・クラス名 */
	private static String TAG = AsBridgeActivity.class.getSimpleName() ;

	/**
	 * Static, so each onCreate overwrites it and any instance in the process reads the latest
	 * value; setData and the configure branch of onActivityResult use it instead of re-reading the
	 * intent.
	 */
	private static int mAppWidgetId = 0;

	/**
	 * Application context captured in onCreate; used for the market lookup, the database helper
	 * and explicit intents.
	 */
	private Context mContext;

	/**
	 * Click handler for the OK image on the blank layout shown when the theme widget app is
	 * missing; it opens a store page and closes this activity.
	 */
	private View.OnClickListener mOkImageListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			if (AsUtils.getMarketName(mContext).equals(Constants.MARKET_NAME_GOOGLE_PLAY)) {
				String market_url = getResources().getString(R.string.no_install_marketurl) + getPackageName();
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(market_url));
			}
			else if (AsUtils.getMarketName(mContext).equals(Constants.MARKET_NAME_BAIDU)) {
				intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(getResources().getString(R.string.no_install_marketurl_baidu)));
			}
			else {
				// Default branch builds the same URL as the first branch: a store URL resource
				// followed by this app's package name.
				String market_url = getResources().getString(R.string.no_install_marketurl) + getPackageName();
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(market_url));
			}

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}
	};

	/**
	 * onCreate
	 *
	 * 	@param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Start
		Log.d(TAG, "onCreate :");
		mContext = getApplicationContext();
		//----
		//PartyTrack開始
		AsUtils.startPartyTrack(mContext);
		//----
		//Intent取得
		Intent startIntent = getIntent() ;
		String action = startIntent.getAction();
		String searchType = startIntent.getStringExtra(Constants.EXTRA_SEARCH_TYPE);
		// ウィジットID取得
		mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

		//指定が無い場合はデフォルトでINVALID_APPWIDGET_ID扱いになります。
		if (startIntent.getExtras() != null) {
			// "appWidgetId" is the key AppWidgetManager.EXTRA_APPWIDGET_ID stands for; a missing
			// key keeps INVALID_APPWIDGET_ID.
			mAppWidgetId = startIntent.getExtras().getInt("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		//----
		//ThemeWidget取得
		Resources res = getResources();
		// When the other app is missing nothing is forwarded; the activity stays open on the blank
		// layout until the OK image is tapped.
		boolean existThemewidget = checkThemeWidget();
		if (existThemewidget == false){
			setContentView(R.layout.blank);
			ImageView okImage = (ImageView) findViewById(R.id.install_image_ok);
			okImage.setOnClickListener(mOkImageListener);
		} else {
			//ウィジットアプリが存在する場合
			Intent themewidgetIntent = new Intent();
			themewidgetIntent.putExtra(Constants.EXTRA_SEARCH_TYPE, searchType);
			themewidgetIntent.putExtra(Constants.EXTRA_ORIGIN_REF, res.getString(R.string.data_1_ref));
			// Provider base is this package plus ".aswidget/", ending in "/" so content URIs can
			// append a path segment directly.
			themewidgetIntent.putExtra(Constants.EXTRA_PROVIDER_BASE, getPackageName() + Constants.IDENTIFIER);
			themewidgetIntent.putExtra("appWidgetId", mAppWidgetId);

			// This string is AppWidgetManager.ACTION_APPWIDGET_CONFIGURE; a null action, or any
			// action other than configure or MAIN, goes to actionService.
			if (action !=null && action.equals("android.appwidget.action.APPWIDGET_CONFIGURE")){
				Log.v(TAG, "onCreate : form configure");
				actionConfigure(themewidgetIntent, res);
			}
			//ランチャーから起動された場合
			else if (action !=null && action.equals(Intent.ACTION_MAIN)){
				Log.v(TAG, "onCreate : form Lancher");
				actionLancher(themewidgetIntent, res);
			}
			else {
				Log.v(TAG, "onCreate : form Service");
				actionService(themewidgetIntent, searchType, res);
			}
		}
		Log.v(TAG, "onCreate : end");
	}

	/**
	 * onDestroy
	 */
	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy : ");
		super.onDestroy();
	}

	/**
	 * onActivityResult
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult : requestCode is " + requestCode + " resultCode is " + resultCode);
		super.onActivityResult(requestCode, resultCode, data);

		Intent startIntent = getIntent();
		// The widget id is re-read from the activity's own start intent, not from the returned
		// data.
		int ProviderAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
		Bundle bundle = startIntent.getExtras();
		if (bundle != null) {
			ProviderAppWidgetId = bundle.getInt("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		Resources res = getResources();

		// For the settings result, only RESULT_OK sets an OK result carrying the widget id and
		// starts AsWidgetService with StopService false and the original action; the activity
		// finishes in every case.
		if (requestCode == Constants.REQUEST_CODE_SETTING) {
			/* 設定画面経由でこられた場合　ウィジットサービス起動 */
			if (resultCode == Activity.RESULT_OK) {
				// RequestCodeと合わせ、Settingから設定完了時は成功できたというレスポンスを返す
				Intent setIntent = new Intent();
				setIntent.putExtra("appWidgetId", ProviderAppWidgetId);
				setResult(Activity.RESULT_OK, setIntent);
				Intent widgetIntent = new Intent(getApplicationContext(), AsWidgetService.class);
				widgetIntent.putExtra("appWidgetId", ProviderAppWidgetId);
				widgetIntent.putExtra("StopService", false);
				widgetIntent.setAction(startIntent.getAction());
				getApplicationContext().startService(widgetIntent);

			}
			finish();
		} else if (Constants.REQUEST_CODE_SEARCH == requestCode) {
			/* 検索画面経由でこられた場合 */
			String ref = mContext.getResources().getString(R.string.data_1_ref);
			// Reached after data creation, whatever the result code; AsUtils.setIntentData derives
			// the search intent from the original start intent and the ref resource.
			Intent searchIntent = AsUtils.setIntentData(mContext, startIntent, ref);
			searchIntent.setClassName(res.getString(R.string.themewidget_packagename),
					res.getString(R.string.themewidget_search_name));
			startActivity(searchIntent);
			finish();
		} else if (Constants.REQUEST_CODE_CONFIGURE == requestCode) {
			/* 設定画面（サイエント）経由で来られた場合 */
			startIntent.putExtra(Constants.EXTRA_ORIGIN_REF, res.getString(R.string.data_1_ref));
			// Refills the extras onCreate would have added and runs actionConfigure again; if the
			// tables are still empty it starts AsCreateDataActivity once more.
			startIntent.putExtra(Constants.EXTRA_PROVIDER_BASE, getPackageName() + Constants.IDENTIFIER);
			startIntent.putExtra("appWidgetId", mAppWidgetId);
			actionConfigure(startIntent, res);
		}
	}

	/**
	 * テーマウィジットがインストールされているかチェック
	 *
	 * @return
	 *     true:インストールされている
	 *     false:インストールされていない
	 */
	private boolean checkThemeWidget() {

		boolean ExistThemeWidget = true;

		try {
			// getApplicationInfo is used only for its NameNotFoundException; when the package is
			// not installed the method returns false.
			PackageManager pm = getApplicationContext().getPackageManager();
			pm.getApplicationInfo(
					getResources().getString(R.string.themewidget_packagename),
					PackageManager.GET_META_DATA);

		} catch (PackageManager.NameNotFoundException e) {
			ExistThemeWidget = false;
		}

		return ExistThemeWidget;
	}

	/**
	 * 設定画面遷移（ConfigurationActivityから)
	 */
	private void actionConfigure (Intent startIntent, Resources res) {

		// With default data present, opens settings for a REQUEST_CODE_SETTING result; an
		// ActivityNotFoundException is only logged and the activity stays open. Otherwise it runs
		// AsCreateDataActivity under REQUEST_CODE_CONFIGURE so this method runs again once data
		// creation returns.
		Log.d(TAG, "actionConfigure : ");

		/* 初期データが存在する場合 */
		if (true == checkDefalutData()) {
			/* 設定画面へ遷移 */
			startIntent.setClassName(res.getString(R.string.themewidget_packagename),
					res.getString(R.string.themewidget_setting_name));
			try {
				Log.v(TAG, "actionConfigure : call startActivityForResult(AsSettingActivity)");
				startActivityForResult(startIntent,  Constants.REQUEST_CODE_SETTING);
			}
			catch (ActivityNotFoundException e) {
				Log.e(TAG, "actionConfigure :");
			}
		} else {
			/* データ初期化画面へ遷移(onActivityResult時にもconfigureの処理を行う） */
			setContentView(R.layout.activity_createdata);
			startIntent.setClass(mContext, AsCreateDataActivity.class);
			startActivityForResult(startIntent,  Constants.REQUEST_CODE_CONFIGURE);
		}
	}

	/**
	 * 起動アプリスタート時の遷移
	 */
	private void actionLancher (Intent startIntent, Resources res) {

		// Without default data, data creation is started under REQUEST_CODE_SEARCH, so when it
		// returns onActivityResult opens the search screen instead of calling this method again.
		Log.d(TAG, "actionLancher : ");

		/* 初期データが存在する場合 */
		if (true == checkDefalutData()) {

			/* 検索画面へ遷移 */
			startIntent.setClassName(res.getString(R.string.themewidget_packagename),
					res.getString(R.string.themewidget_search_name));
			// The forwarding intent was built with no action, so MAIN is set explicitly before
			// handing it to the search screen.
			startIntent.setAction(Intent.ACTION_MAIN);
			Log.v(TAG, "actionLancher : call startActivity(AsSearchActivity)");
			startActivity(startIntent);
			finish();
		} else {
			/* データ初期化画面へ遷移(onActivityResult時にもLauncherの処理を行う） */
			setContentView(R.layout.activity_createdata);
			startIntent.setClass(mContext, AsCreateDataActivity.class);
			startActivityForResult(startIntent,  Constants.REQUEST_CODE_SEARCH);
		}
	}

	/**
	 * Service起動時の遷移
	 */
	private void actionService (Intent startIntent, String searchType, Resources res) {
		/* 設定画面経由の場合 */
		if (searchType != null && (searchType.equals(Constants.EXTRA_SEARCH_TYPE_ICON)
				|| searchType.equals(Constants.EXTRA_SEARCH_TYPE_ICON_TAP)
				|| searchType.equals(Constants.EXTRA_SEARCH_TYPE_ICON_NEW))
				) {
			/* 設定画面へ遷移 */
			startIntent.setClassName(res.getString(R.string.themewidget_packagename),
					res.getString(R.string.themewidget_setting_name));
			try {
				Log.v(TAG, "onCreate : call startActivityForResult(AsSettingActivity)");
				startActivityForResult(startIntent,  Constants.REQUEST_CODE_SETTING);
			}
			catch (ActivityNotFoundException e) {
				Log.e(TAG, "onCreate :");
			}
		} else if (true == checkDefalutData()) {
			/* 初期データが存在する場合 */
			/* 検索画面へ遷移 */
			startIntent.setClassName(res.getString(R.string.themewidget_packagename),
					res.getString(R.string.themewidget_search_name));
			startActivity(startIntent);
			finish();
		} else {
			/* 初期データが存在しない場合 */
			/* データ初期化画面へ遷移（on Activity Result時にもservice起動の処理を行う） */
			setContentView(R.layout.activity_createdata);
			startIntent.setClass(mContext, AsCreateDataActivity.class);
			startActivityForResult(startIntent,  Constants.REQUEST_CODE_SEARCH);
		}
	}

	/**
	 * 初期データをセット
	 *
	 * @param pkgName
	 * @param cursorWidget
	 * @param cursorSearch
	 * @param cr
	 */
	private void setData(String pkgName, Cursor cursorWidget, Cursor cursorSearch, ContentResolver cr) {

		Log.d(TAG, "setData : ");

		Uri controlUri = Uri.parse(Constants.SCHEME_CONTENT + pkgName
				+ Constants.MATCHER_CONTROL);

		/*対象providerの設定initDataが存在するかチェック*/
		Cursor cursorCnotrol = cr.query(
				controlUri,
				Constants.COLUMN_SETUP_CONTROL.clone(),
				Constants.COLUMN_SETUP_CONTROL[3] + " = ?",
				new String[] { pkgName }, // 対象プロバイダー名
				null);

		/*対象providerの設定initDataが存在しない場合*/
		if(cursorCnotrol != null
				&& cursorCnotrol.getCount() == 0) {
			// Copies the widget and search rows into the setup tables only when no control row has
			// provider_name_set equal to pkgName; a null cursor skips the copy.
			setWidget(pkgName, cursorWidget, cr);
			setSearch(pkgName, cursorSearch, cr);
		}
		if (cursorCnotrol != null) {
			cursorCnotrol.close();
		}
		// Second lookup by widget id decides between updating that widget's row and inserting a
		// new one.
		cursorCnotrol = cr.query(
				controlUri,
				Constants.COLUMN_SETUP_CONTROL.clone(),
				Constants.COLUMN_SETUP_CONTROL[1] + " = ?",
				new String[] { String.valueOf(mAppWidgetId) }, // 対象ウィジットID
				null);

		ContentValues values = new ContentValues();
		// Holds only provider_name_set, so the update changes just that column on the widget's
		// existing rows.
		values.put(Constants.COLUMN_SETUP_CONTROL[3], pkgName);

		if(cursorCnotrol != null
				&& cursorCnotrol.getCount() > 0){
			cr.update(
					controlUri,
					values,
					Constants.COLUMN_SETUP_CONTROL[1] + " = ? ",
					new String[]{String.valueOf(mAppWidgetId)});//更新対象 ウィジットID
		} else {
			// A new row gets the widget id, and both provider_name_base and provider_name_set are
			// set to pkgName.
			values.put(Constants.COLUMN_SETUP_CONTROL[1], mAppWidgetId);
			values.put(Constants.COLUMN_SETUP_CONTROL[2], pkgName);
			//新規ID追加
			cr.insert(
					controlUri,
					values);
		}
		if (cursorCnotrol != null) {
			cursorCnotrol.close();
		}
	}

	/**
	 * widgetテーブル初期化
	 *
	 * @param pkgName
	 * @param cursorWidget
	 * @param cr
	 */
	private void setWidget(String pkgName, Cursor cursorWidget, ContentResolver cr) {

		Log.d(TAG, "setWidget : ");

		// Fields are written to COLUMN_SETUP_WIDGET indices 1 to 5; _id at index 0 is not set
		// here.
		TableWidgetDataInfo info = AsUtils.convertCursorToWidgetDataInfo(pkgName, cursorWidget);

		Uri setupWidgetUri = Uri.parse(Constants.SCHEME_CONTENT + pkgName
				+ Constants.MATCHER_SETUP_WIDGET);

		ContentValues values = new ContentValues();
		values.put(Constants.COLUMN_SETUP_WIDGET[1], info.mProviderName);
		values.put(Constants.COLUMN_SETUP_WIDGET[2], info.mBaseDefalut);
		values.put(Constants.COLUMN_SETUP_WIDGET[3], info.mBasePress);
		values.put(Constants.COLUMN_SETUP_WIDGET[4], info.mIconPress);
		values.put(Constants.COLUMN_SETUP_WIDGET[5], info.mMikePress);

		cr.insert(
				setupWidgetUri,
				values);
	}

	/**
	 * searchテーブル初期化
	 *
	 * @param pkgName
	 * @param cursorSearch
	 * @param cr
	 */
	private void setSearch(String pkgName, Cursor cursorSearch, ContentResolver cr) {

		Log.d(TAG, "setSearch : ");

		// Fields fill COLUMN_SETUP_SEARCH indices 1 to 14 in array order; _id at index 0 is not
		// set here.
		TableSearchDataInfo info = AsUtils.convertCursorToSearchDataInfo(pkgName, cursorSearch);

		Uri setupSearchUri = Uri.parse(Constants.SCHEME_CONTENT + pkgName
				+ Constants.MATCHER_SETUP_SEARCH);

		ContentValues values = new ContentValues();
		values.put(Constants.COLUMN_SETUP_SEARCH[1], info.mProviderName);
		values.put(Constants.COLUMN_SETUP_SEARCH[2], info.mRef);
		values.put(Constants.COLUMN_SETUP_SEARCH[3], info.mSearchUrl);
		values.put(Constants.COLUMN_SETUP_SEARCH[4], info.mIcCharacter);
		values.put(Constants.COLUMN_SETUP_SEARCH[5], info.mIcMike);
		values.put(Constants.COLUMN_SETUP_SEARCH[6], info.mIcSearch);
		values.put(Constants.COLUMN_SETUP_SEARCH[7], info.mIcDelete);
		values.put(Constants.COLUMN_SETUP_SEARCH[8], info.mIcBackground);
		values.put(Constants.COLUMN_SETUP_SEARCH[9], info.mIcBackgroundPress);
		values.put(Constants.COLUMN_SETUP_SEARCH[10], info.mSeachBg);
		values.put(Constants.COLUMN_SETUP_SEARCH[11], info.mHistoryBg);
		values.put(Constants.COLUMN_SETUP_SEARCH[12], info.mSearchWindow);
		values.put(Constants.COLUMN_SETUP_SEARCH[13], info.mSearchWindowFocus);
		values.put(Constants.COLUMN_SETUP_SEARCH[14], info.mSearchWindowPress);

		cr.insert(
				setupSearchUri,
				values);
	}

	/**
	 * 初期データがDBに存在するかチェック
	 *
	 * @return
	 *     true:存在する
	 *     false:存在しない
	 */
	private boolean checkDefalutData() {
		// Counts rows in the theme, widget and search tables with the always-true clause "1=1";
		// any count of zero makes the result false. A new helper is opened on each call and its
		// database is closed before returning.
		Log.d(TAG, "checkDefalutData : ");
		/* DB接続 */
		boolean itExist = true;
		AsDbHelper dbHelper = new AsDbHelper(mContext);

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		/* 初期theme 取得 */
		int themeCount = AsDbAccess.queryCount(db, Constants.TABLE_THEME_INFO, "1=1", null);

		/* 初期widget 取得 */
		int widgetCount = AsDbAccess.queryCount(db, Constants.TABLE_WIDGET_INFO, "1=1", null);

		/* 初期search 取得 */
		int searchCount = AsDbAccess.queryCount(db, Constants.TABLE_SEARCH_INFO, "1=1", null);

		Log.v(TAG, "checkDefalutData : themeCount[" + themeCount + "] searchCount[" + searchCount + "] widgetCount[" + widgetCount  + "]");
		/* いずれかの初期データが存在しなかった場合 */
		if (themeCount == 0
				|| widgetCount == 0
				|| searchCount == 0) {
			itExist = false;
		}
		if(db != null) {
			db.close();
		}

		return itExist;
	}
}
