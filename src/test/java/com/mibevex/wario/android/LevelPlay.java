package com.mibevex.wario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.mibevex.wario.stage.GameManager;
import com.mibevex.wario.stage.GameStage;
import com.mibevex.wario.stage.SuccessStage;

import java.lang.reflect.Field;

/**
 * Plays the levels of a chapter run for the mini-game tests: waits for a level to be playable,
 * reads what its screen shows, and checks the result its rules decide.
 */
class LevelPlay {
	interface Step {
		void run () throws Exception;
	}

	final Player player;
	private int lives;

	LevelPlay (Player player) {
		this.player = player;
	}

	/** Waits through the countdown until the level is playable, and answers it. */
	<T extends GameStage> T level (int level, Class<T> type) {
		boolean ready = player.phone.runUntil(() -> GameManager.instance.getCurLevel() == level
			&& type.isInstance(GameManager.instance.getCurChapterStage()) && !flag(GameManager.instance.getCurChapterStage(), "pause")
			&& GameManager.instance.getCurChapterStage().isTouchable(), 15);
		assertTrue("level " + level + " starts", ready);
		lives = GameManager.instance.getLives();
		return type.cast(GameManager.instance.getCurChapterStage());
	}

	/** Repeats a player's step (which runs frames) until the level is decided or the seconds are over. */
	void until (GameStage stage, float seconds, Step step) throws Exception {
		long end = System.nanoTime() + (long)(seconds * 1e9);
		while (!flag(stage, "isEnd") && !flag(stage, "isSuccess") && !flag(stage, "isFailed") && System.nanoTime() < end) {
			step.run();
		}
	}

	/** Asserts the level's win: its success animation, then the result adding at least its score to the run. */
	void won (GameStage stage, float seconds) throws ReflectiveOperationException {
		int before = GameManager.instance.getTotalScore();
		assertTrue("won", player.phone.runUntil(() -> flag(stage, "isSuccess") || SuccessStage.instance.isVisible(), seconds));
		assertTrue("the success animation shows", ((Actor)get(stage, "xflSuccessful")).isVisible());
		assertTrue("the result shows", player.phone.runUntil(SuccessStage.instance::isVisible, 10));
		assertTrue("the score grows by at least the level's score", GameManager.instance.getTotalScore() >= before + 100);
	}

	/** Asserts the level's loss: a life goes, the failed animation plays and the level starts again. */
	void lost (GameStage stage) throws ReflectiveOperationException {
		int level = GameManager.instance.getCurLevel();
		assertTrue("lost", player.phone.runUntil(() -> flag(stage, "isFailed"), 3));
		assertTrue("the failed animation shows", ((Actor)get(stage, "xflFailed")).isVisible());
		assertEquals(lives - 1, GameManager.instance.getLives());
		assertTrue("the level starts again", player.phone.runUntil(() -> !flag(stage, "isFailed"), 10));
		assertEquals(level, GameManager.instance.getCurLevel());
	}

	static boolean flag (Object owner, String name) {
		try {
			return (Boolean)get(owner, name);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** A field of the level as its screen shows it (positions, what is visible). */
	static Object get (Object owner, String name) throws ReflectiveOperationException {
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner);
			} catch (NoSuchFieldException e) {
				// Declared further up.
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** The stage point at an actor's centre (the 480x800 stage fills the screen, y up). */
	static Vector2 centre (Actor actor) {
		return actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
	}

	static int screenY (float stageY) {
		return Math.round(800 - stageY);
	}
}
