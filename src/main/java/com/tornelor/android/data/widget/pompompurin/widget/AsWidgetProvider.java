/*
 * Drives the home-screen widget. On an update broadcast, onReceive first pushes a plain
 * search_widget layout to the widget ids in the broadcast. It then hands every broadcast to the
 * base class, which routes it to onUpdate, onDeleted, onEnabled or onDisabled. onUpdate starts
 * AsWidgetService once per widget id, with StopService false and the update action. onDeleted
 * starts the service once, with the first deleted id and StopService true. onEnabled and
 * onDisabled only log and defer to the base class.
 */
package com.tornelor.android.data.widget.pompompurin.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.tornelor.android.data.widget.dressapps.util.Log;
import com.tornelor.android.data.widget.pompompurin.R;

/**
 * AndroidWorkSampleプロバイダクラス.
 * 
 * ・ウィジェットが更新・無効化・削除されると呼び出し<br>
 */

public class AsWidgetProvider extends AppWidgetProvider {
	private static final String TAG = "AsWidgetProvider";

	/**
	 * ホーム画面に初めてWidgetが配置された際に一度のみ呼ばれる.
	 */
	@Override
	public void onEnabled(Context context) {
		Log.d(TAG, "onEnabled : ");

		super.onEnabled(context);
	}

	/**
	 * AppWidgetProviderがブロードキャストを受け取ると呼び出し.
	 * 
	 * @param context   Context オブジェクト
	 * @param intent    Broadcast Intent オブジェクト。
	 *                  このオブジェクトには以下の４つのIntentのうち1つが格納されます。
	 * 
	 *                  ACTION_APPWIDGET_UPDATE: onUpdateが呼ばれるタイミングと同じ
	 *                  ACTION_APPWIDGET_DELETED: onDeletedが呼ばれるタイミングと同じ
	 *                  ACTION_APPWIDGET_ENABLED: onEnabledが呼ばれるタイミングと同じ
	 *                  ACTION_APPWIDGET_DISABLED: onDisabledが呼ばれるタイミングと同じ
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onReceive : ");

		// Each comparison below calls equals on the constant, so a null action matches no branch
		// and simply falls through to super.onReceive.
		String action = intent.getAction();

		// UPDATEの場合のみWidgetのViewを更新する
		if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action)) {
		} else if (AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(action)) {
		} else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {

			// The ids come straight from the broadcast extra; the same array is then given to
			// onUpdate by the base class.
			int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			// A new RemoteViews object of the bare layout, with no data bound, is applied to all
			// listed ids in a single call.
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.search_widget);

			Log.v(TAG, "onReceive : call updateAppWidget()");
			appWidgetManager.updateAppWidget(appWidgetIds, views);
		}
		// This runs for every action. For an update broadcast it is what calls onUpdate, so the
		// layout is applied before the service is started.
		super.onReceive(context, intent);
	}

	/**
	 * AppWidgetを生成したとき、またはAppWidget更新タイマ（更新間隔は設定したもの）毎に呼び出し.
	 * 
	 * @param context          Context オブジェクト
	 * @param appWidgetManager AppWidgetManager オブジェクト
	 * @param appWidgetIds     AppWidgetのID(配列) <br>
	 *                         AppWidgetを1つしか配置していない場合は 配列の要素数は1となります。
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Log.d(TAG, "onUpdate : ");

		super.onUpdate(context, appWidgetManager, appWidgetIds);

		// AppWidgetを配置している分だけループ。
		for (int appWidgetId : appWidgetIds) {

			Log.v(TAG, "onUpdate : appWidgetId is " + appWidgetId);

			Intent service = new Intent(context, AsWidgetService.class);
			service.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			service.putExtra("StopService", false);
			// The update intent carries the update action; the intent built in onDeleted sets no
			// action.
			service.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			context.startService(service);
		}
	}

	/**
	 * AppWidgetが削除されたときに呼び出し.
	 * 
	 * @param context      Context オブジェクト
	 * @param appWidgetIds 削除されたAppWidgetのID(配列)
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		Log.d(TAG, "onDeleted : appWidgetIds[0] is " + appWidgetIds[0]);

		super.onDeleted(context, appWidgetIds);

		// For deleted ids {5, 9}, a single intent carrying id 5 is sent, and 9 is not passed to
		// the service.
		Intent service = new Intent(context, AsWidgetService.class);
		// 送信する値は一つのみのため、配列の先頭を設定する。
		service.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[0]);
		// True here and false in onUpdate; this extra is the only value that separates a delete
		// request from an update request.
		service.putExtra("StopService", true);
		context.startService(service);
	}

	/**
	 * AppWidgetが消えたときに呼び出し.
	 * ホーム画面にAppWidgetを配置していないときのみ呼ばれる.
	 * 
	 * @param context Context オブジェクト
	 */
	@Override
	public void onDisabled(Context context) {
		Log.d(TAG, "onDisabled : ");

		super.onDisabled(context);
	}
}
