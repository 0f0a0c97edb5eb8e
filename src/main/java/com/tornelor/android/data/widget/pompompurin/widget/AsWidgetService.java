/*
 * Runs a home-screen search widget: each start command carries a widget id and an action, reads
 * per-provider images and a shared badge state from the database, redraws the widget through
 * RemoteViews and passes taps on to a bridge activity. setViewIntent wires the widget's base,
 * icon, voice, tap-badge and new-badge views to PendingIntents that restart this same service with
 * one of five actions, so onStartCommand handles both system widget broadcasts and user taps. One
 * TableBatchController row holds the badge status (none, tap or new), which decides which badge is
 * drawn; checkTapVisible, checkJson and getIconPressData rewrite it. On a periodic update a
 * background thread fetches JSON from a configured URL and may switch the widgets to the new
 * badge. Bitmaps decoded while handling a command are kept in mBitmapArray and recycled when the
 * next command starts.
 */
package com.tornelor.android.data.widget.pompompurin.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import com.tornelor.android.data.widget.dressapps.database.TableBatchController;
import com.tornelor.android.data.widget.dressapps.database.TableBatchDataInfo;
import com.tornelor.android.data.widget.dressapps.database.TableControlInfo;
import com.tornelor.android.data.widget.dressapps.database.TableWidgetDataInfo;
import com.tornelor.android.data.widget.dressapps.util.AsUtils;
import com.tornelor.android.data.widget.dressapps.util.Constants;
import com.tornelor.android.data.widget.dressapps.util.Log;
import com.tornelor.android.data.widget.pompompurin.R;
import com.tornelor.android.data.widget.pompompurin.activity.AsBridgeActivity;
import com.tornelor.android.data.widget.pompompurin.database.AsDbAccess;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class AsWidgetService extends Service {

    /**
     * Assigned only in onStartCommand's drawing branch; showTapIcon and updateWidget use it, so
     * they depend on that assignment having happened first.
     */
    private AppWidgetManager mManager;
    /**
     * Holds the bitmaps decoded while handling the current command; cleareBitmap creates it on
     * first use and recycles and empties it at the start of each later command.
     */
    private ArrayList<Bitmap> mBitmapArray;
    /**
     * Application context, refreshed at every start command and also read by the background
     * threads started in setNewIcon and hideNewIcon.
     */
    private Context mContext;
    /**
     * Tap category chosen by getPressData ("search", "icon", "mike", "icon_tap" or "icon_new") and
     * sent to AsBridgeActivity as SearchType; it stays null for any action none of the five
     * constants match, which skips the press feedback and the activity launch.
     */
    private String mType = null;

    private static final String TAG = "AsWidgetService";

    /**
     * These five actions are set on the PendingIntents built in setViewIntent and come back
     * through onStartCommand, where getPressData maps each one to a value of mType.
     */
    private static final String ACTION_SEARCH_WIDGET_BASE = "com.tornelor.android.data.widget.pompompurin.widget.AsWidgetProvider.ACTION_SEARCH_WIDGET_BASE";
    private static final String ACTION_SEARCH_WIDGET_ICON = "com.tornelor.android.data.widget.pompompurin.widget.AsWidgetProvider.ACTION_SEARCH_WIDGET_ICON";
    private static final String ACTION_SEARCH_WIDGET_VOICE = "com.tornelor.android.data.widget.pompompurin.widget.AsWidgetProvider.ACTION_SEARCH_WIDGET_VOICE";
    private static final String ACTION_SEARCH_WIDGET_TAP = "com.tornelor.android.data.widget.pompompurin.widget.AsWidgetProvider.ACTION_SEARCH_WIDGET_TAP";
    private static final String ACTION_SEARCH_WIDGET_NEW = "com.tornelor.android.data.widget.pompompurin.widget.AsWidgetProvider.ACTION_SEARCH_WIDGET_NEW";

    /**
     * Returns no binder, so the service is only ever used through startService-style commands.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBlind :");
        return null;
    }

    /**
     * Returning true asks the system to call onRebind rather than onBind when clients bind again.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        super.onUnbind(intent);
        Log.d(TAG, "onUnbind :");
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        Log.d(TAG, "onRebind :");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy :");
    }

    /**
     * Single entry point: a StopService extra tears the widget down; otherwise the widget is
     * redrawn, either with the tap badge on first configuration or with press feedback, a
     * bridge-activity launch, a fresh default image and a possible server check.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand : startId is " + startId + " intent is " + intent);

        mContext = getApplicationContext();
        // Stays 0 when the intent is null or carries no widget id extra.
        int appWidgetId = 0;
        String provider = null;

        // Recycles the previous command's bitmaps before any new ones are decoded; on the first
        // start it creates the list instead.
        cleareBitmap();
        String action = null;
        // Reset so a category chosen for the previous tap cannot leak into this command.
        mType = null;

        if (intent != null) {
            appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            // The provider name is looked up per widget id; the code below treats a null provider
            // as a widget with no stored setup and skips all database-driven drawing for it.
            provider = AsDbAccess.getProviderName(mContext, appWidgetId);
            action = intent.getAction();
        }
        Log.v(TAG, "onStartCommand : action " + action);

        // A stop request deletes the widget's rows and stops the service without drawing anything.
        if (intent != null && intent.getBooleanExtra("StopService", false)) {
            stopService(provider, appWidgetId, intent);
        } else if (intent != null){
            // initialize the widget
            mManager = AppWidgetManager.getInstance(mContext);
            // A fresh RemoteViews is built from the layout each time, and setViewIntent reattaches
            // all five click handlers before any update so a full updateAppWidget keeps the widget
            // clickable.
            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.search_widget);
            setViewIntent(appWidgetId, remoteViews);

            // The provider's unpressed background image; the pressed image below is only drawn
            // when both it and a pressed image exist.
            byte[] defalutData = null;
            int imageId = R.id.search_widget_base_layout;
            TableWidgetDataInfo tableWidgetDataInfo = null;
            TableBatchDataInfo tableBatchDataInfo = null;
            TableBatchController tableBatchController = null;
            if (null != provider) {
                tableWidgetDataInfo = AsDbAccess.getSetupWidgetInfo(mContext, provider);
                if (null != tableWidgetDataInfo) {
                    defalutData = tableWidgetDataInfo.mBaseDefalut;

                    tableBatchController = AsDbAccess.getBatchController(mContext);
                    Log.v(TAG, "onStartCommand : batchControl " + tableBatchController);
                    // Per-provider badge images are loaded only while a badge is pending (status
                    // tap or new); otherwise tableBatchDataInfo stays null and getPressData falls
                    // back to the widget's own icon press image.
                    if (null != tableBatchController
                            && ((Constants.BATCH_STATUS_TAP == tableBatchController.mBatchStatus)
                            || (Constants.BATCH_STATUS_NEW == tableBatchController.mBatchStatus))) {
                        tableBatchDataInfo = AsDbAccess.getSetupBatchInfo(mContext, provider);
                    }
                }
            }

            // When the first widget is configured the tap badge is drawn in place of all press
            // handling below.
            if (checkTapVisible(action)) {
                showTapIcon(provider, remoteViews, appWidgetId);
            } else {
                // Besides returning the pressed background, this call sets mType from the action.
                byte[] pressData = getPressData(action, tableWidgetDataInfo, tableBatchController, tableBatchDataInfo);
                if (null != tableBatchController) {
                    Log.v(TAG, "onStartCommand : mBatchStatus " + tableBatchController.mBatchStatus);
                }
                Bitmap iconBitmap = null;
                // The identity comparison matches because mType is only ever assigned these same
                // string literals, which Java interns; getIconPressData also resets the badge
                // status to none as a side effect.
                if (("icon_new" == mType || "icon_tap" == mType) && null != tableBatchController) {
                    iconBitmap = getIconPressData(tableWidgetDataInfo, tableBatchController, tableBatchDataInfo);
                }
                // A non-null mType means the action was a tap: the pressed background and badge go
                // up first, then the bridge activity is launched even if no pressed image was
                // available.
                if (null != mType) {
                    if (null != pressData && null != defalutData) {
                        Bitmap scale = getBitmapData(pressData, Constants.WIDGET_WIDTH, Constants.WIDGET_HEIGHT);
                        remoteViews.setImageViewBitmap(imageId, scale);
                        if (null != iconBitmap) {
                            if ("icon_tap" == mType) {
                                remoteViews.setImageViewBitmap(R.id.search_widget_batch_icon_tap, iconBitmap);
                            } else if ("icon_new" == mType) {
                                remoteViews.setImageViewBitmap(R.id.search_widget_batch_icon_new, iconBitmap);
                            }
                        }
                        mManager.updateAppWidget(appWidgetId, remoteViews);

                    }
                    startActivity(appWidgetId);

                    if (null != pressData && null != defalutData && null == provider) {
                        Bitmap scale = getBitmapData(defalutData, Constants.WIDGET_WIDTH, Constants.WIDGET_HEIGHT);
                        remoteViews.setImageViewBitmap(imageId, scale);
                        mManager.updateAppWidget(appWidgetId, remoteViews);
                        mBitmapArray.add(scale);
                    }
                }
                Log.v(TAG, "onStartCommand : widgetId is " + appWidgetId + " provider is " + provider);
                // updateWidget rereads the database and pushes the default background again,
                // replacing the pressed one pushed above; because it reads the controller afresh
                // it also sees a status that getIconPressData just reset.
                if (null != provider) {
                    updateWidget(appWidgetId, provider, remoteViews, action);
                }

                // Only a system update that qualifies under checkNewVisible starts the background
                // server check.
                if (checkNewVisible(action, tableBatchController)) {
                    setNewIcon();
                }
            }
        }

        // START_STICKY lets the system recreate the service after killing it; such a restart can
        // deliver a null intent, which skips every branch above.
        return START_STICKY;
    }

    /**
     * Returns true only for the configure action when the database holds exactly one widget id; in
     * that case it also stores status tap with a zero server update time and empty register time
     * and package name.
     */
    private boolean checkTapVisible(String action) {
        Log.d(TAG, "checkTapVisible : ");
        boolean ret = false;

        if (null != action) {
            if (action.equals(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)) {
                Log.v(TAG, "checkTapVisible : ACTION_APPWIDGET_CONFIGURE ");
                int count = AsDbAccess.getWidgetIdCount(mContext);
                if (1 == count) {
                    Log.v(TAG, "checkTapVisible : ACTION_APPWIDGET_CONFIGURE Count 1");
                    ret = true;
                    //インストール初期は1を設定
                    TableBatchController param = new TableBatchController(Constants.BATCH_STATUS_TAP, AsUtils.getCurrentTimeSec(), 0 , "", "");
                    AsDbAccess.updateBatchController(mContext, param);
                }
            }
        }

        return ret;
    }

    /**
     * Returns true only for ACTION_APPWIDGET_UPDATE with a controller in status none whose stored
     * server update time is old enough; taps and configure actions never trigger a server check.
     */
    private boolean checkNewVisible(String action, TableBatchController tableBatchController) {
        Log.d(TAG, "checkNewVisible : ");
        boolean ret = false;
        // Calling equals on the constant makes a null action simply return false.
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
            if (null != tableBatchController) {
                Log.v(TAG, "checkNewVisible : mBatchStatus " + tableBatchController.mBatchStatus);
                if (tableBatchController.mBatchStatus == Constants.BATCH_STATUS_NONE) {
                    // 開始時間 アップデートのタインミングに処理
                    int time = AsUtils.getCurrentTimeSec();
                    Log.v(TAG, "checkNewVisible : currentTime " + time);
                    if (null != tableBatchController) {
                        // One day less a quarter hour: an update sooner than that after the stored
                        // server update time does not query the server again.
                        if (time >= tableBatchController.mServerUpdateTime + Constants.ONE_DAY_SECONDS - Constants.QUARTER_HOURS_SECONDS) {
                            ret = true;
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * The HTTP request runs on a new thread because onStartCommand runs on the main thread, where
     * Android rejects network access; the thread builds its own AppWidgetManager and RemoteViews
     * instead of sharing the service's.
     */
    private void setNewIcon() {
        Log.d(TAG, "setNewIcon :");

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                String ret = requestJson(mContext.getResources().getString(R.string.new_widget_url));
                boolean ng_flg = false;
                // requestJson returns an empty string for any failure or non-200 status, so
                // nothing is parsed or drawn in that case.
                if (!ret.equals("")) {
                    ng_flg =  checkJson(ret);

                    if (ng_flg) {
                        AppWidgetManager manager = AppWidgetManager.getInstance(mContext);
                        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.search_widget);
                        showNewIcon(manager, remoteViews);
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Reads Register_time and Package from the server JSON and compares the register time with the
     * stored one, so a given server entry is acted on only once. On a change it stores status none
     * when chekcInstallApplication reports the package installed, else status new, and returns
     * true only for new. Both branches record the current time as the server update time,
     * restarting the wait in checkNewVisible. Example: stored "A", received "B", package absent
     * gives status new and true. A JSONException, such as a missing key, returns false and leaves
     * the row unchanged.
     */
    private  boolean checkJson(String jsonBuf) {
        Log.d(TAG, "checkJson : ");
        boolean ng_flg = false;

        TableBatchController tableBatchController = AsDbAccess.getBatchController(mContext);
        try {
            JSONObject jsonObj = new JSONObject(jsonBuf);
            String registerTime = jsonObj.getString("Register_time");
            String packageName = jsonObj.getString("Package");
            Log.v(TAG, "checkJson : registerTime " + registerTime + " mServerRegisterTime " + tableBatchController.mServerRegisterTime);
            if (!registerTime.equals(tableBatchController.mServerRegisterTime)) {
                TableBatchController param = null;
                if (chekcInstallApplication(packageName, tableBatchController)) {
                    param = new TableBatchController(Constants.BATCH_STATUS_NONE, AsUtils.getCurrentTimeSec(), AsUtils.getCurrentTimeSec(), registerTime, packageName);
                } else {
                    param = new TableBatchController(Constants.BATCH_STATUS_NEW, AsUtils.getCurrentTimeSec(), AsUtils.getCurrentTimeSec(), registerTime, packageName);
                    ng_flg = true;
                }
                AsDbAccess.updateBatchController(mContext, param);

            }
        } catch (JSONException e) {
            Log.e(TAG, "checkJson : JSONException " + e);
        }
        return ng_flg;
    }

    /**
     * True only when the name is non-empty, differs from the stored mNewPackageName and matches
     * the package name of an installed application, found by a linear scan; a repeat of the stored
     * name therefore counts as not installed.
     */
    private boolean chekcInstallApplication(String packageName, TableBatchController tableBatchController) {
        Log.d(TAG, "chekcInstallApplication : packageName " + packageName);
        boolean ret = false;
        if ((!packageName.equals("")) && !packageName.equals(tableBatchController.mNewPackageName)) {
            List<ApplicationInfo> packages = mContext.getPackageManager().getInstalledApplications(0);
            for (ApplicationInfo info : packages) {
                if (packageName.equals(info.packageName)) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Issues a GET with 3000 ms connection and read timeouts and returns the body only for HTTP
     * 200; any other status or any exception yields an empty string, which callers treat as no
     * data. ByteArrayOutputStream.toString decodes with the platform default charset.
     */
    private static String requestJson(String url) {
        Log.d(TAG, "requestJson : ");
        HttpClient httpClient = new DefaultHttpClient();

        // 接続・読み取りタイムアウトの設定
        final HttpParams httpParams = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
        HttpConnectionParams.setSoTimeout(httpParams, 3000);

        HttpGet request = new HttpGet(url);
        // JSON入れる変数
        String jsonBuf = "";
        ByteArrayOutputStream bos = null;
        try {
            HttpResponse httpResponse = httpClient.execute(request);
            final int status = httpResponse.getStatusLine().getStatusCode();
            if (HttpStatus.SC_OK == status) {
                bos = new ByteArrayOutputStream();
                httpResponse.getEntity().writeTo(bos);
                jsonBuf = bos.toString();
            }
        } catch (Exception e) {
            Log.e(TAG, "requestJson : Exception " + e);
        } finally {
            try {
                if (null != bos) {
                    bos.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "requestJson : IOException is " + e);
            }
        }

        Log.v(TAG, "requestJson : JSON " + jsonBuf);

        return jsonBuf;
    }

    /**
     * Picks the tap-badge look in priority order: a full tap background from the provider's badge
     * data, else the default background plus the provider's tap icon, else the default background
     * plus the bundled default tap drawable scaled to icon size. In the first case no separate
     * icon is set, so the badge view keeps the layout's visibility.
     */
    private void showTapIcon(String provider, RemoteViews remoteViews, int appWidgetId) {
        Log.d(TAG, "showTapIcon : ");
        Bitmap iconBitmap = null;
        Bitmap scale = null;

        Options options = new Options();
        TableBatchDataInfo tableBatchDataInfo = AsDbAccess.getSetupBatchInfo(mContext, provider);

        if (null != tableBatchDataInfo && tableBatchDataInfo.mTapBatch != null) {
            scale = getBitmapData(tableBatchDataInfo.mTapBatch, Constants.WIDGET_WIDTH, Constants.WIDGET_HEIGHT);
            mBitmapArray.add(scale);
        } else if (null != tableBatchDataInfo && tableBatchDataInfo.mTapIconBatch != null) {
            TableWidgetDataInfo tableWidgetDataInfo = AsDbAccess.getSetupWidgetInfo(mContext, provider);
            scale = getBitmapData(tableWidgetDataInfo.mBaseDefalut, Constants.WIDGET_WIDTH, Constants.WIDGET_HEIGHT);
            iconBitmap = getBitmapData(tableBatchDataInfo.mTapIconBatch, Constants.WIDGET_ICON_WIDTH, Constants.WIDGET_ICON_HEIGHT);
            mBitmapArray.add(scale);
            mBitmapArray.add(iconBitmap);
        } else {
            TableWidgetDataInfo tableWidgetDataInfo = AsDbAccess.getSetupWidgetInfo(mContext, provider);
            scale = getBitmapData(tableWidgetDataInfo.mBaseDefalut, Constants.WIDGET_WIDTH, Constants.WIDGET_HEIGHT);
            Bitmap iconTapBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.widget_batch_icon_tap_default, options);
            // The bundled drawable is scaled to the same icon size used for badge images stored in
            // the database.
            iconBitmap = AsUtils.createScale(mContext, iconTapBitmap, Constants.WIDGET_ICON_WIDTH, Constants.WIDGET_ICON_HEIGHT);
            mBitmapArray.add(iconTapBitmap);
            mBitmapArray.add(iconBitmap);
        }

        if (null != iconBitmap) {
            remoteViews.setImageViewBitmap(R.id.search_widget_batch_icon_tap, iconBitmap);
            remoteViews.setViewVisibility(R.id.search_widget_batch_icon_tap, View.VISIBLE);
        }
        remoteViews.setImageViewBitmap(R.id.search_widget_base_layout, scale);
        mManager.updateAppWidget(appWidgetId, remoteViews);
    }

    /**
     * Redraws every widget listed in the control table with the new badge, using the same priority
     * as showTapIcon. The one RemoteViews object is reused across iterations, so each pass resets
     * the click intents, background and new-badge view for its own widget id before pushing the
     * update.
     */
    private void showNewIcon(AppWidgetManager manager, RemoteViews remoteViews) {
        Log.d(TAG, "showNewIcon: ");

        Bitmap scale = null;
        Options options = new Options();

        List<TableControlInfo> list = AsDbAccess.getControlInfo(mContext);
        Log.v(TAG, "showNewIcon: controlInfoList.size() " + list.size());
        for (int i = 0; i < list.size(); i++) {
            Bitmap iconBitmap = null;
            String provider = list.get(i).mProviderNameBase;
            int widgetId = list.get(i).mWidgetId;
            Log.v(TAG, "showNewIcon: provider " + provider);
            Log.v(TAG, "showNewIcon: widgetId " + widgetId);

            setViewIntent(widgetId, remoteViews);

            TableBatchDataInfo tableBatchDataInfo = AsDbAccess.getSetupBatchInfo(mContext, provider);
            if (null != tableBatchDataInfo && tableBatchDataInfo.mNewBatch != null) {
                scale = getBitmapData(tableBatchDataInfo.mNewBatch, Constants.WIDGET_WIDTH, Constants.WIDGET_HEIGHT);
                // A full new-badge background already contains the badge, so the separate new icon
                // view is hidden.
                remoteViews.setViewVisibility(R.id.search_widget_batch_icon_new, View.GONE);
            } else if (null != tableBatchDataInfo && tableBatchDataInfo.mNewIconBatch != null) {
                TableWidgetDataInfo tableWidgetDataInfo = AsDbAccess.getSetupWidgetInfo(mContext, provider);
                scale = getBitmapData(tableWidgetDataInfo.mBaseDefalut, Constants.WIDGET_WIDTH, Constants.WIDGET_HEIGHT);
                iconBitmap = getBitmapData(tableBatchDataInfo.mNewIconBatch, Constants.WIDGET_ICON_WIDTH, Constants.WIDGET_ICON_HEIGHT);
            } else {
                TableWidgetDataInfo tableWidgetDataInfo = AsDbAccess.getSetupWidgetInfo(mContext, provider);
                scale = getBitmapData(tableWidgetDataInfo.mBaseDefalut, Constants.WIDGET_WIDTH, Constants.WIDGET_HEIGHT);
                Bitmap newIconBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.widget_batch_icon_new_default, options);
                iconBitmap = AsUtils.createScale(mContext, newIconBitmap, Constants.WIDGET_ICON_WIDTH, Constants.WIDGET_ICON_HEIGHT);
                mBitmapArray.add(newIconBitmap);
                mBitmapArray.add(iconBitmap);
            }

            if (null != iconBitmap) {
                remoteViews.setImageViewBitmap(R.id.search_widget_batch_icon_new, iconBitmap);
                remoteViews.setViewVisibility(R.id.search_widget_batch_icon_new, View.VISIBLE);
            }
            remoteViews.setImageViewBitmap(R.id.search_widget_base_layout, scale);
            manager.updateAppWidget(widgetId, remoteViews);
        }

    }

    /**
     * Waits 5 seconds on a background thread, then pushes a RemoteViews that only hides the
     * new-badge view to every widget in the control table; an interrupt during the wait logs and
     * skips the update.
     */
    private void hideNewIcon() {
        Log.d(TAG, "hideNewIcon: ");


        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);

                    AppWidgetManager manager = AppWidgetManager.getInstance(mContext);
                    RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.search_widget);
                    List<TableControlInfo> list = AsDbAccess.getControlInfo(mContext);
                    remoteViews.setViewVisibility(R.id.search_widget_batch_icon_new, View.GONE);

                    for (int i = 0; i < list.size(); i++) {
                        Log.v(TAG, "hideNewIcon: mWidgetId " + list.get(i).mWidgetId);
                        manager.updateAppWidget(list.get(i).mWidgetId, remoteViews);
                    }

                } catch (InterruptedException e) {
                    Log.e(TAG, "hideNewIcon: " + e);
                }
            }
        });
        thread.start();
    }

    /**
     * Decodes the stored image bytes, scales them with AsUtils.createScale and records both the
     * decoded and scaled bitmaps in mBitmapArray so the next command recycles them; data must be
     * non-null because its length is read.
     */
    private Bitmap getBitmapData(byte[] data, int width, int high) {
        Options options = new Options();
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        Bitmap scaleBitmap = AsUtils.createScale(mContext, bitmap, width, high);

        mBitmapArray.add(bitmap);
        mBitmapArray.add(scaleBitmap);
        return scaleBitmap;
    }

    /**
     * For a badge tap, picks the pressed badge image: the bundled pressed drawable when the
     * provider has no badge data, or the provider's pressed icon when it has only an icon-sized
     * pressed image; otherwise null, because a full pressed background is already chosen by
     * getPressData. In both branches the badge status is reset to none with a zero server update
     * time, so the next system update passes the age test in checkNewVisible (current time ≥ 0
     * plus one day less a quarter hour).
     */
    private Bitmap getIconPressData(TableWidgetDataInfo tableWidgetDataInfo, TableBatchController tableBatchController, TableBatchDataInfo tableBatchDataInfo) {
        Log.d(TAG, "getIconPressData :");
        Bitmap iconBitmap = null;
        Options options = new Options();
        if ("icon_tap" == mType) {
            if (null != tableWidgetDataInfo &&
                    AsUtils.checkWidgetIconEnable()) {
                if (null == tableBatchDataInfo) {
                    Bitmap iconTapPressBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                            R.drawable.widget_batch_icon_tap_press, options);
                    iconBitmap = AsUtils.createScale(mContext, iconTapPressBitmap, Constants.WIDGET_ICON_WIDTH, Constants.WIDGET_ICON_HEIGHT);
                    mBitmapArray.add(iconTapPressBitmap);
                    mBitmapArray.add(iconBitmap);
                } else if (null == tableBatchDataInfo.mTapBatchPress && null != tableBatchDataInfo.mTapIconBatchPress) {
                    iconBitmap = getBitmapData(tableBatchDataInfo.mTapIconBatchPress, Constants.WIDGET_ICON_WIDTH, Constants.WIDGET_ICON_HEIGHT);
                }
            }
            TableBatchController param = new TableBatchController(Constants.BATCH_STATUS_NONE, AsUtils.getCurrentTimeSec(), 0, "", "");
            AsDbAccess.updateBatchController(mContext, param);
        } else if ("icon_new" == mType) {
            if (null != tableWidgetDataInfo &&
                    AsUtils.checkWidgetIconEnable()) {
                if (null == tableBatchDataInfo) {
                    Bitmap iconNewPressBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                            R.drawable.widget_batch_icon_new_press, options);
                    iconBitmap = AsUtils.createScale(mContext, iconNewPressBitmap, Constants.WIDGET_ICON_WIDTH, Constants.WIDGET_ICON_HEIGHT);
                    mBitmapArray.add(iconNewPressBitmap);
                    mBitmapArray.add(iconBitmap);
                } else if (null == tableBatchDataInfo.mNewBatchPress && null != tableBatchDataInfo.mNewIconBatchPress) {
                    iconBitmap = getBitmapData(tableBatchDataInfo.mNewIconBatchPress, Constants.WIDGET_ICON_WIDTH, Constants.WIDGET_ICON_HEIGHT);
                }
            }
            TableBatchController param = new TableBatchController(Constants.BATCH_STATUS_NONE, AsUtils.getCurrentTimeSec(), 0, "", "");
            AsDbAccess.updateBatchController(mContext, param);
        }

        return iconBitmap;
    }

    /**
     * Maps the action to mType and to the pressed background bytes; the five actions are distinct,
     * so at most one of these independent checks matches. mType is set even when the widget data
     * is missing or icons are disabled, so the tap still launches the bridge activity without
     * press feedback.
     */
    private byte[] getPressData(String action, TableWidgetDataInfo tableWidgetDataInfo, TableBatchController tableBatchController, TableBatchDataInfo tableBatchDataInfo) {
        byte[] pressData = null;
        if (ACTION_SEARCH_WIDGET_BASE.equals(action)) {
            mType = "search";
            if (tableWidgetDataInfo != null &&
                AsUtils.checkWidgetIconEnable()) {
                pressData = tableWidgetDataInfo.mBasePress;
            }
        }
        if (ACTION_SEARCH_WIDGET_ICON.equals(action)) {
            mType = "icon";
            if (tableWidgetDataInfo != null &&
                    AsUtils.checkWidgetIconEnable()) {
                pressData = tableWidgetDataInfo.mIconPress;
            }
        }
        if (ACTION_SEARCH_WIDGET_VOICE.equals(action)) {
            mType = "mike";
            if (tableWidgetDataInfo != null &&
                    AsUtils.checkWidgetIconEnable()) {
                pressData = tableWidgetDataInfo.mMikePress;
            }
        }

        if (ACTION_SEARCH_WIDGET_TAP.equals(action)) {
            mType = "icon_tap";
            if (tableWidgetDataInfo != null &&
                    AsUtils.checkWidgetIconEnable()) {
                // The provider's full pressed tap background is used only while the stored status
                // is tap; in any other case the widget's normal icon press image is shown.
                if (null != tableBatchController && Constants.BATCH_STATUS_TAP == tableBatchController.mBatchStatus) {
                    if (null != tableBatchDataInfo && tableBatchDataInfo.mTapBatchPress != null) {
                        pressData = tableBatchDataInfo.mTapBatchPress;
                    } else {
                        pressData = tableWidgetDataInfo.mIconPress;
                    }
                } else {
                    pressData = tableWidgetDataInfo.mIconPress;
                }
            }
        }
        if (ACTION_SEARCH_WIDGET_NEW.equals(action)) {
            mType = "icon_new";
            if (tableWidgetDataInfo != null &&
                    AsUtils.checkWidgetIconEnable()) {
                // Same rule as the tap badge: the full pressed new background applies only while
                // the stored status is new.
                if (null != tableBatchController && Constants.BATCH_STATUS_NEW == tableBatchController.mBatchStatus) {
                    if (null != tableBatchDataInfo && tableBatchDataInfo.mNewBatchPress != null) {
                        pressData = tableBatchDataInfo.mNewBatchPress;
                    } else {
                        pressData = tableWidgetDataInfo.mIconPress;
                    }
                } else {
                    pressData = tableWidgetDataInfo.mIconPress;
                }
            }
        }
        return pressData;
    }

    /**
     * Provider-wide setup and badge rows are deleted only when the count is 1, checked before this
     * widget's control row is removed, so they survive while other widgets of the same provider
     * remain. The per-widget control and search history rows are always deleted, then
     * Service.stopService stops the service named by the intent.
     */
    private void stopService(String provider, int appWidgetId, Intent intent) {
        Log.d(TAG, "stopService : delete widget WidgetId is " + appWidgetId);
        if (1 == AsDbAccess.getWidgetIdCount(mContext, provider)) {
            AsDbAccess.deleteSetupWidgetInfo(mContext, provider);
            AsDbAccess.deleteSetupBatchWidgetInfo(mContext, provider);
        }
        AsDbAccess.deleteContorolInfo(mContext, appWidgetId);
        AsDbAccess.deleteSearchHistoryAll(mContext, appWidgetId);
        stopService(intent);
    }

    /**
     * Recycles each held bitmap and empties the list, or creates the list on the first call;
     * bitmaps in the list must not be drawn again after this.
     */
    private void cleareBitmap() {
        if (null == mBitmapArray) {
            mBitmapArray = new ArrayList<Bitmap>();
        } else {
            if (mBitmapArray.size() > 0) {
                for (int i = 0; mBitmapArray.size() > i; i++) {
                    Bitmap bitmap = mBitmapArray.get(i);
                    bitmap.recycle();
                }
                mBitmapArray.clear();
            }
        }
    }

    /**
     * Pushes the default background and hides both badges when the status is none, then, when the
     * status is new, calls showNewIcon to repaint every widget with the new badge. Example:
     * tapping the new badge makes getIconPressData store none, so this method reads none and hides
     * both badges.
     */
    private void updateWidget(int appWidgetId, String provider, RemoteViews remoteViews, String action){
        Log.d(TAG, "updateWidget : widgetId is " + appWidgetId);
        TableWidgetDataInfo tableWidgetDataInfo = AsDbAccess.getSetupWidgetInfo(mContext, provider);
        // Reads mBaseDefalut without a null check, so the provider is expected to have a stored
        // setup row here.
        Bitmap scale = getBitmapData(tableWidgetDataInfo.mBaseDefalut, Constants.WIDGET_WIDTH, Constants.WIDGET_HEIGHT);
        remoteViews.setImageViewBitmap(R.id.search_widget_base_layout, scale);
        TableBatchController tableBatchController = AsDbAccess.getBatchController(mContext);
        if (null != tableBatchController) {
            Log.v(TAG, "updateWidget : mBatchStatus " + tableBatchController.mBatchStatus);
            if (tableBatchController.mBatchStatus == Constants.BATCH_STATUS_NONE) {
                remoteViews.setViewVisibility(R.id.search_widget_batch_icon_tap, View.GONE);
                remoteViews.setViewVisibility(R.id.search_widget_batch_icon_new, View.GONE);
            }
        }

        mManager.updateAppWidget(appWidgetId, remoteViews);
        Log.v(TAG, "updateWidget : call updateAppWidget()");

        if (null != tableBatchController) {
            if (Constants.BATCH_STATUS_NEW == tableBatchController.mBatchStatus) {
                showNewIcon(mManager, remoteViews);
            } else if (tableBatchController.mBatchStatus == Constants.BATCH_STATUS_NONE) {
            }
        }

    }

    /**
     * Attaches five click handlers that all restart this service; the distinct actions keep the
     * PendingIntents apart per view, and the widget id used as request code keeps them apart per
     * widget. FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent.
     */
    private void setViewIntent(int widgetId, RemoteViews remoteViews) {
        Log.d(TAG, "setViewIntent : widgetId is " + widgetId);

        Intent baseIntent = new Intent(mContext, AsWidgetService.class);
        baseIntent.setAction(ACTION_SEARCH_WIDGET_BASE);
        baseIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        PendingIntent basePendingIntent = PendingIntent.getService(mContext, widgetId, baseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.search_widget_base_layout, basePendingIntent);

        Intent iconIntent = new Intent(mContext, AsWidgetService.class);
        iconIntent.setAction(ACTION_SEARCH_WIDGET_ICON);
        iconIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        PendingIntent iconpPendingIntent = PendingIntent.getService(mContext, widgetId, iconIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.search_widget_icon, iconpPendingIntent);

        Intent mikeIntent = new Intent(mContext, AsWidgetService.class);
        mikeIntent.setAction(ACTION_SEARCH_WIDGET_VOICE);
        mikeIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        PendingIntent mikePendingIntent = PendingIntent.getService(mContext, widgetId, mikeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.search_widget_mike_image, mikePendingIntent);

        Intent batchIcontapIntent = new Intent(mContext, AsWidgetService.class);
        batchIcontapIntent.setAction(ACTION_SEARCH_WIDGET_TAP);
        batchIcontapIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        PendingIntent batchIcontapPendingIntent = PendingIntent.getService(mContext, widgetId, batchIcontapIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.search_widget_batch_icon_tap, batchIcontapPendingIntent);

        Intent batchIconnewIntent = new Intent(mContext, AsWidgetService.class);
        batchIconnewIntent.setAction(ACTION_SEARCH_WIDGET_NEW);
        batchIconnewIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        PendingIntent batchIconnewPendingIntent = PendingIntent.getService(mContext, widgetId, batchIconnewIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.search_widget_batch_icon_new, batchIconnewPendingIntent);
    }

    /**
     * Launches AsBridgeActivity with the current mType and widget id; FLAG_ACTIVITY_NEW_TASK is
     * required because a service, not an activity, starts it. The inner call resolves to
     * Context.startActivity(Intent), not this overload.
     */
    private void startActivity(int widgetId) {
        Log.d(TAG, "startActivity : type is " + mType);

        Intent intent = new Intent(mContext, AsBridgeActivity.class);
        intent.putExtra("SearchType", mType);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

}
