package com.mibevex.wario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.stage.GameManager;
import com.mibevex.wario.stage.SuccessStage;
import com.mibevex.wario.stage.chapter.ChapterStage11;
import com.mibevex.wario.stage.chapter.ChapterStage12;
import com.mibevex.wario.stage.chapter.ChapterStage13;
import com.mibevex.wario.stage.chapter.ChapterStage14;
import com.mibevex.wario.stage.chapter.ChapterStage15;
import com.mibevex.wario.stage.chapter.ChapterStage16;
import com.mibevex.wario.stage.chapter.ChapterStage17;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The second chapter's run as the player starts it and plays it by touch, in the run's own
 * shuffled order of levels 11-16, then the boss 17: the handle turned until the basket is up (11),
 * the paper pulled down (12), mosquitoes let go and then swatted to the end (13), the cage dropped
 * on geese (14), birds shot (15), the apple shot as the sight crosses it (16), and the plane
 * left to fall and then flown through the icebergs to the end (17).
 */
@RunWith(RobolectricTestRunner.class)
public class Chapter2LevelsTest {
	@Test
	public void playsTheSecondChaptersRun () throws Exception {
		Player player = new Player();
		LevelPlay play = new LevelPlay(player);
		play.startRun(1);
		Array<Integer> order = new Array<>(GameManager.instance.listChapter);
		assertEquals("six shuffled levels, then the boss", 7, order.size);
		for (int entry : order) {
			switch (entry) {
			case 1:
				turnTheHandle(player, play);
				break;
			case 2:
				pullThePaper(player, play);
				break;
			case 3:
				swatMosquitoes(player, play);
				break;
			case 4:
				catchGoose(play);
				break;
			case 5:
				shootBirds(player, play);
				break;
			case 6:
				shootTheApple(player, play);
				break;
			default:
				flyThePlane(player, play);
			}
		}
	}

	/** 11: one stroke round the handle's centre, clockwise, raises the basket to the top. */
	private static void turnTheHandle (Player player, LevelPlay play) throws ReflectiveOperationException {
		ChapterStage11 rope = play.level(11, ChapterStage11.class);
		player.press(423, 670);
		for (int step = 1; step <= 40; step++) {
			float angle = -45 * step * MathUtils.degreesToRadians;
			player.moveTo(Math.round(363 + 60 * MathUtils.cos(angle)), LevelPlay.screenY(130 + 60 * MathUtils.sin(angle)));
		}
		player.release(423, 670);
		play.won(rope, 3);
	}

	/** 12: drags down roll the paper out to the level's length. */
	private static void pullThePaper (Player player, LevelPlay play) throws Exception {
		ChapterStage12 paper = play.level(12, ChapterStage12.class);
		play.until(paper, 9, () -> player.phone.drag(240, 100, 240, 700));
		play.won(paper, 3);
	}

	/** 13: a mosquito let go fails; then each one swatted until the time is up wins. */
	private static void swatMosquitoes (Player player, LevelPlay play) throws Exception {
		ChapterStage13 mosquitoes = play.level(13, ChapterStage13.class);
		play.lost(mosquitoes, 8);
		play.level(13, ChapterStage13.class);
		Array<?> flying = (Array<?>)LevelPlay.get(mosquitoes, "listMosquito");
		play.until(mosquitoes, 12, () -> tapOne(player, flying));
		play.won(mosquitoes, 3);
	}

	/** 14: the cage dropped on geese; the winning catch goes back to the pool once, so no later goose is the same actor twice. */
	private static void catchGoose (LevelPlay play) throws Exception {
		ChapterStage14 geese = play.level(14, ChapterStage14.class);
		play.dropCageOnGeese(geese);
		LevelPlay.assertPooledOnce(geese);
		play.won(geese, 1);
	}

	/** 15: five birds shot. */
	private static void shootBirds (Player player, LevelPlay play) throws Exception {
		ChapterStage15 birds = play.level(15, ChapterStage15.class);
		Array<?> flying = (Array<?>)LevelPlay.get(birds, "birds");
		play.until(birds, 9, () -> tapOne(player, flying));
		play.won(birds, 3);
	}

	/** Taps the first touchable flyer well inside the screen, or lets a frame go by. */
	private static void tapOne (Player player, Array<?> flyers) {
		for (int i = 0; i < flyers.size; i++) {
			Actor flyer = (Actor)flyers.get(i);
			Vector2 centre = LevelPlay.centre(flyer);
			if (flyer.isVisible() && flyer.isTouchable() && centre.x > 40 && centre.x < 440 && centre.y > 100 && centre.y < 740) {
				player.phone.tap(Math.round(centre.x), LevelPlay.screenY(centre.y));
				return;
			}
		}
		player.phone.frame();
	}

	/** 16: a shot each time the sight reaches the path's corner inside the apple; three hits. */
	private static void shootTheApple (Player player, LevelPlay play) throws Exception {
		ChapterStage16 apple = play.level(16, ChapterStage16.class);
		Actor sight = (Actor)LevelPlay.get(apple, "imgAimPoint");
		play.until(apple, 10, () -> {
			if (sight.isVisible() && LevelPlay.centre(sight).dst(235, 520) < 12) {
				player.phone.tap(240, 300);
			} else {
				player.phone.frame();
			}
		});
		play.won(apple, 3);
	}

	/** 17, the boss: no flaps and the plane falls; then flaps keep it in each gap until the time is up. */
	private static void flyThePlane (Player player, LevelPlay play) throws Exception {
		ChapterStage17 plane = play.level(17, ChapterStage17.class);
		play.lost(plane, 3);
		play.level(17, ChapterStage17.class);
		Actor body = (Actor)LevelPlay.get(plane, "plane");
		Group first = (Group)LevelPlay.get(plane, "gpIceberg1");
		Group second = (Group)LevelPlay.get(plane, "gpIceberg2");
		int before = GameManager.instance.getTotalScore();
		play.until(plane, 12, () -> {
			// The next iceberg not yet behind the plane; its lower half's top is the gap's floor.
			boolean firstAhead = first.getX() + 132 >= body.getX();
			boolean secondAhead = second.getX() + 132 >= body.getX();
			Group next = firstAhead && (!secondAhead || first.getX() < second.getX()) ? first : second;
			float floor = next.getChildren().get(0).getY() + 385;
			if (body.getY() < floor + 30) {
				player.phone.tap(240, 400);
			} else {
				player.phone.frame();
			}
		});
		assertTrue("the boss is beaten", LevelPlay.flag(plane, "isSuccess"));
		assertTrue("the result shows", player.phone.runUntil(SuccessStage.instance::isVisible, 10));
		assertTrue(GameManager.instance.getTotalScore() >= before + 200);
		assertEquals("the first clear is the record", GameManager.instance.getTotalScore(), Asset.data.scores[1][0]);
		assertTrue("the third chapter opens", Asset.data.unlock[3]);
	}
}
