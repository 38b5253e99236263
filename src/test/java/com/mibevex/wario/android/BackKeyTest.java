/*
 * Opens the shop on top of the options stage, then presses back three times. Each press must close
 * only the topmost stage: first the shop, then the options, and only then does the exit dialog
 * open.
 */
package com.mibevex.wario.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mibevex.wario.stage.ExitStage;
import com.mibevex.wario.stage.MainStage;
import com.mibevex.wario.stage.OptionStage;
import com.mibevex.wario.stage.ShopStage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6: the back key reaches the top visible stage only, as WSScreen routes it. */
@RunWith(RobolectricTestRunner.class)
public class BackKeyTest {
	@Test
	public void backClosesTheTopStageFirst () throws Exception {
		Player player = new Player();
		player.tap("btn_main_play");
		player.back();
		player.tap("btn_option");
		player.tap("btn_jia");
		assertTrue(ShopStage.instance.isVisible());

		player.back();
		assertFalse(ShopStage.instance.isVisible());
		assertTrue(OptionStage.instance.isVisible());
		player.back();
		assertFalse(OptionStage.instance.isVisible());
		assertTrue(MainStage.instance.isVisible());
		// The main menu shows and the exit dialog is still closed, so the press that closed the
		// options did not also reach MainStage.
		assertFalse(ExitStage.instance.isVisible());
		player.back();
		assertTrue(ExitStage.instance.isVisible());
	}
}
