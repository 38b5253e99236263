/*
 * Launches the activity and checks the login time taken from the platform's server time. It then
 * calls each platform helper on the launcher and checks what reached Android or the platform's
 * recorded requests: a dialog, a toast, orientation, the store intent, banner and full-screen
 * requests, and a notification alarm. Most helpers post their work, so idle runs the main looper
 * before each check. The last part drops the network and checks that a failed server-time fetch
 * leaves the login time as it was.
 */
package com.mibevex.wario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.doodlemobile.gamecenter.Platform;
import com.mibevex.wario.util.WSTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/**
 * Job 26: DoodleGame's platform helpers reach Android and the platform stand-in, and the platform's
 * server time becomes the login time that the daily bonus compares days with.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformHelpersTest {
	@Test
	public void helpersReachAndroidAndThePlatform () {
		long before = System.currentTimeMillis();
		AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
		idle();
		// The lower bound compares whole seconds. So a login time up to 999 ms before the launch
		// still passes: with before at 12345678, 12345000 passes because both give 12345.
		assertTrue(WSTimer.loginPlatTime / 1000 >= before / 1000 && WSTimer.loginPlatTime <= System.currentTimeMillis());
		assertTrue(WSTimer.isDailyToday(System.currentTimeMillis()));

		boolean[] clicked = {false};
		// The array lets the callback record the click from inside the lambda.
		launcher.showDialog("Title", "Content", "OK", () -> clicked[0] = true);
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Content", shadowOf(dialog).getMessage());
		// The callback runs only after the click is processed, which is why idle is called before
		// the check.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(clicked[0]);

		launcher.alert("Saved");
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());

		// false asks for landscape and true asks for portrait.
		launcher.requestOrientation(false);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, launcher.getRequestedOrientation());
		launcher.requestOrientation(true);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, launcher.getRequestedOrientation());

		launcher.rate();
		idle();
		Intent store = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + launcher.getPackageName(), store.getDataString());

		// More games, the banner (shown once while shown, then hidden), then the full-screen ads.
		launcher.moreGames();
		// The second showAd(true) adds no request while the banner is already showing.
		launcher.showAd(true);
		launcher.showAd(true);
		idle();
		assertTrue(Platform.bannerShown);
		launcher.showAd(false);
		// In order, these three calls match the last three expected requests: the exit ad, the
		// small ad, and hiding the small ad.
		launcher.showFullScreenSmallAds(true, false);
		launcher.showFullScreenSmallAds(true, true);
		launcher.showFullScreenSmallAds(false, false);
		idle();
		assertFalse(Platform.bannerShown);
		// The expected list puts the banner request before the more-games request, even though
		// moreGames is called first.
		assertEquals(Arrays.asList(Platform.SHOW_BANNER, Platform.MORE_GAMES, Platform.HIDE_BANNER,
			Platform.SHOW_FULLSCREEN_EXIT, Platform.SHOW_FULLSCREEN_SMALL, Platform.HIDE_FULLSCREEN_SMALL), Platform.requests);

		ShadowAlarmManager alarms = shadowOf((AlarmManager)launcher.getSystemService(Context.ALARM_SERVICE));
		long now = System.currentTimeMillis();
		// The alarm for notification 3 must fall 60 seconds after the call. The bounds are the
		// time before the call and the time after it, each plus 60000 ms.
		launcher.addNotification(3, 60000);
		assertEquals(1, alarms.getScheduledAlarms().size());
		long at = alarms.peekNextScheduledAlarm().triggerAtTime;
		assertTrue(at >= now + 60000 && at <= System.currentTimeMillis() + 60000);
		launcher.clearNotifications();
		assertNull(alarms.peekNextScheduledAlarm());

		// No active network: hasNetwork says so and a failed server time keeps the login time.
		assertTrue(launcher.hasNetwork());
		shadowOf((ConnectivityManager)launcher.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(launcher.hasNetwork());
		// A known value makes it visible if the failed fetch changes the login time.
		WSTimer.loginPlatTime = 1000;
		Platform.getServerTime();
		idle();
		assertEquals(1000, WSTimer.loginPlatTime);
	}

	/** Runs what the helpers posted, 100 ms later. */
	private static void idle () {
		// idleFor moves the main looper's clock ahead 200 ms and runs every task due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}
}
