package com.mibevex.wario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.doodlemobile.gamecenter.Platform;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.stage.GameManager;
import com.mibevex.wario.stage.RateStage;
import com.mibevex.wario.stage.SuccessStage;
import com.mibevex.wario.stage.UIStage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job: a won level adds its score and time bonus, doubled by the item, and the next level starts;
 * the boss win saves a better record, unlocks the next chapter and shows NEW RECORD. Levels are won
 * as Chapters.winLevel says.
 */
@RunWith(RobolectricTestRunner.class)
public class WinTest {
	@Test
	public void winsScoreAndTheBossSavesANewRecord () throws Exception {
		Player player = new Player();
		Chapters.skipTutorial();
		Chapters.skipGameGuides();
		DataManager.updateScore(0, 0, 1); // an earlier, poorer record of chapter 1
		Chapters.openChapterSelect(player);
		player.tap("btn_start");
		player.phone.tap(374, 377); // the double-score item
		player.phone.runFor(0.5f);
		player.tap("btn_next");
		player.phone.tap(240, 400); // the chapter's cartoon

		GameManager run = GameManager.instance;
		Chapters.winLevel(player);
		// Level 1: 100 points and 10 a second left, doubled.
		int score = run.getScore();
		assertTrue(score > 100);
		assertEquals(100 + (int)(run.getTimeLimit() * 10), score, 10 + 1);
		assertEquals(2 * score, run.getTotalScore());
		Chapters.waitForNextLevel(player, 1);
		assertEquals(2, run.getCurLevel());

		int[] order = {2, 5, 3, 4, 6, 7};
		for (int i = 0; i < order.length; i++) {
			int total = run.getTotalScore();
			if (i == order.length - 1) Platform.requests.clear();
			Chapters.winLevel(player);
			assertEquals(total + 2 * run.getScore(), run.getTotalScore());
			if (order[i] != 7) Chapters.waitForNextLevel(player, order[i]);
		}
		Chapters.waitForBossResult(player);
		assertTrue(Platform.requests.contains(Platform.SHOW_FULLSCREEN_SMALL));
		assertNotNull(player.find("NEW RECORD"));
		assertNull(player.find("HIGHEST RECORD: 1"));
		assertEquals(run.getTotalScore(), Asset.data.scores[0][0]);
		assertTrue(Asset.data.unlock[2]);
		assertTrue(Asset.data.completeChapter[1]);
		player.phone.runFor(3);
		assertTrue(SuccessStage.instance.isVisible()); // the boss's result waits for the player
		player.back();
		assertSame(WarioGame.game.mainScreen, WarioGame.game.currentScreen);
		assertTrue(RateStage.instance.isVisible()); // asked once, after the first won chapter
		Chapters.closeRate(player);
		assertTrue(UIStage.instance.isVisible());
	}
}
