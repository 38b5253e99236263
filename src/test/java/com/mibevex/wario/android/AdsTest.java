package com.mibevex.wario.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.doodlemobile.gamecenter.Platform;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.stage.ExitStage;
import com.mibevex.wario.stage.GameManager;
import com.mibevex.wario.stage.MainStage;
import com.mibevex.wario.stage.PauseStage;
import com.mibevex.wario.stage.UIStage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 5: the banner shows on the main menu and hides in a level; full-screen requests go out after
 * loading and on exit, and none, nor a banner, while the player is ad-free. (The fail and boss-win
 * full-screen requests are the chapter-run tests'.)
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	@Test
	public void bannerAndFullScreenRequests () throws Exception {
		Player player = new Player();
		assertTrue(Platform.requests.contains(Platform.SHOW_FULLSCREEN_SMALL));
		assertTrue(Platform.bannerShown);
		player.back();
		assertTrue(Platform.requests.contains(Platform.SHOW_FULLSCREEN_EXIT));
		player.back();

		Chapters.skipTutorial();
		// Level 1's game guide seen, so the level starts after its count-down.
		DataManager.finishGuide(1);
		Chapters.openChapterSelect(player);
		player.tap("btn_start");
		player.tap("btn_next");
		assertSame(WarioGame.game.gameScreen, WarioGame.game.currentScreen);
		assertFalse(Platform.bannerShown);

		// The cartoon closes on a tap; once the count-down is over, back pauses the level.
		player.phone.tap(240, 400);
		assertTrue(player.phone.runUntil(() -> GameManager.instance.getCurChapterStage().isTouchable(), 10));
		player.back();
		assertTrue(PauseStage.instance.isVisible());
		player.tap("btn_pause_main");
		assertTrue(UIStage.instance.isVisible());
		player.back();
		assertTrue(MainStage.instance.isVisible());
		assertTrue(Platform.bannerShown);

		// What a purchase of 4.99 or more does.
		DataManager.adFree();
		Platform.requests.clear();
		player.back();
		assertTrue(ExitStage.instance.isVisible());
		player.back();
		player.tap("btn_main_play");
		player.back();
		assertFalse(Platform.requests.contains(Platform.SHOW_FULLSCREEN_EXIT));
		assertFalse(Platform.requests.contains(Platform.SHOW_FULLSCREEN_SMALL));
		assertFalse(Platform.requests.contains(Platform.SHOW_BANNER));
	}
}
