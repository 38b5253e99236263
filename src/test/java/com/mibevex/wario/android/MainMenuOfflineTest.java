/*
 * Starts the game with no active network and opens Daily. The test checks that a "Network
 * Unavailable" message shows in place of the bonus panel, and that the message is gone 1.5 seconds
 * later.
 */
package com.mibevex.wario.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.mibevex.wario.stage.DailyBonusStage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1, no network: no server time comes, so Daily shows "Network Unavailable" instead of the bonus. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuOfflineTest {
	@Test
	public void dailyWithoutServerTimeShowsNetworkUnavailable () throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager)RuntimeEnvironment.getApplication()
			.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Setting no active network info makes the device report no connection from the start of
		// the launch.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Player player = new Player();

		// Play and then back bring the main menu up again before Daily is tapped.
		player.tap("btn_main_play");
		player.back();
		player.tap("btn_daily");
		assertNotNull(player.find("Network Unavailable"));
		assertFalse(DailyBonusStage.instance.isVisible());
		// The message is expected to go away on its own within 1.5 seconds.
		player.phone.runFor(1.5f);
		assertNull(player.find("Network Unavailable"));
	}
}
