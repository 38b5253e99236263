package com.mibevex.wario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.data.UserData;
import com.mibevex.wario.stage.AlbumStage;
import com.mibevex.wario.stage.ContinueStage;
import com.mibevex.wario.stage.DailyBonusStage;
import com.mibevex.wario.stage.FailStage;
import com.mibevex.wario.stage.FlashStage;
import com.mibevex.wario.stage.GameManager;
import com.mibevex.wario.stage.PropStage;
import com.mibevex.wario.stage.SlotStage;
import com.mibevex.wario.stage.UIStage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job: the main guide's steps advance as a new player follows them, each saved. Step 8 ends here
 * through the pause panel's Main; ChapterRunTest ends it with the won chapter's result. Levels are
 * lost through GameStage.end(), the timer's own end.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
	private Player player;

	@Test
	public void theMainGuideAdvancesStepByStep () throws Exception {
		player = new Player();
		assertStep(1);
		player.tap("btn_main_play");
		assertStep(2);
		player.tap("btn_start");
		assertTrue(PropStage.instance.isVisible());
		assertStep(3);
		player.phone.tap(240, 700);
		player.phone.runFor(0.3f);
		assertStep(4);
		player.phone.tap(240, 700);
		player.phone.runFor(0.3f);
		assertStep(5);
		player.phone.tap(240, 700);
		player.phone.runFor(0.3f);
		assertStep(6);
		player.phone.tap(107, 377); // the time item
		player.phone.runFor(0.3f);
		assertStep(7);
		assertEquals(1, Asset.data.time_add);
		player.tap("btn_next");
		assertStep(8);
		assertEquals(0, Asset.data.time_add);
		player.phone.tap(240, 400); // the chapter's cartoon
		player.phone.drag(240, 600, 240, 250); // level 1's game guide
		Chapters.waitForPlay(player);
		player.tap("btn_pause");
		player.tap("btn_pause_main");
		assertStep(9);

		player.tap("btn_start");
		player.tap("btn_next");
		player.phone.tap(240, 400);
		Chapters.waitForPlay(player);
		GameManager.instance.setLives(1);
		GameManager.instance.getCurChapterStage().end();
		assertTrue(player.phone.runUntil(() -> ContinueStage.instance.isVisible(), 5));
		player.tap("btn_slots_free"); // the first continue is free
		Chapters.waitForPlay(player);
		GameManager.instance.getCurChapterStage().end();
		assertTrue(player.phone.runUntil(() -> FailStage.instance.isVisible(), 12));
		assertStep(9);
		player.tap("btn_close");
		assertTrue(UIStage.instance.isVisible());
		assertStep(10);

		player.tap("btn_main_slots");
		assertTrue(SlotStage.instance.isVisible());
		assertStep(11);
		player.tap("btn_slots_free");
		assertStep(12);
		assertTrue(player.phone.runUntil(() -> !LevelPlay.flag(SlotStage.instance, "isSpin"), 15));
		// The won photo shows first; a tap puts it away, the next one closes the guide's text.
		for (int i = 0; i < 3 && SlotStage.instance.isVisible(); i++) {
			player.phone.runFor(1);
			player.phone.tap(240, 700);
		}
		player.phone.runFor(0.5f);
		assertFalse(SlotStage.instance.isVisible());
		assertStep(13);

		player.tap("btn_album");
		assertTrue(AlbumStage.instance.isVisible());
		assertStep(14);
		player.tap("f1");
		assertTrue(FlashStage.instance.isVisible());
		assertStep(15);
		player.phone.tap(240, 400);
		player.phone.runFor(0.5f);
		assertFalse(FlashStage.instance.isVisible());
		assertTrue(DailyBonusStage.instance.isVisible());
		assertStep(16);
	}

	/** The step is current and saved. */
	private void assertStep (int step) {
		player.phone.frame();
		assertEquals(step, Asset.data.guideStep);
		String saved = Gdx.app.getPreferences("com.mibevex.wario.settings").getString("UserData");
		assertEquals(step, new Json().fromJson(UserData.class, saved).guideStep);
	}
}
