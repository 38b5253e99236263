/*
 * Plays chapter 1 from start to end as a player does, from the tutorial's guide step 7. It opens
 * the chapter select, starts the run, taps past the cartoon, then for each of seven levels waits
 * for play, checks GameManager's settings against that level's LevelBean from the Level table, and
 * wins it through Chapters.winLevel. After the seventh win it checks the stored score and unlock
 * entry, and that a tap on the result returns to the main screen at guide step 9.
 */
package com.mibevex.wario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mibevex.wario.WarioGame;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.stage.CartoonStage;
import com.mibevex.wario.stage.GameManager;
import com.mibevex.wario.stage.SuccessStage;

import config.com.doodle.wario.excel.entity.LevelBean;
import config.com.doodle.wario.excel.parser.Level;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job: a whole run of chapter 1, its seven levels in the code's order, each at the chapter's
 * difficulty with the Level table's time, target and lives. Levels are won as Chapters.winLevel says.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterRunTest {
	@Test
	public void chapterOnePlaysItsSevenLevelsInOrder () throws Exception {
		Player player = new Player();
		DataManager.setGuideStep(7); // the tutorial's step at its first Start
		Chapters.skipGameGuides();
		Chapters.openChapterSelect(player);
		player.tap("btn_start");
		player.tap("btn_next");
		// The two Start taps move the tutorial's guide step on by one, from 7 to 8.
		assertEquals(8, Asset.data.guideStep);
		assertSame(WarioGame.game.gameScreen, WarioGame.game.currentScreen);
		assertTrue(CartoonStage.instance.isVisible());
		player.phone.tap(240, 400);

		// Level ids in the run's play order: 5 comes before 3 and 4, so ascending ids would fail
		// the checks below.
		int[] order = {1, 2, 5, 3, 4, 6, 7};
		for (int i = 0; i < order.length; i++) {
			Chapters.waitForPlay(player);
			GameManager run = GameManager.instance;
			LevelBean bean = Level.getInstance().getLevelBean(order[i]);
			assertEquals(order[i], run.getCurLevel());
			assertEquals("ChapterStage" + order[i], run.getCurChapterStage().getClass().getSimpleName());
			assertEquals(bean.getDifficulty(), run.getDifficulty());
			// The Level table's row must agree with the manager, and both must be difficulty 1 for
			// chapter 1.
			assertEquals(1, run.getDifficulty());
			assertEquals(bean.getTimeLimit(), run.getTimeLimit(), 0.001f);
			assertEquals(bean.getCriterionCount(), run.getRequireNum());
			// Only the seventh level, at i == 6, is the boss.
			assertEquals(i == 6, run.isBoss());
			// Lives stay at maxLive because every level before this one was won.
			assertEquals(Asset.data.maxLive, run.getLives());
			Chapters.winLevel(player);
			// After the boss there is no next level to wait for; the chapter's result is awaited
			// below instead.
			if (i < 6) Chapters.waitForNextLevel(player, order[i]);
		}
		Chapters.waitForBossResult(player);
		assertTrue(Asset.data.scores[0][0] > 0);
		assertTrue(Asset.data.unlock[2]);
		// The stored record at scores[0][0] equals the run's total score.
		assertEquals(GameManager.instance.getTotalScore(), Asset.data.scores[0][0]);
		player.phone.tap(240, 400);
		// Leaving the result moves the guide step on to 9.
		assertEquals(9, Asset.data.guideStep);
		assertSame(WarioGame.game.mainScreen, WarioGame.game.currentScreen);
		assertFalse(SuccessStage.instance.isVisible());
	}
}
