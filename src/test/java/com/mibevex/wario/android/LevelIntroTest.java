package com.mibevex.wario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.stage.CartoonStage;
import com.mibevex.wario.stage.CountDownStage;
import com.mibevex.wario.stage.GameGuideStage;
import com.mibevex.wario.stage.GameManager;
import com.mibevex.wario.stage.UIStage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job: a level starts with the chapter's cartoon (first level, chapters that have one), the game
 * guide on the level's first play only, then the 3-2-1 countdown.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelIntroTest {
	@Test
	public void cartoonGuideOnceThenCountdown () throws Exception {
		Player player = new Player();
		Chapters.skipTutorial();
		Chapters.openChapterSelect(player);
		player.tap("btn_start");
		player.tap("btn_next");
		assertTrue(CartoonStage.instance.isVisible());
		assertTrue(player.find("img_man1") != null);
		assertFalse(GameGuideStage.instance.isVisible());
		assertFalse(Asset.data.finishGuide[1]);

		player.phone.tap(240, 400);
		assertFalse(CartoonStage.instance.isVisible());
		assertTrue(GameGuideStage.instance.isVisible());
		assertTrue(Asset.data.finishGuide[1]);
		assertFalse(Chapters.playing());
		player.phone.tap(240, 400); // not level 1's gesture
		player.phone.runFor(0.5f);
		assertTrue(GameGuideStage.instance.isVisible());
		player.phone.drag(240, 600, 240, 250); // level 1's gesture: a swipe up
		player.phone.runFor(0.5f);
		assertFalse(GameGuideStage.instance.isVisible());
		assertTrue(CountDownStage.instance.isVisible());
		assertFalse(Chapters.playing());
		player.phone.runFor(2);
		assertFalse(Chapters.playing());
		Chapters.waitForPlay(player);

		// Lost, the level replays with the countdown alone.
		GameManager.instance.getCurChapterStage().end();
		assertTrue(player.phone.runUntil(() -> CountDownStage.instance.isVisible(), 5));
		assertEquals(1, GameManager.instance.getCurLevel());
		assertFalse(CartoonStage.instance.isVisible());
		assertFalse(GameGuideStage.instance.isVisible());
		Chapters.waitForPlay(player);

		// Chapter 5 has no cartoon; only level 1's game guide has been seen.
		player.tap("btn_pause");
		player.tap("btn_pause_main");
		DataManager.unlockChapter(5);
		for (int i = 0; i < 4; i++) {
			player.phone.tap(430, 400);
			player.phone.runFor(0.5f);
		}
		assertEquals(4, UIStage.instance.getChapterIndex());
		player.tap("btn_start");
		player.tap("btn_next");
		int level = GameManager.instance.getCurLevel();
		assertTrue(level > 40 && level < 47);
		assertFalse(CartoonStage.instance.isVisible());
		assertEquals(level != 41, GameGuideStage.instance.isVisible());
		assertEquals(level == 41, CountDownStage.instance.isVisible());
	}
}
