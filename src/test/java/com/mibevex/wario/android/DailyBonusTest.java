/*
 * Drives the daily bonus dialog from the server login time in WSTimer.loginPlatTime and the saved
 * lastLogin. Day 1 gives 50 coins and a second tap on the same day adds nothing. With lastLogin
 * one day back it is day 2, which gives one time item. With lastLogin three days back it resets to
 * day 1 with all seven claimed flags cleared. With both times at 0 the dialog stays shut and a
 * Network Unavailable message shows.
 */
package com.mibevex.wario.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.stage.DailyBonusStage;
import com.mibevex.wario.util.WSTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 15: the daily bonus, its days counted by server time and each day's reward claimed once. */
@RunWith(RobolectricTestRunner.class)
public class DailyBonusTest {
	@Test
	public void daysStepOnByServerTimeAndEachIsClaimedOnce () throws Exception {
		Player player = new Player();
		DataManager.setGuideStep(16);
		// Play, closing the offer and Back return to the main menu; a server time must be set by
		// then, as asserted next.
		player.tap("btn_main_play");
		player.tap("btn_close");
		player.tap("btn_back");
		assertTrue(WSTimer.loginPlatTime > 0);

		player.tap("btn_daily");
		assertTrue(DailyBonusStage.instance.isVisible());
		assertEquals(1, Asset.data.dailyCount);
		player.tap("DAY 1");
		// Coins read 50 after day 1 here, and 100 after the second day 1 below.
		assertEquals(50, Asset.data.coin);
		player.tap("DAY 1");
		assertEquals("claimed once", 50, Asset.data.coin);
		player.tap("btn_close");

		// Logged in yesterday: day 2, an item.
		Asset.data.lastLogin = WSTimer.loginPlatTime - WSTimer.MILLIS_IN_DAY;
		// time_add counts the time items, and day 2's reward adds one.
		int time = Asset.data.time_add;
		player.tap("btn_daily");
		assertEquals(2, Asset.data.dailyCount);
		player.tap("DAY 2");
		assertEquals(time + 1, Asset.data.time_add);
		player.tap("btn_close");

		// A gap of days starts again at day 1.
		Asset.data.lastLogin = WSTimer.loginPlatTime - 3 * WSTimer.MILLIS_IN_DAY;
		// A gap of more than one day sets the count back to 1.
		player.tap("btn_daily");
		assertEquals(1, Asset.data.dailyCount);
		// The reset clears all seven claimed flags, so day 1 can be claimed again.
		assertArrayEquals(new boolean[7], Asset.data.claimed);
		player.tap("DAY 1");
		assertEquals(100, Asset.data.coin);
		player.tap("btn_close");

		// With no server time, it does nothing.
		WSTimer.loginPlatTime = 0;
		Asset.data.lastLogin = 0;
		player.tap("btn_daily");
		assertFalse(DailyBonusStage.instance.isVisible());
		assertNotNull(player.find("Network Unavailable"));
		// The count stays where the last opening left it.
		assertEquals(1, Asset.data.dailyCount);
	}
}
