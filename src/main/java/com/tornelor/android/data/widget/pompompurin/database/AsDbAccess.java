/*
 * Keeps an SQLite store for home-screen search widgets. It reads and deletes per-widget control
 * rows, setup widget rows, setup batch rows and search history, and it keeps a single-row batch
 * controller. It also seeds resource tables (theme, widget, batch and search data, each in a
 * regular and a limited form) with drawables that are decoded, scaled and compressed to PNG or
 * JPEG blobs. Methods taking only a Context open their own connection through a new AsDbHelper and
 * close it in finally. The create* seeders instead write through a database the caller passes in,
 * leave it open, and insert only when queryCount finds the target table empty. Every method is
 * static synchronized, so all calls share the class lock and run one at a time.
 */
package com.tornelor.android.data.widget.pompompurin.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tornelor.android.data.widget.dressapps.database.AsDbHelper;
import com.tornelor.android.data.widget.dressapps.database.DataSearch;
import com.tornelor.android.data.widget.dressapps.database.DataTheme;
import com.tornelor.android.data.widget.dressapps.database.DataWidget;
import com.tornelor.android.data.widget.dressapps.database.TableBatchController;
import com.tornelor.android.data.widget.dressapps.database.TableBatchDataInfo;
import com.tornelor.android.data.widget.dressapps.database.TableControlInfo;
import com.tornelor.android.data.widget.dressapps.database.TableWidgetDataInfo;
import com.tornelor.android.data.widget.dressapps.util.AsUtils;
import com.tornelor.android.data.widget.dressapps.util.Constants;
import com.tornelor.android.data.widget.dressapps.util.Log;
import com.tornelor.android.data.widget.pompompurin.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Access util
 *
 */
public class AsDbAccess {
	// log tag
	private static final String TAG = "AsDbAccess";
	
	/*************************************************************************
	 * Search History
	 ***********************************************************************/
	/**
	 * deleteSearchHistoryAll
	 */
	public static synchronized void deleteSearchHistoryAll(Context context, int widgetId) {
		// Removes all search-history rows for widgetId. Any exception is logged and swallowed, so
		// the caller cannot tell whether rows were deleted or the delete failed.
		Log.d(TAG, "deleteSearchHistoryAll : widgetId is " + widgetId);
		
		SQLiteDatabase database = null;
		try {
			// Each call builds a fresh helper and connection, closed again in finally, so no
			// handle outlives the call.
			database = new AsDbHelper(context).getReadableDatabase();
			// The id is bound as a string argument, so zero, one or many rows can match.
			database.delete("tbl_search_history", "widget_id = ?", 
					new String[]{String.valueOf(widgetId)});
		} catch (Exception e) {
			Log.e(TAG, "deleteSearchHistoryAll : Exception is " + e.getLocalizedMessage());
		} finally {
			// database stays null when opening throws, and this guard keeps finally from adding a
			// NullPointerException on top of the logged one.
			if(null != database) {
				database.close();
			}
		}
	}
	
	/*************************************************************************
	 * Control Info
	 ***********************************************************************/
	/**
	 * getProviderName
	 */
	public static synchronized String getProviderName(Context context, int widgetId) {
		// Returns provider_name_set from the control row for widgetId, or null when there is no
		// such row or the query fails.
		Log.d(TAG, "getProviderName : Widget Id is " + widgetId);
		
		SQLiteDatabase database = null;
		Cursor cursor = null;
		String providerNameSet = null;
		try {
			database = new AsDbHelper(context).getReadableDatabase();
			cursor = database.query("tbl_setup_control_info", 
					Constants.COLUMN_SETUP_CONTROL.clone(), 
					"widget_id = ?", 
					new String[]{String.valueOf(widgetId)}, 
					null, null, null);
			// Checking getCount before moveToFirst means an empty result leaves providerNameSet
			// null instead of reading from an invalid cursor position.
			if( ( null != cursor ) && (cursor.getCount() > 0) ) {
				cursor.moveToFirst();
				// If several rows share this widget id, only the first one in cursor order is
				// read.
				providerNameSet = cursor.getString(cursor.getColumnIndex("provider_name_set"));
			}
			
		} catch (Exception e) {
			Log.e(TAG, "getProviderName : Exception is " + e.getLocalizedMessage());
		} finally {
			// The cursor is closed before the database it came from.
			if(null != cursor) {
				cursor.close();
			}
			if(null != database) {
				database.close();
			}
		}
		
		return providerNameSet;
	}
	
	/**
	 * Counts control rows whose provider_name_set equals providerName. It returns 0 when nothing
	 * matches or the query fails, so failure and absence look the same to the caller.
	 */
	public static synchronized int getWidgetIdCount(Context context, String providerName) {
		Log.d(TAG, "getWidgetIdCount : Provider name is " + providerName);
		
		SQLiteDatabase database = null;
		Cursor cursor = null;
		int count = 0;
		try {
			database = new AsDbHelper(context).getReadableDatabase();
			cursor = database.query("tbl_setup_control_info", 
					Constants.COLUMN_SETUP_CONTROL.clone(), 
					"provider_name_set = ?", 
					new String[]{providerName}, 
					null, null, null);
			// The count comes from getCount, not from moveToFirst. On an empty cursor moveToFirst
			// returns false and the count stays 0.
			if(null != cursor) {
				cursor.moveToFirst();
				count  = cursor.getCount();
			}
			
		} catch (Exception e) {
			// Swallowing the error leaves count at its initial 0.
			Log.e(TAG, "getWidgetIdCount : Exception is " + e.getLocalizedMessage());
		} finally {
			if(null != cursor) {
				cursor.close();
			}
			if(null != database) {
				database.close();
			}
		}
		
		return count;
	}
	
