package com.mibevex.wario.android;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.mibevex.wario.stage.chapter.ChapterStage26;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Level 26 played by touch: a tap moves the netter; when the warning shows which shark comes, a
 * tap into that shark's half of the sea gets the netter bitten, and the level is lost.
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
	}
}
