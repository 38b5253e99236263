package com.mibevex.wario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.DefaultAndroidAudio;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectSet;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.stage.CartoonStage;
import com.mibevex.wario.stage.GameManager;
import com.mibevex.wario.stage.GameStage;
import com.mibevex.wario.stage.PropStage;
import com.mibevex.wario.stage.SpecialStage;
import com.mibevex.wario.stage.SuccessStage;
import com.mibevex.wario.stage.UIStage;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.List;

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

	/**
	 * Starts a chapter's run as the player does: Play, the arrow to the chapter's card, its Start,
	 * the items' Start, and a tap on the chapter's cartoon. The tutorial is over, the chapter is
	 * open and each level's guide was seen before.
	 */
	void startRun (int chapter) throws ReflectiveOperationException {
		DataManager.setGuideStep(16);
		// Music off, as in the options: Robolectric's MediaPlayer slows each frame more with every loop of the track.
		DataManager.musicOff();
		if (chapter > 0) DataManager.unlockChapter(chapter + 1);
		for (int entry = 1; entry <= 7; entry++) {
			DataManager.finishGuide(chapter * 10 + entry);
		}
		player.phone.tap(240, 565);
		player.phone.runFor(0.5f);
		// Past the tutorial, Play shows the day's special offer first.
		if (SpecialStage.instance.isVisible()) player.tap("btn_close");
		for (int i = 0; i < chapter; i++) {
			player.phone.tap(430, 400);
			player.phone.runFor(0.5f);
		}
		assertEquals(chapter, UIStage.instance.getChapterIndex());
		player.phone.tap(240, 539);
		player.phone.runFor(0.5f);
		assertTrue("the items show", PropStage.instance.isVisible());
		player.tap("btn_next");
		assertTrue("the chapter's cartoon shows first", CartoonStage.instance.isVisible());
		player.phone.tap(240, 400);
	}

	/** Waits through the countdown until the level is playable, and answers it. */
	<T extends GameStage> T level (int level, Class<T> type) {
		boolean ready = player.phone.runUntil(() -> GameManager.instance.getCurLevel() == level
			&& type.isInstance(GameManager.instance.getCurChapterStage()) && playable(GameManager.instance.getCurChapterStage()), 15);
		assertTrue("level " + level + " starts", ready);
		lives = GameManager.instance.getLives();
		return type.cast(GameManager.instance.getCurChapterStage());
	}

	/** Whether the level's countdown is over and it takes touches. */
	boolean playable (GameStage stage) {
		return !flag(stage, "pause") && stage.isTouchable();
	}

	/** Repeats a player's step (which runs frames) until the level is decided or the seconds are over. */
	void until (GameStage stage, float seconds, Step step) throws Exception {
		long end = System.nanoTime() + (long)(seconds * 1e9);
		while (!flag(stage, "isEnd") && !flag(stage, "isSuccess") && !flag(stage, "isFailed") && System.nanoTime() < end) {
			step.run();
		}
	}

	/** Levels 5 and 14: drags across x 260 high up as a goose walks under the cage, until the level is decided. */
	void dropCageOnGeese (GameStage geese) throws Exception {
		Array<?> walking = (Array<?>)get(geese, "listGoose");
		until(geese, 10, () -> {
			for (int i = 0; i < walking.size; i++) {
				float x = ((Actor)walking.get(i)).getX();
				if (x > 140 && x < 200 && !flag(geese, "isCageFalling")) {
					player.press(200, 140);
					player.moveTo(250, 140);
					player.moveTo(300, 140);
					player.release(300, 140);
					return;
				}
			}
			player.phone.frame();
		});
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
	void lost (GameStage stage, float seconds) throws ReflectiveOperationException {
		int level = GameManager.instance.getCurLevel();
		assertTrue("lost", player.phone.runUntil(() -> flag(stage, "isFailed"), seconds));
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

	/** Asserts that no actor stands twice in a level's pool, which would hand it out for two. */
	static void assertPooledOnce (Object level) throws ReflectiveOperationException {
		Array<?> free = (Array<?>)get(get(level, "pool"), "freeObjects");
		assertEquals("each actor pooled once", free.size, ObjectSet.with(free.toArray()).size);
	}

	/** The sounds the game has played so far, in order, as the phone's SoundPool was asked for them. */
	@SuppressWarnings("unchecked")
	static List<ShadowSoundPool.Playback> playedSounds () throws ReflectiveOperationException {
		Field pool = DefaultAndroidAudio.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		return (List<ShadowSoundPool.Playback>)get(Shadow.extract(pool.get(Gdx.audio)), "playedSounds");
	}

	/** The stage point at an actor's centre (the 480x800 stage fills the screen, y up). */
	static Vector2 centre (Actor actor) {
		return actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
	}

	static int screenY (float stageY) {
		return Math.round(800 - stageY);
	}
}
