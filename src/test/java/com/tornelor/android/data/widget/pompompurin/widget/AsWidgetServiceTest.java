/*
 * Robolectric tests of the widget flow, with WidgetHost as the AppWidgetManager shadow. They cover
 * configuring through AsBridgeActivity, updates and presses through AsWidgetProvider and
 * AsWidgetService, badges by batch status, deletion, and the new-widget check against a local
 * NewWidgetServer. Service starts that the app asks for are captured by Robolectric and replayed
 * by hand on one service instance. Base-image colours are compared with theme 1's colour scaled by
 * a factor. As driven here, status 1 shows the tap badge and status 2 shows the new badge on every
 * widget.
 */
package com.tornelor.android.data.widget.pompompurin.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.tornelor.android.data.widget.dressapps.database.TableBatchController;
import com.tornelor.android.data.widget.dressapps.util.AsUtils;
import com.tornelor.android.data.widget.pompompurin.R;
import com.tornelor.android.data.widget.pompompurin.Support;
import com.tornelor.android.data.widget.pompompurin.WidgetHost;
import com.tornelor.android.data.widget.pompompurin.activity.AsBridgeActivity;
import com.tornelor.android.data.widget.pompompurin.database.AsDbAccess;

import java.util.Set;

import newwidget.NewWidgetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.class)
public class AsWidgetServiceTest {
	private static final String SETTINGS = "com.tornelor.android.themewidget.activity.AsSettingActivity";
	private static final String SEARCH = "com.tornelor.android.themewidget.activity.AsSearchActivity";
	/** Theme 1's placeholder colour; its pressed images are darker shades of it. */
	private static final int[] THEME_1 = { 245, 200, 66 };

	/**
	 * The package name that the test server announces as the new widget app.
	 */
	private static final String NEW_APP = "com.example.newapp";

	private final Application app = (Application) Support.context();
	private AsWidgetService service;
	/**
	 * Created only by the tests that need a server; stopServer stops it after each test.
	 */
	private NewWidgetServer server;

	@Before
	public void setUp() {
		// The colour list is static, so it would otherwise still hold colours from earlier tests.
		WidgetHost.baseColours.clear();
		Support.installPackage(Support.THEME_WIDGET);
		// Every replayed start goes to this one created service instance.
		service = Robolectric.buildService(AsWidgetService.class).create().get();
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Scales each channel and truncates: factor 0.6 gives rgb(147, 120, 39).
	 */
	private static int theme1(double factor) {
		return Color.rgb((int) (THEME_1[0] * factor), (int) (THEME_1[1] * factor), (int) (THEME_1[2] * factor));
	}

	/**
	 * Each channel may differ by at most 11. Neighbouring factors still fail to match; for
	 * example, the red of 0.6 and 0.45 is 147 against 110.
	 */
	private static void assertColour(int expected, int actual) {
		assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected),
				Math.abs(Color.red(expected) - Color.red(actual)) < 12
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 12
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
	}

	private static int batchStatus() {
		return AsDbAccess.getBatchController(Support.context()).mBatchStatus;
	}

	private static void setBatchStatus(int status) {
		// A server time of now keeps the new-widget check from being due, since it waits 85500
		// seconds after the last server time.
		AsDbAccess.updateBatchController(Support.context(),
				new TableBatchController(status, 0, AsUtils.getCurrentTimeSec(), "", ""));
	}

	/** A widget bound in the host and set up as the settings screen does. */
	private void placeWidget(int widgetId) {
		Support.bindWidget(widgetId);
		Support.setUpWidget(widgetId);
	}

	/** Starts the bridge as the widget host's configure step does. */
	private AsBridgeActivity configure(int widgetId) {
		// The configure action with the widget id, as the host sends when the widget is added.
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		return Robolectric.buildActivity(AsBridgeActivity.class, intent).setup().get();
	}

	/** The settings screen that the bridge opened, answering with resultCode. */
	private static void answerSettings(AsBridgeActivity bridge, int resultCode) {
		// The bridge must have asked the settings screen for a result, which is then handed back
		// with resultCode.
		ShadowActivity.IntentForResult settings = shadowOf(bridge).getNextStartedActivityForResult();
		assertEquals(SETTINGS, settings.intent.getComponent().getClassName());
		shadowOf(bridge).receiveResult(settings.intent, resultCode, new Intent());
	}