	/**
	 * Overload without a filter: counts every row in tbl_setup_control_info across all providers.
	 */
	public static synchronized int getWidgetIdCount(Context context) {
		Log.d(TAG, "getWidgetIdCount : ");
		
		SQLiteDatabase database = null;
		Cursor cursor = null;
		int count = 0;
		try {
			database = new AsDbHelper(context).getReadableDatabase();
			cursor = database.query("tbl_setup_control_info", 
					Constants.COLUMN_SETUP_CONTROL.clone(), 
					null, 
					null, 
					null, null, null);
			// Same counting rule as the filtered overload: the cursor's row count is the result.
			if(null != cursor) {
				cursor.moveToFirst();
				count  = cursor.getCount();
			}
			
		} catch (Exception e) {
			Log.e(TAG, "getWidgetIdCount : Exception is " + e.getLocalizedMessage());
		} finally {
			if(null != cursor) {
				cursor.close();
			}
			if(null != database) {
				database.close();
			}
		}
		
		return count;
	}
	
	/**
	 * Deletes the control row or rows for widgetId, using a writable handle.
	 */
	public static synchronized void deleteContorolInfo(Context context, int widgetId) {
		Log.d(TAG, "deleteContorolInfo : Widget Id is " + widgetId);
		
		SQLiteDatabase database = null;
		try {
			database = new AsDbHelper(context).getWritableDatabase();
			// The int id is concatenated into the where clause, so widgetId 42 gives "widget_id =
			// 42". That is why the argument array is null here.
			database.delete("tbl_setup_control_info", "widget_id = " + widgetId, null);
			
		} catch (Exception e) {
			Log.e(TAG, "deleteContorolInfo : Exception is " + e.getLocalizedMessage());
		} finally {
			if(null != database) {
				database.close();
			}
		}
	}

	/*************************************************************************
	 * Setup Widget
	 ***********************************************************************/
	/**
	 * getSetupWidgetInfo
	 */
	public static synchronized TableWidgetDataInfo getSetupWidgetInfo(Context context, String providerName) {
		// Loads the setup widget data for providerName, or returns null when there is no row or
		// the query fails.
		Log.d(TAG, "getSetupWidgetInfo : Provider name is " + providerName);
		
		SQLiteDatabase database = null;
		Cursor cursor = null;
		TableWidgetDataInfo tableWidgetDataInfo = null;
		try {
			database = new AsDbHelper(context).getReadableDatabase();
			cursor = database.query("tbl_setup_widget_data_info", Constants.COLUMN_SETUP_WIDGET.clone(),
					"provider_name = ?", 
					new String[]{providerName}, null, null, null);
			// Only a non-empty cursor is converted; an empty one leaves the result null.
			if( (null != cursor) && (cursor.getCount() > 0) ) {
				// The cursor is passed in still before its first row, unlike in getSetupBatchInfo,
				// so any positioning is up to the helper. The helper must read everything it needs
				// before returning, because finally closes the cursor right after.
				tableWidgetDataInfo = AsUtils.convertCursorToWidgetDataInfo(providerName, cursor);
			}
			
		} catch (Exception e) {
			Log.e(TAG, "getSetupWidgetInfo : Exception is " + e.getLocalizedMessage());
		} finally {
			if(null != cursor) {
				cursor.close();
			}
			if(null != database) {
				database.close();
			}
		}
			
		return tableWidgetDataInfo;
	}
	
	/**
	 * Deletes every setup widget row whose provider_name equals providerName.
	 */
	public static synchronized void deleteSetupWidgetInfo(Context context, String providerName) {
		Log.d(TAG, "deleteSetupWidgetInfo : Provider name is " + providerName);
		
		SQLiteDatabase database = null;
		try {
			database = new AsDbHelper(context).getWritableDatabase();
			database.delete("tbl_setup_widget_data_info", 
					"provider_name = ?", 
					new String[]{providerName});
			
		} catch (Exception e) {
			Log.e(TAG, "deleteSetupWidgetInfo : Exception is " + e.getLocalizedMessage());
		} finally {
			if(null != database) {
				database.close();
			}
		}
	}
	
	/*************************************************************************
	 * Setup Batch
	 ***********************************************************************/
	/**
	 * getSetupBatchInfo
	 */
	public static synchronized TableBatchDataInfo getSetupBatchInfo(Context context, String providerName) {
		// Loads the setup batch data for providerName; null when absent or on error.
		Log.d(TAG, "getSetupBatchInfo : Provider name is " + providerName);
		
		SQLiteDatabase database = null;
		Cursor cursor = null;
		TableBatchDataInfo tableBatchDataInfo = null;
		try {
			database = new AsDbHelper(context).getReadableDatabase();
			cursor = database.query("tbl_setup_widget_batch_data_info", Constants.COLUMN_SETUP_WIDGET_BATCH_DATA_INFO.clone(),
					"provider_name = ?", 
					new String[]{providerName}, null, null, null);
			if( (null != cursor) && (cursor.getCount() > 0) ) {
				// Here the cursor is moved to the first row before conversion, so the helper
				// receives a positioned cursor.
				cursor.moveToFirst();
				tableBatchDataInfo = AsUtils.convertCursorToBatchDataInfo(providerName, cursor);
			}
			
		} catch (Exception e) {
			Log.e(TAG, "getSetupBatchInfo : Exception is " + e.getLocalizedMessage());
		} finally {
			if(null != cursor) {
				cursor.close();
			}
			if(null != database) {
				database.close();
			}
		}
		
		return tableBatchDataInfo;
	}
	
