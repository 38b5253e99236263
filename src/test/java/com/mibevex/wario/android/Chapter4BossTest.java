package com.mibevex.wario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.stage.GameManager;
import com.mibevex.wario.stage.SuccessStage;
import com.mibevex.wario.stage.chapter.ChapterStage37;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The fourth chapter's boss, level 37, played by touch: hold to fire and drag the aim onto each
 * enemy that runs across or stands up, until enough have fallen; the boss's result ends the run.
 */
@RunWith(RobolectricTestRunner.class)
public class Chapter4BossTest {
	@Test
	public void playsLevel37ByTouch () throws Exception {
		Player player = new Player();
		ChapterRun run = new ChapterRun(player);
		run.start(3, 7);

		ChapterStage37 yard = run.level(37, ChapterStage37.class);
		Actor aim = (Actor)LevelPlay.get(yard, "imgAimPoint");
		Vector2 aimMiddle = middle((float[])LevelPlay.get(yard, "verticesAimPoint")).scl(aim.getScaleX());
		player.press(240, 400);
		long end = System.nanoTime() + 20_000_000_000L;
		while (!ChapterRun.ended(yard) && System.nanoTime() < end) {
			Actor target = null;
			for (String list : new String[] {"listStand", "listRun"}) {
				for (Object enemy : (Array<?>)LevelPlay.get(yard, list)) {
					Actor each = (Actor)enemy;
					if (target == null && each.isVisible() && !LevelPlay.flag(each, "isDead") && each.getX() > -60 && each.getX() < 400) {
						target = each;
					}
				}
			}
			if (target == null) {
				player.phone.frame();
			} else {
				// The aim follows three times the drag the other way, from (210, 490).
				Vector2 body = target.localToStageCoordinates(middle(((Polygon)LevelPlay.get(target, "polygon")).getVertices()));
				float aimX = body.x - aimMiddle.x;
				float aimY = body.y - aimMiddle.y;
				player.moveTo(Math.round(240 - (aimX - 210) / 3), LevelPlay.screenY(400 - (aimY - 490) / 3));
			}
		}
		player.release(240, 400);
		assertEquals(GameManager.instance.getRequireNum(), GameManager.instance.getCompleteNum());
		run.won(yard, 3);
		player.phone.runFor(3);
		assertTrue("the boss's result waits for a tap", SuccessStage.instance.isVisible());
		assertTrue("the first clear unlocks the next chapter", Asset.data.unlock[5]);
	}

	/** The mean of a polygon's points. */
	private static Vector2 middle (float[] points) {
		Vector2 sum = new Vector2();
		for (int i = 0; i < points.length; i += 2) {
			sum.add(points[i], points[i + 1]);
		}
		return sum.scl(2f / points.length);
	}
}
