/*
 * Stand-in for the ad and platform SDK (com.doodlemobile.gamecenter.Platform), which cannot be had
 * here. It keeps the banner's shown/hidden state, logs every request it gets, never has an ad ready,
 * and answers getServerTime() with this machine's clock.
 */
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.doodlemobile.gamecenter.fullscreen.Resources;

import java.util.ArrayList;
import java.util.List;

public class Platform {
	/** Message codes the game sends to getHandler(). */
	public static final int MORE_GAMES = 2, SHOW_BANNER = 5, HIDE_BANNER = 6,
			SHOW_FULLSCREEN_SMALL = 9, HIDE_FULLSCREEN_SMALL = 16, SHOW_FULLSCREEN_EXIT = 17;

	/** Every message code the handler has received, in order. */
	public static final List<Integer> requests = new ArrayList<Integer>();
	public static boolean bannerShown;

	private static Activity activity;
	private static Handler handler;
	private static Resources.GetServerTimeListener serverTimeListener;

	public static void setFull_Admob_ID(String id) {
	}

	public static void setGoogleAnalyticsID(String id) {
	}

	public static void onCreate(Activity activity, boolean landscape) {
		Platform.activity = activity;
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				requests.add(msg.what);
				if (msg.what == SHOW_BANNER) bannerShown = true;
				else if (msg.what == HIDE_BANNER) bannerShown = false;
				Log.i("Platform", "request " + msg.what);
			}
		};
	}

	public static Activity getActivity() {
		return activity;
	}

	public static Handler getHandler(Activity activity) {
		return handler;
	}

	/** Answers later, through the listener, in seconds; -1 when the device has no active network. */
	public static void getServerTime() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
				long time = cm.getActiveNetworkInfo() == null ? -1 : System.currentTimeMillis() / 1000;
				if (serverTimeListener != null) serverTimeListener.onServerTimeRecived(time);
			}
		});
	}

	public static void setGetServerTimeListener(Resources.GetServerTimeListener listener) {
		serverTimeListener = listener;
	}

	public static void setFullScreenCloseListener(Resources.FullScreenCloseListener listener) {
	}

	public static void setInAppBillingStartConsumeListener(Resources.InAppBillingStartConsumeListener listener) {
	}

	public static boolean isFullScreenShowing() {
		return false;
	}

	public static boolean isFullScreenSmallShowing() {
		return false;
	}

	public static boolean isFullScreenSmallIsReady() {
		return false;
	}

	public static void onStart() {
	}

	public static void onPause() {
	}

	public static void onResume() {
	}

	public static void onStop() {
	}

	public static void onDestroy() {
		activity = null;
	}
}
