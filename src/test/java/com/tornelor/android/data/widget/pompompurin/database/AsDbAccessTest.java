/*
 * Tests AsDbAccess.updateBatchController. The first call inserts the controller row, and later
 * calls overwrite status and status time. The server time, register time and package name stay as
 * they were when the given server time is 0 and the strings are empty.
 */
package com.tornelor.android.data.widget.pompompurin.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.tornelor.android.data.widget.dressapps.database.TableBatchController;
import com.tornelor.android.data.widget.pompompurin.Support;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsDbAccessTest {

	/**
	 * Joins the five controller fields with spaces so that one string compares them all; empty
	 * strings leave trailing spaces, as in "2 10 0  ".
	 */
	private static void assertController(String expected, Context context) {
		TableBatchController c = AsDbAccess.getBatchController(context);
		assertEquals(expected, c.mBatchStatus + " " + c.mBatchStatusUpdateTime + " " + c.mServerUpdateTime
				+ " " + c.mServerRegisterTime + " " + c.mNewPackageName);
	}

	@Test
	public void updateBatchControllerInsertsTheFirstRowThenUpdatesOnlyTheServerFieldsGiven() {
		Context context = Support.context();
		AsDbAccess.updateBatchController(context, new TableBatchController(2, 10, 0, "", ""));
		assertController("2 10 0  ", context);
		AsDbAccess.updateBatchController(context, new TableBatchController(0, 20, 30, "r1", "p1"));
		assertController("0 20 30 r1 p1", context);
		// Server time 0 and empty strings keep the stored 30, r1 and p1, while status and status
		// time change.
		AsDbAccess.updateBatchController(context, new TableBatchController(1, 40, 0, "", ""));
		assertController("1 40 30 r1 p1", context);
	}
}
