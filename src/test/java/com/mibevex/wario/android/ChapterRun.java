package com.mibevex.wario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.stage.CartoonStage;
import com.mibevex.wario.stage.GameManager;
import com.mibevex.wario.stage.GameStage;
import com.mibevex.wario.stage.PropStage;
import com.mibevex.wario.stage.SpecialStage;
import com.mibevex.wario.stage.SuccessStage;
import com.mibevex.wario.stage.UIStage;

import java.lang.reflect.Field;

/**
 * A chapter run for the mini-game tests: opens a chapter from the main menu as a player does and
 * starts its run the way PropStage's Start does, with the run's list set so that the levels under
 * test come first; then plays its levels as LevelPlay does.
 */
class ChapterRun extends LevelPlay {
	ChapterRun (Player player) {
		super(player);
	}

	/** Chapter is 0-based (UIStage's index); entries are the run's list, 1-7, first played first. */
	void start (int chapter, int... entries) throws ReflectiveOperationException {
		// The tutorial is over, the chapter is unlocked and each level's guide was seen before.
		DataManager.setGuideStep(16);
		// Music off, as the options allow: Robolectric's MediaPlayer posts its next event twice
		// each time a looping track comes round, so the main looper's queue doubles every loop.
		DataManager.musicOff();
		DataManager.unlockChapter(chapter + 1);
		for (int entry : entries) {
			DataManager.finishGuide((entry + chapter * 10) % 40);
		}
		player.phone.tap(240, 565);
		player.phone.runFor(0.5f);
		// Play opens the day's offer once the tutorial is over; BACK closes it.
		if (SpecialStage.instance.isVisible()) player.back();
		for (int i = 0; i < chapter; i++) {
			player.tap("btn_fanye");
			player.phone.runFor(0.5f);
		}
		assertEquals(chapter, UIStage.instance.getChapterIndex());
		player.phone.tap(240, 539);
		player.phone.runFor(0.5f);
		assertTrue("the items show", PropStage.instance.isVisible());
		// PropStage.startGame with the list given instead of a shuffled one.
		GameManager run = GameManager.instance;
		run.updateList();
		run.isTest = false;
		run.listChapter.clear();
		for (int entry : entries) {
			run.listChapter.add(entry);
		}
		int level = run.getNextChapterIndex();
		GameStage stage = (GameStage)Class.forName("com.mibevex.wario.stage.chapter.ChapterStage" + level % 40)
			.getDeclaredMethod("getInstance").invoke(null);
		PropStage.instance.close();
		WarioGame.game.setScreen(WarioGame.game.gameScreen);
		run.startFirstChapter(stage, level, false, false, false);
		player.phone.frame();
		assertTrue("the chapter's cartoon shows first", CartoonStage.instance.isVisible());
		player.phone.tap(240, 400);
	}

	/** The countdown is over. */
	@Override
	boolean playable (GameStage stage) {
		return !flag(stage, "pause");
	}

	/** Asserts the level's win: its success animation, then the result screen adding its score to the run. */
	@Override
	void won (GameStage stage, float seconds) throws ReflectiveOperationException {
		int before = GameManager.instance.getTotalScore();
		assertTrue("the level ends", player.phone.runUntil(() -> flag(stage, "isSuccess") || flag(stage, "isFailed"), seconds));
		assertFalse("won, not lost", flag(stage, "isFailed"));
		Actor animation = (Actor)get(stage, "xflSuccessful");
		assertTrue("the success animation shows", player.phone.runUntil(animation::isVisible, 5));
		assertTrue("the result shows", player.phone.runUntil(() -> SuccessStage.instance.isVisible(), 10));
		assertTrue("the score grows by at least the level's score", GameManager.instance.getTotalScore() >= before + 100);
	}

	/** GameStage's own isEnd: the level has been decided (ChapterStage22 has another field of that name). */
	static boolean ended (GameStage stage) {
		try {
			Field field = GameStage.class.getDeclaredField("isEnd");
			field.setAccessible(true);
			return field.getBoolean(stage);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
