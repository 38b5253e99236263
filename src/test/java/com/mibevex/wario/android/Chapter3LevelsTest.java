package com.mibevex.wario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.mibevex.wario.stage.GameManager;
import com.mibevex.wario.stage.chapter.ChapterStage21;
import com.mibevex.wario.stage.chapter.ChapterStage22;
import com.mibevex.wario.stage.chapter.ChapterStage23;
import com.mibevex.wario.stage.chapter.ChapterStage24;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The third chapter's run, played by touch: the buttons of level 24 (a loss, then a win), the
 * dashed line of level 21, the timed button of level 22, and the steering of level 23 clear of
 * the walls until the time is up.
 */
@RunWith(RobolectricTestRunner.class)
public class Chapter3LevelsTest {
	@Test
	public void playsLevels24To21To22To23ByTouch () throws Exception {
		Player player = new Player();
		ChapterRun run = new ChapterRun(player);
		run.start(2, 4, 1, 2, 3, 5, 6, 7);

		// 24: press left requireNum-1 times, then right; right too early fails.
		ChapterStage24 buttons = run.level(24, ChapterStage24.class);
		player.phone.tap(402, 405);
		run.lost(buttons, 5);
		run.level(24, ChapterStage24.class);
		for (int i = 1; i < GameManager.instance.getRequireNum(); i++) {
			player.phone.tap(87, 405);
		}
		assertEquals(GameManager.instance.getRequireNum() - 1, GameManager.instance.getCompleteNum());
		player.phone.tap(402, 405);
		run.won(buttons, 5);

		// 21: one stroke along the dashed line's points. The move that completes the line wins
		// once (one light runs round it), however many of its filled-in midpoints follow; the
		// canvas drawn on is released when the success animation clears it.
		ChapterStage21 line = run.level(21, ChapterStage21.class);
		Pixmap canvas = (Pixmap)LevelPlay.get(line, "pixmap");
		player.press(Math.round(line.curX[0]), LevelPlay.screenY(line.curY[0]));
		for (int i = 0; i < line.curX.length; i++) {
			player.moveTo(Math.round(line.curX[i]), LevelPlay.screenY(line.curY[i]));
		}
		player.moveTo(Math.round(line.curX[0]), LevelPlay.screenY(line.curY[0]));
		player.release(Math.round(line.curX[0]), LevelPlay.screenY(line.curY[0]));
		assertEquals("one success", 1, line.getRoot().getActions().size);
		run.won(line, 8);
		assertTrue("the old canvas is released", canvas.isDisposed());

		// 22: tap the button as an enemy runs into the swing. The hit window is a few frames long,
		// so a slow frame can miss it; a lost round is played again.
		ChapterStage22 swing = run.level(22, ChapterStage22.class);
		Array<?> enemies = (Array<?>)LevelPlay.get(swing, "enemies");
		long end = System.nanoTime() + 30_000_000_000L;
		while (!LevelPlay.flag(swing, "isSuccess") && System.nanoTime() < end) {
			boolean inReach = false;
			for (Object enemy : enemies) {
				float x = ((Actor)enemy).getX();
				inReach |= ((Actor)enemy).isVisible() && x > 140 && x < 215;
			}
			if (inReach && !LevelPlay.flag(swing, "dirty")) {
				player.phone.tap(420, 600);
			} else {
				player.phone.frame();
			}
		}
		run.won(swing, 1);

		// 23: hold the right half until the runner is clear of every wall on the road, and last the time.
		ChapterStage23 road = run.level(23, ChapterStage23.class);
		Actor runner = (Actor)LevelPlay.get(road, "gpRun");
		float start = runner.getX();
		player.press(400, 400);
		assertTrue("the runner moves right", player.phone.runUntil(() -> runner.getX() > 300, 2));
		player.release(400, 400);
		assertTrue(runner.getX() > start);
		run.won(road, 30);
	}
}
