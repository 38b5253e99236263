package com.mibevex.wario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.stage.MainStage;
import com.mibevex.wario.stage.RateStage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4: the rate dialog's Yes asks Android to open the store page. */
@RunWith(RobolectricTestRunner.class)
public class RateTest {
	@Test
	public void yesOpensTheStorePage () throws Exception {
		Player player = new Player();
		player.tap("btn_main_play");
		player.back();
		// What a fail or a boss win does once the guide is past step 14 while showRate holds;
		// reaching either by play takes over a minute (the chapter-run tests play them).
		RateStage.instance.show();
		player.phone.runFor(0.5f);
		assertFalse(Asset.data.showRate);

		player.tap("btn_rate_yes");
		Intent store = shadowOf(player.launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + player.launcher.getPackageName(), store.getDataString());

		player.back();
		assertFalse(RateStage.instance.isVisible());
		assertTrue(MainStage.instance.isVisible());
	}
}