	/**
	 * Deletes every setup batch row for providerName; errors are logged and ignored.
	 */
	public static synchronized void deleteSetupBatchWidgetInfo(Context context, String providerName) {
		Log.d(TAG, "deleteSetupBatchWidgetInfo : Provider name is " + providerName);
		
		SQLiteDatabase database = null;
		try {
			database = new AsDbHelper(context).getWritableDatabase();
			database.delete("tbl_setup_widget_batch_data_info", 
					"provider_name = ?", 
					new String[]{providerName});
			
		} catch (Exception e) {
			Log.e(TAG, "deleteSetupBatchWidgetInfo : Exception is " + e.getLocalizedMessage());
		} finally {
			if(null != database) {
				database.close();
			}
		}
	}

	/**
	 * updateBatchController
	 */
	public static synchronized void updateBatchController(Context context, TableBatchController controller) {
		// Inserts or updates the batch controller row, keyed by the row count of
		// tbl_batch_controller.
		Log.d(TAG, "updateBatchController : ");
		SQLiteDatabase database = null;
		ContentValues values = null;
		int count = 0;
		try {
			values = new ContentValues();
			database = new AsDbHelper(context).getWritableDatabase();
			// The always-true selection "1=1" counts every row in the table, and that count picks
			// between update and insert.
			count = queryCount(database, "tbl_batch_controller", "1=1", null);
			// Status and its update time are written in both branches, so they always overwrite
			// the stored values.
			values.put("batch_status", controller.mBatchStatus);
			values.put("status_update_time", controller.mBatchStatusUpdateTime);
			// With exactly one row present, the server fields are written only when the caller
			// supplies a value. A 0 time or an empty string keeps what is stored. For example, a
			// controller with server time 0, register time "" and package "p" updates only
			// batch_status, status_update_time and packege_name.
			if(1 == count) {
				if(0 != controller.mServerUpdateTime) {
					values.put("server_update_time", controller.mServerUpdateTime);
				}
				// A null mServerRegisterTime or mNewPackageName throws at its equals check. The
				// catch then logs it, and the update is not run.
				if(!controller.mServerRegisterTime.equals("")) {
					values.put("server_register_time", controller.mServerRegisterTime);
				}
				if( !controller.mNewPackageName.equals("")) {
					values.put("packege_name", controller.mNewPackageName);
				}
				// The row is addressed by _id 1, the same key getBatchController reads.
				database.update("tbl_batch_controller", values, "_id = ?", new String[]{"1"});
			} else {
				// Any count other than 1 inserts a new row, including 0 from an empty table or a
				// failed count. Every field is written as given, 0 and "" included.
				values.put("server_update_time", controller.mServerUpdateTime);
				values.put("server_register_time", controller.mServerRegisterTime);
				values.put("packege_name", controller.mNewPackageName);
				database.insert("tbl_batch_controller", null, values);
			}
			
		} catch (Exception e) {
			Log.e(TAG, "updateBatchController : Exception is " + e.getLocalizedMessage());
		} finally {
			if(null != values) {
				// Clearing the ContentValues in finally discards the collected column values
				// whether or not the write succeeded.
				values.clear();
			}
			if(null != database) {
				database.close();
			}
		}
	}
	
	
	/**
	 * getBatchController
	 */
	public static synchronized TableBatchController getBatchController(Context context) {
		// Reads the controller row _id 1. When it is missing, inserts a default row and returns
		// those defaults, so a read can also write. That is why a writable handle is opened.
		Log.d(TAG, "getBatchController : ");
		SQLiteDatabase database = null;
		Cursor cursor = null;
		TableBatchController tableBatchController = null;
		try {
			database = new AsDbHelper(context).getWritableDatabase();
			cursor = database.query("tbl_batch_controller", 
					Constants.COLUMN_BATCH_CONTROLLER.clone(),
					"_id = ?",
					new String[]{"1"}, null, null, null);
			if((null != cursor) && (cursor.getCount() > 0) ) {
				cursor.moveToFirst();
				// The status and both times are read as int, so stored values are narrowed to the
				// int range.
				int status =  cursor.getInt(cursor.getColumnIndex("batch_status"));
				int statusTime = cursor.getInt(cursor.getColumnIndex("status_update_time"));
				int serverTime = cursor.getInt(cursor.getColumnIndex("server_update_time"));
				String registerTime = cursor.getString(cursor.getColumnIndex("server_register_time"));
				String packegeName = cursor.getString(cursor.getColumnIndex("packege_name"));
				tableBatchController = new TableBatchController(status, statusTime, serverTime, registerTime, packegeName);
			} else {
				ContentValues values = new ContentValues();
				// The defaults are status BATCH_STATUS_NONE, both times 0, and empty register time
				// and package name.
				tableBatchController = new TableBatchController(Constants.BATCH_STATUS_NONE,0,0,"","");
				values.put("batch_status", tableBatchController.mBatchStatus);
				values.put("status_update_time", tableBatchController.mBatchStatusUpdateTime);
				values.put("server_update_time", tableBatchController.mServerUpdateTime);
				values.put("server_register_time", tableBatchController.mServerRegisterTime);
				values.put("packege_name", tableBatchController.mNewPackageName);
				// SQLiteDatabase.insert reports failure by returning -1 rather than throwing. The
				// default object is returned even if this insert did not store a row.
				database.insert("tbl_batch_controller", null, values);
			}
		} catch (Exception e) {
			Log.e(TAG, "getBatchController : Exception is " + e.getLocalizedMessage());
		} finally {
			if(null != cursor) {
				cursor.close();
			}
			if(null != database) {
				database.close();
			}
		}
		// Stays null only if an exception was raised before either branch assigned it.
		return tableBatchController;
	}	
	
