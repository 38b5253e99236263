/*
 * Implements the core game's DoodleHelper interface on Android. Each request the game makes
 * (network check, toast, notifications, rating, purchase, ads, analytics, dialog, orientation)
 * goes to an Android API, the platform SDK's handler or the store's billHandler. Market and dialog
 * requests are posted to MyHandler with a 100 ms delay, so they run on the thread that created the
 * activity. Ad calls are skipped while WarioConfig.adFree is set, and isAdShow stops a banner show
 * request from being sent twice.
 */
package com.mibevex.wario.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.doodlemobile.gamecenter.Platform;
import com.flurry.android.FlurryAgent;
import com.mibevex.wario.DoodleHelper;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.util.WSLog;

import config.com.doodle.wario.WarioConfig;

import java.util.HashMap;

public class DoodleGame extends AbstractDoodleGame implements DoodleHelper {

	/**
	 * Delay in milliseconds for every delayed message sent from here.
	 */
	private static final long delay = 100;
	/**
	 * MARKET and DIALOG are the what codes that MyHandler handles.
	 */
	private static final int MARKET = 1;
	private static final int DIALOG = 2;
	/**
	 * Set once a show request is sent and cleared by a hide, so a second show is not sent.
	 */
	private boolean isAdShow;
	MyHandler myHandler = new MyHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public String uuid() {
		return "";
	}

	@Override
	public boolean hasNetwork() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// Only checks that an active network exists; it does not test whether it is connected.
		return connectivityManager.getActiveNetworkInfo() != null;
	}

	@Override
	public void alert(final String content) {
		// Called from the game thread, so the toast is posted to the UI thread.
		runOnUiThread(new Runnable () {
			@Override
			public void run() {
				Toast.makeText(DoodleGame.this, content, Toast.LENGTH_SHORT).show();
				
			}
		});
	}

	@Override
	public void addNotification(int id, long delayMil) {
		GameNotifier.add(this, id, delayMil);
	}
	
	@Override
	public void clearNotifications() {
		GameNotifier.clear(this);
	}
	
	@Override
	public void billingOnCreate() {
		store.onCreate(this);
	}
	
	@Override
	public void rate() {
		myHandler.sendEmptyMessageDelayed(MARKET, delay);
	}
	
	@Override
	public void moreGames () {
		try {
			if(Platform.getActivity() != null) {
				// Posts only when the platform has an activity; any exception is ignored.
				Platform.getHandler(this).sendEmptyMessageDelayed(2, delay);
			}
		} catch (Exception e) {
		} 
				
	}
	
	@Override
	public void purchase(int id) {
		try {
			WSLog.log("purchase: " + id);
			// The id becomes the message's what, which the store reads as the SKU index;
			// exceptions, e.g. while billHandler is still null, are swallowed.
			billHandler.sendEmptyMessageDelayed(id, delay);	
		} catch (Exception e) {
		} 
		
	}
	
	@Override
	public boolean isAdFree () {
		return WarioConfig.adFree;
	}
	@Override
	public void showAd(boolean enable) {
		showAd(enable, 0);
	}
	
	@Override
	public void showAd(boolean enable, int type) {
		try {
			if (enable) {
				// A show is sent only when ads are allowed and none is shown yet; a hide is sent
				// on every call and resets isAdShow.
				if (!isAdFree()) {
					if (!isAdShow) {
						Platform.getHandler(this).sendEmptyMessage(5);
						isAdShow = true;
						System.out.println("show  show  ");
					}
				}
			} else {
				Platform.getHandler(this).sendEmptyMessage(6);
				isAdShow = false;
			}
		} catch (Exception e) {
		} 
		
	}
	@Override
	public void logEvent(String key) {
		if (WarioGame.isAndroid()) {
			FlurryAgent.logEvent(key);
		}
	}
	
	@Override
	public void logEvent(String key, String[] paras, Object[] objs) {
		if (WarioGame.isAndroid()) {
			HashMap<String,String> map = new HashMap<String,String>();		
			// paras and objs are paired by index, so objs needs at least as many non-null entries
			// as paras.
			for (int i = 0; i < paras.length; i++) {
				map.put(paras[i], objs[i].toString());
			}
			FlurryAgent.logEvent(key, map);	
		}
	}
	
	@Override
	public void showDialog(String title, String content, String button, IPositive positive) {
		Message message = new Message();
		message.what = DIALOG;
		// The dialog fields travel in the message and are read back by MyHandler's DIALOG case.
		message.obj = new DialogMsg(title, content, button, positive);
		myHandler.sendMessageDelayed(message, delay);
	}


	@Override
	public void killProcess() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	class MyHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case MARKET: {
				try {
	                Uri uri = Uri.parse("market://details?id=" + getPackageName());
	                Intent it = new Intent(Intent.ACTION_VIEW, uri);
	                startActivity(it);
				} catch (Exception e) {
				}			
				break;
			}
			case DIALOG: {
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(DoodleGame.this);
					final DialogMsg dialogMsg = (DialogMsg) msg.obj;
					AlertDialog dialog = builder.setTitle(dialogMsg.title)
							.setMessage(dialogMsg.content).setPositiveButton(dialogMsg.button,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialogMsg.positive.onClick();
										}
									}).create();
					// The dialog can only be closed with its one button, which runs
					// positive.onClick.
					dialog.setCancelable(false);
					dialog.show();
				} catch (Exception e) {
				} 
				break;
			}
			
			}
			// Any other what falls through to the default Handler.
			super.handleMessage(msg);
		}
	}
	
	private class DialogMsg {
		private String title;
		private String content;
		private String button;
		private IPositive positive;
		
		public DialogMsg(String title, String content, String button,
				IPositive positive) {
			this.title = title;
			this.content = content;
			this.button = button;
			this.positive = positive;		
		}
	}
		
	@Override
	public void showFullScreenSmallAds (boolean enable, boolean exit) {	
		if(enable) {
			if (!isAdFree()) {
				// With exit set, message 17 carrying true is sent at once; otherwise message 9 is
				// sent delayed. Disabling sends message 16 only while no full-screen ad is
				// showing.
				if (exit) {
					if(Platform.getActivity() != null) {
						Message msg = Platform.getHandler(this).obtainMessage(17, true);
						Platform.getHandler(this).sendMessage(msg);
					}
				} else {					
					if(Platform.getActivity() != null) {
						Platform.getHandler(this).sendEmptyMessageDelayed(9, delay);
					}
				}
			}
		} else {
			if (!Platform.isFullScreenShowing()) {				
				if(Platform.getActivity() != null) {
					Platform.getHandler(this).sendEmptyMessageDelayed(16, delay);
				}
			}
		}
		
	}
	
	@Override
	public boolean isFullScreenSmallShowing() {
		// Ad-free play reports false without asking the platform.
		return isAdFree()? false : Platform.isFullScreenSmallShowing();
	}
	
	@Override
	public boolean isFullScreenSmallIsReady () {
		return isAdFree() ? false : Platform.isFullScreenSmallIsReady();
	}
	
	@Override
	public void requestOrientation(boolean portrait) {
		if(portrait) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);	
	}
}
