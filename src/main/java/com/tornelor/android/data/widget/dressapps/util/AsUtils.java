package com.tornelor.android.data.widget.dressapps.util;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import com.tornelor.android.data.widget.dressapps.database.TableBatchDataInfo;
import com.tornelor.android.data.widget.dressapps.database.TableSearchDataInfo;
import com.tornelor.android.data.widget.dressapps.database.TableSearchHistory;
import com.tornelor.android.data.widget.dressapps.database.TableWidgetDataInfo;

import it.partytrack.sdk.Track;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**************************************************************************************
* Utility class
***************************************************************************************/
public class AsUtils {
	/** Log tag */
	private static final String TAG = "AsUtils";

	/**
	 * Covert cursor data to search history
	 * @param cursor cursor of Table
	 * @return searchHistoryList list data for search
	 */
	public static List<TableSearchHistory> convertCursorToSearchHistory(
			Cursor cursor) {
		// Stays null when the cursor is null or has no rows. Callers then get null rather than an
		// empty list and must check for it.
		List<TableSearchHistory> searchHistoryList = null;

		if (cursor != null && 0 < cursor.getCount()) {
			int listLength = cursor.getCount();
			searchHistoryList = new ArrayList<TableSearchHistory>(listLength);
			// Rows are read in cursor order. The loop runs exactly getCount() times and leaves the
			// cursor past the last row.
			cursor.moveToFirst();

			for (int loop = 0; loop < listLength; loop++) {
				// The cursor must carry _id, search_word and date_time columns.
				int rowId = cursor.getInt(cursor
						.getColumnIndex("_id"));
				String word = cursor.getString(cursor
						.getColumnIndex("search_word"));
				int dateTime = cursor.getInt(cursor
						.getColumnIndex("date_time"));

				TableSearchHistory searchHistory = new TableSearchHistory(
						rowId, word, dateTime);
				searchHistoryList.add(searchHistory);
				cursor.moveToNext();
			}
		}

		return searchHistoryList;
	}

	/**
	 * Covert cursor data to widget data information
	 * @param providerName provider name
	 * @param cursor cursor of Table
	 * @return widgetDataInfo data for widget
	 */
	public static TableWidgetDataInfo convertCursorToWidgetDataInfo(
			String providerName, Cursor cursor) {
		Log.d(TAG, "convertCursorToWidgetDataInfo : ");
		// Only the first row is read, so the cursor must be non-null and hold at least one row.
		cursor.moveToFirst();
		byte[] baseDefault = cursor.getBlob(cursor
				.getColumnIndex("base_default"));
		byte[] basePress = cursor.getBlob(cursor
				.getColumnIndex("base_press"));
		byte[] iconPress = cursor.getBlob(cursor
				.getColumnIndex("icon_press"));
		byte[] mikePress = cursor.getBlob(cursor
				.getColumnIndex("mike_press"));
		TableWidgetDataInfo widgetDataInfo = new TableWidgetDataInfo(
				providerName, baseDefault, basePress, iconPress, mikePress);
		return widgetDataInfo;
	}

	/**
	 * Covert cursor data to search information
	 * @param providerName provider name
	 * @param cursor cursor of Table
	 * @return searchDataInfo data for search
	 */
	public static TableSearchDataInfo convertCursorToSearchDataInfo(
			String providerName, Cursor cursor) {
		Log.d(TAG, "convertCursorToSearchDataInfo : ");
		// Same precondition: a non-null cursor with at least one row, of which only the first is
		// read. The three "seach_window" column names must match the table as spelled.
		cursor.moveToFirst();
		String ref = cursor.getString(cursor
				.getColumnIndex("ref_value"));
		String searchUrl = cursor.getString(cursor
				.getColumnIndex("search_url"));
		byte[] icCharacter = cursor.getBlob(cursor
				.getColumnIndex("ic_character"));
		byte[] icMike = cursor.getBlob(cursor
				.getColumnIndex("ic_mike"));
		byte[] icSearch = cursor.getBlob(cursor
				.getColumnIndex("ic_search"));
		byte[] icDelete = cursor.getBlob(cursor
				.getColumnIndex("ic_delete"));
		byte[] icBackground = cursor.getBlob(cursor
				.getColumnIndex("ic_background"));
		byte[] icBackgroundPress = cursor.getBlob(cursor
				.getColumnIndex("ic_background_press"));
		byte[] seachBg = cursor.getBlob(cursor
				.getColumnIndex("search_background"));
		byte[] historyBg = cursor.getBlob(cursor
				.getColumnIndex("history_background"));
		byte[] searchWindow = cursor.getBlob(cursor
				.getColumnIndex("seach_window"));
		byte[] searchWindowFocus = cursor.getBlob(cursor
				.getColumnIndex("seach_window_focus"));
		byte[] searchWindowPress = cursor.getBlob(cursor
				.getColumnIndex("seach_window_press"));

		TableSearchDataInfo searchDataInfo = new TableSearchDataInfo(
				providerName, ref, searchUrl, icCharacter, icMike, icSearch,
				icDelete, icBackground, icBackgroundPress, seachBg, historyBg,
				searchWindow, searchWindowFocus, searchWindowPress);
		return searchDataInfo;
	}