	/*************************************************************************
	 * Control Info
	 ***********************************************************************/
	/**
	 * getControlInfo
	 */
	public static synchronized List<TableControlInfo> getControlInfo(Context context) {
		// Returns every control row as a list. The result is null, not an empty list, when the
		// table is empty or the query fails, so callers must check for null.
		Log.d(TAG, "getControlInfo :");
		SQLiteDatabase database = null;
		Cursor cursor = null;
		List<TableControlInfo> tableControlInfos = null;
		try {
			database = new AsDbHelper(context).getReadableDatabase();
			
			cursor = database.query("tbl_setup_control_info", 
					Constants.COLUMN_SETUP_CONTROL.clone(), 
					null, null, null, null, null);
			if(( null != cursor) && (cursor.getCount() > 0)) {
				int count = cursor.getCount();
				// The list is sized to the cursor's row count up front.
				tableControlInfos = new ArrayList<TableControlInfo>(count);
				cursor.moveToFirst();
				// Iterates exactly count times, advancing with moveToNext after each row.
				for( int i=0; i < count; i++ ) {
					int widgetId = cursor.getInt(cursor.getColumnIndex("widget_id"));
					String providerNameBase = cursor.getString(cursor.getColumnIndex("provider_name_base"));
					String providerNameSet = cursor.getString(cursor.getColumnIndex("provider_name_set"));
					// The constructor takes the set name before the base name, the reverse of the
					// order the two columns are read above.
					TableControlInfo controlInfo = new TableControlInfo(widgetId, providerNameSet, providerNameBase);
					tableControlInfos.add(controlInfo);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "getControlInfo : Exception is " + e.getLocalizedMessage());
		} finally {
			if(null != cursor) {
				cursor.close();
			}
			if(null != database) {
				database.close();
			}
		}
		return tableControlInfos;
	}	
	
	/**
	 * createThemeInfo
	 */
	public static synchronized void createThemeInfo(Context context, SQLiteDatabase database) {
		// Seeds tbl_theme_info with one theme, only when the table is empty. It runs on the
		// caller's open database with no try/catch, so exceptions reach the caller and the
		// database is not closed here.
		Log.d(TAG, "createThemeInfo : ");
		
		int count = queryCount(database, "tbl_theme_info", "1=1", null);
		if( 0 == count ) {
			Resources res = context.getResources();
			// The final argument 10 becomes mDataId, which createDataTheme adds to the current
			// time in seconds to form create_time.
			DataTheme dataTheme1 = new DataTheme(res.getString(R.string.data_1_ref),
					R.drawable.data_1_widget_preview, res.getString(R.string.data_1_setting_titile), 10);
			createDataTheme(context, database, dataTheme1, "tbl_theme_info");
		}
	}
	
	/**
	 * createLimitedThemeInfo
	 */
	public static synchronized void createLimitedThemeInfo(Context context, SQLiteDatabase database) {
		// Seeds three limited themes when tbl_limited_theme_info is empty. A non-empty table is
		// left unchanged, so running this again adds nothing.
		Log.d(TAG, "createLimitedThemeInfo : ");
		
		
		int count = queryCount(database, "tbl_limited_theme_info", "1=1", null);
		if( 0 == count ) {
			Resources res = context.getResources();
			
			// The data ids 2, 1 and 0 offset create_time. With a current time of T seconds, the
			// three rows get T+2, T+1 and T, so they differ even when created in the same second.
			DataTheme dataTheme2 = new DataTheme(res.getString(R.string.data_2_ref),
					R.drawable.data_2_widget_preview, res.getString(R.string.data_2_setting_titile), 2);
			createDataTheme(context, database, dataTheme2, "tbl_limited_theme_info");
			
			DataTheme dataTheme3 = new DataTheme(res.getString(R.string.data_3_ref),
					R.drawable.data_3_widget_preview, res.getString(R.string.data_3_setting_titile), 1);
			createDataTheme(context, database, dataTheme3, "tbl_limited_theme_info");

			DataTheme dataTheme4 = new DataTheme(res.getString(R.string.data_4_ref),
					R.drawable.data_4_widget_preview, res.getString(R.string.data_4_setting_titile), 0);
			createDataTheme(context, database, dataTheme4, "tbl_limited_theme_info");
		}
	}
	
	/**
	 * createDataTheme
	 */
	private static synchronized void createDataTheme(Context context, SQLiteDatabase database, DataTheme dataTheme, String table) {
		// Builds one theme row: ref value, preview image as a PNG blob at the preview size, title,
		// create_time as seconds plus mDataId, and the app version name.
		Log.d(TAG, "createDataTheme : ");
		ContentValues values = new ContentValues();
		
		// ref value
		values.put("ref_value", dataTheme.mRef);
		
		// preview
		byte[] previewData = createData(context, dataTheme.mPreviewResId, Constants.PREVIEW_WIDTH, Constants.PREVIEW_HEIGHT);
		// The preview is stored as encoded PNG bytes scaled to PREVIEW_WIDTH by PREVIEW_HEIGHT,
		// not as a resource id.
		values.put("preview_data", previewData);
		
		// title
		values.put("title", dataTheme.mTitle);
		
		// create time
		values.put("create_time", AsUtils.getCurrentTimeSec() + dataTheme.mDataId);
		
		// version
		values.put("version", AsUtils.getApplicationVersionName(context));
		
		// The insert result is not checked; a failed insert shows only as a missing row.
		database.insert(table, null, values);
	}
	
	/**
	 * createWidgetDataInfo
	 */
	public static synchronized void createWidgetDataInfo(Context context, SQLiteDatabase database) {
		// Seeds the single regular widget image set when tbl_widget_data_info is empty.
		Log.d(TAG, "createWidgetDataInfo : ");
		
		int count = queryCount(database, "tbl_widget_data_info", "1=1", null);
		if( 0 == count ) {
			DataWidget dataWidget1 = new DataWidget(R.drawable.data_1_search_widget_base_default,
					R.drawable.data_1_search_widget_base_press, 
					R.drawable.data_1_search_widget_icon_press, 
					R.drawable.data_1_search_widget_mike_press);	
			createDataWidget(context, database, dataWidget1, "tbl_widget_data_info");
		}
	}
	
	
	/**
	 * createLimitedWidgetDataInfo
	 */
	public static synchronized void createLimitedWidgetDataInfo(Context context, SQLiteDatabase database) {
		// Seeds three limited widget image sets, for the data 2, 3 and 4 drawables, only when the
		// limited table is empty.
		Log.d(TAG, "createLimitedWidgetDataInfo : ");
		
		int count = queryCount(database, "tbl_limited_widget_data_info", "1=1", null);
		if( 0 == count ) {
			DataWidget dataWidget2 = new DataWidget(R.drawable.data_2_search_widget_base_default,
					R.drawable.data_2_search_widget_base_press, 
					R.drawable.data_2_search_widget_icon_press, 
					R.drawable.data_2_search_widget_mike_press);	
			createDataWidget(context, database, dataWidget2, "tbl_limited_widget_data_info");
			
			DataWidget dataWidget3 = new DataWidget(R.drawable.data_3_search_widget_base_default,
					R.drawable.data_3_search_widget_base_press, 
					R.drawable.data_3_search_widget_icon_press, 
					R.drawable.data_3_search_widget_mike_press);	
			createDataWidget(context, database, dataWidget3, "tbl_limited_widget_data_info");
			
			DataWidget dataWidget4 = new DataWidget(R.drawable.data_4_search_widget_base_default,
					R.drawable.data_4_search_widget_base_press, 
					R.drawable.data_4_search_widget_icon_press, 
					R.drawable.data_4_search_widget_mike_press);	
			createDataWidget(context, database, dataWidget4, "tbl_limited_widget_data_info");
		}
		
	}
	
	/**
	 * createDataWidget
	 */
	private static synchronized void createDataWidget(Context context, SQLiteDatabase database, DataWidget dataWidget, String table) {
		// Turns the four drawables of a widget into PNG blobs, each scaled to the same
		// WIDGET_WIDTH by WIDGET_HEIGHT, and inserts them as one row.
		Log.d(TAG, "createDataWidget : ");	
		ContentValues values = new ContentValues();
		
		// default
		byte[] baseDefault = createData(context, dataWidget.mDefaultResId, Constants.WIDGET_WIDTH, Constants.WIDGET_HEIGHT);
		values.put("base_default", baseDefault);
		
		// base press
		byte[] basePress = createData(context, dataWidget.mBasePressResId, Constants.WIDGET_WIDTH, Constants.WIDGET_HEIGHT);
		values.put("base_press", basePress);
		
		// icon press
		byte[] characterPress = createData(context, dataWidget.mIconPressResId, Constants.WIDGET_WIDTH, Constants.WIDGET_HEIGHT);
		// The icon-press image is stored in the icon_press column.
		values.put("icon_press", characterPress);
		
		// mike press
		byte[] mikePress = createData(context, dataWidget.mMikePressResId, Constants.WIDGET_WIDTH, Constants.WIDGET_HEIGHT);
		values.put("mike_press", mikePress);			
		
		// One row per DataWidget; the caller's count check alone keeps the seed from being
		// repeated.
		database.insert(table, null, values);
	}
	
	
	/**
	 * createBatchDataInfo
	 */
	public static synchronized void createBatchDataInfo(Context context, SQLiteDatabase database) {
		// Seeds one batch row when tbl_widget_batch_data_info is empty. The first four ids are -1,
		// so the four batch badge columns are stored as null and only the four icon images are
		// encoded.
		Log.d(TAG, "createBatchDataInfo : ");
		
		int count = queryCount(database, "tbl_widget_batch_data_info", "1=1", null);
		if( 0 == count ) {		
			createBatchData(context, database,	
					-1, -1, -1, -1,
					R.drawable.widget_batch_icon_tap_default, R.drawable.widget_batch_icon_tap_press,
					R.drawable.widget_batch_icon_new_default, R.drawable.widget_batch_icon_new_press,
					"tbl_widget_batch_data_info");
		}
	}
	
	/**
	 * createLimitedBatchDataInfo
	 */
	public static synchronized void createLimitedBatchDataInfo(Context context, SQLiteDatabase database) {
		Log.d(TAG, "createLimitedBatchDataInfo : ");
		// Counts the limited batch table once; all three rows below are inserted only when it was
		// empty.
		int count = queryCount(database, "tbl_limited_widget_batch_data_info", "1=1", null);
		if( 0 == count ) {
			// Inserts three rows, the same count the other limited seeders insert. All three carry
			// identical icon images and null badge columns.
			createBatchData(context, database,	
					-1, -1, -1, -1,
					R.drawable.widget_batch_icon_tap_default, R.drawable.widget_batch_icon_tap_press,
					R.drawable.widget_batch_icon_new_default, R.drawable.widget_batch_icon_new_press,
					"tbl_limited_widget_batch_data_info");
			createBatchData(context, database,	
					-1, -1, -1, -1,
					R.drawable.widget_batch_icon_tap_default, R.drawable.widget_batch_icon_tap_press,
					R.drawable.widget_batch_icon_new_default, R.drawable.widget_batch_icon_new_press,
					"tbl_limited_widget_batch_data_info");
			createBatchData(context, database,	
					-1, -1, -1, -1,
					R.drawable.widget_batch_icon_tap_default, R.drawable.widget_batch_icon_tap_press,
					R.drawable.widget_batch_icon_new_default, R.drawable.widget_batch_icon_new_press,
					"tbl_limited_widget_batch_data_info");
		}
		
	}		
	
	/**
	 * createBatchData
	 * A resource id of -1 stores null for that image.
	 */
	private static synchronized void createBatchData(Context context, SQLiteDatabase database, int tapDefaultResId ,int tapPressResId, int newDefaultResId, int newPressResId, int tapIconDefaultResId, int tapIconPressResId, int newIconDefaultResId, int newIconPressResId, String tabelName) {
		// Each of the eight resource ids is decoded only when it is not -1; otherwise null is put,
		// which stores SQL NULL in that column.
		ContentValues values = new ContentValues();
		byte[] tapBatchDefault = null;
		// -1 is the only sentinel checked, so any other value, including 0, is passed on to the
		// decoder.
		if( -1 != tapDefaultResId ) {
			tapBatchDefault = createData(context, tapDefaultResId, Constants.WIDGET_WIDTH, Constants.WIDGET_HEIGHT);
		}
		values.put("tap_batch_default", tapBatchDefault);
		byte[] tapBatchPress = null;
		if( -1 != tapPressResId ) {
			tapBatchPress = createData(context, tapPressResId, Constants.WIDGET_WIDTH, Constants.WIDGET_HEIGHT);
		}
		values.put("tap_batch_press", tapBatchPress);
		byte[] newBatchDefault = null;
		if( -1 != newDefaultResId ) {
			newBatchDefault = createData(context, newDefaultResId, Constants.WIDGET_WIDTH, Constants.WIDGET_HEIGHT);
		}
		values.put("new_batch_default", newBatchDefault);
		byte[] newBatchPress = null;
		if( -1 != newPressResId ) {
			newBatchPress = createData(context, newPressResId, Constants.WIDGET_WIDTH, Constants.WIDGET_HEIGHT);
		}
		values.put("new_batch_press", newBatchPress);
		byte[] tapBatchIconDefault = null;
		if( -1 != tapIconDefaultResId ) {
			tapBatchIconDefault = createData(context, tapIconDefaultResId, Constants.WIDGET_WIDTH, Constants.WIDGET_HEIGHT);
		}
		values.put("tap_batch_icon_default", tapBatchIconDefault);
		byte[] tapBatchIconPress = null;
		if( -1 != tapIconPressResId ) {
			tapBatchIconPress = createData(context, tapIconPressResId, Constants.WIDGET_WIDTH, Constants.WIDGET_HEIGHT);
		}
		values.put("tap_batch_icon_press", tapBatchIconPress);
		byte[] newBatchIconDefault = null;
		if( -1 != newIconDefaultResId ) {
			newBatchIconDefault = createData(context, newIconDefaultResId, Constants.WIDGET_WIDTH, Constants.WIDGET_HEIGHT);
		}
		values.put("new_batch_icon_default", newBatchIconDefault);
		byte[] newBatchIconPress = null;
		if( -1 != newIconPressResId ) {
			newBatchIconPress = createData(context, newIconPressResId, Constants.WIDGET_WIDTH, Constants.WIDGET_HEIGHT);
		}
		values.put("new_batch_icon_press", newBatchIconPress);		
		// All eight columns are always present in the row, as either a blob or NULL.
		database.insert(tabelName, null, values);
	}	
	
	/**
	 * createSearchDataInfo
	 */
	public static synchronized void createSearchDataInfo(Context context, SQLiteDatabase database) {
		// Seeds one search screen resource row when tbl_search_data_info is empty, with the ref
		// and search URL taken from string resources.
		Log.d(TAG, "createSearchDataInfo : ");
		
		int count = queryCount(database, "tbl_search_data_info", "1=1", null);
		if( 0 == count ) {
			Resources res = context.getResources();
			DataSearch dataSearch1 = new DataSearch(res.getString(R.string.data_1_ref),
					res.getString(R.string.search_url),
					R.drawable.data_1_search_screen_ic_logo,
					R.drawable.data_1_search_screen_ic_mike,
					R.drawable.data_1_search_screen_ic_search,
					R.drawable.data_1_search_screen_ic_delete,
					R.drawable.data_1_search_screen_btn_dialog_default, 
					R.drawable.data_1_search_screen_btn_dialog_press,
					R.drawable.data_1_search_screen_base,
					R.drawable.data_1_search_history_bg,
					R.drawable.data_1_search_screen_textfield_default,
					R.drawable.data_1_search_screen_textfield_focus,
					R.drawable.data_1_search_screen_textfield_press
					);	
			createDataSearch(context, database, dataSearch1, "tbl_search_data_info");
		}
	}
	
	/**
	 * createLimitedSearchDataInfo
	 */
	public static synchronized void createLimitedSearchDataInfo(Context context, SQLiteDatabase database) {
		// Seeds three limited search rows, for the data 2, 3 and 4 drawables, each with the same
		// search_url string, only when the limited table is empty.
		Log.d(TAG, "createLimitedSearchDataInfo : ");
		int count = queryCount(database, "tbl_limited_search_data_info", "1=1", null);
		if( 0 == count ) {
			Resources res = context.getResources();
			DataSearch dataSearch2 = new DataSearch(res.getString(R.string.data_2_ref),
					res.getString(R.string.search_url),
					R.drawable.data_2_search_screen_ic_logo,
					R.drawable.data_2_search_screen_ic_mike,
					R.drawable.data_2_search_screen_ic_search,
					R.drawable.data_2_search_screen_ic_delete,
					R.drawable.data_2_search_screen_btn_dialog_default, 
					R.drawable.data_2_search_screen_btn_dialog_press,
					R.drawable.data_2_search_screen_base,
					R.drawable.data_2_search_history_bg,
					R.drawable.data_2_search_screen_textfield_default,
					R.drawable.data_2_search_screen_textfield_focus,
					R.drawable.data_2_search_screen_textfield_press
					);	
			createDataSearch(context, database, dataSearch2, "tbl_limited_search_data_info");
			DataSearch dataSearch3 = new DataSearch(res.getString(R.string.data_3_ref),
					res.getString(R.string.search_url),
					R.drawable.data_3_search_screen_ic_logo,
					R.drawable.data_3_search_screen_ic_mike,
					R.drawable.data_3_search_screen_ic_search,
					R.drawable.data_3_search_screen_ic_delete,
					R.drawable.data_3_search_screen_btn_dialog_default, 
					R.drawable.data_3_search_screen_btn_dialog_press,
					R.drawable.data_3_search_screen_base,
					R.drawable.data_3_search_history_bg,
					R.drawable.data_3_search_screen_textfield_default,
					R.drawable.data_3_search_screen_textfield_focus,
					R.drawable.data_3_search_screen_textfield_press
					);	
			createDataSearch(context, database, dataSearch3, "tbl_limited_search_data_info");
			DataSearch dataSearch4 = new DataSearch(res.getString(R.string.data_4_ref),
					res.getString(R.string.search_url),
					R.drawable.data_4_search_screen_ic_logo,
					R.drawable.data_4_search_screen_ic_mike,
					R.drawable.data_4_search_screen_ic_search,
					R.drawable.data_4_search_screen_ic_delete,
					R.drawable.data_4_search_screen_btn_dialog_default, 
					R.drawable.data_4_search_screen_btn_dialog_press,
					R.drawable.data_4_search_screen_base,
					R.drawable.data_4_search_history_bg,
					R.drawable.data_4_search_screen_textfield_default,
					R.drawable.data_4_search_screen_textfield_focus,
					R.drawable.data_4_search_screen_textfield_press
					);	
			createDataSearch(context, database, dataSearch4, "tbl_limited_search_data_info");			
		}		
	}
	
	/**
	 * createDataSearch
	 */
	public static synchronized void createDataSearch(Context context, SQLiteDatabase database, DataSearch dataSearch, String tableName) {
		// Encodes the eleven images of a search screen, each with its own size constants, and
		// inserts them with the ref value and URL as one row.
		Log.d(TAG, "createDataSearch : ");
		ContentValues values = new ContentValues();
		// ref value
		values.put("ref_value", dataSearch.mRef);
		// seach url
		values.put("search_url", dataSearch.mUrl);
		// ic logo
		byte[] resLogo = createData(context, dataSearch.mIcLogoResId, Constants.SEARCH_LOGO_WIDTH, Constants.SEARCH_LOGO_HEIGHT);
		// The logo image is stored in the ic_character column.
		values.put("ic_character", resLogo);
		// ic mike
		byte[] resMike = createData(context, dataSearch.mIcMikeResId, Constants.SEARCH_IC_WIDTH, Constants.SEARCH_IC_HEIGHT);
		values.put("ic_mike", resMike);
		// ic search
		byte[] resSearch = createData(context, dataSearch.mIcSearchResId, Constants.SEARCH_IC_WIDTH, Constants.SEARCH_IC_HEIGHT);
		values.put("ic_search", resSearch);
		// ic delete
		byte[] resDelete = createData(context, dataSearch.mIcDeleteResId, Constants.SEARCH_IC_WIDTH, Constants.SEARCH_IC_HEIGHT);
		values.put("ic_delete", resDelete);
		// ic dialog default
		byte[] resIcDefault = createData(context, dataSearch.mBtnDefault, Constants.SEARCH_IC_BK_WIDTH, Constants.SEARCH_IC_BK_HEIGHT);
		// The dialog button images are scaled to the SEARCH_IC_BK size, not the icon size used
		// just above.
		values.put("ic_background", resIcDefault);
		// ic dialog press
		byte[] resIcPress = createData(context, dataSearch.mBtnPress, Constants.SEARCH_IC_BK_WIDTH, Constants.SEARCH_IC_BK_HEIGHT);
		values.put("ic_background_press", resIcPress);
		// search screen base
		byte[] resScreen = createData(context, dataSearch.mScreenBase, Constants.SEARCH_BASE_WIDTH, Constants.SEARCH_BASE_HEIGHT);
		values.put("search_background", resScreen);
		// history bg
		byte[] resHisory = createDataJpg(context, dataSearch.mHistoryBg, Constants.SEARCH_HISTORY_WIDTH, Constants.SEARCH_HISTORY_HEIGHT);
		// The history background is the only image here encoded as JPEG, through createDataJpg;
		// all the others are PNG.
		values.put("history_background", resHisory);
		// search window default
		byte[] resNameDefault = createData(context, dataSearch.mTextFiledDefault, Constants.SEARCH_TEXTFIELD_WIDTH, Constants.SEARCH_TEXTFIELD_HEIGHT);
		// The column names are spelled seach_window, and this insert only works if the table
		// schema uses the same spelling.
		values.put("seach_window", resNameDefault);
		// search window focus
		byte[] resNameFocus = createData(context, dataSearch.mTextFiledFocus, Constants.SEARCH_TEXTFIELD_WIDTH, Constants.SEARCH_TEXTFIELD_HEIGHT);
		values.put("seach_window_focus", resNameFocus);
		// search window press
		byte[] resNamePress = createData(context, dataSearch.mTextFiledPress, Constants.SEARCH_TEXTFIELD_WIDTH, Constants.SEARCH_TEXTFIELD_HEIGHT);
		values.put("seach_window_press", resNamePress);
		// Inserts into tableName, so the same builder serves both the regular and the limited
		// search tables.
		database.insert(tableName, null, values);
	}
	/**
	 * Decodes a drawable, scales it to width by hight with AsUtils.createScale, and returns the
	 * PNG-encoded bytes. Both bitmaps are recycled once the bytes are copied out.
	 */
	private static synchronized byte[] createData( Context context, int resId, int width, int hight) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 16 bits per pixel and has no alpha channel, so any transparency in the
		// source drawable is lost before compression.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),resId,opt);
		Bitmap scaleBitmap = AsUtils.createScale(context, bitmap, width, hight);
		ByteArrayOutputStream bos =  new ByteArrayOutputStream();
		// PNG is lossless, and Android ignores the quality value of 100 for it.
		scaleBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		byte[] byteArray = bos.toByteArray();	
		// Recycling only after toByteArray is safe, because the returned array already holds the
		// encoded pixels.
		bitmap.recycle();
		scaleBitmap.recycle();
		return byteArray;
	}
		
