package com.mibevex.wario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.stage.GameManager;
import com.mibevex.wario.stage.SuccessStage;
import com.mibevex.wario.stage.chapter.ChapterStage1;
import com.mibevex.wario.stage.chapter.ChapterStage2;
import com.mibevex.wario.stage.chapter.ChapterStage3;
import com.mibevex.wario.stage.chapter.ChapterStage4;
import com.mibevex.wario.stage.chapter.ChapterStage5;
import com.mibevex.wario.stage.chapter.ChapterStage6;
import com.mibevex.wario.stage.chapter.ChapterStage7;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The first chapter's run as the player starts it (Play, the card's Start, the items' Start) and
 * plays it by touch, in its order 1, 2, 5, 3, 4, 6, 7: swipes up (1), shots at clay pigeons (2),
 * a cage dropped on geese (5), the grenade sequence repeated (3), lanes dodged, first into a
 * bullet and then to the end (4), the cloud rubbed out (6) and the boss beaten by fast taps (7).
 */
@RunWith(RobolectricTestRunner.class)
public class Chapter1LevelsTest {
	@Test
	public void playsTheFirstChaptersRun () throws Exception {
		Player player = new Player();
		LevelPlay play = new LevelPlay(player);
		play.startRun(0);

		// 1: three swipes up longer than 200.
		ChapterStage1 swipes = play.level(1, ChapterStage1.class);
		for (int i = 0; i < 3; i++) {
			player.phone.drag(240, 650, 240, 350);
		}
		play.won(swipes, 3);

		// 2: tap five clay pigeons, never a UFO.
		ChapterStage2 pigeons = play.level(2, ChapterStage2.class);
		Array<?> flyers = (Array<?>)LevelPlay.get(pigeons, "flyers");
		play.until(pigeons, 9, () -> {
			for (int i = 0; i < flyers.size; i++) {
				Group group = (Group)flyers.get(i);
				Vector2 centre = LevelPlay.centre(group);
				if (group.isVisible() && centre.x > 40 && centre.x < 440 && is(group, "img_L2_feidie") && !nearUfo(flyers, centre)) {
					player.phone.tap(Math.round(centre.x), LevelPlay.screenY(centre.y));
					return;
				}
			}
			player.phone.frame();
		});
		play.won(pigeons, 1);

		// 5: drag across x 260 high up as a goose walks under the cage; two catches.
		ChapterStage5 geese = play.level(5, ChapterStage5.class);
		play.dropCageOnGeese(geese);
		// The winning catch goes back to the pool once, so no later goose is the same actor twice.
		LevelPlay.assertPooledOnce(geese);
		play.won(geese, 1);

		// 3: watch the grenades light, then tap the same cells in the same order.
		ChapterStage3 grenades = play.level(3, ChapterStage3.class);
		Actor touchable = (Actor)LevelPlay.get(grenades, "gpShoulei2");
		assertTrue("the sequence is shown", player.phone.runUntil(touchable::isVisible, 8));
		for (int cell : (int[])LevelPlay.get(grenades, "sequence")) {
			player.phone.tap(cell % 3 * 158 + 5 + 76, LevelPlay.screenY((8 - cell) / 3 * 158 + 165 + 76));
		}
		play.won(grenades, 4);

		// 4: move into the lane a bullet's shadow marks: hit, a life lost, the level again.
		ChapterStage4 lanes = play.level(4, ChapterStage4.class);
		Group shadows = (Group)LevelPlay.get(lanes, "gpShadow");
		play.until(lanes, 5, () -> {
			int lane = lane(shadows, shadows.getChildren().size - 1);
			if (lane > 0 && lane != (Integer)LevelPlay.get(lanes, "curPosition")) {
				tapLane(player, lanes, lane);
			}
			player.phone.frame();
		});
		play.lost(lanes, 3);
		// Then keep out of the lanes of the last two shadows until the time is up, which wins.
		play.level(4, ChapterStage4.class);
		play.until(lanes, 10, () -> {
			int count = shadows.getChildren().size;
			int last = lane(shadows, count - 1);
			int before = lane(shadows, count - 2);
			int current = (Integer)LevelPlay.get(lanes, "curPosition");
			if (last > 0 && (current == last || current == before)) {
				for (int free = 1; free <= 3; free++) {
					if (free != last && free != before) {
						tapLane(player, lanes, free);
						break;
					}
				}
			}
			player.phone.frame();
		});
		play.won(lanes, 4);

		// 6: one stroke along the cloud's outline.
		ChapterStage6 cloud = play.level(6, ChapterStage6.class);
		float[] xs = (float[])LevelPlay.get(cloud, "curX");
		float[] ys = (float[])LevelPlay.get(cloud, "curY");
		player.press(Math.round(xs[0]), LevelPlay.screenY(ys[0]));
		for (int i = 0; i < xs.length; i++) {
			player.moveTo(Math.round(xs[i]), LevelPlay.screenY(ys[i]));
		}
		player.moveTo(Math.round(xs[0]), LevelPlay.screenY(ys[0]));
		player.release(Math.round(xs[0]), LevelPlay.screenY(ys[0]));
		play.won(cloud, 2);

		// 7, the boss: fast taps fill the energy past 100 before it drains.
		ChapterStage7 boss = play.level(7, ChapterStage7.class);
		int before = GameManager.instance.getTotalScore();
		for (int i = 0; i < 15 && !LevelPlay.flag(boss, "isSuccess"); i++) {
			player.phone.tap(240, 400);
		}
		assertTrue("the boss is beaten", LevelPlay.flag(boss, "isSuccess"));
		assertTrue("the result shows", player.phone.runUntil(SuccessStage.instance::isVisible, 10));
		assertTrue(GameManager.instance.getTotalScore() >= before + 200);
		assertEquals("the first clear is the record", GameManager.instance.getTotalScore(), Asset.data.scores[0][0]);
		assertTrue("the second chapter opens", Asset.data.unlock[2]);
	}

	private static boolean is (Group group, String region) {
		for (Actor child : group.getChildren()) {
			if (child instanceof Image && region.equals(Start.region(((Image)child).getDrawable()))) return true;
		}
		return false;
	}

	private static boolean nearUfo (Array<?> flyers, Vector2 centre) {
		for (int i = 0; i < flyers.size; i++) {
			Group group = (Group)flyers.get(i);
			if (group.isVisible() && is(group, "img_L2_ufo") && LevelPlay.centre(group).dst(centre) < 130) return true;
		}
		return false;
	}

	/** The lane (1-3) a shadow marks, from where the level puts it; 0 when there is no such shadow. */
	private static int lane (Group shadows, int index) {
		if (index < 0) return 0;
		float x = shadows.getChildren().get(index).getX();
		return x < 100 ? 2 : x < 250 ? 1 : 3;
	}

	private static void tapLane (Player player, ChapterStage4 lanes, int lane) throws ReflectiveOperationException {
		Vector2 centre = LevelPlay.centre((Actor)LevelPlay.get(lanes, "posGroup" + lane));
		player.phone.tap(Math.round(centre.x), LevelPlay.screenY(centre.y));
	}
}
