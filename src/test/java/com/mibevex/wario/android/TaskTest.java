package com.mibevex.wario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.group.DailyTask;
import com.mibevex.wario.group.MainTask;
import com.mibevex.wario.stage.AchievementStage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 16: the main task follows the chapters completed; the daily tasks count what the player does. */
@RunWith(RobolectricTestRunner.class)
public class TaskTest {
	private Player player;

	@Test
	public void tasksFollowPlayAndTheirClaimsGiveRewards () throws Exception {
		player = new Player();
		DataManager.setGuideStep(16);
		// Today's three tasks, as the day's roll sets them: buy once, spin once, buy twice.
		int[] ids = {3, 9, 3}, counts = {1, 1, 2};
		for (int i = 0; i < 3; i++) {
			Asset.data.achieveId[i] = ids[i];
			Asset.data.achieveCount[i] = counts[i];
			Asset.data.achieveRewardId[i] = 1000;
			Asset.data.achieveRewardNum[i] = 10 * (i + 1);
		}
		player.tap("btn_main_play");
		player.tap("btn_close");
		player.tap("btn_task");
		assertTrue(AchievementStage.instance.isVisible());
		player.tap("DAILY TASK"); // the first visit's note goes with a tap
		assertEquals("0/1", progress(MainTask.class, 0));
		assertFalse(claim(MainTask.class, 0).isVisible());

		// Chapter 1 completed: the main task can be claimed, then the next one shows.
		DataManager.updateMainAchieve(1);
		assertEquals("1/1", progress(MainTask.class, 0));
		player.tap(claim(MainTask.class, 0));
		assertEquals(100, Asset.data.coin);
		assertEquals(2, Asset.data.mainIndex);
		player.phone.runFor(0.5f);
		assertEquals("1/2", progress(MainTask.class, 0));

		// Buying in the shop and spinning the slot count for the daily tasks.
		player.tap("btn_back");
		DataManager.addCoin(100);
		player.tap("btn_shop");
		player.tap("100");
		player.tap("btn_back");
		player.tap("btn_main_slots");
		player.tap("btn_slots_free");
		player.phone.runFor(8);
		player.back();
		player.tap("btn_task");
		assertEquals("1/1", progress(DailyTask.class, 0));
		assertEquals("1/1", progress(DailyTask.class, 1));
		assertEquals("1/2", progress(DailyTask.class, 2));
		assertFalse(claim(DailyTask.class, 2).isVisible());
		int coins = Asset.data.coin;
		player.tap(claim(DailyTask.class, 1));
		assertEquals(coins + 20, Asset.data.coin);
		assertTrue(Asset.data.achieveClaimed[1]);
		player.tap(claim(DailyTask.class, 0));
		assertEquals(coins + 30, Asset.data.coin);

		// The last main task claimed: no more task.
		for (int i = 2; i <= 12; i++) {
			DataManager.updateMainAchieve(i);
		}
		Asset.data.mainIndex = 12;
		player.tap("btn_back");
		player.tap("btn_task");
		assertEquals("12/12", progress(MainTask.class, 0));
		// A second tap while the panel fades out claims nothing more.
		Actor claim = claim(MainTask.class, 0);
		Vector2 centre = Player.screenCentre(claim);
		player.phone.tap(Math.round(centre.x), Math.round(centre.y));
		player.tap(claim);
		assertEquals(13, Asset.data.mainIndex);
		player.phone.runFor(1);
		assertNotNull(player.find("No more task."));
	}

	private Group task (Class<?> type, int index) {
		int found = 0;
		for (Actor actor : AchievementStage.instance.getActors()) {
			if (type.isInstance(actor) && found++ == index) return (Group)actor;
		}
		throw new AssertionError("no " + type.getSimpleName() + " " + index);
	}

	private String progress (Class<?> type, int index) {
		Group task = task(type, index);
		Actor last = task.getChildren().peek();
		return ((Label)last).getText().toString();
	}

	private Actor claim (Class<?> type, int index) {
		for (Actor actor : task(type, index).getChildren()) {
			if (actor instanceof Image && "btn_task_claim".equals(Start.region(((Image)actor).getDrawable()))) return actor;
		}
		throw new AssertionError("no claim button");
	}
}
