/*
 * Stand-in for the PartyTrack analytics SDK, which no package registry serves. It only lets the
 * app's code compile and run: start records nothing and sends nothing.
 */
package it.partytrack.sdk;

import android.content.Context;

public class Track {

	public static void start(Context context, int appId, String appKey) {
	}
}
