package com.mibevex.wario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Json;
import com.mibevex.wario.android.device.StandInGL;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.data.UserData;
import com.mibevex.wario.stage.ShopStage;
import com.mibevex.wario.stage.SpecialStage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

/**
 * Job 25: the game is not created, so no shop or special offer stage
 * is open when a purchase completes; AbstractDoodleGame then loads the saved data and grants the
 * reward itself. An unpaid answer grants nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingWithNoStageTest {
	@Test
	public void completedPurchasesGrantTheirRewardsAndUnpaidOnesNothing () {
		UserData saved = new UserData();
		saved.coin = 500;
		RuntimeEnvironment.getApplication().getSharedPreferences("com.mibevex.wario.settings", Context.MODE_PRIVATE)
			.edit().putString("UserData", new Json().toJson(saved)).commit();
		AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
		// The surface exists but has not yet been sized, so the game is not created: stage classes
		// load (their shared renderer needs GL) and no stage is open.
		((AndroidGraphics)launcher.getGraphics()).setGL20((GL20)StandInGL.create());
		assertNull(ShopStage.instance);
		assertNull(SpecialStage.instance);

		// special_199: three of each item, and the offer counts as bought.
		launcher.store.completePurchase(0);
		assertEquals(500, Asset.data.coin);
		assertEquals(Arrays.asList(4, 4, 4), Arrays.asList(Asset.data.time_add, Asset.data.life_add, Asset.data.double_score));
		assertTrue(Asset.data.buySpecial);
		assertFalse(Asset.data.adFree);

		// money_199: 1,000 coins; under 4.99, so ads stay.
		launcher.store.completePurchase(2);
		assertEquals(1500, Asset.data.coin);
		assertFalse(Asset.data.adFree);

		// special_499: 900 coins, and ads go.
		launcher.store.completePurchase(1);
		assertEquals(2400, Asset.data.coin);
		assertTrue(Asset.data.adFree);
		assertTrue(launcher.isAdFree());

		int coins = 2400;
		int[] packs = {3000, 7000, 16000, 45000, 100000};
		for (int i = 0; i < packs.length; i++) {
			launcher.store.completePurchase(3 + i);
			coins += packs[i];
			assertEquals(AbstractDoodleGame.SKU_ID[3 + i], coins, Asset.data.coin);
		}

		// A purchase request that the store answers unpaid grants nothing.
		launcher.purchase(2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(Arrays.asList(2), launcher.store.requests);
		assertEquals(coins, Asset.data.coin);
	}
}