	private void update(int widgetId) {
		// Calls the provider the way the host would, then replays the service starts it asked for.
		new AsWidgetProvider().onUpdate(app, AppWidgetManager.getInstance(app), new int[] { widgetId });
		Support.runServiceStarts(service);
	}

	/** The service's start for the first widget's configure: batch status 1 and the tap badge. */
	private void showTapBadge(int widgetId) {
		// Goes straight to the service, without the bridge or settings screen.
		service.onStartCommand(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId), 0, 1);
	}

	/** The first image drawn on the base after a press: the pressed image. */
	private static int pressedColour() {
		// Index 0 works because press clears the list first, so the pressed image is the first
		// drawn after the click.
		return WidgetHost.baseColours.get(0);
	}

	/** Status 0 with the given server time and register time, and two widgets placed. */
	private void checkDueAt(int serverTime, String registerTime) {
		Support.createDefaultData();
		placeWidget(3);
		placeWidget(4);
		// Status 0 and status time 0. A server time of 0 makes the check due at once; the register
		// time is the one already seen.
		AsDbAccess.updateBatchController(app, new TableBatchController(0, 0, serverTime, registerTime, ""));
	}

	/** The widget host's update of widget 3, waiting for the new-widget check that it may start. */
	private void updateAndAwaitCheck() throws InterruptedException {
		// A thread that appears during the update is taken to be the check and is joined for up to
		// 10 seconds, so the assertions see its writes. Threads already running are not waited
		// for.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		update(3);
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread)) {
				thread.join(10000);
			}
		}
	}

	private static String controller() {
		TableBatchController c = AsDbAccess.getBatchController(Support.context());
		// Status, register time and new package name, joined by spaces: "0  " means status 0 with
		// both strings empty.
		return c.mBatchStatus + " " + c.mServerRegisterTime + " " + c.mNewPackageName;
	}

	/** Presses a view of the widget and returns the screen that the bridge then opens. */
	private Intent press(int widgetId, int viewId, String searchType) {
		// Cleared so that pressedColour reads this press's first image.
		WidgetHost.baseColours.clear();
		Support.widgetView(widgetId, viewId).performClick();
		Support.runServiceStarts(service);
		// The click starts the bridge with a SearchType extra naming the pressed view, plus the
		// widget id.
		Intent bridgeIntent = shadowOf(app).getNextStartedActivity();
		assertEquals(searchType, bridgeIntent.getStringExtra("SearchType"));
		assertEquals(widgetId, bridgeIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		Activity bridge = Robolectric.buildActivity(AsBridgeActivity.class, bridgeIntent).setup().get();
		// The bridge is built from that intent, and the screen it starts is returned.
		return shadowOf(bridge).getNextStartedActivity();
	}

	@Test
	public void configureCreatesDataOpensSettingsThenShowsTheTapBadge() throws Exception {
		Support.bindWidget(7);
		AsBridgeActivity bridge = configure(7);
		// Creation finishes and its result reaches the bridge before the settings screen answers.
		Support.createData(bridge);
		Support.setUpWidget(7);
		answerSettings(bridge, Activity.RESULT_OK);
		assertEquals(Activity.RESULT_OK, shadowOf(bridge).getResultCode());
		assertEquals(7, shadowOf(bridge).getResultIntent().getIntExtra("appWidgetId", -1));
		assertTrue(bridge.isFinishing());

		// peek leaves the start queued for runServiceStarts.
		Intent start = shadowOf(app).peekNextStartedService();
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE, start.getAction());
		Support.runServiceStarts(service);
		assertEquals(1, batchStatus());
		assertEquals(View.VISIBLE, Support.widgetView(7, R.id.search_widget_batch_icon_tap).getVisibility());
		// The last image drawn is the unpressed base at theme 1's full colour.
		assertColour(theme1(1), WidgetHost.baseColours.get(WidgetHost.baseColours.size() - 1));
	}

	@Test
	public void settingsCanceledFinishesWithoutResultOrService() {
		Support.createDefaultData();
		Support.bindWidget(7);
		AsBridgeActivity bridge = configure(7);
		answerSettings(bridge, Activity.RESULT_CANCELED);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(bridge).getResultCode());
		assertTrue(bridge.isFinishing());
		// On cancel, no service start is requested.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void updateDrawsTheBaseImageAndHidesTheBadgesInStatusZero() {
		Support.createDefaultData();
		placeWidget(3);
		showTapBadge(3);
		// The tap badge is shown first, so status 0 must hide it on the next update.
		setBatchStatus(0);
		WidgetHost.baseColours.clear();
		update(3);
		assertColour(theme1(1), WidgetHost.baseColours.get(0));
		assertEquals(View.GONE, Support.widgetView(3, R.id.search_widget_batch_icon_tap).getVisibility());
		assertEquals(View.GONE, Support.widgetView(3, R.id.search_widget_batch_icon_new).getVisibility());
	}

	@Test
	public void updateInStatusTwoShowsTheNewBadgeOnEveryWidget() {
		Support.createDefaultData();
		placeWidget(3);
		placeWidget(4);
		setBatchStatus(2);
		update(3);
		assertEquals(View.VISIBLE, Support.widgetView(3, R.id.search_widget_batch_icon_new).getVisibility());
		assertEquals(View.VISIBLE, Support.widgetView(4, R.id.search_widget_batch_icon_new).getVisibility());
	}

	@Test
	public void pressesDrawThePressedImageAndOpenTheirScreens() {
		Support.createDefaultData();
		placeWidget(3);
		showTapBadge(3);
		assertEquals(SEARCH, press(3, R.id.search_widget_base_layout, "search").getComponent().getClassName());
		// Each view has its own pressed shade: 0.6 for the base, 0.45 for the icon and 0.75 for
		// the mike.
		assertColour(theme1(0.6), pressedColour());
		assertEquals(SETTINGS, press(3, R.id.search_widget_icon, "icon").getComponent().getClassName());
		assertColour(theme1(0.45), pressedColour());
		assertEquals(SEARCH, press(3, R.id.search_widget_mike_image, "mike").getComponent().getClassName());
		assertColour(theme1(0.75), pressedColour());
		// Plain presses leave status 1.
		assertEquals(1, batchStatus());

		assertEquals(SETTINGS, press(3, R.id.search_widget_batch_icon_tap, "icon_tap").getComponent().getClassName());
		assertColour(theme1(0.45), pressedColour());
		// Pressing the tap badge resets status to 0; pressing the new badge in status 2 below does
		// the same.
		assertEquals(0, batchStatus());
		setBatchStatus(2);
		assertEquals(SETTINGS, press(3, R.id.search_widget_batch_icon_new, "icon_new").getComponent().getClassName());
		assertEquals(0, batchStatus());
		// After the press, the base is drawn again at full colour.
		assertColour(theme1(1), WidgetHost.baseColours.get(WidgetHost.baseColours.size() - 1));
	}

	@Test
	public void tapBadgePressUsesTheBatchPressedImageOnlyInStatusOne() {
		Support.createDefaultData();
		placeWidget(3);
		ContentValues batchPress = new ContentValues();
		// The limited widget table's first base image becomes the tap badge's pressed image, so a
		// status-1 press draws a colour other than theme 1's.
		batchPress.put("tap_batch_press", Support.firstRow("limited_widget").getAsByteArray("base_default"));
		Support.context().getContentResolver().update(Support.uri("setup_widget_batch_data_info"), batchPress, null, null);
		showTapBadge(3);
		press(3, R.id.search_widget_batch_icon_tap, "icon_tap");
		// The first press, in status 1, draws the batch image. It resets status to 0, so the
		// second press falls back to the icon's 0.45 shade.
		assertColour(Color.rgb(139, 90, 43), pressedColour());
		press(3, R.id.search_widget_batch_icon_tap, "icon_tap");
		assertColour(theme1(0.45), pressedColour());
	}

	@Test
	public void onlyTheFirstWidgetsConfigureShowsTheTapBadge() {
		Support.createDefaultData();
		placeWidget(3);
		placeWidget(4);
		setBatchStatus(0);
		// With status 0 and two widgets placed, configuring widget 4 neither moves to status 1 nor
		// shows the tap badge.
		showTapBadge(4);
		assertEquals(0, batchStatus());
		assertEquals(View.GONE, Support.widgetView(4, R.id.search_widget_batch_icon_tap).getVisibility());
	}

	@Test
	public void deletionRemovesTheWidgetsRowsAndTheLastOneItsProvidersSetup() {
		Support.createDefaultData();
		placeWidget(3);
		placeWidget(4);
		for (int widgetId : new int[] { 3, 4 }) {
			ContentValues history = new ContentValues();
			history.put("widget_id", widgetId);
			history.put("search_word", "word");
			app.getContentResolver().insert(Support.uri("history"), history);
		}

		// Deleting widget 3 removes its control and history rows and stops the service. The
		// provider's setup rows stay because widget 4 still has a control row.
		new AsWidgetProvider().onDeleted(app, new int[] { 3 });
		Support.runServiceStarts(service);
		assertNotNull(shadowOf(app).getNextStoppedService());
		assertEquals(0, Support.count("control", "widget_id = 3"));
		assertEquals(0, Support.count("history", "widget_id = 3"));
		assertEquals(1, Support.count("history", "widget_id = 4"));
		assertEquals(1, Support.count("setup_widget", null));
		assertEquals(1, Support.count("setup_widget_batch_data_info", null));

		// Deleting the last widget also removes the provider's setup and batch setup rows.
		new AsWidgetProvider().onDeleted(app, new int[] { 4 });
		Support.runServiceStarts(service);
		assertEquals(0, Support.count("control", null));
		assertEquals(0, Support.count("setup_widget", null));
		assertEquals(0, Support.count("setup_widget_batch_data_info", null));
	}

	@Test
	public void newWidgetCheckShowsTheNewBadgeOnEveryWidget() throws Exception {
		// The server answers at its path with the package name and a register time.
		server = new NewWidgetServer(NewWidgetServer.PATH, NEW_APP, "2026-12-01 10:00:00");
		checkDueAt(0, "");
		updateAndAwaitCheck();
		// A new register time for an app not installed sets status 2 and stores the time and
		// package name.
		assertEquals("2 2026-12-01 10:00:00 " + NEW_APP, controller());
		assertEquals(View.VISIBLE, Support.widgetView(3, R.id.search_widget_batch_icon_new).getVisibility());
		assertEquals(View.VISIBLE, Support.widgetView(4, R.id.search_widget_batch_icon_new).getVisibility());
	}

	@Test
	public void anInstalledOrAlreadySeenAppShowsNoNewBadge() throws Exception {
		server = new NewWidgetServer(NewWidgetServer.PATH, NEW_APP, "2026-12-01 10:00:00");
		// With the announced app installed, the check stores the register time and package name
		// but leaves status 0.
		Support.installPackage(NEW_APP);
		checkDueAt(0, "");
		updateAndAwaitCheck();
		assertEquals("0 2026-12-01 10:00:00 " + NEW_APP, controller());
		assertTrue(AsDbAccess.getBatchController(app).mServerUpdateTime > 0);

		shadowOf(app.getPackageManager()).removePackage(NEW_APP);
		// After the app is removed, server time 1 makes the check due again. The register time is
		// the one already stored, so status stays 0.
		AsDbAccess.updateBatchController(app, new TableBatchController(0, 0, 1, "", ""));
		updateAndAwaitCheck();
		assertEquals("0 2026-12-01 10:00:00 " + NEW_APP, controller());
	}

	@Test
	public void theCheckWaits85500SecondsAfterTheLastServerTime() throws Exception {
		// No register time in the server's answer.
		server = new NewWidgetServer(NewWidgetServer.PATH, NEW_APP, null);
		// The last server time is 85400 seconds ago, so the check is not yet due and the
		// controller is unchanged.
		checkDueAt(AsUtils.getCurrentTimeSec() - 85400, "");
		updateAndAwaitCheck();
		assertEquals("0  ", controller());
		// At 85500 seconds the check is due and sets status 2.
		AsDbAccess.updateBatchController(app, new TableBatchController(0, 0, AsUtils.getCurrentTimeSec() - 85500, "", ""));
		updateAndAwaitCheck();
		assertEquals(2, batchStatus());
	}

	@Test
	public void noServerOrA404ChangesNothing() throws Exception {
		// With no server at all, nothing changes.
		checkDueAt(0, "");
		updateAndAwaitCheck();
		assertEquals("0  ", controller());
		// A server on another path gives a 404 for the check's request, which also changes
		// nothing.
		server = new NewWidgetServer("/elsewhere", NEW_APP, null);
		updateAndAwaitCheck();
		assertEquals("0  ", controller());
		assertEquals(View.GONE, Support.widgetView(3, R.id.search_widget_batch_icon_new).getVisibility());
	}
}
