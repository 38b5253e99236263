/*
 * Stand-in for the Flurry analytics SDK (the served one lacks onStartSession(Context, String)):
 * it logs the sessions and events it is given.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {
	public static void onStartSession(Context context, String apiKey) {
		Log.i("FlurryAgent", "session start");
	}

	public static void onEndSession(Context context) {
		Log.i("FlurryAgent", "session end");
	}

	public static void logEvent(String event) {
		Log.i("FlurryAgent", event);
	}

	public static void logEvent(String event, Map<String, String> parameters) {
		Log.i("FlurryAgent", event + " " + parameters);
	}
}
