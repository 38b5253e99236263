package com.mibevex.wario.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.os.Process;

import com.doodlemobile.gamecenter.Platform;
import com.mibevex.wario.stage.ExitStage;
import com.mibevex.wario.stage.MainStage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** Job 2: back on the main menu opens the exit dialog; No, back or the dim layer close it; Yes ends the app. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
	@Test
	public void exitDialog () throws Exception {
		Player player = new Player();

		openExitDialog(player);
		assertTrue(Platform.requests.contains(Platform.SHOW_FULLSCREEN_EXIT));
		player.tap("btn_quit_moregame");
		assertTrue(Platform.requests.contains(Platform.MORE_GAMES));
		player.tap("btn_quit_no");
		assertFalse(ExitStage.instance.isVisible());

		openExitDialog(player);
		player.back();
		assertFalse(ExitStage.instance.isVisible());

		openExitDialog(player);
		player.phone.tap(240, 700);
		player.phone.runFor(0.5f);
		assertFalse(ExitStage.instance.isVisible());
		assertTrue(MainStage.instance.isVisible());

		openExitDialog(player);
		player.tap("btn_quit_yes");
		assertTrue(player.launcher.isFinishing());
		// Android pauses the finishing activity; libGDX's GL thread then disposes the game, which
		// kills the process.
		player.phone.whileDrawing(() -> new Instrumentation().callActivityOnPause(player.launcher));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	private static void openExitDialog (Player player) {
		player.back();
		assertTrue(ExitStage.instance.isVisible());
		// The dialog's buttons slide into place.
		player.phone.runFor(0.5f);
	}
}
