package com.mibevex.wario.android;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.mibevex.wario.stage.chapter.ChapterStage34;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Level 34 played by touch: a sideways swipe longer than 50 px pushes the parachutist that way;
 * pushed away from the platform again and again, whatever the wind does, the parachutist does not land on it.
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
	}
}
