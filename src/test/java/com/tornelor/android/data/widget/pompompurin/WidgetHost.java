/*
 * A Robolectric shadow of AppWidgetManager, switched on by a test's Config. After each widget
 * update, it records the colour of pixel (1,1) of the bitmap drawn on the widget's base view. The
 * list is static and synchronized, so it outlives each shadow instance and can take adds from any
 * thread. Tests clear it before they act and read it afterwards.
 */
package com.tornelor.android.data.widget.pompompurin;

import android.appwidget.AppWidgetManager;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The widget host: Robolectric's AppWidgetManager, which also keeps the colour of the base image after each update. */
@Implements(AppWidgetManager.class)
public class WidgetHost extends ShadowAppWidgetManager {
	public static final List<Integer> baseColours = Collections.synchronizedList(new ArrayList<Integer>());

	@Implementation
	@Override
	protected void updateAppWidget(int appWidgetId, RemoteViews views) {
		// The base view is looked up only after super has applied the RemoteViews to the host's
		// view.
		super.updateAppWidget(appWidgetId, views);
		ImageView base = getViewFor(appWidgetId).findViewById(R.id.search_widget_base_layout);
		// An update that leaves no bitmap on the base records nothing.
		if (base.getDrawable() instanceof BitmapDrawable) {
			baseColours.add(((BitmapDrawable) base.getDrawable()).getBitmap().getPixel(1, 1));
		}
	}
}
