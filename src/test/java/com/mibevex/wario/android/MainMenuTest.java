/*
 * Walks the main menu's three buttons: Play opens the chapter screen and back returns, Daily opens
 * and closes its bonus panel, and More sends the platform's more-games request.
 */
package com.mibevex.wario.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.doodlemobile.gamecenter.Platform;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.stage.DailyBonusStage;
import com.mibevex.wario.stage.MainStage;
import com.mibevex.wario.stage.UIStage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the main menu's Play, Daily and More. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	@Test
	public void playDailyAndMoreGames () throws Exception {
		Player player = new Player();

		player.tap("btn_main_play");
		assertFalse(MainStage.instance.isVisible());
		assertTrue(UIStage.instance.isVisible());
		player.back();
		assertTrue(MainStage.instance.isVisible());

		player.tap("btn_daily");
		assertTrue(DailyBonusStage.instance.isVisible());
		// The panel's title text shows the bonus panel itself is up, not a network message.
		assertTrue(player.find("DAILY BONUS") != null);
		player.tap("btn_close");
		assertFalse(DailyBonusStage.instance.isVisible());

		// The requests are cleared first, so the check below sees only the More tap.
		Platform.requests.clear();
		player.tap("btn_main_more");
		assertTrue(Platform.requests.contains(Platform.MORE_GAMES));
		// Opening More clears the marker for new games.
		assertFalse(Asset.data.newMoreGame);
	}
}
