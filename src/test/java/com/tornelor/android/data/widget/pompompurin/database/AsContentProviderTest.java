/*
 * Robolectric tests of AsContentProvider and AsDbHelper, run through a ContentResolver and through
 * SQLite directly. Every known table URI reports the same type and can be queried, and five tables
 * accept inserts and updates. Seeded tables are filled once, on their first query. Unknown URIs
 * and writes to seeded tables throw IllegalArgumentException. A schema statement that fails must
 * leave the database at version 0, so the next open builds the schema again.
 */
package com.tornelor.android.data.widget.pompompurin.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.tornelor.android.data.widget.dressapps.database.AsDbHelper;
import com.tornelor.android.data.widget.dressapps.util.Constants;
import com.tornelor.android.data.widget.pompompurin.Support;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsContentProviderTest {
	private final ContentResolver cr = Support.context().getContentResolver();

	/**
	 * Stores the value as a String, so one helper serves text columns and numeric values alike;
	 * for example, 1 becomes "1".
	 */
	private static ContentValues values(String column, Object value) {
		ContentValues values = new ContentValues();
		values.put(column, String.valueOf(value));
		return values;
	}

	@Test
	public void theThemeWidgetAppReadsAndWritesTheTables() {
		String[] tables = { Constants.MATCHER_THEME, Constants.MATCHER_WIDGET, Constants.MATCHER_SEARCH,
				Constants.MATCHER_CONTROL, Constants.MATCHER_SETUP_WIDGET, Constants.MATCHER_SETUP_SEARCH,
				Constants.MATCHER_HISTORY, Constants.MATCHER_BATCH_CONTROLLER, Constants.MATCHER_WIDGET_BATCH_DATA_INFO,
				Constants.MATCHER_SETUP_WIDGET_BATCH_DATA_INFO, Constants.MATCHER_LIMITED_THEME,
				Constants.MATCHER_LIMITED_WIDGET, Constants.MATCHER_LIMITED_SEARCH,
				Constants.MATCHER_LIMITED_WIDGET_BATCH_DATA_INFO };
		for (String table : tables) {
			// getType gives "aswidget" for every matched table; the table name is the message if
			// it does not.
			assertEquals(table, "aswidget", cr.getType(Support.uri(table)));
			// The count is ignored: the query only has to succeed.
			Support.count(table, null);
		}

		// Each writable table is paired with a text column. "a" is inserted, updated to "b", and
		// then exactly one row must match "b".
		String[] writable = { "control", "setup_widget", "setup_search", "history", "setup_widget_batch_data_info" };
		String[] column = { "provider_name_set", "provider_name", "provider_name", "search_word", "provider_name" };
		for (int i = 0; i < writable.length; i++) {
			cr.insert(Support.uri(writable[i]), values(column[i], "a"));
			cr.update(Support.uri(writable[i]), values(column[i], "b"), column[i] + " = ?", new String[] { "a" });
			assertEquals(writable[i], 1, Support.count(writable[i], column[i] + " = ?", "b"));
		}
		// Deleting the one history row must leave that table empty.
		cr.delete(Support.uri("history"), "search_word = ?", new String[] { "b" });
		assertEquals(0, Support.count("history", null));
	}

	@Test
	public void seededTablesAreFilledOnTheirFirstQueryOnly() {
		String[] seeded = { "theme", "widget", "search", "widget_batch_data_info",
				"limited_theme", "limited_widget", "limited_search", "limited_widget_batch_data_info" };
		// Expected counts: one row for each plain seeded table, three for each limited one.
		int[] rows = { 1, 1, 1, 1, 3, 3, 3, 3 };
		for (int i = 0; i < seeded.length; i++) {
			assertEquals(seeded[i], rows[i], Support.count(seeded[i], null));
			// A second query gives the same count, so the seed rows are not added again.
			assertEquals(seeded[i], rows[i], Support.count(seeded[i], null));
		}
	}

	@Test
	public void unknownUrisAndWritesToSeededTablesAreRefused() {
		Uri unknown = Support.uri("unknown");
		// An unknown URI makes getType return null, while the four data calls below throw.
		assertNull(cr.getType(unknown));
		// Every call must throw IllegalArgumentException. They are the four operations on an
		// unknown URI, an insert into a seeded table, an update of a limited seeded table and a
		// delete from control.
		Runnable[] refused = {
				() -> cr.query(unknown, null, null, null, null),
				() -> cr.insert(unknown, values("a", 1)),
				() -> cr.update(unknown, values("a", 1), null, null),
				() -> cr.delete(unknown, null, null),
				() -> cr.insert(Support.uri("theme"), values("title", 1)),
				() -> cr.update(Support.uri("limited_search"), values("ref_value", 1), null, null),
				() -> cr.delete(Support.uri("control"), null, null) };
		for (int i = 0; i < refused.length; i++) {
			try {
				refused[i].run();
				// fail throws AssertionError, which the catch does not take, so a call that goes
				// through fails the test.
				fail("call " + i + " was not refused");
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void dbHelperMakesEveryTableThatConstantsNames() {
		String[] tables = { Constants.TABLE_THEME_INFO, Constants.TABLE_WIDGET_INFO, Constants.TABLE_SEARCH_INFO,
				Constants.TABLE_SETUP_CONTROL_INFO, Constants.TABLE_SETUP_WIDGET_INFO, Constants.TABLE_SETUP_SEARCH_INFO,
				Constants.TABLE_SEARCH_HISTORY, Constants.TABLE_BATCH_CONTROLLER, Constants.TABLE_WIDGET_BATCH_DATA_INFO,
				Constants.TABLE_SETUP_WIDGET_BATCH_DATA_INFO, Constants.TABLE_LIMITED_THEME_INFO,
				Constants.TABLE_LIMITED_WIDGET_INFO, Constants.TABLE_LIMITED_SEARCH_INFO,
				Constants.TABLE_LIMITED_WIDGET_BATCH_DATA_INFO };
		String[][] columns = { Constants.COLUMN_THEME, Constants.COLUMN_WIDGET, Constants.COLUMN_SEARCH,
				Constants.COLUMN_SETUP_CONTROL, Constants.COLUMN_SETUP_WIDGET, Constants.COLUMN_SETUP_SEARCH,
				Constants.COLUMN_SEARCH_HISTORY, Constants.COLUMN_BATCH_CONTROLLER, Constants.COLUMN_WIDGET_BATCH_DATA_INFO,
				Constants.COLUMN_SETUP_WIDGET_BATCH_DATA_INFO, Constants.COLUMN_LIMITED_THEME,
				Constants.COLUMN_LIMITED_WIDGET, Constants.COLUMN_LIMITED_SEARCH,
				Constants.COLUMN_LIMITED_WIDGET_BATCH_DATA_INFO };
		SQLiteDatabase db = new AsDbHelper(Support.context()).getReadableDatabase();
		for (int i = 0; i < tables.length; i++) {
			// The query names every column in the list, so a missing column throws, and the count
			// check then catches a short list.
			Cursor cursor = db.query(tables[i], columns[i], null, null, null, null, null);
			assertEquals(tables[i], columns[i].length, cursor.getColumnCount());
			cursor.close();
		}
		db.close();
	}

	@Test
	public void aSchemaStatementThatFailsLeavesNoVersionSoTheNextOpenCreatesAgain() {
		Context context = Support.context();
		// Opens the same database file directly and creates one table ahead of time, so the
		// helper's own CREATE of that table fails.
		SQLiteDatabase db = context.openOrCreateDatabase("AsWidget.sqlite", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE " + Constants.TABLE_BATCH_CONTROLLER + " (_id INTEGER)");
		db.close();
		try {
			// Opening through the helper runs the schema, which must throw SQLException.
			new AsDbHelper(context).getWritableDatabase();
			fail("the failed schema was recorded");
		} catch (SQLException expected) {
		}
		db = context.openOrCreateDatabase("AsWidget.sqlite", Context.MODE_PRIVATE, null);
		// Version 0 shows the failed schema was not recorded as done.
		assertEquals(0, db.getVersion());
		// Once the blocking table is dropped, the provider's next query builds and seeds the
		// tables again: three limited theme rows.
		db.execSQL("DROP TABLE " + Constants.TABLE_BATCH_CONTROLLER);
		db.close();
		assertEquals(3, Support.count("limited_theme", null));
	}
}
