package com.mibevex.wario.android;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.mibevex.wario.stage.GameManager;
import com.mibevex.wario.stage.chapter.ChapterStage36;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Level 36 played by touch: the joystick steers the fighter, which fires by itself, under one
 * column of enemies after another, just left of the line their own shots come down, until enough
 * have fallen.
 */
@RunWith(RobolectricTestRunner.class)
public class Chapter4FighterTest {
	@Test
	public void playsLevel36ByTouch () throws Exception {
		Player player = new Player();
		ChapterRun run = new ChapterRun(player);
		run.start(3, 6, 7);

		ChapterStage36 sky = run.level(36, ChapterStage36.class);
		Actor plane = (Actor)LevelPlay.get(sky, "plane");
		Array<?> enemies = (Array<?>)LevelPlay.get(sky, "listPlane");
		float start = plane.getX();
		float farthest = 0;
		int held = 0;
		long end = System.nanoTime() + 20_000_000_000L;
		while (!ChapterRun.ended(sky) && System.nanoTime() < end) {
			// The leftmost column with an enemy left; its middle is 51 px past its left edge.
			Actor column = null;
			for (Object each : enemies) {
				Actor enemy = (Actor)each;
				if (!LevelPlay.flag(enemy, "isDead") && (column == null || enemy.getX() < column.getX())) column = enemy;
			}
			// Own shots leave 75 px past the fighter's left edge and the enemies' 50 px past theirs;
			// the fighter's outline ends 106 px past its edge.
			float gap = column == null ? 0 : column.getX() + 51 - 112 - plane.getX();
			int way = gap > 3 ? 1 : gap < -3 ? -1 : 0;
			if (way != held) {
				// The small disk rests at (373, 642) on the screen.
				if (held == 0) player.press(373, 642);
				if (way == 0) {
					player.release(373 + 12 * held, 642);
				} else {
					player.moveTo(373 + 12 * way, 642);
				}
				held = way;
			} else {
				player.phone.frame();
			}
			farthest = Math.max(farthest, Math.abs(plane.getX() - start));
		}
		assertTrue("the joystick moved the fighter", farthest > 50);
		assertTrue("enough enemies fell", GameManager.instance.getCompleteNum() >= GameManager.instance.getRequireNum());
		run.won(sky, 3);
	}
}
