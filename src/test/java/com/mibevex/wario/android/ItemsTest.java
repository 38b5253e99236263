/*
 * Checks PropStage, the item screen shown before a run. Taps toggle the time item, choose the life
 * item, and with no double-score item and no coins the third slot opens the shop. Once price + 3
 * coins are added, the same tap buys one. Nothing is spent until Start, which uses all three
 * chosen items and sets the run's flags, one extra life and a 12-second time limit.
 */
package com.mibevex.wario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mibevex.wario.WarioGame;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.stage.GameManager;
import com.mibevex.wario.stage.PropStage;
import com.mibevex.wario.stage.ShopStage;

import config.com.doodle.wario.excel.parser.IdMap;
import config.com.doodle.wario.excel.parser.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: before a run the items are chosen when owned, bought when not, and Start spends them. */
@RunWith(RobolectricTestRunner.class)
public class ItemsTest {
	/**
	 * Screen tap points of the three item slots, from left to right, all on the row at y 377 with
	 * y counted downward.
	 */
	private static final int TIME_X = 107, LIFE_X = 240, SCORE_X = 374, ITEM_Y = 377;

	@Test
	public void itemsAreChosenBoughtAndSpentByStart () throws Exception {
		Player player = new Player();
		Chapters.skipTutorial();
		Chapters.openChapterSelect(player);
		// The id comes from the IdMap table and the coin price from the Shop table, so the test
		// follows whatever values the tables hold.
		int doubleScore = IdMap.getIntID("double_score");
		int price = Shop.getInstance().getItemBean(doubleScore).getPriceCoin();
		// Takes away one double-score item, which leaves none, as the next check shows.
		DataManager.addItem(doubleScore, -1);
		assertEquals(0, Asset.data.double_score);
		assertEquals(1, Asset.data.time_add);

		player.tap("btn_start");
		assertTrue(PropStage.instance.isVisible());
		player.phone.tap(TIME_X, ITEM_Y);
		player.phone.runFor(0.5f);
		player.phone.tap(TIME_X, ITEM_Y); // a second tap takes it back
		player.phone.runFor(0.5f);
		// A third tap chooses the time item again, so it is still chosen at Start.
		player.phone.tap(TIME_X, ITEM_Y);
		player.phone.runFor(0.5f);
		player.phone.tap(LIFE_X, ITEM_Y);
		player.phone.runFor(0.5f);
		player.phone.tap(SCORE_X, ITEM_Y); // none owned, no coins: the shop opens
		player.phone.runFor(0.5f);
		assertTrue(ShopStage.instance.isVisible());
		player.back();
		assertFalse(ShopStage.instance.isVisible());
		assertTrue(PropStage.instance.isVisible());
		// Opening the shop spent no coins.
		assertEquals(0, Asset.data.coin);

		// Adding price + 3 coins means 3 coins left after the buy shows that exactly the price was
		// charged.
		DataManager.addCoin(price + 3);
		int buys = Asset.data.buyTimes;
		player.phone.tap(SCORE_X, ITEM_Y);
		player.phone.runFor(0.5f);
		assertEquals(3, Asset.data.coin);
		assertEquals(1, Asset.data.double_score);
		assertEquals(buys + 1, Asset.data.buyTimes);
		// Nothing is spent before Start.
		assertEquals(1, Asset.data.time_add);
		assertEquals(1, Asset.data.life_add);

		int uses = Asset.data.useTimes;
		// Start spends every chosen item: time, life and double score each drop from 1 to 0, and
		// useTimes rises by 3, one for each item.
		player.tap("btn_next");
		player.phone.runFor(0.5f);
		assertSame(WarioGame.game.gameScreen, WarioGame.game.currentScreen);
		assertEquals(0, Asset.data.time_add);
		assertEquals(0, Asset.data.life_add);
		assertEquals(0, Asset.data.double_score);
		assertEquals(uses + 3, Asset.data.useTimes);
		GameManager run = GameManager.instance;
		assertTrue(run.isLongTime());
		assertTrue(run.isMoreLife());
		assertTrue(run.isDoubleScore());
		// The life item adds one life above maxLive.
		assertEquals(Asset.data.maxLive + 1, run.getLives());
		// Level 1's ten seconds, one fifth longer with the time item.
		assertEquals(12f, run.getTimeLimit(), 0.001f);
	}
}
