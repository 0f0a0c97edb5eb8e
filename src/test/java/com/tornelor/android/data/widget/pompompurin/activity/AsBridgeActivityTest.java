/*
 * Robolectric tests of AsBridgeActivity's launch paths. Without the theme widget app, an install
 * prompt's OK opens a market page chosen by this app's market meta-data. With the app present but
 * no data, the bridge starts AsCreateDataActivity for a result and then opens the search screen.
 * With data already present, it opens the search screen at once.
 */
package com.tornelor.android.data.widget.pompompurin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.tornelor.android.data.widget.dressapps.database.AsDbHelper;
import com.tornelor.android.data.widget.dressapps.util.Constants;
import com.tornelor.android.data.widget.pompompurin.R;
import com.tornelor.android.data.widget.pompompurin.Support;
import com.tornelor.android.data.widget.pompompurin.database.AsDbAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AsBridgeActivityTest {
	private static final String PKG = "com.tornelor.android.data.widget.pompompurin";
	private static final String SEARCH = "com.tornelor.android.themewidget.activity.AsSearchActivity";

	/**
	 * Launches with the theme widget app absent, presses the prompt's OK and returns the intent
	 * the bridge then started. The bridge must already be finishing after the press.
	 */
	private Intent tapInstallOk() {
		Activity bridge = Support.launch();
		bridge.findViewById(R.id.install_image_ok).performClick();
		assertTrue(bridge.isFinishing());
		return shadowOf(bridge).getNextStartedActivity();
	}

	@Test
	public void withoutThemeWidgetTheInstallPromptOpensTheMarket() {
		Intent market = tapInstallOk();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=" + PKG, market.getDataString());
	}

	@Test
	public void baiduMarketOpensItsOwnUrl() throws Exception {
		// The market meta-data is put on this app's own package info before launch, so the
		// prompt's OK picks that market's URL instead of the details page.
		shadowOf(Support.context().getPackageManager()).getInternalMutablePackageInfo(PKG)
				.applicationInfo.metaData.putString(Constants.META_DATA_MARKET, Constants.MARKET_NAME_BAIDU);
		assertEquals("http://shouji.baidu.com/", tapInstallOk().getDataString());
	}

	@Test
	public void firstLaunchCreatesTheDataThenOpensTheSearchScreen() throws Exception {
		Support.installPackage(Support.THEME_WIDGET);
		Activity bridge = Support.launch();
		// Not finishing means the bridge is waiting for the data-creation result.
		assertFalse(bridge.isFinishing());

		AsCreateDataActivity create = Support.createData(bridge);
		// The progress dialog shown during creation is the latest dialog, even though the activity
		// has already finished.
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Create data...", shadowOf(dialog).getMessage().toString());
		assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
		SQLiteDatabase db = new AsDbHelper(Support.context()).getReadableDatabase();
		// One theme row and three limited batch rows show that creation filled the tables.
		assertEquals(1, AsDbAccess.queryCount(db, Constants.TABLE_THEME_INFO, null, null));
		assertEquals(3, AsDbAccess.queryCount(db, Constants.TABLE_LIMITED_WIDGET_BATCH_DATA_INFO, null, null));
		db.close();

		Intent search = shadowOf(bridge).getNextStartedActivity();
		assertEquals(SEARCH, search.getComponent().getClassName());
		// The search screen gets the origin reference and a provider base made of this package
		// name plus ".aswidget/".
		assertEquals("theme_data_1", search.getStringExtra(Constants.EXTRA_ORIGIN_REF));
		assertEquals(PKG + ".aswidget/", search.getStringExtra(Constants.EXTRA_PROVIDER_BASE));
		assertTrue(search.hasExtra(Constants.EXTRA_SEARCH_TYPE));
		assertTrue(bridge.isFinishing());
	}

	@Test
	public void launchWithDataOpensTheSearchScreenAtOnce() {
		// Data exists before launch, so the bridge skips creation and starts no activity for a
		// result.
		Support.createDefaultData();
		Support.installPackage(Support.THEME_WIDGET);

		Activity bridge = Support.launch();
		Intent search = shadowOf(bridge).getNextStartedActivity();
		assertEquals(SEARCH, search.getComponent().getClassName());
		assertEquals(Intent.ACTION_MAIN, search.getAction());
		assertTrue(bridge.isFinishing());
	}
}
