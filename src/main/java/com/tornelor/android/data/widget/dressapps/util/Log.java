/*
 * Gives static d, v and e calls with the same tag and message arguments as android.util.Log's.
 * When the flag is off, each call returns without logging, but the caller has still built the
 * message string.
 */
package com.tornelor.android.data.widget.dressapps.util;

/**************************************************************************************
* Log wrapper: passes to android.util.Log only while Constants.DEBUG_LOG is on
***************************************************************************************/
public class Log {

	public static void d(String tag, String msg) {
		if (Constants.DEBUG_LOG) {
			android.util.Log.d(tag, msg);
		}
	}

	public static void v(String tag, String msg) {
		if (Constants.DEBUG_LOG) {
			android.util.Log.v(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (Constants.DEBUG_LOG) {
			android.util.Log.e(tag, msg);
		}
	}
}