	/**
	 * Covert cursor data to batch information
	 * @param providerName provider name
	 * @param cursor cursor of Table
	 * @return batchDataInfo data for Batch
	 */
	public static TableBatchDataInfo convertCursorToBatchDataInfo(
			String providerName, Cursor cursor) {
		Log.d(TAG, "convertCursorToBatchDataInfo :");
		byte[] tapBatchDefault = null;
		byte[] tapBatchPress = null;
		byte[] newBatchDefault = null;
		byte[] newBatchPress = null;
		byte[] tapBatchIconDefault = null;
		byte[] tapBatchIconPress = null;
		byte[] newBatchIconDefault = null;
		byte[] newBatchIconPress = null;
		// Each image stays null unless its column holds a non-NULL value, so every field of the
		// result may be null.
		int columnId = -1;

		cursor.moveToFirst();
		columnId = cursor
				.getColumnIndex("tap_batch_default");

		// isNull is checked before getBlob so that an SQL NULL always maps to a null array.
		if (!cursor.isNull(columnId)) {
			tapBatchDefault = cursor.getBlob(columnId);
		}

		columnId = cursor.getColumnIndex("tap_batch_press");
		if (!cursor.isNull(columnId)) {
			tapBatchPress = cursor.getBlob(columnId);
		}

		columnId = cursor.getColumnIndex("new_batch_default");
		if (!cursor.isNull(columnId)) {
			newBatchDefault = cursor.getBlob(columnId);
		}

		columnId = cursor.getColumnIndex("new_batch_press");
		if (!cursor.isNull(columnId)) {
			newBatchPress = cursor.getBlob(columnId);
		}

		columnId = cursor.getColumnIndex("tap_batch_icon_default");
		if (!cursor.isNull(columnId)) {
			tapBatchIconDefault = cursor.getBlob(columnId);
		}

		columnId = cursor.getColumnIndex("tap_batch_icon_press");
		if (!cursor.isNull(columnId)) {
			tapBatchIconPress = cursor.getBlob(columnId);
		}

		columnId = cursor.getColumnIndex("new_batch_icon_default");
		if (!cursor.isNull(columnId)) {
			newBatchIconDefault = cursor.getBlob(columnId);
		}

		columnId = cursor.getColumnIndex("new_batch_icon_press");
		if (!cursor.isNull(columnId)) {
			newBatchIconPress = cursor.getBlob(columnId);
		}

		TableBatchDataInfo batchDataInfo = new TableBatchDataInfo(
				providerName, tapBatchDefault, tapBatchPress,
				newBatchDefault, newBatchPress, tapBatchIconDefault,
				tapBatchIconPress, newBatchIconDefault, newBatchIconPress);

		return batchDataInfo;
	}

	/**
	 * get curent time
	 * @return current time in seconds
	 */
	public static int getCurrentTimeSec() {
		// The division truncates, so 12345 ms gives 12.
		return (int) (System.currentTimeMillis() / 1000);
	}

