/*
 * Drives the slot machine through two free spins with fixed first prizes and a paid spin refused
 * for lack of coins. It then covers a paid spin, the VIP's free-spin refill, and the prize
 * weights. Private SlotStage fields are read by reflection through field and text. closeReward
 * waits for the reward backdrop, which also checks that the screen accepts touches again. The last
 * part reseeds the spin animation's WSRandom so that each value from 0 to sum-1 is drawn once.
 * Each prize index must then be chosen exactly as often as its rate.
 */
package com.mibevex.wario.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.stage.ShopStage;
import com.mibevex.wario.stage.SlotStage;
import com.mibevex.wario.util.WSRandom;
import com.mibevex.wario.util.WSTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import config.com.doodle.wario.excel.entity.SlotBean;
import config.com.doodle.wario.excel.parser.Slot;

/** Job 17: free, paid and lever spins, their prizes, the midnight refill, and the prize weights. */
@RunWith(RobolectricTestRunner.class)
public class SlotTest {
	private Player player;

	@Test
	public void spinsGrantPrizesAndFollowTheTableRates () throws Exception {
		player = new Player();
		DataManager.setGuideStep(16);
		player.tap("btn_main_play");
		player.tap("btn_close");
		player.tap("btn_main_slots");
		assertTrue(SlotStage.instance.isVisible());
		assertEquals("FREE SPIN: 2", text("lbFreeNum"));

		// The first two spins give the first failed photo: new, then paid back in coins.
		player.tap("btn_slots_free");
		// Asserted right after the tap, while the reels are still turning.
		assertFalse("the reels lock the screen", WarioGame.game.currentScreen.isTouchable());
		assertTrue(Asset.data.f[1]);
		assertEquals(1, Asset.data.freeSpin);
		closeReward();
		// The second spin is started from the lever actor instead of the free button.
		spinWith(field("xflSlot"));
		assertEquals(50, Asset.data.coin);
		assertEquals(0, Asset.data.freeSpin);
		closeReward();
		assertEquals(2, Asset.data.slotTimes);
		assertEquals(2, Asset.data.slotPicTimes);

		// Paid spins cost slotCost coins; short of them, the shop opens.
		player.tap("btn_slots_buy");
		assertTrue(ShopStage.instance.isVisible());
		// The balance is unchanged, so the 50 coins held did not cover slotCost.
		assertEquals(50, Asset.data.coin);
		player.back();
		DataManager.addCoin(50);
		Object spinAnimation = field("spinAnimation");
		Method snapshot = spinAnimation.getClass().getMethod("getRandomPriceIdxSnapShot");
		snapshot.setAccessible(true);
		// Reads the index of the prize the coming spin will give, so the switch below can check
		// the matching grant.
		SlotBean prize = Slot.getInstance().getList().get((Integer)snapshot.invoke(spinAnimation));
		int double1 = Asset.data.double_score, life = Asset.data.life_add, time = Asset.data.time_add;
		player.tap("btn_slots_buy");
		assertEquals(3, Asset.data.slotTimes);
		switch (prize.getItemId()) {
		// With 50 + 50 = 100 coins held, a coin prize is expected to leave exactly its count, so
		// the spin takes all 100. Item ids not listed here are not checked.
		case 1000: assertEquals(prize.getItemCount(), Asset.data.coin); break;
		case 2001: assertEquals(double1 + 1, Asset.data.double_score); break;
		case 2002: assertEquals(life + 1, Asset.data.life_add); break;
		case 2003: assertEquals(time + 1, Asset.data.time_add); break;
		case 2004: assertEquals(30 * 60 * 1000, Asset.data.endlessDuration); break;
		case 4001: assertTrue(Asset.data.s[1]); break;
		case 5001: assertEquals(50, Asset.data.coin); break;
		}
		closeReward();

		// At midnight the free spins refill: 7 for a VIP.
		Asset.data.isVip = true;
		// Puts the refill time 1 ms in the past, so it is due when the slot stage is entered
		// again.
		Asset.data.updateFreeTime = WSTimer.currentTimeMil() - 1;
		player.tap("btn_back");
		player.tap("btn_main_slots");
		assertEquals(7, Asset.data.freeSpin);
		assertEquals("FREE SPIN: 7", text("lbFreeNum"));

		// Past the first two spins, each prize's share of the draws is its rate.
		int sum = 0;
		for (SlotBean bean : Slot.getInstance().getList()) {
			sum += bean.getRate();
		}
		int[] rates = new int[Slot.getInstance().getList().size], counts = new int[rates.length];
		for (int i = 0; i < rates.length; i++) {
			rates[i] = Slot.getInstance().getList().get(i).getRate();
		}
		Field randomField = spinAnimation.getClass().getDeclaredField("random");
		randomField.setAccessible(true);
		WSRandom random = (WSRandom)randomField.get(spinAnimation);
		Method draw = spinAnimation.getClass().getMethod("getRandomPriceIdx");
		draw.setAccessible(true);
		boolean[] drawn = new boolean[sum];
		// For each seed, the first value a fresh WSRandom draws from 0 to sum-1 is kept only if it
		// is new and not negative. The animation's own random is then given that seed, so its draw
		// sees the same value. For example, with rates 3 and 1, the values 0 to 3 each come once,
		// and a draw by cumulative weight gives index 0 three times and index 1 once, matching the
		// rates.
		for (long seed = 0, found = 0; found < sum; seed++) {
			int value = new WSRandom(seed).nextInt(sum);
			if (value < 0 || drawn[value]) continue;
			drawn[value] = true;
			found++;
			random.setSeed(seed);
			counts[(Integer)draw.invoke(spinAnimation)]++;
		}
		assertArrayEquals(rates, counts);
	}

	private void spinWith (Object lever) {
		player.tap((Actor)lever);
	}

	/** Waits for the reels to stop, then taps the dark layer that closes the prize. */
	private void closeReward () throws ReflectiveOperationException {
		Actor black = (Actor)field("imgRewardBlack");
		// Runs frames for at most 15 seconds until the backdrop shows; false means the reels never
		// stopped.
		assertTrue("the reels stop", player.phone.runUntil(black::isVisible, 15));
		assertTrue(WarioGame.game.currentScreen.isTouchable());
		player.tap(black);
	}

	private Object field (String name) throws ReflectiveOperationException {
		Field field = SlotStage.class.getDeclaredField(name);
		field.setAccessible(true);
		// Fields are read from the single SlotStage instance, which must already exist.
		return field.get(SlotStage.instance);
	}

	private String text (String label) throws ReflectiveOperationException {
		return ((Label)field(label)).getText().toString();
	}
}
