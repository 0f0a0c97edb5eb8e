/*
 * Robolectric tests of AsUtils. They cover the request header map built from the device and a
 * header type, and the conversion of search-history and batch-image cursors into table objects.
 * The history test writes its rows through the app's content provider via Support, so it depends
 * on that provider and expects the history table to start empty.
 */
package com.tornelor.android.data.widget.dressapps.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Build;
import android.util.DisplayMetrics;

import com.tornelor.android.data.widget.dressapps.database.TableBatchDataInfo;
import com.tornelor.android.data.widget.dressapps.database.TableSearchHistory;
import com.tornelor.android.data.widget.pompompurin.Support;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsUtilsTest {

	@Test
	public void setHttpHeaderSendsTheDeviceAndOneExtraHeaderByType() {
		Context context = Support.context();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Type 0 is the plain case: the reference value goes in as "ref", and the last argument is
		// not used.
		Map<String, String> header = AsUtils.setHttpHeader(context, 0, "theme_data_1", "a,b");
		assertEquals("theme_data_1", header.get("ref"));
		assertEquals(Build.MODEL, header.get("devicename"));
		assertEquals(Build.VERSION.RELEASE, header.get("os"));
		// The display size is width, then "x", then height; for example, a 480 by 800 display
		// gives "480x800".
		assertEquals(metrics.widthPixels + "x" + metrics.heightPixels, header.get("displaysize"));
		assertEquals(Locale.getDefault().getLanguage(), header.get("lang"));
		assertEquals("1.0", header.get("appversion"));
		// Exactly six keys for type 0, so neither the install header nor the homeapp header is
		// added.
		assertEquals(6, header.size());

		// The recommend type carries the last argument as the install header. The instruct type
		// adds a homeapp header instead, and neither type adds the other's key.
		Map<String, String> install = AsUtils.setHttpHeader(context, Constants.HEADER_TYPE_RECOMEND, "r", "a,b");
		assertEquals("a,b", install.get("install"));
		assertFalse(install.containsKey("homeapp"));
		Map<String, String> home = AsUtils.setHttpHeader(context, Constants.HEADER_TYPE_INSTRUCT, "r", "a,b");
		assertTrue(home.containsKey("homeapp"));
		assertFalse(home.containsKey("install"));
	}

	@Test
	public void convertCursorToSearchHistoryReadsEveryRowOrGivesNull() {
		Cursor empty = Support.context().getContentResolver().query(Support.uri("history"), null, null, null, null);
		// An empty cursor gives null rather than an empty list, so callers must check for null.
		assertNull(AsUtils.convertCursorToSearchHistory(empty));
		empty.close();
		for (String word : new String[] { "first", "second" }) {
			ContentValues history = new ContentValues();
			history.put("widget_id", 3);
			history.put("search_word", word);
			// date_time is set to the word's length so that each row's value is known: "second"
			// gives 6.
			history.put("date_time", word.length());
			Support.context().getContentResolver().insert(Support.uri("history"), history);
		}
		// Sorting by _id returns the rows in insert order, so index 1 is "second".
		Cursor cursor = Support.context().getContentResolver().query(Support.uri("history"), null, null, null, "_id");
		List<TableSearchHistory> list = AsUtils.convertCursorToSearchHistory(cursor);
		cursor.close();
		assertEquals(2, list.size());
		assertEquals("second", list.get(1).mWord);
		assertEquals(6, list.get(1).mDateTime);
		// The ids are consecutive because these two inserts are the table's only rows.
		assertEquals(list.get(0).mRowId + 1, list.get(1).mRowId);
	}

	@Test
	public void convertCursorToBatchDataInfoTurnsSqlNullIntoNull() {
		MatrixCursor cursor = new MatrixCursor(new String[] { "tap_batch_default", "tap_batch_press",
				"new_batch_default", "new_batch_press", "tap_batch_icon_default", "tap_batch_icon_press",
				"new_batch_icon_default", "new_batch_icon_press" });
		byte[] image = { 1, 2 };
		// SQL null in a blob column must come out as a null field, while the two byte arrays must
		// come through with their content unchanged.
		cursor.addRow(new Object[] { null, null, null, null, image, null, null, image });
		TableBatchDataInfo info = AsUtils.convertCursorToBatchDataInfo("p", cursor);
		assertNull(info.mTapBatch);
		assertNull(info.mTapIconBatchPress);
		assertArrayEquals(image, info.mTapIconBatch);
		assertArrayEquals(image, info.mNewIconBatchPress);
	}
}