	/**
	 * Get app version
	 * @param context of Activity
	 * @return applicationVersion app version
	 */
	public static String getApplicationVersionName(Context context) {
		Log.d(TAG, "getApplicationVersionName : ");
		// Returned as "" when the package's own info cannot be looked up.
		String applicationVersion = "";
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), PackageManager.GET_ACTIVITIES);
			applicationVersion = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "getApplicationVersionName : NameNotFoundException " + e);
		}

		return applicationVersion;
	}

	/**
	 * set Http Header
	 * @param type     1: setting activity, 2: install receiver
	 * @param ref      ref
	 * @param installRefs     installed app lists
	 * @return httpHeader httpHeader
	 */
	public static Map<String, String> setHttpHeader(Context context, int type,
			String ref, String installRefs) {
		Log.d(TAG, "setHttpHeader : type is " + type + " ref is " + ref
				+ " installRefs is " + installRefs);
		// Every call sends ref, device model, OS release, display size, language and app version.
		// The type decides the one extra header.
		Map<String, String> httpHeader = new HashMap<String, String>();

		httpHeader.put("ref", ref);
		httpHeader.put("devicename", Build.MODEL);
		httpHeader.put("os", Build.VERSION.RELEASE);

		Point size = getDisplaySize(context);
		// Sent as width x height in pixels, for example 1080x1920.
		httpHeader.put("displaysize", size.x + "x"
				+ size.y);

		httpHeader.put("lang", Locale.getDefault()
				.getLanguage());

		httpHeader.put("appversion",
				getApplicationVersionName(context));

		// Type 2 adds install from installRefs, and type 1 adds homeapp. Any other type adds
		// neither, and installRefs is then ignored.
		if (2 == type) {
			httpHeader.put("install", installRefs);
		} else if (1 == type) {
			// homeapp is "" when no single default Home can be determined.
			httpHeader.put("homeapp", getDefaultHome(context));
		}

		return httpHeader;
	}

	/**
	 * Check whether the widget icon can be used on this device
	 * @return enable false on the listed models with 2.3.7
	 */
	public static boolean checkWidgetIconEnable() {
		boolean enable = true;

		// Returns false only for these three models, and only when the release string is exactly
		// 2.3.7. Every other device gets true.
		if (((Build.MODEL.equals("SO-02D")) && (Build.VERSION.RELEASE.equals("2.3.7")))
				|| ((Build.MODEL.equals("SO-03D")) && (Build.VERSION.RELEASE.equals("2.3.7")))
				|| ((Build.MODEL.equals("IS12S")) && (Build.VERSION.RELEASE.equals("2.3.7")))) {
			enable = false;
		}

		return enable;
	}

	/**
	 * Encode word for urlEncode
	 * @param string keyword
	 * @return encodeString encoded keyword
	 */
	private static String urlEncode(String string) {
		String encodeString = "";
		try {
			encodeString = URLEncoder.encode(string, "UTF-8");

		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "urlEncode : UnsupportedEncodingException is " + e);
			encodeString = string.replaceAll("^[\\s\u3000]*", "");
			encodeString = encodeString.replaceAll("[\\s\u3000]*$", "");
		}

		return encodeString;
	}

	/**
	 * get display width and height
	 * @param context from Activity
	 * @return point pixcel of x,y
	 */
	@SuppressLint("NewApi")
	private static Point getDisplaySize(Context context) {
		Point point = new Point();

		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();

		// ディスプレイサイズを取得する。
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Applicable from API17 (real size of the display)
			display.getRealSize(point);
		} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
			// Applicable from API14 to API16
			try {
				// getRawWidth and getRawHeight are not public API on these levels, so they are
				// looked up by reflection. Any failure falls back to getSize.
				Method rawHeightMethod = Display.class.getMethod("getRawHeight");
				Method rawWidthMethod = Display.class.getMethod("getRawWidth");
				int realWidth = (Integer) rawWidthMethod.invoke(display);
				int realHeight = (Integer) rawHeightMethod.invoke(display);
				point.set(realWidth, realHeight);
			} catch (Exception e) {
				// getSize can report less than the physical screen because it leaves out system
				// decoration.
				display.getSize(point);
			}
		} else {
			// Applicable up to API 13 (get display size)
			point.set(display.getWidth(), display.getHeight());
		}
		// The point is filled by one branch chosen by SDK_INT: 17 and up, 14 to 16, or 13 and
		// below.
		return point;
	}

	/**
	 * check default home app
	 * @param context from Activity
	 * @return HomeAppPackage default home app
	 */
	private static String getDefaultHome(Context context) {
		String HomeAppPackage = "";
		PackageManager packageManeger = context.getPackageManager();

		// Matches every activity that answers the Home intent.
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_HOME);

		// start home application list
		List<ResolveInfo> HomeAppList = packageManeger.queryIntentActivities(intent, 0);

		// Ends as 1 either when a package with preferred activities is found or when exactly one
		// Home app exists. With several Home apps and no preference it exceeds 1, and with none it
		// stays 0; both cases return "".
		int HomeAppCount = 0;
		String appPkg = "";

		if (HomeAppList != null) {
			for (ResolveInfo appInfo : HomeAppList) {
				// After the loop this is the preferred package when the loop breaks, or the only
				// one when the list has one entry.
				appPkg = appInfo.activityInfo.packageName;

				List<ComponentName> prefActList = new ArrayList<ComponentName>();
				List<IntentFilter> intentList = new ArrayList<IntentFilter>();
				// Any preferred activity of the package counts, whatever intent it was set for.
				packageManeger.getPreferredActivities(intentList, prefActList, appPkg);

				HomeAppCount++;

				if (0<prefActList.size()) {
					// This package has preferred activities, treat it as the default Home
					HomeAppCount = 1;
					break;
				}
			}
		}

		if (1==HomeAppCount) {
			// Only one Home application, or a preferred one was found
			HomeAppPackage = appPkg;
		}

		Log.v(TAG, "getDefaultHome : HomeAppPackage is " + HomeAppPackage);
		return HomeAppPackage;
	}

	/**
	 * Scale bitmap by the display density
	 * @param context of Activity
	 * @param bitmap input data
	 * @param width width size
	 * @param height height size
	 * @return dst scaled bitmap
	 */
	public static Bitmap createScale(Context context, Bitmap bitmap, int width,
		int height) {
		Log.d(TAG, "createScale : width is [" + width + "] height is " + height + "]");

			float density = context.getResources().getDisplayMetrics().density;

			// Arguments are in density-independent units, and each is scaled and truncated. For
			// example, 48 at density 1.5 gives 72 px, and at 1.33 gives 63 px.
			width = (int) (width * density);
			height = (int) (height * density);

			// Filtering is enabled for smoother scaling.
			Bitmap dst = Bitmap.createScaledBitmap(bitmap, width, height, true);
			return dst;
	}

	/**
	 * Set Intent data
	 * @param context of Activity
	 * @param intent input
	 * @param ref from Db Table
	 * @return data
	 */
	public static Intent setIntentData(Context context, Intent intent,
			String ref) {
		Intent data = new Intent();
		// SearchType is copied even when absent, so the result may carry a null extra.
		String SearchType = intent.getStringExtra("SearchType");
		if (intent.getExtras() != null) {
			// The widget id is copied only when extras exist. A missing id becomes
			// INVALID_APPWIDGET_ID.
			int WidgetId = intent.getExtras().getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			data.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, WidgetId);
		}

		String action = intent.getAction();
		if (action != null) {
			data.setAction(action);
		}
		data.putExtra("SearchType", SearchType);
		data.putExtra("Ref", ref);

		// The provider base is the package name plus ".aswidget/", so "a.b" gives "a.b.aswidget/".
		data.putExtra("ProviderBase",
				context.getPackageName() + ".aswidget/");

		return data;
	}

	/**
	 * Get Market name for app
	 * @param context of Activity
	 * @return market_info market name
	 */
	public static String getMarketName(Context context) {
		Log.d(TAG, "getMarketName : ");
		// This default is kept when meta-data is missing, has no MARKET key, or the lookup fails.
		String market_info = "google_play";

		try {
			ApplicationInfo app = context.getPackageManager().getApplicationInfo(
					context.getPackageName(),PackageManager.GET_META_DATA);
			Bundle metaData = app.metaData;
			if ((metaData != null) && (metaData.get("MARKET")!=null)) {
				Object Market = metaData.get("MARKET");
				// toString lets a MARKET value of any type be used, such as a number parsed from
				// the manifest.
				market_info = Market.toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "getMarketName : NameNotFoundException is " + e.getLocalizedMessage());
		}

		Log.v(TAG, "getMarketName : market_info is " + market_info);
		return market_info;
	}

	/**
	 * Start PartyTrac
	 * @param context of Context
	 */
	public static void startPartyTrack(Context context) {
		// The account id and key are chosen by market name.
		int partyTrackAcid = 0;
		String partyTrackApikey = "";

		// check market
		if (AsUtils.getMarketName(context).equals("google_play")) {
			partyTrackAcid = Constants.PARTY_TRACK_APPID_GOOGLE_PLAY;
			partyTrackApikey = Constants.PARTY_TRACK_APPKEY_GOOGLE_PLAY;

		} else if (AsUtils.getMarketName(context).equals("baidu")) {
			partyTrackAcid = Constants.PARTY_TRACK_APPID_BAIDU;
			partyTrackApikey = Constants.PARTY_TRACK_APPKEY_BAIDU;

		} else {
			partyTrackAcid = 0;
			partyTrackApikey = "";
		}

		// Tracking starts only when the chosen account id is non-zero.
		if (0 != partyTrackAcid) {
			// start log
			Track.start(context, partyTrackAcid, partyTrackApikey);
		}
	}
}