	/**
	 * Same decode-and-scale pipeline as createData, but it encodes as lossy JPEG at quality 80,
	 * which yields a smaller blob for the large history background.
	 */
	private static synchronized byte[] createDataJpg( Context context, int resId, int width, int hight) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),resId,opt);
		Bitmap scaleBitmap = AsUtils.createScale(context, bitmap, width, hight);
		ByteArrayOutputStream bos =  new ByteArrayOutputStream();
		// JPEG has no alpha channel, which matches the RGB_565 decode above.
		scaleBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		byte[] byteArray = bos.toByteArray();	
		bitmap.recycle();
		scaleBitmap.recycle();
		return byteArray;
	}
	
	/*************************************************************************
	 * Common
	 ***********************************************************************/
	/**
	 * queryCount
	 * @return number of rows matching the selection, 0 on error
	 */
	public static synchronized int queryCount(SQLiteDatabase database, String table, String selection, String[] selectionArgs) {
		// Returns the number of rows matching the selection, using the caller's database and
		// leaving it open. Only the cursor is closed here.
		Log.d(TAG, "queryCount : table name is " + table);
		Cursor cursor = null;
		int count = 0;
		try {
			// Selecting count(1) makes SQLite return a single aggregate row, so no table rows are
			// brought into the cursor.
			cursor = database.query(table, new String[]{"count(1)"}, 
					selection, selectionArgs, null, null, null);
			// Both a non-empty cursor and a successful move are required before reading; otherwise
			// the count stays 0.
			if( (cursor != null) && (cursor.getCount() >0  && cursor.moveToFirst()) ) {
				// Column 0 is the only selected column, the count(1) aggregate.
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			Log.e(TAG, "queryCount : Exception is " + e.getLocalizedMessage());
		} finally {
			if(null != cursor) {
				cursor.close();
			}
		}

		// Logs the final value, which is also 0 after a logged exception, so the seeders treat a
		// failed count as an empty table.
		Log.v(TAG, "queryCount : count is " + count);
		return count;
	}	
	
	
}
