package com.mibevex.wario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mibevex.game.android.R;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.android.device.Phone;
import com.mibevex.wario.data.DataManager;

import config.com.doodle.wario.excel.parser.Notify;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Job 24: pausing the game sets the daily bonus (1), free spin (2) and inactivity (3) alarms, or
 * only the cleared ones when notifications are off; a fired alarm posts its notification unless
 * the game drew a frame within the last 5 seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
	private ShadowAlarmManager alarms;

	@Test
	public void pauseSetsTheAlarmsThatPostTheNotifications () throws Exception {
		// Player keeps the activity's controller to itself; pausing needs it.
		ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
		AndroidLauncher launcher = controller.get();
		Phone phone = new Phone(launcher);
		assertTrue(phone.runUntil(() -> WarioGame.game.currentScreen == WarioGame.game.mainScreen, 120));
		phone.runFor(1.5f);
		alarms = shadowOf((AlarmManager)launcher.getSystemService(Context.ALARM_SERVICE));
		NotificationManager notifications = (NotificationManager)launcher.getSystemService(Context.NOTIFICATION_SERVICE);

		long now = System.currentTimeMillis();
		controller.pause();
		// libGDX pauses the game on its GL thread.
		await(() -> alarms.getScheduledAlarms().size() == 3 && alarm(3).triggerAtTime != Long.MAX_VALUE);
		assertAlarm(1, clock(now, 1, 18));
		assertAlarm(2, clock(now, 1, 18));
		assertAlarm(3, clock(now, 3, 12));

		// The game drew a frame within the last 5 seconds: the alarm posts nothing.
		alarms.fireAlarm(alarm(1));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());

		// No frame since the pause: 5 seconds later the alarm posts its notification.
		Thread.sleep(5000);
		alarms.fireAlarm(alarm(3));
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> posted = shadowOf(notifications).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals(launcher.getString(R.string.app_name), shadowOf(posted.get(0)).getContentTitle());
		assertEquals(Notify.getInstance().getNotifyBean(3).getNotifyText(), shadowOf(posted.get(0)).getContentText());
		Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		assertEquals(AndroidLauncher.class.getName(), opens.getComponent().getClassName());
		assertTrue(opens.getBooleanExtra(GameNotifier.kOpenedFromNotify, false));

		// Notifications off: the next pause leaves only the cleared alarms, which never fire.
		controller.resume();
		phone.runFor(0.5f);
		DataManager.notifyOff();
		controller.pause();
		await(() -> alarms.getScheduledAlarms().size() == 3 && alarm(1).triggerAtTime == Long.MAX_VALUE
			&& alarm(2).triggerAtTime == Long.MAX_VALUE && alarm(3).triggerAtTime == Long.MAX_VALUE);
	}

	/** hour:00 local time, days after the day of now. */
	private static long clock (long now, int days, int hour) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now);
		c.add(Calendar.DAY_OF_MONTH, days);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private ScheduledAlarm alarm (int id) {
		for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("extra_notification_id", -1) == id) return alarm;
		}
		throw new AssertionError("no alarm for notification " + id);
	}

	/** The alarm keeps the milliseconds of the clock when it was set. */
	private void assertAlarm (int id, long time) {
		ScheduledAlarm alarm = alarm(id);
		assertEquals(AlarmManager.RTC, alarm.type);
		assertTrue(id + " at " + alarm.triggerAtTime + ", not " + time, alarm.triggerAtTime >= time && alarm.triggerAtTime < time + 2000);
		assertEquals(Notify.getInstance().getNotifyBean(id).getNotifyText(),
			shadowOf(alarm.operation).getSavedIntent().getStringExtra("extra_text"));
	}

	private static void await (BooleanSupplier done) throws InterruptedException {
		long end = System.nanoTime() + 5000000000L;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.nanoTime() < end);
			Thread.sleep(10);
		}
	}
}
