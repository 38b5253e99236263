/*
 * Plays a lost level through each of its lives, then the continue offer in each of its three
 * outcomes: free, paid with coins, and left to run out to the fail screen. The fail screen is then
 * left by each of its three buttons: retry, close and shop. A run is started once by startRun, and
 * every later loss goes through lose, which waits for play before ending the level. For the last
 * two fail-screen visits, failToTheFailScreen starts from a new run's cartoon with the lives
 * forced down to one. The steps are in order because each one starts from the screen that the step
 * before it left.
 */
package com.mibevex.wario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.doodlemobile.gamecenter.Platform;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.stage.ContinueStage;
import com.mibevex.wario.stage.FailStage;
import com.mibevex.wario.stage.GameManager;
import com.mibevex.wario.stage.PropStage;
import com.mibevex.wario.stage.ShopStage;
import com.mibevex.wario.stage.UIStage;

import config.com.doodle.wario.excel.parser.ImplicitRules;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job: a lost level costs a life and replays; with no lives left the continue offer (free the first
 * time, then continueCost coins or the shop) and, when it runs out, the fail screen. Levels are
 * lost through GameStage.end(), the timer's own end, with the target not reached.
 */
@RunWith(RobolectricTestRunner.class)
public class LoseTest {
	@Test
	public void livesContinuesAndTheFailScreen () throws Exception {
		Player player = new Player();
		Chapters.skipTutorial();
		Chapters.skipGameGuides();
		Chapters.openChapterSelect(player);
		// The price is read from the rules so that the paid continue button can be found by its
		// label text, whatever the price is.
		int cost = (int)ImplicitRules.getBean().getContinueCost();
		startRun(player);
		int dies = Asset.data.dieTimes;
		// The loop runs with lives 2, then 1, then 0, so each loss must take exactly one life. A
		// replay is expected only while a life remains, and it must restart at level 1.
		for (int lives = 2; lives >= 0; lives--) {
			lose(player);
			assertEquals(lives, GameManager.instance.getLives());
			if (lives > 0) {
				assertTrue(player.phone.runUntil(Chapters::playing, 10));
				assertEquals(1, GameManager.instance.getCurLevel());
			}
		}
		// Each of the three losses adds one to the die counter.
		assertEquals(dies + 3, Asset.data.dieTimes);
		assertTrue(player.phone.runUntil(() -> ContinueStage.instance.isVisible(), 5));

		// After the free continue, Asset.data.isFirstContinue turns false and one life is given
		// back. The coin count of 0 shows that nothing was charged.
		player.tap("btn_slots_free"); // the first continue is free
		assertFalse(Asset.data.isFirstContinue);
		assertEquals(1, GameManager.instance.getLives());
		assertEquals(0, Asset.data.coin);
		lose(player);
		assertTrue(player.phone.runUntil(() -> ContinueStage.instance.isVisible(), 5));
		// The label shows the price, and its parent is the tappable button. With 0 coins, the tap
		// leads to the shop on the main screen instead of paying.
		player.tap(player.find(String.valueOf(cost)).getParent());
		assertSame(WarioGame.game.mainScreen, WarioGame.game.currentScreen);
		assertTrue(ShopStage.instance.isVisible());
		// Back from the shop returns to the game screen, with the continue offer still open.
		player.back();
		assertSame(WarioGame.game.gameScreen, WarioGame.game.currentScreen);
		assertTrue(ContinueStage.instance.isVisible());
		// The player gets the price plus 2, so paying leaves exactly 2: for a price of 50, 52
		// coins become 2.
		DataManager.addCoin(cost + 2);
		int continues = Asset.data.continueTimes;
		player.tap(player.find(String.valueOf(cost)).getParent());
		assertEquals(2, Asset.data.coin);
		assertEquals(continues + 1, Asset.data.continueTimes);
		assertEquals(1, GameManager.instance.getLives());
		assertFalse(ContinueStage.instance.isVisible());

		lose(player);
		assertTrue(player.phone.runUntil(() -> ContinueStage.instance.isVisible(), 5));
		// The requests are cleared first, so the check below sees only what the fail screen asked
		// for.
		Platform.requests.clear();
		assertTrue(player.phone.runUntil(() -> FailStage.instance.isVisible(), 7));
		// The fail screen gets a moment to make its ad request before the check.
		player.phone.runFor(0.2f);
		assertTrue(Platform.requests.contains(Platform.SHOW_FULLSCREEN_SMALL));
		player.tap("btn_fail_retry");
		assertSame(WarioGame.game.mainScreen, WarioGame.game.currentScreen);
		Chapters.closeRate(player);
		assertTrue(UIStage.instance.isVisible());
		assertTrue(PropStage.instance.isVisible());

		player.tap("btn_next");
		failToTheFailScreen(player);
		player.tap("btn_close");
		assertSame(WarioGame.game.mainScreen, WarioGame.game.currentScreen);
		assertTrue(UIStage.instance.isVisible());
		assertFalse(FailStage.instance.isVisible());

		// Close went back to the chapter screen, so start and next are needed to reach a new run's
		// cartoon again.
		player.tap("btn_start");
		player.tap("btn_next");
		failToTheFailScreen(player);
		player.tap("btn_goshop");
		assertSame(WarioGame.game.mainScreen, WarioGame.game.currentScreen);
		assertTrue(ShopStage.instance.isVisible());
		assertFalse(FailStage.instance.isVisible());
	}

	/**
	 * Goes from chapter select through start and next to the chapter's cartoon. The tap on the
	 * cartoon is what begins play.
	 */
	private static void startRun (Player player) throws ReflectiveOperationException {
		player.tap("btn_start");
		player.tap("btn_next");
		player.phone.tap(240, 400); // the chapter's cartoon
	}

	/** Lets the level's time run out without reaching its target. */
	private static void lose (Player player) {
		Chapters.waitForPlay(player);
		// Ending the stage's timer while the target is unmet counts as a loss. The half second
		// that follows lets the game show the loss, whether that is a replay or the continue
		// offer.
		GameManager.instance.getCurChapterStage().end();
		player.phone.runFor(0.5f);
	}

	/** From a new run's cartoon: one life, lost, and the continue offer left to run out. */
	private static void failToTheFailScreen (Player player) {
		player.phone.tap(240, 400);
		Chapters.waitForPlay(player);
		// With one life set, a single loss uses up the lives and brings the continue offer.
		GameManager.instance.setLives(1);
		lose(player);
		// The 12 seconds cover the continue offer's wait running out before the fail screen shows.
		assertTrue(player.phone.runUntil(() -> FailStage.instance.isVisible(), 12));
	}
}
