package com.tornelor.android.data.widget.pompompurin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.tornelor.android.data.widget.dressapps.database.AsDbHelper;

import com.tornelor.android.data.widget.pompompurin.activity.AsBridgeActivity;
import com.tornelor.android.data.widget.pompompurin.activity.AsCreateDataActivity;
import com.tornelor.android.data.widget.pompompurin.database.AsDbAccess;
import com.tornelor.android.data.widget.pompompurin.widget.AsWidgetProvider;
import com.tornelor.android.data.widget.pompompurin.widget.AsWidgetService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** What the tests and the start share: the theme widget app's part, the widget host's part, and runs as the launcher starts the app. */
public final class Support {
	public static final String THEME_WIDGET = "com.tornelor.android.themewidget";
	public static final String PROVIDER = "com.tornelor.android.data.widget.pompompurin.aswidget/";

	public static Uri uri(String table) {
		return Uri.parse("content://" + PROVIDER + table);
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Puts the theme widget app's package on the device, or another app's. */
	public static void installPackage(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(context().getPackageManager()).installPackage(info);
	}

	/** Starts AsBridgeActivity as the launcher does. */
	public static AsBridgeActivity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(context(), AsBridgeActivity.class);
		return Robolectric.buildActivity(AsBridgeActivity.class, intent).setup().get();
	}

	/** Runs the AsCreateDataActivity that the bridge asked for to its end and hands its result back. */
	public static AsCreateDataActivity createData(Activity bridge) throws InterruptedException {
		ShadowActivity.IntentForResult request = shadowOf(bridge).getNextStartedActivityForResult();
		AsCreateDataActivity create = Robolectric.buildActivity(AsCreateDataActivity.class, request.intent).setup().get();
		long end = System.currentTimeMillis() + 60000;
		while (!create.isFinishing() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(bridge).receiveResult(request.intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
		return create;
	}

	/** Fills the theme, widget and search tables as AsCreateDataActivity does. */
	public static void createDefaultData() {
		SQLiteDatabase db = new AsDbHelper(context()).getWritableDatabase();
		AsDbAccess.createThemeInfo(context(), db);
		AsDbAccess.createWidgetDataInfo(context(), db);
		AsDbAccess.createSearchDataInfo(context(), db);
		AsDbAccess.createBatchDataInfo(context(), db);
		db.close();
	}

	/** Binds a widget of AsWidgetProvider in the widget host. */
	public static void bindWidget(int widgetId) {
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName(context(), AsWidgetProvider.class);
		shadowOf(AppWidgetManager.getInstance(context())).addBoundWidget(widgetId, info);
	}

	public static View widgetView(int widgetId, int viewId) {
		return shadowOf(AppWidgetManager.getInstance(context())).getViewFor(widgetId).findViewById(viewId);
	}

	/**
	 * Writes a widget's setup rows through AsContentProvider, as the theme widget app's settings
	 * screen does: its control row, and the first time the provider's widget and batch images.
	 */
	public static void setUpWidget(int widgetId) {
		ContentResolver cr = context().getContentResolver();
		ContentValues control = new ContentValues();
		control.put("widget_id", widgetId);
		control.put("provider_name_base", PROVIDER);
		control.put("provider_name_set", PROVIDER);
		cr.insert(uri("control"), control);
		Cursor setup = cr.query(uri("setup_widget"), null, "provider_name = ?", new String[] { PROVIDER }, null);
		if (setup.getCount() == 0) {
			cr.insert(uri("setup_widget"), firstRow("widget"));
			cr.insert(uri("setup_widget_batch_data_info"), firstRow("widget_batch_data_info"));
		}
		setup.close();
	}

	/** The first row of a table, read through AsContentProvider, as values for a setup table. */
	public static ContentValues firstRow(String table) {
		Cursor cursor = context().getContentResolver().query(uri(table), null, null, null, null);
		cursor.moveToFirst();
		ContentValues values = new ContentValues();
		for (int i = 1; i < cursor.getColumnCount(); i++) {
			values.put(cursor.getColumnName(i), cursor.isNull(i) ? null : cursor.getBlob(i));
		}
		values.put("provider_name", PROVIDER);
		cursor.close();
		return values;
	}

	/** The rows of a table that match the selection, read through AsContentProvider. */
	public static int count(String table, String selection, String... args) {
		Cursor cursor = context().getContentResolver().query(uri(table), null, selection, args, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/** Runs on the service every start of AsWidgetService that the app asked for, in order. */
	public static void runServiceStarts(AsWidgetService service) {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			service.onStartCommand(intent, 0, 1);
		}
	}
}
