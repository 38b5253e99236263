package com.mibevex.wario.android;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.mibevex.wario.stage.chapter.ChapterStage26;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Level 26 played by touch: a tap moves the netter; when the warning shows which shark comes, a
 * tap into that shark's half of the sea gets the netter bitten, and the level is lost. Played
 * again, the netter keeps to the right edge, out of both sharks' reach, and nets the fish that
 * come by until enough are caught; each fish goes back to the pool once.
 */
@RunWith(RobolectricTestRunner.class)
public class Chapter3SharkTest {
	@Test
	public void playsLevel26ByTouch () throws Exception {
		Player player = new Player();
		ChapterRun run = new ChapterRun(player);
		run.start(2, 6, 7);

		ChapterStage26 sea = run.level(26, ChapterStage26.class);
		Actor swimmer = (Actor)LevelPlay.get(sea, "gpSwim");
		Actor upper = (Actor)LevelPlay.get(sea, "imgHintUp");
		Actor lower = (Actor)LevelPlay.get(sea, "imgHintDown");
		assertTrue("a shark is announced", player.phone.runUntil(() -> upper.isVisible() || lower.isVisible(), 5));
		// The netter's corner goes 100 px left of and below the tap.
		float y = upper.isVisible() ? 600 : 250;
		player.phone.tap(240, LevelPlay.screenY(y));
		assertTrue("the netter swims there", player.phone.runUntil(() -> swimmer.getX() == 140 && swimmer.getY() == y - 100, 2));
		run.lost(sea, 5);

		// The bites reach x 402 at most and the netter's body starts 63 px right of its corner, so a
		// tap at x 470 keeps it clear; its net, about 120 px above the corner, goes up or down to
		// meet the next fish coming by.
		ChapterStage26 again = run.level(26, ChapterStage26.class);
		Array<?> fish = (Array<?>)LevelPlay.get(again, "listFish");
		float[] aim = {0};
		run.until(again, 25, () -> {
			Actor next = null;
			for (Object each : fish) {
				Actor one = (Actor)each;
				float x = LevelPlay.centre(one).x;
				// Fish going right are flipped upside down.
				boolean coming = one.getScaleY() < 0 ? x < 420 : x > 380;
				if (one.isVisible() && coming && (next == null || Math.abs(x - 400) < Math.abs(LevelPlay.centre(next).x - 400))) next = one;
			}
			float to = next == null ? 400 : LevelPlay.centre(next).y - 20;
			if (Math.abs(to - aim[0]) > 10) {
				player.phone.tap(470, LevelPlay.screenY(to));
				aim[0] = to;
			} else {
				player.phone.frame();
			}
		});
		run.won(again, 3);
		// The win frees the fish, each into the pool once, the winning catch too: a fish there
		// twice would be handed out for two fish of a later round.
		LevelPlay.assertPooledOnce(again);
	}
}
