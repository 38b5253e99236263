package com.mibevex.wario.android;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.stage.GameManager;
import com.mibevex.wario.stage.GameStage;
import com.mibevex.wario.stage.RateStage;
import com.mibevex.wario.stage.SpecialStage;
import com.mibevex.wario.stage.SuccessStage;
import com.mibevex.wario.stage.UIStage;
import com.mibevex.wario.stage.chapter.ChapterStage1;

import java.lang.reflect.Method;

/** Helpers for the chapter job tests: reaching the chapter select and reading its cards. */
class Chapters {
	/** Sets the main guide past its last step, as a player who finished the tutorial has it. */
	static void skipTutorial () {
		DataManager.setGuideStep(16);
	}

	/** Taps Play on the main menu and closes the daily offer if it opens. */
	static void openChapterSelect (Player player) throws ReflectiveOperationException {
		player.tap("btn_main_play");
		if (SpecialStage.instance != null && SpecialStage.instance.isVisible()) player.back();
		if (!UIStage.instance.isVisible() || WarioGame.game.currentScreen != WarioGame.game.mainScreen) {
			throw new AssertionError("the chapter select did not show");
		}
	}

	/** The card of chapter index + 1 in the chapter pane. */
	static Group card (int index) {
		return (Group)UIStage.instance.pane.getChildren().get(index);
	}

	/** Whether a visible child of the group shows this region. */
	static boolean shows (Group group, String region) {
		for (Actor actor : group.getChildren()) {
			if (actor.isVisible() && actor instanceof Image && region.equals(Start.region(((Image)actor).getDrawable()))) {
				return true;
			}
			if (actor.isVisible() && actor instanceof Group && shows((Group)actor, region)) return true;
		}
		return false;
	}

	/** Marks the game guides of levels 1-7 as seen, so each level starts with its countdown. */
	static void skipGameGuides () {
		for (int level = 1; level <= 7; level++) {
			DataManager.finishGuide(level);
		}
	}

	/** Whether the current level is being played: its countdown is over and it has not ended. */
	static boolean playing () {
		GameStage stage = GameManager.instance.getCurChapterStage();
		return stage != null && stage.isVisible() && !LevelPlay.flag(stage, "pause") && !LevelPlay.flag(stage, "isEnd");
	}

	/** Waits for the current level to be played, up to its intro's length. */
	static void waitForPlay (Player player) {
		if (!player.phone.runUntil(Chapters::playing, 10)) throw new AssertionError("the level did not start");
	}

	/**
	 * Wins the level being played: level 1 (ChapterStage1) by swiping up as often as it asks; the
	 * others through their own success path, gameSuccess() with the target reached, as their play
	 * would end.
	 */
	static void winLevel (Player player) throws ReflectiveOperationException {
		waitForPlay(player);
		GameStage stage = GameManager.instance.getCurChapterStage();
		if (stage instanceof ChapterStage1) {
			for (int i = 0; i < GameManager.instance.getRequireNum(); i++) {
				player.phone.drag(240, 600, 240, 250);
				player.phone.runFor(0.2f);
			}
		} else {
			GameManager.instance.setCompleteNum(GameManager.instance.getRequireNum());
			Method success = method(stage.getClass(), "gameSuccess");
			success.invoke(stage);
		}
		if (!player.phone.runUntil(() -> SuccessStage.instance.isVisible(), 10)) {
			throw new AssertionError("level " + GameManager.instance.getCurLevel() + " was not won: success "
				+ LevelPlay.flag(stage, "isSuccess") + ", failed " + LevelPlay.flag(stage, "isFailed") + ", lives " + GameManager.instance.getLives());
		}
	}

	/** After a won chapter: waits for its result to take touches. */
	static void waitForBossResult (Player player) {
		if (!player.phone.runUntil(() -> SuccessStage.instance.isVisible() && SuccessStage.instance.isTouchable(), 10)) {
			throw new AssertionError("the chapter's result did not show");
		}
	}

	/** Back on the main screen, closes the rate prompt that the first result or fail screen opened there. */
	static void closeRate (Player player) {
		if (RateStage.instance.isVisible()) player.back();
	}

	/** Waits until the next level of the run has started after a non-boss win. */
	static void waitForNextLevel (Player player, int level) {
		if (!player.phone.runUntil(() -> GameManager.instance.getCurLevel() != level && !SuccessStage.instance.isVisible(), 5)) {
			throw new AssertionError("the level after " + level + " did not start");
		}
	}

	static Method method (Class<?> type, String name) throws NoSuchMethodException {
		for (; type != null; type = type.getSuperclass()) {
			try {
				Method method = type.getDeclaredMethod(name);
				method.setAccessible(true);
				return method;
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		throw new NoSuchMethodException(name);
	}
}
