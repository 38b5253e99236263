/*
 * Opens the pause panel in three ways during chapter play: the pause button, the back key, and the
 * activity's onPause and onResume. The test also checks its sound and music toggles, resume
 * through the countdown, retry, and main. Each part waits for play before the next pause, so each
 * part starts from a running level.
 */
package com.mibevex.wario.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.stage.CountDownStage;
import com.mibevex.wario.stage.PauseStage;
import com.mibevex.wario.stage.PropStage;
import com.mibevex.wario.stage.UIStage;

import org.junit.Test;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/** Job: the pause button, the back key and an app pause open the pause panel, and its controls work. */
@RunWith(RobolectricTestRunner.class)
public class PauseTest {
	@Test
	public void pauseOpensAndItsControlsWork () throws Exception {
		Player player = new Player();
		Chapters.skipTutorial();
		Chapters.skipGameGuides();
		Chapters.openChapterSelect(player);
		player.tap("btn_start");
		player.tap("btn_next");
		// Tapping the screen centre passes the chapter's cartoon so the level can start.
		player.phone.tap(240, 400); // the chapter's cartoon
		Chapters.waitForPlay(player);

		player.tap("btn_pause");
		assertTrue(PauseStage.instance.isVisible());
		assertFalse(Chapters.playing());
		// Each toggle flips one setting in Asset.data. Music goes off and then on again, but sound
		// is left off.
		player.tap("btn_pause_soundon");
		assertFalse(Asset.data.soundOn);
		player.tap("btn_pause_musicon");
		assertFalse(Asset.data.musicOn);
		player.tap("btn_pause_musicoff");
		assertTrue(Asset.data.musicOn);
		// Resuming goes through the countdown, not straight back to play.
		player.tap("btn_pause_back");
		assertFalse(PauseStage.instance.isVisible());
		assertTrue(CountDownStage.instance.isVisible());
		Chapters.waitForPlay(player);

		// The first back key opens the panel, and the second resumes the level, as the back button
		// does.
		player.back();
		assertTrue(PauseStage.instance.isVisible());
		player.back();
		assertTrue(CountDownStage.instance.isVisible());
		Chapters.waitForPlay(player);

		// The app goes to the background and comes back, as Android calls the activity.
		lifecycle(player, "onPause");
		player.phone.runFor(0.5f);
		lifecycle(player, "onResume");
		player.phone.runFor(0.5f);
		assertTrue(PauseStage.instance.isVisible());
		assertFalse(Chapters.playing());

		// Retry leaves for the main screen with the props panel open, so next and a tap on the
		// cartoon begin the level again.
		player.tap("btn_pause_retry");
		assertSame(WarioGame.game.mainScreen, WarioGame.game.currentScreen);
		assertTrue(UIStage.instance.isVisible());
		assertTrue(PropStage.instance.isVisible());
		player.tap("btn_next");
		player.phone.tap(240, 400);
		Chapters.waitForPlay(player);
		player.tap("btn_pause");
		// Main leaves for the chapter screen without the props panel.
		player.tap("btn_pause_main");
		assertSame(WarioGame.game.mainScreen, WarioGame.game.currentScreen);
		assertTrue(UIStage.instance.isVisible());
		assertFalse(PropStage.instance.isVisible());
		// The sound setting turned off earlier still holds after leaving the level.
		assertFalse(Asset.data.soundOn);
	}

	private static void lifecycle (Player player, String name) throws ReflectiveOperationException {
		// The method is looked up on AndroidApplication, and setAccessible lets it be called even
		// when it is not public.
		Method method = AndroidApplication.class.getDeclaredMethod(name);
		method.setAccessible(true);
		method.invoke(player.launcher);
	}
}
