package com.mibevex.wario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.mibevex.wario.stage.GameManager;
import com.mibevex.wario.stage.chapter.ChapterStage25;
import com.mibevex.wario.stage.chapter.ChapterStage27;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.List;

/**
 * The third chapter's run to its boss, played by touch: the gun of level 25 aimed by dragging and
 * fired by holding until enough boats sink, then the joystick of level 27 steering the swimmer
 * right, over to the left without a lift, and right and left onto a falling mine and, played
 * again, down and aside out of every mine's and missile's way until the time is up.
 */
@RunWith(RobolectricTestRunner.class)
public class Chapter3BossTest {
	@Test
	public void playsLevels25And27ByTouch () throws Exception {
		Player player = new Player();
		ChapterRun run = new ChapterRun(player);
		run.start(2, 5, 7);

		// 25: hold and drag; the aim moves three times the drag the other way, from (210, 490).
		ChapterStage25 boats = run.level(25, ChapterStage25.class);
		Array<?> enemies = (Array<?>)LevelPlay.get(boats, "listEnemy");
		List<ShadowSoundPool.Playback> sounds = LevelPlay.playedSounds();
		int played = sounds.size();
		player.press(240, 400);
		assertEquals("the gun's sound starts as a loop alone, not a single shot as well", -1, sounds.get(played).loop);
		long end = System.nanoTime() + 15_000_000_000L;
		while (!ChapterRun.ended(boats) && System.nanoTime() < end) {
			Actor target = null;
			for (Object enemy : enemies) {
				Actor boat = (Actor)enemy;
				boolean falling = (Float)LevelPlay.get(boat, "deltaX") == 0;
				if (boat.isVisible() && !LevelPlay.flag(boat, "isDead") && (target == null || falling)) target = boat;
			}
			if (target == null) {
				player.phone.frame();
			} else {
				// The aim's corners sit 9-40 px past its position; the boat's middle is 81, 86 past its own.
				float aimX = target.getX() + 57;
				float aimY = target.getY() + 62;
				player.moveTo(Math.round(240 - (aimX - 210) / 3), LevelPlay.screenY(400 - (aimY - 490) / 3));
			}
		}
		player.release(240, 400);
		run.won(boats, 3);

		// 27: steer the swimmer with the joystick under the next mine to come down.
		ChapterStage27 lake = run.level(27, ChapterStage27.class);
		Actor swimmer = (Actor)LevelPlay.get(lake, "gpSwim");
		Group layer = (Group)LevelPlay.get(lake, "gpAll");
		Array<?> mines = (Array<?>)LevelPlay.get(lake, "listMine");
		float start = swimmer.getX();
		float least = start;
		float most = start;
		// First the joystick alone: held right, it moves the swimmer right.
		player.press(373, 642);
		player.moveTo(393, 642);
		player.phone.runUntil(() -> ChapterRun.ended(lake) || swimmer.getX() > start, 2);
		most = Math.max(most, swimmer.getX());
		// Drawn over to the left without a lift, the stick lets go of the right: the swimmer turns
		// back. No mine is low enough to end the level in the first two seconds.
		float turn = swimmer.getX();
		player.moveTo(353, 642);
		assertTrue("the swimmer turns left", player.phone.runUntil(() -> swimmer.getX() < turn - 20, 2));
		player.release(353, 642);
		least = Math.min(least, swimmer.getX());
		int held = 0;
		end = System.nanoTime() + 15_000_000_000L;
		while (!ChapterRun.ended(lake) && System.nanoTime() < end) {
			Actor next = null;
			for (Object each : mines) {
				Actor mine = (Actor)each;
				if (mine.getY() + layer.getY() > swimmer.getY() + 150 && (next == null || mine.getY() < next.getY())) next = mine;
			}
			float gap = next == null ? 0 : next.getX() + next.getWidth() / 2 - (swimmer.getX() + 150);
			int way = gap > 15 ? 1 : gap < -15 ? -1 : 0;
			if (way != held) {
				// The small disk rests at (373, 642) on the screen; it may move 23 px from there.
				if (held == 0) player.press(373, 642);
				if (way == 0) {
					player.release(373 + 20 * held, 642);
				} else {
					player.moveTo(373 + 20 * way, 642);
				}
				held = way;
			} else {
				player.phone.frame();
			}
			least = Math.min(least, swimmer.getX());
			most = Math.max(most, swimmer.getX());
		}
		assertTrue("the joystick moved the swimmer", most > start || least < start);
		run.lost(lake, 3);

		// 27 again: straight down to the bottom, below every missile's path, where in the time only
		// the first two mines come by; then sideways into the widest gap they leave.
		ChapterStage27 again = run.level(27, ChapterStage27.class);
		Actor diver = (Actor)LevelPlay.get(again, "gpSwim");
		Array<?> falling = (Array<?>)LevelPlay.get(again, "listMine");
		player.press(373, 642);
		player.moveTo(373, 664);
		assertTrue("the swimmer goes down", player.phone.runUntil(() -> diver.getY() <= 0, 3));
		player.release(373, 664);
		// Let go, it coasts some 28 px further down.
		player.phone.runFor(0.5f);
		assertTrue("two mines fall", player.phone.runUntil(() -> falling.size >= 2, 3));
		float a = Math.min(((Actor)falling.get(0)).getX(), ((Actor)falling.get(1)).getX());
		float b = Math.max(((Actor)falling.get(0)).getX(), ((Actor)falling.get(1)).getX());
		// A mine's outline spans 23-120 px past its x, the swimmer's 118-183 px past its own, so a
		// mine at x bars the swimmer's x from x - 160 to x + 2. Held, the swimmer stops at x -110
		// or 290; let go, it coasts about 23 px on, so it is let go 26 px short.
		float[][] gaps = {{-133, a - 160}, {a + 2, b - 160}, {b + 2, 313}};
		float[] gap = gaps[0];
		for (float[] each : gaps) {
			if (each[1] - each[0] > gap[1] - gap[0]) gap = each;
		}
		float to = (gap[0] + gap[1]) / 2;
		int way = to > diver.getX() ? 1 : -1;
		if (Math.abs(to - diver.getX()) > 15) {
			player.press(373, 642);
			player.moveTo(373 + 20 * way, 642);
			player.phone.runUntil(() -> way * (to - diver.getX()) < 26 || diver.getX() <= -110 || diver.getX() >= 290, 4);
			player.release(373 + 20 * way, 642);
		}
		run.won(again, 10);
	}
}
