package com.mibevex.wario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.stage.GameGuideStage;
import com.mibevex.wario.stage.GameManager;
import com.mibevex.wario.stage.chapter.ChapterStage31;
import com.mibevex.wario.stage.chapter.ChapterStage32;
import com.mibevex.wario.stage.chapter.ChapterStage33;
import com.mibevex.wario.stage.chapter.ChapterStage35;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The fourth chapter's run, played by touch: the clouds of level 31 dragged off the screen, the
 * snowball of level 33 rolled round, each marked row of level 32 swiped before its knife comes
 * until the time is up, and a mistimed tap at a spear of level 35, then a tap as each spear
 * reaches the fist; then level 34's guide, closed only by its own gesture.
 */
@RunWith(RobolectricTestRunner.class)
public class Chapter4LevelsTest {
	@Test
	public void playsLevels31To33To32To35ByTouch () throws Exception {
		Player player = new Player();
		ChapterRun run = new ChapterRun(player);
		run.start(3, 1, 3, 2, 5, 4, 6, 7);
		Asset.data.finishGuide[34] = false; // level 34, which follows 35, is played for the first time

		// 31: drag the front cloud off the right edge, then the next, until none is left.
		ChapterStage31 sky = run.level(31, ChapterStage31.class);
		Group clouds = (Group)LevelPlay.get(sky, "gpCloud");
		for (int i = 0; i < GameManager.instance.getRequireNum(); i++) {
			Actor cloud = null;
			for (Actor each : clouds.getChildren()) {
				if ((Integer)LevelPlay.get(each, "index") == i) cloud = each;
			}
			Vector2 centre = cloud.localToStageCoordinates(new Vector2(cloud.getWidth() / 2, cloud.getHeight() / 2));
			int y = LevelPlay.screenY(centre.y);
			player.press(Math.round(centre.x), y);
			for (int x = Math.round(centre.x); x < 600; x += 20) {
				player.moveTo(x, y);
			}
			player.release(600, y);
			assertTrue("cloud " + i + " is away", LevelPlay.flag(cloud, "isAway"));
		}
		run.won(sky, 3);

		// 33: roll the ball, dragging clockwise round it until it has turned MaxDegrees.
		ChapterStage33 snow = run.level(33, ChapterStage33.class);
		Actor ball = (Actor)LevelPlay.get(snow, "imgBall");
		float cx = ball.getX() + ball.getOriginX();
		float cy = ball.getY() + ball.getOriginY();
		player.press(Math.round(cx + 100), LevelPlay.screenY(cy));
		for (int step = 1; step < 400 && !LevelPlay.flag(snow, "isSuccess"); step++) {
			double angle = Math.toRadians(-10 * step);
			player.moveTo((int)Math.round(cx + 100 * Math.cos(angle)), LevelPlay.screenY(cy + 100 * (float)Math.sin(angle)));
		}
		player.release(Math.round(cx + 100), LevelPlay.screenY(cy));
		run.won(snow, 3);

		// 32: swipe each marked row the way its knife comes, until the time is up.
		ChapterStage32 knife = run.level(32, ChapterStage32.class);
		float[] heights = (float[])LevelPlay.get(knife, "heights");
		int cuts = 0;
		long end = System.nanoTime() + 20_000_000_000L;
		while (!ChapterRun.ended(knife) && System.nanoTime() < end) {
			if (LevelPlay.flag(knife, "isStart")) {
				int row = (Integer)LevelPlay.get(knife, "curIndex");
				int y = LevelPlay.screenY(heights[row / 2]);
				int way = row % 2 == 0 ? 20 : -20;
				player.press(240, y);
				for (int i = 1; i <= 3; i++) {
					player.moveTo(240 + way * i, y);
				}
				player.release(240 + way * 3, y);
				assertFalse("the swipe cuts", LevelPlay.flag(knife, "isStart"));
				cuts++;
			} else {
				player.phone.frame();
			}
		}
		assertTrue("rows came and were cut", cuts >= 3);
		run.won(knife, 5);

		// 35: a tap while the new spear still hangs above the fist's band is mistimed and fails.
		ChapterStage35 spears = run.level(35, ChapterStage35.class);
		Actor spear = (Actor)LevelPlay.get(spears, "imgSpear");
		assertTrue("a spear comes", player.phone.runUntil(() -> !LevelPlay.flag(spears, "isHold"), 3));
		assertTrue(spear.getY() > 255);
		player.phone.tap(240, 600);
		run.lost(spears, 3);
		// 35 again: tap whenever the falling spear is in the fist's band, until enough are caught.
		run.level(35, ChapterStage35.class);
		run.until(spears, 20, () -> {
			if (!LevelPlay.flag(spears, "isHold") && spear.getY() < 250 && spear.getY() > 250 - spear.getHeight()) {
				player.phone.tap(240, 600);
			} else {
				player.phone.frame();
			}
		});
		run.won(spears, 3);

		// 34's guide: a drag up the screen leaves it, a drag across closes it.
		assertTrue(player.phone.runUntil(() -> GameGuideStage.instance.isVisible(), 10));
		assertEquals(34, GameManager.instance.getCurLevel());
		player.phone.drag(240, 500, 240, 400);
		player.phone.runFor(0.5f);
		assertTrue("a drag up is not 34's gesture", GameGuideStage.instance.isVisible());
		player.phone.drag(330, 310, 180, 310);
		player.phone.runFor(0.5f);
		assertFalse(GameGuideStage.instance.isVisible());
	}
}
