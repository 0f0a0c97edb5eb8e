package com.tornelor.android.data.widget.pompompurin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tornelor.android.data.widget.pompompurin.activity.AsBridgeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app as a user's launcher does, with the theme widget app present, and prints
 * the screen that the app hands over to. Left out of the plain test run; run it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Support.installPackage(Support.THEME_WIDGET);
		AsBridgeActivity bridge = Support.launch();
		if (!bridge.isFinishing()) {
			System.out.println("No data yet: AsCreateDataActivity creates it");
			Support.createData(bridge);
		}
		Intent screen = shadowOf(bridge).getNextStartedActivity();
		System.out.println("Opened " + screen.getComponent().getClassName() + " action " + screen.getAction());
		for (String key : screen.getExtras().keySet()) {
			System.out.println("  " + key + " = " + screen.getExtras().get(key));
		}
	}
}
