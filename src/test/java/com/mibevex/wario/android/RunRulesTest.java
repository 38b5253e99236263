package com.mibevex.wario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.stage.GameManager;
import com.mibevex.wario.stage.UIStage;
import com.mibevex.wario.stage.chapter.ChapterStage1;
import com.mibevex.wario.stage.chapter.ChapterStage4;
import com.mibevex.wario.stage.chapter.ChapterStage7;

import config.com.doodle.wario.excel.parser.ImplicitRules;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules a run rests on, through GameManager as PropStage starts a run: the order of a later
 * chapter, the time item on a level whose target is to survive, the life item, endless life, and a
 * boss won below the record. Levels are won as Chapters.winLevel says.
 */
@RunWith(RobolectricTestRunner.class)
public class RunRulesTest {
	@Test
	public void orderTimeLivesEndlessLifeAndRecord () throws Exception {
		Player player = new Player();
		Chapters.skipTutorial();
		Chapters.skipGameGuides();
		Chapters.openChapterSelect(player);
		GameManager run = GameManager.instance;

		// A later chapter plays 1-6 in a random order, each once, then its boss 7.
		DataManager.unlockChapter(5);
		for (int i = 0; i < 4; i++) {
			player.phone.tap(430, 400);
			player.phone.runFor(0.5f);
		}
		assertEquals(4, UIStage.instance.getChapterIndex());
		for (int draw = 0; draw < 20; draw++) {
			run.updateList();
			Array<Integer> order = new Array<>(run.listChapter);
			assertEquals(7, order.size);
			assertEquals(7, (int)order.peek());
			for (int level = 1; level <= 6; level++) {
				assertTrue(order + " lacks " + level, order.contains(level, false));
			}
			assertEquals(40 + order.get(0), run.getNextChapterIndex());
		}
		assertEquals(2, run.getDifficulty());

		// The time item lengthens a level but shortens one whose target (999) is to survive;
		// the life item gives one life more.
		WarioGame.game.setScreen(WarioGame.game.gameScreen);
		run.startFirstChapter(ChapterStage4.getInstance(), 44, false, true, true);
		float cut = ImplicitRules.getBean().getItemReduceTime();
		assertEquals(999, run.getRequireNum());
		assertEquals(8 * (1 - cut), run.getTimeLimit(), 0.001f);
		assertEquals(Asset.data.maxLive + 1, run.getLives());
		run.startFirstChapter(ChapterStage1.getInstance(), 41, false, true, false);
		assertEquals(10 * (1 + ImplicitRules.getBean().getItemAddTime()), run.getTimeLimit(), 0.001f);
		assertEquals(Asset.data.maxLive, run.getLives());

		// With endless life a lost level costs no life.
		Chapters.waitForPlay(player);
		DataManager.addEndlessLife();
		int dies = Asset.data.dieTimes;
		run.getCurChapterStage().end();
		assertTrue(player.phone.runUntil(Chapters::playing, 10));
		assertEquals(Asset.data.maxLive, run.getLives());
		assertEquals(dies + 1, Asset.data.dieTimes);

		// A boss won below the record keeps the record and shows it.
		DataManager.updateScore(0, 1, 99999); // chapter 5's row and difficulty
		run.startFirstChapter(ChapterStage7.getInstance(), 47, false, false, false);
		Chapters.winLevel(player);
		Chapters.waitForBossResult(player);
		assertTrue(player.find("HIGHEST RECORD: 99999") != null);
		assertTrue(player.find("NEW RECORD") == null);
		assertEquals(99999, Asset.data.scores[0][1]);
		assertTrue(Asset.data.unlock[6]);
	}
}
