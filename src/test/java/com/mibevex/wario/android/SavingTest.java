package com.mibevex.wario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.data.UserData;
import com.mibevex.wario.util.WSTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job: what the player changes is written to the game's preferences, read back as a new launch
 * reads it (DataManager.initData), and a new day rolls the daily tasks and the offer over.
 */
@RunWith(RobolectricTestRunner.class)
public class SavingTest {
	@Test
	public void changesAreSavedAndReadBackAndANewDayRollsOver () throws Exception {
		Player player = new Player();
		Preferences preferences = Gdx.app.getPreferences("com.mibevex.wario.settings");
		Chapters.skipTutorial();
		Chapters.openChapterSelect(player);
		player.phone.tap(430, 400);
		player.phone.runFor(1);
		player.tap("btn_slots_free"); // unlocks chapter 2
		player.tap("btn_start");
		player.tap("btn_close");
		player.tap("btn_back");
		player.tap("btn_option");
		player.tap("btn_pause_soundon");
		player.phone.frame();
		assertFalse(DataManager.dirty);
		UserData saved = read(preferences);
		assertTrue(saved.unlock[2]);
		assertTrue(saved.newChapter[1]);
		assertEquals(16, saved.guideStep);
		assertFalse(saved.soundOn);
		assertEquals(new Json().toJson(Asset.data), preferences.getString("UserData"));

		// A new launch reads the saved data back.
		UserData before = Asset.data;
		DataManager.initData();
		assertNotEquals(before, Asset.data);
		assertTrue(Asset.data.unlock[2]);
		assertEquals(16, Asset.data.guideStep);
		assertFalse(Asset.data.soundOn);
		assertEquals(before.achieveId[0], Asset.data.achieveId[0]);

		// The next day: yesterday's counters and tasks give way to new ones, and the offer shows again.
		saved.lastLoginSys = WSTimer.currentTimeMil() - 24L * 3600 * 1000;
		saved.playTimes = 5;
		saved.winTimes = 2;
		saved.showSpecial = false;
		saved.achieveId = new int[3];
		saved.guideStep = 11; // a player who left at the slot's free spin restarts at its text
		preferences.putString("UserData", new Json().toJson(saved));
		preferences.flush();
		DataManager.initData();
		assertEquals(0, Asset.data.playTimes);
		assertEquals(0, Asset.data.winTimes);
		assertTrue(Asset.data.showSpecial);
		assertEquals(12, Asset.data.guideStep);
		assertTrue(WSTimer.isToday(Asset.data.lastLoginSys));
		for (int i = 0; i < 3; i++) {
			assertTrue(Asset.data.achieveId[i] > 0);
			assertTrue(Asset.data.achieveCount[i] > 0);
		}
		player.phone.frame();
		assertEquals(0, read(preferences).playTimes);
		assertTrue(WSTimer.isToday(read(preferences).lastLoginSys));
	}

	private static UserData read (Preferences preferences) {
		return new Json().fromJson(UserData.class, preferences.getString("UserData"));
	}
}
