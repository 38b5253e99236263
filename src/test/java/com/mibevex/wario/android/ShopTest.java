/*
 * Drives the shop on a simulated phone. It gets past the day's special offer, grants coins, and
 * buys the coin-priced items one by one, checking the saved counters after each purchase. Rows and
 * buttons are found by atlas region name: row walks the visible stage tree for the Image showing
 * an icon, and part searches that row's images. Once the coins are spent, a Buy opens the coin tab
 * instead. The coin packs are then checked through the store's recorded requests and
 * completePurchase.
 */
package com.mibevex.wario.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.doodlemobile.gamecenter.billing.Store;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.stage.MainCollectAnimationLayer;
import com.mibevex.wario.stage.ShopStage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import config.com.doodle.wario.WarioConfig;

/** Jobs 12 and 13: the shop's items bought with coins, then its coin packs bought through the store. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	private Player player;

	@Test
	public void itemsForCoinsThenCoinPacksThroughTheStore () throws Exception {
		player = new Player();
		DataManager.setGuideStep(16);
		player.tap("btn_main_play");
		// The day's first Play opens the special offer, and this tap closes it before the shop is
		// used.
		player.tap("btn_close");
		// The sum is what the eight coin purchases below cost together, which is why the balance
		// is expected to be 0 after them and buyTimes to be 8.
		DataManager.addCoin(100 + 100 + 150 + 500 + 2000 + 3000 + 4000 + 5000);
		// Counters are read before buying, so each grant is checked as a difference rather than an
		// absolute value.
		int spins = Asset.data.freeSpin, times = Asset.data.time_add, lives = Asset.data.life_add, doubles = Asset.data.double_score;
		player.tap("btn_shop");
		assertTrue(ShopStage.instance.isVisible());

		// A press slid off Buy and let go there buys nothing.
		slideOff(part("time_add", "btn_shop_money2"));
		assertEquals(times, Asset.data.time_add);
		assertEquals(100 + 100 + 150 + 500 + 2000 + 3000 + 4000 + 5000, Asset.data.coin);
		// Two buys in a row: clearing the collect layer ends both flights.
		Vector2 time = Player.screenCentre(part("time_add", "btn_shop_money2")), life = Player.screenCentre(part("life_add", "btn_shop_money2"));
		// Both taps come without running frames, so the two purchases' collect flights are still
		// in progress when the layer's actions are cleared.
		player.phone.tap(Math.round(time.x), Math.round(time.y));
		player.phone.tap(Math.round(life.x), Math.round(life.y));
		MainCollectAnimationLayer.instance.clearActions();
		assertEquals(0, MainCollectAnimationLayer.instance.getActors().size);
		buy("double_score", "btn_shop_money2");
		assertEquals(times + 1, Asset.data.time_add);
		assertEquals(lives + 1, Asset.data.life_add);
		assertEquals(doubles + 1, Asset.data.double_score);
		buy("endless_life_30m", "btn_shop_money2");
		// 30 minutes in milliseconds: 30 * 60 * 1000 = 1,800,000.
		assertEquals(30 * 60 * 1000, Asset.data.endlessDuration);
		buy("endless_life_one", "btn_shop_money2");
		assertEquals(4, Asset.data.maxLive);
		assertOwned("endless_life_one");
		buy("slot_vip", "btn_shop_money2");
		assertTrue(Asset.data.isVip);
		assertEquals(spins + 5, Asset.data.freeSpin);
		assertOwned("slot_vip");
		buy("unlock_album", "btn_shop_money2");
		// Index 0 is left false and 1 to 28 are true; only the first 29 entries of each array are
		// compared.
		boolean[] all = new boolean[29];
		Arrays.fill(all, 1, 29, true);
		assertArrayEquals(all, Arrays.copyOf(Asset.data.s, 29));
		assertArrayEquals(all, Arrays.copyOf(Asset.data.f, 29));
		assertOwned("unlock_album");
		buy("endless_life_for", "btn_shop_money2");
		assertTrue(Asset.data.endlessLife);
		assertOwned("endless_life_for");
		// Half a second of frames lets the shop rebuild its rows before the 30-minute row is
		// looked up.
		player.phone.runFor(0.5f);
		assertNull("the 30 minutes row goes once lives are endless", row(ShopStage.instance.getRoot(), "endless_life_30m"));
		assertEquals(0, Asset.data.coin);
		assertEquals(8, Asset.data.buyTimes);

		// Short of coins, Buy opens the coin tab instead.
		buy("time_add", "btn_shop_money2");
		// Still times + 1, so this Buy granted nothing.
		assertEquals(times + 1, Asset.data.time_add);
		assertNotNull(player.find("BUCKS"));
		assertNotNull(player.find("buck_199"));

		// A coin pack's Buy asks the store for its SKU; unpaid, nothing is granted.
		Store store = player.launcher.store;
		slideOff(part("buck_199", "btn_shop_money"));
		assertEquals(Arrays.asList(), store.requests);
		buy("buck_199", "btn_shop_money");
		assertEquals(Arrays.asList(2), store.requests);
		assertEquals(0, Asset.data.coin);
		store.completePurchase(2);
		// From 0 coins, buck_199 grants 1000; buck_499 then raises the balance to 4000, so it
		// grants 3000.
		assertEquals(1000, Asset.data.coin);
		assertEquals(9, Asset.data.buyTimes);
		assertFalse(WarioConfig.adFree);
		buy("buck_499", "btn_shop_money");
		assertEquals(Arrays.asList(2, 3), store.requests);
		store.completePurchase(3);
		assertEquals(4000, Asset.data.coin);
		assertEquals(10, Asset.data.buyTimes);
		assertTrue("4.99 or more makes the player ad-free", WarioConfig.adFree);
		assertTrue(Asset.data.adFree);
	}

	/** Scrolls the shop until the row showing this icon is in view, then taps its buy button. */
	private void buy (String icon, String button) {
		Actor buy = part(icon, button);
		// Keeps the button's centre between screen y 190 and 720. Past 720 it drags from 600 to
		// 400, and under 190 from 300 to 500, at most ten times each. Each drag is followed by a
		// second of frames so the scroll settles before y is measured again.
		for (int i = 0; i < 10 && screenY(buy) > 720; i++) {
			player.phone.drag(240, 600, 240, 400);
			player.phone.runFor(1f);
		}
		for (int i = 0; i < 10 && screenY(buy) < 190; i++) {
			player.phone.drag(240, 300, 240, 500);
			player.phone.runFor(1f);
		}
		player.tap(buy);
	}

	/** The part showing this region in the shop row showing this icon. */
	private Actor part (String icon, String region) {
		Group row = row(ShopStage.instance.getRoot(), icon);
		assertNotNull(icon + " is not in the shop", row);
		// Looks at the row's own images and one level into its child groups. It returns null when
		// no image shows the region.
		for (Actor child : row.getChildren()) {
			if (child instanceof Group) {
				for (Actor inner : ((Group)child).getChildren()) {
					if (inner instanceof Image && region.equals(Start.region(((Image)inner).getDrawable()))) return inner;
				}
			} else if (child instanceof Image && region.equals(Start.region(((Image)child).getDrawable()))) {
				return child;
			}
		}
		return null;
	}

	private static Group row (Group group, String icon) {
		for (Actor child : group.getChildren()) {
			// An image placed directly on the stage root is not taken as a row's icon. Invisible
			// groups are not searched, so hidden rows are never found.
			if (child instanceof Image && child.getParent() != child.getStage().getRoot()
				&& icon.equals(Start.region(((Image)child).getDrawable()))) return group;
			if (child instanceof Group && child.isVisible()) {
				Group row = row((Group)child, icon);
				if (row != null) return row;
			}
		}
		return null;
	}

	private void assertOwned (String icon) {
		// An owned item shows btn_owned, and its Buy image's parent group is hidden.
		assertTrue(icon + " shows as owned", part(icon, "btn_owned").isVisible());
		assertFalse(icon + " can't be bought again", part(icon, "btn_shop_money2").getParent().isVisible());
	}

	/** Presses the centre of this actor, slides the finger 100 px to the left and lets go there. */
	private void slideOff (Actor actor) {
		Vector2 centre = Player.screenCentre(actor);
		int x = Math.round(centre.x), y = Math.round(centre.y);
		player.press(x, y);
		player.moveTo(x - 100, y);
		player.release(x - 100, y);
		// Letting go away from the button must not count as a click; half a second of frames lets
		// any purchase effect show before the caller asserts.
		player.phone.runFor(0.5f);
	}

	private float screenY (Actor actor) {
		return Player.screenCentre(actor).y;
	}
}
