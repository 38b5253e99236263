/*
 * Drives chapter select through a Player on the shared Asset.data. A tap at the screen's right
 * moves the shown card one chapter on, and each card's buttons are checked through Chapters.shows
 * before and after buying.
 */
package com.mibevex.wario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.stage.ShopStage;
import com.mibevex.wario.stage.UIStage;

import config.com.doodle.wario.excel.parser.ImplicitRules;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: chapter 2 unlocks for free, a later one for unlockChapter coins, and short coins open the shop. */
@RunWith(RobolectricTestRunner.class)
public class UnlockChapterTest {
	@Test
	public void lockedChaptersAreBoughtInTurn () throws Exception {
		Player player = new Player();
		Chapters.skipTutorial();
		Chapters.openChapterSelect(player);
		// The price comes from the rules table the game charges from. It must be positive, so that
		// starting with price + 5 coins and ending with 5 proves a charge.
		int price = (int)ImplicitRules.getBean().getUnlockChapter();
		assertTrue(price > 0);

		player.phone.tap(430, 400);
		player.phone.runFor(1);
		assertEquals(1, UIStage.instance.getChapterIndex());
		assertFalse(Asset.data.unlock[2]);
		assertFalse(Chapters.shows(Chapters.card(1), "btn_shop_money2"));
		// Chapter 2's card has no coin button, and this free unlock leaves the new player's coins
		// at 0.
		player.tap("btn_slots_free");
		assertTrue(Asset.data.unlock[2]);
		assertEquals(0, Asset.data.coin);
		assertTrue(Chapters.shows(Chapters.card(1), "btn_start"));
		assertTrue(Chapters.shows(Chapters.card(1), "img_new2"));
		// Chapter 4 can't be bought before chapter 3.
		assertFalse(Chapters.shows(Chapters.card(3), "btn_shop_money2"));

		player.phone.tap(430, 400);
		player.phone.runFor(1);
		assertEquals(2, UIStage.instance.getChapterIndex());
		// With no coins, the buy button opens the shop and leaves chapter 3 locked.
		player.tap("btn_shop_money2");
		assertTrue(ShopStage.instance.isVisible());
		assertFalse(Asset.data.unlock[3]);
		player.back();
		assertFalse(ShopStage.instance.isVisible());

		DataManager.addCoin(price + 5);
		player.tap("btn_shop_money2");
		assertTrue(Asset.data.unlock[3]);
		assertEquals(5, Asset.data.coin);
		assertFalse(ShopStage.instance.isVisible());
		assertTrue(Chapters.shows(Chapters.card(2), "btn_start"));
		// Once chapter 3 is bought, chapter 4's card offers its coin button.
		assertTrue(Chapters.shows(Chapters.card(3), "btn_shop_money2"));
	}
}
