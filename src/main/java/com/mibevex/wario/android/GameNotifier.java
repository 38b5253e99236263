/*
 * Schedules and shows local notifications with AlarmManager. add builds a broadcast intent back to
 * this receiver carrying the id and the text read from the Notify config. doAdd wraps that intent
 * in a PendingIntent keyed by the id, sets an RTC alarm and records the PendingIntent so clear can
 * cancel it. When an alarm fires, onReceive posts a notification that opens AndroidLauncher with
 * kOpenedFromNotify set. The static list and counter exist only in the current process.
 */
package com.mibevex.wario.android;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.mibevex.game.android.R;

import config.com.doodle.wario.excel.entity.NotifyBean;
import config.com.doodle.wario.excel.parser.Notify;

import java.util.ArrayList;
import java.util.List;

public class GameNotifier extends BroadcastReceiver {
	private static final String EXTRA_STR = "extra_int";
	private static final String EXTRA_TEXT = "extra_text";
	private static final String EXTRA_INT_NOTIFICATION_ID = "extra_notification_id";
	private static final int SPECIAL_TYPE = 10000;
	/**
	 * Extra put on the launch intent so the game can tell it was opened from a notification.
	 */
	public static final String kOpenedFromNotify = "Open_From_Notify";
	/**
	 * Set by AndroidNotifier.updateTime; onReceive drops alarms that arrive within 5000 ms of it.
	 */
	public static long lastTime = 0;

	private static int requestCode = (int) System.currentTimeMillis();
	/**
	 * Alarms scheduled by doAdd, kept so clear can cancel them; clear empties the list.
	 */
	private static List<PendingIntent> pendingIntents = new ArrayList<PendingIntent>();

	public static void add(final Context context,
			int id, long delayMil) {
		Intent intent = new Intent(context, GameNotifier.class);
		intent.setAction("TH_NOTIFICATION");
		intent.putExtra(EXTRA_INT_NOTIFICATION_ID, id);
		// The text is looked up in the Notify config by id; the bean is used without a null check,
		// so the id needs an entry there.
		NotifyBean notifyBean = Notify.getInstance().getNotifyBean(id);
		String text = notifyBean.getNotifyText();
		intent.putExtra(EXTRA_TEXT, text);

		doAdd(context, intent, delayMil);
	}
	
	public static void add(final Context context,
			int id, long delayMil, String extraStr) {
		Intent intent = new Intent(context, GameNotifier.class);
		intent.setAction("TH_NOTIFICATION");
		intent.putExtra(EXTRA_INT_NOTIFICATION_ID, id);
		NotifyBean notifyBean = Notify.getInstance().getNotifyBean(id);
		String text = notifyBean.getNotifyText();
		intent.putExtra(EXTRA_TEXT, text);
		// Same as the other add, plus extraStr under EXTRA_STR.
		intent.putExtra(EXTRA_STR, extraStr);
		

		doAdd(context, intent, delayMil);
	}

	private static void doAdd(Context context, Intent intent, long delayMil) {
		int id = intent.getIntExtra(EXTRA_INT_NOTIFICATION_ID, -1);
		// The id is the request code, and FLAG_CANCEL_CURRENT cancels an earlier PendingIntent
		// with the same id and action, so re-adding an id replaces its alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// Long.MAX_VALUE means "never fire"; anything else is a delay from now.
		am.set(AlarmManager.RTC, delayMil == Long.MAX_VALUE ? Long.MAX_VALUE
				: System.currentTimeMillis() + delayMil, pendingIntent);
		// RTC alarms do not wake the device; they fire once it is awake.
		pendingIntents.add(pendingIntent);

	}

	public static void clear(Context context) {

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes every notification this app has posted, then cancels each recorded alarm.
		nm.cancelAll();

		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		for (PendingIntent pi : pendingIntents) {
			alarmManager.cancel(pi);
		}
		pendingIntents.clear();
	}

	public static PendingIntent genPendingIntent(Context context, int id) {
		// FLAG_UPDATE_CURRENT keeps one PendingIntent per id and refreshes its extras; its action
		// differs from the one add uses, so it does not match those alarms.
		return PendingIntent.getBroadcast(context, id,
				new Intent(context, GameNotifier.class)
						.setAction(GameNotifier.class.getName()).putExtra(
								"id", id), PendingIntent.FLAG_UPDATE_CURRENT);

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Drops the broadcast when lastTime is less than 5000 ms ago.
		if (System.currentTimeMillis() - lastTime < 5000 || intent == null)
			return;

		int id = intent.getIntExtra(EXTRA_INT_NOTIFICATION_ID, -1);
		String text = intent.getStringExtra(EXTRA_TEXT);
		intent.putExtra(EXTRA_TEXT, text);
		String title = context.getResources().getString(R.string.app_name);
		notify(context, id, title, text);
	}

	public boolean isCurrentActivityTop(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		// Asks only for the topmost task and returns true when its top activity is in this
		// package.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(1);
		if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
			ComponentName topActivity = runningTaskInfos.get(0).topActivity;
			if (topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	private void notify(Context context, int id, String title, String content) {
		// Uses the older Notification fields with setLatestEventInfo: app icon, app name as
		// ticker, default sound, and auto-cancel so a tap removes it.
		Notification notification = new Notification();
		notification.icon = R.drawable.icon;
		notification.tickerText = title;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		Intent notificationIntent = new Intent(context, AndroidLauncher.class);
		notificationIntent.putExtra(kOpenedFromNotify, true);

		// requestCode starts from the clock in each process (an alarm may start a fresh one) and
		// increases after every notification, so each notification and its PendingIntent get
		// their own id and are not replaced.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				requestCode, notificationIntent, 0);
		notification.setLatestEventInfo(context, title, content, contentIntent);
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The post-increment posts with the same value used as the content intent's request code,
		// then advances it.
		nm.notify(requestCode++, notification);
	}
}
