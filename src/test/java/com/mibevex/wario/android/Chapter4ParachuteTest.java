package com.mibevex.wario.android;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.mibevex.wario.stage.chapter.ChapterStage34;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Level 34 played by touch: a sideways swipe longer than 50 px pushes the parachutist that way;
 * pushed away from the platform again and again, whatever the wind does, the parachutist does not land on it.
 * Played again, kept clear of each bird and steered over the platform, the parachutist lands on it.
 */
@RunWith(RobolectricTestRunner.class)
public class Chapter4ParachuteTest {
	@Test
	public void playsLevel34ByTouch () throws Exception {
		Player player = new Player();
		ChapterRun run = new ChapterRun(player);
		run.start(3, 4, 7);

		ChapterStage34 air = run.level(34, ChapterStage34.class);
		Actor me = (Actor)LevelPlay.get(air, "gpMe");
		Actor platform = (Actor)LevelPlay.get(air, "xflPlatform");
		// Away from the platform: toward the wider side of the sea.
		int way = platform.getX() + platform.getWidth() / 2 > 240 ? -1 : 1;
		float start = me.getX();
		player.phone.drag(240 - 40 * way, 400, 240 + 40 * way, 400);
		player.phone.runFor(0.2f);
		assertTrue("the swipe pushes the parachutist", (me.getX() - start) * way > 0);
		// Swiping on holds the parachutist at the far edge, out of the platform's reach.
		for (int i = 0; i < 200 && !LevelPlay.flag(air, "isEnd") && !LevelPlay.flag(air, "isFailed"); i++) {
			player.phone.drag(240 - 40 * way, 400, 240 + 40 * way, 400);
		}
		run.lost(air, 15);

		// Played again: the parachutist's centre (x + 87.5) over the platform's (x + 57.5), unless the
		// next bird's path crosses the canopy's height within 70 px of the canopy (x + 3 to x + 173)
		// there or here; then at the edge away from it. Each swipe moves about 100 px.
		run.level(34, ChapterStage34.class);
		Group flock = (Group)LevelPlay.get(air, "gpBird");
		Vector2 point = new Vector2();
		run.until(air, 15, () -> {
			float target = platform.getX() - 30, near = 50;
			for (Actor bird : flock.getChildren()) {
				Object path = bird.getActions().size == 0 ? null : LevelPlay.get(bird.getActions().first(), "curve");
				if (path == null || bird.getY() >= Math.min(650, me.getY() + 330)) continue;
				for (float t = 0; t < 1 && ((Bezier<Vector2>)path).valueAt(point, t).y < me.getY() + 190; t += 0.01f);
				if (Math.max(target, me.getX()) > point.x - 243 && Math.min(target, me.getX()) < point.x + 67) {
					target = point.x < 240 ? 305 : 0;
					near = 10;
				}
				break;
			}
			if (Math.abs(me.getX() - target) <= near) {
				player.phone.frame();
				return;
			}
			int to = target > me.getX() ? 1 : -1;
			player.press(240 - 40 * to, 400);
			player.release(240 + 40 * to, 400);
			player.phone.runFor(0.25f);
		});
		run.won(air, 5);
	}
}
