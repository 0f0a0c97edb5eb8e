package com.tornelor.android.data.widget.pompompurin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.tornelor.android.data.widget.pompompurin.activity.AsBridgeActivity;
import com.tornelor.android.data.widget.pompompurin.activity.AsCreateDataActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** What the tests and the start share: the theme widget app's package, and runs as the launcher starts the app. */
public final class Support {
	public static final String THEME_WIDGET = "com.tornelor.android.themewidget";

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
}
