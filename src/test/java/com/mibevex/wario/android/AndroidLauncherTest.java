/*
 * Launches AndroidLauncher under Robolectric and wraps it in a Phone. It checks that the loading
 * screen is current first, then that the main screen with a visible MainStage follows on the
 * Android backend.
 */
package com.mibevex.wario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.android.device.Phone;
import com.mibevex.wario.stage.MainStage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
	@Test
	public void launchLoadsAndShowsTheMainMenu () throws Exception {
		Phone phone = new Phone(Robolectric.buildActivity(AndroidLauncher.class).setup().get());
		assertSame(WarioGame.game.loadingScreen, WarioGame.game.currentScreen);
		// Runs frames until the main screen is current, with 120 passed as the limit; the next
		// assertion fails if that never happens.
		phone.runUntil(() -> WarioGame.game.currentScreen == WarioGame.game.mainScreen, 120);
		assertSame(WarioGame.game.mainScreen, WarioGame.game.currentScreen);
		assertTrue(MainStage.instance.isVisible());
		assertEquals(Application.ApplicationType.Android, Gdx.app.getType());
	}
}
